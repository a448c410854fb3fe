/*
 * Checks the battery without asking the user. Instead of showing the dialog, the receiver's
 * callback handles the first battery broadcast on a new thread: it unregisters, turns the reading
 * into a result and finishes the task. Result 2 needs health good and a state of charging or full;
 * any other reading gives 1.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import androidx.fragment.app.FragmentActivity;

public class BatteryAutoTask extends BatteryTask {

    @Override
    public void executeTask(final FragmentActivity context) {
        // Set before registering, because registering for the sticky battery-changed broadcast
        // delivers the current state right away.
        mBatteryChangedReceiver.setIBatteryChangedCallback(new BatteryChangedReceiver.IBatteryChangedCallback() {
            @Override
            public void onChanged(final BatteryInfo batteryInfo) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Guarded by the registered flag, so a second call from another broadcast
                        // does nothing.
                        unRegisterBatteryReceiver(context);

                        setResultByBatteryInfo(batteryInfo);

                        finishTask(context);
                    }
                }).start();
            }
        });

        registerBatteryReceiver(context);
    }

    protected void setResultByBatteryInfo(BatteryInfo batteryInfo) {
        // Example: health good while discharging gives 1, and health overheat while charging also
        // gives 1.
        boolean isBatteryStatuGood = "good".equalsIgnoreCase(batteryInfo.getBatteryStatu());
        boolean isBatteryCharge = "charging".equalsIgnoreCase(batteryInfo.getBatteryChargeState())
                || "full".equalsIgnoreCase(batteryInfo.getBatteryChargeState());
        if (isBatteryStatuGood && isBatteryCharge) {
            setDetectResult(2);
        } else {
            setDetectResult(1);
        }
    }
}
