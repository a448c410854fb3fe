/*
 * Runs the front camera check. executeTask makes sure the CAMERA permission is held,
 * requestToDetect shows a prepare dialog with instructions, and detecting opens
 * HwCameraTestActivity and waits for its result. The result callback is not put into the Intent.
 * Instead it is stored in GlobalObjectContainer under a random UUID key, the key travels as an
 * extra, and the entry is deleted when onFinish fires.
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
import com.fennevio.app.lmsalibrary.util.LogUtil;

import java.util.ArrayList;
import java.util.UUID;

public class FrontCameraTask extends HwBaseTask{
    public FrontCameraTask()
    {
        super("FrontCamera");
    }


    /**
     * Inflates the camera layout but fills in only the bottom tip. Close ends the task and ok
     * starts detection. If building or showing the dialog throws, the error is logged and the task
     * finishes, so the flow moves on to the next step.
     */
    private void requestToDetect(final FragmentActivity context)
    {
        View layout = LayoutInflater.from(context)
                .inflate(R.layout.dialog_hw_prepare_camera, null, false);
        TextView center_tip = layout.findViewById(R.id.hw_prepare_camera_center);
        TextView top_tip = layout.findViewById(R.id.hw_prepare_camera_top);
        TextView bottom_tip = layout.findViewById(R.id.hw_prepare_camera_bottom);
        bottom_tip.setText("!  Make sure that no object blocks the front of the lens.");
        try {
            HwPrepareDialog hwPrepareDialog = new HwPrepareDialog(context, "Front Camera Inspection:",
                    "Test", layout, new HwPrepareDialog.IEventCallback() {
                @Override
                public void close() {
                    finishTask(context);
                }

                @Override
                public void ok() {
                    detecting(context);
                }
            });
            hwPrepareDialog.show();
        }
        catch (Exception e)
        {
            LogUtil.e("wiki","前置摄像头报错");
            finishTask(context);
        }
    }

    private void detecting(final FragmentActivity context)
    {
        Intent intent = new Intent(context, HwCameraTestActivity.class);
        intent.putExtra("type", 1);

        // A fresh UUID per run keeps each run's entry separate. It is registered before
        // startActivity, so the callback is in the container before the activity is launched.
        String callbackKey = UUID.randomUUID().toString();
        intent.putExtra("com.fennevio.lmsaappclient.hardwaredetection.ui.GlobalTaskObjectKey",callbackKey);

        HwCameraTestActivity.IFinishedDetecting detecting = new HwCameraTestActivity.IFinishedDetecting() {
            @Override
            public void onFinish(int detectResult) {
                // The entry is deleted before anything else, so the container stops holding this
                // callback, and the activity it captures, once the result arrives.
                GlobalObjectContainer.getInstance().delete(callbackKey);
                setDetectResult(detectResult);
                finishTask(context);
            }
        };
        GlobalObjectContainer.getInstance().register(callbackKey,detecting);
        context.startActivity(intent);
    }

    @Override
    public void executeTask(final FragmentActivity context) {
        // When checkAndRequestPermissions returns true, the prepare dialog is shown at once.
        // Otherwise the callback below decides after the user answers the permission request.
        if(checkAndRequestPermissions(context,new ArrayList<String>(){
            {
                add(Manifest.permission.CAMERA);
            }
        }, new IRequestPermissionsResultCallBack() {
            @Override
            public void onRequestPermissionsResult(String[] permission, int[] grantResult) {
                // Every entry must be granted, and the loop stops at the first denial. An empty
                // grantResult counts as a denial, so detection does not go ahead.
                boolean result = grantResult.length > 0;
                for(int grant:grantResult)
                {
                    result &= grant == PackageManager.PERMISSION_GRANTED;
                    if(!result)
                        break;
                }
                if (result)
                    requestToDetect(context);
                else
                    finishTask(context);
            }
        })){
                requestToDetect(context);
        }

    }
}
