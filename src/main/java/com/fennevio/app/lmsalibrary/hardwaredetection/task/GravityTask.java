/*
 * Runs a gravity sensor check. executeTask shows a dialog that listens to the accelerometer and
 * draws the live X, Y and Z readings as three bars and three numbers, then asks the user whether
 * they behave correctly. A yes records result 2 and finishes the task. A no records result 1 and
 * opens a second dialog that either restarts the check through startTask or finishes it. Closing
 * finishes without touching the result. The sensor listener lives from the dialog's onCreate until
 * its onStop, and the landscape layout changes run only when TaskWorker reports a landscape
 * orientation.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.util.LogUtil;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;

public class GravityTask extends HwBaseTask {

    public GravityTask() {
        super("GravitySensor");
    }

    /**
     * The dialog is both the accelerometer listener and the click handler for its three buttons;
     * x, y and z hold the latest reading.
     */
    private static class GravityDialog extends BaseDialog implements SensorEventListener, View.OnClickListener {

        ImageView hw_prepare_dialog_close;
        TextView hw_prepare_vibrate_dialog_yes;
        TextView hw_prepare_vibrate_dialog_no;
        ProgressBar progressBarX;
        ProgressBar progressBarY;
        ProgressBar progressBarZ;
        TextView tv_progress_x;
        TextView tv_progress_y;
        TextView tv_progress_z;
        TextView tv_prepare_title;
        TextView tv_prepare_tips;
        TextView tv_battery_work_proper_tip;

        private SensorManager sensorManager;
        private float x;
        private float y;
        private float z;


        public GravityDialog(Context context, IEventCallback eventCallback) {
            super(context, R.style.transparent_mask_dialog);
            mContext = context;
            mEventCallback = eventCallback;
        }

        /**
         * May be null; onClick checks it before each call.
         */
        private IEventCallback mEventCallback = null;
        private Context mContext;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature has to be requested before setContentView, because Android
            // refuses window features once content has been added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            this.setContentView(R.layout.dialog_hw_prepare_gravity);
            // Together with setCancelable(false) below, neither an outside touch nor the back key
            // closes the dialog, so it ends only through the three buttons, each of which reports
            // to the callback.
            this.setCanceledOnTouchOutside(false);

            hw_prepare_dialog_close = findViewById(R.id.hw_prepare_dialog_close);
            hw_prepare_vibrate_dialog_no = findViewById(R.id.hw_prepare_vibrate_dialog_no);
            hw_prepare_vibrate_dialog_yes = findViewById(R.id.hw_prepare_vibrate_dialog_yes);

            progressBarX = findViewById(R.id.progressBarX);
            progressBarY = findViewById(R.id.progressBarY);
            progressBarZ = findViewById(R.id.progressBarZ);

            tv_progress_x = findViewById(R.id.tv_progress_x);
            tv_progress_y = findViewById(R.id.tv_progress_y);
            tv_progress_z = findViewById(R.id.tv_progress_z);

            tv_prepare_title = findViewById(R.id.tv_prepare_title);
            tv_prepare_tips = findViewById(R.id.tv_prepare_tips);
            tv_battery_work_proper_tip = findViewById(R.id.tv_battery_work_proper_tip);

            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

            // The accelerometer supplies the values shown; updates arrive at the UI rate until
            // onStop unregisters this listener.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);

            this.setCancelable(false);
            hw_prepare_dialog_close.setOnClickListener(this);
            hw_prepare_vibrate_dialog_yes.setOnClickListener(this);
            hw_prepare_vibrate_dialog_no.setOnClickListener(this);

            // Runs last, after every view field has been looked up, because the posted runnables
            // read those fields.
            adapterLandScapeUI();


        }
        /**
         * Each change is posted to its view so it runs from the view's message queue after the
         * current work. The casts assume the close button and the battery tip sit in a
         * RelativeLayout and the title and tips sit in a LinearLayout; any other parent throws
         * ClassCastException.
         */
        public void adapterLandScapeUI() {
                //适配横屏UI
            if(TaskWorker.appOrientation == TaskWorker.Orientation.LANDSCAPE){
                //1.关闭按钮
                hw_prepare_dialog_close.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hw_prepare_dialog_close.getLayoutParams();
                        // The close button is a square 3% of the screen width, with a top margin
                        // of 4.2% of the height and a right margin of 2.5% of the width. On a
                        // 2000x1200 screen that gives 60px, a top margin of 50 (50.4 truncated)
                        // and a right margin of 50.
                        layoutParams.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.03);
                        layoutParams.height = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.03);
                        layoutParams.topMargin = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.042);
                        layoutParams.rightMargin = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.025);
                        hw_prepare_dialog_close.setLayoutParams(layoutParams);
                    }
                });

                //2.标题
                tv_prepare_title.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_prepare_title.getLayoutParams();
                        layoutParams.leftMargin = ScreenUtils.dip2px(getContext(), 15);
                        tv_prepare_title.setLayoutParams(layoutParams);
                    }
                });

                //3.提示文字
                tv_prepare_tips.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_prepare_tips.getLayoutParams();
                        layoutParams.leftMargin = ScreenUtils.dip2px(getContext(), 15);
                        tv_prepare_tips.setLayoutParams(layoutParams);
                    }
                });
                //4.提示文字
                  tv_battery_work_proper_tip .post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)  tv_battery_work_proper_tip.getLayoutParams();
                        layoutParams.leftMargin = ScreenUtils.dip2px(getContext(), 15);
                        tv_battery_work_proper_tip.setLayoutParams(layoutParams);
                    }
                });
            }

        }

        private IntentFilter getFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            return filter;
        }

        /**
         * Close guards dismiss with isShowing, while yes and no dismiss directly. Each branch
         * dismisses before calling back, and dismissing leads to onStop, which stops the sensor
         * updates.
         */
        @Override
        public void onClick(View view) {
            int view_id = view.getId();

            if (view_id == R.id.hw_prepare_dialog_close) {
                if (this.isShowing()) {
                    this.dismiss();
                }
                if (mEventCallback != null) {
                    mEventCallback.onClose();
                }
            } else if (view_id == R.id.hw_prepare_vibrate_dialog_yes) {
                this.dismiss();
                if (mEventCallback != null) {
                    mEventCallback.onYes();
                }
            } else if (view_id == R.id.hw_prepare_vibrate_dialog_no) {
                this.dismiss();
                if (mEventCallback != null) {
                    mEventCallback.onNo();
                }
            }
        }

        @Override
        protected void onStop() {
            super.onStop();
            LogUtil.e("wiki", "gravity sensor onstop");

            // Without this the listener would keep receiving events after the dialog is gone.
            sensorManager.unregisterListener(this);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            x = event.values[0];
            y = event.values[1];
            z = event.values[2];
            // Each axis maps 0 to 50, +g to 100 and -g to 0. For example, x = 4.9 gives 50 + 24.98
            // = 74.98, and the int cast truncates that to 74. Readings beyond g go past 100 or
            // below 0.
            progressBarX.setProgress((int) (50 + 50 * x / SensorManager.GRAVITY_EARTH));
            progressBarY.setProgress((int) (50 + 50 * y / SensorManager.GRAVITY_EARTH));
            progressBarZ.setProgress((int) (50 + 50 * z / SensorManager.GRAVITY_EARTH));
            // Raw values in m/s² are shown unrounded through string concatenation.
            tv_progress_x.setText(x + "");
            tv_progress_y.setText(y + "");
            tv_progress_z.setText(z + "");
        }

        /**
         * Accuracy changes are ignored; only the values drive the display.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        public interface IEventCallback {
            void onClose();

            void onYes();

            void onNo();
        }
    }

    /**
     * Offers a retry after a negative answer. Check Again calls startTask, which resets the status
     * to 0, logs a new start and shows a fresh GravityDialog. Close finishes the task with result
     * 1 still set.
     */
    private void detectAgainConfirm(final FragmentActivity context) {
        YesNoDialog dialog = new YesNoDialog(context, "Gravity Inspection:", "You may have a problem with your gravity sensor. Please go to the maintenance station for further inspection and maintenance.");
        // Context.getColor exists from API 23 (M); older versions use Resources.getColor instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog.setTipTitleTextColor(context.getColor(R.color.color_ff4081));
        } else {
            dialog.setTipTitleTextColor(context.getResources().getColor(R.color.color_ff4081));
        }
        dialog.setNoBtnText("Close");
        dialog.setYesBtnText("Check Again");
        dialog.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onClose() {
                finishTask(context);
            }

            @Override
            public void onYes() {
                startTask(context);
            }

            @Override
            public void onNo() {
                finishTask(context);
            }
        });

        dialog.show();
    }

    @Override
    public void executeTask(final FragmentActivity context) {
        // The result is written before finishTask or detectAgainConfirm runs, so the status event
        // and the finish analytics carry it. onClose leaves whatever result a previous run stored.
        GravityDialog dlg = new GravityDialog(context, new GravityDialog.IEventCallback() {
            @Override
            public void onClose() {
                finishTask(context);
            }

            @Override
            public void onYes() {
                setDetectResult(2);
                finishTask(context);
            }

            @Override
            public void onNo() {
                setDetectResult(1);
                detectAgainConfirm(context);
            }
        });

        dlg.show();
    }
}
