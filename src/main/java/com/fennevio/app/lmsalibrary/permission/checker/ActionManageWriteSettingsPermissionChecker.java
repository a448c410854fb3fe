/*
 * Reports and requests the system access to modify settings, which the platform grants per app
 * through a settings screen rather than the runtime permission dialog. checkPermissions returns
 * every name passed in when access is missing and an empty array otherwise; requestPermissions
 * opens the matching settings screen for this package.
 */
package com.fennevio.app.lmsalibrary.permission.checker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.fennevio.app.lmsalibrary.permission.IRequestPermissionsResultCallBack;

public class ActionManageWriteSettingsPermissionChecker implements IPermissionChecker{
    @Override
    public String[] checkPermissions(Context context, String[] permissions) {
        String[] unPermissions = new String[0];
        // SDK_INT above LOLLIPOP_MR1 means API 23 or later, where Settings.System.canWrite exists;
        // on older versions the array stays empty, so nothing is reported missing.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
            boolean permissionState = Settings.System.canWrite(context.getApplicationContext());
            if (!permissionState) {
                unPermissions = permissions;
            }
        }
        return unPermissions;
    }

    @Override
    public void requestPermissions(Context context, String[] permissions, IRequestPermissionsResultCallBack requestPermissionsResultCallBack) {
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
            Context _context = context.getApplicationContext();
            boolean permissionState = Settings.System.canWrite(_context);
            if (!permissionState) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + _context.getPackageName()));
                // FLAG_ACTIVITY_NEW_TASK is needed because the screen is started from the
                // application context, which is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _context.startActivity(intent);
            }
        }
    }
}
