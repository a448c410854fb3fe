/*
 * Contract shared by the checkers: checkPermissions returns the names still missing, possibly an
 * empty array, and requestPermissions starts the flow that obtains them.
 */
package com.fennevio.app.lmsalibrary.permission.checker;

import android.content.Context;

import com.fennevio.app.lmsalibrary.permission.IRequestPermissionsResultCallBack;

public interface IPermissionChecker {

    /**
     * 检查多项权限
     */
    String[] checkPermissions(Context context, String[] permissions);

    /**
     * 请求权限
     */
    void requestPermissions(Context context, String[] permissions, IRequestPermissionsResultCallBack requestPermissionsResultCallBack);
}
