/*
 * Runs a speaker check. A prepare dialog warns about music and headsets, then a bundled ringtone
 * is played through MusicPlayer, and the user is asked whether they heard it. Preparing and
 * starting happen inside Task.exec. Playback completion disposes the player and opens
 * resultConfirm, while a failed prepare disposes it and finishes the task on the UI thread. A no
 * answer records 1 and offers Check Again through startTask; a yes records 2.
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

public class SpeakerTask extends HwBaseTask {

    /**
     * Built lazily in detecting and shared with the runnable passed to Task.exec and with the
     * completion callback.
     */
    MusicPlayer musicPlayer = null;
    /**
     * Used only for the creation check in detecting.
     */
    private Object musicPlayerLock = new Object();

    public SpeakerTask() {
        super("Speaker");
    }

    /**
     * Closing finishes without setting a result here; only yes and no record one.
     */
    private void resultConfirm(final FragmentActivity context) {
        YesNoDialog dialog = new YesNoDialog(context, "Speaker Inspection:", "Are you able to hear the ringtone?");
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
        YesNoDialog dialog = new YesNoDialog(context, "Speaker Inspection:",
                "You may have a problem with your Speaker.\nWould you like to check again?");
        // Context.getColor exists from API 23; older versions use Resources.getColor.
        if (Build.VERSION.SDK_INT >= 23) {
            dialog.setTipTitleTextColor(context.getColor(R.color.color_ff4081));
        } else {
            dialog.setTipTitleTextColor(context.getResources().getColor(R.color.color_ff4081));
        }
        dialog.setNoBtnText("Close");
        dialog.setYesBtnText("Check Again");
        // Check Again calls startTask; Close and the close control finish with the result 1 that
        // resultConfirm already recorded.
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

    private void requestToDetect(final FragmentActivity context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_hw_prepare, null, false);

        final TextView tvPrepareTips = (TextView) view.findViewById(R.id.tv_prepare_tips);
        final TextView tvPrepareNotice = (TextView) view.findViewById(R.id.tv_prepare_notice);
        tvPrepareTips.setText("This device will play the ringtone with the maximum volume of the speakers.");
        tvPrepareNotice.setText("!  if you are playing music, please close the music first. Do not use the headset during the test.");
        new HwPrepareDialog(context, "Speaker Inspection:", "Test", view,
                new HwPrepareDialog.IEventCallback() {
                    @Override
                    public void close() {
                        finishTask(context);
                    }

                    @Override
                    public void ok() {
                        detecting(context);
                    }
                }).show();
    }

    private void detecting(final FragmentActivity context) {
        // The null check repeats under musicPlayerLock, so two callers racing past the outer check
        // still create only one player.
        if (musicPlayer == null) {
            synchronized (musicPlayerLock) {
                if (musicPlayer == null) {
                    musicPlayer = new MusicPlayer(R.raw.morning, false, new MusicPlayer.CompletionCallback() {
                        @Override
                        public void onCompletion(MusicPlayer sender, Object context2) {
                            sender.dispose();
                            resultConfirm(context);
                        }
                    });
                }
            }
        }

        // Prepare and start run inside Task.exec, and start only follows a successful prepare. If
        // prepare returns false, the task ends undecided.
        Task.exec(new Runnable() {
            @Override
            public void run() {
                if (musicPlayer.prepare(context)) {
                    musicPlayer.start();
                } else {
                    musicPlayer.dispose();
                    // finishTask is posted with runOnUiThread, so it runs on the UI thread
                    // whatever thread Task.exec uses.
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
    public void executeTask(final FragmentActivity context) {
        requestToDetect(context);
    }
}
