/*
 * Runs the earphone check. executeTask shows an EarphoneDialog that listens for headset plug
 * broadcasts, shows whether a headset is connected, and plays a bundled sound each time one is
 * plugged in so the user can judge the audio. The answer returns through EventCallback: Yes
 * records 2 and finishes, while No records 1 and offers a retry through a YesNoDialog whose Check
 * Again calls startTask. Inside the dialog, onCreate registers the receiver and each button
 * unregisters it. The MusicPlayer is created lazily by the receiver path and disposed by the click
 * path, and both guard it with musicPlayerLock.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.hardwaredetection.common.MusicPlayer;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;
import com.fennevio.app.lmsalibrary.util.Task;

public class EarphoneTask extends HwBaseTask {

    public EarphoneTask() {
        super("EarPhone");
    }

    @Override
    public void executeTask(final FragmentActivity context) {

        // Same three-way outcome as the retry prompt below: Close ends the task with no result set
        // here, Yes stores a result and ends, and No stores a result and asks to retry.
        EarphoneDialog earphoneDialog = new EarphoneDialog(context, new EarphoneDialog.EventCallback() {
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
                // The 1 stays recorded unless a rerun started from the retry prompt ends in Yes or
                // No.
                setDetectResult(1);
                detectAgainConfirm(context);
            }
        });
        earphoneDialog.show();
    }

    /**
     * Check Again reruns the task through startTask. Close and the No button end it, keeping the 1
     * set by the caller.
     */
    private void detectAgainConfirm(final FragmentActivity context){
        YesNoDialog yesNoDialog = new YesNoDialog(context,"Earphone Inspection:",
                "You may have a problem with your earphone. Would you like to check again?");
        // Context.getColor(int) needs API 23 (M); earlier releases read the same color through
        // Resources.getColor.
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


    private static class EarphoneDialog extends BaseDialog implements View.OnClickListener{

        public interface EventCallback{
            void onClose();
            void onYes();
            void onNo();
        }

        ImageView hw_prepare_dialog_close;
        TextView hw_prepare_vibrate_dialog_no;
        TextView hw_prepare_vibrate_dialog_yes;
        TextView tv_earphone_statu;
        ImageView hw_earphone_connection_status_icon;

        private Context mContext;
        /**
         * Null-checked on every click, so a null callback only closes the dialog.
         */
        private EventCallback mEventCallback = null;

        /**
         * Null until the first plug-in event, then reused by later events; musicPlayerLock guards
         * both its creation and its disposal.
         */
        MusicPlayer musicPlayer = null;
        private Object musicPlayerLock = new Object();

        EarphoneStatuReceiver earphoneStatuReceiver;
        public EarphoneDialog(Context context,
                               EventCallback callback) {
            super(context, R.style.transparent_mask_dialog);
            mContext = context;
            mEventCallback = callback;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_hw_prepare_earphone);
            setCanceledOnTouchOutside(false);
            hw_prepare_dialog_close = findViewById(R.id.hw_prepare_dialog_close);
            hw_prepare_vibrate_dialog_no = findViewById(R.id.hw_prepare_vibrate_dialog_no);
            hw_prepare_vibrate_dialog_yes = findViewById(R.id.hw_prepare_vibrate_dialog_yes);
            tv_earphone_statu = findViewById(R.id.tv_earphone_statu);
            hw_earphone_connection_status_icon = findViewById(R.id.imv_earphone_tip);
            // Starts with the disconnected icon; only the receiver changes it, once a plug
            // broadcast arrives.
            hw_earphone_connection_status_icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.earphone_disconnected));

            setCancelable(false);

            hw_prepare_dialog_close.setOnClickListener(this);
            hw_prepare_vibrate_dialog_yes.setOnClickListener(this);
            hw_prepare_vibrate_dialog_no.setOnClickListener(this);
            // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver can get the current
            // headset state right after registering, and that sets the first Yes or No.
            // Registering on mContext, not on the dialog, means the receiver outlives a dismiss
            // until onClick unregisters it.
            earphoneStatuReceiver = new EarphoneStatuReceiver();
            IntentFilter earphoneFilter = new IntentFilter();
            earphoneFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            mContext.registerReceiver(earphoneStatuReceiver, earphoneFilter);
        }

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

        /**
         * Double-checked creation: the outer null test skips the lock once a player exists, and
         * the inner test keeps two callers from both creating one. On completion the player
         * disposes itself. Each call, one per plug-in event, hands prepare and start to Task.exec
         * with the broadcast's context, and start runs only when prepare returns true.
         */
        private void playMusic(final Context context)
        {
            if(musicPlayer == null)
            {
                synchronized (musicPlayerLock)
                {
                    if(musicPlayer == null){
                        musicPlayer = new MusicPlayer(R.raw.morning, new MusicPlayer.CompletionCallback() {
                            @Override
                            public void onCompletion(MusicPlayer mp, Object extra) {
                                mp.dispose();
                            }
                        });
                    }
                }
            }
            Task.exec(new Runnable() {
                @Override
                public void run() {
                    if(musicPlayer.prepare(context)){
                        musicPlayer.start();
                    }
                }
            });

        }

        @Override
        public void onClick(View v) {
            // The player is disposed first; then per button: dismiss, unregister the receiver, then call back.
            synchronized (musicPlayerLock) {
                // Stops any playback before the dialog closes, whichever button was pressed. If no
                // headset was plugged in, no player exists and this step is skipped.
                if (musicPlayer != null)
                    musicPlayer.dispose();
            }
            int vid = v.getId();
            // Every branch unregisters the receiver exactly once. The receiver was registered once
            // in onCreate, and unregistering it again would throw IllegalArgumentException.
            if(vid == R.id.hw_prepare_dialog_close)
            {
                if(isShowing())
                    dismiss();
                mContext.unregisterReceiver(earphoneStatuReceiver);
                if(mEventCallback!=null)
                    mEventCallback.onClose();
            }
            else if (vid == R.id.hw_prepare_vibrate_dialog_yes)
            {
                dismiss();
                mContext.unregisterReceiver(earphoneStatuReceiver);
                if(mEventCallback!=null)
                    mEventCallback.onYes();
            }
            else if (vid == R.id.hw_prepare_vibrate_dialog_no)
            {
                dismiss();
                mContext.unregisterReceiver(earphoneStatuReceiver);
                if(mEventCallback!=null)
                    mEventCallback.onNo();
            }
        }

        public class EarphoneStatuReceiver extends BroadcastReceiver{
            @Override
            public void onReceive(Context context, Intent intent) {
                // For this broadcast the platform sets state to 1 when a headset is plugged in and
                // 0 when it is unplugged. An intent without the extra, or with any other value,
                // leaves the views unchanged.
                if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                    if (intent.hasExtra("state")) {
                        int state = intent.getIntExtra("state", 0);
                        Log.d("fileService", "headset plug received:" + state);
                        if (state == 1) {
                            hw_earphone_connection_status_icon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                                    R.drawable.earphone_connected));
                            tv_earphone_statu.setText("Yes");
                            tv_earphone_statu.setTextColor(ContextCompat.getColor(getContext(), R.color.color_03934e));
                            // Runs on every plug-in, so unplugging and plugging in again plays the
                            // sound again through the same player object.
                            playMusic(context);
                        } else if (state == 0) {
                            hw_earphone_connection_status_icon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                                    R.drawable.earphone_disconnected));
                            tv_earphone_statu.setText("No");
                            tv_earphone_statu.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff4081));

                        }
                    }
                }
            }
        }
    }
}
