/*
 * Binds the device-info fragment's text fields and row layouts to the views of an inflated layout,
 * and later clears them again. The constructor looks up each view by resource id under the given
 * root view, casts it to the declared type and stores it in the matching fragment field. unbind()
 * reverses this by setting each of those fields to null. It can succeed once per binding, because
 * it clears the stored fragment reference and a second call finds nothing to clear.
 */
package com.fennevio.lmsaappclient.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

public class HomePageDeviceInfoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind() runs. A null value marks the bindings as already
   * cleared, and clearing it also drops this object's hold on the fragment.
   */
  private HomePageDeviceInfoFragment target;

  /**
   * The source is the root view that every id is searched under, so the layout inflated there must
   * contain all of these ids with views of the stated classes. Each lookup goes through the
   * required-view helper, so one absent or wrongly typed view stops the constructor with an
   * exception, which leaves fragment fields from earlier lines already assigned.
   */
  public HomePageDeviceInfoFragment_ViewBinding(HomePageDeviceInfoFragment target, View source) {
    this.target = target;

    // The quoted text only names the field in the error message raised when this view cannot be
    // found or cast.
    target.tv_model_name = Utils.findRequiredViewAsType(source, R.id.tv_model_name, "field 'tv_model_name'", CustomFontTextView.class);
    target.tv_model_name_tip = Utils.findRequiredViewAsType(source, R.id.tv_model_name_tip, "field 'tv_model_name_tip'", CustomFontTextView.class);
    target.tv_phone_battery = Utils.findRequiredViewAsType(source, R.id.tv_phone_battery, "field 'tv_phone_battery'", CustomFontTextView.class);
    target.tv_phone_battery_tip = Utils.findRequiredViewAsType(source, R.id.tv_phone_battery_tip, "field 'tv_phone_battery_tip'", CustomFontTextView.class);
    target.tv_imei1 = Utils.findRequiredViewAsType(source, R.id.tv_imei1, "field 'tv_imei1'", CustomFontTextView.class);
    target.tv_phone_imei2_tip = Utils.findRequiredViewAsType(source, R.id.tv_phone_imei2_tip, "field 'tv_phone_imei2_tip'", CustomFontTextView.class);
    target.tv_phone_imei2 = Utils.findRequiredViewAsType(source, R.id.tv_phone_imei2, "field 'tv_phone_imei2'", CustomFontTextView.class);
    target.tv_device_ver_tip = Utils.findRequiredViewAsType(source, R.id.tv_device_ver_tip, "field 'tv_device_ver_tip'", CustomFontTextView.class);
    target.tv_device_ver = Utils.findRequiredViewAsType(source, R.id.tv_device_ver, "field 'tv_device_ver'", CustomFontTextView.class);
    target.tv_device_root = Utils.findRequiredViewAsType(source, R.id.tv_device_root, "field 'tv_device_root'", CustomFontTextView.class);
    target.tv_device_root_tip = Utils.findRequiredViewAsType(source, R.id.tv_device_root_tip, "field 'tv_device_root_tip'", CustomFontTextView.class);
    target.tv_device_sensor_num = Utils.findRequiredViewAsType(source, R.id.tv_device_sensor_num, "field 'tv_device_sensor_num'", CustomFontTextView.class);
    target.tv_device_phone_num = Utils.findRequiredViewAsType(source, R.id.tv_device_phone_num, "field 'tv_device_phone_num'", CustomFontTextView.class);
    target.tv_device_serial_num = Utils.findRequiredViewAsType(source, R.id.tv_device_serial_num, "field 'tv_device_serial_num'", CustomFontTextView.class);
    target.tv_device_current_ver = Utils.findRequiredViewAsType(source, R.id.tv_device_current_ver, "field 'tv_device_current_ver'", CustomFontTextView.class);
    target.tv_device_current_sn = Utils.findRequiredViewAsType(source, R.id.tv_device_current_sn, "field 'tv_device_current_sn'", CustomFontTextView.class);
    target.tv_device_current_uptime = Utils.findRequiredViewAsType(source, R.id.tv_device_current_uptime, "field 'tv_device_current_uptime'", CustomFontTextView.class);
    target.tv_device_sensor_num_tip = Utils.findRequiredViewAsType(source, R.id.tv_device_sensor_num_tip, "field 'tv_device_sensor_num_tip'", CustomFontTextView.class);
    target.tv_device_phone_num_tip = Utils.findRequiredViewAsType(source, R.id.tv_device_phone_num_tip, "field 'tv_device_phone_num_tip'", CustomFontTextView.class);
    target.tv_device_serial_num_tip = Utils.findRequiredViewAsType(source, R.id.tv_device_serial_num_tip, "field 'tv_device_serial_num_tip'", CustomFontTextView.class);
    target.tv_device_current_ver_tip = Utils.findRequiredViewAsType(source, R.id.tv_device_current_ver_tip, "field 'tv_device_current_ver_tip'", CustomFontTextView.class);
    target.tv_device_current_sn_tip = Utils.findRequiredViewAsType(source, R.id.tv_device_current_sn_tip, "field 'tv_device_current_sn_tip'", CustomFontTextView.class);
    target.tv_device_current_uptime_tip = Utils.findRequiredViewAsType(source, R.id.tv_device_current_uptime_tip, "field 'tv_device_current_uptime_tip'", CustomFontTextView.class);
    target.tv_imei1_tip = Utils.findRequiredViewAsType(source, R.id.tv_imei1_tip, "field 'tv_imei1_tip'", CustomFontTextView.class);
    // These three rows are typed as RelativeLayout rather than the custom text view, so the layout
    // must use that container class at these ids or the cast fails.
    target.rl_imei2 = Utils.findRequiredViewAsType(source, R.id.rl_imei2, "field 'rl_imei2'", RelativeLayout.class);
    target.rl_imei1 = Utils.findRequiredViewAsType(source, R.id.rl_imei1, "field 'rl_imei1'", RelativeLayout.class);
    target.rl_sn = Utils.findRequiredViewAsType(source, R.id.rl_sn, "field 'rl_sn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Reading the field into a local lets the check and the clearing below use the same fragment
    // after the field itself is set to null.
    HomePageDeviceInfoFragment target = this.target;
    // A second unbind() call on the same binding reaches this line with a null target and throws,
    // so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments any fragment code that still reads these fields gets null, so such
    // code must not run after unbind() without its own null check or a fresh binding.
    target.tv_model_name = null;
    target.tv_model_name_tip = null;
    target.tv_phone_battery = null;
    target.tv_phone_battery_tip = null;
    target.tv_imei1 = null;
    target.tv_phone_imei2_tip = null;
    target.tv_phone_imei2 = null;
    target.tv_device_ver_tip = null;
    target.tv_device_ver = null;
    target.tv_device_root = null;
    target.tv_device_root_tip = null;
    target.tv_device_sensor_num = null;
    target.tv_device_phone_num = null;
    target.tv_device_serial_num = null;
    target.tv_device_current_ver = null;
    target.tv_device_current_sn = null;
    target.tv_device_current_uptime = null;
    target.tv_device_sensor_num_tip = null;
    target.tv_device_phone_num_tip = null;
    target.tv_device_serial_num_tip = null;
    target.tv_device_current_ver_tip = null;
    target.tv_device_current_sn_tip = null;
    target.tv_device_current_uptime_tip = null;
    target.tv_imei1_tip = null;
    target.rl_imei2 = null;
    target.rl_imei1 = null;
    target.rl_sn = null;
  }
}
