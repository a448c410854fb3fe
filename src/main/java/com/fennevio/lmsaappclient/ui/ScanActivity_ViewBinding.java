/*
 * Binds the six scan tip TextViews of a ScanActivity and clears them again. The constructor looks
 * each one up by id in the source view and stores it in the activity. unbind() is a one-time call
 * that sets the same six fields back to null.
 */
package com.fennevio.lmsaappclient.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;

public class ScanActivity_ViewBinding implements Unbinder {
    private ScanActivity target;

    public ScanActivity_ViewBinding(ScanActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the id is missing or is not
        // a TextView.
        target.tv_scan_tip1 = Utils.findRequiredViewAsType(source, R.id.tv_scan_tip1, "field 'tv_scan_tip1'", TextView.class);
        target.tv_scan_tip2 = Utils.findRequiredViewAsType(source, R.id.tv_scan_tip2, "field 'tv_scan_tip2'", TextView.class);
        target.tv_scan_tip3 = Utils.findRequiredViewAsType(source, R.id.tv_scan_tip3, "field 'tv_scan_tip3'", TextView.class);
        target.tv_scan_tip4 = Utils.findRequiredViewAsType(source, R.id.tv_scan_tip4, "field 'tv_scan_tip4'", TextView.class);
        target.tv_scan_tip5 = Utils.findRequiredViewAsType(source, R.id.tv_scan_tip5, "field 'tv_scan_tip5'", TextView.class);
        target.tv_scan_tip6 = Utils.findRequiredViewAsType(source, R.id.tv_scan_tip6, "field 'tv_scan_tip6'", TextView.class);
    }

    @Override
    public void unbind() {
        ScanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind() throw instead of running twice.
        this.target = null;

        target.tv_scan_tip1 = null;
        target.tv_scan_tip2 = null;
        target.tv_scan_tip3 = null;
        target.tv_scan_tip4 = null;
        target.tv_scan_tip5 = null;
        target.tv_scan_tip6 = null;
    }
}
