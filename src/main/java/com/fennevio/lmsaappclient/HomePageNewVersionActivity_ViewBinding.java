/*
 * Connects the views of HomePageNewVersionActivity's layout to the activity's fields and sends
 * clicks on seven image views to the activity's onClick. The constructor looks up each view by id
 * under the given root, casts it to the field's type and stores it on the activity. For each
 * clickable view it also keeps the raw View in this binder so that unbind can later detach its
 * listener. unbind clears every activity field and listener, and only the first call succeeds: a
 * second call throws.
 */
package com.fennevio.lmsaappclient;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.view.CustomFontTextView;

/**
 * Unbinder for the activity. The activity reference doubles as the bound flag: it is non-null from
 * construction until unbind runs.
 */
public class HomePageNewVersionActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, which checks it to reject a repeated unbind.
     */
    private HomePageNewVersionActivity activity;
    /**
     * These seven fields hold the views that received a click listener, so unbind can detach each
     * one. Views that are only stored on the activity have no field here.
     */
    private View hwDetectionView;
    private View cpuInfoView;
    private View deviceInfoView;
    private View homePageBackView;
    private View cleanRomView;
    private View moreView;
    private View aboutIconView;

    /**
     * source is the root to search, normally the activity's content view. Every lookup is
     * required, so an id missing from the layout, or a view of the wrong class, stops construction
     * with an error whose text includes the quoted description.
     */
    public HomePageNewVersionActivity_ViewBinding(final HomePageNewVersionActivity activity, View source) {
        this.activity = activity;
        activity.ll_home_page_new_hw_detection = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.ll_home_page_new_hw_detection, "field 'll_home_page_new_hw_detection'", RelativeLayout.class);
        activity.ll_home_page_new_cpu_info = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.ll_home_page_new_cpu_info, "field 'll_home_page_new_cpu_info'", RelativeLayout.class);
        activity.ll_home_page_new_device_info = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.ll_home_page_new_device_info, "field 'll_home_page_new_device_info'", RelativeLayout.class);
        activity.rl_connect = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.rl_connect, "field 'rl_connect'", RelativeLayout.class);
        activity.main_info_layout = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.main_info_layout, "field 'main_info_layout'", LinearLayout.class);
        activity.main_frame_layout = (FrameLayout) Utils.findRequiredViewAsType(source, R.id.main_frame_layout, "field 'main_frame_layout'", FrameLayout.class);
        // The lookup and the cast are separate steps because the same View is needed twice: typed,
        // for the activity field, and untyped, for this binder's listener field. The description
        // names both the field and the onClick method so a failure points to both.
        View view = Utils.findRequiredView(source, R.id.imv_hw_detection, "field 'imv_hw_detection' and method 'onClick'");
        activity.imv_hw_detection = (ImageView) Utils.castView(view, R.id.imv_hw_detection, "field 'imv_hw_detection'", ImageView.class);
        this.hwDetectionView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a
        // double tap starts at most one action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clickedView) {
                // This uses the final constructor parameter, not this.activity, so the call still
                // reaches the activity even though unbind later nulls the field. unbind removes
                // the listener first, though.
                HomePageNewVersionActivity homePageNewVersionActivity = activity;
                // All seven clickable views share this one onClick, so the activity must tell them
                // apart by the clicked view's id.
                homePageNewVersionActivity.onClick(clickedView);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.imv_cpu_info, "field 'imv_cpu_info' and method 'onClick'");
        activity.imv_cpu_info = (ImageView) Utils.castView(view2, R.id.imv_cpu_info, "field 'imv_cpu_info'", ImageView.class);
        this.cpuInfoView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clickedView) {
                HomePageNewVersionActivity homePageNewVersionActivity = activity;
                homePageNewVersionActivity.onClick(clickedView);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.imv_device_info, "field 'imv_device_info' and method 'onClick'");
        activity.imv_device_info = (ImageView) Utils.castView(view3, R.id.imv_device_info, "field 'imv_device_info'", ImageView.class);
        this.deviceInfoView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clickedView) {
                HomePageNewVersionActivity homePageNewVersionActivity = activity;
                homePageNewVersionActivity.onClick(clickedView);
            }
        });
        // These text views get no click handling, so they are only looked up, cast and stored.
        activity.tv_hw_detection = (CustomFontTextView) Utils.findRequiredViewAsType(source, R.id.tv_hw_detection, "field 'tv_hw_detection'", CustomFontTextView.class);
        activity.tv_cpu_info = (CustomFontTextView) Utils.findRequiredViewAsType(source, R.id.tv_cpu_info, "field 'tv_cpu_info'", CustomFontTextView.class);
        activity.tv_device_info = (CustomFontTextView) Utils.findRequiredViewAsType(source, R.id.tv_device_info, "field 'tv_device_info'", CustomFontTextView.class);
        View view4 = Utils.findRequiredView(source, R.id.imv_home_page_back, "field 'imv_home_page_back' and method 'onClick'");
        activity.imv_home_page_back = (ImageView) Utils.castView(view4, R.id.imv_home_page_back, "field 'imv_home_page_back'", ImageView.class);
        this.homePageBackView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clickedView) {
                HomePageNewVersionActivity homePageNewVersionActivity = activity;
                homePageNewVersionActivity.onClick(clickedView);
            }
        });
        // The field name is spelled as the activity declares it, and it must keep matching that
        // declaration.
        activity.imv_homg_page_lmsa_log = (ImageView) Utils.findRequiredViewAsType(source, R.id.imv_homg_page_lmsa_log, "field 'imv_homg_page_lmsa_log'", ImageView.class);
        activity.tv_model_name = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_model_name, "field 'tv_model_name'", TextView.class);
        activity.tv_connect_statu = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_connect_statu, "field 'tv_connect_statu'", TextView.class);
        activity.tv_connect = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_connect, "field 'tv_connect'", TextView.class);
        View view5 = Utils.findRequiredView(source, R.id.imv_clean_rom, "field 'imv_clean_rom' and method 'onClick'");
        activity.imv_clean_rom = (ImageView) Utils.castView(view5, R.id.imv_clean_rom, "field 'imv_clean_rom'", ImageView.class);
        this.cleanRomView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clickedView) {
                HomePageNewVersionActivity homePageNewVersionActivity = activity;
                homePageNewVersionActivity.onClick(clickedView);
            }
        });
        // Plain lookup with no listener, like the other non-clickable views in this constructor.
        activity.tv_clean_rom = (CustomFontTextView) Utils.findRequiredViewAsType(source, R.id.tv_clean_rom, "field 'tv_clean_rom'", CustomFontTextView.class);
        activity.rl_about = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.rl_about, "field 'rl_about'", RelativeLayout.class);
        View view6 = Utils.findRequiredView(source, R.id.imv_more, "field 'imv_more' and method 'onClick'");
        activity.imv_more = (ImageView) Utils.castView(view6, R.id.imv_more, "field 'imv_more'", ImageView.class);
        this.moreView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clickedView) {
                HomePageNewVersionActivity homePageNewVersionActivity = activity;
                homePageNewVersionActivity.onClick(clickedView);
            }
        });
        // Only the imv_more image view is clickable. The ll_more layout next to it is stored
        // without a listener.
        activity.ll_more = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'll_more'", LinearLayout.class);
        View view7 = Utils.findRequiredView(source, R.id.imv_about_icon, "field 'imv_about_icon' and method 'onClick'");
        activity.imv_about_icon = (ImageView) Utils.castView(view7, R.id.imv_about_icon, "field 'imv_about_icon'", ImageView.class);
        this.aboutIconView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View clickedView) {
                HomePageNewVersionActivity homePageNewVersionActivity = activity;
                homePageNewVersionActivity.onClick(clickedView);
            }
        });
    }

    /**
     * Releases the views this binding gave the activity, so a finished activity does not keep its
     * view tree reachable through its fields.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        HomePageNewVersionActivity homePageNewVersionActivity = this.activity;
        // A null activity means unbind already ran, and control falls through to the throw below.
        if (homePageNewVersionActivity != null) {
            // The field is cleared before the views, so any later call sees the binding as already
            // released.
            this.activity = null;
            homePageNewVersionActivity.ll_home_page_new_hw_detection = null;
            homePageNewVersionActivity.ll_home_page_new_cpu_info = null;
            homePageNewVersionActivity.ll_home_page_new_device_info = null;
            homePageNewVersionActivity.rl_connect = null;
            homePageNewVersionActivity.main_info_layout = null;
            homePageNewVersionActivity.main_frame_layout = null;
            homePageNewVersionActivity.imv_hw_detection = null;
            homePageNewVersionActivity.imv_cpu_info = null;
            homePageNewVersionActivity.imv_device_info = null;
            homePageNewVersionActivity.tv_hw_detection = null;
            homePageNewVersionActivity.tv_cpu_info = null;
            homePageNewVersionActivity.tv_device_info = null;
            homePageNewVersionActivity.imv_home_page_back = null;
            homePageNewVersionActivity.imv_homg_page_lmsa_log = null;
            homePageNewVersionActivity.tv_model_name = null;
            homePageNewVersionActivity.tv_connect_statu = null;
            homePageNewVersionActivity.tv_connect = null;
            homePageNewVersionActivity.imv_clean_rom = null;
            homePageNewVersionActivity.tv_clean_rom = null;
            homePageNewVersionActivity.rl_about = null;
            homePageNewVersionActivity.imv_more = null;
            homePageNewVersionActivity.ll_more = null;
            homePageNewVersionActivity.imv_about_icon = null;
            // Each listener is removed before the View reference is dropped. A listener left in
            // place would keep holding the activity through the view.
            this.hwDetectionView.setOnClickListener(null);
            this.hwDetectionView = null;
            this.cpuInfoView.setOnClickListener(null);
            this.cpuInfoView = null;
            this.deviceInfoView.setOnClickListener(null);
            this.deviceInfoView = null;
            this.homePageBackView.setOnClickListener(null);
            this.homePageBackView = null;
            this.cleanRomView.setOnClickListener(null);
            this.cleanRomView = null;
            this.moreView.setOnClickListener(null);
            this.moreView = null;
            this.aboutIconView.setOnClickListener(null);
            this.aboutIconView = null;
            return;
        }
        // A second unbind reaches here. A caller must unbind exactly once per binding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
