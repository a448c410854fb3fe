/*
 * Shows the about screen: it inflates the layout, binds the back arrow and version label, tints
 * the status bar and displays the app version. Firebase Analytics records an enter event in
 * onCreate, a click event before the back arrow finishes the activity, and a leave event in every
 * onStop.
 */
package com.fennevio.lmsaappclient.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennevio.app.lmsalibrary.hardwaredetection.ui.BaseActivity;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.utils.DeviceInfo;
import com.fennevio.app.lmsalibrary.util.StatusBarCompat;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

public class AboutActivity extends BaseActivity {


    @BindView(R.id.imv_back)
    ImageView imv_about_back;
    @BindView(R.id.tv_version)
    CustomFontTextView tv_version;
    private FirebaseAnalytics analytics;
    private static final String TAG = AboutActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView, since it looks the views up in the inflated layout.
        ButterKnife.bind(this);
        StatusBarCompat.compat(this, getResources().getColor(R.color.status_bg));
        Log.i(TAG, "FlashActivity");
        // Assigned before logEnterPage and the click listener, both of which use analytics.
        analytics = FirebaseAnalytics.getInstance(this);
        logEnterPage();
        imv_about_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_about_back");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_about_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", bundle);
                finish();
            }
        });
        try {
            // If the version lookup throws, the label keeps whatever text the layout gave it.
            tv_version.setText("      v " + DeviceInfo.getAppVersionName(this));
        } catch (Exception ex) {

        }

    }


    public void logEnterPage() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page_about");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_about");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "enter_page");
        analytics.logEvent("tutorial_begin", bundle);
    }

    public void logLeavePage() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page_about");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_about");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "leave_page");
        analytics.logEvent("tutorial_complete", bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs each time the screen leaves the foreground, but the enter event is logged
        // only in onCreate, so coming back from the background and leaving again logs a second
        // leave without a new enter.
        logLeavePage();
    }
}
