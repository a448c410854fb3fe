/*
 * Shows the about page: a logo, the app name and a version line, with the version filled in from
 * DeviceInfo and all three views sized in proportion to the screen. onCreateView inflates the
 * layout, binds the view fields with ButterKnife, then sets the text and queues the resize.
 * Binding has to come first because both later steps read the bound fields. The resize runs in
 * View.post callbacks, so it happens after onCreateView has returned the view.
 */
package com.fennevio.lmsaappclient.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.utils.DeviceInfo;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

public class HomePageAboutFragment extends Fragment {

    // 控件
    @BindView(R.id.tv_version)
    CustomFontTextView tv_version;
    @BindView(R.id.tv_app_name)
    CustomFontTextView tv_app_name;
    @BindView(R.id.imv_lmsa_log)
    ImageView imv_lmsa_log;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is passed only to get matching layout params.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_about, container, false);
        ButterKnife.bind(this, root);

        setVersionText();

        applyResponsiveLayout();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil2.logMessage("wiki", "HomePageAboutFragment onResume");
    }

    private void applyResponsiveLayout() {
        // Logo size and top margin relative to the screen size
        imv_lmsa_log.post(new Runnable() {
            @Override
            public void run() {
                // The cast requires the logo's parent in fragment_about to be a LinearLayout,
                // while the two text views need a RelativeLayout parent; any other parent type
                // throws ClassCastException here.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imv_lmsa_log.getLayoutParams();
                // On a 1080×1920 screen the top margin is 1920×0.089 = 170 px (170.88 truncated),
                // the width is 1080×0.203 = 219 px and the height is 1080×0.4 = 432 px.
                lp.topMargin = (int)(ScreenUtils2.getScreenHeight(getContext()) * 0.089);
                lp.width = (int)(ScreenUtils2.getScreenWidth(getContext()) * 0.203);
                lp.height = (int)(ScreenUtils2.getScreenWidth(getContext()) * 0.4);
                imv_lmsa_log.setLayoutParams(lp);
            }
        });

        // App name: top margin and text size in pixels relative to the screen size
        tv_app_name.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_app_name.getLayoutParams();
                lp.topMargin = (int)(ScreenUtils2.getScreenHeight(getContext()) * 0.033);
                // The size is in raw pixels, so the user's font scale is not applied: a 1080-wide
                // screen gives 43 px (1080×0.04 = 43.2, truncated).
                tv_app_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(ScreenUtils2.getScreenWidth(getContext()) * 0.04));
                tv_app_name.setLayoutParams(lp);
            }
        });

        // Version: top margin and text size in pixels relative to the screen size
        tv_version.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_version.getLayoutParams();
                lp.topMargin = (int)(ScreenUtils2.getScreenHeight(getContext()) * 0.033);
                tv_version.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(ScreenUtils2.getScreenWidth(getContext()) * 0.04));
                tv_version.setLayoutParams(lp);
            }
        });
    }

    private void setVersionText() {
        // An exception while reading the version is caught and ignored, and tv_version keeps the
        // text the layout gave it.
        try {
            tv_version.setText("Version :      v " + DeviceInfo.getAppVersionName(getContext()));
        } catch (Exception e) {
        }
    }

}
