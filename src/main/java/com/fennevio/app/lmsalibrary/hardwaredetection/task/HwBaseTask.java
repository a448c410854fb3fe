/*
 * Base for the hardware checks. It keeps each task's id, title, status, result and next task, and
 * wraps the shared steps of asking for permissions, opening a settings screen and reporting
 * progress. startTask marks status 0, logs a start analytics event, notifies the listener and then
 * calls the subclass's executeTask. The subclass later calls finishTask, which marks status 2,
 * notifies again and logs a finish event tagged with the result. finishTask needs startTask to
 * have run first on the same object, because the analytics instance is only fetched there.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennevio.app.lmsalibrary.permission.IRequestPermissionsResultCallBack;
import com.fennevio.app.lmsalibrary.permission.PermissionWrapper;
import com.fennevio.app.lmsalibrary.ui.RequestSettingsActivity;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;
import com.fennevio.app.lmsalibrary.util.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public abstract class HwBaseTask {

    private String mTaskId;
    private String mTaskTitle;
    private boolean mIsCancle = false;
    private IEventCallback mIEventCallback = null;
    /**
     * Stays at its default of 0 until a subclass sets it, and startTask does not reset it, so a
     * retry begins with the previous answer.
     */
    private int mDetectResult;
    private int mDetectTaskStatus;
    private HwBaseTask mNextTask;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static, so all tasks share it, and each startTask overwrites it with the current time.
     */
    public static String startTime;


    public HwBaseTask(String taskId) {
        mTaskId = taskId;
    }

    public String getTaskTitle() {
        return mTaskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        mTaskTitle = taskTitle;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public int getDetectResult() {
        return mDetectResult;
    }

    public void setDetectResult(int mDetectResult) {
        this.mDetectResult = mDetectResult;
    }

    public int getDetectTaskStatus() {
        return mDetectTaskStatus;
    }

    public void setDetectTaskStatus(int mDetectTaskStatus) {
        this.mDetectTaskStatus = mDetectTaskStatus;
    }

    public HwBaseTask getNextTask() {
        return mNextTask;
    }

    /**
     * Only stores the reference; nothing in this class follows it.
     */
    public void setNextTask(HwBaseTask mNextTask) {
        this.mNextTask = mNextTask;
    }

    /**
     * Returns true only when nothing is denied. Otherwise it requests just the denied permissions
     * and returns false, leaving the outcome to the callback.
     */
    protected boolean checkAndRequestPermissions(FragmentActivity context, ArrayList<String> permissions, IRequestPermissionsResultCallBack requestPermissionsResultCallBack) {
        List<String> deniedPermissions = checkPermissions(context, permissions);
        if (deniedPermissions != null) {
            requestPermissions(context, deniedPermissions, requestPermissionsResultCallBack);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null, never an empty list, when the list is null, empty or fully granted. For
     * example, with CAMERA granted and RECORD_AUDIO denied, it returns [RECORD_AUDIO].
     */
    protected List<String> checkPermissions(FragmentActivity context, List<String> permissions) {
        Context appContext = context.getApplicationContext();
        List<String> deniedPermissions = null;
        if (permissions != null && permissions.size() != 0) {
            Iterator iterator = permissions.iterator();

            while (iterator.hasNext()) {
                String p = (String) iterator.next();
                int result = ContextCompat.checkSelfPermission(appContext, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    if (deniedPermissions == null) {
                        deniedPermissions = new ArrayList();
                    }

                    deniedPermissions.add(p);
                }
            }
        }

        return deniedPermissions;
    }

    protected void requestPermissions(FragmentActivity context, List<String> deniedPermissions, IRequestPermissionsResultCallBack requestPermissionsResultCallBack) {
        PermissionWrapper permissionWrapper = new PermissionWrapper();
        permissionWrapper.requestPermissions(context, deniedPermissions.toArray(new String[0]), requestPermissionsResultCallBack);
    }

    /**
     * The callback object cannot travel inside the Intent, so it is stored in
     * GlobalObjectContainer under a random UUID key. Only that key and the setting key are sent as
     * extras.
     */
    protected void requestSetting(FragmentActivity context, String settingKey, RequestSettingsActivity.IRequestSettingResultCallBack requestSettingResultCallBack) {
        Intent intent = new Intent(context, RequestSettingsActivity.class);

        String callback = UUID.randomUUID().toString();
        GlobalObjectContainer.getInstance().register(callback, requestSettingResultCallBack);
        intent.putExtra("com.fennevio.lmsaappclient.hardwaredetection.ui.setting_callback", callback);
        intent.putExtra("com.fennevio.lmsaappclient.hardwaredetection.ui.settingKey", settingKey);
        context.startActivity(intent);
    }

    protected abstract void executeTask(FragmentActivity context);

    public interface IEventCallback {
        public void onTaskStatusChanged(HwBaseTask sender, HwDetectTaskStatusChangedEventArgs args);
    }

    public void setEventCallback(IEventCallback eventCallback) {
        mIEventCallback = eventCallback;
    }

    /**
     * The listener sees status 0 before the subclass shows any UI, because executeTask is called
     * last.
     */
    public void startTask(FragmentActivity context) {
        startTime = TimeUtil.getCurrentTimeIso9601();
        mDetectTaskStatus = 0;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, getTaskId());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, getTaskTitle());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "detection_start");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        fireStatusChangedEvent();
        executeTask(context);
    }

    public void finishTask(FragmentActivity context) {
        mDetectTaskStatus = 2;
        fireStatusChangedEvent();
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, getTaskId());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, getTaskTitle());
        // The result is appended to the content type: result 2 gives detection_finish2, and a
        // never-set result gives detection_finish0.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "detection_finish" + getDetectResult());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Sends a fresh snapshot of the id, status and result; with no callback set, it does nothing.
     */
    private void fireStatusChangedEvent() {
        if (mIEventCallback != null) {
            HwDetectTaskStatusChangedEventArgs eventArgs = new HwDetectTaskStatusChangedEventArgs();
            eventArgs.setTaskId(getTaskId());
            eventArgs.setTaskStatus(getDetectTaskStatus());
            eventArgs.setDetectResult(getDetectResult());

            mIEventCallback.onTaskStatusChanged(this, eventArgs);
        }
    }

    public void cancelTask() {
        mIsCancle = true;
    }

}
