/*
 * Plays one audio resource once through the earpiece or the loudspeaker at the music stream's
 * maximum volume, while a non-cancelable "Playing..." dialog is shown. prepare gets the
 * AudioManager and refuses to go on when other music is active. Otherwise it saves the current
 * music volume, creates the player, requests transient focus, sets the routing and shows the
 * dialog, and start then begins playback. On completion, stop restores the saved volume, normal
 * mode and speakerphone and releases the player; if the dialog is still showing, it is dismissed
 * and the callback runs. The isPrepare and isPlaying flags guard repeated calls, and prepare,
 * start, stop and dispose are synchronized on the instance.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.common;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.fennevio.app.lmsalibrary.IDisposable;
import com.fennevio.app.lmsalibrary.dialog.WaitingDialog;
import com.fennevio.app.lmsalibrary.util.Dispatcher;
import com.fennevio.app.lmsalibrary.util.TaskRunnable;
import com.fennevio.app.lmsalibrary.util.ToastUtil;

/**
 * 音乐播放器
 */
public class MusicPlayer implements AudioManager.OnAudioFocusChangeListener, IDisposable {
    /**
     * 原音量
     */
    private int mPrevVolume = 0;

    /**
     * 播放的音频资源id
     */
    private int mResourceId = 0;

    /**
     * 音频管理类
     */
    private AudioManager mAudioManager;

    /**
     * 多媒体播放器
     */
    private MediaPlayer mMediaPlayer;

    /**
     * 回调
     */
    private CompletionCallback mCompletionCallback;

    /**
     * 播放扬声器的对话框
     */
    private WaitingDialog mHwSpeakerPlayingDialog;

    /**
     * Set true only after prepare completes every step; while true, prepare returns at once, and
     * stop restores the saved volume and mode.
     */
    private volatile boolean isPrepare = false;

    /**
     * false plays through the loudspeaker instead of the earpiece
     */
    private boolean mEarpiece = true;

    public MusicPlayer(int resourceId, CompletionCallback completionCallback) {
        mResourceId = resourceId;
        mCompletionCallback = completionCallback;
    }

    /**
     * The two-argument constructor keeps mEarpiece true, so output defaults to the earpiece.
     */
    public MusicPlayer(int resourceId, boolean earpiece, CompletionCallback completionCallback) {
        this(resourceId, completionCallback);
        mEarpiece = earpiece;
    }

    public interface CompletionCallback {
        void onCompletion(MusicPlayer musicPlayer, Object data);
    }


    /**
     * Holds what mMediaPlayer.isPlaying() reported right after start; start returns early while it
     * is true.
     */
    private volatile boolean isPlaying = false;

    /**
     * Returns true when ready, and false when other music is active or any step throws; a second
     * call after success returns true without rebuilding anything.
     */
    public synchronized boolean prepare(final Context context) {
        if (isPrepare) {
            return isPrepare;
        }
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // When another source is already playing music, nothing is created and no volume or mode
        // is changed.
        if (mAudioManager.isMusicActive()) {
            // prepare runs on a pool thread; the toast needs the main thread.
            new Dispatcher(new TaskRunnable() {
                @Override
                public void run(Object data) {
                    ToastUtil.show(context, "Please close the currently playing audio or video.");
                }
            }).beginInvoke(null);
            isPrepare = false;
            return false;
        }
        // 播放音频
        try {
            // 获取原音量
            mPrevVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Example of the saved volume: if the music stream was at 7 of a maximum of 15, 7 is
            // kept in mPrevVolume, setOutputChannel raises it to 15, and stop puts 7 back.
            mMediaPlayer = MediaPlayer.create(context, mResourceId);
            // create() returns the player already prepared, so a prepared listener set afterwards
            // may never be called. Focus is taken here; setOutputChannel below sets the mode and
            // the maximum volume.
            mAudioManager.requestAudioFocus(MusicPlayer.this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // Routes output to the set channel at maximum volume before playback starts. This also
            // makes mAudioManager usable by stop() and the focus listener.
            setOutputChannel(true);
            mMediaPlayer.setVolume(100, 100);
            // Plays exactly once so that the completion listener fires and triggers cleanup.
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // stop runs before the callback, so volume, mode and routing are restored and
                    // the player is released by the time the callback sees this instance.
                    stop();
                    // The callback runs only if the dispatched task below has already created and
                    // shown the dialog.
                    if (mHwSpeakerPlayingDialog != null && mHwSpeakerPlayingDialog.isShowing()) { // 关闭正在播放的弹框
                        mHwSpeakerPlayingDialog.dismiss();
                        if(mCompletionCallback != null){
                            mCompletionCallback.onCompletion(MusicPlayer.this,null);
                        }
                    }
                }
            });

