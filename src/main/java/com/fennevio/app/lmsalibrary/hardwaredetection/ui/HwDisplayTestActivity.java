/*
 * Runs a display check that fills the screen with each of three colors for five seconds, then asks
 * the user whether they saw them. mRunnable only sends a message; handleMessage paints the next
 * color from hw_display_color, advances backgroundColorIndex, schedules the next tick and shows
 * the dialog once the index reaches the array length. Result 2 (Yes) or 1 (Close in the retry
 * dialog) reaches the listener in onStop only after userClick is set. HwBacklightTestActivity also
 * casts its listener to the IFinishedDetecting declared here.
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

public class HwDisplayTestActivity extends BaseActivity {
    private static final String TAG = "HwDisplayTestActivity";
    private static final int COLOR_VIEW_DISPLAY_TIME = 5000;
    LinearLayout ll_hw_display;
    private final int CHANGE_BACKGROUND_COLOR = 1;
    private volatile int backgroundColorIndex = 0;
    /**
     * Colors are shown in array order; since the end check uses the array length, adding or
     * removing an entry changes the run length with no other edit.
     */
    public int[] hw_display_color = {R.color.color_ea264a, R.color.color_28ce6b, R.color.color_3e8ddc};
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_BACKGROUND_COLOR) {
                // Example with three colors: ticks at 0, 5 and 10 s paint indexes 0, 1 and 2, then
                // the tick at 15 s finds index 3, resets it to 0 and opens the dialog.
                if (backgroundColorIndex == hw_display_color.length) {
                    backgroundColorIndex = 0;
                    mHandler.removeCallbacks(mRunnable);
                    resultConfirm(HwDisplayTestActivity.this);
                } else {
                    ll_hw_display.setBackgroundColor(getResources().getColor(hw_display_color[backgroundColorIndex]));
                    backgroundColorIndex++;
                    mHandler.postDelayed(mRunnable, COLOR_VIEW_DISPLAY_TIME);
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
    private IFinishedDetecting mIFinishedDetecting = null;
    private boolean userClick = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hw_display_activity);
        ll_hw_display = findViewById(R.id.ll_hw_display);
        String gt = getIntent().getStringExtra(INTENT_INPUT_PARAMS_GLOBAL_TASK_OBJECT_KEY);
        mIFinishedDetecting = (IFinishedDetecting) GlobalObjectContainer.getInstance().get(gt);
        mHandler.postDelayed(mRunnable, 0);
        userClick = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (mIFinishedDetecting != null && userClick) {
            mIFinishedDetecting.onFinish(mDetectingResult);
        }
    }
    @Override
    protected void onDestroy() {
        // Drops any pending tick, so handleMessage cannot touch the view or open a dialog after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    public interface IFinishedDetecting {
        void onFinish(int detectingResult);
    }
    private void resultConfirm(Context context) {
        try {
            YesNoDialog yesNoDialog = new YesNoDialog(context, "Display Inspection:", "Are you able to see a red, green, then blue screen?");
            yesNoDialog.setEventCallback(new YesNoDialog.IEventCallback() {
                @Override
                public void onYes() {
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
        YesNoDialog yesNoDialog = new YesNoDialog(context, "Display Inspection:", "You may have a problem with your front display. Would you like to check again?");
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
                // Restarts from the first color, since the index was reset when the previous run
                // finished.
                mHandler.postDelayed(mRunnable, 0);
            }
            @Override
            public void onNo() {
                // Finishing before the assignment still works because onStop, where the result is
                // read, runs later.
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
