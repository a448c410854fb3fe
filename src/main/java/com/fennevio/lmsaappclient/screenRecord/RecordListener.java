/*
 * Callbacks ScreenRecorder delivers for state changes, elapsed seconds and low storage.
 */
package com.fennevio.lmsaappclient.screenRecord;

public interface RecordListener {

    void onStateChanged(RecordState newState);

    void onRecordTick(int second);

    void onStorageLow(long size);
}
