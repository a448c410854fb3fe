/*
 * Drives the library's hardware detection tasks under Robolectric the way a tap on the tab's item
 * does. run builds one DetectItemConfig per task name, pointing at a class in HwBaseTask's
 * package, and hands the list to a TaskWorker. The worker's completion callback joins every item
 * result into the results string. Each test sets device state through shadows (audio, sensors,
 * battery, Wi-Fi, location, Bluetooth) and steps the simulated system until a dialog holding a
 * given view is showing. It then clicks through that dialog like a user and checks the joined
 * result with finished.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.hardwaredetection.bean.HwResultBean;
import com.fennevio.app.lmsalibrary.hardwaredetection.config.DetectItemConfig;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.HwBaseTask;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.TaskWorker;
import com.fennevio.app.lmsalibrary.ui.RequestSettingsActivity;
import com.fennevio.app.lmsalibrary.util.ToastUtil;
import com.fennevio.host.AndroidSystem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/** The hardware tests that ask the user, each run as a tap on the tab's item runs it: a TaskWorker over its config. */
public class HwDialogTasksTest extends AppTestBase {
    /**
     * The toast text the tasks show when audio is already playing; tests compare it with
     * ShadowToast's latest toast.
     */
    private static final String MUSIC_ON = "Please close the currently playing audio or video.";
    private FragmentActivity activity;
    /**
     * Null until the worker's callback fires for the current run. Volatile so a write from
     * whichever thread runs the callback is seen by the polling loop in until.
     */
    private volatile String results;

    /**
     * Polls the condition up to 500 times, calling AndroidSystem.run(20) between checks so tasks,
     * handlers and dialogs can make progress. The final assertTrue re-evaluates the condition, so
     * running out of steps fails the test instead of silently continuing.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            AndroidSystem.run(20);
        }
        assertTrue(condition.call());
    }

    /** Runs the tasks one after another as the tab does; their results (0|1|2) then land in results. */
    private void run(String... tasks) throws Exception {
        // Made once per test and reused, so a test can run several tasks in turn on the same host
        // activity, as the speaker and gravity tests do.
        if (activity == null) {
            activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        }
        List<DetectItemConfig> items = new ArrayList<>();
        for (String task : tasks) {
            DetectItemConfig item = new DetectItemConfig();
            item.setTitle(task);
            // The handler is found by class name, so a task name must be a simple class name in
            // HwBaseTask's package; "SpeakerTask" becomes that package plus ".SpeakerTask".
            item.setHandlerClassFullName(HwBaseTask.class.getPackage().getName() + "." + task);
            items.add(item);
        }
        // Cleared before starting, so finished waits for this run's callback rather than matching
        // a value left by an earlier run.
        results = null;
        // Results are joined in list order with commas. run("BatteryAutoTask", "WlanAutoTask",
        // "BluetoothAutoTask") therefore yields a string such as "2,1,1", one entry per config.
        new TaskWorker(null).setDetectingCompletedCallback(beans -> results = beans.stream().map(HwResultBean::getItemResult)
                .collect(Collectors.joining(","))).init(items).doProcess(activity);
    }

    private void finished(String expected) throws Exception {
        until(() -> results != null);
        assertEquals(expected, results);
    }

