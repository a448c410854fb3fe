/*
 * Wraps android.util.Log so messages are written only while the static flag isDebug is true. Every
 * message goes under one fixed tag, and the caller's tag is prefixed as "tag---msg".
 */
package com.fennevio.app.lmsalibrary.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "Lmsaappclient_LogUtil";
    /**
     * Starts false, so nothing is logged until a caller sets it.
     */
    public static boolean isDebug;

    /**
     * Blocks instantiation, even through reflection, since every method is static.
     */
    private LogUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    /**
     * Debug messages are written at error level, as are those of the two-argument d below.
     */
    public static void d(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(TAG, tag + "---" + msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.e(TAG, tag + "---" + msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(TAG, tag + "---" + msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(TAG, tag + "---" + msg);
    }
}
