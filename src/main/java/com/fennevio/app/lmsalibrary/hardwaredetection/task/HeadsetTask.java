/*
 * Runs an ear speaker check. A prepare dialog explains the test, and its OK starts a bundled
 * ringtone through MusicPlayer. When playback completes, the user is asked whether they heard it.
 * Yes records result 2 and finishes, while no records result 1 and offers a retry that calls
 * startTask to run the flow again. A failed prepare finishes the task with the result unchanged.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.hardwaredetection.common.MusicPlayer;
import com.fennevio.app.lmsalibrary.hardwaredetection.dialog.HwPrepareDialog;
import com.fennevio.app.lmsalibrary.util.Task;

public class HeadsetTask extends HwBaseTask {
    /**
     * Created lazily in detecting under musicPlayerLock and never cleared, so retries on this task
     * reuse the same instance and its completion callback.
     */
    MusicPlayer musicPlayer = null;
    private Object musicPlayerLock = new Object();

    public HeadsetTask() {
        super("EarSpeaker");
    }

    private void requestToDetect(final FragmentActivity context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View hw_prepare = inflate.inflate(R.layout.dialog_hw_prepare, null, false);

        TextView tv_prepare_tips = hw_prepare.findViewById(R.id.tv_prepare_tips);
        TextView tv_prepare_notice = hw_prepare.findViewById(R.id.tv_prepare_notice);
        tv_prepare_tips.setText("This test will play a ringtone from the receiver with maximum volume.");
        tv_prepare_notice.setText("!  Please attach your equipment to the ear. Do not use the earphone during the test.");

        // Closing the prepare dialog finishes the task without playing anything or setting a
        // result.
        HwPrepareDialog dlg = new HwPrepareDialog(context, "Ear Speaker Inspection:", "Test", hw_prepare, new HwPrepareDialog.IEventCallback() {
            @Override
            public void close() {
                finishTask(context);
            }

            @Override
            public void ok() {

                detecting(context);
            }
        });
        dlg.show();
    }

    /**
     * The completion callback captures the context from the first call, and later retries on this
     * object keep using it.
     */
    private void detecting(final FragmentActivity context) {

        if (musicPlayer == null) {
            synchronized (musicPlayerLock) {
                if (musicPlayer == null) {
                    musicPlayer = new MusicPlayer(R.raw.morning, new MusicPlayer.CompletionCallback() {
                        @Override
                        public void onCompletion(MusicPlayer sender, Object args) {
                            // The player's resources are released before the question dialog is
                            // shown.
                            sender.dispose();
                            resultConfirm(context);
                        }
                    });
                }
            }
        }

        Task.exec(new Runnable() {
            @Override
            public void run() {
                // Playback starts only when prepare returns true; otherwise the task ends undecided.
                if (musicPlayer.prepare(context)) {
                    musicPlayer.start();
                } else {
                    musicPlayer.dispose();
                    // finishTask goes through runOnUiThread, so the status event is raised on the
                    // activity's UI thread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishTask(context);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void executeTask(FragmentActivity context) {
        requestToDetect(context);
    }

    private void resultConfirm(final FragmentActivity context) {
        // Closing without answering finishes the task with the result left as it was.
        YesNoDialog dialog = new YesNoDialog(context, "Ear Speaker Inspection:", "Are you able to hear the ringtone?");

        dialog.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onClose() {
                finishTask(context);
            }

            @Override
            public void onYes() {
                setDetectResult(2);
                finishTask(context);
            }

            @Override
            public void onNo() {
                setDetectResult(1);
                detectAgainConfirm(context);
            }
        });

        dialog.show();
    }

    private void detectAgainConfirm(final FragmentActivity context) {
        // Check Again restarts through startTask, which leads back to the prepare dialog and
        // reuses the existing player.
        YesNoDialog dialog = new YesNoDialog(context, "Ear Speaker Inspection:", "You may have a problem with your Ear Speaker.\nWould you like to check again?");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog.setTipTitleTextColor(context.getColor(R.color.color_ff4081));
        } else {
            dialog.setTipTitleTextColor(context.getResources().getColor(R.color.color_ff4081));
        }
        dialog.setNoBtnText("Close");
        dialog.setYesBtnText("Check Again");
        dialog.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onClose() {
                finishTask(context);
            }

            @Override
            public void onYes() {
                startTask(context);
            }

            @Override
            public void onNo() {
                finishTask(context);
            }
        });

        dialog.show();
    }
}