    /** The dialog on show, once it holds the view. */
    private static Dialog shown(int id) throws Exception {
        // Requiring the view id makes a step wait for the specific dialog it needs (prepare, wait
        // or yes/no), not merely for whichever dialog was made last.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for the dialog that holds the view before clicking, so a click is never sent to a
     * dialog that has not appeared yet.
     */
    private static void click(int id) throws Exception {
        shown(id).findViewById(id).performClick();
    }

    /** The text of the view in the dialog on show. */
    private static String shownText(int id) throws Exception {
        return texts(shown(id), id);
    }

    private static String texts(Dialog dialog, int... ids) {
        // Every id must name a TextView in the dialog. The texts are joined with ", ", so the
        // Close and Check Again buttons read as "Close, Check Again".
        return Arrays.stream(ids).mapToObj(id -> ((TextView) dialog.findViewById(id)).getText().toString()).collect(Collectors.joining(", "));
    }

    private void playable(Uri uri, int ms) {
        // Registers the source with ShadowMediaPlayer so a MediaPlayer in the app can prepare and
        // play it. MediaInfo takes the duration in ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** The ringtone plays for 0.5 s; the app's first toast is yet to be made (ToastUtil keeps one for the process). */
    private void ringtone() throws Exception {
        // The ringtone resource gets a 500 ms duration, so the wait dialog closes and the yes/no
        // question follows soon after playback starts.
        playable(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.morning), 500);
        Field toast = ToastUtil.class.getDeclaredField("toast");
        toast.setAccessible(true);
        // Clearing the static field through reflection makes the next toast a fresh one, so
        // ShadowToast sees the music warning in every test.
        toast.set(null, null);
    }

    @Test
    public void speakerPlaysTheRingtoneAloudAndEarSpeakerAtTheEar() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        ringtone();
        // With music on, the user is told to stop it, nothing plays and the test ends undecided.
        shadowOf(audio).setIsMusicActive(true);
        run("SpeakerTask");
        // The task starts playing only after the prepare dialog's test button is pressed.
        click(R.id.hw_prepare_dialog_test);
        until(() -> MUSIC_ON.equals(ShadowToast.getTextOfLatestToast()));
        // The music warning ends the run with 0 and no yes/no dialog.
        finished("0");
        shadowOf(audio).setIsMusicActive(false);
        run("SpeakerTask");
        click(R.id.hw_prepare_dialog_test);
        // While the ringtone plays, the task holds transient audio focus, uses communication mode
        // with the speakerphone on and sets the music stream to its maximum.
        assertEquals("Playing...", shownText(R.id.wait_dialog_tip_textView));
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Once the 500 ms clip ends, the wait dialog gives way to the question.
        assertEquals("Are you able to hear the ringtone?", shownText(R.id.dialog_yes_no_content));
        click(R.id.dialog_yes_no_btn_yes);
        // Yes on the speaker question reports 2.
        finished("2");
        // The same activity is reused; the headset variant plays with the speakerphone off, that
        // is, at the earpiece.
        run("HeadsetTask");
        click(R.id.hw_prepare_dialog_test);
        shown(R.id.wait_dialog_tip_textView);
        assertFalse(audio.isSpeakerphoneOn());
        // No does not end the test at once: a second dialog offers Close on the no button and
        // Check Again on the yes button.
        click(R.id.dialog_yes_no_btn_no);
        assertEquals("Close, Check Again", texts(shown(R.id.dialog_yes_no_btn_no), R.id.dialog_yes_no_btn_no, R.id.dialog_yes_no_btn_yes));
        click(R.id.dialog_yes_no_btn_no);
        // Close after No reports 1.
        finished("1");
    }

    @Test
    public void microphoneRecordsThreeSecondsAndPlaysThemBack() throws Exception {
        // Granting storage and audio here keeps the task from opening a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // With music on, the user is told to stop it and the test ends undecided.
        shadowOf(audio).setIsMusicActive(true);
        run("MicrophoneTask");
        // Unlike the speaker task, the microphone task checks for music before any click and
        // finishes with 0 right away.
        finished("0");
        assertEquals(MUSIC_ON, ShadowToast.getTextOfLatestToast());
        shadowOf(audio).setIsMusicActive(false);
        // The recording file the task plays back is registered as 300 ms long, so playback ends
        // quickly and the question appears.
        playable(Uri.fromFile(new File(app.getExternalFilesDir(null), "micro_audio.3gp")), 300);
        run("MicrophoneTask");
        click(R.id.hw_prepare_dialog_test);
        // The wait tip counts down from 3 while recording.
        assertEquals("Recording, please speak(3)...", shownText(R.id.wait_dialog_tip_textView));
        // Played back after 3 s.
        assertEquals("Are you able to hear what you just recorded?", shownText(R.id.dialog_yes_no_content));
        click(R.id.dialog_yes_no_btn_yes);
        finished("2");
    }

    @Test
    public void vibrationVibratesOnOpenAndOnTouchingTheIcon() throws Exception {
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        run("VibrationTask");
        Dialog dialog = shown(R.id.imv_vibrate_icon);
        // Opening the dialog starts a vibration with the pattern {100, 1000}.
        until(() -> Arrays.equals(new long[]{100, 1000}, shadowOf(vibrator).getPattern()) && shadowOf(vibrator).isVibrating());
        // Cancelling first means the next assertion can only pass if the touch itself started a
        // new vibration.
        vibrator.cancel();
        // An ACTION_DOWN on the icon is enough to vibrate; no up event is sent.
        dialog.findViewById(R.id.imv_vibrate_icon).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(shadowOf(vibrator).isVibrating());
        // The close icon leaves it undecided.
        click(R.id.hw_prepare_dialog_close);
        finished("0");
    }

