/*
 * Lazily created singleton that maps each checker class to one shared instance, so callers choose
 * a permission flow by passing a class literal.
 */
package com.fennevio.app.lmsalibrary.permission.checker;

import java.util.HashMap;
import java.util.Map;

public class PermissionCheckerContainer {
    private static PermissionCheckerContainer mSingle;
    private static final Object singleLock = new Object();

    //返回一个单例
    public static PermissionCheckerContainer single() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from building two containers.
        if (mSingle == null) {
            synchronized (singleLock) {
                if (mSingle == null) {
                    mSingle = new PermissionCheckerContainer();
                }
            }
        }
        return mSingle;
    }

    private Map<Class<?>, IPermissionChecker> permissionCheckerMap;

    private PermissionCheckerContainer(){
        permissionCheckerMap = new HashMap<Class<?>, IPermissionChecker>();

        permissionCheckerMap.put(PermissionChecker.class, new PermissionChecker());
        permissionCheckerMap.put(ActionManageWriteSettingsPermissionChecker.class, new ActionManageWriteSettingsPermissionChecker());
        permissionCheckerMap.put(ActionUsageAccessSettingsPermissionChecker.class, new ActionUsageAccessSettingsPermissionChecker());

    }

    public IPermissionChecker getChecker(Class<?> checkerClass){
        // Any class not registered in the constructor yields null, so callers must handle a
        // missing checker.
        return permissionCheckerMap.keySet().contains(checkerClass) ? permissionCheckerMap.get(checkerClass) : null;
    }
}
