/*
 * Sorts permission strings by the checker that handles them, then checks or requests each group.
 * The two settings-page actions go to their own checkers through permissionCheckerMap, and every
 * other string goes to PermissionChecker. The instance methods work on runtime permissions
 * directly: checkPermissions filters out granted ones, and requestPermissions passes the rest to a
 * headless RequestPermissionsFragment. That fragment is found by tag and reused across calls.
 */
package com.fennevio.app.lmsalibrary.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fennevio.app.lmsalibrary.permission.checker.ActionManageWriteSettingsPermissionChecker;
import com.fennevio.app.lmsalibrary.permission.checker.ActionUsageAccessSettingsPermissionChecker;
import com.fennevio.app.lmsalibrary.permission.checker.IPermissionChecker;
import com.fennevio.app.lmsalibrary.permission.checker.PermissionChecker;
import com.fennevio.app.lmsalibrary.permission.checker.PermissionCheckerContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionWrapper {
    /**
     * Maps each settings checker to the action strings it handles. The checkers serve as HashMap
     * keys here and in allocatePermissionChecker, so grouping depends on getChecker returning an
     * equal object on every call.
     */
    protected static final Map<IPermissionChecker,String[]> permissionCheckerMap = new HashMap<>();

    static{
        permissionCheckerMap.put(PermissionCheckerContainer.single().getChecker(ActionUsageAccessSettingsPermissionChecker.class),
                new String[]{Settings.ACTION_USAGE_ACCESS_SETTINGS});
        permissionCheckerMap.put(PermissionCheckerContainer.single().getChecker(ActionManageWriteSettingsPermissionChecker.class),
                new String[]{Settings.ACTION_MANAGE_WRITE_SETTINGS});
    }

    /**
     * Returns the permissions not yet granted, in input order and with duplicates kept. With only
     * CAMERA granted, [CAMERA, RECORD_AUDIO] returns [RECORD_AUDIO]. Empty input or all granted
     * gives an empty array, never null.
     */
    public String[] checkPermissions(Context activity, String[] permissions){
        synchronized (this){
            if (permissions.length == 0){
                return new String[0];
            }
            List<String> needCheckPermissions = null;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // The list is built lazily, so the all-granted path allocates only the empty
                    // result array.
                    if (needCheckPermissions == null) {
                        needCheckPermissions = new ArrayList<>();
                    }
                    needCheckPermissions.add(permission);
                }
            }
            return needCheckPermissions == null ? new String[0] : needCheckPermissions.toArray(new String[0]);
        }
    }

    public synchronized void requestPermissions(FragmentActivity fragmentActivity, String[] permissions,
                                                final IRequestPermissionsResultCallBack requestPermissionsResultCallBack){
        if (permissions.length == 0){
           return;
        }
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // A fragment already added under TAG is reused, so one activity holds at most one such
        // fragment added through this method.
        RequestPermissionsFragment requestPermissionsFragment = (RequestPermissionsFragment) fragmentManager.findFragmentByTag(RequestPermissionsFragment.TAG);
        if(requestPermissionsFragment == null) {
            requestPermissionsFragment = new RequestPermissionsFragment();
            requestPermissionsFragment.setPermissions(permissions, requestPermissionsResultCallBack);
            // The commit is asynchronous. The request is made later, when the fragment's onCreate
            // calls doRequestPermission with the permissions stored just above.
            fragmentManager.beginTransaction().add(requestPermissionsFragment, RequestPermissionsFragment.TAG).commit();
        }
        else{
            boolean isHidden = requestPermissionsFragment.isHidden();
            // This replaces the fragment's callback, so a caller that registered earlier gets no
            // later results from it.
            requestPermissionsFragment.setPermissions(permissions, requestPermissionsResultCallBack);
            // A hidden fragment is only shown, and its stored permissions wait for
            // doRequestPermission. A visible fragment requests at once.
            if (isHidden){
                fragmentManager.beginTransaction().show(requestPermissionsFragment).commit();
            }
            else{
                requestPermissionsFragment.doRequestPermission();
            }
        }
    }

    /**
     * Each group goes to its own checker along with the same callback. Groups are visited in
     * HashMap order, which is not fixed.
     */
    public static void requestPermissionsAndSettings(Context context, String[] permissions,
                                                     final IRequestPermissionsResultCallBack requestPermissionsResultCallBack) {
        Map<IPermissionChecker, List<String>> permissionMap = allocatePermissionChecker(permissions);
        if (permissionMap != null) {
            for (Map.Entry<IPermissionChecker, List<String>> entry : permissionMap.entrySet()) {
                entry.getKey().requestPermissions(context, entry.getValue().toArray(new String[0]), requestPermissionsResultCallBack);
            }
        }
    }

    /**
     * Merges what each checker reports as missing into one list without duplicates. If two groups
     * both return CAMERA, it appears once.
     */
    public static String[] checkPermissionsAndSettings(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        Map<IPermissionChecker, List<String>> permissionMap = allocatePermissionChecker(permissions);
        if (permissionMap != null) {
            for (Map.Entry<IPermissionChecker, List<String>> entry : permissionMap.entrySet()) {
                String[] strings = entry.getKey().checkPermissions(context, entry.getValue().toArray(new String[0]));
                for (String s1 : strings) {
                    if (!list.contains(s1)) {
                        list.add(s1);
                    }
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Groups permissions per checker, keeping input order within a group. For
     * [ACTION_USAGE_ACCESS_SETTINGS, CAMERA, CAMERA], the usage checker gets the first entry and
     * PermissionChecker gets [CAMERA, CAMERA]. The result is never null and is empty for empty
     * input.
     */
    protected static Map<IPermissionChecker, List<String>> allocatePermissionChecker(String[] permissions) {
        Map<IPermissionChecker, List<String>> permissionMap = new HashMap<>();
        Set<Map.Entry<IPermissionChecker, String[]>> entrySet = permissionCheckerMap.entrySet();

        for (String permission : permissions) {
            IPermissionChecker strcut = null;
            for (Map.Entry<IPermissionChecker, String[]> entry : entrySet) {
                String[] sets = entry.getValue();
                for (String s2 : sets) {
                    // Matching ignores case, so a lower-case copy of a settings action still
                    // reaches its settings checker.
                    if (s2.equalsIgnoreCase(permission)) {
                        strcut = entry.getKey();
                        // This exits only the inner loop. Later map entries are still scanned, and
                        // a later match would replace this one.
                        break;
                    }
                }
            }
            if (strcut == null){
                strcut = PermissionCheckerContainer.single().getChecker(PermissionChecker.class);
            }

            if (permissionMap.containsKey(strcut)){
                permissionMap.get(strcut).add(permission);
            }
            else{
                List<String> list = new ArrayList<>();
                list.add(permission);
                permissionMap.put(strcut, list);
            }
        }
        return permissionMap;
    }
}
