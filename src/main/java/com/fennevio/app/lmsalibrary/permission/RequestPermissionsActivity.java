/*
 * Asks for runtime permissions from a separate activity started through newIntent and reports the
 * outcome to a callback. The callback cannot travel in an Intent, so it is parked in
 * GlobalObjectContainer under a random key, and onCreate takes it back by that key.
 * callCallbackMethodAndFinishSelf delivers it at most once and then clears it. Below API 23
 * everything is reported granted without asking. A denied permission that needs no rationale
 * triggers a dialog leading to the app's settings page.
 */
package com.fennevio.app.lmsalibrary.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;
import com.fennevio.app.lmsalibrary.util.StringUtil;

import java.util.UUID;

public class RequestPermissionsActivity extends AppCompatActivity {
    private final static String EXTRA_DATA_KEY_PERMISSIONS= "com.fennevio.app.lmsalibrary.permission_EXTRA_DATA_KEY_PERMISSIONS";
    private final static String EXTRA_DATA_KEY_PERMISSIONS_GRANT_RESULTS= "com.fennevio.app.lmsalibrary.permission_EXTRA_DATA_KEY_PERMISSIONS_GRANT_RESULTS";
    private final static String EXTRA_DATA_KEY_PERMISSIONS_RESULT_CALLBACK_KEY= "com.fennevio.app.lmsalibrary.permission_EXTRA_DATA_KEY_PERMISSION_RESULT_CALLBACK_KEY";
    private String[] mPermissions = null;
    private IRequestPermissionsResultCallBack mRequestPermissionsResultCallBack = null;
    // While the never-ask dialog shows, the activity stays; its buttons finish it.
    private boolean mSetDialogShowing = false;

    public static Intent newIntent(Context context, String[] permissions, IRequestPermissionsResultCallBack requestPermissionsResultCallBack){
        Intent intent = new Intent(context, RequestPermissionsActivity.class);
        // NEW_TASK lets a Context that is not an activity start this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DATA_KEY_PERMISSIONS, permissions);

        if (requestPermissionsResultCallBack != null){
            // Only the key goes into the extras. With a null callback no key is stored, and the
            // result goes nowhere.
            String callbackKey = UUID.randomUUID().toString();
            GlobalObjectContainer.getInstance().register(callbackKey, requestPermissionsResultCallBack);
            intent.putExtra(EXTRA_DATA_KEY_PERMISSIONS_RESULT_CALLBACK_KEY, callbackKey);
        }
        return intent;
    }

    private static final int PERMISSION_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be requested before any content is added. None is set here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (savedInstanceState != null) {
            loadSavedInstanceState(savedInstanceState);
        }
        else {
            loadRequestIntent(getIntent());
        }

        // Without a permission array, from either the intent or saved state, the activity finishes
        // with empty arrays.
        if (mPermissions == null){
            callCallbackMethodAndFinishSelf(new String[0], new int[0]);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(mPermissions, PERMISSION_REQUEST_CODE); // 申请权限
        } else {
            // Before API 23 permissions are granted at install time, so every entry is reported as
            // PERMISSION_GRANTED.
            int[] grantResults = new int[mPermissions.length];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            callCallbackMethodAndFinishSelf(mPermissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void loadSavedInstanceState(Bundle bundle){
        String[] permissionsExtra = bundle.getStringArray(EXTRA_DATA_KEY_PERMISSIONS);
        if (permissionsExtra != null){
            mPermissions = permissionsExtra;
        }
        String callbackKey = bundle.getString(EXTRA_DATA_KEY_PERMISSIONS_RESULT_CALLBACK_KEY);
        if (!StringUtil.isEmpty(callbackKey)){
            // The callback is fetched by key rather than read from the bundle itself.
            mRequestPermissionsResultCallBack = (IRequestPermissionsResultCallBack) GlobalObjectContainer.getInstance().take(callbackKey);
        }
    }

    private void loadRequestIntent(Intent intent){
        mPermissions = intent.getStringArrayExtra(EXTRA_DATA_KEY_PERMISSIONS);
        String callbackKey = intent.getStringExtra(EXTRA_DATA_KEY_PERMISSIONS_RESULT_CALLBACK_KEY);
        if (!StringUtil.isEmpty(callbackKey)){
            mRequestPermissionsResultCallBack = (IRequestPermissionsResultCallBack) GlobalObjectContainer.getInstance().take(callbackKey);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PERMISSION_REQUEST_CODE == requestCode) {
            // The loop assumes grantResults runs parallel to permissions, with one code per name.
            for (int i = 0; i < permissions.length; i++) {
                if (PackageManager.PERMISSION_DENIED == grantResults[i]){
                    boolean isNeverAsk = false;
                    // A denial where no rationale should be shown is treated as "never ask again",
                    // which only the settings page can undo.
                    if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(RequestPermissionsActivity.this, permissions[i])) {
                        isNeverAsk = true;
                    }
                    if (isNeverAsk) {
                        new AlertDialog.Builder(RequestPermissionsActivity.this)
                                .setCancelable(false)
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .setPositiveButton("Set", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                        // The flag stops callCallbackMethodAndFinishSelf from finishing the
                        // activity. The break limits the dialog to the first such permission.
                        mSetDialogShowing = true;
                        break;
                    }
                }
            }
            // Runs even when the dialog was shown; the result does not wait for the user's choice
            // in it, but the activity stays until the dialog is closed.
            callCallbackMethodAndFinishSelf(permissions, grantResults);
        }
    }

    /**
     * Clearing the callback after use ensures the later calls from onStop and onDestroy deliver
     * nothing twice.
     */
    private void callCallbackMethodAndFinishSelf(String[] permissions, int[] grantResults){
        if (!mSetDialogShowing) {
            finish();
        }
        if (mRequestPermissionsResultCallBack != null){
            mRequestPermissionsResultCallBack.onRequestPermissionsResult(permissions, grantResults);
            mRequestPermissionsResultCallBack = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the user leaves before a result arrives, the caller receives empty arrays. Unless the
        // dialog is up, the activity also finishes here.
        callCallbackMethodAndFinishSelf(new String[0], new int[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is a last fallback, so a callback still pending is answered with empty arrays
        // before the activity is gone.
        callCallbackMethodAndFinishSelf(new String[0], new int[0]);
    }
}
