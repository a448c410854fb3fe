/*
 * Runs the home screen: a grid of four feature tiles, a frame that shows one feature page at a
 * time, and a connection area with a status label and a button. SocketService is bound in onCreate
 * and reports status through onProgress, which queues a Message for statusHandler; the handler
 * rewrites the label and turns the button into Scan to Connect or Disconnect. The scan button
 * checks camera permission, opens the code scanner, and onActivityResult parses the scanned text
 * with ScanResultParser before asking the service to connect to the listed endpoints. Launch or
 * new-intent extras carrying a detection mode open the hardware detection page once per intent,
 * guarded by commandHandled, which survives recreation through the saved state. The static
 * connectionStatus and pendingFragmentType and the field currentFragmentType hold the shared state
 * the other methods branch on.
 */
package com.fennevio.lmsaappclient;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.fennevio.app.lmsalibrary.dialog.OkDialog;
import com.fennevio.app.lmsalibrary.permission.IRequestPermissionsResultCallBack;
import com.fennevio.app.lmsalibrary.permission.PermissionWrapper;
import com.fennevio.lmsaappclient.callback.ProgressCallback;
import com.fennevio.lmsaappclient.bean.PcIpList;
import com.fennevio.lmsaappclient.bean.PcIpbean;
import com.fennevio.lmsaappclient.fragment.HomePageCleanRomFragment;
import com.fennevio.lmsaappclient.fragment.HomePageCpuInfoFragment;
import com.fennevio.lmsaappclient.fragment.HomePageDeviceInfoFragment;
import com.fennevio.lmsaappclient.fragment.HwDetectionFragment;
import com.fennevio.lmsaappclient.hardwaredetection.support.HardwareSettings;
import com.fennevio.lmsaappclient.service.SocketService;
import com.fennevio.lmsaappclient.ui.AboutActivity;
import com.fennevio.lmsaappclient.ui.ScanActivity;
import com.fennevio.lmsaappclient.utils.AppInfoUtils;
import com.fennevio.lmsaappclient.utils.DeviceUtil;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.MediaUtil;
import com.fennevio.app.lmsalibrary.util.NetUtil;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Main home screen for LMSA. Manages connection status, navigation between fragments,
 * QR scanning for WiFi connections, and socket service communication.
 */
public class HomePageNewVersionActivity extends AppCompatActivity implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback, ProgressCallback {

    // Log tag for debugging
    private final String logTag = "HomePageNewVersionActivity";
    /**
     * Holds the same value that statusHandler treats as the USB connected status.
     */
    private final int usbConnectedCode = 4;

    // Constants for Fragment screens
    private final int FRAGMENT_DEVICE_INFO = 1;
    /**
     * Page ids for showFragment, currentFragmentType and pendingFragmentType; in those two fields
     * -1 means the home grid is showing or no page is waiting.
     */
    private final int FRAGMENT_CPU_INFO = 2;
    private final int FRAGMENT_HW_DETECTION = 3;
    private final int FRAGMENT_CLEAN_ROM = 4;

    // Device connection status tracking
    public static int connectionStatus;
    /**
     * Set only once onServiceConnected runs, after onCreate has returned, and cleared on
     * disconnect, so every call site checks it for null first.
     */
    SocketService socketService = null;

    // Required permissions for device access
    private String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    // UI elements
    @BindView(R.id.main_frame_layout)
    FrameLayout main_frame_layout;
    /**
     * main_info_layout holds the home grid; showHomeContent and showFragment always make it and
     * main_frame_layout visible alternately.
     */
    @BindView(R.id.main_info_layout)
    LinearLayout main_info_layout;
    @BindView(R.id.tv_model_name)
    TextView tv_model_name;
    /**
     * Status label whose text, color and left icon statusHandler rewrites for each status code.
     */
    @BindView(R.id.tv_connect_statu)
    TextView tv_connect_statu;
    /**
     * Its click listener is replaced each time showScanButton or showDisconnectButton runs, so the
     * action follows the latest status.
     */
    @BindView(R.id.tv_connect)
    TextView tv_connect;
    /**
     * Container of the connect button; it is visible for the WiFi and disconnected states and
     * INVISIBLE for the USB states.
     */
    @BindView(R.id.rl_connect)
    RelativeLayout rl_connect;

    // Home screen icons and labels
    @BindView(R.id.imv_device_info)
    ImageView imv_device_info;
    @BindView(R.id.tv_device_info)
    CustomFontTextView tv_device_info;
    @BindView(R.id.imv_cpu_info)
    ImageView imv_cpu_info;
    @BindView(R.id.tv_cpu_info)
    CustomFontTextView tv_cpu_info;
    @BindView(R.id.imv_hw_detection)
    ImageView imv_hw_detection;
    @BindView(R.id.tv_hw_detection)
    CustomFontTextView tv_hw_detection;
    @BindView(R.id.imv_clean_rom)
    ImageView imv_clean_rom;
    @BindView(R.id.tv_clean_rom)
    CustomFontTextView tv_clean_rom;
    @BindView(R.id.imv_about_icon)
    ImageView imv_about_icon;
    /**
     * Tapping this toggles ll_more, the menu row that holds the about icon.
     */
    @BindView(R.id.imv_more)
    ImageView imv_more;
    @BindView(R.id.rl_about)
    RelativeLayout rl_about;
    @BindView(R.id.ll_more)
    LinearLayout ll_more;
    @BindView(R.id.ll_home_page_new_device_info)
    RelativeLayout ll_home_page_new_device_info;
    @BindView(R.id.ll_home_page_new_cpu_info)
    RelativeLayout ll_home_page_new_cpu_info;
    @BindView(R.id.ll_home_page_new_hw_detection)
    RelativeLayout ll_home_page_new_hw_detection;

