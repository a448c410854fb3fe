/*
 * Shows a confirmation dialog before the one-key hardware test. It displays how many detect items
 * are queued and logs the user's choice to Firebase Analytics as a "select_content" event. On
 * confirm it hands the caller's TaskWorker to HwOneKeyDetectionActivity. The worker object is not
 * put in the Intent: it is registered in GlobalObjectContainer under a fresh UUID, and only that
 * key goes into the extra, which the activity reads back. The constructor arguments must be in
 * place before show(), since onCreate reads the item list.
 */
package com.fennevio.lmsaappclient.hardwaredetection.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennevio.app.lmsalibrary.hardwaredetection.config.DetectItemConfig;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.TaskWorker;
import com.fennevio.app.lmsalibrary.util.GlobalObjectContainer;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.hardwaredetection.ui.HwOneKeyDetectionActivity;
import com.fennevio.lmsaappclient.utils.ToastUtil2;

import java.util.List;
import java.util.UUID;

public class OneKeyDetectionDialog extends Dialog implements View.OnClickListener {
    @BindView(R.id.hw_prepare_vibrate_dialog_no)
    TextView hw_prepare_vibrate_dialog_no;

    @BindView(R.id.hw_prepare_vibrate_dialog_yes)
    TextView hw_prepare_vibrate_dialog_yes;

    @BindView(R.id.hw_prepare_dialog_close)
    ImageView hw_prepare_dialog_close;

    @BindView(R.id.tv_prepare_tips)
    TextView tv_prepare_tips;

    /**
     * Supplied by the constructor and only read for its size in onCreate, so it must be non-null
     * by the time the dialog is shown.
     */
    private List<DetectItemConfig> detectItems = null;
    /**
     * Context given by the caller, used for the audio service lookup and to start the detection
     * activity; getContext() returns the dialog's own themed context instead.
     */
    private Context context;
    private FirebaseAnalytics analytics;

    private TaskWorker taskWorker;

    public OneKeyDetectionDialog(Context context, TaskWorker taskWorker, List<DetectItemConfig> detectItems) {
        super(context, R.style.HwPrepareDialog);
        this.taskWorker = taskWorker;
        this.detectItems = detectItems;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hw_one_key_detection);
        setCanceledOnTouchOutside(false);

        // Binding has to follow setContentView, because the binding looks the views up in the
        // dialog window and throws if a required one is missing.
        ButterKnife.bind(this);

        analytics = FirebaseAnalytics.getInstance(getContext());

        hw_prepare_vibrate_dialog_yes.setOnClickListener(this);
        hw_prepare_vibrate_dialog_no.setOnClickListener(this);
        hw_prepare_dialog_close.setOnClickListener(this);

        // With 12 configured items the text begins "A total of 12 tests".
        tv_prepare_tips.setText("A total of " + detectItems.size()
                + " tests, please follow the prompt to complete the detection operation" +
                ", if you want to detect WLAN, please open WLAN first, otherwise you can not detect this item.");
    }

    @Override
    public void onClick(View v) {
        Bundle bundle=new Bundle();
        switch (v.getId()) {
            case R.id.hw_prepare_vibrate_dialog_yes:
                bundle.putString("item_id","lmsa_hw_detection_fragment");
                bundle.putString("item_name","one_key_detection_start");
                bundle.putString("content_type","one_key_detection_start");
                analytics.logEvent("select_content",bundle);
                // The dialog is dismissed before the audio check, so if playback is active the
                // user sees only the toast and has to open the dialog again.
                dismiss();
                // try to show detection page
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Detection is refused while any music stream is playing.
                if (audioManager.isMusicActive()) {
                    ToastUtil2.showCenterToast(getContext(), "Please close the currently playing audio or video.");
                } else {
                    // open activity
                    Intent intent = new Intent(getContext(), HwOneKeyDetectionActivity.class);
                    // put task worker instance to global object container
                    String uuid = UUID.randomUUID().toString();
                    // Registration happens before startActivity so the worker is already in the
                    // container when the activity's handleIntent looks it up with this key.
                    GlobalObjectContainer.getInstance().register(uuid, taskWorker);
                    intent.putExtra("com.fennevio.lmsaappclient.hardwaredetection.ui.taskWorkerInstanceKey", uuid);
                    context.startActivity(intent);
                }
                break;
            // The "no" button and the close icon log identical cancel events, so analytics cannot
            // tell them apart.
            case R.id.hw_prepare_vibrate_dialog_no:
                bundle.putString("item_id","lmsa_hw_detection_fragment");
                bundle.putString("item_name","one_key_detection_cancel");
                bundle.putString("content_type","one_key_detection_cancel");
                analytics.logEvent("select_content",bundle);
                dismiss();
                break;
            case R.id.hw_prepare_dialog_close:
                // Dismisses only when showing; the cancel event is logged either way.
                if (this.isShowing()) {
                    dismiss();
                }
                bundle.putString("item_id","lmsa_hw_detection_fragment");
                bundle.putString("item_name","one_key_detection_cancel");
                bundle.putString("content_type","one_key_detection_cancel");
                analytics.logEvent("select_content",bundle);
                break;
        }
    }
}
