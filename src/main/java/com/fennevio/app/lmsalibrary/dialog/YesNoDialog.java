/*
 * Confirmation dialog with a title, a message and two buttons. Its labels, title and title colour
 * come from fields that the setters fill in. onCreate copies those fields into the layout's text
 * views once. A click on either button dismisses the dialog and then notifies the optional
 * callback through onYes or onNo. Only those two callback methods are called by this class.
 */
package com.fennevio.app.lmsalibrary.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.BaseDialog;

public class YesNoDialog extends BaseDialog implements View.OnClickListener {
    private IEventCallback mIEventCallback = null;

    private String mTipTitle;
    private String mTipContent;
    private String mYesBtnText = "Yes";
    private String mNoBtnText = "No";
    /**
     * Zero means unset, so onCreate keeps the layout's default title colour.
     */
    private int mTipTitleTextColor;

    private DialogInterface.OnDismissListener mOnDismissListener;

    TextView dialog_yes_no_title;
    TextView dialog_yes_no_content;
    TextView dialog_yes_no_btn_yes;
    TextView dialog_yes_no_btn_no;

    public int getTipTitleTextColor() {
        return mTipTitleTextColor;
    }

    /**
     * These setters only change fields, and onCreate reads the fields once. Calls made after the
     * dialog has been created do not update the views already shown.
     */
    public void setTipTitleTextColor(int tipTitleTextColor) {
        this.mTipTitleTextColor = tipTitleTextColor;
    }

    public String getTipTitle() {
        return mTipTitle;
    }

    public void setTipTitle(String tipTitle) {
        this.mTipTitle = tipTitle;
    }

    public String getTipContent() {
        return mTipContent;
    }

    public void setTipContent(String tip) {
        this.mTipContent = tip;
    }

    public String getYesBtnText() {
        return mYesBtnText;
    }

    public void setYesBtnText(String mYesBtnText) {
        this.mYesBtnText = mYesBtnText;
    }

    public String getNoBtnText() {
        return mNoBtnText;
    }

    public void setNoBtnText(String mNoBtnText) {
        this.mNoBtnText = mNoBtnText;
    }

    public YesNoDialog(Context context, String tipTitle, String tip) {
        super(context, R.style.transparent_mask_dialog);
        this.mTipTitle = tipTitle;
        this.mTipContent = tip;
    }

    /**
     * Optional callback. When it is null, a button click only dismisses the dialog.
     */
    public void setEventCallback(IEventCallback event) {
        mIEventCallback = event;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yes_no);

        dialog_yes_no_title = (TextView)findViewById(R.id.dialog_yes_no_title);
        dialog_yes_no_content = (TextView)findViewById(R.id.dialog_yes_no_content);
        dialog_yes_no_btn_yes = (TextView)findViewById(R.id.dialog_yes_no_btn_yes);
        dialog_yes_no_btn_no = (TextView)findViewById(R.id.dialog_yes_no_btn_no);


        setCanceledOnTouchOutside(false);
        if (this.mOnDismissListener != null) setOnDismissListener(this.mOnDismissListener);
        // With cancel disabled, the back key cannot close the dialog, so one of the two buttons
        // has to be used.
        setCancelable(false);
        dialog_yes_no_btn_no.setOnClickListener(this);
        dialog_yes_no_btn_yes.setOnClickListener(this);

        dialog_yes_no_title.setText(this.mTipTitle);
        // A colour value of 0 is treated as unset. That value therefore cannot be applied through
        // setTipTitleTextColor.
        if (this.mTipTitleTextColor != 0) {
            dialog_yes_no_title.setTextColor(this.mTipTitleTextColor);
        }
        dialog_yes_no_content.setText(this.mTipContent);
        dialog_yes_no_btn_yes.setText(this.mYesBtnText);
        dialog_yes_no_btn_no.setText(this.mNoBtnText);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so it dispatches on the view id. Clicks from any other
        // view id are ignored.
        int id = v.getId();
        if (id == R.id.dialog_yes_no_btn_yes) {
            // The dialog is dismissed first, so the callback runs with this dialog already
            // closing.
            dismiss();
            if(mIEventCallback != null) mIEventCallback.onYes();
        } else if (id == R.id.dialog_yes_no_btn_no) {
            dismiss();
            if(mIEventCallback != null) mIEventCallback.onNo();
        }
    }

    public interface IEventCallback {
        void onYes();
        void onNo();
        void onClose();
    }
}
