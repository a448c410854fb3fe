/*
 * Static device helpers: a double-click guard built on one shared timestamp, plus vibrator and
 * proximity-sensor checks whose answers HardwareSettings stores.
 */
package com.fennevio.lmsaappclient.hardwaredetection.support;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.fennevio.lmsaappclient.utils.LogUtil2;

public class DeviceSensorChecker {
    /**
     * Time of the last click accepted as a single click; it starts at 0, so the first call returns
     * false.
     */
    private static long lastClickTime;
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // Inside 800 ms the timestamp is left alone, so the window counts from the last accepted
        // click: calls at 1000, 1500 and 1900 give false, true, false, since 1900 - 1000 = 900.
        if (0 < timeD && timeD < 800)
        {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
    //震动
    public static boolean hasVibrator2(Context context){
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        boolean hasVibrator = vibrator.hasVibrator();
        return hasVibrator;
    }
    //距离感应器
    public static boolean hasDistanceSensor(Context context){
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor8= sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if(sensor8!=null){
            LogUtil2.logMessage("jdoe","distance sensor obj:"+sensor8.toString());
            return true;
        }else{
            return false;
        }
    }

}
