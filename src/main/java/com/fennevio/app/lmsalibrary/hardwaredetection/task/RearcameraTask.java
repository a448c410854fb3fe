/*
 * Runs a rear-camera check once the CAMERA permission is granted. A prepare dialog with a camera
 * layout leads to HwCameraTestActivity, which reports back through a callback registered in
 * GlobalObjectContainer. The key is a random UUID carried in the intent; onFinish deletes the
 * entry, records the result and finishes the task. A denied permission, or closing the dialog,
 * finishes without setting a result here.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.hardwaredetection.dialog.HwPrepareDialog;
import com.fennevio.app.lmsalibrary.hardwaredetection.ui.HwCameraTestActivity;
import com.fennevio.app.lmsalibrary.permission.IRequestPermissionsResultCallBack;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;

import java.util.ArrayList;
import java.util.UUID;

public class RearcameraTask extends HwBaseTask {

    public RearcameraTask() {
        super("RearCamera");
    }

    private void requestToDetect(final FragmentActivity context) {
        // Uses the camera prepare layout, whose two text views hold the resolution heading and the
        // lens warning.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_hw_prepare_camera, null, false);

        final TextView tvPrepareTipsTop = (TextView) view.findViewById(R.id.hw_prepare_camera_top);
        final TextView tvPrepareTipsBottom = (TextView) view.findViewById(R.id.hw_prepare_camera_bottom);
        tvPrepareTipsTop.setText("Rear camera resolution(pixels):");
        tvPrepareTipsBottom.setText("!  Make sure that no object blocks the back of the lens.");
        new HwPrepareDialog(context, "Rear Camera Inspection:", "Test", view,
                new HwPrepareDialog.IEventCallback() {
                    @Override
                    public void close() {
                        finishTask(context);
                    }

                    @Override
                    public void ok() {
                        detecting(context);
                    }
                }).show();
    }

    private void detecting(final FragmentActivity context) {
        final Intent intent = new Intent(context, HwCameraTestActivity.class);
        intent.putExtra("type", 0);
        final String callbackKey = UUID.randomUUID().toString();
        intent.putExtra("com.fennevio.lmsaappclient.hardwaredetection.ui.GlobalTaskObjectKey", callbackKey);
        final HwCameraTestActivity.IFinishedDetecting callback = new HwCameraTestActivity.IFinishedDetecting() {
            @Override
            public void onFinish(int result) {
                GlobalObjectContainer.getInstance().delete(callbackKey);
                setDetectResult(result);
                finishTask(context);
            }
        };
        // Registered before startActivity, so the entry exists before the activity is launched;
        // onFinish removes it again.
        GlobalObjectContainer.getInstance().register(callbackKey, callback);

        context.startActivity(intent);
    }

    @Override
    public void executeTask(final FragmentActivity context) {
        // When the check returns true, the prepare dialog opens at once; otherwise the callback
        // below chooses between requestToDetect and finishTask.
        if (checkAndRequestPermissions(context, new ArrayList<String>() {
            {
                add(Manifest.permission.CAMERA);
            }
        }, new IRequestPermissionsResultCallBack() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                // The camera permission must be granted. An empty result array (a cancelled
                // request) counts as not granted.
                boolean isPermissionGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    isPermissionGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                    // Stops at the first denial; with a single permission, the loop runs at most
                    // once.
                    if (!isPermissionGranted) break;
                }

                if (isPermissionGranted) {
                    requestToDetect(context);
                } else {
                    finishTask(context);
                }
            }
        })) {
            requestToDetect(context);
        }
    }
}