    @Test
    public void gravityAndDistanceFollowTheirSensors() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Both sensors are registered with the shadow SensorManager so the gravity and distance
        // tasks can find and listen to them.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(proximity);
        run("GravityTask");
        Dialog gravity = shown(R.id.progressBarX);
        // One accelerometer reading of −g, 0 and +g on the x, y and z axes.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{-9.80665f, 0f, 9.80665f}).build());
        assertEquals("-9.80665, 0.0, 9.80665", texts(gravity, R.id.tv_progress_x, R.id.tv_progress_y, R.id.tv_progress_z));
        // The bars map −9.80665..9.80665 linearly onto 0..100: −g gives 0, 0 gives 50 and +g gives
        // 100.
        assertEquals(0, ((ProgressBar) gravity.findViewById(R.id.progressBarX)).getProgress());
        assertEquals(50, ((ProgressBar) gravity.findViewById(R.id.progressBarY)).getProgress());
        assertEquals(100, ((ProgressBar) gravity.findViewById(R.id.progressBarZ)).getProgress());
        // No on the gravity dialog, then Close on the follow-up, reports 1.
        click(R.id.hw_prepare_vibrate_dialog_no);
        click(R.id.dialog_yes_no_btn_no);
        finished("1");
        run("DistanceTask");
        Dialog distance = shown(R.id.imv_hand_left);
        // Each proximity event of 0 switches the arrow, so two events show the left arrow and then
        // the right one.
        for (int arrow : new int[]{R.drawable.hw_distance_arrow, R.drawable.hw_distance_arrow_right}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0f}).build());
            assertEquals(arrow, shadowOf(distance.findViewById(R.id.imv_distance_arrow).getBackground()).getCreatedFromResId());
        }
        // Yes on the distance dialog reports 2.
        click(R.id.hw_prepare_vibrate_dialog_yes);
        finished("2");
    }

    @Test
    public void earphoneShowsThePlugStateAndPlaysWhenPlugged() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        ringtone();
        run("EarphoneTask");
        // The dialog shows the plug state read from ACTION_HEADSET_PLUG broadcasts, whose "state"
        // extra is 1 for plugged and 0 for unplugged.
        Dialog dialog = shown(R.id.tv_earphone_statu);
        // Plugged while music is on: the user is told to stop it.
        shadowOf(audio).setIsMusicActive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // With music on, the state still updates to Yes, but the ringtone does not play; the
        // warning toast shows instead.
        until(() -> MUSIC_ON.equals(ShadowToast.getTextOfLatestToast()) && texts(dialog, R.id.tv_earphone_statu).equals("Yes"));
        shadowOf(audio).setIsMusicActive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        until(() -> texts(dialog, R.id.tv_earphone_statu).equals("No"));
        // Plugging in again with music off opens the wait dialog and plays the 500 ms ringtone.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Dialog playing = shown(R.id.wait_dialog_tip_textView);
        // The play dialog closes by itself when the clip ends, and the earphone dialog stays
        // underneath.
        until(() -> !playing.isShowing());
        // Clicked directly because shown() would return the latest dialog, which is no longer
        // showing.
        dialog.findViewById(R.id.hw_prepare_vibrate_dialog_yes).performClick();
        finished("2");
    }

    @Test
    public void batteryShowsItsReadingsAgainAfterCheckAgain() throws Exception {
        // A sticky broadcast, so the task's receiver gets these readings as soon as it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 shows as 31°C; 31°C is
        // 87.8°F, shown as 87°F.
        String readings = "good, 31°C/87°F, Insert the USB, 80%, charging, Li-ion, 4000mV";
        run("BatteryTask");
        // No, then Check Again; No, then Close.
        for (int again : new int[]{R.id.dialog_yes_no_btn_yes, R.id.dialog_yes_no_btn_no}) {
            Dialog dialog = shown(R.id.tv_battery_statu);
            // Waits until every field is filled, since the readings arrive through the broadcast
            // after the dialog shows.
            until(() -> readings.equals(texts(dialog, R.id.tv_battery_statu, R.id.tv_battery_temperature, R.id.tv_battery_power_supply,
                    R.id.tv_battery_capacity, R.id.tv_battery_charge_state, R.id.tv_battery_type, R.id.tv_battery_voltage)));
            click(R.id.hw_prepare_vibrate_dialog_no);
            click(again);
        }
        // Ending with Close reports 1, even though Check Again was used before.
        finished("1");
    }

    @Test
    public void wlanAsksForLocationWhenNothingIsFoundThenShowsTheAccessPoints() throws Exception {
        // Location and Wi-Fi change permissions are granted, so the only thing missing is the
        // location provider being on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        LocationManager location = app.getSystemService(LocationManager.class);
        wifi.setWifiEnabled(false);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        run("WlanTask");
        // The task turns Wi-Fi on synchronously inside run, before any stepping.
        assertTrue(wifi.isWifiEnabled());
        // With GPS off, the task opens RequestSettingsActivity, which asks for the location
        // settings screen for a result.
        until(() -> AndroidSystem.activity(RequestSettingsActivity.class) != null);
        ShadowActivity settings = shadowOf(AndroidSystem.activity(RequestSettingsActivity.class));
        Intent asked = settings.getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.getAction());
        // The user turns location on and comes back.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returning RESULT_OK after turning GPS on lets the task go on to the Wi-Fi dialog.
        settings.receiveResult(asked, Activity.RESULT_OK, null);
        Dialog dialog = shown(R.id.tv_wlan_name);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("office");
        shadowOf(connected).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setConnectionInfo(connected);
        DhcpInfo dhcp = new DhcpInfo();
        // The int is read low byte first: 0xC0, 0xA8, 0x00, 0x0A give 192.168.0.10.
        dhcp.ipAddress = 0x0A00A8C0;
        shadowOf(wifi).setDhcpInfo(dhcp);
        List<ScanResult> found = Arrays.asList(new ScanResult(), new ScanResult());
        found.get(0).SSID = "office";
        // Levels in dBm; −40 is stronger than −70.
        found.get(0).level = -40;
        found.get(1).SSID = "guest";
        found.get(1).level = -70;
        shadowOf(wifi).setScanResults(found);
        // The broadcast is sent only after the task has registered its scan receiver, otherwise it
        // would be lost.
        until(() -> shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The IP field fills after the scan results are handled, so the wait is on it, not on the
        // dialog.
        until(() -> !texts(dialog, R.id.tv_wlan_ip_address).isEmpty());
        assertEquals("\"office\", 00:11:22:33:44:55, 192.168.0.10", texts(dialog, R.id.tv_wlan_name, R.id.tv_wlan_address, R.id.tv_wlan_ip_address));
        // Weakest first.
        assertEquals("guest, -70dB, office, -40dB", texts(dialog, R.id.tv_chart_wifi_1, R.id.tv_chart_wifi_degree_1,
                R.id.tv_chart_wifi_2, R.id.tv_chart_wifi_degree_2));
        click(R.id.hw_prepare_vibrate_dialog_yes);
        // Yes on the Wi-Fi dialog reports 2.
        finished("2");
    }

    @Test
    public void bluetoothTurnsOnAndListsPairedAndFoundDevices() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts off, so the test can check that the task enables it.
        shadowOf(bluetooth).setEnabled(false);
        BluetoothDevice paired = bluetooth.getRemoteDevice("00:11:22:33:44:01");
        shadowOf(paired).setName("Headset");
        // One bonded device named "Headset" fills the paired list.
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(paired));
        run("BluetoothTask");
        Dialog dialog = shown(R.id.listview);
        // Enabling is synchronous within run, but discovery still waits for the STATE_ON broadcast
        // below.
        assertTrue(bluetooth.isEnabled());
        // Discovery starts once the adapter reports it is on.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        until(bluetooth::isDiscovering);
        // While discovery runs, the label appends "Searching...".
        assertEquals("Available devices:      Searching...", texts(dialog, R.id.tv_available_device));
        // The found device has no name, so the available list shows its address.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bluetooth.getRemoteDevice("00:11:22:33:44:02")));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // ACTION_DISCOVERY_FINISHED drops "Searching..." from the label.
        until(() -> texts(dialog, R.id.tv_available_device).equals("Available devices:"));
        assertEquals("Headset", ((ListView) dialog.findViewById(R.id.tv_paired_device)).getAdapter().getItem(0));
        assertEquals("00:11:22:33:44:02", ((ListView) dialog.findViewById(R.id.listview)).getAdapter().getItem(0));
        click(R.id.hw_prepare_vibrate_dialog_yes);
        finished("2");
        // Closing the dialog cancels discovery.
        assertFalse(bluetooth.isDiscovering());
    }

    @Test
    public void theAutoTasksPassAndFailOnTheirFirstReading() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only health and status are set; the auto task passes on a full battery in good health.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        // GPS is on, so the Wi-Fi auto task scans without asking for location settings.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // A full battery in good health passes; a scan that finds no access point, and one that finds no device, fail.
        run("BatteryAutoTask", "WlanAutoTask", "BluetoothAutoTask");
        // The scan results stay empty, so WlanAutoTask fails.
        until(() -> shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Discovery must have started before it is finished; no ACTION_FOUND is sent, so
        // BluetoothAutoTask fails.
        until(bluetooth::isDiscovering);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The three results appear in the order the tasks were passed to run.
        finished("2,1,1");
    }
}
