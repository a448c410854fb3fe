/*
 * Automatic WLAN step with no user judgment. It needs the coarse location permission, then Wi-Fi
 * settings, then location settings, checked in that order. When all three pass it scans for access
 * points, and any non-empty scan list gives result 2. An empty list or any failed check gives
 * result 1, and the task finishes in every case.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.Manifest;
import android.net.wifi.ScanResult;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class WlanAutoTask extends WlanTask {

    @Override
    public void executeTask(FragmentActivity activity) {

        // Delegates to WlanTask, which runs the permission and setting checks overridden below.
        super.executeTask(activity);
    }

    @Override
    protected void permissionAndSettingCheck(FragmentActivity activity) {


        // checkPermissions gives a non-null value when the listed permission isn't granted, which
        // this treats as not ready. The list is built by an anonymous ArrayList subclass with an
        // instance initializer.
        boolean hasPermissionDismissed = checkPermissions(activity, new ArrayList<String>() {
            {
                add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }) != null;

        if (!hasPermissionDismissed) {

            // The location settings check runs only after the Wi-Fi check reports its setting
            // open.
            checkActionWifiSettings(activity, false, new ICallBack<Boolean>() {
                @Override
                public void callback(Boolean actionWifiSettingAlreadyOpen) {

                    if (actionWifiSettingAlreadyOpen) {

                        checkActionLocationSourceSettings(activity, true, new ICallBack<Boolean>() {
                            @Override
                            public void callback(Boolean actionLocationSourceSettingAlreadyOpen) {

                                if (actionLocationSourceSettingAlreadyOpen) {

                                    onPermissionAndSettingIsReady(activity);
                                } else {
                                    onPermissionAndSettingIsNotReady(activity);
                                }
                            }
                        });
                    } else {

                        onPermissionAndSettingIsNotReady(activity);
                    }

                }
            });


        } else {

            onPermissionAndSettingIsNotReady(activity);
        }

    }

    @Override
    protected void onPermissionAndSettingIsReady(final FragmentActivity activity) {

        // A new scanner per run; it is stopped in its own finish callback before the result is
        // judged. isSuccess is not read, so only the returned list decides the outcome.
        final WlanScanner wlanScanner = new WlanScanner(activity);
        wlanScanner.setScanningFinishedCallback(new WlanScanner.IWlanScanningFinishedCallback() {
            @Override
            public void onScanningFinished(boolean isSuccess, List<ScanResult> scanResults) {

                wlanScanner.stopScan();

                checkResultAndFinishTask(activity, scanResults);


            }
        });
        wlanScanner.startScan();

    }

    @Override
    protected void onPermissionAndSettingIsNotReady(final FragmentActivity activity) {

        // Passing null makes the result 1.
        checkResultAndFinishTask(activity, null);
    }

    private void checkResultAndFinishTask(FragmentActivity activity, List<ScanResult> scanResults) {

        // Three networks found gives result 2; null or an empty list gives 1.
        if (scanResults != null && scanResults.size() > 0) {
            setDetectResult(2);
            finishTask(activity);
        } else {
            setDetectResult(1);
            finishTask(activity);
        }
    }

}
