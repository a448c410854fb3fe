/*
 * Exercises screen recording through ScreenRecordActivity, ScreenRecordService and the
 * ScreenRecorder singleton. Before each test, the singleton is reset and made again, and storage
 * is faked as mounted with 100 MiB free. startRecording opens the screen, presses record and
 * answers the system capture request with a ScreenCaptureGrant. It returns the service intent that
 * carries the RecordConfig. The tests then check saved preferences, the foreground notification
 * and its buttons, and the MediaStore row moving from pending to published. They also check that
 * recording stops once free space runs low.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.fennevio.host.AndroidSystem;
import com.fennevio.host.ScreenCaptureGrant;
import com.fennevio.lmsaappclient.screenRecord.RecordConfig;
import com.fennevio.lmsaappclient.screenRecord.RecordState;
import com.fennevio.lmsaappclient.screenRecord.ScreenRecordService;
import com.fennevio.lmsaappclient.screenRecord.ScreenRecorder;
import com.fennevio.lmsaappclient.ui.ScreenRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Screen recording: its settings, a recording through the service, the notification's buttons and low storage. */
public class ScreenRecordTest extends AppTestBase {
    /**
     * Blocks in one MiB. With ShadowStatFs's 4096-byte blocks this is 256, so freeSpace(10)
     * registers 2560 free blocks.
     */
    private static final int MIB_BLOCKS = (1 << 20) / ShadowStatFs.BLOCK_SIZE;
    /**
     * Kept so tests can check whether screen capture is still running after a stop.
     */
    private ScreenCaptureGrant grant;

    @Before
    public void phoneWithStorage() throws Exception {
        // each test is a new app process: the recorder singleton is made again by the app's start
        Field instance = ScreenRecorder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Made again before each test, since the field was just cleared.
        ScreenRecorder.init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freeSpace(100);
    }

    private static void freeSpace(int mib) {
        // The root is 200 MiB in total, with the given number of MiB both free and available.
        ShadowStatFs.registerStats("/", 200 * MIB_BLOCKS, mib * MIB_BLOCKS, mib * MIB_BLOCKS);
    }

    private ScreenRecordActivity openScreen() throws Exception {
        app.startActivity(new Intent(app, ScreenRecordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Lets the activity start before it is looked up; AndroidSystem.activity may return null
        // if it has not.
        AndroidSystem.run(200);
        return AndroidSystem.activity(ScreenRecordActivity.class);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Drains the main looper so work posted by the click is done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The record button, then OK in the system's capture dialog; returns the intent that started the service. */
    private Intent startRecording() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ScreenRecordActivity screen = openScreen();
        click(screen, R.id.imv_screen_record_save);
        // Pressing record first asks the system for screen capture with a for-result activity.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        grant = new ScreenCaptureGrant();
        // The grant's result data lets the app build a capture session the test can observe
        // through isCapturing.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, grant.resultData());
        // Gives the service time to start recording; the screen finishes itself once recording
        // begins.
        AndroidSystem.run(1500);
        assertTrue(screen.isFinishing());
        // Only the recording service's start intent carries "Record.Config"; null is returned if
        // none did.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.hasExtra("Record.Config")) {
                return started;
            }
        }
        return null;
    }

    private Cursor recordings() {
        // Columns 0, 1 and 2 are the file name, the relative folder and the is_pending flag, which
        // the tests read by index.
        return app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_display_name", "relative_path", "is_pending"}, null, null, null);
    }

    @Test
    public void settingsAreSavedAndShownOnReopen() throws Exception {
        ScreenRecordActivity screen = openScreen();
        assertFalse(shown(screen, R.id.rl_screen_record_setting));
        click(screen, R.id.imv_option);
        assertTrue(shown(screen, R.id.rl_screen_record_setting));
        assertFalse(shown(screen, R.id.rl_screen_record_playing));
        // Each tap writes its choice to the preferences at once, so no save step is needed.
        click(screen, R.id.imv_radio_resolution_normal);
        click(screen, R.id.imv_landscape_select);
        click(screen, R.id.sb_state);
        SharedPreferences prefs = app.getSharedPreferences("LMSA_SCREEN_RECORD_RESOLUTION", 0);
        // Normal resolution is stored as 1, landscape as 1, and sound switched off as 2.
        assertEquals(1, prefs.getInt("RESOLUTION", 0));
        assertEquals(1, prefs.getInt("DIRECTION", 0));
        assertEquals(2, prefs.getInt("SOUND", 0));
        screen.finish();

        // A new activity instance, so the selections shown must come from the saved preferences.
        ScreenRecordActivity again = openScreen();
        assertTrue(again != screen);
        assertTrue(shown(again, R.id.rl_screen_record_setting));
        // Selected options are drawn in hw_display_blue.
        int selected = app.getResources().getColor(R.color.hw_display_blue);
        for (int id : new int[]{R.id.tv_radio_resolution_normal, R.id.tv_landscape, R.id.tv_sound_off}) {
            assertEquals(selected, ((TextView) again.findViewById(id)).getCurrentTextColor());
        }
        // Back hides the settings panel and returns to the playing panel.
        click(again, R.id.imv_back);
        assertTrue(shown(again, R.id.rl_screen_record_playing));
        assertFalse(shown(again, R.id.rl_screen_record_setting));
    }

