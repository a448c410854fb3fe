/*
 * Binds the screen recording activity's views and click handling, and undoes both in unbind(). The
 * constructor fills 32 activity fields by id. For nine of those views it also installs a
 * debouncing click listener that calls the activity's onClick(View), and it keeps each of those
 * views in a private field. unbind() throws if it is called a second time. Otherwise it nulls all
 * 32 activity fields, then removes each of the nine listeners and forgets the stored views, so
 * nothing still attached to the layout keeps calling into the activity.
 */
package com.fennevio.lmsaappclient.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.view.CustomFontTextView;
import com.fennevio.lmsaappclient.view.SlipButton;

public class ScreenRecordActivity_ViewBinding implements Unbinder {
    private ScreenRecordActivity target;

    /**
     * These nine fields hold the views that received click listeners; they exist only so unbind()
     * can detach exactly those listeners later.
     */
    private View viewBack;
    private View viewOption;
    private View viewResolutionNormal;
    private View viewResolutionHigh;
    private View viewResolutionSuperHigh;
    private View viewLandscapeSelect;
    private View viewPortaitSelect;
    private View viewRecordPause;
    private View viewRecordSave;

    /**
     * target is final because every anonymous listener below captures it and calls target.onClick
     * when its view is tapped.
     */
    public ScreenRecordActivity_ViewBinding(final ScreenRecordActivity target, View source) {
        this.target = target;

        View view;
        // Clickable views use a two-step lookup: findRequiredView gets the view once, so the same
        // instance can fill the field and take the listener. The description names both the field
        // and onClick, so a missing id reports both.
        view = Utils.findRequiredView(source, R.id.imv_back, "field 'imv_back' and method 'onClick'");
        // castView throws IllegalStateException if the view found under this id is not an
        // ImageView.
        target.imv_back = Utils.castView(view, R.id.imv_back, "field 'imv_back'", ImageView.class);
        viewBack = view;
        // ButterKnife's debouncing listener drops a second click that comes in before the first
        // has been handled, so a quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener calls the same activity onClick with the tapped view, so onClick
                // must tell the nine buttons apart itself, for example by the view's id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imv_option, "field 'imv_option' and method 'onClick'");
        target.imv_option = Utils.castView(view, R.id.imv_option, "field 'imv_option'", ImageView.class);
        viewOption = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without click handling go through the single-step typed lookup and are not
        // remembered here; unbind() only nulls them.
        target.tv_resolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'tv_resolution'", CustomFontTextView.class);
        target.tv_direction = Utils.findRequiredViewAsType(source, R.id.tv_direction, "field 'tv_direction'", CustomFontTextView.class);
        // In each resolution row, the text and the row layout are plain fields, and only the radio
        // image gets a click listener.
        target.tv_radio_resolution_normal = Utils.findRequiredViewAsType(source, R.id.tv_radio_resolution_normal, "field 'tv_radio_resolution_normal'", CustomFontTextView.class);
        target.ll_radio_resolution_normal = Utils.findRequiredViewAsType(source, R.id.ll_radio_resolution_normal, "field 'll_radio_resolution_normal'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.imv_radio_resolution_normal, "field 'imv_radio_resolution_normal' and method 'onClick'");
        target.imv_radio_resolution_normal = Utils.castView(view, R.id.imv_radio_resolution_normal, "field 'imv_radio_resolution_normal'", ImageView.class);
        viewResolutionNormal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_radio_resolution_high = Utils.findRequiredViewAsType(source, R.id.tv_radio_resolution_high, "field 'tv_radio_resolution_high'", CustomFontTextView.class);
        target.ll_radio_resolution_high = Utils.findRequiredViewAsType(source, R.id.ll_radio_resolution_high, "field 'll_radio_resolution_high'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.imv_radio_resolution_high, "field 'imv_radio_resolution_high' and method 'onClick'");
        target.imv_radio_resolution_high = Utils.castView(view, R.id.imv_radio_resolution_high, "field 'imv_radio_resolution_high'", ImageView.class);
        viewResolutionHigh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_radio_resolution_super_high = Utils.findRequiredViewAsType(source, R.id.tv_radio_resolution_super_high, "field 'tv_radio_resolution_super_high'", CustomFontTextView.class);
        target.ll_radio_resolution_super_high = Utils.findRequiredViewAsType(source, R.id.ll_radio_resolution_super_high, "field 'll_radio_resolution_super_high'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.imv_radio_resolution_super_high, "field 'imv_radio_resolution_super_high' and method 'onClick'");
        target.imv_radio_resolution_super_high = Utils.castView(view, R.id.imv_radio_resolution_super_high, "field 'imv_radio_resolution_super_high'", ImageView.class);
        viewResolutionSuperHigh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The landscape container is bound as a plain RelativeLayout; taps are handled only
        // through its select image just below.
        target.rl_landscape = Utils.findRequiredViewAsType(source, R.id.rl_landscape, "field 'rl_landscape'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.imv_landscape_select, "field 'imv_landscape_select' and method 'onClick'");
        target.imv_landscape_select = Utils.castView(view, R.id.imv_landscape_select, "field 'imv_landscape_select'", ImageView.class);
        viewLandscapeSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imv_landscape_icon = Utils.findRequiredViewAsType(source, R.id.imv_landscape_icon, "field 'imv_landscape_icon'", ImageView.class);
        target.tv_landscape = Utils.findRequiredViewAsType(source, R.id.tv_landscape, "field 'tv_landscape'", CustomFontTextView.class);
        target.rl_portait = Utils.findRequiredViewAsType(source, R.id.rl_portait, "field 'rl_portait'", RelativeLayout.class);
        // The portrait select image follows the same pattern as the landscape one, with its own
        // stored view so its listener can be removed.
        view = Utils.findRequiredView(source, R.id.imv_portait_select, "field 'imv_portait_select' and method 'onClick'");
        target.imv_portait_select = Utils.castView(view, R.id.imv_portait_select, "field 'imv_portait_select'", ImageView.class);
        viewPortaitSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imv_portait_icon = Utils.findRequiredViewAsType(source, R.id.imv_portait_icon, "field 'imv_portait_icon'", ImageView.class);
        target.tv_portait = Utils.findRequiredViewAsType(source, R.id.tv_portait, "field 'tv_portait'", CustomFontTextView.class);
        target.tv_sound_record = Utils.findRequiredViewAsType(source, R.id.tv_sound_record, "field 'tv_sound_record'", CustomFontTextView.class);
        target.tv_sound_on = Utils.findRequiredViewAsType(source, R.id.tv_sound_on, "field 'tv_sound_on'", CustomFontTextView.class);
        target.tv_sound_off = Utils.findRequiredViewAsType(source, R.id.tv_sound_off, "field 'tv_sound_off'", CustomFontTextView.class);
        // The typed lookup checks the view is a SlipButton, the project's own class, and throws if
        // the layout declares a different type under this id.
        target.sb_state = Utils.findRequiredViewAsType(source, R.id.sb_state, "field 'sb_state'", SlipButton.class);
        target.rl_screen_record_setting = Utils.findRequiredViewAsType(source, R.id.rl_screen_record_setting, "field 'rl_screen_record_setting'", RelativeLayout.class);
        target.rl_screen_record_playing = Utils.findRequiredViewAsType(source, R.id.rl_screen_record_playing, "field 'rl_screen_record_playing'", RelativeLayout.class);
        target.imv_screen_record_logo = Utils.findRequiredViewAsType(source, R.id.imv_screen_record_logo, "field 'imv_screen_record_logo'", ImageView.class);
        target.tv_screen_capture_time = Utils.findRequiredViewAsType(source, R.id.tv_screen_capture_time, "field 'tv_screen_capture_time'", CustomFontTextView.class);
        // The pause and save images are the last two clickable views and go through the same
        // shared onClick path.
        view = Utils.findRequiredView(source, R.id.imv_screen_record_pause, "field 'imv_screen_record_pause' and method 'onClick'");
        target.imv_screen_record_pause = Utils.castView(view, R.id.imv_screen_record_pause, "field 'imv_screen_record_pause'", ImageView.class);
        viewRecordPause = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imv_screen_record_save, "field 'imv_screen_record_save' and method 'onClick'");
        target.imv_screen_record_save = Utils.castView(view, R.id.imv_screen_record_save, "field 'imv_screen_record_save'", ImageView.class);
        viewRecordSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // If any lookup in this constructor throws, the fields assigned before it stay set on the
        // activity and no binding object is returned to call unbind() on.
        target.imv_screen_record_title = Utils.findRequiredViewAsType(source, R.id.imv_screen_record_title, "field 'imv_screen_record_title'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Same one-time guard as the other bindings: a second unbind() finds target null and
        // throws.
        ScreenRecordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls all 32 activity fields; any field added to the constructor needs a matching line
        // here.
        target.imv_back = null;
        target.imv_option = null;
        target.tv_resolution = null;
        target.tv_direction = null;
        target.tv_radio_resolution_normal = null;
        target.ll_radio_resolution_normal = null;
        target.imv_radio_resolution_normal = null;
        target.tv_radio_resolution_high = null;
        target.ll_radio_resolution_high = null;
        target.imv_radio_resolution_high = null;
        target.tv_radio_resolution_super_high = null;
        target.ll_radio_resolution_super_high = null;
        target.imv_radio_resolution_super_high = null;
        target.rl_landscape = null;
        target.imv_landscape_select = null;
        target.imv_landscape_icon = null;
        target.tv_landscape = null;
        target.rl_portait = null;
        target.imv_portait_select = null;
        target.imv_portait_icon = null;
        target.tv_portait = null;
        target.tv_sound_record = null;
        target.tv_sound_on = null;
        target.tv_sound_off = null;
        target.sb_state = null;
        target.rl_screen_record_setting = null;
        target.rl_screen_record_playing = null;
        target.imv_screen_record_logo = null;
        target.tv_screen_capture_time = null;
        target.imv_screen_record_pause = null;
        target.imv_screen_record_save = null;
        target.imv_screen_record_title = null;

        // Each listener captures the activity, so removing it stops the still-existing view from
        // keeping a path back to the activity or calling onClick after its fields are nulled.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewOption.setOnClickListener(null);
        viewOption = null;
        viewResolutionNormal.setOnClickListener(null);
        viewResolutionNormal = null;
        viewResolutionHigh.setOnClickListener(null);
        viewResolutionHigh = null;
        viewResolutionSuperHigh.setOnClickListener(null);
        viewResolutionSuperHigh = null;
        viewLandscapeSelect.setOnClickListener(null);
        viewLandscapeSelect = null;
        viewPortaitSelect.setOnClickListener(null);
        viewPortaitSelect = null;
        viewRecordPause.setOnClickListener(null);
        viewRecordPause = null;
        viewRecordSave.setOnClickListener(null);
        // After this, all nine stored views are detached and cleared; a new clickable view needs a
        // field, a listener in the constructor and a pair of lines here.
        viewRecordSave = null;
    }
}
