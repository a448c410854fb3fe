/*
 * Fragment that shows one screen of device facts: model, battery level, IMEI and serial rows, OS
 * version, root state, sensor count, phone number, build display string and uptime. onCreate gets
 * the analytics instance and logs an enter event. onCreateView inflates the layout, binds the
 * annotated fields, fills them once through populateDeviceInfo and then scales their text with
 * applyTextSize. onDestroy logs the matching leave event. The values are read only when the view
 * is created, and onResume does not refresh them.
 */
package com.fennevio.lmsaappclient.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennevio.app.lmsalibrary.util.SystemPropertyUtil;
import com.fennevio.lmsaappclient.LmsaApplication;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.utils.DeviceUtil;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.RootUtils;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

public class HomePageDeviceInfoFragment extends Fragment {

    @BindView(R.id.tv_device_current_sn)
    CustomFontTextView tv_device_current_sn;
    @BindView(R.id.tv_device_current_sn_tip)
    CustomFontTextView tv_device_current_sn_tip;
    @BindView(R.id.tv_device_current_ver)
    CustomFontTextView tv_device_current_ver;
    @BindView(R.id.tv_device_ver)
    CustomFontTextView tv_device_ver;
    @BindView(R.id.tv_model_name_tip)
    CustomFontTextView tv_model_name_tip;
    @BindView(R.id.tv_model_name)
    CustomFontTextView tv_model_name;
    @BindView(R.id.tv_phone_battery_tip)
    CustomFontTextView tv_phone_battery_tip;
    @BindView(R.id.tv_phone_battery)
    CustomFontTextView tv_phone_battery;
    @BindView(R.id.tv_imei1_tip)
    CustomFontTextView tv_imei1_tip;
    @BindView(R.id.tv_imei1)
    CustomFontTextView tv_imei1;
    @BindView(R.id.tv_phone_imei2_tip)
    CustomFontTextView tv_phone_imei2_tip;
    @BindView(R.id.tv_phone_imei2)
    CustomFontTextView tv_phone_imei2;
    @BindView(R.id.tv_device_ver_tip)
    CustomFontTextView tv_device_ver_tip;
    @BindView(R.id.tv_device_root_tip)
    CustomFontTextView tv_device_root_tip;
    @BindView(R.id.tv_device_root)
    CustomFontTextView tv_device_root;
    @BindView(R.id.tv_device_sensor_num_tip)
    CustomFontTextView tv_device_sensor_num_tip;
    @BindView(R.id.tv_device_sensor_num)
    CustomFontTextView tv_device_sensor_num;
    @BindView(R.id.tv_device_phone_num_tip)
    CustomFontTextView tv_device_phone_num_tip;
    @BindView(R.id.tv_device_phone_num)
    CustomFontTextView tv_device_phone_num;
    @BindView(R.id.tv_device_serial_num_tip)
    CustomFontTextView tv_device_serial_num_tip;
    @BindView(R.id.tv_device_serial_num)
    CustomFontTextView tv_device_serial_num;
    @BindView(R.id.tv_device_current_ver_tip)
    CustomFontTextView tv_device_current_ver_tip;
    @BindView(R.id.tv_device_current_uptime_tip)
    CustomFontTextView tv_device_current_uptime_tip;
    @BindView(R.id.tv_device_current_uptime)
    CustomFontTextView tv_device_current_uptime;
    /**
     * IMEI and serial rows, shown or hidden as whole rows by populateDeviceInfo depending on API
     * level and which identifiers could be read.
     */
    @BindView(R.id.rl_imei2)
    RelativeLayout rl_imei2;
    @BindView(R.id.rl_imei1)
    RelativeLayout rl_imei1;
    @BindView(R.id.rl_sn)
    RelativeLayout rl_sn;
    /**
     * Set in onCreate and used by both log methods, so those methods must not run before onCreate.
     */
    private FirebaseAnalytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_device_info, container, false);
        // Binding must come before populateDeviceInfo and applyTextSize, since both dereference
        // the bound fields.
        ButterKnife.bind(this, inflate);
        populateDeviceInfo();
        applyTextSize();
        return inflate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is obtained before logEnterPage, which needs it.
        analytics = FirebaseAnalytics.getInstance(getActivity());
        logEnterPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs; the displayed values, including uptime and battery, keep the values read at
        // view creation.
        LogUtil2.logMessage("wiki", "HomePageDeviceInfoFragment onResume");
    }

    /**
     * Enter and leave events share the same item id and name and differ only in event type and
     * content type, so the two can be paired per page.
     */
    public void logEnterPage() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page_device_info");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_device_info");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "enter_page");
        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, bundle);
    }

    public void logLeavePage() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page_device_info");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_device_info");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "leave_page");
        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logged in onDestroy rather than onDestroyView, so the pair spans the fragment's whole
        // lifetime, not each recreation of its view.
        logLeavePage();
    }

    private void populateDeviceInfo() {
        tv_model_name.setText(DeviceUtil.getModel());
        tv_phone_battery.setText(LmsaApplication.batteryLevel + "%");
        int sdkVersion = Build.VERSION.SDK_INT;
        // From API level 29, where the platform restricts non-resettable device identifiers, the
        // IMEI and serial rows are hidden, and tv_device_current_sn is left unset.
        if (sdkVersion > 28) {
            rl_imei1.setVisibility(View.GONE);
            rl_imei2.setVisibility(View.GONE);
            rl_sn.setVisibility(View.GONE);
        } else {
            // Each identifier defaults to an empty string and its exception is only printed, so a
            // failed read shows a blank value instead of stopping the rest of the screen from
            // filling.
            String sn = "";
            try {
                sn = SystemPropertyUtil.getSN(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_device_serial_num.setText(sn);
            // Posted so it runs after the view is attached; the cast requires the parent to be a
            // RelativeLayout, and the width becomes half the screen, e.g. 1080 px gives 540.
            tv_device_serial_num.post(new Runnable() {
                @Override
                public void run() {
                    int phoneWidth = ScreenUtils2.getScreenWidth(getContext());
                    ViewGroup.LayoutParams lp = tv_device_serial_num.getLayoutParams();
                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) lp;
                    lp1.width = (int) (phoneWidth * 0.5);
                    tv_device_serial_num.setLayoutParams(lp1);
                }
            });

            String imei1 = "";
            try {
                imei1 = SystemPropertyUtil.getIMEI1(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String imei2 = "";
            try {
                imei2 = SystemPropertyUtil.getIMEI2(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When both slots return the same IMEI, ignoring case, the second is dropped so the
            // device is treated as single-IMEI.
            if (!TextUtils.isEmpty(imei1) && imei1.equalsIgnoreCase(imei2)) {
                imei2 = null;
            }
            // The serial number fills both the serial row and the current-SN view.
            tv_device_current_sn.setText(sn);
            // Two distinct IMEIs show both rows labelled IMEI1 and IMEI2; only the first shows one
            // row labelled IMEI; no first IMEI hides both rows, even if a second was read.
            if (!TextUtils.isEmpty(imei1) && !TextUtils.isEmpty(imei2)) {
                rl_imei1.setVisibility(View.VISIBLE);
                tv_imei1_tip.setText("IMEI1:");
                tv_imei1.setText(imei1);
                rl_imei2.setVisibility(View.VISIBLE);
                tv_phone_imei2_tip.setText("IMEI2:");
                tv_phone_imei2.setText(imei2);
            } else {
                if (!TextUtils.isEmpty(imei1) && TextUtils.isEmpty(imei2)) {
                    rl_imei1.setVisibility(View.VISIBLE);
                    tv_imei1_tip.setText("IMEI:");
                    tv_imei1.setText(imei1);
                    rl_imei2.setVisibility(View.GONE);
                } else {
                    rl_imei1.setVisibility(View.GONE);
                    rl_imei2.setVisibility(View.GONE);
                }
            }

        }
        tv_device_ver.setText(DeviceUtil.getVersionRelease());
        if (RootUtils.isRooted()) {
            tv_device_root.setText("Yes");
        } else {
            tv_device_root.setText("No");
        }
        tv_device_sensor_num.setText(DeviceUtil.getSensorCount(getContext()));
        tv_device_phone_num.setText(DeviceUtil.getPhoneNumber(getContext()));
        // Build.DISPLAY is the build ID string meant for display, given a half-width view like the
        // serial number.
        tv_device_current_ver.setText(Build.DISPLAY);
        tv_device_current_ver.post(new Runnable() {
            @Override
            public void run() {
                int phoneWidth = ScreenUtils2.getScreenWidth(getContext());
                ViewGroup.LayoutParams lp = tv_device_current_ver.getLayoutParams();
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) lp;
                lp1.width = (int) (phoneWidth * 0.5);
                tv_device_current_ver.setLayoutParams(lp1);
            }
        });
        // elapsedRealtime counts milliseconds since boot including deep sleep; 3725 s gives hour
        // 1, minute 2, second 5, shown as "1:2:5".
        long times = SystemClock.elapsedRealtime() / 1000;
        int hour = (int) (times / 3600);
        int minute = (int) ((times % 3600) / 60);
        int second = (int) ((times % 3600) % 60);
        // Only a zero hour gets the "00" text, and minutes and seconds are not padded, e.g. 125 s
        // shows "00:2:5".
        String hourStr = hour == 0 ? "00" + "" : hour + "";
        String upTime = hourStr + ":" + minute + ":" + second;
        tv_device_current_uptime.setText(upTime);
    }

    private void applyTextSize() {
        int phoneWidth = ScreenUtils2.getScreenWidth(getContext());
        // Text size is 4% of the screen width in raw pixels, e.g. 1080 px gives 43 after
        // truncating 43.2; using COMPLEX_UNIT_PX means the user's font scale does not change it.
        int textSize = (int) (phoneWidth * 0.04);
        tv_model_name_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_model_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_phone_battery_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_phone_battery.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_imei1_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_imei1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_phone_imei2_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_phone_imei2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_ver_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_ver.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_root_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_root.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_sensor_num_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_sensor_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_phone_num_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_phone_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_serial_num_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_serial_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_current_ver_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_current_ver.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_current_sn_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_current_sn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_current_uptime_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_device_current_uptime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
