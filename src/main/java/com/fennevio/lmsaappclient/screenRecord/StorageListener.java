/*
 * Callback StorageMonitor fires with the available bytes when space runs low.
 */
package com.fennevio.lmsaappclient.screenRecord;

public interface StorageListener {
    void onLowStorage(long sizeBytes);
}
