/*
 * Shows a full-screen splash for three seconds, then opens HomePageNewVersionActivity and finishes
 * itself. The launching intent, and any later intent delivered through onNewIntent, is parsed into
 * a SocketServiceConfig. When that config carries a nonzero command port, it is copied into an
 * intent that starts SocketService. The back key is swallowed so the splash cannot be dismissed
 * early.
 */
package com.fennevio.lmsaappclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennevio.lmsaappclient.HomePageNewVersionActivity;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.bean.SocketServiceConfig;
import com.fennevio.lmsaappclient.service.SocketService;

public class FlashActivity extends Activity {
    private FirebaseAnalytics analytics;

    /**
     * Acts only on message 1, which is posted with a 3000 ms delay in onCreate and removed in
     * onDestroy.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            int flag = msg.what;
            if (flag == 1) {
                startActivity(new Intent(FlashActivity.this, HomePageNewVersionActivity.class));
                FlashActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        // fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.i("fileService", "FlashActivity:onCreate");
        applySocketConfig(getIntent());
        handler.sendEmptyMessageDelayed(1, 3000);

        analytics = FirebaseAnalytics.getInstance(this);
        // Logs an "app_open" event with no parameters every time onCreate runs, which includes
        // re-creation of the activity.
        analytics.logEvent("app_open", null);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("fileService", "flash activity onNewIntent entered");
        applySocketConfig(intent);
        super.onNewIntent(intent);
    }

    private void applySocketConfig(Intent intent) {
        Log.d("fileService", "on onNewIntent method entered");
        SocketServiceConfig con = new SocketServiceConfig().init(intent);
        // A command port of 0 stops here, so the service is started only for configs with a
        // nonzero port.
        if (con.getCmdPort() == 0) {
            return;
        }
        Intent serviceIntent = new Intent(this, SocketService.class);
        con.fill(serviceIntent);
        Log.d("fileService", "Flash activity:Port config:" + con.toString());
        startService(serviceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending message keeps a destroyed splash from starting the home screen and
        // calling finish afterwards.
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the back key, so the user stays on the splash until the
                // timer fires.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
