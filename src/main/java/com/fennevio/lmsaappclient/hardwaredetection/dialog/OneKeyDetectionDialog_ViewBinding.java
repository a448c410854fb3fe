/*
 * ButterKnife binding for OneKeyDetectionDialog: the constructor fills the dialog's four
 * package-visible view fields from the inflated layout, and unbind clears them, so binding must
 * come first and unbind may run once.
 */
package com.fennevio.lmsaappclient.hardwaredetection.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;

public class OneKeyDetectionDialog_ViewBinding implements Unbinder {
  private OneKeyDetectionDialog target;

  public OneKeyDetectionDialog_ViewBinding(OneKeyDetectionDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the given type;
    // the quoted text names the field in that error.
    target.hw_prepare_vibrate_dialog_no = Utils.findRequiredViewAsType(source, R.id.hw_prepare_vibrate_dialog_no, "field 'hw_prepare_vibrate_dialog_no'", TextView.class);
    target.hw_prepare_vibrate_dialog_yes = Utils.findRequiredViewAsType(source, R.id.hw_prepare_vibrate_dialog_yes, "field 'hw_prepare_vibrate_dialog_yes'", TextView.class);
    target.hw_prepare_dialog_close = Utils.findRequiredViewAsType(source, R.id.hw_prepare_dialog_close, "field 'hw_prepare_dialog_close'", ImageView.class);
    target.tv_prepare_tips = Utils.findRequiredViewAsType(source, R.id.tv_prepare_tips, "field 'tv_prepare_tips'", TextView.class);
  }

  @Override
  public void unbind() {
    OneKeyDetectionDialog target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hw_prepare_vibrate_dialog_no = null;
    target.hw_prepare_vibrate_dialog_yes = null;
    target.hw_prepare_dialog_close = null;
    target.tv_prepare_tips = null;
  }
}
