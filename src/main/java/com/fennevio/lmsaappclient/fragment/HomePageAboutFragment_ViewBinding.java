/*
 * Fills HomePageAboutFragment's three view fields from its inflated layout and clears them again
 * on unbind.
 */
package com.fennevio.lmsaappclient.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;

public class HomePageAboutFragment_ViewBinding implements Unbinder {
    private HomePageAboutFragment target;

    public HomePageAboutFragment_ViewBinding(HomePageAboutFragment target, View source) {
        this.target = target;
        // Each lookup throws IllegalStateException, quoting the field text, if the id is missing
        // or the view has another type.
        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_app_name = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tv_app_name'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.imv_lmsa_log = Utils.findRequiredViewAsType(source, R.id.imv_lmsa_log, "field 'imv_lmsa_log'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomePageAboutFragment target = this.target;
        // target is cleared before the fields, so a second unbind call hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tv_version = null;
        target.tv_app_name = null;
        target.imv_lmsa_log = null;
    }
}
