/*
 * Checks the home page's connection status line and connect button against a PC simulated in the
 * test. One test starts the socket service by broadcast, drives it to a USB connection over the
 * command port, then leaves through the Disconnect button. One grants the camera, feeds back a
 * scanned QR result and plays the PC side of a Wi-Fi link. One feeds back scan results that must
 * not connect. The state checked is the status text, colour and icon, the button, and the
 * connected notification.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.fennevio.app.lmsalibrary.dialog.OkDialog;
import com.fennevio.host.AndroidSystem;
import com.fennevio.host.AppStart;
import com.fennevio.host.PcStandIn;
import com.fennevio.lmsaappclient.service.SocketBroadcastReceiver;
import com.fennevio.lmsaappclient.ui.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;

public class HomePageConnectionTest extends AppTestBase {

    /**
     * Set by openHome. The view helpers below read from it, so openHome must run first.
     */
    private HomePageNewVersionActivity home;

    private HomePageNewVersionActivity openHome() throws Exception {
        app.startActivity(new Intent(app, HomePageNewVersionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        AndroidSystem.run(300);
        // Starts the activity in a new task and lets the looper run, then stores the instance for
        // the view helpers.
        return home = AndroidSystem.activity(HomePageNewVersionActivity.class);
    }

    private TextView view(int id) {
        return home.findViewById(id);
    }

    /** The status line's text, colour and icon, and the connect button's text and visibility. */
    private void assertShown(String status, int colour, int icon, String button, int buttonVisibility) {
        assertEquals(status, view(R.id.tv_connect_statu).getText().toString());
        assertEquals(ContextCompat.getColor(app, colour), view(R.id.tv_connect_statu).getCurrentTextColor());
        // Index 0 is the start (left) drawable, and the resource it was created from identifies
        // the icon.
        assertEquals(icon, shadowOf(view(R.id.tv_connect_statu).getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(button, view(R.id.tv_connect).getText().toString());
        // Checks rl_connect, the button's container, rather than tv_connect itself.
        assertEquals(buttonVisibility, home.findViewById(R.id.rl_connect).getVisibility());
    }

    private android.app.Notification connectedNotification() {
        // Returns null when nothing is posted under this id, which is how the disconnected case is
        // checked.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2817);
    }

    private void scanned(String text) throws Exception {
        // Hands the activity a scan result directly under the scanner's request code, with no
        // camera involved.
        home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
        AndroidSystem.run(50);
    }

    @Test
    public void statusFollowsThePcAndTheDisconnectButton() throws Exception {
        openHome();
        assertShown("Device Disconnected", R.color.font_tv_connect_statu, R.drawable.connect_disconnected, "Scan to Connect", View.VISIBLE);
        // Picks free ports for all three channels, and the command port is waited for before the
        // socket opens.
        int port = freePort();
        // The explicit component makes the broadcast reach SocketBroadcastReceiver, together with
        // the three ports.
        app.sendBroadcast(new Intent("SocketServiceStart").setComponent(new ComponentName(app, SocketBroadcastReceiver.class))
                .putExtra("cmdPort", port).putExtra("dataPort", freePort()).putExtra("extendDataPort", freePort()));
        waitForPort(port);
        try (Socket pc = new Socket("127.0.0.1", port)) {
            call(pc, "startHeartbeat");
            // After the heartbeat starts, status 4 is what makes the page show USB connected.
            call(pc, "setConnectStatus", "4");
            AndroidSystem.run(100);
            // Over USB the button's container is INVISIBLE, which hides it but keeps its space in
            // the layout.
            assertShown("USB connected", R.color.font_tv_connect, R.drawable.new_version_usb, "Disconnect", View.INVISIBLE);

            view(R.id.tv_connect).performClick();
            // Runs only what is due now on the main looper, so the passing Disconnecting state can
            // be seen before later steps move past it.
            shadowOf(Looper.getMainLooper()).idle();
            assertShown("Disconnecting…", R.color.font_tv_connect_statu, R.drawable.new_version_usb, "Disconnect", View.VISIBLE);
            // The click sends disconnectTcp to the PC over the same command socket.
            assertEquals("{\"action\":\"disconnectTcp\"}", await(() -> PcStandIn.readReply(pc.getInputStream())));
            // After 1.5 s of looper time the page has fallen back to disconnected and the
            // notification is gone.
            AndroidSystem.run(1500);
            assertShown("Device Disconnected", R.color.font_tv_connect_statu, R.drawable.connect_disconnected, "Scan to Connect", View.VISIBLE);
            assertNull(connectedNotification());
        }
    }

    @Test
    public void scanToConnectOverWifi() throws Exception {
        // Wi-Fi must be on, or a scanned code is refused, as scanResultsThatDoNotConnect shows.
        AppStart.connectWifi(app);
        openHome();
        view(R.id.tv_connect).performClick();
        AndroidSystem.run(50);
        // The first click only asks for the camera; nothing is scanned yet.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        view(R.id.tv_connect).performClick();
        AndroidSystem.run(300);
        // With the camera granted, the second click starts the scanner for a result under
        // IntentIntegrator's request code.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertNotNull(AndroidSystem.activity(ScanActivity.class));

        // Port 0 lets the system choose a free port. This listening socket plays the PC that
        // receives the phone's config.
        try (ServerSocket pc = new ServerSocket(0)) {
            // What the scanner hands back when it reads the PC's QR code.
            shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(
                    new Result("V:26\nIP:127.0.0.1:" + pc.getLocalPort(), null, null, BarcodeFormat.QR_CODE), null), null));
            AndroidSystem.run(50);
            // Between the scan and the PC's reply the status reads connecting, while the button
            // still offers a scan.
            assertShown("Wi-Fi connecting…", R.color.font_tv_connect, R.drawable.new_version_wifi, "Scan to Connect", View.VISIBLE);
            String config = await(() -> PcStandIn.receiveConfig(pc));
            // The config names the phone's three ports. The key dataProt is matched exactly as it
            // is sent.
            assertTrue(config, config.matches("\\{\"ip\":\"127.0.0.1\",\"cmdPort\":\\d+,.*\"dataProt\":\\d+,\"extendDataPort\":\\d+}"));
            // The PC side connects back using that config; the page then turns to Wi-Fi connected
            // and posts the notification.
            try (Socket phone = await(() -> PcStandIn.connectWifi(config))) {
                AndroidSystem.run(100);
                assertShown("Wi-Fi connected", R.color.font_tv_connect, R.drawable.new_version_wifi, "Disconnect", View.VISIBLE);
                assertNotNull(connectedNotification());
            }
        }
    }

    @Test
    public void scanResultsThatDoNotConnect() throws Exception {
        openHome();
        // Wi-Fi off: a scanned code is refused, and other results still reach their requester.
        scanned("V:26\nIP:127.0.0.1:1");
        assertEquals("please connect wifi.", ShadowToast.getTextOfLatestToast());
        // A one-slot array, so the lambda can record what its callback receives.
        Intent[] delivered = new Intent[1];
        Intent settings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Registers a launcher of its own in the activity's result registry. receiveResult then
        // routes the reply to this callback by its intent.
        home.getActivityResultRegistry().register("clean", new ActivityResultContracts.StartActivityForResult(),
                result -> delivered[0] = result.getData()).launch(settings);
        Intent data = new Intent();
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, data);
        assertEquals(data, delivered[0]);

        AppStart.connectWifi(app);
        // With Wi-Fi on, version 25 is not accepted, and an OkDialog is shown instead of
        // connecting.
        scanned("V:25\nIP:127.0.0.1:1");
        assertTrue(ShadowDialog.getLatestDialog() instanceof OkDialog && ShadowDialog.getLatestDialog().isShowing());
        // A code with no IP line fails with a toast and leaves the status at disconnected.
        scanned("V:26");
        assertEquals("scan fail", ShadowToast.getTextOfLatestToast());
        assertEquals("Device Disconnected", view(R.id.tv_connect_statu).getText().toString());
    }
}
