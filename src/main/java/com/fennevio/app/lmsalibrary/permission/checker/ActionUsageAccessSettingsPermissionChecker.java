/*
 * Checks and requests usage-stats access through the app-ops service instead of the runtime
 * permission system. checkPermissions asks AppOpsManager for the usage-stats op of this app's uid
 * and package and, unless the mode is MODE_ALLOWED, returns the whole input array as missing.
 * requestPermissions repeats the same query and, when access is not allowed, opens the system
 * usage-access settings list.
 */
package com.fennevio.app.lmsalibrary.permission.checker;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.fennevio.app.lmsalibrary.permission.IRequestPermissionsResultCallBack;

public class ActionUsageAccessSettingsPermissionChecker implements IPermissionChecker {

    @Override
    public String[] checkPermissions(Context context, String[] permissions) {
        String[] unPermissions = new String[0];
        // Below API 21 no check is made and an empty array is returned.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP ) {
            boolean permissionState = true;
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(),context.getPackageName());
            // Only MODE_ALLOWED counts as granted; MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all
            // make the input array come back as missing.
            permissionState = (mode == AppOpsManager.MODE_ALLOWED);
            if (!permissionState) {
                unPermissions = permissions;
            }
        }
        return unPermissions;
    }

    @Override
    public void requestPermissions(Context context, String[] permissions, IRequestPermissionsResultCallBack requestPermissionsResultCallBack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean permissionState = true;
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.getPackageName());
            permissionState = (mode == AppOpsManager.MODE_ALLOWED);
            if (!permissionState) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK lets the screen open from a context that is not an
                // activity; the intent names no package, so the user picks the app in the list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
