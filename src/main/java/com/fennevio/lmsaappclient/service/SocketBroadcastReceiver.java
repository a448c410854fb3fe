/*
 * Starts SocketService when the SocketServiceStart action arrives, matched ignoring case, copying
 * the parsed SocketServiceConfig into the service intent; for any other action it only logs the
 * call.
 */
package com.fennevio.lmsaappclient.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennevio.lmsaappclient.bean.SocketServiceConfig;

public class SocketBroadcastReceiver extends BroadcastReceiver {

    private static String startAction = "SocketServiceStart";
    private static String stopAction = "SocketServiceStop";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("fileService", "SocketBroadcastReceiver onReceiver");
        String currentAction = intent.getAction();
        if (startAction.equalsIgnoreCase(currentAction)) {
            SocketServiceConfig config = new SocketServiceConfig().init(intent);
            // If init returns null, no service is started.
            if (config != null) {
                Intent i = new Intent(context, SocketService.class);
                config.fill(i);
                context.startService(i);
            }
        }
    }
}
