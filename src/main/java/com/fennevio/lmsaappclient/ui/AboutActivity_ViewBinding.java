/*
 * Fills AboutActivity's back-arrow and version-label fields from the source view and clears them
 * again on unbind; findRequiredViewAsType throws when an id is missing or has another view type.
 */
package com.fennevio.lmsaappclient.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.imv_about_back = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imv_about_back'", ImageView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", CustomFontTextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imv_about_back = null;
    target.tv_version = null;
  }
}
