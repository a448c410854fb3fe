/*
 * Sets up process-wide state when the app starts. onCreate publishes the instance and its base
 * context in static fields, registers a receiver for battery-change broadcasts, registers a second
 * receiver for a custom action, and then starts AppInitManager. Each battery broadcast is turned
 * into readable strings and numbers in static fields that any code can read. A handler message
 * with what == 1 clears the app icon cache, marks app info as ready and loads videos.
 */
package com.fennevio.lmsaappclient;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.fennevio.lmsaappclient.utils.AppInfoUtils;
import com.fennevio.lmsaappclient.utils.AppInitManager;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.MediaUtil;

public class LmsaApplication extends Application {
    /**
     * Filled in only by BatteryReceiver. Until the first battery broadcast arrives, the numbers
     * are 0 and the strings are empty.
     */
    public static int batteryLevel;
    public static String batteryHealth = "";
    public static int batteryTemperature;
    public static LmsaApplication instance;
    public static String chargeSource = "";
    public static String batteryStatus = "";
    public static String batteryTechnology = "";
    public static String batteryVoltage = "";
    //应用信息是否加载完成
    public static boolean appInfoReady = false;
    BatteryReceiver batteryReceiver;
    SmsSendReceiver smsReceiver;
    /**
     * A Handler made without a Looper uses the constructing thread's looper. Here that is the main
     * thread, because the Application object is created on it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                // After this case's work, control falls through to default, which just returns.
                // Every other message code is ignored.
                case 1:
                    LogUtil2.logErrorWithTag("LmsaApplication", "GET_ALL_APP_INFO");
                    AppInfoUtils.clearIconCache();

                    LmsaApplication.this.setAppInfoReady(true);
                    MediaUtil.loadVideos();
                default:
                    return;
            }
        }
    };

    public static Context appContext;

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppContext() {
        return LmsaApplication.appContext;
    }

    public void setAppInfoReady(boolean isAppInfoReady) {
        LmsaApplication.appInfoReady = isAppInfoReady;

    }

    public void onCreate() {
        super.onCreate();
        Log.i("fileService", "LmsaApplication:onCreate");
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

        // Both statics are set before AppInitManager.init, so code it starts can already read
        // them.
        LmsaApplication.instance = this;
        LmsaApplication.appContext = getBaseContext();

        batteryReceiver = new BatteryReceiver();
        smsReceiver = new SmsSendReceiver();

        // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
        // right after registering, not just on the next change.
        registerReceiver(batteryReceiver, createBatteryFilter());
        registerReceiver(smsReceiver, new IntentFilter("LMSA_SMS_SEND_ACTION"));

        AppInitManager.getInstance().init(getApplicationContext());


    }


    /**
     * The platform does not call onTerminate on real devices, so in practice both receivers stay
     * registered for the life of the process.
     */
    public void onTerminate() {
        super.onTerminate();
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(smsReceiver);
    }

    private IntentFilter createBatteryFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        return intentFilter;
    }

    public class BatteryReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.BATTERY_CHANGED")) {
                // A missing voltage extra defaults to -1, which is stored as "-1mV".
                int voltage = intent.getIntExtra("voltage", -1);
                int health = intent.getIntExtra("health", -1);
                LmsaApplication.batteryLevel = intent.getIntExtra("level", -1);
                int status = intent.getIntExtra("status", 0);
                boolean present = intent.getBooleanExtra("present", false);
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 0);
                int plugged = intent.getIntExtra("plugged", 0);
                int temperature = intent.getIntExtra("temperature", 0);
                String technology = intent.getStringExtra("technology");

                String status_str = "unknown";

                LmsaApplication.batteryTechnology = technology;
                LmsaApplication.batteryVoltage = voltage + "mV";
                // The codes are BatteryManager's status constants, 1 through 5. Any other value,
                // including the default of 0, stays "unknown".
                switch (status) {
                    case 1:
                        status_str = "unknown";
                        break;
                    case 2:
                        status_str = "charging";
                        break;
                    case 3:
                        status_str = "discharging";
                        break;
                    case 4:
                        status_str = "not charging";
                        break;
                    case 5:
                        status_str = "full";
                        break;
                }
                LmsaApplication.batteryStatus = status_str;

                String health_str = "unknown";
                // The codes are BatteryManager's health constants. 5 is over-voltage, here labeled
                // "voltage". 7 (cold) and other codes fall through to "unknown".
                switch (health) {
                    case 1:
                        health_str = "unknown";
                        break;
                    case 2:
                        health_str = "good";
                        break;
                    case 3:
                        health_str = "overheat";
                        break;
                    case 4:
                        health_str = "dead";
                        break;
                    case 5:
                        health_str = "voltage";
                        break;
                    case 6:
                        health_str = "unspecified failure";
                        break;
                }
                LmsaApplication.batteryHealth = health_str;
                // The value is stored as received, in tenths of a degree Celsius. For example, 305
                // means 30.5 °C.
                LmsaApplication.batteryTemperature = temperature;
                String plugged_str = "not inserted";
                // 1 is AC and 2 is USB. Other values, such as 0 (unplugged) or 4 (wireless), all
                // report "not inserted".
                switch (plugged) {
                    case 1:
                        plugged_str = "Insert the AC";
                        break;
                    case 2:
                        plugged_str = "Insert the USB";
                        break;
                }
                LmsaApplication.chargeSource = plugged_str;
            }
        }
    }

    public class SmsSendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

}
