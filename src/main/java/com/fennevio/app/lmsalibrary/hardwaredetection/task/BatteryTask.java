/*
 * Runs a battery check in which the user judges the reading. executeTask shows a non-cancelable
 * dialog that the battery receiver keeps filling with live values, then registers that receiver on
 * the application context for battery-changed broadcasts. The receiver turns each broadcast's
 * extras into readable strings, keeps them in its own fields and hands a fresh BatteryInfo
 * snapshot to whichever callback is set. Yes records result 2 and close finishes with no result,
 * while No opens a second dialog that either records 1 or calls startTask again; each of these
 * paths unregisters the receiver first.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;

public class BatteryTask extends HwBaseTask {
    /**
     * One receiver per task, reused across registrations; executeTask, here or in a subclass, sets
     * its callback before registering it.
     */
    protected BatteryChangedReceiver mBatteryChangedReceiver = new BatteryChangedReceiver();
    /**
     * Read and written only inside the two synchronized methods below, which use it to keep
     * registration and unregistration paired.
     */
    protected boolean mBatteryChangedReceiverRegistered;

    public BatteryTask() {
        super("Battery");
    }

    /**
     * Shown after the user reports a problem; by this point onNo has already unregistered the
     * receiver.
     */
    protected void detectAgainConfirm(final FragmentActivity context) {
        YesNoDialog yesNoDialog = new YesNoDialog(context, "Battery Inspection:", "You may have a problem with your battery. Please go to the maintenance station for further inspection and maintenance.");
        // Context.getColor(int) exists only from API 23 on, so older devices use the Resources
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            yesNoDialog.setTipTitleTextColor(context.getColor(R.color.color_ff4081));
        } else {
            yesNoDialog.setTipTitleTextColor(context.getResources().getColor(R.color.color_ff4081));
        }
        yesNoDialog.setNoBtnText("Close");
        yesNoDialog.setYesBtnText("Check Again");
        yesNoDialog.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onClose() {
                // Closing this dialog leaves the result untouched.
                finishTask(context);
            }

            @Override
            public void onYes() {
                // Check Again hands off to startTask from the base class; the registered flag is
                // already false, so a later registerBatteryReceiver call goes through.
                startTask(context);
            }

            @Override
            public void onNo() {
                // The button labeled Close is the No button and records failure, unlike onClose,
                // which records nothing.
                setDetectResult(1);
                finishTask(context);
            }
        });
        yesNoDialog.show();
    }

    @Override
    public void executeTask(final FragmentActivity context) {
        // Every callback of this dialog unregisters the receiver before finishing or asking again,
        // so the receiver does not outlive the dialog through these paths.
        BatteryDialog batteryDialog = new BatteryDialog(context, new BatteryDialog.IEventCallback() {
            @Override
            public void onClose() {
                unRegisterBatteryReceiver(context);
                finishTask(context);
            }

            @Override
            public void onYes() {
                unRegisterBatteryReceiver(context);
                // Result 2 here rests on the user's Yes, not on the values read.
                setDetectResult(2);
                finishTask(context);
            }

            @Override
            public void onNo() {
                // No result is set here; the confirm dialog decides between 1 and a recheck.
                // Unregistered, so a recheck registers anew and gets the sticky state at once.
                unRegisterBatteryReceiver(context);
                detectAgainConfirm(context);
            }
        });
        // The dialog is made the callback and shown before registering; show runs onCreate, so the
        // views exist by the time the first broadcast is handled.
        mBatteryChangedReceiver.setIBatteryChangedCallback(batteryDialog);
        batteryDialog.show();

        // Registering for the sticky battery-changed action delivers the latest state at once, so
        // the dialog fills without waiting for a change.
        registerBatteryReceiver(context);
    }

    /**
     * Calls after the first do nothing until unRegisterBatteryReceiver clears the flag; it is
     * synchronized together with unRegisterBatteryReceiver, which BatteryAutoTask calls from a
     * worker thread.
     */
    protected synchronized void registerBatteryReceiver(final FragmentActivity context) {
        if (mBatteryChangedReceiverRegistered) {
            return;
        }

        mBatteryChangedReceiverRegistered = true;
        // Register and unregister both use the application context, since a receiver must be
        // unregistered on the context it was registered with; the filter is an anonymous subclass
        // whose initializer adds the single action.
        context.getApplicationContext().registerReceiver(mBatteryChangedReceiver, new IntentFilter() {
            {
                //receiver Battery change information
                this.addAction(Intent.ACTION_BATTERY_CHANGED);
            }
        });
    }

    /**
     * The flag check keeps unregisterReceiver from running on a receiver that is not registered,
     * which Android rejects with IllegalArgumentException, so repeated calls do nothing.
     */
    protected synchronized void unRegisterBatteryReceiver(final FragmentActivity context) {
        if (mBatteryChangedReceiverRegistered) {
            mBatteryChangedReceiverRegistered = false;
            context.getApplicationContext().unregisterReceiver(mBatteryChangedReceiver);
        }
    }

    /**
     * Non-cancelable dialog that shows the latest battery reading and turns its three controls
     * into IEventCallback calls; it also serves as the receiver's callback.
     */
    protected static class BatteryDialog extends BaseDialog implements View.OnClickListener, BatteryChangedReceiver.IBatteryChangedCallback {
        ImageView hw_prepare_dialog_close;
        TextView hw_prepare_vibrate_dialog_no;
        TextView hw_prepare_vibrate_dialog_yes;
        TextView tv_battery_statu;
        TextView tv_battery_temperature;
        TextView tv_battery_power_supply;
        TextView tv_battery_capacity;
        TextView tv_battery_charge_state;
        TextView tv_battery_type;
        TextView tv_battery_voltage;

        LinearLayout ll_battery_info;
        TextView tv_battery_work_proper_tip;

        private IEventCallback mIEventCallback = null;
        private Context mContext;

        public BatteryDialog(Context context, IEventCallback iEventCallback) {
            super(context, R.style.transparent_mask_dialog);
            mContext = context;
            mIEventCallback = iEventCallback;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_hw_prepare_battery);

            // Back presses and outside touches are ignored, so the dialog ends only through its
            // controls, each of which reports to the callback.
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            hw_prepare_dialog_close = (ImageView) findViewById(R.id.hw_prepare_dialog_close);
            hw_prepare_vibrate_dialog_no = (TextView) findViewById(R.id.hw_prepare_vibrate_dialog_no);
            hw_prepare_vibrate_dialog_yes = (TextView) findViewById(R.id.hw_prepare_vibrate_dialog_yes);

            tv_battery_statu = (TextView) findViewById(R.id.tv_battery_statu);
            tv_battery_temperature = (TextView) findViewById(R.id.tv_battery_temperature);
            tv_battery_power_supply = (TextView) findViewById(R.id.tv_battery_power_supply);

            tv_battery_charge_state = (TextView) findViewById(R.id.tv_battery_charge_state);
            tv_battery_type = (TextView) findViewById(R.id.tv_battery_type);
            tv_battery_voltage = (TextView) findViewById(R.id.tv_battery_voltage);
            tv_battery_capacity = (TextView) findViewById(R.id.tv_battery_capacity);

            ll_battery_info = (LinearLayout) findViewById(R.id.ll_battery_info);
            tv_battery_work_proper_tip = (TextView) findViewById(R.id.tv_battery_work_proper_tip);
            hw_prepare_dialog_close.setOnClickListener(this);
            hw_prepare_vibrate_dialog_yes.setOnClickListener(this);
            hw_prepare_vibrate_dialog_no.setOnClickListener(this);

            adapterLandScapeUI();
        }

        /**
         * Resizes the close icon to 25 dp with 25 dp top and right margins, and gives the info
         * block and the tip a 15 dp left margin, each value passed through ScreenUtils.dip2px.
         * Each change is posted to its view's queue, so it runs after onCreate returns. The casts
         * need the close icon and the tip to sit in a RelativeLayout and the info block in a
         * LinearLayout.
         */
        public void adapterLandScapeUI() {
            hw_prepare_dialog_close.post(new Runnable() {
                @Override
                public void run() {
                    final RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) hw_prepare_dialog_close.getLayoutParams();
                    layoutParams.width=ScreenUtils.dip2px(BatteryDialog.this.getContext(),25);
                    layoutParams.height=ScreenUtils.dip2px(BatteryDialog.this.getContext(),25);
                    layoutParams.topMargin = ScreenUtils.dip2px(BatteryDialog.this.getContext(),25);
                    layoutParams.rightMargin = ScreenUtils.dip2px(BatteryDialog.this.getContext(),25);
                    hw_prepare_dialog_close.setLayoutParams(layoutParams);
                }
            });

            ll_battery_info.post(new Runnable() {
                @Override
                public void run() {
                    final LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) ll_battery_info.getLayoutParams();
                    layoutParams.leftMargin = ScreenUtils.dip2px(BatteryDialog.this.getContext(),15);
                    ll_battery_info.setLayoutParams(layoutParams);
                }
            });

            tv_battery_work_proper_tip.post(new Runnable() {
                @Override
                public void run() {
                    final RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) tv_battery_work_proper_tip.getLayoutParams();
                    layoutParams.leftMargin = ScreenUtils.dip2px(BatteryDialog.this.getContext(),15);
                    tv_battery_work_proper_tip.setLayoutParams(layoutParams);
                }
            });

        }

        /**
         * Close tolerates a dialog that is already hidden, while yes and no dismiss directly; in
         * every branch the callback runs after the dismiss.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.hw_prepare_dialog_close) {
                if (isShowing()) {
                    dismiss();
                }
                if (mIEventCallback != null) {
                    mIEventCallback.onClose();
                }
            } else if (id == R.id.hw_prepare_vibrate_dialog_yes) {
                dismiss();
                if (mIEventCallback != null) {
                    mIEventCallback.onYes();
                }
            } else if (id == R.id.hw_prepare_vibrate_dialog_no) {
                dismiss();
                if (mIEventCallback != null) {
                    mIEventCallback.onNo();
                }
            }
        }

        @Override
        public void onChanged(BatteryInfo batteryInfo) {
            // Broadcasts that arrive after the dismiss but before unregistering are ignored. This
            // runs on the main thread because the receiver is registered without a Handler, so the
            // TextViews are set directly.
            if (isShowing()) {
                tv_battery_statu.setText(batteryInfo.getBatteryStatu());
                // Example: a stored 32 shows as 32°C/89°F.
                tv_battery_temperature.setText(batteryInfo.getBatteryTemperature() + "°C/" + batteryInfo.getBatteryFahrenheitTemperature() + "°F");
                tv_battery_power_supply.setText(batteryInfo.getBatteryPowerSupply());

                // The level is shown as received, so a level of 85 reads as 85%.
                tv_battery_capacity.setText(batteryInfo.getBatteryLevel() + "%");
                tv_battery_charge_state.setText(batteryInfo.getBatteryChargeState());
                tv_battery_type.setText(batteryInfo.getBatteryType());
                tv_battery_voltage.setText(batteryInfo.getBatteryVoltage());
            }
        }

        public interface IEventCallback {
            void onClose();

            void onYes();

            void onNo();
        }
    }

    /**
     * Keeps the last decoded values in fields across broadcasts and builds a new BatteryInfo from
     * them on every onReceive.
     */
    protected static class BatteryChangedReceiver extends BroadcastReceiver {
        /**
         * Null until set; with no callback, a broadcast is still decoded but not reported.
         */
        private IBatteryChangedCallback mIBatteryChangedCallback;

        /**
         * battery capacity level, taken directly from the level extra
         */
        private int mBatteryLevel = 0;
        /**
         * Battery Type Li-ion
         */
        private String mBatteryType = "";
        /**
         * current voltage
         */
        private String mBatteryVoltage = "";
        /**
         * Charge State :charging,discharging,unknown,not charging,full
         */
        private String mBatteryChargeState = "";
        /**
         * Statu:good,overheat,dead,voltage,unspecified failure,unknown
         */
        private String mBatteryStatu = "";
        /**
         * 电池的当前温度
         */
        private int mBatteryTemperature;

        /**
         * 华氏度
         */
        private int mBatteryFahrenheitTemperature;
        /**
         * 充电电源
         */
        private String mBatteryPowerSupply = "";

        public IBatteryChangedCallback getIBatteryChangedCallback() {
            return mIBatteryChangedCallback;
        }

        public void setIBatteryChangedCallback(IBatteryChangedCallback iBatteryChangedCallback) {
            mIBatteryChangedCallback = iBatteryChangedCallback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the battery-changed action is decoded, but the snapshot below is built and sent
            // for any action, using the stored values.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                int level, status, health, temperature, scale, plugged;
                boolean present;
                // Voltage is read in millivolts and kept as text, so 4200 becomes 4200mV; a
                // missing extra gives -1mV.
                String voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) + "mV";
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                // The -1 default appears only when the extra is missing.
                mBatteryLevel = level;
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                String batteryType = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                mBatteryType = batteryType;
                mBatteryVoltage = voltage;
                String batteryChargeState = "unknown";
                // Any status code outside the five listed leaves unknown in place.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        batteryChargeState = "unknown";
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        batteryChargeState = "charging";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        batteryChargeState = "discharging";
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        batteryChargeState = "not charging";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        batteryChargeState = "full";
                        break;
                }
                mBatteryChargeState = batteryChargeState;
                String statu = "unknown";
                // Health codes that are not listed, such as cold, also read as unknown;
                // over-voltage is shortened to voltage.
                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        statu = "unknown";
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        statu = "good";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        statu = "overheat";
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        statu = "dead";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        statu = "voltage";
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        statu = "unspecified failure";
                        break;
                }
                mBatteryStatu = statu;

                // The extra is in tenths of a degree Celsius, and integer division drops the
                // fraction: 325 becomes 32 and -15 becomes -1.
                mBatteryTemperature = temperature / 10;

                String batteryPowerSupply = "not inserted";
                // Only AC and USB are named; zero, which means unplugged, and other sources such
                // as wireless all read as not inserted.
                switch (plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        batteryPowerSupply = "Insert the AC";
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        batteryPowerSupply = "Insert the USB";
                        break;
                }
                mBatteryPowerSupply = batteryPowerSupply;
            }

            // Derived from the already truncated Celsius value and truncated again: 32 gives 89.6,
            // stored as 89.
            mBatteryFahrenheitTemperature = (int) (mBatteryTemperature * 1.8 + 32);

            // A new object per broadcast, so the callback gets its own snapshot rather than the
            // receiver's live fields.
            BatteryInfo batteryInfo = new BatteryInfo();
            batteryInfo.setBatteryStatu(mBatteryStatu);
            batteryInfo.setBatteryTemperature(mBatteryTemperature);
            batteryInfo.setBatteryFahrenheitTemperature(mBatteryFahrenheitTemperature);
            batteryInfo.setBatteryPowerSupply(mBatteryPowerSupply);
            batteryInfo.setBatteryLevel(mBatteryLevel);
            batteryInfo.setBatteryChargeState(mBatteryChargeState);
            batteryInfo.setBatteryType(mBatteryType);
            batteryInfo.setBatteryVoltage(mBatteryVoltage);

            if (mIBatteryChangedCallback != null) {
                mIBatteryChangedCallback.onChanged(batteryInfo);
            }
        }

        public interface IBatteryChangedCallback {
            public void onChanged(BatteryInfo batteryInfo);
        }
    }

    /**
     * Plain value holder passed from the receiver to callbacks, with no conversion of its own.
     */
    protected static class BatteryInfo {
        /**
         * battery capacity level, taken directly from the level extra
         */
        private int mBatteryLevel = 0;
        /**
         * Battery Type Li-ion
         */
        private String mBatteryType = "";
        /**
         * current voltage
         */
        private String mBatteryVoltage = "";
        /**
         * Charge State :charging,discharging,unknown,not charging,full
         */
        private String mBatteryChargeState = "";
        /**
         * Statu:good,overheat,dead,voltage,unspecified failure,unknown
         */
        private String mBatteryStatu = "";
        /**
         * Whole degrees Celsius, as set by the receiver.
         */
        private int mBatteryTemperature;

        /**
         * 华氏度
         */
        private int mBatteryFahrenheitTemperature;

        private String mBatteryPowerSupply = "";

        public int getBatteryLevel() {
            return mBatteryLevel;
        }

        public void setBatteryLevel(int batteryLevel) {
            mBatteryLevel = batteryLevel;
        }

        public String getBatteryType() {
            return mBatteryType;
        }

        public void setBatteryType(String batteryType) {
            mBatteryType = batteryType;
        }

        public String getBatteryVoltage() {
            return mBatteryVoltage;
        }

        public void setBatteryVoltage(String batteryVoltage) {
            mBatteryVoltage = batteryVoltage;
        }

        public String getBatteryChargeState() {
            return mBatteryChargeState;
        }

        public void setBatteryChargeState(String batteryChargeState) {
            mBatteryChargeState = batteryChargeState;
        }

        public String getBatteryStatu() {
            return mBatteryStatu;
        }

        public void setBatteryStatu(String batteryStatu) {
            mBatteryStatu = batteryStatu;
        }

        public int getBatteryTemperature() {
            return mBatteryTemperature;
        }

        public void setBatteryTemperature(int batteryTemperature) {
            mBatteryTemperature = batteryTemperature;
        }

        public int getBatteryFahrenheitTemperature() {
            return mBatteryFahrenheitTemperature;
        }

        public void setBatteryFahrenheitTemperature(int batteryFahrenheitTemperature) {
            mBatteryFahrenheitTemperature = batteryFahrenheitTemperature;
        }

        public String getBatteryPowerSupply() {
            return mBatteryPowerSupply;
        }

        public void setBatteryPowerSupply(String batteryPowerSupply) {
            mBatteryPowerSupply = batteryPowerSupply;
        }
    }
}
