/*
 * Modal message dialog with a single button. The title and content given to the constructor are
 * put into the layout when the dialog is created, and tapping the button dismisses it.
 */
package com.fennevio.app.lmsalibrary.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.hardwaredetection.task.BaseDialog;

public class OkDialog extends BaseDialog implements View.OnClickListener {
    private String title;
    private String content;

    TextView dialog_ok_title;
    TextView dialog_ok_content;
    TextView dialog_ok_btn;

    public OkDialog(String title, String content, Context context) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ok);
        setCanceledOnTouchOutside(false);
        // With outside touches and cancel both disabled, the user can close the dialog only
        // through its button.
        setCancelable(false);

        dialog_ok_title = (TextView)findViewById(R.id.dialog_ok_title);
        dialog_ok_title.setText(this.title);
        dialog_ok_content = (TextView)findViewById(R.id.dialog_ok_content);
        dialog_ok_content.setText(content);
        dialog_ok_btn = (TextView)findViewById(R.id.dialog_ok_btn);
        dialog_ok_btn.setOnClickListener(this);
    }
}
