/*
 * Binds the hardware screen's views into the fields of an HwActivity and later clears them. The
 * constructor looks up 13 ImageViews and 12 TextViews by resource id inside the given source view
 * and writes each one into the matching activity field. unbind() drops the activity reference
 * first and then sets every one of those fields back to null. The two methods are meant to run as
 * a pair, construct first and unbind once, because a second unbind() throws.
 */
package com.fennevio.lmsaappclient.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;

public class HwActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields are filled in; it is null after unbind(), and that null is
     * how a repeated unbind() is detected.
     */
    private HwActivity target;

    /**
     * source is the root view that is searched; every lookup is by id inside it, so every id
     * listed here must exist in that layout.
     */
    public HwActivity_ViewBinding(HwActivity target, View source) {
        this.target = target;

        // If the id is missing, or the view found is not an ImageView, the ButterKnife lookup
        // throws IllegalStateException, and the quoted field description is used only in that
        // message.
        target.imv_back = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imv_back'", ImageView.class);
        target.imv_speaker = Utils.findRequiredViewAsType(source, R.id.imv_speaker, "field 'imv_speaker'", ImageView.class);
        target.imv_headset = Utils.findRequiredViewAsType(source, R.id.imv_headset, "field 'imv_headset'", ImageView.class);
        target.imv_microphone = Utils.findRequiredViewAsType(source, R.id.imv_microphone, "field 'imv_microphone'", ImageView.class);
        target.imv_vibration = Utils.findRequiredViewAsType(source, R.id.imv_vibration, "field 'imv_vibration'", ImageView.class);
        target.imv_rear_camera = Utils.findRequiredViewAsType(source, R.id.imv_rear_camera, "field 'imv_rear_camera'", ImageView.class);
        target.imv_front_camera = Utils.findRequiredViewAsType(source, R.id.imv_front_camera, "field 'imv_front_camera'", ImageView.class);
        target.imv_display = Utils.findRequiredViewAsType(source, R.id.imv_display, "field 'imv_display'", ImageView.class);
        target.imv_distance = Utils.findRequiredViewAsType(source, R.id.imv_distance, "field 'imv_distance'", ImageView.class);
        target.imv_touch_screen = Utils.findRequiredViewAsType(source, R.id.imv_touch_screen, "field 'imv_touch_screen'", ImageView.class);
        target.imv_battery = Utils.findRequiredViewAsType(source, R.id.imv_battery, "field 'imv_battery'", ImageView.class);
        target.imv_wlan = Utils.findRequiredViewAsType(source, R.id.imv_wlan, "field 'imv_wlan'", ImageView.class);
        target.imv_gravity = Utils.findRequiredViewAsType(source, R.id.imv_gravity, "field 'imv_gravity'", ImageView.class);
        // The twelve numbered TextViews map one to one by id; adding a view means adding a field,
        // a lookup line here and a matching null line in unbind().
        target.tv_hw_no1 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no1, "field 'tv_hw_no1'", TextView.class);
        target.tv_hw_no2 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no2, "field 'tv_hw_no2'", TextView.class);
        target.tv_hw_no3 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no3, "field 'tv_hw_no3'", TextView.class);
        target.tv_hw_no4 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no4, "field 'tv_hw_no4'", TextView.class);
        target.tv_hw_no5 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no5, "field 'tv_hw_no5'", TextView.class);
        target.tv_hw_no6 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no6, "field 'tv_hw_no6'", TextView.class);
        target.tv_hw_no7 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no7, "field 'tv_hw_no7'", TextView.class);
        target.tv_hw_no8 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no8, "field 'tv_hw_no8'", TextView.class);
        target.tv_hw_no9 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no9, "field 'tv_hw_no9'", TextView.class);
        target.tv_hw_no10 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no10, "field 'tv_hw_no10'", TextView.class);
        target.tv_hw_no11 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no11, "field 'tv_hw_no11'", TextView.class);
        target.tv_hw_no12 = Utils.findRequiredViewAsType(source, R.id.tv_hw_no12, "field 'tv_hw_no12'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reading into a local first lets the instance field be cleared before the activity fields
        // are touched, while the local still reaches the activity.
        HwActivity target = this.target;
        if (target == null) {
            // A second call finds target already null and fails here instead of silently doing
            // nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, code in the activity that reads these fields gets null rather than views
        // from a layout that has been let go.
        target.imv_back = null;
        target.imv_speaker = null;
        target.imv_headset = null;
        target.imv_microphone = null;
        target.imv_vibration = null;
        target.imv_rear_camera = null;
        target.imv_front_camera = null;
        target.imv_display = null;
        target.imv_distance = null;
        target.imv_touch_screen = null;
        target.imv_battery = null;
        target.imv_wlan = null;
        target.imv_gravity = null;
        target.tv_hw_no1 = null;
        target.tv_hw_no2 = null;
        target.tv_hw_no3 = null;
        target.tv_hw_no4 = null;
        target.tv_hw_no5 = null;
        target.tv_hw_no6 = null;
        target.tv_hw_no7 = null;
        target.tv_hw_no8 = null;
        target.tv_hw_no9 = null;
        target.tv_hw_no10 = null;
        target.tv_hw_no11 = null;
        target.tv_hw_no12 = null;
    }
}
