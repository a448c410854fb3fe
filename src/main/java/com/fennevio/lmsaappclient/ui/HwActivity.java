/*
 * Shows twelve tappable hardware items and records which one the user picked in selectedIndex.
 * onClick filters repeat taps through DeviceSensorChecker.isDoubleClick and refuses the three
 * audio items while music plays. It also asks for camera or location permission where needed, and
 * onRequestPermissionsResult completes those paths. When the window regains focus, the label at
 * selectedIndex is recolored from statusFlags at that index: its own color when the flag is
 * nonzero, the default detail color when it is zero.
 */
package com.fennevio.lmsaappclient.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennevio.app.lmsalibrary.hardwaredetection.ui.BaseActivity;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.hardwaredetection.support.DeviceSensorChecker;
import com.fennevio.lmsaappclient.utils.DeviceUtil;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.app.lmsalibrary.util.StatusBarCompat;
import com.fennevio.lmsaappclient.utils.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

public class HwActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HwActivity";
    /**
     * Remembers which camera button triggered the permission request (0 rear, 1 front) so the
     * permission callback can pick index 4 or 5; stays -1 until a camera request has been made.
     */
    private int pendingCameraFacing = -1;

    /**
     * Value of a statusFlags entry that counts as passed; any other value colors the label as not
     * passed.
     */
    private final int okStatus = 0;
    private final int failStatus = 1;
    AudioManager audioManager;
    @BindView(R.id.imv_speaker)
    ImageView imv_speaker;
    @BindView(R.id.imv_headset)
    ImageView imv_headset;
    @BindView(R.id.imv_microphone)
    ImageView imv_microphone;
    @BindView(R.id.imv_vibration)
    ImageView imv_vibration;
    @BindView(R.id.imv_rear_camera)
    ImageView imv_rear_camera;
    @BindView(R.id.imv_front_camera)
    ImageView imv_front_camera;
    @BindView(R.id.imv_display)
    ImageView imv_display;
    @BindView(R.id.imv_touch_screen)
    ImageView imv_touch_screen;
    @BindView(R.id.imv_wlan)
    ImageView imv_wlan;
    @BindView(R.id.imv_battery)
    ImageView imv_battery;
    @BindView(R.id.imv_distance)
    ImageView imv_distance;
    @BindView(R.id.imv_gravity)
    ImageView imv_gravity;
    /**
     * Static, so its values outlive any one instance of this activity and are shared with other
     * code; only indices 0 to 11 are read here, through selectedIndex.
     */
    public static int[] statusFlags = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    @BindView(R.id.tv_hw_no1)
    TextView tv_hw_no1;
    @BindView(R.id.tv_hw_no2)
    TextView tv_hw_no2;
    @BindView(R.id.tv_hw_no3)
    TextView tv_hw_no3;
    @BindView(R.id.tv_hw_no4)
    TextView tv_hw_no4;
    @BindView(R.id.tv_hw_no5)
    TextView tv_hw_no5;
    @BindView(R.id.tv_hw_no6)
    TextView tv_hw_no6;
    @BindView(R.id.tv_hw_no7)
    TextView tv_hw_no7;
    @BindView(R.id.tv_hw_no8)
    TextView tv_hw_no8;
    @BindView(R.id.tv_hw_no9)
    TextView tv_hw_no9;
    @BindView(R.id.tv_hw_no10)
    TextView tv_hw_no10;
    @BindView(R.id.tv_hw_no11)
    TextView tv_hw_no11;
    @BindView(R.id.tv_hw_no12)
    TextView tv_hw_no12;

    /**
     * Filled by bindItemViews in label order, so index i holds label number i+1; it must stay
     * aligned with colorIds and with the indices onClick assigns.
     */
    public List<TextView> itemViews = new ArrayList<>();
    /**
     * Per-label colors used when an item's status is not ok, in the same order as itemViews: for
     * example, index 8 is the battery color and index 11 the wlan color, matching the
     * selectedIndex values onClick gives those buttons.
     */
    public int[] colorIds = new int[]{
            R.color.hw_tv_speaker,
            R.color.hw_tv_headset,
            R.color.hw_tv_microphone,
            R.color.hw_tv_vibration,
            R.color.hw_tv_rearcamera,
            R.color.hw_tv_frontcamera,
            R.color.hw_tv_display,
            R.color.hw_tv_touchscreen,
            R.color.hw_tv_battery,
            R.color.hw_tv_distancesensor,
            R.color.hw_tv_gravitysensor,
            R.color.hw_tv_wlan,
    };
    //记录选中项
    public int selectedIndex = -1;
    @BindView(R.id.imv_back)
    ImageView imv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_detection_eight_icon);
        // Must run after setContentView and before any @BindView field is used, since the listener
        // setup below dereferences them.
        ButterKnife.bind(this);
        StatusBarCompat.compat(this, getResources().getColor(R.color.status_bg));
        Log.i(TAG, "FlashActivity");
        // The back image finishes the activity directly rather than going through onClick, which
        // is why onClick has no case for it.
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every hardware button shares this activity as its listener, and onClick dispatches on
        // the view id.
        imv_speaker.setOnClickListener(this);
        imv_headset.setOnClickListener(this);
        imv_microphone.setOnClickListener(this);
        imv_vibration.setOnClickListener(this);
        imv_rear_camera.setOnClickListener(this);
        imv_front_camera.setOnClickListener(this);
        imv_display.setOnClickListener(this);
        imv_distance.setOnClickListener(this);
        imv_touch_screen.setOnClickListener(this);
        imv_battery.setOnClickListener(this);
        imv_wlan.setOnClickListener(this);
        imv_gravity.setOnClickListener(this);

        // Called after binding so the label fields are non-null when they are added to the list.
        bindItemViews();
    }

    private void bindItemViews() {
        itemViews.add(tv_hw_no1);
        itemViews.add(tv_hw_no2);
        itemViews.add(tv_hw_no3);
        itemViews.add(tv_hw_no4);
        itemViews.add(tv_hw_no5);
        itemViews.add(tv_hw_no6);
        itemViews.add(tv_hw_no7);
        itemViews.add(tv_hw_no8);
        itemViews.add(tv_hw_no9);
        itemViews.add(tv_hw_no10);
        itemViews.add(tv_hw_no11);
        itemViews.add(tv_hw_no12);

        //如果是PB2-650，需要设置bg marginBottom
        if (DeviceUtil.getModel().toUpperCase().contains("PB2-650")) {
            // On the single model matched above, each label's bottom margin is set to 45 dp
            // converted to pixels for this screen; the cast requires every label to sit in a
            // RelativeLayout, or it throws.
            for (int i = 0; i < itemViews.size(); i++) {
                TextView item = itemViews.get(i);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) item.getLayoutParams();
                layoutParams.bottomMargin = ScreenUtils2.dip2px(this, 45.0F);
                item.setLayoutParams(layoutParams);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus is the point at which the last tapped label is refreshed; with no tap yet
        // (index -1) nothing changes, and only that one label is ever updated.
        if (hasFocus) {
            if (selectedIndex == -1) {
                return;
            }
            //之前的点击是否检测通过
            if (statusFlags[selectedIndex] != okStatus) {//异常
                //设置点击后的颜色
                LogUtil2.logMessage("wiki", "hw_activity statu not 0");
                // Nonzero status: the label takes its own entry from colorIds, for example index 3
                // uses the vibration color.
                itemViews.get(selectedIndex).setTextColor(getResources().getColor(colorIds[selectedIndex]));

            } else {//正常
                LogUtil2.logMessage("wiki", "hw_activity statu 0");
                // Zero status: the label returns to the shared detail color.
                itemViews.get(selectedIndex).setTextColor(getResources().getColor(R.color.font_device_detail));

            }


        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.imv_speaker:
                // Audio items are refused while music is active; this check runs before the
                // double-tap filter, so the toast still appears on a rapid second tap.
                audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
                if (audioManager.isMusicActive()) {
                    ToastUtil2.showCenterToast(this, "Please close the currently playing audio or video.");
                    return;
                }
                // A tap that isDoubleClick reports as a repeat leaves selectedIndex unchanged.
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }
                selectedIndex = 0;

                break;
            case R.id.imv_headset:
                audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
                if (audioManager.isMusicActive()) {
                    ToastUtil2.showCenterToast(this, "Please close the currently playing audio or video.");
                    return;
                }
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }
                selectedIndex = 1;
                break;
            case R.id.imv_microphone:
                audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
                if (audioManager.isMusicActive()) {
                    ToastUtil2.showCenterToast(this, "Please close the currently playing audio or video.");
                    return;
                }
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }
                selectedIndex = 2;
                break;
            case R.id.imv_vibration:
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }
                selectedIndex = 3;

                break;
            case R.id.imv_rear_camera:
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }
                // Without camera permission, the facing is stored and permission is requested with
                // code 1; selectedIndex is then set in onRequestPermissionsResult, and only if the
                // user grants it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 0 = rear camera, 1 = front camera
                    pendingCameraFacing = 0;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                    return;
                }

                selectedIndex = 4;

                break;
            case R.id.imv_front_camera:
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    pendingCameraFacing = 1;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                    return;
                }
                selectedIndex = 5;

                break;
            case R.id.imv_display:
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }
                selectedIndex = 6;

                break;
            case R.id.imv_touch_screen:
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }

                selectedIndex = 7;
                break;
            case R.id.imv_wlan:
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }
                // Set before any permission check, so index 11 is recorded even if location
                // permission is then refused.
                selectedIndex = 11;

                // Location permission is requested with code 2 only above API 22; on older
                // versions, or once permission is held, the wifi state is checked straight away.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                     String [] permissionArr = new String [] {Manifest.permission.ACCESS_COARSE_LOCATION};
                    LogUtil2.logMessage("wiki", "requestWlanPermission");
                    ActivityCompat.requestPermissions(this, permissionArr, 2);

                } else {
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    // If wifi is neither enabled nor enabling, the system wifi settings screen
                    // opens under request code 2, which onActivityResult checks.
                    if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED &&
                            wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivityForResult(intent, 2);
                    }
                }

                break;
            case R.id.imv_battery:
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }
                selectedIndex = 8;

                break;
            case R.id.imv_distance:
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }
                // Index 9 is tv_hw_no10, the tenth label.
                selectedIndex = 9;


                break;
            case R.id.imv_gravity:
                if (DeviceSensorChecker.isDoubleClick()) {
                    return;
                }
                selectedIndex = 10;

                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result is checked because a single permission was requested; a
                // pendingCameraFacing of 0 maps to index 4 (rear) and any other value to 5
                // (front).
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingCameraFacing == 0) {
                        selectedIndex = 4;
                    } else {
                        selectedIndex = 5;
                    }
                }
                break;
            case 2:
                LogUtil2.logMessage("wiki", "onRequestBack wlan");
                // Repeats the wifi check from onClick once location access has been granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED &&
                            wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivityForResult(intent, 2);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil2.logMessage("wiki", "onActivityResult requestCode:" + requestCode);
        // Only code 2, the wifi settings screen, is handled, and the wifi state is read again on
        // return.
        if (requestCode == 2) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                wifiManager.getWifiState();
            }
        }
    }


}
