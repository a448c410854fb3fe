/*
 * Provides a UI-less fragment that makes the actual permission request for PermissionWrapper.
 * setPermissions stores the pending permissions and the callback. doRequestPermission sends the
 * request once and clears the pending list, so its calls from onCreate, onResume and
 * PermissionWrapper do not repeat it. A result first goes to the callback; then, for the first
 * denied permission that needs no rationale, a dialog offers the app's settings page.
 */
package com.fennevio.app.lmsalibrary.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

public class RequestPermissionsFragment extends Fragment {
    /**
     * PermissionWrapper finds an existing fragment by this tag.
     */
    public static String TAG = "com.fennevio.app.lmsalibrary.permission.RequestPermissionsFragment";
    private final int PERMISSIONS_REQUEST_CODE = 10;
    private IRequestPermissionsResultCallBack mIRequestPermissionsResultCallBack;
    private String[] mLackPermissions = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doRequestPermission();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming sends any permissions stored while the fragment was hidden or not yet resumed.
        doRequestPermission();
    }

    public void doRequestPermission(){
        if (mLackPermissions != null && mLackPermissions.length > 0) {
            requestPermissions(mLackPermissions, PERMISSIONS_REQUEST_CODE);
            // The list is cleared right after the request, so the onResume that follows the system
            // dialog does not ask again.
            mLackPermissions = null;
        }
    }

    public void setPermissions(String[] permissions, IRequestPermissionsResultCallBack requestPermissionsResultCallBack){
        // Only the latest callback is kept, and it stays set after results arrive, so later
        // requests report to it too.
        mIRequestPermissionsResultCallBack = requestPermissionsResultCallBack;
        mLackPermissions = permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback runs before any dialog appears, so it sees the raw result whatever the user
        // picks in that dialog.
        if (mIRequestPermissionsResultCallBack != null && PERMISSIONS_REQUEST_CODE == requestCode){
            mIRequestPermissionsResultCallBack.onRequestPermissionsResult(permissions, grantResults);
        }

        for (int i = 0; i < permissions.length; i++) {
            if (PackageManager.PERMISSION_DENIED == grantResults[i]){
                boolean isNeverAsk = false;
                // No rationale after a denial is read as "never ask again", which only the
                // settings page can reverse.
                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    isNeverAsk = true;
                }
                if (isNeverAsk) {
                    new androidx.appcompat.app.AlertDialog
                            .Builder(getActivity())
                            .setCancelable(false)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("Set", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .show();
                    // At most one dialog is shown per result, for the first such permission.
                    break;
                }
            }
        }
    }
}