    // Navigation UI
    @BindView(R.id.imv_home_page_back)
    ImageView imv_home_page_back;
    /**
     * Logo at the top; applyViewLayouts sizes it from the screen dimensions.
     */
    @BindView(R.id.imv_homg_page_lmsa_log)
    ImageView imv_homg_page_lmsa_log;

    // Fragment instances
    private HomePageDeviceInfoFragment deviceInfoFragment;
    /**
     * Replaced by a new instance on every open, unlike the other three pages, which are created
     * once and reused.
     */
    private HomePageCleanRomFragment cleanRomFragment;
    /**
     * Page that waits on the permission request with code 0; onRequestPermissionsResult opens it
     * and resets this to -1, but only when the first result is granted.
     */
    public static int pendingFragmentType = -1;
    /**
     * Page now in the frame, or -1 for the home grid; onBackPressed and both detection starters
     * branch on it.
     */
    private int currentFragmentType = -1;
    private HomePageCpuInfoFragment cpuInfoFragment;
    private HwDetectionFragment hwDetectionFragment;

    // Firebase analytics
    private FirebaseAnalytics analytics;

    // Back button handling for double-press to exit
    private long lastBackPressTime = 0L;

    // Fragment names
    private String[] fragmentNames = {
            "HomePageDeviceInfoFragment",
            "HomePageCpuInfoFragment",
            "HomePageHwDetectionFragment",
            "HomePageAboutFragment",
    };

