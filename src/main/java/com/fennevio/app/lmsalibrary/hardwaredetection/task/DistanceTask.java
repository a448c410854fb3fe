/*
 * Runs the proximity sensor check as one step of the hardware test flow. executeTask shows a
 * DistanceDialog, which listens to the proximity sensor from the moment it is built until it
 * stops, and swaps its hand and arrow images on each sensor event so the user can see the sensor
 * react. The user's answer comes back through IEventCallback: Yes records 2 and finishes, while No
 * records 1 and opens a confirm dialog whose Check Again runs the task again through startTask.
 * Closing the sensor dialog finishes without recording a result in this class.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.hardwaredetection.dialog.HwPrepareDialog;
import com.fennevio.app.lmsalibrary.util.LogUtil;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;

public class DistanceTask extends HwBaseTask {

    public DistanceTask()
    {
        super("DistanceSensor");
    }



    @Override
    public void executeTask(final FragmentActivity context) {
        // Each callback closes over the same activity, so every path ends in finishTask or
        // startTask on the activity that started the task.
        DistanceDialog distanceDialog = new DistanceDialog(context, new DistanceDialog.IEventCallback() {
            @Override
            public void onClose() {
                finishTask(context);
            }

            @Override
            public void onYes() {
                // The result is stored before finishTask runs, so it is already in place when the
                // task ends.
                setDetectResult(2);
                finishTask(context);
            }

            @Override
            public void onNo() {
                setDetectResult(1);
                // No does not finish here: it stores 1 and hands control to the retry prompt. A
                // rerun that ends in Yes or No overwrites the 1, while Close on the sensor dialog
                // leaves it.
                detectAgainConfirm(context);
            }
        });
        distanceDialog.show();
    }


    /**
     * Asks whether to repeat the check. Check Again calls startTask to run the whole task again.
     * Close and the No button both end the task, with the result 1 already set by the caller.
     */
    private void detectAgainConfirm(final FragmentActivity context){
        YesNoDialog yesNoDialog = new YesNoDialog(context,"Distance Sensor Inspection:",
                "You may have a problem with your distance sensor. Would you like to check again?");
        // Context.getColor(int) exists only from API 23 (M); older releases read the same color
        // through Resources.getColor, so both branches give one result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            yesNoDialog.setTipTitleTextColor(context.getColor(R.color.color_ff4081));
        } else {
            yesNoDialog.setTipTitleTextColor(context.getResources().getColor(R.color.color_ff4081));
        }
        yesNoDialog.setNoBtnText("Close");
        yesNoDialog.setYesBtnText("Check Again");
        yesNoDialog.setEventCallback(new YesNoDialog.IEventCallback() {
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

        yesNoDialog.show();
    }



    /**
     * Owns the proximity listener for its whole life: the listener is registered in the
     * constructor, not in onCreate, and released in onStop. The three buttons report back through
     * IEventCallback.
     */
    private static class DistanceDialog extends BaseDialog implements SensorEventListener,View.OnClickListener{

        private static final String TAG = HwPrepareDialog.class.getSimpleName();
        public interface IEventCallback{
            void onClose();
            void onYes();
            void onNo();
        }
        private Context mContext;
        private IEventCallback mEventCallback;

        ImageView hw_prepare_dialog_close;
        TextView hw_prepare_vibrate_dialog_no;
        TextView hw_prepare_vibrate_dialog_yes;

        ImageView imv_distance_arrow;
        ImageView imv_hand_left;
        ImageView imv_hand_right;

        private SensorManager sensorManager;
        /**
         * Picks which of the two image sets the next event draws. It flips after every event, so
         * it follows how many events arrived, not the distance the sensor measured.
         */
        private boolean isDistance=false;
        public DistanceDialog(Context context,
                               IEventCallback callback) {
            super(context, R.style.transparent_mask_dialog);
            mContext = context;
            mEventCallback = callback;

            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            // The listener stays registered until onStop. Each button dismisses the dialog, and
            // that is what releases the sensor.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                    SensorManager.SENSOR_DELAY_UI);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to be called before setContentView, as the platform
            // requires.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_hw_prepare_distance);
            setCanceledOnTouchOutside(false);
            hw_prepare_dialog_close = findViewById(R.id.hw_prepare_dialog_close);
            hw_prepare_vibrate_dialog_no = findViewById(R.id.hw_prepare_vibrate_dialog_no);
            hw_prepare_vibrate_dialog_yes = findViewById(R.id.hw_prepare_vibrate_dialog_yes);

            imv_hand_left = findViewById(R.id.imv_hand_left);
            imv_hand_right = findViewById(R.id.imv_hand_right);
            imv_distance_arrow = findViewById(R.id.imv_distance_arrow);

            // Back press and outside touches do not cancel the dialog, so the three buttons are
            // the only ways out, and each of them reaches a callback.
            setCancelable(false);

            hw_prepare_dialog_close.setOnClickListener(this);
            hw_prepare_vibrate_dialog_yes.setOnClickListener(this);
            hw_prepare_vibrate_dialog_no.setOnClickListener(this);
        }

        /**
         * Only in landscape, sizes the close icon from the screen size. For a 2000x1200 px screen:
         * width and height 0.03*2000 = 60, top margin (int)(0.042*1200) = 50, right margin
         * 0.025*2000 = 50. The cast assumes the icon sits in a RelativeLayout, and post defers the
         * change to the view's message queue.
         */
        public void adapterLandScapeUI()
        {
            if(TaskWorker.appOrientation == TaskWorker.Orientation.LANDSCAPE){
                hw_prepare_dialog_close.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hw_prepare_dialog_close.getLayoutParams();
                        layoutParams.width = (int)(0.03* ScreenUtils.getScreenWidth(getContext()));
                        layoutParams.height = (int)(0.03* ScreenUtils.getScreenWidth(getContext()));
                        layoutParams.topMargin = (int)(0.042* ScreenUtils.getScreenHeight(getContext()));
                        layoutParams.rightMargin = (int)(0.025* ScreenUtils.getScreenWidth(getContext()));
                        hw_prepare_dialog_close.setLayoutParams(layoutParams);
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if(vid == R.id.hw_prepare_dialog_close)
            {
                // Close dismisses only while the dialog is still showing; Yes and No dismiss every
                // time. In every branch the dialog goes away before the callback can open the next
                // dialog or finish the task.
                if(isShowing())
                    dismiss();
                if(mEventCallback!=null)
                    mEventCallback.onClose();
            }
            else if (vid == R.id.hw_prepare_vibrate_dialog_yes)
            {
                dismiss();
                if(mEventCallback!=null)
                    mEventCallback.onYes();
            }
            else if (vid == R.id.hw_prepare_vibrate_dialog_no)
            {
                dismiss();
                if(mEventCallback!=null)
                    mEventCallback.onNo();
            }
        }

        @Override
        protected void onStop() {
            super.onStop();
            LogUtil.e("wiki","distance sensor onstop");
            // Releases the proximity listener registered in the constructor. Without this, sensor
            // events would keep reaching a dialog that is no longer shown.
            sensorManager.unregisterListener(this);
        }

        /**
         * Alternates between two image sets and then flips isDistance. Starting from false, the
         * first event draws dark left hand, light right hand and the plain arrow; the second draws
         * light left, dark right and the right arrow; the third goes back to the first set.
         */
        private void changeIconStatu()
        {
            if(isDistance) {
                imv_hand_left.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hw_distance_light_hand));
                imv_hand_right.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hw_distance_dark_hand));
                imv_distance_arrow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hw_distance_arrow_right));
            }
            else
            {
                imv_hand_left.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hw_distance_dark_hand));
                imv_hand_right.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hw_distance_light_hand));
                imv_distance_arrow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hw_distance_arrow));
            }
            isDistance = !isDistance;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only proximity events toggle the images. This check keeps any other sensor type from
            // flipping them.
            if(event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                changeIconStatu();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

}
