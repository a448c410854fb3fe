/*
 * Holds one status change. fireStatusChangedEvent fills a new instance with the task's id, status
 * and result and hands it to the listener, so each event carries the values from that moment.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

public class HwDetectTaskStatusChangedEventArgs {
    private String mTaskId;
    private int mDetectResult;
    private int mTaskStatus;

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    public int getDetectResult() {
        return mDetectResult;
    }

    public void setDetectResult(int detectResult) {
        mDetectResult = detectResult;
    }

    public int getTaskStatus() {
        return mTaskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        mTaskStatus = taskStatus;
    }
}
