/*
 * Runs one screen recording at a time as a process-wide singleton. A MediaProjection feeds a
 * VirtualDisplay that renders into a MediaRecorder's input surface, and the recorder writes to the
 * descriptor RecordConfig creates. Callers run init, then attachProjection, configure,
 * finishPreparation and start; pause, resume and stop then move the volatile state, and each
 * change is broadcast through ListenerDispatcher. While recording, DurationTimer reports elapsed
 * seconds and StorageMonitor checks free space every second, stopping the recording on LOLLIPOP
 * and later when it drops below 50 MB. stop releases every native object and returns the state to
 * Free so the sequence can begin again.
 */
package com.fennevio.lmsaappclient.screenRecord;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;

import com.fennevio.lmsaappclient.utils.VersionUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ScreenRecorder {
    /**
     * Guards singleton creation in init and the reset in resetState.
     */
    private final static Object lock = new Object();
    private static ScreenRecorder instance = null;

    /**
     * Repeat calls keep the first instance and its context; getInstance returns null until this
     * has run.
     */
    public static void init(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ScreenRecorder(context);
            }
        }
    }

    public static ScreenRecorder getInstance() {
        return instance;
    }

    private Context context = null;
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private boolean released = false;
    /**
     * volatile so the timer threads, the service and callers see the latest value without locking.
     */
    private volatile RecordState state = RecordState.Free;
    private final ListenerDispatcher listeners;
    private RecordConfig config = null;

    /**
     * private construct
     */
    private ScreenRecorder(Context _context) {
        context = _context;
        listeners = new ListenerDispatcher();
        extras = new HashMap<>();
        elapsedTimer = new DurationTimer();
        // The callback runs on StorageMonitor's timer thread. Listeners are notified first, so
        // they react before stop moves the state to Stopped and then Free.
        storageMonitor = new StorageMonitor(new StorageListener() {
            @Override
            public void onLowStorage(long sizeByte) {
                listeners.dispatchStorageLow(sizeByte);
                //如果低于要求的剩余空间就停止录制
                if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                    // Below LOLLIPOP listeners are only told, and recording continues.
                    stop();
                }
            }
        });
    }

    /**
     * Returning to Free is what lets attachProjection and configure accept the next recording.
     */
    private void resetState() {
        synchronized (lock) {
            released = false;
            setState(RecordState.Free);
        }
    }

    public RecordState getState() {
        return state;
    }

    /**
     * A repeated state is dropped, so listeners hear each transition once; dispatch runs
     * synchronously on the calling thread.
     */
    private void setState(RecordState newState) {
        if (state == newState) {
            return;
        }
        this.state = newState;
        dispatchState(this.state);
    }
    protected void dispatchState(RecordState state) {
        listeners.dispatchState(state);
    }
    /**
     * attach the mediaProjection later used to create the virtual display
     */
    public ScreenRecorder attachProjection(MediaProjection mediaProjection) throws Exception {
        // Only accepted in Free; the projection is just stored until configure creates the virtual
        // display from it.
        if (state != RecordState.Free) {
            throw new Exception("Can not build,status not free");
        }
        this.mediaProjection = mediaProjection;
        return this;
    }

    /**
     * Creates the output file, then configures and prepares a MediaRecorder, then creates the
     * virtual display on its surface. Without attachProjection first, the null projection throws
     * inside the try, which releases the recorder and rethrows.
     */
    public ScreenRecorder configure(RecordConfig config) throws Exception {
        if (state != RecordState.Free) {
            throw new Exception("Can not build,status not free");
        }
        FileDescriptor fd = config.createOutputFile(context);
        if (fd == null) {
            throw new Exception("Can not build,create output file failed");
        }
        this.mediaRecorder = new MediaRecorder();
        this.config = config;

        // MediaRecorder requires this order: sources before setOutputFormat, then encoders,
        // output, size and frame rate, with prepare last. A call out of order throws
        // IllegalStateException.
        try {
            mediaRecorder.setVideoSource(config.getVideoSource());
            if (config.isAudioEnabled()) {
                mediaRecorder.setAudioSource(config.getAudioSource());
            }
            mediaRecorder.setOutputFormat(config.getOutputFormat());
            mediaRecorder.setOrientationHint(config.getOrientation());
            if (config.isAudioEnabled()) {
                mediaRecorder.setAudioEncoder(config.getAudioEncoder());
                mediaRecorder.setAudioChannels(config.getAudioChannels());
            }
            mediaRecorder.setVideoEncoder(config.getVideoEncoder());
            mediaRecorder.setVideoEncodingBitRate(config.getBitRate());
            mediaRecorder.setOutputFile(config.getOutputPath());
            // The descriptor set here replaces the path set just before it; on Q and later that
            // path is null anyway.
            mediaRecorder.setOutputFile(fd);
            mediaRecorder.setVideoSize(config.getWidth(), config.getHeight());
            mediaRecorder.setVideoFrameRate(config.getFrameRate());
            mediaRecorder.prepare();
            // onStopped fires when the system stops the display, for example when the projection
            // ends, and then calls stop, which acts only in Recording or Paused.
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreenCapture",
                    config.getWidth(),
                    config.getHeight(),
                    config.getDpi(),
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    mediaRecorder.getSurface(),
                    new VirtualDisplay.Callback() {
                        @Override
                        public void onPaused() {
                            super.onPaused();
                        }

                        @Override
                        public void onResumed() {
                            super.onResumed();
                        }

                        @Override
                        public void onStopped() {
                            super.onStopped();
                            stop();
                        }
                    },
                    null);
        } catch (Exception e) {
            // The native recorder is freed on any failure, and the exception is rethrown so the
            // service can stop the projection and drop its notification.
            mediaRecorder.release();
            mediaRecorder = null;
            throw e;
        }
        return this;
    }

    /**
     * Checks that configure left all three objects in place before setting RecordPrepared; it does
     * not check the current state.
     */
    public void finishPreparation() throws IOException, NullPointerException {
        if (mediaRecorder == null) {
            throw new NullPointerException("Meida recoder is null");
        }
        if (mediaProjection == null) {
            throw new NullPointerException("Media projection is null");
        }
        if (virtualDisplay == null) {
            throw new NullPointerException("Virtual display is null");
        }
        //prepare record
        setState(RecordState.RecordPrepared);
    }

    /** start recording. */
    public boolean start() throws Exception {
        // Any other state returns false without throwing, so startOrStop can fall through to stop.
        if (state == RecordState.RecordPrepared) {
            mediaRecorder.start();
            setState(RecordState.Recording);
            // Resetting also dispatches a tick of 0 at once, so listeners show 0 before the first
            // one-second tick.
            elapsedTimer.setElapsedSeconds(0);
            elapsedTimer.start();
            // Threshold of 50 * 1024 * 1024 = 52,428,800 bytes.
            storageMonitor.startMonitoring(50 * 1024 * 1024L);
            return true;
        } else {
            return false;
        }
    }

    /** pause recording */
    public boolean pause() {
        // MediaRecorder.pause and resume exist only from API 24 (N); on older versions both
        // methods return false.
        if (getState() == RecordState.Recording && VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
            mediaRecorder.pause();
            setState(RecordState.Paused);
            // The count is stopped, not reset, so resume continues from it: after three ticks a
            // pause keeps 3, and the next tick after resume reports 4.
            elapsedTimer.stop();
            storageMonitor.stopMonitoring();
            return true;
        } else {
            return false;
        }
    }

    /**
     * resume recording
     */
    public boolean resume() {
        if (getState() == RecordState.Paused && VersionUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
            mediaRecorder.resume();
            setState(RecordState.Recording);
            elapsedTimer.start();
            // startMonitoring would ignore this call if pause had not cleared the monitoring flag.
            storageMonitor.startMonitoring(50 * 1024 * 1024L);
            return true;
        } else {
            return false;
        }
    }

    /** stop recording */
    public synchronized boolean stop() {
        //check state
        RecordState state = getState();
        if (state != RecordState.Recording && state != RecordState.Paused) {
            return false;
        }
        // Both timers are cancelled first so no further ticks or storage checks are scheduled
        // during teardown.
        elapsedTimer.stop();
        storageMonitor.stopMonitoring();
        // A failing recorder stop is only logged and its output is not published; the recorder,
        // projection and display are still released.
        boolean recorded = true;
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            recorded = false;
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        //set state to stopped
        setState(RecordState.Stopped);
        resetState();
        // Publishing comes after the state change, so listeners learn of Stopped before the video
        // becomes visible.
        if (recorded) {
            config.publishOutput(context);
        }
        // Dropping config releases this recorder's reference to the descriptor owners it holds.
        config = null;
        return true;
    }

    /**
     * start if prepared, otherwise stop
     */
    public boolean startOrStop() throws Exception {
        // start returns false unless the state is RecordPrepared, so in any other state this
        // becomes stop, which returns false outside Recording and Paused.
        return start() || stop();
    }

    /**
     * resume if paused, otherwise pause
     */
    public boolean resumeOrPause() {
        // Resume applies when Paused and pause when Recording; both return false in other states
        // or below API 24.
        return resume() || pause();
    }


    /**
     * Created in the constructor with the low-storage callback; started by start and resume,
     * stopped by pause and stop.
     */
    private StorageMonitor storageMonitor;

    /**
     * Counts recording seconds on a java.util.Timer thread and sends each count to listeners
     * through dispatchTick.
     */
    private class DurationTimer {
        private volatile int elapsedSeconds = 0;
        private volatile boolean running = false;
        private Timer timer = null;

        public int getElapsedSeconds() {
            return elapsedSeconds;
        }

        /**
         * A fresh Timer is created after every stop because a cancelled Timer cannot schedule
         * again; the first tick comes one second after start.
         */
        public void start() {
            running = true;
            if (null == timer) {
                timer = new Timer();
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // running covers a task already firing when stop clears the flag, before
                    // cancel takes effect.
                    if (running) {
                        notifyTick(++elapsedSeconds);
                    }
                }
            }, 1000, 1000);
        }

        public void stop() {
            running = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        public void setElapsedSeconds(int seconds) {
            this.elapsedSeconds = seconds;
            notifyTick(this.elapsedSeconds);
        }

        private void notifyTick(int second) {
            listeners.dispatchTick(second);
        }
    };

    private DurationTimer elapsedTimer;


    /**
     * A new listener gets the current state and elapsed seconds at once on the caller's thread, so
     * it need not wait for the next change or tick.
     */
    public void addListener(RecordListener listener) {
        if (listener == null) {
            return;
        }
        listeners.addListener(listener);
        listener.onStateChanged(getState());
        listener.onRecordTick(elapsedTimer.getElapsedSeconds());
    }

    public void removeListener(RecordListener listener) {
        if (listener == null) {
            return;
        }
        listeners.removeListener(listener);
    }
    /**
     * Returned by reference through getExtras, so every caller shares and modifies the same map.
     */
    private Map<String, Object> extras = null;

    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Dispatches take the read lock, so several can run at once while add and remove wait. A
     * listener must not add or remove listeners from inside a callback: its thread already holds
     * the read lock, and ReentrantReadWriteLock cannot upgrade that to the write lock, so it would
     * block forever.
     */
    private class ListenerDispatcher {
        private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        private final List<RecordListener> listeners = new ArrayList<RecordListener>();

        public void addListener(RecordListener listener) {
            if (listener == null) {
                return;
            }
            //write mode locking
            lock.writeLock().lock();
            try {
                // Duplicates are ignored, so a listener is called once per event however often it
                // is added.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            } finally {
                lock.writeLock().unlock();
            }
        }

        public void removeListener(RecordListener listener) {
            if (listener == null) {
                return;
            }
            //write mode locking
            lock.writeLock().lock();
            try {
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            } finally {
                lock.writeLock().unlock();
            }
        }

        public void dispatchState(RecordState state) {
            lock.readLock().lock();
            try {
                for (RecordListener listener : listeners) {
                    listener.onStateChanged(state);
                }
            } finally {
                lock.readLock().unlock();
            }
        }

        public void dispatchTick(int sec) {
            lock.readLock().lock();
            try {
                for (RecordListener listener : listeners) {
                    listener.onRecordTick(sec);
                }
            } finally {
                lock.readLock().unlock();
            }
        }

        public void dispatchStorageLow(long size) {
            lock.readLock().lock();
            try {
                for (RecordListener listener : listeners) {
                    listener.onStorageLow(size);
                }
            } finally {
                lock.readLock().unlock();
            }
        }
    }

}
