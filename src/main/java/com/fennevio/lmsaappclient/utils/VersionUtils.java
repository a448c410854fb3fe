/*
 * Reports whether the device's Build.VERSION.SDK_INT is at least the given API level.
 */
package com.fennevio.lmsaappclient.utils;

import android.os.Build;

public class VersionUtils {
    public static boolean isSdkAtLeast(int apiLevel) {
        final int currentSdkVersion = Build.VERSION.SDK_INT;
        return currentSdkVersion >= apiLevel;
    }
}
