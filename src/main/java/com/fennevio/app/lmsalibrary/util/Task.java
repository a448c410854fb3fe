/*
 * Runs a TaskRunnable repeatedly on one thread pool shared by all tasks. start queues a handler
 * that waits startDelay ms, then calls the runnable with the state and sleeps periodDelay ms
 * between calls until stop clears the running flag. Each start bumps a generation number, so a
 * loop left over from an earlier start exits once a newer one begins. exec and submit put one-off
 * jobs on the same pool.
 */
package com.fennevio.app.lmsalibrary.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Task {

    private static ExecutorService executorService = Executors.newCachedThreadPool();

    private Object _state = null;
    private int _startDelay = 0;
    private int _periodDelay = 0;

    private TaskRunnable _taskRunnable = null;

    private volatile boolean _running = false;
    /**
     * Tags each start so only the newest handler keeps looping and may clear _running when it
     * ends.
     */
    private volatile int _generation = 0;

    public Task(Object state, int startDelay, int periodDelay) {
        this._state = state;
        this._startDelay = startDelay;
        this._periodDelay = periodDelay;
    }

    public TaskRunnable getRunnable() {
        return _taskRunnable;
    }

    public void setRunnable(TaskRunnable runnable) {
        this._taskRunnable = runnable;
    }

    private void sleep(int millis) {
        if (millis > 0)
            try {
                TimeUnit.MILLISECONDS.sleep(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }

    public void start() {
        if (_running)
            return;
        _running = true;
        executorService.execute(new TaskHandler(++_generation));
    }

    public void stop() {
        _running = false;
    }

    public static void exec(Runnable runnable)
    {
        executorService.execute(runnable);
    }

    public static Future<?> submit(Runnable runnable)
    {
        return executorService.submit(runnable);
    }

    private class TaskHandler implements Runnable {
        private final int _gen;

        TaskHandler(int gen) {
            this._gen = gen;
        }

        @Override
        public void run() {
            sleep(_startDelay);
            try {
                while (_running && _gen == _generation) {
                    // The runnable must be set before start; an exception from it ends the loop,
                    // and finally still resets _running.
                    _taskRunnable.run(_state);
                    sleep(_periodDelay);
                }
            } finally {
                if (_gen == _generation)
                    _running = false;
            }
        }
    }
}
