/*
 * Runs a multi-touch check. A prepare dialog explains the test, and Test opens
 * HwMultiTouchActivity, whose result comes back through a callback stored in GlobalObjectContainer
 * under a random key passed as an intent extra. When onFinish runs, it removes that entry, records
 * the result and finishes the task.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.hardwaredetection.dialog.HwPrepareDialog;
import com.fennevio.app.lmsalibrary.hardwaredetection.ui.HwMultiTouchActivity;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;

import java.util.UUID;

public class MultiTouchTask extends HwBaseTask {

    public MultiTouchTask() {
        super("Multi-Touch");
    }

    private void requestToDetect(final FragmentActivity context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_hw_prepare, null, false);
        final TextView tvPrepareTips = (TextView) view.findViewById(R.id.tv_prepare_tips);
        tvPrepareTips.setText("The touch pressure will be registered in different colors. When finishes, press Return button to complete the inspection.");
        new HwPrepareDialog(context, "Multi-touch Inspection:", "Test", view,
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
        final Intent intent = new Intent(context, HwMultiTouchActivity.class);
        // A fresh UUID for each run keeps each registered callback under its own key in the shared
        // container.
        final String callbackKey = UUID.randomUUID().toString();
        intent.putExtra("com.fennevio.lmsaappclient.hardwaredetection.ui.GlobalTaskObjectKey", callbackKey);
        final HwMultiTouchActivity.IFinishedDetecting callback = new HwMultiTouchActivity.IFinishedDetecting() {
            @Override
            public void onFinish(int result) {
                GlobalObjectContainer.getInstance().delete(callbackKey);
                setDetectResult(result);
                finishTask(context);
            }
        };
        // Registered before startActivity, so the entry already exists when the activity is
        // launched.
        GlobalObjectContainer.getInstance().register(callbackKey, callback);

        context.startActivity(intent);
    }

    @Override
    public void executeTask(final FragmentActivity context) {
        // No permission is requested here, so the prepare dialog opens directly.
        requestToDetect(context);
    }
}
