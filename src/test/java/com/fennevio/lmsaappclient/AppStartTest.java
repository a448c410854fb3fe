/*
 * Checks how the app starts its socket servers and its home page: battery readings from the sticky
 * battery broadcast, FlashActivity with and without ports, and the SocketServiceStart broadcast.
 * AndroidSystem.run(3200) lets the flash screen's wait pass before the home page is looked for,
 * and waitForPort blocks until a server port accepts.
 */
package com.fennevio.lmsaappclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;

import com.fennevio.host.AndroidSystem;
import com.fennevio.lmsaappclient.service.SocketBroadcastReceiver;
import com.fennevio.lmsaappclient.service.SocketService;
import com.fennevio.lmsaappclient.ui.FlashActivity;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    @Test
    public void batteryReadingsComeFromTheBatteryBroadcast() throws Exception {
        // The broadcast is sticky, so a receiver registered later still gets level 57 and voltage
        // 3900, stored as 57 and as "3900mV".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900));
        AndroidSystem.run(50);
        assertEquals(57, LmsaApplication.batteryLevel);
        assertEquals("3900mV", LmsaApplication.batteryVoltage);
    }

    @Test
    public void flashWithPortsStartsTheServersThenOpensHomePage() throws Exception {
        startApp();
        waitForPort(dataPort);
        waitForPort(extendDataPort);
        // Right after the ports open the home page is not up yet; after 3.2 s it is, and the flash
        // screen is gone.
        assertNull(AndroidSystem.activity(HomePageNewVersionActivity.class));
        AndroidSystem.run(3200);
        assertNotNull(AndroidSystem.activity(HomePageNewVersionActivity.class));
        assertNull(AndroidSystem.activity(FlashActivity.class));
    }

    @Test
    public void flashWithoutPortsOnlyOpensHomePage() throws Exception {
        app.startActivity(new Intent(app, FlashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        AndroidSystem.run(3200);
        assertNotNull(AndroidSystem.activity(HomePageNewVersionActivity.class));
        // Only the home page's binding reaches the service: nothing starts it with ports.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(started.hasExtra("cmdPort"));
        }
    }

    @Test
    public void startBroadcastStartsTheService() throws Exception {
        // Each port comes from freePort; the command port accepting shows that this broadcast
        // alone started the service.
        int port = freePort();
        app.sendBroadcast(new Intent("SocketServiceStart").setComponent(new ComponentName(app, SocketBroadcastReceiver.class))
                .putExtra("cmdPort", port).putExtra("dataPort", freePort()).putExtra("extendDataPort", freePort()));
        waitForPort(port);
        assertNotNull(AndroidSystem.service(SocketService.class));
    }
}
