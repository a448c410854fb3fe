/*
 * Connects HomePageCleanRomFragment to its layout: a scan container and status line, and six
 * category rows (large files, video, downloads, APKs, photos, apps). Each row has a container,
 * icon, title, status text, enter arrow and progress bar. The constructor fills the fragment's
 * fields from the inflated view and gives each enter arrow a debounced click listener that
 * forwards to the fragment's onClick. The arrows are also kept in this object's own fields, so
 * unbind can detach their listeners after it has nulled the fragment's fields. A second unbind
 * call throws.
 */
package com.fennevio.lmsaappclient.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fennevio.lmsaappclient.R;

public class HomePageCleanRomFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null afterwards marks the binding as released.
     */
    private HomePageCleanRomFragment target;

    /**
     * Each of these six fields holds the same enter arrow as the matching imv_clean_*_enter field
     * of the fragment. unbind needs them because it has already nulled the fragment's fields by
     * the time it removes the listeners.
     */
    private View viewLargeFileEnter;

    private View viewVideoEnter;

    private View viewDownloadFileEnter;

    private View viewApkEnter;

    private View viewPhotoEnter;

    private View viewAppEnter;

    /**
     * target is final because the six anonymous listeners capture it, and each listener holds the
     * fragment until unbind removes it.
     */
    public HomePageCleanRomFragment_ViewBinding(final HomePageCleanRomFragment target, View source) {
        this.target = target;

        // Scratch variable for the six enter arrows, which need both a typed field and a click
        // listener.
        View view;
        // A missing id or a view of another class makes the lookup throw IllegalStateException
        // naming the field, so the layout must contain every id bound here.
        target.ll_scan_main = Utils.findRequiredViewAsType(source, R.id.ll_scan_main, "field 'll_scan_main'", LinearLayout.class);
        target.ll_scan_status = Utils.findRequiredViewAsType(source, R.id.ll_scan_status, "field 'll_scan_status'", RelativeLayout.class);
        target.rl_clean_large_file = Utils.findRequiredViewAsType(source, R.id.rl_clean_large_file, "field 'rl_clean_large_file'", RelativeLayout.class);
        target.rl_clean_video = Utils.findRequiredViewAsType(source, R.id.rl_clean_video, "field 'rl_clean_video'", RelativeLayout.class);
        target.rl_clean_download_file = Utils.findRequiredViewAsType(source, R.id.rl_clean_download_file, "field 'rl_clean_download_file'", RelativeLayout.class);
        target.rl_clean_apk = Utils.findRequiredViewAsType(source, R.id.rl_clean_apk, "field 'rl_clean_apk'", RelativeLayout.class);
        target.rl_clean_photo = Utils.findRequiredViewAsType(source, R.id.rl_clean_photo, "field 'rl_clean_photo'", RelativeLayout.class);
        target.rl_clean_app = Utils.findRequiredViewAsType(source, R.id.rl_clean_app, "field 'rl_clean_app'", RelativeLayout.class);
        target.imv_clean_large_file = Utils.findRequiredViewAsType(source, R.id.imv_clean_large_file, "field 'imv_clean_large_file'", ImageView.class);
        target.imv_clean_video = Utils.findRequiredViewAsType(source, R.id.imv_clean_video, "field 'imv_clean_video'", ImageView.class);
        target.imv_clean_download_file = Utils.findRequiredViewAsType(source, R.id.imv_clean_download_file, "field 'imv_clean_download_file'", ImageView.class);
        target.imv_clean_apk = Utils.findRequiredViewAsType(source, R.id.imv_clean_apk, "field 'imv_clean_apk'", ImageView.class);
        target.imv_clean_app = Utils.findRequiredViewAsType(source, R.id.imv_clean_app, "field 'imv_clean_app'", ImageView.class);
        target.imv_clean_photo = Utils.findRequiredViewAsType(source, R.id.imv_clean_photo, "field 'imv_clean_photo'", ImageView.class);
        // The scan status and the row titles and status texts must be CustomFontTextView in the
        // layout, or the typed lookup throws.
        target.tv_scan_status = Utils.findRequiredViewAsType(source, R.id.tv_scan_status, "field 'tv_scan_status'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_large_file = Utils.findRequiredViewAsType(source, R.id.tv_clean_large_file, "field 'tv_clean_large_file'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_large_file_status = Utils.findRequiredViewAsType(source, R.id.tv_clean_large_file_status, "field 'tv_clean_large_file_status'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_video = Utils.findRequiredViewAsType(source, R.id.tv_clean_video, "field 'tv_clean_video'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_video_status = Utils.findRequiredViewAsType(source, R.id.tv_clean_video_status, "field 'tv_clean_video_status'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_download_file = Utils.findRequiredViewAsType(source, R.id.tv_clean_download_file, "field 'tv_clean_download_file'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_download_file_status = Utils.findRequiredViewAsType(source, R.id.tv_clean_download_file_status, "field 'tv_clean_download_file_status'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_apk = Utils.findRequiredViewAsType(source, R.id.tv_clean_apk, "field 'tv_clean_apk'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_apk_status = Utils.findRequiredViewAsType(source, R.id.tv_clean_apk_status, "field 'tv_clean_apk_status'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_photo = Utils.findRequiredViewAsType(source, R.id.tv_clean_photo, "field 'tv_clean_photo'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_photo_status = Utils.findRequiredViewAsType(source, R.id.tv_clean_photo_status, "field 'tv_clean_photo_status'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_app = Utils.findRequiredViewAsType(source, R.id.tv_clean_app, "field 'tv_clean_app'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        target.tv_clean_app_status = Utils.findRequiredViewAsType(source, R.id.tv_clean_app_status, "field 'tv_clean_app_status'", com.fennevio.lmsaappclient.view.CustomFontTextView.class);
        // The lookup and the cast are separate steps so the untyped view can be kept for the
        // listener; the description also names the onClick method, so a missing id reports both
        // uses.
        view = Utils.findRequiredView(source, R.id.imv_clean_large_file_enter, "field 'imv_clean_large_file_enter' and method 'onClick'");
        target.imv_clean_large_file_enter = Utils.castView(view, R.id.imv_clean_large_file_enter, "field 'imv_clean_large_file_enter'", ImageView.class);
        viewLargeFileEnter = view;
        // DebouncingOnClickListener drops a click that arrives before the main thread has
        // re-enabled clicks after the previous one, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six arrows call the same target.onClick with the clicked view, so any
                // handling per row has to branch on v.
                target.onClick(v);
            }
        });
        // The progress bars are bound without listeners, so they need no extra field for unbind.
        target.pb_clean_large_file = Utils.findRequiredViewAsType(source, R.id.pb_clean_large_file, "field 'pb_clean_large_file'", ProgressBar.class);
        // The video arrow repeats the large-file pattern: typed field, kept view, and a debounced
        // forward to onClick.
        view = Utils.findRequiredView(source, R.id.imv_clean_video_enter, "field 'imv_clean_video_enter' and method 'onClick'");
        target.imv_clean_video_enter = Utils.castView(view, R.id.imv_clean_video_enter, "field 'imv_clean_video_enter'", ImageView.class);
        viewVideoEnter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.pb_clean_video = Utils.findRequiredViewAsType(source, R.id.pb_clean_video, "field 'pb_clean_video'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.imv_clean_download_file_enter, "field 'imv_clean_download_file_enter' and method 'onClick'");
        target.imv_clean_download_file_enter = Utils.castView(view, R.id.imv_clean_download_file_enter, "field 'imv_clean_download_file_enter'", ImageView.class);
        viewDownloadFileEnter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.pb_clean_download_file = Utils.findRequiredViewAsType(source, R.id.pb_clean_download_file, "field 'pb_clean_download_file'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.imv_clean_apk_enter, "field 'imv_clean_apk_enter' and method 'onClick'");
        target.imv_clean_apk_enter = Utils.castView(view, R.id.imv_clean_apk_enter, "field 'imv_clean_apk_enter'", ImageView.class);
        viewApkEnter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.pb_clean_apk = Utils.findRequiredViewAsType(source, R.id.pb_clean_apk, "field 'pb_clean_apk'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.imv_clean_photo_enter, "field 'imv_clean_photo_enter' and method 'onClick'");
        target.imv_clean_photo_enter = Utils.castView(view, R.id.imv_clean_photo_enter, "field 'imv_clean_photo_enter'", ImageView.class);
        viewPhotoEnter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.pb_clean_photo = Utils.findRequiredViewAsType(source, R.id.pb_clean_photo, "field 'pb_clean_photo'", ProgressBar.class);
        // The app row's arrow is the last of the six views whose listener unbind removes.
        view = Utils.findRequiredView(source, R.id.imv_clean_app_enter, "field 'imv_clean_app_enter' and method 'onClick'");
        target.imv_clean_app_enter = Utils.castView(view, R.id.imv_clean_app_enter, "field 'imv_clean_app_enter'", ImageView.class);
        viewAppEnter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.pb_clean_app = Utils.findRequiredViewAsType(source, R.id.pb_clean_app, "field 'pb_clean_app'", ProgressBar.class);
    }

    /**
     * Nulls every fragment field so the fragment lets go of its views, then detaches the six
     * listeners so the views stop holding the fragment.
     */
    @Override
    public void unbind() {
        HomePageCleanRomFragment target = this.target;
        // Calling unbind twice throws here, since the first call sets target to null on the next
        // line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // The fields are cleared in the same order the constructor bound them.
        target.ll_scan_main = null;
        target.ll_scan_status = null;
        target.rl_clean_large_file = null;
        target.rl_clean_video = null;
        target.rl_clean_download_file = null;
        target.rl_clean_apk = null;
        target.rl_clean_photo = null;
        target.rl_clean_app = null;
        target.imv_clean_large_file = null;
        target.imv_clean_video = null;
        target.imv_clean_download_file = null;
        target.imv_clean_apk = null;
        target.imv_clean_app = null;
        target.imv_clean_photo = null;
        target.tv_scan_status = null;
        target.tv_clean_large_file = null;
        target.tv_clean_large_file_status = null;
        target.tv_clean_video = null;
        target.tv_clean_video_status = null;
        target.tv_clean_download_file = null;
        target.tv_clean_download_file_status = null;
        target.tv_clean_apk = null;
        target.tv_clean_apk_status = null;
        target.tv_clean_photo = null;
        target.tv_clean_photo_status = null;
        target.tv_clean_app = null;
        target.tv_clean_app_status = null;
        target.imv_clean_large_file_enter = null;
        target.pb_clean_large_file = null;
        target.imv_clean_video_enter = null;
        target.pb_clean_video = null;
        target.imv_clean_download_file_enter = null;
        target.pb_clean_download_file = null;
        target.imv_clean_apk_enter = null;
        target.pb_clean_apk = null;
        target.imv_clean_photo_enter = null;
        target.pb_clean_photo = null;
        target.imv_clean_app_enter = null;
        target.pb_clean_app = null;

        // These fields are non-null once the constructor has completed, so these calls never meet
        // null. A listener left in place would keep the fragment reachable from its view.
        viewLargeFileEnter.setOnClickListener(null);
        viewLargeFileEnter = null;
        viewVideoEnter.setOnClickListener(null);
        viewVideoEnter = null;
        viewDownloadFileEnter.setOnClickListener(null);
        viewDownloadFileEnter = null;
        viewApkEnter.setOnClickListener(null);
        viewApkEnter = null;
        viewPhotoEnter.setOnClickListener(null);
        viewPhotoEnter = null;
        viewAppEnter.setOnClickListener(null);
        // After this last step the binding holds no view or fragment.
        viewAppEnter = null;
    }
}
