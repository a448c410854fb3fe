/*
 * Blank, title-less activity hosting callbacks registered by MaskLayer. onCreate reads the two
 * keys from its intent and takes the matching objects from GlobalObjectContainer; onStart hands
 * the activity to the create callback, which can launch further activities from it; the first
 * result to arrive goes to the result callback and the activity then finishes.
 */
package com.fennevio.app.lmsalibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;

/**
 * 空Activity作为事件触发与遮罩
 *
 */
public class MaskLayerActivity extends AppCompatActivity {

    /**
     * These extra names must match the ones MaskLayer.show writes, or getStringExtra returns null
     * and the callbacks are looked up with a null key.
     */
    public static final String ON_CREATE_CALLBACK_KEY = "OnCreateCallback";
    public static final String ON_ON_ACTIVITY_RESULT_KEY = "onActivityResultCallback";
    public static final int ACTIVITY_REQUEST_CODE = 1;

    IOnCreateCallback createCallback = null;
    IOnActivityResultCallback resultCallback = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = this.getIntent();

        String onCreateKey = intent.getStringExtra(ON_CREATE_CALLBACK_KEY);
        // The cast throws ClassCastException if something other than an IOnCreateCallback was
        // registered under this key.
        this.createCallback = (IOnCreateCallback) GlobalObjectContainer.getInstance().take(onCreateKey);

        String onActivityResultKey = intent.getStringExtra(ON_ON_ACTIVITY_RESULT_KEY);
        this.resultCallback = (IOnActivityResultCallback) GlobalObjectContainer.getInstance().take(onActivityResultKey);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs in onStart, not onCreate, and only the first time the activity starts.
        if (this.createCallback != null) {
            IOnCreateCallback callback = this.createCallback;
            // The field is nulled before the call, so a later onStart, such as after an activity
            // launched by the callback returns, finds nothing to run.
            this.createCallback = null;
            callback.onActivityCreate(this, this.getIntent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any request code are forwarded, and the mask finishes after the first result
        // even when no result callback was registered.
        if (this.resultCallback != null)
            this.resultCallback.onActivityResult(requestCode, resultCode, data);
        this.finish();
    }

    /**
     * The lifecycle overrides from here on only log transitions under the tag fileService.
     */
    protected void onResume(){
        super.onResume();
        Log.d("fileService","Mask layer activity onResume");
    }

    protected void onPause(){
        super.onPause();
        Log.d("fileService","Mask layer activity onPause");
    }

    protected void onStop(){
        super.onStop();
        Log.d("fileService","Mask layer activity onStop");
    }

    protected void onDestroy(){
        super.onDestroy();
        Log.d("fileService","Mask layer activity onDestroy");
    }

    protected void onRestart(){
        super.onRestart();
        Log.d("fileService","Mask layer activity onRestart");
    }

    /**
     * Activity onCreate 回调接口
     */
    public interface IOnCreateCallback {
        void onActivityCreate( MaskLayerActivity activity, Intent intent);
    }

    /**
     * Activity onActivityResult 回调接口
     */
    public interface IOnActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
