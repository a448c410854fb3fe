/*
 * Busy-indicator dialog that shows a tip text and is styled with a transparent mask. The tip can
 * be set before or after the dialog is created.
 */
package com.fennevio.app.lmsalibrary.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.BaseDialog;

public class WaitingDialog extends BaseDialog {
    private String mTip = "Waiting... ...";

    private TextView wait_dialog_tip_textView;

    public WaitingDialog(Context context) {
        super(context, R.style.transparent_mask_dialog);
    }

    public String getTip() {
        return mTip;
    }

    /**
     * Before onCreate the text view is still null, so only the field changes and onCreate applies
     * it later.
     */
    public void setTip(String tip) {
        this.mTip = tip;

        if(wait_dialog_tip_textView != null) {
            wait_dialog_tip_textView.setText(tip);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_for_waiting);

        wait_dialog_tip_textView = (TextView)findViewById(R.id.wait_dialog_tip_textView);

        // A null or empty tip leaves the layout's own text in place.
        if(!TextUtils.isEmpty(this.mTip)) {
            wait_dialog_tip_textView.setText(this.mTip);
        }

        // Only outside touches are blocked here; cancel is not disabled, unlike the other dialogs.
        setCanceledOnTouchOutside(false);
    }
}
