// The start: runs the app under Robolectric (its host here) as the PC starts it over USB,
// `am start -n com.fennevio.lmsaappclient/.ui.FlashActivity --ei cmdPort N --ei dataPort N --ei extendDataPort N`,
// then turns the main looper until the time limit, printing what it starts and the home page's connection status.
//   mvn test -Dtest=AppStart -DcmdPort=7001 -DdataPort=7002 -DextendDataPort=7003 -Dseconds=120 [-Ddata=stubs/host/device-data.txt]
package com.fennevio.host;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.fennevio.lmsaappclient.HomePageNewVersionActivity;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.ui.FlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidSystem.install();
        DeviceDataProvider.install();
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
