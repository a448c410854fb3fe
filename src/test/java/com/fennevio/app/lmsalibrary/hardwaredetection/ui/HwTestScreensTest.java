/*
 * Drives each hardware-test screen under Robolectric the way the detection flow does. open runs
 * one task through a TaskWorker on a plain FragmentActivity host, taps Test in the prepare dialog,
 * checks which activity was started and builds that activity from the same intent. The completion
 * callback appends each bean's item result to the shared results list, so each test compares a
 * string such as "[2]" or "[1]". A screen must finish itself before close runs the rest of its
 * lifecycle, and idle advances the main looper's clock so timed steps fire without real waiting.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.hardwaredetection.bean.HwResultBean;
import com.fennevio.app.lmsalibrary.hardwaredetection.config.DetectItemConfig;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.BacklightTask;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.DisplayTask;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.FrontCameraTask;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.HwBaseTask;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.MultiTouchTask;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.RearcameraTask;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.TaskWorker;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.TouchScreenTask;
import com.fennevio.lmsaappclient.ui.HwActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HwTestScreensTest {
    /**
     * Filled only by the callback set in open; JUnit makes a new instance for each test, so the
     * list starts empty in each, and the camera test clears it between its two screens.
     */
    private final List<String> results = new ArrayList<>();

    /** Runs the task as the tab does, taps Test in its prepare dialog and opens the screen it starts. */
    private <T extends Activity> ActivityController<T> open(Class<? extends HwBaseTask> task, Class<T> screen) throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        DetectItemConfig config = new DetectItemConfig();
        config.setHandlerClassFullName(task.getName());
        // The callback copies each bean's item result in the order it is given, which is the order
        // the assertions compare.
        new TaskWorker(null).init(Collections.singletonList(config)).setDetectingCompletedCallback(beans -> {
            for (HwResultBean bean : beans) {
                results.add(bean.getItemResult());
            }
        }).doProcess(host);
        // click acts on the most recent dialog, so it must come right after doProcess has shown
        // the prepare dialog.
        click(R.id.hw_prepare_dialog_test);
        // The task starts its screen from the host, so the host's shadow records the intent that
        // the screen is then built from.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from the started intent hands the screen the extras the task put in it, such as
        // the type extra the front camera test reads.
        return Robolectric.buildActivity(screen, started).setup();
    }

    private static void click(int id) {
        // Always the dialog Robolectric saw shown last, so two clicks in a row reach two different
        // dialogs when the first click opens a new one.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward by the given seconds and runs every task that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds x, y pairs, one per pointer, so (10, 10, 100, 200) makes a two-pointer event;
        // each pointer's id is its pair's index, and an odd trailing value is dropped by the
        // integer division.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; after the arrays come meta state 0, button state
        // 0, precision 1 and 1, then device id, edge flags, source and flags, all 0. The event
        // goes straight to the view, so no window hit-testing takes part.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Closes a screen that called finish(), as the system does. */
    private static void close(ActivityController<?> screen) {
        // Fails the test unless the screen ended itself, so each test proves the screen finishes
        // on the user's answer.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Running what is pending on the looper after destroy lets anything posted during teardown
        // reach results before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraScreensShowThePreviewAndReportTheAnswer() throws Exception {
        // Camera permission is granted up front and two cameras are registered: id 0 keeps the
        // default facing, which is the back camera, and id 1 faces front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);

        ActivityController<HwCameraTestActivity> rear = open(RearcameraTask.class, HwCameraTestActivity.class);
        SurfaceView surface = rear.get().findViewById(R.id.surfaceview);
        // The fake surface holder only records callbacks, so calling surfaceCreated on each plays
        // the part of the surface appearing, which is when the screen opens the camera checked
        // next.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // A touch anywhere on the decor view is expected to request autofocus while the preview
        // runs.
        touch(rear.get().getWindow().getDecorView(), MotionEvent.ACTION_DOWN, 100, 100);
        assertTrue(shadowOf(rear.get().camera).isPreviewing() && shadowOf(rear.get().camera).hasRequestedAutoFocus());
        rear.get().findViewById(R.id.hw_prepare_vibrate_dialog_yes).performClick();
        close(rear);
        assertEquals("[2]", results.toString());

        // The front camera: No, then Close in the retry dialog.
        results.clear();
        ActivityController<HwCameraTestActivity> screen = open(FrontCameraTask.class, HwCameraTestActivity.class);
        assertEquals(1, screen.getIntent().getIntExtra("type", -1));
        // No is followed by the no button of the dialog that comes up next, the Close of the retry
        // dialog.
        screen.get().findViewById(R.id.hw_prepare_vibrate_dialog_no).performClick();
        click(R.id.dialog_yes_no_btn_no);
        close(screen);
        assertEquals("[1]", results.toString());
    }

    @Test
    public void touchScreenPassesOnceEveryStripIsTracedAndReportsOnlyWhenItCloses() throws Exception {
        ActivityController<HwTouchScreenTestActivity> screen = open(TouchScreenTask.class, HwTouchScreenTestActivity.class);
        // The strokes go to the content root's first child, while their extent comes from the
        // display metrics, so they cover the whole screen rather than just that view's bounds.
        View strips = ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        int width = strips.getResources().getDisplayMetrics().widthPixels;
        int height = strips.getResources().getDisplayMetrics().heightPixels;
        // Home mid-test reports nothing; the task waits for the user's answer.
        screen.pause().stop().restart().resume();
        assertEquals("[]", results.toString());
        // Back: not finished, so the retry dialog; Check Again starts over.
        screen.get().onBackPressed();
        // Two Yes taps, each on the dialog that is latest at that moment, so the second one relies
        // on the first having opened a new dialog.
        click(R.id.dialog_yes_no_btn_yes);
        click(R.id.dialog_yes_no_btn_yes);

        // One stroke along each row of the screen, from the left margin to the right edge.
        for (int y = 0; y < height; y += 20) {
            touch(strips, MotionEvent.ACTION_DOWN, 60, y);
            for (int x = 60; x < width; x += 25) {
                touch(strips, MotionEvent.ACTION_MOVE, x, y);
            }
            touch(strips, MotionEvent.ACTION_UP, width, y);
        }
        // close asserts the screen finished by itself, so tracing every row must end the test
        // without any further tap.
        close(screen);
        assertEquals("[2]", results.toString());
    }

    @Test
    public void multiTouchDrawsFingersAndReportsOnTheBackButton() throws Exception {
        ActivityController<HwMultiTouchActivity> screen = open(MultiTouchTask.class, HwMultiTouchActivity.class);
        // The drawing board is taken as the first child of the back button's parent, so the test
        // depends on that layout order.
        View board = ((ViewGroup) screen.get().findViewById(R.id.backButton).getParent()).getChildAt(0);
        touch(board, MotionEvent.ACTION_DOWN, 10, 10);
        // Second finger down: pointer index 1 goes into the action's index bits, and the event
        // carries both pointers, the first still at (10, 10).
        touch(board, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 100, 200);
        // Both fingers move, by (10, 10) and by (20, 20), giving the board strokes to draw.
        touch(board, MotionEvent.ACTION_MOVE, 20, 20, 120, 220);
        screen.get().findViewById(R.id.backButton).performClick();
        click(R.id.dialog_yes_no_btn_yes);
        close(screen);
        assertEquals("[2]", results.toString());
    }

    @Test
    public void displayShowsThreeColoursThenAsks() throws Exception {
        ActivityController<HwDisplayTestActivity> screen = open(DisplayTask.class, HwDisplayTestActivity.class);
        idle(11);
        // 11 s of scheduled steps in, the background is expected to be the opaque blue 0xFF3E8DDC;
        // 5 s more brings up the question dialog.
        assertEquals(0xFF3E8DDC, ((ColorDrawable) screen.get().findViewById(R.id.ll_hw_display).getBackground()).getColor());
        idle(5);
        click(R.id.dialog_yes_no_btn_yes);
        close(screen);
        assertEquals("[2]", results.toString());
    }

    @Test
    public void backlightStepsDownThenAsksAtTheUsualBrightness() throws Exception {
        ActivityController<HwBacklightTestActivity> screen = open(BacklightTask.class, HwBacklightTestActivity.class);
        idle(5);
        // Five seconds in, the window's brightness override is 0; three seconds later it is
        // BRIGHTNESS_OVERRIDE_NONE, which leaves brightness to the system, before the question is
        // asked.
        assertEquals(0, screen.get().getWindow().getAttributes().screenBrightness, 0);
        idle(3);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, screen.get().getWindow().getAttributes().screenBrightness, 0);
        // No, then the no button of the dialog that follows, ends with a result of 1, as on the
        // front camera screen.
        click(R.id.dialog_yes_no_btn_no);
        click(R.id.dialog_yes_no_btn_no);
        close(screen);
        assertEquals("[1]", results.toString());
    }

    @Test
    public void olderGridAsksForTheCameraAndOpensWifiSettings() throws Exception {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HwActivity.class);
        HwActivity grid = Robolectric.buildActivity(HwActivity.class, intent).setup().get();
        // With no camera permission granted, the rear camera tile asks for CAMERA with request
        // code 1.
        grid.findViewById(com.fennevio.lmsaappclient.R.id.imv_rear_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(grid).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals("[" + Manifest.permission.CAMERA + "]", Arrays.toString(asked.requestedPermissions));

        grid = Robolectric.buildActivity(HwActivity.class, intent).setup().get();
        // The tiles refuse a second tap within 0.8 s of real time.
        Thread.sleep(800);
        grid.findViewById(com.fennevio.lmsaappclient.R.id.imv_wlan).performClick();
        asked = shadowOf(grid).getLastRequestedPermission();
        assertEquals("[" + Manifest.permission.ACCESS_COARSE_LOCATION + "]", Arrays.toString(asked.requestedPermissions));
        shadowOf(grid).getNextStartedActivity(); // the system's permission screen
        // Feeding a grant back through onRequestPermissionsResult is what makes the grid go on to
        // start the Wi-Fi settings screen.
        grid.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(grid).getNextStartedActivity().getAction());
    }
}
