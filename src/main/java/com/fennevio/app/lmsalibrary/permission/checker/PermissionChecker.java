/*
 * Handles ordinary runtime permissions by passing checks straight to a PermissionWrapper and
 * choosing the request path by the kind of context it is given.
 */
package com.fennevio.app.lmsalibrary.permission.checker;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.permission.IRequestPermissionsResultCallBack;
import com.fennevio.app.lmsalibrary.permission.PermissionWrapper;
import com.fennevio.app.lmsalibrary.permission.RequestPermissionsActivity;

public class PermissionChecker implements IPermissionChecker{

    PermissionWrapper permissionWrapper = new PermissionWrapper();

    @Override
    public String[] checkPermissions(Context context, String[] permissions) {
        return permissionWrapper.checkPermissions(context, permissions);
    }

    @Override
    public void requestPermissions(Context context, String[] permissions, IRequestPermissionsResultCallBack requestPermissionsResultCallBack){
        // A FragmentActivity lets the wrapper request in place; any other context, such as a
        // service or the application, instead launches RequestPermissionsActivity, built from the
        // application context, to carry the names and the callback.
        if (FragmentActivity.class.isAssignableFrom(context.getClass())) {
            permissionWrapper.requestPermissions((FragmentActivity) context, permissions, requestPermissionsResultCallBack);
        }else{
            Intent intent = RequestPermissionsActivity.newIntent(context.getApplicationContext(), permissions, requestPermissionsResultCallBack);
            context.startActivity(intent);
        }
    }
}
