/*
 * Runs a backlight check: a handler-driven loop lowers this window's brightness from full to zero
 * in 10% steps, then restores the system brightness and asks the user whether the change looked
 * right. Each tick goes through mRunnable, which only sends a message, and handleMessage, which
 * applies the step and schedules the next run, with backgroundColorIndex as shared progress.
 * Dialog callbacks set mDetectingResult and userClick, and onStop passes the result to the
 * listener from GlobalObjectContainer only once userClick is set.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;

public class HwBacklightTestActivity extends BaseActivity {
    private static final String TAG = HwDisplayTestActivity.class.getSimpleName();
    /**
     * Delay after each step, indexed by the step just applied: full brightness and zero brightness
     * each stay 3000 ms and the eight steps between stay 100 ms, so one run lasts about 6.8 s. Its
     * 11 entries match TEXT_COUNT.
     */
    private static final int[] COLOR_VIEW_DISPLAY_TIME = {3000, 100, 100, 100, 100, 100, 100, 100, 100, 100, 3000};
    LinearLayout ll_hw_display;
    private final int CHANGE_BACKGROUND_COLOR = 1;
    /**
     * Runs from 0 to 11 and is reset to 0 when a run ends, so "Check Again" restarts from full
     * brightness.
     */
    private volatile int backgroundColorIndex = 0;
    public final int TEXT_COUNT = 11;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_BACKGROUND_COLOR) {
                // After the eleventh step the loop stops, brightness goes back to the system
                // setting and the user is asked for a verdict.
                if (backgroundColorIndex == TEXT_COUNT) {
                    backgroundColorIndex = 0;
                    mHandler.removeCallbacks(mRunnable);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                    getWindow().setAttributes(lp);
                    resultConfirm(HwBacklightTestActivity.this);
                } else {
                    // Step the brightness down by 10% per tick
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // Example: index 0 gives 1.0, index 3 gives 0.7 and index 10 gives 0 within
                    // float rounding; Math.max keeps any slightly negative result at 0.
                    float sLightness = 1 - 0.1f * backgroundColorIndex;
                    lp.screenBrightness = Math.max(sLightness, 0);
                    getWindow().setAttributes(lp);
                    // The delay is looked up before the increment, so it belongs to the step just
                    // applied.
                    mHandler.postDelayed(mRunnable, COLOR_VIEW_DISPLAY_TIME[backgroundColorIndex]);
                    backgroundColorIndex++;
                }
            }
        }
    };
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(CHANGE_BACKGROUND_COLOR);
        }
    };
    public static final String INTENT_INPUT_PARAMS_GLOBAL_TASK_OBJECT_KEY = "com.fennevio.lmsaappclient.hardwaredetection.ui.GlobalTaskObjectKey"; //key
    private int mDetectingResult = 0;
    private HwDisplayTestActivity.IFinishedDetecting mIFinishedDetecting = null;
    private boolean userClick = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hw_backlight_activity);
        ll_hw_display = findViewById(R.id.ll_hw_backlight);
        String gt = getIntent().getStringExtra(INTENT_INPUT_PARAMS_GLOBAL_TASK_OBJECT_KEY);
        // The listener was stored in GlobalObjectContainer under the key passed in the intent; it
        // may be null, which onStop checks.
        mIFinishedDetecting = (HwDisplayTestActivity.IFinishedDetecting) GlobalObjectContainer.getInstance().get(gt);
        mHandler.postDelayed(mRunnable,0);
        userClick = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Only a final button press sets userClick, so leaving the screen any other way reports
        // nothing.
        if (mIFinishedDetecting != null && userClick) {
            mIFinishedDetecting.onFinish(mDetectingResult);
        }
    }
    public interface IFinishedDetecting {
        void onFinish(int detectingResult);
    }
    private void resultConfirm(Context context) {
        try {
            YesNoDialog yesNoDialog = new YesNoDialog(context, "Backlight Inspection:", "Did you see the screen brightness change without backlight bleeding or other screen imperfection?");
            yesNoDialog.setEventCallback(new YesNoDialog.IEventCallback() {
                @Override
                public void onYes() {
                    // finish only schedules teardown, so the result assigned after it is already
                    // set when onStop reads it; Yes gives 2 and Close in the retry dialog gives 1.
                    userClick = true;
                    finish();
                    mDetectingResult = 2;
                }
                @Override
                public void onNo() {
                    detectAgainConfirm(context);
                }
                @Override
                public void onClose() {
                    mDetectingResult = 0;
                }
            });
            yesNoDialog.show();
        } catch (Exception e) {
        }
    }
    private void detectAgainConfirm(Context context) {
        YesNoDialog yesNoDialog = new YesNoDialog(context, "Backlight Inspection:", "You may have a problem with the backlight. Would you like to check again?");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            yesNoDialog.setTipTitleTextColor(context.getColor(R.color.color_ff4081));
        } else {
            yesNoDialog.setTipTitleTextColor(context.getResources().getColor(R.color.color_ff4081));
        }
        yesNoDialog.setNoBtnText("Close");
        yesNoDialog.setYesBtnText("Check Again");
        yesNoDialog.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onYes() {
                // Restarts the brightness loop; backgroundColorIndex was reset to 0 when the
                // previous run ended.
                mHandler.postDelayed(mRunnable,0);
            }
            @Override
            public void onNo() {
                userClick = true;
                finish();
                mDetectingResult = 1;
            }
            @Override
            public void onClose() {
                mDetectingResult = 1;
            }
        });
        yesNoDialog.show();
    }
    /**
     * The back key is ignored, so the screen closes only through the dialogs.
     */
    @Override
    public void onBackPressed() {
    }
}
