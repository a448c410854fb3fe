/*
 * Drives the command port as the PC would. Each test seeds Robolectric's telephony, build,
 * battery, storage or clipboard state, then starts the app and opens a socket to cmdPort. It sends
 * named actions and checks that each reply holds the expected key/value entries. Figures that the
 * host machine decides, such as internal storage, processor and uptime, are checked only by their
 * form.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.net.Socket;

public class DeviceActionsTest extends AppTestBase {

    /**
     * Builds one key/value entry in the form replies carry it, so a reply can be searched for an
     * exact pair. Nothing is escaped, so keys and values must not contain quotes.
     */
    private static String kv(String key, String value) {
        return "{\"key\":\"" + key + "\",\"value\":\"" + value + "\"}";
    }

    @Test
    public void deviceInformationOnTheCmdPort() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setImei("356938035643809");
        shadowOf(telephony).setImei(1, "356938035643817");
        ShadowBuild.setSerial("ZY22G7XKQ");
        ShadowSystemProperties.override("ro.product.model", "Phone X");
        // Sent sticky, so it is still there for any later query of ACTION_BATTERY_CHANGED made
        // after the app starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        File card = new File("/storage/1234-ABCD");
        StorageManager storage = app.getSystemService(StorageManager.class);
        // Two volumes are added: the primary one supplies the internal path and the removable one
        // supplies the external path checked below.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated", new File("/storage/emulated/0"), "Internal",
                UserHandle.of(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("1234-ABCD", card, "SD card",
                UserHandle.of(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // Sets up 1000 blocks, 400 free and 300 available, at the 4096-byte block size the
        // assertions below multiply by.
        ShadowStatFs.registerStats(card, 1000, 400, 300);
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            assertTrue(call(pc, "getIMEI1").contains(kv("imei1", "356938035643809")));
            assertTrue(call(pc, "getIMEI2").contains(kv("imei2", "356938035643817")));
            assertTrue(call(pc, "getSN").contains(kv("ro.serialno", "ZY22G7XKQ")));
            assertTrue(call(pc, "getBattery").contains(kv("battery", "57")));
            // Properties come back in the order they were asked for, and an unknown one is still
            // listed, with an empty value.
            assertTrue(call(pc, "getProp", "ro.product.model", "ro.no.such").contains(kv("ro.product.model", "Phone X") + "," + kv("ro.no.such", "")));
            // Internal figures come from the host's own disk: only the path is the device's.
            String internal = call(pc, "getInternalStorageInfo");
            assertTrue(internal.contains(kv("path", "/storage/emulated/0")) && internal.contains("\"freeWithUnit\""));
            // Total is 1000 blocks and free is the 300 available blocks. Used is 1000 - 300 = 700,
            // so the 100 blocks that are free but not available count as used; each figure is then
            // multiplied by 4096.
            assertTrue(call(pc, "getExternalStorageInfo").contains(kv("path", "/storage/1234-ABCD") + "," + kv("total", "" + 1000 * 4096)
                    + "," + kv("used", "" + 700 * 4096) + "," + kv("free", "" + 300 * 4096)));
            // Here the internal path is the platform's external storage directory, not the primary
            // volume path that getInternalStorageInfo reports.
            assertTrue(call(pc, "getInternalAndExternalStoragePath").contains(kv("internalPath", Environment.getExternalStorageDirectory().getAbsolutePath())
                    + "," + kv("externalPath", "/storage/1234-ABCD")));
            assertTrue(call(pc, "getProcessor").matches(".*\\{\"key\":\"processor\",\"value\":\"\\d+ core [^\"]+\"}.*"));
            assertTrue(call(pc, "getUpTime").matches(".*\\{\"key\":\"upTime\",\"value\":\"\\d+:\\d+:\\d+\"}.*"));
        }
    }

    @Test
    public void clipboardOnTheCmdPort() throws Exception {
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // Imports two items under one mime type; the non-ASCII text must come through
            // unchanged.
            assertTrue(call(pc, "importClipboardInfo", "text/plain", "hello", "wörld").contains(kv("actionStatus", "true")));
            ClipData clip = app.getSystemService(ClipboardManager.class).getPrimaryClip();
            // Item 1 holds the second text sent, so items keep the order in which they were sent.
            assertEquals("wörld", clip.getItemAt(1).getText().toString());
            // The reply ends with the mime type, a status and then one entry per clipboard item,
            // in item order.
            assertTrue(call(pc, "getDeviceClipboardInfo").endsWith("\"params\":[\"text/plain\",\"success\",\"aGVsbG8\\u003d\\n\",\"d8O2cmxk\\n\"]}"));
            // A mime type with no items leaves the clipboard alone and answers false.
            assertTrue(call(pc, "importClipboardInfo", "text/plain").contains(kv("actionStatus", "false")));
        }
    }
}
