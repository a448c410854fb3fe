/*
 * Looks up the four text views of CleanDetailActivity.ConfirmDeleteDialog by their ids under a
 * given root view and stores them in the dialog's fields. unbind clears those fields again, and it
 * can succeed only once per binding.
 */
package com.fennevio.lmsaappclient.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

public class CleanDetailActivity$ConfirmDeleteDialog_ViewBinding implements Unbinder {
    private CleanDetailActivity.ConfirmDeleteDialog target;

    /**
     * Each lookup fails with an exception naming the field if its id is missing under view or is
     * not a CustomFontTextView, so the dialog layout must contain all four ids.
     */
    public CleanDetailActivity$ConfirmDeleteDialog_ViewBinding(CleanDetailActivity.ConfirmDeleteDialog confirmDeleteDialog, View view) {
        this.target = confirmDeleteDialog;
        confirmDeleteDialog.tv_confirm_no = Utils.findRequiredViewAsType(view, R.id.tv_confirm_no, "field 'tv_confirm_no'", CustomFontTextView.class);
        confirmDeleteDialog.tv_confirm_yes = Utils.findRequiredViewAsType(view, R.id.tv_confirm_yes, "field 'tv_confirm_yes'", CustomFontTextView.class);
        confirmDeleteDialog.tv_hw_result_title = Utils.findRequiredViewAsType(view, R.id.tv_hw_result_title, "field 'tv_hw_result_title'", CustomFontTextView.class);
        confirmDeleteDialog.tv_hw_finsh_task_tip = Utils.findRequiredViewAsType(view, R.id.tv_hw_finsh_task_tip, "field 'tv_hw_finsh_task_tip'", CustomFontTextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        CleanDetailActivity.ConfirmDeleteDialog confirmDeleteDialog = this.target;
        // target doubles as the "still bound" flag: nulling it first makes a second unbind reach
        // the IllegalStateException below instead of clearing fields twice.
        if (confirmDeleteDialog != null) {
            this.target = null;
            confirmDeleteDialog.tv_confirm_no = null;
            confirmDeleteDialog.tv_confirm_yes = null;
            confirmDeleteDialog.tv_hw_result_title = null;
            confirmDeleteDialog.tv_hw_finsh_task_tip = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
