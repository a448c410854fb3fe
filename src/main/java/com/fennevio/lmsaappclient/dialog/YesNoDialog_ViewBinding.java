/*
 * Binds YesNoDialog's title, message and two button views by id when ButterKnife.bind runs in its
 * onCreate, and clears them again in unbind.
 */
package com.fennevio.lmsaappclient.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;

public class YesNoDialog_ViewBinding implements Unbinder {
    private YesNoDialog target;

    /**
     * A missing id, or a view that is not a TextView, makes the lookup throw while the dialog is
     * being created.
     */
    public YesNoDialog_ViewBinding(YesNoDialog target, View source) {
        this.target = target;

        target.dialog_yes_no_title = Utils.findRequiredViewAsType(source, R.id.dialog_yes_no_title, "field 'dialog_yes_no_title'", TextView.class);
        target.dialog_yes_no_content = Utils.findRequiredViewAsType(source, R.id.dialog_yes_no_content, "field 'dialog_yes_no_content'", TextView.class);
        target.dialog_yes_no_btn_yes = Utils.findRequiredViewAsType(source, R.id.dialog_yes_no_btn_yes, "field 'dialog_yes_no_btn_yes'", TextView.class);
        target.dialog_yes_no_btn_no = Utils.findRequiredViewAsType(source, R.id.dialog_yes_no_btn_no, "field 'dialog_yes_no_btn_no'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws IllegalStateException because target is cleared first. Afterwards
        // the dialog's four view fields are null.
        YesNoDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dialog_yes_no_title = null;
        target.dialog_yes_no_content = null;
        target.dialog_yes_no_btn_yes = null;
        target.dialog_yes_no_btn_no = null;
    }
}
