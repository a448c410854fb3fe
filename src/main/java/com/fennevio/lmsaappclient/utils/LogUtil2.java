/*
 * Writes messages at error level under one fixed tag; the public enabled flag silences every
 * method at once, and the two tagged variants give identical output, prefixing the caller's tag
 * and three dashes.
 */
package com.fennevio.lmsaappclient.utils;

import android.util.Log;

public class LogUtil2 {
    public static boolean enabled = true;
    private static final String LMSAAPPCLIENT_TAG = "Lmsaappclient_LogUtil";

    public static void logError(String message) {
        if (enabled) {
            Log.e(LMSAAPPCLIENT_TAG, message);
        }
    }

    public static void logMessage(String tag, String message) {
        if (enabled) {
            Log.e(LMSAAPPCLIENT_TAG, tag + "---" + message);
        }
    }

    public static void logErrorWithTag(String tag, String message) {
        if (enabled) {
            Log.e(LMSAAPPCLIENT_TAG, tag + "---" + message);
        }
    }
}
