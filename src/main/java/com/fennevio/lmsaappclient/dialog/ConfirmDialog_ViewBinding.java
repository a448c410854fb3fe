/*
 * Attaches and detaches ConfirmDialog's annotated view fields. ButterKnife.bind(this) in
 * ConfirmDialog.onCreate builds this object, whose constructor looks up each id in the given view
 * and stores it in the matching field. unbind later sets those fields back to null.
 */
package com.fennevio.lmsaappclient.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

public class ConfirmDialog_ViewBinding implements Unbinder {
    private ConfirmDialog target;

    /**
     * Each lookup throws if the layout lacks the id or the view has another type. A renamed layout
     * id therefore fails when the dialog is created, not later when the field is used.
     */
    public ConfirmDialog_ViewBinding(ConfirmDialog target, View source) {
        this.target = target;

        target.imv_cpu_close = Utils.findRequiredViewAsType(source, R.id.imv_cpu_close, "field 'imv_cpu_close'", ImageView.class);
        target.tv_cpu_name = Utils.findRequiredViewAsType(source, R.id.tv_cpu_name, "field 'tv_cpu_name'", CustomFontTextView.class);
        target.tv_cpu_mips = Utils.findRequiredViewAsType(source, R.id.tv_cpu_mips, "field 'tv_cpu_mips'", CustomFontTextView.class);
        target.tv_cpu_hardware = Utils.findRequiredViewAsType(source, R.id.tv_cpu_hardware, "field 'tv_cpu_hardware'", CustomFontTextView.class);
        target.tv_cpu_core_num = Utils.findRequiredViewAsType(source, R.id.tv_cpu_core_num, "field 'tv_cpu_core_num'", CustomFontTextView.class);
        target.tv_cpu_max_freq = Utils.findRequiredViewAsType(source, R.id.tv_cpu_max_freq, "field 'tv_cpu_max_freq'", CustomFontTextView.class);
        target.tv_cpu_min_freq = Utils.findRequiredViewAsType(source, R.id.tv_cpu_min_freq, "field 'tv_cpu_min_freq'", CustomFontTextView.class);
        target.tv_cpu_cur_freq = Utils.findRequiredViewAsType(source, R.id.tv_cpu_cur_freq, "field 'tv_cpu_cur_freq'", CustomFontTextView.class);
    }

    @Override
    public void unbind() {
        ConfirmDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imv_cpu_close = null;
        target.tv_cpu_name = null;
        target.tv_cpu_mips = null;
        target.tv_cpu_hardware = null;
        target.tv_cpu_core_num = null;
        target.tv_cpu_max_freq = null;
        target.tv_cpu_min_freq = null;
        target.tv_cpu_cur_freq = null;
    }
}
