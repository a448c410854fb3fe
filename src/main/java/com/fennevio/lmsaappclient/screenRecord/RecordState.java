/*
 * Lifecycle states of a recording as reported through RecordListener callbacks.
 */
package com.fennevio.lmsaappclient.screenRecord;

public enum  RecordState {
    Free,
    RecordPrepare,
    /** prepared record */
    RecordPrepared,
    Recording,
    PreparePause,
    Paused,
    PrepareResume,
    PrepareStop,
    Stopped
}
