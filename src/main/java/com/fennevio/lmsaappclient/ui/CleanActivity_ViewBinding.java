/*
 * Wires CleanActivity's layout to its fields and its click handler. The constructor looks up each
 * required view in the source hierarchy, casts it to the declared widget type and stores it on the
 * target. It also hooks seven views to the activity's single onClick through debouncing listeners.
 * unbind reverses all of this in one call by clearing the target's fields and detaching every
 * listener, so it must run after the constructor and only once.
 */
package com.fennevio.lmsaappclient.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;

public class CleanActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the bound views; unbind sets it to null, and that null is how a
     * second unbind call is detected.
     */
    private CleanActivity target;

    /**
     * Each view that gets a listener is also kept here, so unbind can still remove its listener
     * after the target's own fields have been nulled.
     */
    private View bigFileView;
    private View videoView;
    private View picView;
    private View downloadFileView;
    private View apkView;
    private View backView;
    private View appCleanView;

    public CleanActivity_ViewBinding(final CleanActivity target, View source) {
        this.target = target;

        // view is reused for every lookup that also needs a listener; findRequiredView throws when
        // the id is absent, so a layout missing any of these ids fails during binding rather than
        // at a later click.
        View view;
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", LinearLayout.class);
        target.ll_items = Utils.findRequiredViewAsType(source, R.id.ll_items, "field 'll_items'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_clean_big_file, "field 'tv_clean_big_file' and method 'onClick'");
        target.tv_clean_big_file = Utils.castView(view, R.id.tv_clean_big_file, "field 'tv_clean_big_file'", TextView.class);
        bigFileView = view;
        // The debouncing listener filters rapid repeat taps, so a quick double tap reaches onClick
        // once; all seven listeners call the same onClick, which has to tell them apart from the
        // View it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clean_video, "field 'tv_clean_video' and method 'onClick'");
        target.tv_clean_video = Utils.castView(view, R.id.tv_clean_video, "field 'tv_clean_video'", TextView.class);
        videoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clean_pic, "field 'tv_clean_pic' and method 'onClick'");
        target.tv_clean_pic = Utils.castView(view, R.id.tv_clean_pic, "field 'tv_clean_pic'", TextView.class);
        picView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clean_download_file, "field 'tv_clean_download_file' and method 'onClick'");
        target.tv_clean_download_file = Utils.castView(view, R.id.tv_clean_download_file, "field 'tv_clean_download_file'", TextView.class);
        downloadFileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clean_apk, "field 'tv_clean_apk' and method 'onClick'");
        target.tv_clean_apk = Utils.castView(view, R.id.tv_clean_apk, "field 'tv_clean_apk'", TextView.class);
        apkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imv_back, "field 'imv_back' and method 'onClick'");
        target.imv_back = Utils.castView(view, R.id.imv_back, "field 'imv_back'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tv_app_clean gets only a listener and no field on the target, so the activity sees this
        // view only through the View passed to onClick.
        view = Utils.findRequiredView(source, R.id.tv_app_clean, "method 'onClick'");
        appCleanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CleanActivity target = this.target;
        // Because target was nulled by the first call, a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.ll_items = null;
        target.tv_clean_big_file = null;
        target.tv_clean_video = null;
        target.tv_clean_pic = null;
        target.tv_clean_download_file = null;
        target.tv_clean_apk = null;
        target.imv_back = null;

        // Listeners are removed from the stored views so those views no longer hold a reference
        // back to the activity once bindings are released.
        bigFileView.setOnClickListener(null);
        bigFileView = null;
        videoView.setOnClickListener(null);
        videoView = null;
        picView.setOnClickListener(null);
        picView = null;
        downloadFileView.setOnClickListener(null);
        downloadFileView = null;
        apkView.setOnClickListener(null);
        apkView = null;
        backView.setOnClickListener(null);
        backView = null;
        appCleanView.setOnClickListener(null);
        appCleanView = null;
    }
}
