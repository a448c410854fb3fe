/*
 * Runs an interactive microphone check. Once storage and record-audio permissions are granted, a
 * prepare dialog leads into a three-second recording to a .3gp file, which is then played back at
 * maximum music volume, and the user is asked whether they heard it. Control passes through dialog
 * callbacks and mHandler: detecting posts a delayed RECORD_FINISH message, the handler stops the
 * recorder and starts playback, and playback completion opens resultConfirm. The fields
 * audioManager, mediaRecorder, mediaPlayer, recordFile and the saved mode and volume are shared
 * along this chain, so detecting must run before the handler and the playback listeners that read
 * them.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.WaitingDialog;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.hardwaredetection.dialog.HwPrepareDialog;
import com.fennevio.app.lmsalibrary.permission.IRequestPermissionsResultCallBack;
import com.fennevio.app.lmsalibrary.util.Dispatcher;
import com.fennevio.app.lmsalibrary.util.FileUtil;
import com.fennevio.app.lmsalibrary.util.LogUtil;
import com.fennevio.app.lmsalibrary.util.Task;
import com.fennevio.app.lmsalibrary.util.TaskRunnable;
import com.fennevio.app.lmsalibrary.util.ToastUtil;
import com.fennevio.app.lmsalibrary.util.Tuple;

import java.io.File;
import java.util.ArrayList;

public class MicrophoneTask extends HwBaseTask implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Message code that mHandler matches to end the recording; the runnable in detecting sends it
     * 3000 ms after recording starts.
     */
    private final int RECORD_FINISH = 1;

    /**
     * Created in the app's external files directory by detecting; the handler deletes it after
     * stopRecording returns or throws.
     */
    private final String fileName = "micro_audio.3gp";
    /**
     * Set in requestToDetect and again in detecting; the playback listeners, onAudioFocusChange
     * and the handler all call it, so none of them may run before detecting.
     */
    AudioManager audioManager;
    private WaitingDialog mHwRecordingDialog;
    private WaitingDialog mHwSpeakerPlayingDialog;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private File recordFile;
    private int currentAudioMode;
    /**
     * Mode read in detecting before it is switched to MODE_NORMAL; it is put back after playback
     * completes, or in the handler when stopping fails.
     */
    private int currentMode;
    private int currentVolume;

    public MicrophoneTask() {
        super("Microphone");
    }

    /**
     * Refuses to start while other media is playing, because that audio would be recorded and
     * would compete with playback. In that case it shows a toast and finishes without a result.
     */
    private void requestToDetect(final FragmentActivity context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isMusicActive()) {
            ToastUtil.show(context, "Please close the currently playing audio or video.");
            finishTask(context);
            return;
        }

        // Inflated with no parent to serve as the prepare dialog's body; Test leads into
        // detecting, and closing finishes the task without setting a result here.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_hw_prepare, null, false);

        final TextView tvPrepareTips = (TextView) view.findViewById(R.id.tv_prepare_tips);
        final TextView tvPrepareNotice = (TextView) view.findViewById(R.id.tv_prepare_notice);
        tvPrepareTips.setText("Make sure you are in a relatively quiet area, and then click Test to start to record. The recording will last three seconds, then playback.");
        tvPrepareNotice.setText("!  Do not use the earphone during the test.");
        new HwPrepareDialog(context, "Microphone Inspection:", "Test", view,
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


    /**
     * Starts the recording and its countdown, then returns; stopping and playback happen later in
     * mHandler, once the delayed RECORD_FINISH message arrives.
     */
    private void detecting(final FragmentActivity context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is saved here so that onAudioFocusChange can restore it after playback
        // raises it to maximum. The previous mode is saved before it is overwritten.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        currentMode = audioManager.getMode();
        // MODE_NORMAL is set for the recording; currentMode, read just above, is what playback
        // completion restores.
        audioManager.setMode(AudioManager.MODE_NORMAL);

        mediaRecorder = new MediaRecorder();
        // The same file is later read by playRecording and deleted by the handler.
        recordFile = FileUtil.createFileEx(context.getExternalFilesDir(null), fileName);
        // THREE_GPP matches the .3gp file name. MediaRecorder needs source, then format, then
        // encoder, all before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
        // This 3000 ms cap equals the handler delay below, so both end the recording at about the
        // same point.
        mediaRecorder.setMaxDuration(3000);
        // The sampling rate of 11025 Hz is set only above LOLLIPOP_MR1 (API 22); older versions
        // keep the recorder's default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            mediaRecorder.setAudioSamplingRate(11025);
        }

        // A failed prepare or start is only logged; the countdown and the finish message still go
        // ahead, and if stopping then throws, the handler's catch ends the task.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            LogUtil.i("wiki", "Media recorder start has called");
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e("wiki", "Start media recorder throw exception:" + ex.toString());
        }

        // The message carries the activity in obj so handleMessage can cast it back for
        // stopRecording or finishTask.
        final Runnable mFinishRecordRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = context;
                msg.what = RECORD_FINISH;
                mHandler.sendMessage(msg);
            }
        };
        // Mutable holder of the remaining milliseconds, shared by the delay here, the first tip
        // and the countdown task, which decrements it in place.
        Tuple<Integer> timer = new Tuple<>();
        timer.setItem(3000);
        mHandler.postDelayed(mFinishRecordRunnable, timer.getItem());

        mHwRecordingDialog = new WaitingDialog(context);
        // 3000 / 1000 gives the first tip "(3)".
        mHwRecordingDialog.setTip("Recording, please speak(" + timer.getItem() / 1000 + ")...");
        // Releases the recorder and removes the pending finish runnable, so the handler never
        // tries to stop a recorder that is already released.
        mHwRecordingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                }
                mHandler.removeCallbacks(mFinishRecordRunnable);
            }
        });
        mHwRecordingDialog.setCancelable(false);
        mHwRecordingDialog.show();

        // Tip updates go through the dispatcher; the isShowing check skips them once the handler
        // has dismissed the dialog.
        final Dispatcher dispatcher = new Dispatcher(new TaskRunnable() {
            @Override
            public void run(Object obj) {
                Tuple<Integer> timerInner = (Tuple<Integer>) obj;
                if (mHwRecordingDialog != null && mHwRecordingDialog.isShowing()) {
                    mHwRecordingDialog.setTip("Recording, please speak(" + timerInner.getItem() / 1000 + ")...");
                }
            }
        });

        // Each run shows the current seconds and then subtracts 1000: starting from 3000, the tip
        // reads 3, 2, then 1, and after the third run the value is 0 and the task stops itself.
        final Task task = new Task(timer, 0, 1000);
        task.setRunnable(new TaskRunnable() {
            @Override
            public void run(Object obj) {
                final Tuple<Integer> timerInner = (Tuple<Integer>) obj;
                try {
                    // An interruption while handing over the tip is only printed; the decrement
                    // below still happens, so the countdown keeps going.
                    dispatcher.invoke(timerInner);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                timerInner.setItem(timerInner.getItem() - 1000);
                if (timerInner.getItem() <= 0) {
                    task.stop();
                }
            }
        });
        task.start();
    }

    /**
     * Only yes records 2 and ends; no records 1 and then offers a retry, while closing finishes
     * without setting a result here.
     */
    private void resultConfirm(final FragmentActivity context) {
        YesNoDialog dialog = new YesNoDialog(context, "Microphone Inspection:", "Are you able to hear what you just recorded?");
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
        YesNoDialog dialog = new YesNoDialog(context, "Microphone Inspection:", "You may have a problem with your microphone. Would you like to check again?");
        // Context.getColor exists from API 23 (M); older versions use Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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

    @Override
    public void executeTask(final FragmentActivity context) {
        // The anonymous ArrayList subclass adds its three permissions in an instance initializer.
        // When the check returns true, requestToDetect runs at once; otherwise the callback below
        // decides from the grant results.
        if (checkAndRequestPermissions(context, new ArrayList<String>() {
            {
                add(Manifest.permission.READ_EXTERNAL_STORAGE);
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                add(Manifest.permission.RECORD_AUDIO);
            }
        }, new IRequestPermissionsResultCallBack() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                // Every requested permission must be granted. An empty result array, from an
                // interrupted request, counts as denied.
                boolean isPermissionGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    isPermissionGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                    // Stops at the first denial, leaving the flag false.
                    if (!isPermissionGranted) break;
                }

                if (isPermissionGranted) {
                    requestToDetect(context);
                } else {
                    finishTask(context);
                }
            }
        })) {
            requestToDetect(context);
        }
    }

    /**
     * Listener registered by the focus request in playRecording. Gaining focus sets the music
     * stream to its maximum; any other change restores the volume saved in detecting and gives up
     * focus.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * stop sits in a try with release in finally, so the recorder is released even when stop
     * throws; that exception still reaches the handler's catch, and playRecording is skipped.
     */
    private void stopRecording(FragmentActivity context) {
        if (recordFile != null) {
            try {
                mediaRecorder.stop();
            } finally {
                mediaRecorder.release();
            }
        }

        playRecording(context);
    }

    /**
     * Plays the recorded file back. The prepared listener raises the volume, takes focus and shows
     * a dialog; the completion listener undoes those changes and then asks the user for the
     * result.
     */
    private void playRecording(final FragmentActivity context) {
        if (recordFile.exists() && recordFile != null) {
            mediaPlayer = MediaPlayer.create(context, Uri.fromFile(recordFile));
            mediaPlayer.setVolume(100.0F, 100.0F);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                    // Transient focus on the music stream, with this task as the focus listener.
                    audioManager.requestAudioFocus(MicrophoneTask.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                    mHwSpeakerPlayingDialog = new WaitingDialog(context);
                    mHwSpeakerPlayingDialog.setTip("Playing...");
                    mHwSpeakerPlayingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                mediaPlayer.release();
                            }
                        }
                    });
                    mHwSpeakerPlayingDialog.setCancelable(false);
                    mHwSpeakerPlayingDialog.show();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mHwSpeakerPlayingDialog != null && mHwSpeakerPlayingDialog.isShowing()) {
                        mHwSpeakerPlayingDialog.dismiss();
                    }
                    // The saved volume, focus and mode are restored only after the player is
                    // released, and resultConfirm opens last.
                    if (mediaPlayer != null) mediaPlayer.release();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    audioManager.abandonAudioFocus(MicrophoneTask.this);
                    audioManager.setMode(currentMode);
                    resultConfirm(context);
                }
            });
            mediaPlayer.start();
        }
    }

    /**
     * Created with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the task.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RECORD_FINISH) {
                if (mHwRecordingDialog != null && mHwRecordingDialog.isShowing()) {
                    mHwRecordingDialog.dismiss();
                }
                // Any exception from stopping or from starting playback ends the task here. The
                // file is deleted in every case, after playback has already opened it.
                try {
                    stopRecording((FragmentActivity) msg.obj);
                } catch (Exception ex) {
                    audioManager.setMode(currentMode);
                    finishTask((FragmentActivity) msg.obj);
                }

                try {
                    recordFile.delete();
                } catch (Exception ex) {
                }
            }
        }
    };
}
