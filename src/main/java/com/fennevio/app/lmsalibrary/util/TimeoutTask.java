package com.fennevio.app.lmsalibrary.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs the runnable on a new single-thread executor and waits up to timeout ms. Only a timeout
 * returns false, and it shuts that executor down but leaves its task still running. A failure or
 * interrupt still returns true.
 */
public class TimeoutTask {
    public static boolean wait(final TaskRunnable taskRunnable, final Object args, long timeout) {
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        Future<String> future = threadPool.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (taskRunnable != null) {
                    taskRunnable.run(args);
                }
                return "OK";
            }
        });
        try {
            String result = future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            threadPool.shutdown();
            return false;
        }
        threadPool.shutdownNow();
        return true;
    }
}
