/*
 * Reads and writes two private SharedPreferences files. One holds three screen-record integers
 * (resolution, direction, sound), each with its own default when unset. The other holds a flag
 * saying hardware properties were recorded, plus three booleans for the vibrator, proximity sensor
 * and gravity sensor. saveHardwareProperties sets the flag and then fills the three booleans, each
 * write committed through its own editor.
 */
package com.fennevio.lmsaappclient.hardwaredetection.support;

import android.content.Context;
import android.content.SharedPreferences;

public class HardwareSettings {
    /**
     * Twelve item keys in a fixed order.
     */
    public static final String[] detectItemKeys = {
            "Hw_Speaker",
            "Hw_Headset",
            "Hw_Microphone",
            "Hw_Vibration",
            "Hw_Rear_Camera",
            "Hw_Front_Camera",
            "Hw_Display",
            "Hw_Touch_Screen",
            "Hw_Battery",
            "Hw_Distance_Sensor",
            "Hw_Gravity_Sensor",
            "Hw_Wlan",
    };

    /**
     * Returns 3 until setResolution has stored a value.
     */
    public static int getResolution(Context ctx) {
        SharedPreferences sp2 = ctx.getSharedPreferences("LMSA_SCREEN_RECORD_RESOLUTION", Context.MODE_PRIVATE);
        return sp2.getInt("RESOLUTION", 3);
    }

    public static void setResolution(Context ctx, int res) {
        SharedPreferences sp2 = ctx.getSharedPreferences("LMSA_SCREEN_RECORD_RESOLUTION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp2.edit();    //获取编辑器
        editor2.putInt("RESOLUTION", res);
        // commit writes to storage before returning, unlike apply.
        editor2.commit();

    }

    /**
     * All three screen-record values share the "LMSA_SCREEN_RECORD_RESOLUTION" file, each under
     * its own key.
     */
    public static int getDirection(Context ctx) {
        SharedPreferences sp2 = ctx.getSharedPreferences("LMSA_SCREEN_RECORD_RESOLUTION", Context.MODE_PRIVATE);
        // Default 2 when nothing is stored.
        return sp2.getInt("DIRECTION", 2);
    }

    public static void setDirection(Context ctx, int res) {
        SharedPreferences sp2 = ctx.getSharedPreferences("LMSA_SCREEN_RECORD_RESOLUTION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp2.edit();    //获取编辑器
        editor2.putInt("DIRECTION", res);
        editor2.commit();
    }

    public static int getSound(Context ctx) {
        SharedPreferences sp2 = ctx.getSharedPreferences("LMSA_SCREEN_RECORD_RESOLUTION", Context.MODE_PRIVATE);
        // Default 1 when nothing is stored.
        return sp2.getInt("SOUND", 1);
    }

    public static void setSound(Context ctx, int res) {
        SharedPreferences sp2 = ctx.getSharedPreferences("LMSA_SCREEN_RECORD_RESOLUTION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp2.edit();    //获取编辑器
        editor2.putInt("SOUND", res);
        editor2.commit();
    }

    public static boolean isHardwarePropertiesSet(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("SET_DEVICE_HARD_WARE_PROPERTIES", Context.MODE_PRIVATE);
        // False until saveHardwareProperties has committed the flag.
        return sp.getBoolean("is_set_hardware_properties", false);
    }

    public static void saveHardwareProperties(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("SET_DEVICE_HARD_WARE_PROPERTIES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp.edit();    //获取编辑器
        editor2.putBoolean("is_set_hardware_properties", true);    //存入boolean类型数据
        editor2.commit();
        // The flag is committed first; the three property writes then follow, each opening and
        // committing its own editor.
        saveDistanceProperty(ctx);
        saveGravityProperty(ctx);
        saveVibrationProperty(ctx);
    }

    public static void saveVibrationProperty(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("SET_DEVICE_HARD_WARE_PROPERTIES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp.edit();    //获取编辑器
        //存入boolean类型数据
        editor2.putBoolean("hardware_properties_vibration", DeviceSensorChecker.hasVibrator2(ctx));
        editor2.commit();
    }

    public static void saveDistanceProperty(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("SET_DEVICE_HARD_WARE_PROPERTIES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp.edit();    //获取编辑器
        //存入boolean类型数据
        editor2.putBoolean("hardware_properties_distance",DeviceSensorChecker.hasDistanceSensor(ctx));
        editor2.commit();

    }
    public static void saveGravityProperty(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("SET_DEVICE_HARD_WARE_PROPERTIES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp.edit();    //获取编辑器
        //存入boolean类型数据
        editor2.putBoolean("hardware_properties_gravity",true);
        editor2.commit();

    }
}
