/*
 * Runs the callback on Task's shared pool and blocks the caller until the callback finishes or
 * timeout ms pass, whichever comes first; the caller is not told which.
 */
package com.fennevio.app.lmsalibrary.util;

public class Timeout {
    private TaskRunnable mTaskRunnable = null;
    private final Object mSync;

    public Timeout(TaskRunnable taskRunnable)
    {
        mTaskRunnable = taskRunnable;
        mSync = new Object();
    }

    public void invoke(final Object obj, long timeout) throws InterruptedException {
        synchronized (mSync) {
            Task.exec(new Runnable() {
                @Override
                public void run() {
                    try {
                        mTaskRunnable.run(obj);
                    } finally {
                        synchronized (mSync) {
                            mSync.notifyAll();
                        }
                    }
                }
            });
            // The lock is held while queueing, and the worker needs it to notify, so its notifyAll
            // cannot happen before this wait begins; a timeout of 0 waits without limit.
            mSync.wait(timeout);
        }
    }
}
