/*
 * Runs the display check. A prepare dialog explains that the screen will show red, green and blue
 * in turn, and pressing Test launches HwDisplayTestActivity. Only a string key goes in the Intent;
 * the finish listener is stored in GlobalObjectContainer under a random UUID. When the listener
 * fires, it removes that entry, records the error code and ends the task.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.hardwaredetection.dialog.HwPrepareDialog;
import com.fennevio.app.lmsalibrary.hardwaredetection.ui.HwDisplayTestActivity;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;

import java.util.UUID;

public class DisplayTask extends HwBaseTask {

    public DisplayTask() {
        super("Display");
    }

    private void requestToDetect(final FragmentActivity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hw_prepare, null, false);
        TextView tipView = view.findViewById(R.id.tv_prepare_tips);
        TextView noticeView = view.findViewById(R.id.tv_prepare_notice);

        String content = "";
        content += "<p><font color=\"#999999\">The screen will display </font><font color=\"#EA264A\">red</font><font color=\"#999999\">,&nbsp;</font><font color=\"#28CE6B\">green</font><font color=\"#999999\">&nbsp;and </font><font color=\"#3E8DDC\">blue</font><font color=\"#999999\"> in turn.</font></p>";

        // Html.fromHtml renders the font tags, so each colour word takes its own font colour
        // inside the grey sentence.
        tipView.setText(Html.fromHtml(content));
        noticeView.setText("");

        HwPrepareDialog hwPrepareDialog = new HwPrepareDialog(context,
                "Display Inspection:",
                "Test",
                view, new HwPrepareDialog.IEventCallback() {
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

    private void detecting(final FragmentActivity context) {
        Intent intent = new Intent(context, HwDisplayTestActivity.class);
        // A fresh UUID on every run keeps the key unique, so repeated runs do not overwrite one
        // another's listener.
        final String uuid = UUID.randomUUID().toString();
        intent.putExtra("com.fennevio.lmsaappclient.hardwaredetection.ui.GlobalTaskObjectKey", uuid);

        HwDisplayTestActivity.IFinishedDetecting finishListener = new HwDisplayTestActivity.IFinishedDetecting() {
            @Override
            public void onFinish(int errorCode) {
                // Removing the entry first drops the container's reference to this listener and to
                // the task it captures.
                GlobalObjectContainer.getInstance().delete(uuid);
                setDetectResult(errorCode);
                finishTask(context);
            }
        };

        // Registered before startActivity, so the entry already exists when the activity starts.
        GlobalObjectContainer.getInstance().register(uuid, finishListener);

        context.startActivity(intent);
    }

    @Override
    public void executeTask(FragmentActivity context) {
        requestToDetect(context);
    }
}
