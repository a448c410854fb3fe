/*
 * Vibration detection step that relies on the user's answer. VibrationDialog vibrates once when it
 * is created, vibrates again whenever the icon is pressed, and asks whether the phone vibrated.
 * Yes stores result 2 and finishes. No stores result 1 and offers a retry through a YesNoDialog,
 * where Check Again calls startTask again. Close finishes without setting a result in this class.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;
import com.fennevio.app.lmsalibrary.util.Task;

public class VibrationTask extends HwBaseTask {

    public VibrationTask() {
        super("Vibration");
    }

    /**
     * Result 1 is already stored when this runs, so Close and No finish with it unchanged; a retry
     * that ends in Yes overwrites it with 2.
     */
    private void detectAgainConfirm(final FragmentActivity activity) {

        YesNoDialog yesNoDialog = new YesNoDialog(activity, "Vibration Inspection:", "You may have a problem with your vibration function. Would you like to check again?");
        // Context.getColor(int) exists from API 23, so older devices use the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            yesNoDialog.setTipTitleTextColor(activity.getColor(R.color.color_ff4081));
        } else {
            yesNoDialog.setTipTitleTextColor(activity.getResources().getColor(R.color.color_ff4081));
        }
        yesNoDialog.setNoBtnText("Close");
        yesNoDialog.setYesBtnText("Check Again");

        yesNoDialog.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onClose() {
                finishTask(activity);
            }

            @Override
            public void onYes() {
                startTask(activity);
            }

            @Override
            public void onNo() {
                finishTask(activity);
            }
        });

        yesNoDialog.show();
    }

    @Override
    public void executeTask(final FragmentActivity activity) {

        ((VibrationDialog) new VibrationDialog(activity, new VibrationDialog.IEventCallback() {
            @Override
            public void onYes() {

                setDetectResult(2);
                finishTask(activity);
            }

            @Override
            public void onNo() {
                // Set before the retry prompt so that declining the retry still leaves the failed
                // result.
                setDetectResult(1);
                detectAgainConfirm(activity);
            }

            @Override
            public void onClose() {
                finishTask(activity);
            }

            @Override
            public void onIconClick() {

                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                // The pattern waits 100 ms and then vibrates for 1000 ms; a repeat index of -1
                // plays it once.
                vibrator.vibrate(new long[]{100, 1000}, -1);
            }
        })).show();
    }



    /**
     * Prompt dialog with no title that can't be cancelled; its three buttons dismiss it and report
     * onClose, onYes or onNo, and the icon triggers onIconClick.
     */
    private static class VibrationDialog extends BaseDialog implements View.OnClickListener, View.OnTouchListener {

        ImageView hw_prepare_dialog_close;
        TextView hw_prepare_vibrate_dialog_no;
        TextView hw_prepare_vibrate_dialog_yes;
        ImageView imv_vibrate_icon;

        private IEventCallback mEventCallback;

        public VibrationDialog(Context context, IEventCallback eventCallback) {
            super(context, R.style.transparent_mask_dialog);
            this.mEventCallback = eventCallback;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_hw_prepare_vibration);
            // Together with setCancelable(false) below, this stops taps outside and the back key
            // from closing the dialog, so it ends only through a button and the task always gets a
            // callback.
            this.setCanceledOnTouchOutside(false);

            hw_prepare_dialog_close = findViewById(R.id.hw_prepare_dialog_close);
            hw_prepare_vibrate_dialog_no = findViewById(R.id.hw_prepare_vibrate_dialog_no);
            hw_prepare_vibrate_dialog_yes = findViewById(R.id.hw_prepare_vibrate_dialog_yes);
            imv_vibrate_icon = findViewById(R.id.imv_vibrate_icon);

            setCancelable(false);

            hw_prepare_dialog_close.setOnClickListener(this);
            hw_prepare_vibrate_dialog_yes.setOnClickListener(this);
            hw_prepare_vibrate_dialog_no.setOnClickListener(this);
            imv_vibrate_icon.setOnClickListener(this);
            imv_vibrate_icon.setOnTouchListener(this);

            // Runs on every creation, whatever the orientation.
            adapterLandScapeUI();
            // Passes the first onIconClick to Task.exec, so the phone vibrates once without the
            // user tapping the icon.
            Task.exec(new Runnable() {
                @Override
                public void run() {

                    fireIconClickEnvent();
                }
            });

        }

        public void adapterLandScapeUI() {
            // Posted to the view's queue, so the layout parameters are changed after the view is
            // attached; they are cast to RelativeLayout.LayoutParams, which the layout's parent
            // must match.
            hw_prepare_dialog_close.post(new Runnable() {
                @Override
                public void run() {

                    RelativeLayout.LayoutParams hw_prepare_dialog_close_layoutParams = (RelativeLayout.LayoutParams) hw_prepare_dialog_close.getLayoutParams();
                    // dip2px turns 25 dp into pixels for this screen's density; the icon's size
                    // and its top and right margins all use that value.
                    hw_prepare_dialog_close_layoutParams.width = ScreenUtils.dip2px(getContext(), 25);
                    hw_prepare_dialog_close_layoutParams.height = ScreenUtils.dip2px(getContext(), 25);
                    hw_prepare_dialog_close_layoutParams.topMargin = ScreenUtils.dip2px(getContext(), 25);
                    hw_prepare_dialog_close_layoutParams.rightMargin = ScreenUtils.dip2px(getContext(), 25);
                    hw_prepare_dialog_close.setLayoutParams(hw_prepare_dialog_close_layoutParams);
                }
            });
        }

        @Override
        public void onClick(View v) {


            int i = v.getId();
            if (i == R.id.hw_prepare_dialog_close) {//关闭
                // Only Close checks isShowing before dismissing; Yes and No dismiss directly.
                if (isShowing()) {
                    this.dismiss();
                }

                if (mEventCallback != null) {
                    mEventCallback.onClose();
                }


            } else if (i == R.id.hw_prepare_vibrate_dialog_yes) {//测试无异常
                this.dismiss();

                if (mEventCallback != null) {
                    mEventCallback.onYes();
                }


            } else if (i == R.id.hw_prepare_vibrate_dialog_no) {//测试存在问题
                this.dismiss();

                if (mEventCallback != null) {
                    mEventCallback.onNo();
                }

            } else if (i == R.id.imv_vibrate_icon) {
            }

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Vibration fires on ACTION_DOWN. Returning true consumes every touch event, so the
            // icon's click listener is not called and its empty branch in onClick stays unused.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                fireIconClickEnvent();
            }
            return true;

        }

        private void fireIconClickEnvent() {
            if (mEventCallback != null) {
                mEventCallback.onIconClick();
            }

        }

        public interface IEventCallback {
            void onClose();

            void onYes();

            void onNo();

            void onIconClick();
        }
    }
}