            // 播放对话框，取消时回收播放资源类
            new Dispatcher(new TaskRunnable() {
                @Override
                public void run(Object data) {
                    // The dialog is built inside the dispatched task, so mHwSpeakerPlayingDialog
                    // stays null until that task runs.
                    mHwSpeakerPlayingDialog = new WaitingDialog(context);
                    mHwSpeakerPlayingDialog.setTip("Playing...");
                    // Because setCancelable(false) is applied below, the back key does not cancel
                    // this dialog; the listener runs only when cancel() is called on it.
                    mHwSpeakerPlayingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (mMediaPlayer != null) {
                                try {
                                    // stop throws IllegalStateException in player states that do
                                    // not allow stopping; catching it lets release still run.
                                    mMediaPlayer.stop();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                                mMediaPlayer.release();
                            }
                        }
                    });
                    mHwSpeakerPlayingDialog.setCancelable(false);
                    mHwSpeakerPlayingDialog.show();
                }
            }).invoke(null);
        } catch (Exception e) {
            // Any exception leaves isPrepare false, so prepare returns false and a later stop
            // skips restoring volume and mode.
            isPrepare = false;
            return false;
        }
        isPrepare = true;
        return true;
    }


    /**
     * Does nothing when already playing or when prepare has not created a player; a thrown
     * exception is printed and isPlaying stays false.
     */
    public synchronized void start(){
        if (isPlaying) {
            return;
        }

        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
                // The flag is read back from the player rather than set to true, so a start that
                // did not begin playback leaves it false and a later call can retry.
                isPlaying = mMediaPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always switches to the loudspeaker; it restores the saved volume and normal mode only when
     * prepared, and releases the player only when playing.
     */
    public synchronized void stop() {
        setOutputChannel(false);
        if (isPrepare) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mPrevVolume, 0);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        if (isPlaying) {
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // After release, isPlaying() throws IllegalStateException, which the catch
                    // turns into false.
                    isPlaying = mMediaPlayer.isPlaying();
                }catch (IllegalStateException e){
                    isPlaying = false;
                }

            }
            // isPrepare is cleared only in the playing branch, so a player that was prepared but
            // never started stays prepared after stop.
            isPrepare = false;
        }
    }


    /**
     * Drops the dialog reference without dismissing it, then releases the player and clears the
     * field, so a later start does nothing.
     */
    @Override
    public synchronized void dispose() {
        stop();
        mHwSpeakerPlayingDialog = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 设置播放的扬声器
     *
     * @param isPlaying true: the earpiece (the loudspeaker if mEarpiece is false) at maximum volume; false: the loudspeaker
     */
    private void setOutputChannel(boolean isPlaying) {
        // When true, speakerphone is off for the earpiece (mEarpiece true) and on for the
        // loudspeaker; when false, it is always turned on.
        if (isPlaying) {
            // the earpiece, or the loudspeaker if mEarpiece is false
            mAudioManager.setSpeakerphoneOn(!mEarpiece);

            // MODE_IN_COMMUNICATION exists from API 11 onward; older releases fall back to
            // MODE_IN_CALL and use the ring stream's maximum as the music-stream volume.
            if (Build.VERSION.SDK_INT >= 11) {
                // 调到最大音量
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                // 调到最大音量
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);

                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        } else {
            // 转为扬声器
            mAudioManager.setSpeakerphoneOn(true);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // AUDIOFOCUS_GAIN raises the music stream back to maximum; any other change, including a
        // transient loss or ducking, restores the saved volume and gives up focus without pausing
        // the player.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // 获取了Audio Focus
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                break;
            default:
                // 失去Audio Focus
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mPrevVolume, 0);
                mAudioManager.abandonAudioFocus(this);
                break;
        }
    }
}
