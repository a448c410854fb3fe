/*
 * Runs the Bluetooth check without user input. executeRealTask turns Bluetooth on, arms a
 * 30-second timeout that records failure, and starts a scan whose callbacks decide the result.
 * Finding a device or receiving the paired list records 2, while a finished scan records 1, and
 * every scanner callback except onStartScan cancels the timeout. completeTask is synchronized and
 * guarded by a flag, so only the first of these paths releases the scanner and finishes the task.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.util.LogUtil;

import java.util.List;

public class BluetoothAutoTask extends BluetoothTask {
    /**
     * Set once completeTask has run, so later callers return without releasing or finishing again.
     */
    private boolean isFinishTask = false;

    public boolean isFinishTask() {
        return isFinishTask;
    }

    public void setFinishTask(boolean finishTask) {
        isFinishTask = finishTask;
    }

    @Override
    public void executeTask(FragmentActivity context) {
        super.executeTask(context);
    }

    @Override
    public void executeRealTask(final FragmentActivity context) {

        LogUtil.e("wiki", "bluetooth auto task start");
        openBluetooth(context);

        // fails the task if no device is found within 30 seconds
        final Runnable mFinishRunnable = new Runnable() {
            @Override
            public void run() {
                setDetectResult(1);
                completeTask(context);
            }
        };

        // 30000 ms, posted before the scanner exists, so a scanner that never reports still ends
        // the task.
        mHandler.postDelayed(mFinishRunnable, 30000);

        mBluetoothScanner = new BluetoothScanner(context, new BluetoothDialog.BluetoothScanCallback() {
            @Override
            public void onStartScan() {
                mBluetoothAdapter.startDiscovery();
            }

            @Override
            public void onGetDeivice(String device) {
                LogUtil.e("wiki", "onGetDevice");
                setDetectResult(2);
                mHandler.removeCallbacks(mFinishRunnable);
                completeTask(context);
            }

            @Override
            public void onGetDeivicePaired(List<String> deviceList) {
                setDetectResult(2);
                mHandler.removeCallbacks(mFinishRunnable);
                completeTask(context);
                LogUtil.e("wiki", "onGetDevicePaired");

            }

            @Override
            public void onScanFinish() {
                setDetectResult(1);
                mHandler.removeCallbacks(mFinishRunnable);
                completeTask(context);
                LogUtil.e("wiki", "onScanFinish");
            }
        });
        mBluetoothScanner.startDiscovery();
    }

    /**
     * Synchronized so that two callers cannot both pass the flag check before it is set.
     */
    private synchronized void completeTask(final FragmentActivity context) {
        if (!isFinishTask()) {
            releaseBlueScanner();
            finishTask(context);
            setFinishTask(true);
        }
    }
}
