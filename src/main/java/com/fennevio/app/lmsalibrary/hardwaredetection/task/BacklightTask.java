/*
 * Runs the backlight check in two steps: executeTask shows a prepare dialog with fixed
 * instructions, and only its ok button launches HwBacklightTestActivity. The activity is linked
 * back to this task through GlobalObjectContainer: a fresh random key goes into the intent as an
 * extra, and a finish callback is registered under the same key. Closing the dialog finishes the
 * task with no result set here, while the callback stores the test's result and then finishes.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.hardwaredetection.dialog.HwPrepareDialog;
import com.fennevio.app.lmsalibrary.hardwaredetection.ui.HwBacklightTestActivity;
import com.fennevio.app.lmsalibrary.hardwaredetection.ui.HwDisplayTestActivity;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;

import java.util.UUID;

public class BacklightTask extends HwBaseTask {
    public BacklightTask() {
        super("Backlight");
    }

    /**
     * show the prepare dialog
     */
    private void requestToDetect(final FragmentActivity context) {
        View dialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_hw_prepare, null, false);
        TextView tvPrepareTips = (TextView) dialogContentView.findViewById(R.id.tv_prepare_tips);
        TextView tvPrepareNotice = (TextView) dialogContentView.findViewById(R.id.tv_prepare_notice);
        tvPrepareTips.setText("This test will change the brightness of screen from high to low, please check the screen if there is any backlight bleeding or other imperfactions.");
        tvPrepareNotice.setText("");
        HwPrepareDialog hwPrepareDialog = new HwPrepareDialog(context, "Backlight Inspection:", "Test", dialogContentView, new HwPrepareDialog.IEventCallback() {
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

    /**
     * Starts the backlight test activity and records its result when it finishes.
     */
    private void detecting(final FragmentActivity context) {
        Intent intent = new Intent(context, HwBacklightTestActivity.class);
        // A new UUID for each launch keeps each run's callback entry distinct in the shared
        // container, even when the test is started again.
        final String key = UUID.randomUUID().toString();
        intent.putExtra("com.fennevio.lmsaappclient.hardwaredetection.ui.GlobalTaskObjectKey", key);
        HwDisplayTestActivity.IFinishedDetecting iFinishedDetecting = new HwDisplayTestActivity.IFinishedDetecting() {
            @Override
            public void onFinish(int result) {
                // The entry is removed before anything else, so the container stops holding this
                // callback as soon as the test has reported.
                GlobalObjectContainer.getInstance().delete(key);
                setDetectResult(result);
                finishTask(context);
            }
        };
        // Registered before startActivity, so the entry already exists under the key when the
        // launched activity begins.
        GlobalObjectContainer.getInstance().register(key, iFinishedDetecting);
        context.startActivity(intent);
    }

    @Override
    public void executeTask(final FragmentActivity context) {
        requestToDetect(context);
    }
}
