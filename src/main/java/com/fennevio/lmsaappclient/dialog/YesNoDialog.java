/*
 * Presents a two-button confirm dialog and reports the choice through ResultCallback. The title,
 * message, button labels and optional title color come from its fields. onCreate copies those
 * fields into the bound views once, so they must hold their values before the dialog is first
 * shown.
 */
package com.fennevio.lmsaappclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;

public class YesNoDialog extends Dialog implements View.OnClickListener {

    private String title;
    private String content;
    private String yesText;
    private String noText;
    /**
     * Zero keeps the title color from the layout; any other value is applied as a color int.
     */
    private int titleColor;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * May be null, in which case a button click only dismisses the dialog.
     */
    private ResultCallback callback;

    @BindView(R.id.dialog_yes_no_title)
    TextView dialog_yes_no_title;

    @BindView(R.id.dialog_yes_no_content)
    TextView dialog_yes_no_content;

    @BindView(R.id.dialog_yes_no_btn_yes)
    TextView dialog_yes_no_btn_yes;

    @BindView(R.id.dialog_yes_no_btn_no)
    TextView dialog_yes_no_btn_no;


    protected YesNoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yes_no);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = ScreenUtils2.dip2px(getContext(), 210);
        attributes.width = ScreenUtils2.dip2px(getContext(), 300);
        window.setAttributes(attributes);
        ButterKnife.bind(this);
        setOnDismissListener(dismissListener);
        // Together with the outside-touch setting, this stops back presses and touches outside
        // from closing the dialog, so the user answers through the two buttons.
        setCancelable(false);
        dialog_yes_no_btn_no.setOnClickListener(this);
        dialog_yes_no_btn_yes.setOnClickListener(this);
        dialog_yes_no_title.setText(title);
        if (titleColor != 0) {
            dialog_yes_no_title.setTextColor(titleColor);
        }
        dialog_yes_no_content.setText(content);
        dialog_yes_no_btn_yes.setText(yesText);
        dialog_yes_no_btn_no.setText(noText);
    }


    public interface ResultCallback {
        void onConfirm();
        void onCancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_yes_no_btn_yes:
                // The dialog is dismissed before the callback runs, for both buttons.
                dismiss();
                if (callback != null)
                    callback.onConfirm();
                break;
            case R.id.dialog_yes_no_btn_no:
                dismiss();
                if (callback != null)
                    callback.onCancel();
                break;
            default:
                break;
        }
    }
}
