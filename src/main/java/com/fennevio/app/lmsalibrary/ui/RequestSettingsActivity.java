/*
 * Invisible relay that opens a system settings screen for a result on behalf of a caller that may
 * not be an activity. The caller passes the settings action string and a GlobalObjectContainer key
 * for an IRequestSettingResultCallBack; onCreate starts the action with SETTING_REQUEST_CODE, and
 * onActivityResult closes this activity without animation and hands the result code and data to
 * the callback.
 */
package com.fennevio.app.lmsalibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;

public class RequestSettingsActivity extends AppCompatActivity {

    public static final String INTENT_INPUT_PARAMS_REQUEST_SETTING_KEY = "com.fennevio.lmsaappclient.hardwaredetection.ui.settingKey";
    public static final String INTENT_INPUT_PARAMS_GLOBAL_REQUEST_SETTING_CALLBACK_KEY = "com.fennevio.lmsaappclient.hardwaredetection.ui.setting_callback";

    public static final int SETTING_REQUEST_CODE = 0x01;

    private IRequestSettingResultCallBack mIRequestSettingResultCallBack;


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = this.getIntent();
        if(intent != null){
            String globalKey = intent.getStringExtra(INTENT_INPUT_PARAMS_GLOBAL_REQUEST_SETTING_CALLBACK_KEY);
            // Without this key the settings screen still opens, but its result reaches no
            // callback.
            if(globalKey != null){
                mIRequestSettingResultCallBack = (IRequestSettingResultCallBack) GlobalObjectContainer.getInstance().get(globalKey);
            }
            String settingKey = intent.getStringExtra(INTENT_INPUT_PARAMS_REQUEST_SETTING_KEY);
            if(settingKey != null){
                Intent settingIntent = new Intent(settingKey);
                ActivityCompat.startActivityForResult(this, settingIntent, SETTING_REQUEST_CODE, null);
            }else{
                // With no action to start there is nothing to wait for, so the activity closes at
                // once.
                finislSelf();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // finish only schedules the close, so the callback below still runs on this instance.
        finislSelf();
        if(mIRequestSettingResultCallBack != null) {
            mIRequestSettingResultCallBack.onRequestSettingsResult(resultCode, data);
        }
    }

    private void finislSelf(){
        this.finish();
        overridePendingTransition(0, 0);
    }

    public interface IRequestSettingResultCallBack{
        /**
         * The first argument receives the settings screen's result code.
         */
        void onRequestSettingsResult(int intentKey, Intent data);
    }

}
