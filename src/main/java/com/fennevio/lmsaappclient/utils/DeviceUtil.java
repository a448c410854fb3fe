/*
 * Reads device facts for the client: model and release strings from Build, the sensor count
 * through SensorManager and the line number through TelephonyManager, the last two needing a
 * Context to reach the system services.
 */
package com.fennevio.lmsaappclient.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.List;

public class DeviceUtil {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("NewApi")
    public static String getSensorCount(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> senserList = sm.getSensorList(Sensor.TYPE_ALL);
        // Counts every sensor the device reports, whatever its type, and returns the count as a
        // decimal string.
        return "" + senserList.size();
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }
}
