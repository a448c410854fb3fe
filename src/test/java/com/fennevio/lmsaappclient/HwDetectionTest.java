/*
 * Exercises hardware detection end to end. It covers the home page's detection tab, a one-key run
 * started with intent extras as the PC does, the automatic run, and the command-port actions that
 * list, push and delete saved reports. Tests seed a blacklist file on external storage and
 * platform state such as battery, Wi-Fi scan results and Bluetooth. They then answer the detection
 * dialogs as they appear and read the single XML report written under LMSA/hwd. Every wait goes
 * through until, which turns the main looper in short steps and fails once its budget is spent.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennevio.host.AndroidSystem;
import com.fennevio.host.PcStandIn;
import com.fennevio.lmsaappclient.hardwaredetection.ui.HwOneKeyDetectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class HwDetectionTest extends AppTestBase {

    /** Turns the main looper until the condition holds (the app's pace varies with the machine's load). */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Allows at most 500 turns of 20 ms, about 10 s of looper time, and stops as soon as the
        // condition holds.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            AndroidSystem.run(20);
        }
        // Checks once more, so a timeout fails here rather than at some later, less clear
        // assertion.
        assertTrue(condition.call());
    }

    /** Launches the home page as the PC does with am start; returns it once the view is up. */
    private HomePageNewVersionActivity launchHome(Intent intent) throws Exception {
        // setClass keeps the caller's extras while pointing the intent at the home page. NEW_TASK
        // is required to start an activity from the application context.
        app.startActivity(intent.setClass(app, HomePageNewVersionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        until(() -> AndroidSystem.activity(HomePageNewVersionActivity.class) != null);
        return AndroidSystem.activity(HomePageNewVersionActivity.class);
    }

    /**
     * Collects the text of every view with this id, depth first in child order. Each match must be
     * a TextView, and a match's own children are not searched.
     */
    private static List<String> texts(View view, int id, List<String> into) {
        if (view.getId() == id) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
        return into;
    }

    private static void write(File file, String text) throws Exception {
        // Creates the parent folders first. An existing file is overwritten, not appended to.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Clicks a view of the dialog on show once it is up. */
    private static void click(int id) throws Exception {
        // Waits until the latest dialog is showing and contains the view, then clicks it.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String report() throws Exception {
        // Reports are read from upper-case LMSA here, while the blacklist goes under lower-case
        // lmsa; on a case-sensitive disk these are separate folders.
        File folder = new File(Environment.getExternalStorageDirectory(), "LMSA/hwd");
        until(() -> folder.list() != null && folder.list().length > 0);
        File[] files = folder.listFiles();
        // Exactly one report must exist, named hwdResult_ followed by 8 digits, an underscore and
        // 6 digits.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("hwdResult_\\d{8}_\\d{6}\\.xml"));
        try (FileInputStream in = new FileInputStream(files[0])) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theTabListsTheConfiguredItemsLessTheBlacklistedOnes() throws Exception {
        // The bundled blacklist names this model's Vibration; the PC's adds Speaker.
        ShadowSystemProperties.override("ro.product.model", "Sample Model");
        // Written before the home page starts, so the file is present from the first read.
        write(new File(Environment.getExternalStorageDirectory(), "lmsa/hwdConfig/serverBlacklist.xml"),
                "<hwBlacklist versionCode=\"2\"><device modelName=\"Sample Model\"><item id=\"Speaker\"/></device></hwBlacklist>");
        HomePageNewVersionActivity home = launchHome(new Intent());
        home.findViewById(R.id.imv_hw_detection).performClick();
        // The grid belongs to the tab's content, so it is waited for rather than expected at once.
        until(() -> home.findViewById(R.id.recycler_hw_items) != null);

        RecyclerView grid = home.findViewById(R.id.recycler_hw_items);
        // Tall enough to bind every row at once.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        // Titles come back in layout order, row by row.
        List<String> titles = texts(grid, R.id.hw_item_title, new ArrayList<>());
        // No accelerometer or proximity sensor here, so Gravity and Distance go too.
        assertEquals("[Touch Screen, Multi-Touch, Display, Backlight, Battery, Rear Camera, Front Camera, Wlan, Bluetooth,"
                + " Microphone, Ear Speaker, Ear Phone]", titles.toString());

        // A tap runs that item alone; its answer shows as the pass icon.
        View battery = ((ViewGroup) grid.getChildAt(1).findViewById(R.id.hw_row_container)).getChildAt(1);
        // There is no result icon before the item has run.
        assertNull(((ImageView) battery.findViewById(R.id.hw_item_result_icon)).getDrawable());
        // Tapping the item's icon starts it, and the prepare dialog must be confirmed before it
        // runs.
        battery.findViewById(R.id.hw_item_icon).performClick();
        click(R.id.hw_prepare_vibrate_dialog_yes);
        // Rows may be rebound once the result arrives, so the cell is looked up again from the
        // grid instead of reusing the old view.
        until(() -> texts(grid, R.id.hw_item_title, new ArrayList<>()).contains("Battery")
                && ((ImageView) ((ViewGroup) grid.getChildAt(1).findViewById(R.id.hw_row_container)).getChildAt(1)
                .findViewById(R.id.hw_item_result_icon)).getDrawable() != null);
    }

    @Test
    public void oneKeyDetectionStartedByThePcRunsEveryItemAndWritesTheReport() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSystemProperties.override("ro.product.model", "Test Phone");
        StringBuilder others = new StringBuilder();
        // Blacklisting all of these leaves only Battery and Vibration for the one-key run, which
        // the two results checked below confirm.
        for (String id : new String[]{"TouchScreen", "Multi-Touch", "Display", "Backlight", "RearCamera", "FrontCamera", "Wlan",
                "Bluetooth", "Microphone", "Speaker", "EarSpeaker", "EarPhone"}) {
            others.append("<item id=\"").append(id).append("\"/>");
        }
        write(new File(Environment.getExternalStorageDirectory(), "lmsa/hwdConfig/serverBlacklist.xml"),
                "<hwBlacklist versionCode=\"2\"><device modelName=\"Test Phone\">" + others + "</device></hwBlacklist>");
        // These extras copy the PC's launch: Manual mode waits for the one-key button, and the
        // task id is copied into the report.
        HomePageNewVersionActivity home = launchHome(new Intent()
                .putExtra("com.fennevio.app.params_detecting_model_key", "Manual")
                .putExtra("com.fennevio.app.params_detecting_task_id_key", "task-7"));
        until(() -> home.findViewById(R.id.tv_hardware_detection_one_key_detection) != null);
        home.findViewById(R.id.tv_hardware_detection_one_key_detection).performClick();
        // The first confirmation lets the run begin.
        click(R.id.hw_prepare_vibrate_dialog_yes);
        // Battery works; Vibration does not, and is not checked again.
        click(R.id.hw_prepare_vibrate_dialog_yes);
        click(R.id.hw_prepare_vibrate_dialog_no);
        click(R.id.dialog_yes_no_btn_no);

        String report = report();
        // The results screen lists one line per item, here Normal for Battery and then Abnormal
        // for Vibration.
        until(() -> texts(AndroidSystem.activity(HwOneKeyDetectionActivity.class).findViewById(R.id.hw_onekey_detect_recycler),
                R.id.hw_onekey_item_result, new ArrayList<>()).toString().equals("[Normal, Abnormal]"));
        assertTrue(report, report.contains("<taskId>task-7</taskId>"));
        // With one item failing, the overall result is 1.
        assertTrue(report, report.contains("<hwDetectionResult>1</hwDetectionResult>"));
        // Battery, shown as Normal, is written as 2; Vibration, shown as Abnormal, is written as
        // 1.
        assertTrue(report, report.contains("<testItem><itemName>Battery</itemName><itemResult>2</itemResult>"));
        assertTrue(report, report.contains("<testItem><itemName>Vibration</itemName><itemResult>1</itemResult>"));
    }

    @Test
    public void theAutoLaunchRunsTheDialogFreeTasksAndSavesCpuInfo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Sent sticky, so the battery item can read it whenever it runs.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // One visible access point is enough for the Wlan item to pass, as the report's 2 shows.
        ScanResult accessPoint = new ScanResult();
        accessPoint.SSID = "office";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(accessPoint));
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

        // Only the Auto extra is given, so no task id is set and no button is pressed.
        launchHome(new Intent().putExtra("com.fennevio.app.params_detecting_model_key", "Auto"));
        // The run starts after 5 s; Bluetooth then scans until a device is found.
        until(bluetooth::isDiscovering);
        // The found device ends the Bluetooth wait, so that item passes and the run can finish and
        // write the report.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bluetooth.getRemoteDevice("00:11:22:33:44:55")));

        String report = report();
        // Battery health is good but it is not charging.
        assertTrue(report, report.contains("<itemName>Battery</itemName><itemResult>1</itemResult>"));
        assertTrue(report, report.contains("<itemName>Wlan</itemName><itemResult>2</itemResult>"));
        assertTrue(report, report.contains("<itemName>Bluetooth</itemName><itemResult>2</itemResult>"));
        // The report also records processor and storage details, checked only by form since they
        // come from the host.
        assertTrue(report, report.matches("(?s).*<cpuInfo><processor>\\d+ core .*</cpuInfo><storageInfo><ramTotal>.+</ramTotal>.*"));
    }

    @Test
    public void thePcListsFetchesAndDeletesTheReports() throws Exception {
        File reports = new File(Environment.getExternalStorageDirectory(), "LMSA/hwd");
        File first = new File(reports, "hwdResult_20250101_120000.xml");
        File second = new File(reports, "hwdResult_20250102_120000.xml");
        // A file outside the report folder, used to check that export leaves it out.
        File other = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        write(first, "<hwDetection/>");
        write(second, "<hwDetection></hwDetection>");
        write(other, "not a report");
        startApp();
        // Pushed files are received into this folder in the app's cache directory.
        File received = new File(app.getCacheDir(), "pc");
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            String paths = call(pc, "getHwDetectionFilePaths");
            // Each report's absolute path must appear as a quoted string in the reply.
            assertTrue(paths, paths.contains(PcStandIn.quote(first.getAbsolutePath())) && paths.contains(PcStandIn.quote(second.getAbsolutePath())));

            // Only report files are pushed on the data port.
            Future<List<String>> pushed = receiveFiles(received);
            // The action still answers true when one of its paths is not a report.
            assertTrue(call(pc, "exportHwDetectionFiles", first.getAbsolutePath(), other.getAbsolutePath()).contains("\"value\":\"true\""));
            // Only the report arrives within 5 s; notes.txt is not sent.
            assertEquals(Collections.singletonList(first.getName()), pushed.get(5, TimeUnit.SECONDS));
            // The same length on both sides shows that the file came through whole.
            assertEquals(first.length(), new File(received, first.getName()).length());

            // Deleting one report removes only that file and leaves the other in place.
            assertTrue(call(pc, "deleteHwDetecionFiles", first.getAbsolutePath()).contains("\"value\":\"true\""));
            assertFalse(first.exists());
            assertTrue(second.exists());
        }
    }
}