    @Test
    public void recordsInTheForegroundAndSavesIntoTheMediaStore() throws Exception {
        // A resolution of 2 gives a bit rate of 4 << 20 (4194304), and a direction of 1 gives an
        // orientation of 90.
        app.getSharedPreferences("LMSA_SCREEN_RECORD_RESOLUTION", 0).edit().putInt("RESOLUTION", 2).putInt("DIRECTION", 1).commit();
        RecordConfig config = startRecording().getParcelableExtra("Record.Config");
        assertEquals(4 << 20, config.getBitRate());
        assertEquals(90, config.getOrientation());
        assertTrue(config.isAudioEnabled());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, config.getWidth());

        assertEquals(RecordState.Recording, ScreenRecorder.getInstance().getState());
        assertTrue(grant.isCapturing());
        ShadowService service = shadowOf(AndroidSystem.service(ScreenRecordService.class));
        assertFalse(service.isForegroundStopped());
        // The service runs in the foreground with notification id 2561, which the other test also
        // reads.
        assertEquals(2561, service.getLastForegroundNotificationId());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Inflating the notification's RemoteViews lets the test read its timer and press its
        // buttons.
        View notice = shadowOf(notifications).getNotification(2561).contentView.apply(app, null);
        // After about 1.5 s of stepping, the timer reads one or two seconds.
        assertTrue(((TextView) notice.findViewById(R.id.notify_screen_capture_time)).getText().toString().matches("00:00:0[12]"));
        try (Cursor pending = recordings()) {
            assertTrue(pending.moveToFirst());
            // The name is "Capture_", then eight digits, an underscore, six digits and ".mp4".
            assertTrue(pending.getString(0).matches("Capture_\\d{8}_\\d{6}\\.mp4"));
            assertEquals("Movies/LMSA/RecordScreen/", pending.getString(1));
            // is_pending is 1 while recording, so the file is not yet visible to other apps.
            assertEquals(1, pending.getInt(2));
        }

        ScreenRecordActivity screen = openScreen();
        assertTrue(((TextView) screen.findViewById(R.id.tv_screen_capture_time)).getText().toString().matches("00:00:0[12]"));
        // The same button stops a running recording.
        click(screen, R.id.imv_screen_record_save);
        AndroidSystem.run(100);
        assertEquals(RecordState.Free, ScreenRecorder.getInstance().getState());
        assertFalse(grant.isCapturing());
        assertTrue(service.isForegroundStopped());
        // Stopping removes the foreground notification as well.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("Recording completed, please check the video on client.", ShadowToast.getTextOfLatestToast());
        try (Cursor published = recordings()) {
            assertTrue(published.moveToFirst());
            // On stop, the row is published with is_pending set to 0.
            assertEquals(0, published.getInt(2));
        }
    }

    @Test
    public void notificationButtonsReachTheScreenAndLowStorageStops() throws Exception {
        startRecording();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        View notice = shadowOf(notifications).getNotification(2561).contentView.apply(app, null);
        // The pause button toggles: the first click pauses and the second resumes.
        notice.findViewById(R.id.imv_screen_notification_pause).performClick();
        AndroidSystem.run(200);
        assertEquals(RecordState.Paused, ScreenRecorder.getInstance().getState());
        notice.findViewById(R.id.imv_screen_notification_pause).performClick();
        AndroidSystem.run(200);
        assertEquals(RecordState.Recording, ScreenRecorder.getInstance().getState());

        // Dropping to 10 MiB free makes the recorder stop within the next 1.5 s of stepping.
        freeSpace(10);
        AndroidSystem.run(1500);
        assertEquals(RecordState.Free, ScreenRecorder.getInstance().getState());
        assertEquals("Not enough free space on device for screen recording.", ShadowToast.getTextOfLatestToast());
        try (Cursor published = recordings()) {
            assertTrue(published.moveToFirst());
            // Even a stop caused by low space publishes what was recorded.
            assertEquals(0, published.getInt(2));
        }
    }

    @Test
    public void asksForStorageThenAudio() throws Exception {
        ScreenRecordActivity screen = openScreen();
        assertNotNull(screen);
        // Storage is requested first, with request code 102.
        assertEquals(102, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The answer is delivered the way Robolectric returns a permission request, using the
        // names and results extras.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
        // Only after storage is granted is audio requested, with request code 103.
        assertEquals(103, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertFalse(screen.isFinishing());
    }
}
