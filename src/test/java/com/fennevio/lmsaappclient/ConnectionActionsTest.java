/*
 * Checks connection actions on the cmd port: the replies to ping, address info and heartbeat, and
 * how setConnectStatus changes the home screen's status text and the connected notification. It
 * also checks what disconnectTcp, a missed heartbeat and an action with no handler do to the
 * connection.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.fennevio.host.AndroidSystem;
import com.fennevio.host.PcStandIn;

import org.junit.Test;

import java.net.Socket;

public class ConnectionActionsTest extends AppTestBase {

    private android.app.Notification connectedNotification() {
        // The notification posted under id 2817, or null when none is showing; the tests use it to
        // tell connected from disconnected.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2817);
    }

    private String shownStatus() {
        // Reads the status shown by the home activity the app has opened.
        HomePageNewVersionActivity home = AndroidSystem.activity(HomePageNewVersionActivity.class);
        return ((TextView) home.findViewById(R.id.tv_connect_statu)).getText().toString();
    }

    @Test
    public void connectionActionsOnTheCmdPort() throws Exception {
        startApp();
        AndroidSystem.run(3200);
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // The reply echoes the sequence 7 that call sends.
            assertEquals("{\"action\":\"pingResponse\",\"sequence\":\"7\",\"params\":[{\"key\":\"actionStatus\",\"value\":\"allow\"}]}",
                    call(pc, "ping"));
            assertTrue(call(pc, "getServersAddressInfo").contains("{\"key\":\"actionStatus\",\"value\":\"true\"}"));
            assertTrue(call(pc, "startHeartbeat").contains("\"value\":\"true\""));
            // An empty action still gets a reply, with an empty action and no params.
            assertEquals("{\"action\":\"\",\"sequence\":\"7\",\"params\":[]}", call(pc, ""));

            // Status 4 is shown as a USB connection, and status 2, in the next test, as Wi-Fi.
            call(pc, "setConnectStatus", "4");
            AndroidSystem.run(100);
            assertNotNull(connectedNotification());
            assertEquals("USB connected", shownStatus());

            // The phone echoes the request on the heartbeat socket, then answers it.
            assertTrue(call(pc, "disconnectTcp").startsWith("{\"action\":\"disconnectTcp\""));
            // Reads the second reply from the same socket, after the echo.
            assertTrue(await(() -> PcStandIn.readReply(pc.getInputStream())).startsWith("{\"action\":\"disconnectTcpResponse\""));
            AndroidSystem.run(1500);
            assertNull(connectedNotification());
            assertEquals("Device Disconnected", shownStatus());
        }
    }

    @Test
    public void aLateHeartbeatDisconnects() throws Exception {
        startApp();
        AndroidSystem.run(3200);
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            call(pc, "startHeartbeat");
            call(pc, "setConnectStatus", "2");
            AndroidSystem.run(100);
            assertEquals("Wi-Fi connected", shownStatus());
            // 7000 ms with no heartbeat is enough for the phone to drop the connection.
            AndroidSystem.run(7000);
            assertEquals("Device Disconnected", shownStatus());
            assertNull(connectedNotification());
        }
    }

    @Test
    public void anActionWithNoHandlerGetsNoReplyAndTheConnectionStays() throws Exception {
        startApp();
        try (Socket pc = new Socket("127.0.0.1", cmdPort)) {
            // No reply is read here; if the phone answered this action, the next read would get
            // that reply instead of pingResponse.
            PcStandIn.sendAction(pc.getOutputStream(), "noSuchAction", "1");
            assertTrue(call(pc, "ping").startsWith("{\"action\":\"pingResponse\""));
        }
    }
}
