package com.fennevio.app.lmsalibrary.hardwaredetection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.hardwaredetection.bean.HwResultBean;
import com.fennevio.app.lmsalibrary.hardwaredetection.config.DetectItemConfig;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.DisplayTask;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.TaskWorker;
import com.fennevio.app.lmsalibrary.hardwaredetection.ui.HwDisplayTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HwDisplayTestTest {

    @Test
    public void displayTestReportsPassThroughItsTask() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        DetectItemConfig config = new DetectItemConfig();
        config.setId("Display");
        config.setTitle("Display");
        config.setHandlerClassFullName(DisplayTask.class.getName());
        List<HwResultBean> results = new ArrayList<>();
        new TaskWorker(null).init(Collections.singletonList(config))
                .setDetectingCompletedCallback(results::addAll).doProcess(host);

        ShadowDialog.getLatestDialog().findViewById(R.id.hw_prepare_dialog_test).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HwDisplayTestActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<HwDisplayTestActivity> screen = Robolectric.buildActivity(HwDisplayTestActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.dialog_yes_no_btn_yes).performClick();
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals("2", results.get(0).getItemResult());
    }
}
