/*
 * ButterKnife binding for HwOneKeyDetectionActivity: it looks up the back image by id and stores
 * it in imv_about_back, throwing if the view is absent or not an ImageView; unbind clears it and
 * throws if it has already run.
 */
package com.fennevio.lmsaappclient.hardwaredetection.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;

public class HwOneKeyDetectionActivity_ViewBinding implements Unbinder {
  private HwOneKeyDetectionActivity target;

  public HwOneKeyDetectionActivity_ViewBinding(HwOneKeyDetectionActivity target, View source) {
    this.target = target;

    target.imv_about_back = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imv_about_back'", ImageView.class);
  }

  @Override
  public void unbind() {
    HwOneKeyDetectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imv_about_back = null;
  }
}
