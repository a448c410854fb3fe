// The start: runs the app under Robolectric (its host here) as the PC starts it over USB,
// `am start -n com.fennevio.lmsaappclient/.ui.FlashActivity --ei cmdPort N --ei dataPort N --ei extendDataPort N`,
// then turns the main looper until the time limit, printing what it starts and the home page's connection status.
// -Dgrant=<permission names, comma-separated> grants them first, as the user's Allow (or the PC over USB) does on a phone.
// With -Dwifi=<host:port> Wi-Fi is on and the home page gets the QR code a PC listening there shows (no ports needed).
//   mvn test -Dtest=AppStart -DcmdPort=7001 -DdataPort=7002 -DextendDataPort=7003 -Dseconds=120 [-Ddata=stubs/host/device-data.txt] [-Dgrant=READ_CONTACTS,READ_CALL_LOG]
//   mvn test -Dtest=AppStart -Dwifi=127.0.0.1:7010 -Dseconds=120
package com.fennevio.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.widget.TextView;

import com.fennevio.lmsaappclient.HomePageNewVersionActivity;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.ui.FlashActivity;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Robolectric's Wi-Fi as connected, with the phone's address on the loopback (127.0.0.1). */
    public static void connectWifi(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidSystem.install();
        DeviceDataProvider.install();
        if (System.getProperty("grant") != null) {
            for (String permission : System.getProperty("grant").split(",")) {
                shadowOf(app).grantPermissions("android.permission." + permission.trim());
            }
        }
        if (System.getProperty("data") != null) {
            DeviceDataLoader.load(app, new File(System.getProperty("data")));
        }
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // The phone's memory (the home page's CPU and memory tab shows it).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        String wifi = System.getProperty("wifi");
        if (wifi != null) {
            connectWifi(app);
        }
        Intent start = new Intent(app, FlashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("cmdPort", Integer.getInteger("cmdPort", 0))
                .putExtra("dataPort", Integer.getInteger("dataPort", 0))
                .putExtra("extendDataPort", Integer.getInteger("extendDataPort", 0));
        System.out.println("[start] " + start.toUri(0));
        app.startActivity(start);

        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 60);
        String shown = null;
        while (System.currentTimeMillis() < end) {
            AndroidSystem.run(200);
            HomePageNewVersionActivity home = AndroidSystem.activity(HomePageNewVersionActivity.class);
            if (home != null && wifi != null) {
                String qr = "V:26\nIP:" + wifi;
                System.out.println("[scan] " + qr.replace('\n', ' '));
                home.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, qr));
                wifi = null;
            }
            if (home != null) {
                String status = ((TextView) home.findViewById(R.id.tv_connect_statu)).getText().toString();
                if (!status.equals(shown)) {
                    System.out.println("[home page] " + status);
                    shown = status;
                }
            }
        }
    }
}
