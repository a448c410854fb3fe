/*
 * Service that refuses binding by returning null from onBind and defines nothing else.
 */
package com.fennevio.lmsaappclient.sms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SmsService extends Service {
    public SmsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
