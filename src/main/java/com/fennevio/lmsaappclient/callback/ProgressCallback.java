/*
 * Single-method callback that reports progress as two ints, laps and total, on each onProgress
 * call.
 */
package com.fennevio.lmsaappclient.callback;

public interface ProgressCallback {
    void onProgress(int laps, int total);
}