    /**
     * Service connection callback to bind/unbind with SocketService.
     * Allows home activity to communicate with the connection service for status updates.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Called when the service goes away unexpectedly; unbindService in onDestroy does not
        // trigger it.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so the Disconnect button and scan results skip service calls while no
            // service is bound.
            socketService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the bound service to return a SocketService.LocalBinder; any other
            // binder type would throw ClassCastException here.
            SocketService.LocalBinder binder = (SocketService.LocalBinder) service;
            socketService = binder.getService();
            // Registers this activity as the ProgressCallback, so status changes from the service
            // arrive through onProgress.
            socketService.setStatusListener(HomePageNewVersionActivity.this);
        }
    };

    /**
     * Applies connection status updates to the UI.
     * arg1 carries the connection status, arg2 the sub reason.
     */
    Handler statusHandler = new Handler() {
        // Runs on the thread that built the activity, the main thread, so the view updates below
        // are safe even when onProgress is called from another thread.
        @Override
        public void handleMessage(Message msg) {
            int status = msg.arg1;
            int error = msg.arg2;
            // The static field is written before the switch, so a status code with no matching
            // case is still recorded even though the UI stays unchanged.
            connectionStatus = status;

            Log.d("fileService", "Set connection status on UI[Status:" + status + "]");
            switch (status) {
                case 1: // wifi connecting
                    rl_connect.setVisibility(View.VISIBLE);
                    tv_connect_statu.setTextColor(getResources().getColor(R.color.font_tv_connect));
                    tv_connect_statu.setText(R.string.device_wifi_connecting);
                    tv_connect_statu.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.new_version_wifi), null, null, null);
                    break;
                case 2: // wifi connected
                    rl_connect.setVisibility(View.VISIBLE);
                    tv_connect_statu.setTextColor(getResources().getColor(R.color.font_tv_connect));
                    tv_connect_statu.setText(R.string.device_wifi_connected);
                    tv_connect_statu.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.new_version_wifi), null, null, null);
                    // Once connected over WiFi, the button's action becomes Disconnect.
                    showDisconnectButton();
                    break;
                case 0: // disconnected
                    LogUtil2.logMessage("wiki", "setDisconnected:" + error);
                    // 194: wifi connect timeout
                    if (error == 194) {
                        Toast.makeText(HomePageNewVersionActivity.this, "connect timeout,please confirm network in the same section.", Toast.LENGTH_LONG).show();
                    }
                    rl_connect.setVisibility(View.VISIBLE);
                    // Disconnected uses the other label color and the disconnected icon, and the
                    // button's action goes back to scanning.
                    tv_connect_statu.setTextColor(getResources().getColor(R.color.font_tv_connect_statu));
                    tv_connect_statu.setText("Device Disconnected");
                    tv_connect_statu.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.connect_disconnected), null, null, null);
                    // Every disconnect, including a timeout, ends with the scan button, so the
                    // user can rescan at once.
                    showScanButton();
                    break;
                case 5: // disconnecting
                    // Disconnecting keeps the previous icon and button action; only the text and
                    // color change until the next status arrives.
                    rl_connect.setVisibility(View.VISIBLE);
                    tv_connect_statu.setTextColor(getResources().getColor(R.color.font_tv_connect_statu));
                    tv_connect_statu.setText(R.string.device_disconneting);
                    break;
                case 3: // usb connecting
                    // INVISIBLE hides the WiFi button during USB states but, unlike GONE, keeps
                    // its space in the layout.
                    rl_connect.setVisibility(View.INVISIBLE);
                    tv_connect_statu.setTextColor(getResources().getColor(R.color.font_tv_connect));
                    tv_connect_statu.setText(R.string.device_usb_connecting);
                    tv_connect_statu.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.new_version_usb), null, null, null);
                    break;
                case 4: // usb connected
                    rl_connect.setVisibility(View.INVISIBLE);
                    tv_connect_statu.setTextColor(getResources().getColor(R.color.font_tv_connect));
                    tv_connect_statu.setText(R.string.device_usb_connected);
                    tv_connect_statu.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.new_version_usb), null, null, null);
                    // The Disconnect action is set even though the container is hidden, so it is
                    // already in place if status 5 later shows the container.
                    showDisconnectButton();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lifecycle calls are logged under the same tag as the handler and showFragment, so the
        // order of events can be followed in one log.
        Log.i("fileService","HomePageActivity:onCreate");
        super.onCreate(savedInstanceState);
        // Restores the flag, so an activity recreated after rotation or process loss does not
        // start detection again for the intent it already handled.
        if(savedInstanceState!= null){
            commandHandled = savedInstanceState.getBoolean("com.fennevio.lmsaappclient.homepage.Detecting_Command_have_handled_bundle_key");
        }
        Intent intent = new Intent(this,SocketService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binding finishes asynchronously, so
        // socketService is still null for the rest of onCreate.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        setContentView(R.layout.activity_home_page_new_version);
        // Must follow setContentView, because binding looks up the views in the inflated layout
        // and also wires the @OnClick ids to onClick.
        ButterKnife.bind(this);

        // Each layout helper only posts runnables, so the sizes take effect after the first layout
        // pass, not during onCreate.
        ensureHardwareDetection();
        applyTextLayouts();
        applyViewLayouts();
        applyImageSizes();

        Bundle extras = getIntent().getExtras();
        // Uses the launch intent's extras; if the page is recreated, the restored commandHandled
        // stops a second run.
        handleDetectionParams(extras);
        // Starts the UI in the disconnected state (status 0), which shows Scan to Connect; the
        // message is queued and applied after onCreate returns.
        onProgress(0,0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loading videos runs on its own thread so onCreate does not wait for it.
                MediaUtil.loadVideos();
            }
        }).start();
        LmsaApplication.appInfoReady = true;
        // The greeting is built from the device model.
        tv_model_name.setText("Hello, " + DeviceUtil.getModel());
        tv_model_name.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = tv_model_name.getLayoutParams();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                // Text size is 4% of the screen width in pixels, cut to an int: on a 1080 px wide
                // screen, 1080 × 0.04 = 43.2 gives 43 px.
                tv_model_name.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.04));
                tv_model_name.setLayoutParams(params);
            }
        });
        // analytics must be assigned before reportPageEnter, which uses it, and before any tile
        // click reaches onClick.
        analytics = FirebaseAnalytics.getInstance(this);
        reportPageEnter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("fileService","HomePageActivity:onSaveInstanceState");
        // The key must match the one read in onCreate, or the flag is lost across recreation.
        outState.putBoolean("com.fennevio.lmsaappclient.homepage.Detecting_Command_have_handled_bundle_key",commandHandled);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("fileService","HomePageActivity:onRestart");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("fileService","HomePageActivity:onPostResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("fileService","HomePageActivity:onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("fileService","HomePageActivity:onDestroy");
        LogUtil2.logMessage("wiki", "HomePageActivity:onDestroy");
        // Pairs with bindService in onCreate; the activity's binding is released here, and
        // onServiceDisconnected is not called for it.
        unbindService(serviceConnection);
        // Uses analytics, which onCreate assigned, to log the leave event.
        reportPageLeave();
    }

    /**
     * Saves the hardware properties on startup if they are not set yet.
     */
    public void ensureHardwareDetection() {
        // Properties are saved only the first time; later launches find them already set and skip
        // the save.
        if (!HardwareSettings.isHardwarePropertiesSet(this)) {
            HardwareSettings.saveHardwareProperties(this);
        }
    }
    /**
     * Logs when the user enters the home page for Firebase analytics.
     */
    public void reportPageEnter() {
        // Entry is logged as tutorial_begin and leave as tutorial_complete, both with the same
        // item id; only the content type enter_page or leave_page tells them apart.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "enter_page");
        analytics.logEvent("tutorial_begin", bundle);
    }

    /**
     * Logs when the user leaves the home page for Firebase analytics.
     */
    public void reportPageLeave() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "leave_page");
        analytics.logEvent("tutorial_complete", bundle);
    }

    /**
     * Applies responsive layout adjustments to text elements based on screen size.
     * Updates margins and text sizes dynamically using ScreenUtils2.
     */
    public void applyTextLayouts() {
        // Each change is posted so it runs once the view is attached and has params from its
        // parent; the cast assumes a RelativeLayout parent and throws ClassCastException
        // otherwise.
        tv_model_name.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_model_name.getLayoutParams();
                // Margin is 17% of the screen height: 1920 × 0.17 = 326.4, so the name sits 326 px
                // from the top.
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.17);
                tv_model_name.setLayoutParams(params);
            }
        });

        tv_connect_statu.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_connect_statu.getLayoutParams();
                // On a 1920 px tall screen, 0.23 × 1920 = 441.6 gives a 441 px top margin, placing
                // the status below the model name at 326 px.
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.23);
                tv_connect_statu.setLayoutParams(params);
                // Text size is 4.2% of the width: 1080 × 0.042 = 45.36 gives 45 px.
                tv_connect_statu.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.042));
            }
        });

        tv_connect.post(new Runnable() {
            @Override
            public void run() {
                // 1080 × 0.035 = 37.8, so the button text is 37 px, smaller than the status label.
                tv_connect.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.035));
            }
        });

        rl_connect.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_connect.getLayoutParams();
                // Position comes from the height and both sizes from the width: 1920 × 0.298 = 572
                // px margin, and 1080 × 0.39 = 421 by 1080 × 0.104 = 112 px, so the button keeps
                // its shape on taller screens.
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.298);
                params.width = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.39);
                params.height = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.104);
                rl_connect.setLayoutParams(params);
            }
        });

    }

    /**
     * Applies responsive layout adjustments to images and other views.
     * Adjusts positioning and sizing based on screen dimensions.
     */
    private void applyViewLayouts() {
        // Width and height both use the screen width, so the logo stays square: 1080 × 0.158 =
        // 170.64 gives 170 × 170 px.
        imv_homg_page_lmsa_log.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imv_homg_page_lmsa_log.getLayoutParams();
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.053);
                params.width = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.158);
                params.height = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.158);
                imv_homg_page_lmsa_log.setLayoutParams(params);
            }
        });

        // The four tile icons all use a 0.095 height margin and a 0.127 width size (1080 × 0.127 =
        // 137 px square); change them together to keep the tiles matched.
        imv_device_info.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imv_device_info.getLayoutParams();
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.095);
                params.width = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.127);
                params.height = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.127);
                imv_device_info.setLayoutParams(params);
            }
        });

        imv_cpu_info.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imv_cpu_info.getLayoutParams();
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.095);
                params.width = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.127);
                params.height = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.127);
                imv_cpu_info.setLayoutParams(params);
            }
        });

        imv_hw_detection.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imv_hw_detection.getLayoutParams();
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.095);
                params.width = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.127);
                params.height = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.127);
                imv_hw_detection.setLayoutParams(params);
            }
        });

        // The four tile labels all use a 0.046 height margin and a text size of 4% of the width,
        // about 43 px on a 1080 px screen.
        tv_device_info.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_device_info.getLayoutParams();
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.046);
                tv_device_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.04));
                tv_device_info.setLayoutParams(params);
            }
        });

        tv_cpu_info.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_cpu_info.getLayoutParams();
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.046);
                tv_cpu_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.04));
                tv_cpu_info.setLayoutParams(params);
            }
        });

        tv_hw_detection.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_hw_detection.getLayoutParams();
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.046);
                tv_hw_detection.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.04));
                tv_hw_detection.setLayoutParams(params);
            }
        });

        // The about row is placed by both margins: 1920 × 0.02 = 38 px down and 1080 × 0.05 = 54
        // px in.
        rl_about.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_about.getLayoutParams();
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.02);
                params.leftMargin = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.05);
                rl_about.setLayoutParams(params);
            }
        });

        imv_clean_rom.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imv_clean_rom.getLayoutParams();
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.095);
                params.width = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.127);
                params.height = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.127);
                imv_clean_rom.setLayoutParams(params);
            }
        });

        // The menu icon is not square: 1080 × 0.05 = 54 px wide by 1080 × 0.043 = 46 px high.
        imv_more.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imv_more.getLayoutParams();
                params.width = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.05);
                params.height = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.043);
                imv_more.setLayoutParams(params);
            }
        });

        imv_about_icon.post(new Runnable() {
            @Override
            public void run() {
                // This icon sits in a LinearLayout (ll_more), so its params are cast to
                // LinearLayout.LayoutParams, not RelativeLayout's.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imv_about_icon.getLayoutParams();
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.005);
                params.width = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.25);
                // On a 1080 × 1920 screen this gives 270 × 95 px with a 9 px top margin (1920 ×
                // 0.005 = 9.6).
                params.height = (int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.088);
                imv_about_icon.setLayoutParams(params);
            }
        });

        tv_clean_rom.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_clean_rom.getLayoutParams();
                params.topMargin = (int)(ScreenUtils2.getScreenHeight(HomePageNewVersionActivity.this)*0.046);
                tv_clean_rom.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(ScreenUtils2.getScreenWidth(HomePageNewVersionActivity.this)*0.04));
                tv_clean_rom.setLayoutParams(params);
            }
        });
    }

    /**
     * Applies size adjustments to the back button (30) and the feature icons (40).
     */
    private void applyImageSizes() {
        ScreenUtils2.expandTouchArea(imv_home_page_back, 30);
        ScreenUtils2.expandTouchArea(imv_cpu_info, 40);
        ScreenUtils2.expandTouchArea(imv_hw_detection, 40);
        ScreenUtils2.expandTouchArea(imv_clean_rom, 40);
        ScreenUtils2.expandTouchArea(imv_device_info, 40);
    }

    @Override
    protected void onResume() {
        // Forces portrait before super.onResume; changing orientation here can recreate the
        // activity, which is why commandHandled is kept in the saved state.
        if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onResume();
    }

    /**
     * Makes one intent's detection extras act only once; onNewIntent resets it and
     * onSaveInstanceState keeps it across recreation.
     */
    private boolean commandHandled = false;
    public void handleDetectionParams(Bundle extras) {
        // Null extras leave the flag unchanged; non-null extras set it even when the mode value is
        // neither Auto nor Manual.
        if(!commandHandled && extras != null) {
            // Set before any permission request, so the repeat call from
            // onRequestPermissionsResult and any later call for the same intent do nothing.
            commandHandled = true;
            final Bundle finalExtras = extras;
            // The mode defaults to an empty string, which matches neither branch, so extras
            // without this key start no detection.
            final String model = extras.getString("com.fennevio.app.params_detecting_model_key","");
            PermissionWrapper wrapper = new PermissionWrapper();
            String[] perm = wrapper.checkPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE});
            // A non-empty result leads to a request first; an empty one starts detection at once
            // in the else branch.
            if(perm.length != 0) {
                wrapper.requestPermissions(this, perm, new IRequestPermissionsResultCallBack() {
                    @Override
                    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                        // The callback does not read grantResults, so detection starts whether or
                        // not the storage permissions were granted.
                        if ("Auto".equalsIgnoreCase(model)) {
                            startAutoDetection(finalExtras);
                        } else if ("Manual".equalsIgnoreCase(model)) {
                            startManualDetection(finalExtras);
                        }
                    }
                });
            }else{
                if ("Auto".equalsIgnoreCase(model)) {
                    startAutoDetection(finalExtras);
                } else if ("Manual".equalsIgnoreCase(model)) {
                    startManualDetection(finalExtras);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("fileService","home activity onNewIntent entered");
        // Clears the flag so the extras of this new intent are handled. setIntent makes
        // onRequestPermissionsResult read this intent's extras and not the launch extras.
        setIntent(intent);
        commandHandled = false;
        Bundle extras = intent.getExtras();
        // An intent without extras leaves the flag cleared and starts nothing.
        if(extras != null) {
           handleDetectionParams(extras);
        }
    }

    private void startAutoDetection(Bundle extras) {
        // currentFragmentType equals FRAGMENT_HW_DETECTION only after showFragment has created
        // hwDetectionFragment, so it is non-null here.
        if (currentFragmentType == FRAGMENT_HW_DETECTION) {
            hwDetectionFragment.setLaunchArgs(extras);
            // The page is already showing, so it is given the new extras and told to run again
            // instead of being shown again.
            hwDetectionFragment.startAutoDetection();
        } else {
            showFragment(FRAGMENT_HW_DETECTION, extras);
        }
    }

    private void startManualDetection(Bundle extras) {
        if (currentFragmentType == FRAGMENT_HW_DETECTION) {
            hwDetectionFragment.setLaunchArgs(extras);
            // Manual mode on a page that is already showing only reloads it; opening the page
            // through showFragment also reloads an existing instance.
            hwDetectionFragment.reloadIfBlacklistPresent();
        } else {
            showFragment(FRAGMENT_HW_DETECTION, extras);
        }
    }

    /**
     * Starts QR code scanner for WiFi connection. Checks camera permission first.
     */
    private void startScan(final String source) {
        // The source argument is not read; only the camera permission decides whether the scanner
        // opens now or after the request.
        String[] perm = PermissionWrapper.checkPermissionsAndSettings(this, new String[]{Manifest.permission.CAMERA});
        if(perm.length != 0) {
            PermissionWrapper.requestPermissionsAndSettings(this, perm, new IRequestPermissionsResultCallBack() {
                @Override
                public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                    // Only a granted first result opens the scanner; a denial leaves the screen
                    // unchanged with no message.
                    if(grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        launchScanner();
                    }
                }
            });
        }else{
            launchScanner();
        }
    }

    private void launchScanner() {
        // The scanner runs as a separate activity and its result returns through onActivityResult;
        // every code format is accepted here and ScanResultParser decides what is usable.
        new IntentIntegrator(this)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setPrompt("将二维码/条码放入框内，即可自动扫描")//写那句提示的话
                .setOrientationLocked(false)
                .setCaptureActivity(ScanActivity.class) // 设置自定义的activity是ScanActivity
                .initiateScan(); // 初始化扫描
    }

    @Override
    @OnClick({R.id.imv_device_info, R.id.imv_cpu_info, R.id.imv_hw_detection, R.id.imv_clean_rom, R.id.imv_home_page_back, R.id.imv_about_icon, R.id.imv_more})
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.imv_home_page_back:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_home_page_back");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", bundle);
                showHomeContent();
                break;
            case R.id.imv_device_info:
                // Runtime permissions apply from API 23, so older versions open the page directly.
                if (Build.VERSION.SDK_INT > 22) {
                    for (String p : requiredPermissions) {
                        if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                            // At the first missing permission all four are requested with code 0,
                            // the page is remembered, and the method returns before analytics is
                            // logged, so device info clicks are logged only once permissions are
                            // held.
                            ActivityCompat.requestPermissions(this, requiredPermissions, 0);
                            pendingFragmentType = FRAGMENT_DEVICE_INFO;
                            return;
                        }
                    }
                }
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_device_info");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", bundle);
                showFragment(FRAGMENT_DEVICE_INFO,null);
                break;
            case R.id.imv_cpu_info:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_cpu_info");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", bundle);
                // Unlike device info, this click is logged before the permission check, so it is
                // logged even when the page waits on permissions.
                if (Build.VERSION.SDK_INT > 22) {
                    for (String p : requiredPermissions) {
                        if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, requiredPermissions, 0);
                            pendingFragmentType = FRAGMENT_CPU_INFO;
                            return;
                        }
                    }
                }
                showFragment(FRAGMENT_CPU_INFO,null);
                break;
            case R.id.imv_hw_detection:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_hw_detection");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", bundle);
                showFragment(FRAGMENT_HW_DETECTION,null);
                break;
            case R.id.imv_clean_rom:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_clean_rom");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", bundle);
                // On API 26 and above the page opens only if checkUsageStatsPermission returns
                // true; otherwise this click opens nothing.
                if (Build.VERSION.SDK_INT > 25) {
                    if(AppInfoUtils.checkUsageStatsPermission(this)){
                        showFragment(FRAGMENT_CLEAN_ROM,null);
                    }
                } else {
                    showFragment(FRAGMENT_CLEAN_ROM, null);
                }
                break;
            case R.id.imv_about_icon:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_about_icon");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", bundle);
                startActivity(new Intent(this, AboutActivity.class));
                // The menu row is hidden after the about screen is launched, so it is closed on
                // return.
                ll_more.setVisibility(View.GONE);
                break;
            case R.id.imv_more:
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_more");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", bundle);
                // Each tap flips the menu row between VISIBLE and GONE.
                if (ll_more.getVisibility() == View.VISIBLE) {
                    ll_more.setVisibility(View.GONE);
                } else {
                    ll_more.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the home content view and hides fragment container.
     * Resets navigation state and hides back button.
     */
    private void showHomeContent() {
        // Resetting to -1 makes the next back press use the exit logic in onBackPressed.
        currentFragmentType = -1;
        imv_home_page_back.setVisibility(View.GONE);
        main_frame_layout.setVisibility(View.GONE);
        main_info_layout.setVisibility(View.VISIBLE);
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // Fragments are only hidden, not removed or popped, so reopening a page reuses its
        // instance and state, except for clean ROM.
        hideAllFragments(fm);
        fm.commit();
    }

    private void showFragment(int page, Bundle extras) {
        Log.i("fileService","HomePageActivity:showFragment");
        main_frame_layout.setVisibility(View.VISIBLE);
        main_info_layout.setVisibility(View.GONE);
        imv_home_page_back.setVisibility(View.VISIBLE);
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // Hiding every existing page first makes the selected one the only page visible in the
        // frame.
        hideAllFragments(fm);
        switch (page) {
            case FRAGMENT_DEVICE_INFO:
                if (deviceInfoFragment == null) {
                    deviceInfoFragment = new HomePageDeviceInfoFragment();
                    Log.i("fileService","create new fragment HomePageDeviceInfoFragment");
                }
                currentFragmentType = FRAGMENT_DEVICE_INFO;
                // isAdded stops a second add of the same instance, which the fragment manager
                // rejects with IllegalStateException.
                if (!deviceInfoFragment.isAdded()) fm.add(R.id.main_frame_layout, deviceInfoFragment);
                fm.show(deviceInfoFragment);
                // onBackPressed does not call super, so back presses return to the grid through
                // showHomeContent rather than popping these entries.
                fm.addToBackStack(null);
                fm.commit();
                break;
            case FRAGMENT_CPU_INFO:
                if (cpuInfoFragment == null) {
                    cpuInfoFragment = new HomePageCpuInfoFragment();
                    Log.i("fileService","create new fragment HomePageCpuInfoFragment");
                }
                currentFragmentType = FRAGMENT_CPU_INFO;
                if (!cpuInfoFragment.isAdded()) fm.add(R.id.main_frame_layout, cpuInfoFragment);
                fm.show(cpuInfoFragment);
                fm.addToBackStack(null);
                fm.commit();
                break;
            case FRAGMENT_HW_DETECTION:
                if (hwDetectionFragment == null) {
                    hwDetectionFragment = new HwDetectionFragment();
                    Log.i("fileService","create new fragment HomePageHwDetectionFragment");
                } else {
                    // Reopening an existing detection page makes it reload before the new
                    // arguments are set.
                    hwDetectionFragment.reloadIfBlacklistPresent();
                }
                // Extras are null when the page is opened from the tile and carry the intent's
                // parameters when it is opened by detection mode.
                hwDetectionFragment.setLaunchArgs(extras);
                currentFragmentType = FRAGMENT_HW_DETECTION;
                if (!hwDetectionFragment.isAdded()) fm.add(R.id.main_frame_layout, hwDetectionFragment);
                fm.show(hwDetectionFragment);
                fm.addToBackStack(null);
                fm.commit();
                break;
            case FRAGMENT_CLEAN_ROM:
                // A fresh instance is made on every open, unlike the other pages, which are
                // reused, so the page scans again. The previous instance is removed.
                if (cleanRomFragment != null) fm.remove(cleanRomFragment);
                // A new instance is always added, so the isAdded check used by the other pages is
                // not needed.
                cleanRomFragment = new HomePageCleanRomFragment();
                Log.i("fileService","create new fragment HomePageCleanRomFragment");
                currentFragmentType = FRAGMENT_CLEAN_ROM;
                fm.add(R.id.main_frame_layout, cleanRomFragment);
                fm.show(cleanRomFragment);
                fm.addToBackStack(null);
                fm.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Pages are created lazily, so any of the four may still be null and is skipped.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (deviceInfoFragment != null) {
            transaction.hide(deviceInfoFragment);
        }
        if (cpuInfoFragment != null) {
            transaction.hide(cpuInfoFragment);
        }
        if (hwDetectionFragment != null) {
            transaction.hide(hwDetectionFragment);
        }
        if (cleanRomFragment != null){
            transaction.hide(cleanRomFragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is null when the request code is not the scanner's, which sends other
        // activity results to super below.
        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
                resultCode, data);
        // Only a scan that read a code needs WiFi; every other result goes on to
        // super.onActivityResult below.
        if (result != null && result.getContents() != null && !NetUtil.isWifiConnected(this)) {
            Toast.makeText(this,"please connect wifi.",Toast.LENGTH_LONG).show();
            return;
        }
        if (result != null) {
            // Null contents mean the scan was cancelled; nothing happens and no status changes.
            if (result.getContents() != null) {
                String resultString = result.getContents();
                ScanResultParser p = new ScanResultParser(resultString);
                // The version line is checked before any endpoint is read, so an unsupported code
                // only shows the warning.
                if (!p.isVersionSupported()) {
                    new OkDialog("Warning",
                            "Current App version cannot connect with Rescue and Smart Assistant application via WiFi. Please connect via USB, and this App will update itself.", this).show();
                    return;
                }
                PcIpList mIpList = new PcIpList();
                List<PcIpbean> ip_list = p.parseIpList();
                // parseIpList never returns null, so an empty list here means no line was a usable
                // IP entry.
                if (ip_list == null || ip_list.size() == 0) {
                    Toast.makeText(this,"scan fail", Toast.LENGTH_LONG).show();
                } else {
                    mIpList.setMonitoringEndPoints(ip_list);
                    // 1: wifi connecting
                    onProgress(1,450);
                    LogUtil2.logMessage("wiki", "scan result:" + resultString);
                    LogUtil2.logMessage("wiki", "mIpList:" + mIpList);
                    // Without a bound service no connection is attempted, though the label already
                    // reads connecting.
                    if (socketService != null) {
                        socketService.connectToPc(mIpList.getMonitoringEndPoints());
                    }
                }
            }
        } else {
            // Only results that are not the scanner's reach super, so other handlers still get
            // them.
            super.onActivityResult(requestCode, resultCode, data);
            LogUtil2.logMessage("wiki", " activity onActivityResult ");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 is the code onClick uses for the tile permissions; other codes only reach super.
        if (requestCode == 0) {
            Bundle extras = getIntent().getExtras();
            // Re-runs detection with the current intent's extras; after the first run
            // commandHandled makes this do nothing.
            handleDetectionParams(extras);
            // Only the first result is checked, which for requiredPermissions is READ_PHONE_STATE;
            // on a denial pendingFragmentType keeps its value.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingFragmentType == FRAGMENT_DEVICE_INFO) {
                    showFragment(FRAGMENT_DEVICE_INFO,null);
                } else if (pendingFragmentType == FRAGMENT_CPU_INFO) {
                    showFragment(FRAGMENT_CPU_INFO,null);
                }
                pendingFragmentType = -1;
            }
        }
    }

    @Override
    public  void onProgress(int arg1, int arg2){
        // Status is passed as a Message so the UI changes run on the handler's main-thread looper
        // whatever thread calls this.
        Message message = new Message();
        message.arg1 = arg1;
        message.arg2 = arg2;
        statusHandler.sendMessage(message);
    }

    /**
     * Shows "Scan to Connect" button for WiFi connection via QR code.
     * Opens ScanActivity when clicked to capture QR code for PC connection.
     */
    public void showScanButton() {
        tv_connect.setTextColor(getResources().getColor(R.color.hw_display_blue));
        tv_connect.setText("Scan to Connect");
        tv_connect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_page_scan_30), null, null, null);
        // Replaces any Disconnect listener set earlier on the same view.
        tv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_scan");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content",params);
                // Scanning goes through the camera permission check first.
                startScan("imv_scan");
            }
        });
    }

    /**
     * Shows "Disconnect" button to terminate device connection.
     * Disconnects socket service and updates UI to disconnecting state.
     */
    public void showDisconnectButton() {
        tv_connect.setTextColor(getResources().getColor(R.color.hw_display_blue));
        tv_connect.setText("Disconnect");
        tv_connect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.click_to_disconnect), null, null, null);
        tv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (socketService != null) {
                    // disconnectTcp runs on a new thread so the click handler returns at once.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            socketService.disconnectTcp();
                        }
                    }).start();
                }
                // 5: disconnecting, 308: endpoint disconnected
                onProgress(5,308);
            }
        });
    }

    /**
     * Handles back button behavior: returns to home if in fragment,
     * or double-press within 1.5 seconds finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // From any feature page, back returns to the grid instead of leaving.
        if (currentFragmentType != -1) {
            showHomeContent();
        } else {
            // Two presses within 1500 ms exit: a press at 10000 ms shows the toast, one at 11200
            // ms (1200 < 1500) finishes, one at 12000 ms (2000) only shows the toast again; since
            // the field starts at 0, the first press always shows the toast.
            if (System.currentTimeMillis() - lastBackPressTime < 1500) {
                finish();
            } else {
                Toast.makeText(this,"Press back button again to exit",Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Parses QR code scan results from PC connection attempts.
     * Validates version compatibility and extracts IP endpoints for WiFi connection.
     */
    private class ScanResultParser {
        /**
         * Lines of the scanned text, split once in the constructor and read by both checks.
         */
        private List<String> mLines;
        public ScanResultParser(String rawString) {
            // rawString comes from getContents, which onActivityResult has already checked for
            // null.
            mLines = readLines(rawString);
        }

        /**
         * Only the first line starting with V: counts: V:26 passes, while V:25 fails, and so does
         * V: 26, because parseInt rejects the space.
         */
        public boolean isVersionSupported() {
            String versionStr = null;
            for (String line : mLines) {
                if (line.startsWith("V:")) {
                    versionStr = line.substring(2);
                    break;
                }
            }
            Integer version = null;
            if(versionStr != null) {
                try {
                    version = Integer.parseInt(versionStr);
                } catch (Exception ex) {
                }
            }
            // Comparing against null first avoids unboxing a missing version into an int; any
            // parse failure leaves it null and returns false.
            return null != version && 26  == version;
        }

        /**
         * Each IP:host:port line becomes one endpoint: IP:pc:5000 splits at the last colon into
         * host pc and port 5000. Lines whose port is not an integer, or a bare IP:, throw inside
         * the try and are skipped; duplicates are kept.
         */
        public List<PcIpbean> parseIpList() {
            List<PcIpbean> ipList = new ArrayList<PcIpbean>();
            for (String line : mLines) {
                if (line.startsWith("IP:")) {
                    try {
                        int lastColon = line.lastIndexOf(':');
                        if (lastColon == -1) {
                            continue;
                        }
                        // Cutting at the last colon keeps any colons inside the host part, so only
                        // the text after the final colon is read as the port.
                        String ipStr = line.substring(3, lastColon);
                        String portStr = line.substring(lastColon + 1);
                        PcIpbean endpoint = new PcIpbean();
                        endpoint.setIP(ipStr);
                        endpoint.setPort(Integer.parseInt(portStr));
                        ipList.add(endpoint);
                    } catch (Exception ex) {
                    }
                }
            }
            return ipList;
        }

        /**
         * The string is encoded and decoded with the same charset, so the text is kept, and
         * readLine splits at \n, \r or \r\n; an empty string gives an empty list, which makes the
         * version check fail.
         */
        private List<String> readLines(String s) {
            List<String> lines = new ArrayList<String>();
            BufferedReader reader = null;
            try {
                final ByteArrayInputStream bais = new ByteArrayInputStream(s
                        .getBytes(Charset.forName("utf-8")));
                reader = new BufferedReader(new InputStreamReader(bais, Charset.forName("utf-8")));
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        // Closing an in-memory reader releases nothing outside the process; a
                        // failure here is ignored.
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
            return lines;
        }
    }
}
