/*
 * Checks the checkPermissions command the app answers over its command socket. startApp and call
 * come from AppTestBase, and the reply ends in an actionStatus param of true or false. When
 * something is lacking, the app starts the matching system settings screen, or its own
 * RequestPermissionsActivity for runtime permissions. started drains Robolectric's record of
 * started activities, so each step sees only what it caused.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.fennevio.app.lmsalibrary.permission.RequestPermissionsActivity;
import com.fennevio.host.AndroidSystem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionActionsTest extends AppTestBase {

    /** What the app started since the last look: component class names or actions. */
    private Set<String> started() {
        Set<String> started = new HashSet<>();
        // Drains the queue until it is empty, so a second call returns only activities started
        // since the first.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Explicit intents are keyed by class name and implicit ones by action, such as
            // Settings.ACTION_USAGE_ACCESS_SETTINGS.
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return started;
    }

    private static String status(boolean held) {
        // The expected tail of a reply; status(true) ends in "\"value\":\"true\"}]}", which call's
        // result is matched against with endsWith.
        return "\"params\":[{\"key\":\"actionStatus\",\"value\":\"" + held + "\"}]}";
    }

    @Test
    public void checkPermissionsAnswersAndAsksForWhatIsLacking() throws Exception {
        startApp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // Discards activities started while the app was starting, so the isEmpty check below
            // covers only these commands.
            started();
            assertTrue(call(pc, "checkPermissions", "Contacts").endsWith(status(true)));
            // Settings actions mixed with runtime permissions: each checker judges its own names.
            assertTrue(call(pc, "checkPermissions", "Apps", "SetRingTone", "Contacts").endsWith(status(true)));
            // When everything is held, nothing is started.
            assertTrue(started().isEmpty());

            AppOpsManager ops = app.getSystemService(AppOpsManager.class);
            // With the usage stats and write settings app-ops set to ignored, the "Apps" and
            // "SetRingTone" names are lacking, while contacts stay granted.
            shadowOf(ops).setMode("android:get_usage_stats", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
            shadowOf(ops).setMode("android:write_settings", Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
            assertTrue(call(pc, "checkPermissions", "Apps", "SetRingTone", "Contacts").endsWith(status(false)));
            AndroidSystem.run(100);
            // Each lacking settings action opens its own screen, two in all here.
            assertEquals(new HashSet<>(Arrays.asList(Settings.ACTION_USAGE_ACCESS_SETTINGS, Settings.ACTION_MANAGE_WRITE_SETTINGS)), started());

            // A lacking runtime permission: the request screen asks, its answer reaches the callback.
            assertTrue(call(pc, "checkPermissions", "ScreenRecord").endsWith(status(false)));
            AndroidSystem.run(100);
            RequestPermissionsActivity screen = AndroidSystem.activity(RequestPermissionsActivity.class);
            // "ScreenRecord" maps to RECORD_AUDIO, which is still not granted.
            assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
            // The result is fed in by hand with request code 2, as the system would deliver a
            // denial.
            screen.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("fileService");
            assertEquals("grantResults back:1", logs.get(logs.size() - 1).msg);

            // Denied for good: the "Set" dialog waits for the user, then opens the app's settings.
            assertFalse(screen.isFinishing());
            started();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AndroidSystem.run(100);
            assertTrue(started().contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
            // After opening the app's details settings, the request screen has gone.
            assertNull(AndroidSystem.activity(RequestPermissionsActivity.class));
        }
    }
}
