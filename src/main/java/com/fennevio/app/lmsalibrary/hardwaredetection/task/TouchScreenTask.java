/*
 * Touch-screen detection step. It shows a prepare dialog, and Close finishes the task without
 * setting a result. OK starts HwTouchScreenTestActivity, which finds its finish callback in
 * GlobalObjectContainer under a fresh UUID passed as an intent extra. The value that activity
 * reports becomes the detect result before the task finishes.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.hardwaredetection.dialog.HwPrepareDialog;
import com.fennevio.app.lmsalibrary.hardwaredetection.ui.HwTouchScreenTestActivity;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;

import java.util.UUID;

public class TouchScreenTask extends HwBaseTask {

    public TouchScreenTask() {
        super("TouchScreen");
    }

    private void requestToDetect(FragmentActivity activity) {

         // Inflated with no parent because HwPrepareDialog hosts this view as its body.
         View view = LayoutInflater.from(activity).inflate(R.layout.dialog_hw_prepare, null, false);
        TextView tvPrepareTips = view.findViewById(R.id.tv_prepare_tips);
        tvPrepareTips.setText("Please follow the start point circle and touch through the highlighted area.");

        HwPrepareDialog hwPrepareDialog = new HwPrepareDialog(activity, "Touch Screen Inspection:", "Test", view,    new HwPrepareDialog.IEventCallback() {
            @Override
            public void close() {
                finishTask(activity);
            }

            @Override
            public void ok() {
                detecting(activity);
            }
        });
        hwPrepareDialog.show();

    }

    private void detecting(FragmentActivity activity) {

        Intent intent = new Intent(activity, HwTouchScreenTestActivity.class);
        // A new UUID per run keeps each registered callback under its own key, so the activity can
        // look it up from a plain string extra.
        String uuid = UUID.randomUUID().toString();
        intent.putExtra("com.fennevio.lmsaappclient.hardwaredetection.ui.GlobalTaskObjectKey", uuid);

        HwTouchScreenTestActivity.IFinishedDetecting finishedDetecting = new HwTouchScreenTestActivity.IFinishedDetecting() {
            @Override
            public void onFinish(int detectingResultValue) {

                // Removes the registry entry first so the container stops holding this callback,
                // and through it the activity, once the result is in.
                GlobalObjectContainer.getInstance().delete(uuid);

                setDetectResult(detectingResultValue);
                finishTask(activity);
            }
        };

        // Registered before startActivity so the entry already exists when the new activity reads
        // its key.
        GlobalObjectContainer.getInstance().register(uuid, finishedDetecting);
        activity.startActivity(intent);
    }

    @Override
    public void executeTask(FragmentActivity activity) {

        requestToDetect(activity);
    }

}
