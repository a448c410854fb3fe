/*
 * Activity that only calls the base onCreate, setting no content view or state.
 */
package com.fennevio.lmsaappclient.sms;

import android.app.Activity;
import android.os.Bundle;

public class SmsActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
}
