/*
 * Opens each home page tab from its icon under a Robolectric activity controller and checks what
 * it shows from seeded platform state. The device tab shows build fields, sensors, phone number
 * and battery, and the CPU tab shows memory and storage. The tests also cover the CPU detail panel
 * and the More menu that leads to the About page. The controller is kept so a test can pause, stop
 * and restart the activity. Every click is followed by looper time before any view is read.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.fennevio.host.AndroidSystem;
import com.fennevio.lmsaappclient.ui.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** The home page's tabs, opened from its icons. */
public class HomePageTabsTest extends AppTestBase {

    private ActivityController<HomePageNewVersionActivity> controller;
    private HomePageNewVersionActivity home;

    private void openHome() throws Exception {
        // setup() runs the activity up to resumed, so its views exist when this returns. The
        // controller is kept for later lifecycle steps.
        controller = Robolectric.buildActivity(HomePageNewVersionActivity.class).setup();
        home = controller.get();
        AndroidSystem.run(100);
    }

    private void click(int id) throws Exception {
        home.findViewById(id).performClick();
        AndroidSystem.run(100);
    }

    /** A text in the open tab (the home page has a tv_model_name of its own). */
    private String text(int id) {
        return ((TextView) home.findViewById(R.id.main_frame_layout).findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    /**
     * Sets what ActivityManager reports as memory info; only the total and available fields are
     * filled.
     */
    private void setMemory(long total, long available) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = total;
        memory.availMem = available;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    @Test
    public void deviceInfoTabShowsTheDevice() throws Exception {
        ShadowBuild.setModel("Fen 7");
        ShadowBuild.setVersionRelease("15.1");
        // With test-keys among the tags, the root row reads Yes.
        ShadowBuild.setTags("release-keys,test-keys");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+15550100");
        // Level 64 is expected to show as 64%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        openHome();

        click(R.id.imv_device_info);
        assertEquals(View.VISIBLE, visibility(R.id.main_frame_layout));
        assertEquals("Fen 7", text(R.id.tv_model_name));
        assertEquals("64%", text(R.id.tv_phone_battery));
        assertEquals("15.1", text(R.id.tv_device_ver));
        assertEquals("Yes", text(R.id.tv_device_root));
        // Two sensors were added above, so the count is 2.
        assertEquals("2", text(R.id.tv_device_sensor_num));
        assertEquals("+15550100", text(R.id.tv_device_phone_num));
        assertEquals(Build.DISPLAY, text(R.id.tv_device_current_ver));
        // Only the form is fixed: the hours read 00, followed by minutes and seconds.
        assertTrue(text(R.id.tv_device_current_uptime).matches("00:\\d+:\\d+"));
        // Above API 28 the serial number and IMEI rows are hidden.
        assertEquals(View.GONE, visibility(R.id.rl_sn));
        assertEquals(View.GONE, visibility(R.id.rl_imei1));
    }

    @Test
    public void cpuTabOpensOnceGrantedAndKeepsRefreshing() throws Exception {
        setMemory(4000000000L, 1500000000L);
        openHome();

        click(R.id.imv_cpu_info);
        // The CPU tab asks for READ_PHONE_STATE first among its permissions.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // Only the first entry is denied, and that alone is enough to keep the tab closed.
        int[] denied = {PackageManager.PERMISSION_DENIED, 0, 0, 0};
        home.onRequestPermissionsResult(0, asked, denied);
        AndroidSystem.run(100);
        // On denial the tab does not open and the home info layout stays.
        assertEquals(View.GONE, visibility(R.id.main_frame_layout));
        assertEquals(View.VISIBLE, visibility(R.id.main_info_layout));

        click(R.id.imv_cpu_info);
        // Granting the same request opens the tab.
        home.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, 0, 0, 0});
        AndroidSystem.run(100);
        assertEquals(View.VISIBLE, visibility(R.id.main_frame_layout));
        // 1.5e9 available of 4e9 is 37.5%, which shows as 37%.
        assertEquals("37%", text(R.id.tv_ram_percent));
        // The expected text is built with the same Formatter call, so it follows the host's locale
        // and units.
        assertEquals(Formatter.formatFileSize(app, 1500000000L) + " free of " + Formatter.formatFileSize(app, 4000000000L),
                text(R.id.tv_ram_statu));
        // Storage is the host's disk here: only the form is fixed.
        assertTrue(text(R.id.tv_rom_percent).matches("\\d+%"));
        assertTrue(text(R.id.tv_rom_statu).matches(".+ free of .+"));
        // Robolectric's machine has no readable cpufreq files.
        assertEquals("N/A", text(R.id.tv_cpu_max_freq_right));

        // After the app has been in the background the tab still refreshes every 3 s.
        controller.pause().stop();
        // Memory changes while the activity is stopped, so only a refresh after the restart can
        // show the new figure.
        setMemory(4000000000L, 2000000000L);
        controller.restart().resume();
        // 3.1 s of main-looper time covers one 3 s refresh, and 2e9 of 4e9 gives 50%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("50%", text(R.id.tv_ram_percent));
    }

    @Test
    public void cpuArrowTogglesTheDetailPanel() throws Exception {
        setMemory(4000000000L, 1500000000L);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        openHome();
        click(R.id.imv_cpu_info);

        // The first tap shows the left detail panel and hides the right one; the second tap swaps
        // them back.
        click(R.id.imv_cpu_arrow);
        assertEquals(View.VISIBLE, visibility(R.id.ll_cpu_left));
        assertEquals(View.GONE, visibility(R.id.ll_cpu_right));
        // With no cpufreq files, the frequency part of the name and the min and current
        // frequencies all fall back to N/A.
        assertTrue(text(R.id.tv_cpu_name).endsWith(" core N/A"));
        assertEquals("N/A", text(R.id.tv_cpu_min_freq));
        assertEquals("N/A", text(R.id.tv_cpu_cur_freq));

        click(R.id.imv_cpu_arrow);
        assertEquals(View.GONE, visibility(R.id.ll_cpu_left));
        assertEquals(View.VISIBLE, visibility(R.id.ll_cpu_right));
    }

    @Test
    public void moreOpensAboutWithTheVersionAndItsBackIconClosesIt() throws Exception {
        openHome();
        // Each tap on imv_more toggles ll_more open or closed.
        click(R.id.imv_more);
        assertEquals(View.VISIBLE, visibility(R.id.ll_more));
        click(R.id.imv_more);
        assertEquals(View.GONE, visibility(R.id.ll_more));

        click(R.id.imv_more);
        // The About icon closes the menu and starts AboutActivity.
        click(R.id.imv_about_icon);
        assertEquals(View.GONE, visibility(R.id.ll_more));
        AboutActivity about = AndroidSystem.activity(AboutActivity.class);
        assertEquals("v 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString().trim());
        about.findViewById(R.id.imv_back).performClick();
        // The back icon finishes AboutActivity, after which AndroidSystem no longer returns it.
        assertTrue(about.isFinishing());
        assertNull(AndroidSystem.activity(AboutActivity.class));
    }
}
