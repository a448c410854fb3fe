/*
 * Polls free space on the external storage volume once a second on a Timer thread and reports once
 * when it falls below a limit. startMonitoring schedules a task owned by its own Timer, and
 * stopMonitoring clears the shared monitoring flag and timer field. Each task also checks that
 * field, so a stale timer cancels itself. After a low-storage report the timer is gone but
 * monitoring stays true, so stopMonitoring must run before startMonitoring can begin again.
 */
package com.fennevio.lmsaappclient.screenRecord;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.fennevio.lmsaappclient.utils.VersionUtils;

import java.util.Timer;
import java.util.TimerTask;

public class StorageMonitor {
    private StorageListener listener;
    private volatile boolean monitoring = false;
    /**
     * Captured once when the class loads, so the polled path never changes afterwards.
     */
    private static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public StorageMonitor(StorageListener _listener) {
        listener = _listener;
    }

    private volatile Timer timer = null;

    /**
     * Free bytes are available blocks times block size; 1,000 blocks of 4,096 bytes give
     * 4,096,000. Below JELLY_BEAN_MR2 it returns 0, which is under any positive limit, so the
     * first check reports low storage.
     */
    public static long getAvailableBytes() {
        long size = 0;
        if (VersionUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            StatFs availableStats = new StatFs(storagePath);
            size = availableStats.getAvailableBlocksLong() * availableStats.getBlockSizeLong();
        }
        return size;
    }

    /**
     * Calls while already monitoring are ignored, and the first check runs immediately because the
     * delay is 0.
     */
    public void startMonitoring(final long freeSizeLeastLimit) {
        if (monitoring) {
            return;
        }
        monitoring = true;
        final Timer ownTimer = new Timer();
        timer = ownTimer;
        //每隔一秒调用一次
        ownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long availableSize = 0;
                // stopMonitoring cancels the timer; this check covers a tick already under way
                // or a timer that is no longer the current one.
                if (!monitoring || timer != ownTimer) {
                    ownTimer.cancel();
                    if (timer == ownTimer) {
                        timer = null;
                    }
                    return;
                }

                availableSize = getAvailableBytes();

                // monitoring is checked again because stopMonitoring may have run while free space
                // was being measured.
                if (monitoring && availableSize < freeSizeLeastLimit) {
                    //关闭定时器
                    ownTimer.cancel();
                    if (timer == ownTimer) {
                        timer = null;
                    }
                    // The listener runs on this timer thread after its timer is cancelled;
                    // ScreenRecorder's listener then calls stop, which calls stopMonitoring.
                    if (listener != null) {
                        listener.onLowStorage(availableSize);
                    }
                }
            }
        }, 0, 1000);
    }


    /**
     * When idle the timer is already null, so only the flag is cleared.
     */
    public void stopMonitoring() {
        monitoring = false;
        Timer current = timer;
        timer = null;
        if (current != null) {
            current.cancel();
        }
    }
}
