/*
 * Callback given one state object by Task, Timeout and TimeoutTask.
 */
package com.fennevio.app.lmsalibrary.util;

public interface TaskRunnable {
    void run(Object state);
}
