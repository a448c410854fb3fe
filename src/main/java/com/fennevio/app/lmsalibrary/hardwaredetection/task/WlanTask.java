/*
 * Runs a WLAN hardware check. It first asks for location permissions, plus CHANGE_WIFI_STATE on
 * newer SDK levels, then tries to turn Wi-Fi on. When the Wi-Fi scan list comes back empty, it
 * also sends the user to the location settings screen once. When everything is ready, it shows a
 * dialog and scans on a worker through WlanScanner. The connection details and up to six nearby
 * networks are posted back to the dialog through its Handler. The user's Yes or No records a
 * result and disposes the scanner, then either ends the task or offers a retry that starts it
 * again.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.task;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennevio.app.lmsalibrary.IDisposable;
import com.fennevio.app.lmsalibrary.R;
import com.fennevio.app.lmsalibrary.dialog.YesNoDialog;
import com.fennevio.app.lmsalibrary.permission.IRequestPermissionsResultCallBack;
import com.fennevio.app.lmsalibrary.ui.RequestSettingsActivity;
import com.fennevio.app.lmsalibrary.util.LogUtil;
import com.fennevio.app.lmsalibrary.util.NetUtil;
import com.fennevio.app.lmsalibrary.util.ScreenUtils;
import com.fennevio.app.lmsalibrary.util.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Named "Wlan" through the base constructor; the protected hooks onPermissionAndSettingIsReady and
 * onPermissionAndSettingIsNotReady can be overridden by subclasses to change what follows the
 * checks.
 */
public class WlanTask extends HwBaseTask {

    public WlanTask() {
        super("Wlan");
    }

    @Override
    public void executeTask(final FragmentActivity context) {
        //执行具体的检测流程
        permissionAndSettingCheck(context);
    }

    /**
     * Single-method callback the settings checks use to pass a Boolean readiness result to the
     * next step.
     */
    public interface ICallBack<T> {
        void callback(T value);
    }

    /**
     * Plain snapshot built by WlanScanner.getConnectionInfo; the dialog reads all three fields, so
     * a snapshot must have WifiInfo and DhcpInfo set before it is shown.
     */
    protected static class DeviceConnectionInfo {
        private boolean mWifiIsConnected;
        private WifiInfo mWifiInfo;
        private DhcpInfo mDhcpInfo;

        public boolean isWifiIsConnected() {
            return mWifiIsConnected;
        }

        public void setWifiIsConnected(boolean wifiIsConnected) {
            mWifiIsConnected = wifiIsConnected;
        }

        public WifiInfo getWifiInfo() {
            return mWifiInfo;
        }

        public void setWifiInfo(WifiInfo wifiInfo) {
            mWifiInfo = wifiInfo;
        }

        public DhcpInfo getDhcpInfo() {
            return mDhcpInfo;
        }

        public void setDhcpInfo(DhcpInfo dhcpInfo) {
            mDhcpInfo = dhcpInfo;
        }
    }

    /**
     * Wraps WifiManager scanning with one reusable broadcast receiver; results land in the shared
     * scanResults cache. Set the callback, then call startScan, then dispose, which unregisters
     * the receiver and drops the context, so each detection run builds a new scanner.
     */
    protected static class WlanScanner implements IDisposable {

        public interface IWlanScanningFinishedCallback {
            void onScanningFinished(boolean resultsUpdated, List<ScanResult> scanResults);
        }

        /**
         * Cache that setScanResults replaces as a whole, both when getScanResults fills it lazily
         * and when the receiver delivers new results.
         */
        private List<ScanResult> scanResults = new ArrayList<>();
        private WifiManager mWifiManager;
        private Context mContext;
        private IWlanScanningFinishedCallback mScanningFinishedCallback = null;
        private WifiScanResultsReceiver mWifiScanResultsReceiver = null;
        /**
         * Tells stopScan whether an unregisterReceiver call is needed; it is only read and written
         * inside the synchronized startScan and stopScan.
         */
        private volatile boolean mhasRegisterWifiScanResultReceiver = false;

        /**
         * The receiver is created once here and reused for every registration, so a callback
         * stored on it stays in place across scans.
         */
        public WlanScanner(Context context) {
            mContext = context;
            mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            mWifiScanResultsReceiver = new WifiScanResultsReceiver(this);
        }

        /**
         * Synchronized on the scanner, the same lock that startScan and stopScan take, because the
         * receiver writes the cache from its own callback.
         */
        public synchronized void setScanResults(List<ScanResult> results) {
            scanResults = results;
        }

        /**
         * Fills the cache from WifiManager only when it is null or empty; a non-empty cache is
         * returned unchanged, so newer results appear only after the receiver replaces it.
         */
        public List<ScanResult> getScanResults() {
            if (scanResults == null || scanResults.size() == 0) {
                setScanResults(mWifiManager.getScanResults());
            }
            return scanResults;

        }

        public IWlanScanningFinishedCallback getScanningFinishedCallback() {
            return mScanningFinishedCallback;
        }

        /**
         * Forwards the callback to the receiver as well; it must be set before startScan, or
         * neither the cached shortcut nor the broadcast delivery has anyone to notify.
         */
        public void setScanningFinishedCallback(IWlanScanningFinishedCallback scanningFinishedCallback) {
            mScanningFinishedCallback = scanningFinishedCallback;
            mWifiScanResultsReceiver.setScanningFinishedCallback(mScanningFinishedCallback);
        }

        /**
         * When the system already holds results, the callback runs at once on the calling thread
         * with resultsUpdated false, and no scan or receiver registration happens. Otherwise a
         * scan is triggered and results arrive later through onReceive.
         */
        public synchronized void startScan() {
            List<ScanResult> scanResults = mWifiManager.getScanResults();
            if (scanResults != null && scanResults.size() > 0) {
                if (null != mScanningFinishedCallback) {
                    mScanningFinishedCallback.onScanningFinished(false, scanResults);
                }
                return;
            }

            mWifiManager.startScan();
            if (!mhasRegisterWifiScanResultReceiver) {
                mhasRegisterWifiScanResultReceiver = true;
            }
            // The receiver is not unregistered after the first broadcast, so each later scan
            // broadcast refreshes the cache and calls the callback again until stopScan.
            mContext.registerReceiver(mWifiScanResultsReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }

        /**
         * Unregisters only when the flag records a registration, then clears the flag, so a call
         * before startScan or a second call does not reach unregisterReceiver.
         */
        public synchronized void stopScan() {
            if (mhasRegisterWifiScanResultReceiver) {
                if (mWifiScanResultsReceiver == null) {
                    return;
                }
                mhasRegisterWifiScanResultReceiver = false;
                mContext.unregisterReceiver(mWifiScanResultsReceiver);
            }
        }

        /**
         * Builds a fresh snapshot on each call. Connectivity comes from NetUtil, while SSID, BSSID
         * and IP come from WifiManager at the moment of the call.
         */
        public DeviceConnectionInfo getConnectionInfo() {
            DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

            DeviceConnectionInfo connectionInfo = new DeviceConnectionInfo();
            connectionInfo.setWifiIsConnected(NetUtil.isWifiConnected(mContext));
            connectionInfo.setWifiInfo(wifiInfo);
            connectionInfo.setDhcpInfo(dhcpInfo);
            return connectionInfo;
        }

        /**
         * Static nested receiver that keeps a back reference to its scanner so it can write the
         * cache before notifying the callback.
         */
        public static class WifiScanResultsReceiver extends BroadcastReceiver {
            private WlanScanner scanner;
            private IWlanScanningFinishedCallback mScanningFinishedCallback;

            public WifiScanResultsReceiver(WlanScanner wlanScanner) {
                scanner = wlanScanner;
            }

            public IWlanScanningFinishedCallback getScanningFinishedCallback() {
                return mScanningFinishedCallback;
            }

            public void setScanningFinishedCallback(IWlanScanningFinishedCallback scanningFinishedCallback) {
                mScanningFinishedCallback = scanningFinishedCallback;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // Defaults to false when the broadcast lacks the extra; the value is passed
                // through unchanged, and detecting ignores it.
                boolean resultsUpdated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                List<ScanResult> results = scanner.mWifiManager.getScanResults();
                scanner.setScanResults(results);

                if (null != mScanningFinishedCallback) {
                    mScanningFinishedCallback.onScanningFinished(resultsUpdated, results);
                }

            }
        }

        /**
         * Order matters here: stopScan still needs mContext to unregister, so the context is
         * cleared only afterwards.
         */
        @Override
        public void dispose() {
            stopScan();
            mContext = null;
        }
    }

    /**
     * Asks WifiManager to enable Wi-Fi when it is neither enabled nor enabling, and logs any
     * exception. It then reports true whether or not enabling worked, so the chain always moves on
     * to the location check.
     */
    protected void checkActionWifiSettings(Context context, boolean needRequestSettings, final ICallBack<Boolean> callBack) {
        //WIFI未开启且不在开启中时，直接启动WIFI
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Both states are excluded so that a radio that is already turning on is not asked again.
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
            try {
                wifiManager.setWifiEnabled(true);// 启动WI-FI
            } catch (Exception ep) {
                LogUtil.e("wiki", "Enable wlan throw ex:" + ep);
            }
        }

        callBack.callback(true);

    }

    /**
     * Reports true at once when NetUtil says the Wi-Fi list is not empty. On M and above with the
     * GPS provider off, allowRequest true opens location settings and re-runs this method with
     * allowRequest false when that screen returns. The user is therefore sent there at most once
     * per chain, and the second pass reports false if GPS is still off. Below M, or with GPS on,
     * it reports true.
     */
    protected void checkActionLocationSourceSettings(final FragmentActivity context, boolean allowRequest, final ICallBack<Boolean> callBack) {

        if (!NetUtil.isLoadEmptyWifiList(context)) {
            callBack.callback(true);
            return;
        }

        // 注意：获取不到WIFI列表时需要开启位置服务
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Stays false when isProviderEnabled throws, which treats location as off and leads to the
        // settings request.
        boolean gpsNetIsOpen = false;
        try {
            gpsNetIsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            LogUtil.e("wiki", "Location manager isProviderEnabled throw ex:" + ex);
        }

        //6.0及以上需要打开位置服务才能获取到WIFI列表
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !gpsNetIsOpen) {
            if (allowRequest) {
                requestSetting(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS, new RequestSettingsActivity.IRequestSettingResultCallBack() {
                    @Override
                    public void onRequestSettingsResult(int resultCode, Intent data) {
                        checkActionLocationSourceSettings(context, false, callBack);
                    }
                });
            }

            // A separate test rather than an else: the requesting pass reports nothing itself, and
            // only the non-requesting pass reports false.
            if (!allowRequest) {
                callBack.callback(false);
            }

        } else {
            callBack.callback(true);
        }
    }

    /**
     * Which permissions are requested depends on the SDK level. On API 27, only
     * ACCESS_COARSE_LOCATION is requested. On API 28, CHANGE_WIFI_STATE is added. On API 29 and
     * above, ACCESS_FINE_LOCATION is added too, making three.
     */
    protected void permissionAndSettingCheck(final FragmentActivity context) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        //10.0及以上还需要CHANGE_WIFI_STATE和ACCESS_FINE_LOCATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        //9.0还需要CHANGE_WIFI_STATE
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
        }

        // Only null counts as all granted here; any non-null list, even an empty one, goes to
        // requestPermissions.
        List<String> noGrandedPermissions = checkPermissions(context, permissions);
        if (noGrandedPermissions == null) {
            settingCheckAndRequest(context);
        } else {
            requestPermissions(context, noGrandedPermissions, new IRequestPermissionsResultCallBack() {
                @Override
                public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                    // An empty grantResults array, from an interrupted request, counts as denied.
                    // The first denial ends the loop.
                    boolean granted = grantResults.length > 0;
                    for (int result : grantResults) {
                        granted &= result == PackageManager.PERMISSION_GRANTED;
                        if (!granted)
                            break;
                    }

                    if (granted) {
                        settingCheckAndRequest(context);
                    } else {
                        onPermissionAndSettingIsNotReady(context);
                    }

                }
            });
        }
    }

    /**
     * Runs the Wi-Fi check and then the location check in sequence; any false along the way ends
     * the task through onPermissionAndSettingIsNotReady.
     */
    private void settingCheckAndRequest(final FragmentActivity context) {
        checkActionWifiSettings(context, true, new ICallBack<Boolean>() {
            @Override
            public void callback(Boolean value) {
                if (value) {
                    checkActionLocationSourceSettings(context, true, new ICallBack<Boolean>() {
                        @Override
                        public void callback(Boolean value) {
                            if (value) {
                                onPermissionAndSettingIsReady(context);
                            } else {
                                onPermissionAndSettingIsNotReady(context);
                            }
                        }
                    });
                } else {
                    onPermissionAndSettingIsNotReady(context);
                }

            }
        });
    }

    /**
     * Hook reached once permissions and settings pass; by default it starts the detection dialog.
     */
    protected void onPermissionAndSettingIsReady(final FragmentActivity context) {
        detecting(context);
    }

    /**
     * Hook for any failed permission or setting; by default it ends the task without showing the
     * detection dialog.
     */
    protected void onPermissionAndSettingIsNotReady(FragmentActivity context) {
        finishTask(context);
    }

    /**
     * The dialog is shown on the calling thread first, and only then does scanning start on a
     * Task.exec worker. Results are posted back through the dialog's Handler so that views are
     * touched on the thread that created the dialog. Every dialog button disposes the scanner
     * before moving on, which unregisters its receiver.
     */
    private void detecting(final FragmentActivity context) {
        final WlanScanner wlanScanner = new WlanScanner(context);
        // 自定义弹框
        final WLanDialog dialog = new WLanDialog(context, new WLanDialog.IEventCallback() {
            @Override
            public void onClose() {
                wlanScanner.dispose();
                finishTask(context);
            }

            // Yes records 2 and ends the task, while No records 1 and opens the retry prompt;
            // close ends the task without recording anything.
            @Override
            public void onYes() {
                wlanScanner.dispose();
                //检测通过
                setDetectResult(2);
                finishTask(context);
            }

            @Override
            public void onNo() {
                wlanScanner.dispose();
                setDetectResult(1);
                detectAgainConfirm(context);
            }
        });

        dialog.show();

        Task.exec(new Runnable() {
            @Override
            public void run() {
                // Set before startScan so that the synchronous cached-results path already finds
                // this callback.
                wlanScanner.setScanningFinishedCallback(new WlanScanner.IWlanScanningFinishedCallback() {
                    @Override
                    public void onScanningFinished(boolean resultsUpdated, final List<ScanResult> scanResults) {
                        // Runs on whichever thread delivered the results: the worker for the
                        // cached path, or the receiver's thread for a broadcast. That is why the
                        // view updates below are posted rather than called directly.
                        final DeviceConnectionInfo connectionInfo = wlanScanner.getConnectionInfo();
                        dialog.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.updateConnectionInfo(connectionInfo);
                                dialog.updateWifiSignal(scanResults, connectionInfo);
                            }
                        });

                    }
                });

                wlanScanner.startScan();

            }
        });
    }


    /**
     * 对用户进行任务失败原因提示
     */
    private void detectAgainConfirm(final FragmentActivity context) {
        // Retry prompt shown after the user answers No in the detection dialog.
        YesNoDialog dialog = new YesNoDialog(context, "WLAN Inspection:", "You may have a problem with your WLAN. Please go to the maintenance station for further inspection and maintenance.");
        // Context.getColor only exists from M onward, so older devices read the color through
        // Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog.setTipTitleTextColor(context.getColor(R.color.color_ff4081));
        } else {
            dialog.setTipTitleTextColor(context.getResources().getColor(R.color.color_ff4081));
        }
        dialog.setNoBtnText("Close");
        dialog.setYesBtnText("Check Again");
        dialog.setEventCallback(new YesNoDialog.IEventCallback() {
            @Override
            public void onClose() {
                finishTask(context);
            }

            @Override
            public void onYes() {
                // Check Again restarts through startTask, which goes back through permissions and
                // settings before a new scanner and dialog are made; Close and No both end the
                // task.
                startTask(context);
            }

            @Override
            public void onNo() {
                finishTask(context);
            }
        });
        dialog.show();

    }

    /**
     * Shows the connection state and a bar chart of up to six networks. Views are bound in
     * onCreate, so the update methods only work once show() has created them; detecting calls
     * show() before it starts scanning.
     */
    private static class WLanDialog extends BaseDialog implements View.OnClickListener {

        ImageView hw_prepare_dialog_close;

        TextView tv_wlan_statu;
        TextView tv_wlan_name;
        TextView tv_wlan_address;
        TextView tv_wlan_ip_address;

        LinearLayout ll_chart_6;
        TextView tv_chart_wifi_6;
        TextView tv_chart_wifi_degree_6;

        LinearLayout ll_chart_5;
        TextView tv_chart_wifi_5;
        TextView tv_chart_wifi_degree_5;

        LinearLayout ll_chart_4;
        TextView tv_chart_wifi_4;
        TextView tv_chart_wifi_degree_4;

        LinearLayout ll_chart_3;
        TextView tv_chart_wifi_3;
        TextView tv_chart_wifi_degree_3;

        LinearLayout ll_chart_2;
        TextView tv_chart_wifi_2;
        TextView tv_chart_wifi_degree_2;

        LinearLayout ll_chart_1;
        TextView tv_chart_wifi_1;
        TextView tv_chart_wifi_degree_1;

        TextView tv_prepare_vibrate_dialog_no;
        TextView tv_prepare_vibrate_dialog_yes;
        TextView tv_prepare_title;
        TextView tv_prepare_tips;
        LinearLayout ll_wlan_info;
        List<ScanResult> scanResults;
        List<LinearLayout> mScanListLL = new ArrayList<>();
        List<TextView> mScanListName = new ArrayList<>();
        List<TextView> mScanListStrength = new ArrayList<>();

        private IEventCallback mEventCallback = null;
        /**
         * Six matches the six chart rows bound in onCreate.
         */
        private final int MAX_WLAN_DEVICE = 6;
        private Handler handler;

        public Handler getHandler() {
            return handler;
        }

        public WLanDialog(Context context, IEventCallback callback) {
            super(context, R.style.transparent_mask_dialog);
            mEventCallback = callback;
            // A Handler built without a Looper binds to the constructing thread's looper, so posts
            // from the scan callback run on the thread that created the dialog.
            handler = new Handler();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window feature has to be requested before setContentView, otherwise Android
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_hw_prepare_wlan);
            setCanceledOnTouchOutside(false);

            hw_prepare_dialog_close = (ImageView) findViewById(R.id.hw_prepare_dialog_close);
            tv_prepare_vibrate_dialog_no = (TextView) findViewById(R.id.hw_prepare_vibrate_dialog_no);
            tv_prepare_vibrate_dialog_yes = (TextView) findViewById(R.id.hw_prepare_vibrate_dialog_yes);
            tv_wlan_statu = (TextView) findViewById(R.id.tv_wlan_statu);
            tv_wlan_name = (TextView) findViewById(R.id.tv_wlan_name);
            tv_wlan_address = (TextView) findViewById(R.id.tv_wlan_address);
            tv_wlan_ip_address = (TextView) findViewById(R.id.tv_wlan_ip_address);

            ll_chart_6 = (LinearLayout) findViewById(R.id.ll_chart_6);
            tv_chart_wifi_6 = (TextView) findViewById(R.id.tv_chart_wifi_6);
            tv_chart_wifi_degree_6 = (TextView) findViewById(R.id.tv_chart_wifi_degree_6);

            ll_chart_5 = (LinearLayout) findViewById(R.id.ll_chart_5);
            tv_chart_wifi_5 = (TextView) findViewById(R.id.tv_chart_wifi_5);
            tv_chart_wifi_degree_5 = (TextView) findViewById(R.id.tv_chart_wifi_degree_5);

            ll_chart_4 = (LinearLayout) findViewById(R.id.ll_chart_4);
            tv_chart_wifi_4 = (TextView) findViewById(R.id.tv_chart_wifi_4);
            tv_chart_wifi_degree_4 = (TextView) findViewById(R.id.tv_chart_wifi_degree_4);

            ll_chart_3 = (LinearLayout) findViewById(R.id.ll_chart_3);
            tv_chart_wifi_3 = (TextView) findViewById(R.id.tv_chart_wifi_3);
            tv_chart_wifi_degree_3 = (TextView) findViewById(R.id.tv_chart_wifi_degree_3);

            ll_chart_2 = (LinearLayout) findViewById(R.id.ll_chart_2);
            tv_chart_wifi_2 = (TextView) findViewById(R.id.tv_chart_wifi_2);
            tv_chart_wifi_degree_2 = (TextView) findViewById(R.id.tv_chart_wifi_degree_2);

            ll_chart_1 = (LinearLayout) findViewById(R.id.ll_chart_1);
            tv_chart_wifi_1 = (TextView) findViewById(R.id.tv_chart_wifi_1);
            tv_chart_wifi_degree_1 = (TextView) findViewById(R.id.tv_chart_wifi_degree_1);

            tv_prepare_title = (TextView) findViewById(R.id.tv_prepare_title);
            tv_prepare_tips = (TextView) findViewById(R.id.tv_prepare_tips);
            ll_wlan_info = (LinearLayout) findViewById(R.id.ll_wlan_info);

            // With outside touches and back both ignored, only the three buttons can end the
            // dialog, and each of them reaches the event callback.
            setCancelable (false);

            hw_prepare_dialog_close.setOnClickListener(this);
            tv_prepare_vibrate_dialog_yes.setOnClickListener(this);
            tv_prepare_vibrate_dialog_no.setOnClickListener(this);

        }

        /**
         * The status text gets the connected icon only when NetUtil reports a Wi-Fi connection;
         * otherwise the icon is cleared so it does not linger from an earlier update. SSID and
         * BSSID are shown as WifiManager returns them, and the IP goes through FormatString.
         */
        public void updateConnectionInfo(DeviceConnectionInfo connectionInfo) {
            WifiInfo info = connectionInfo.getWifiInfo();
            DhcpInfo infoIP = connectionInfo.getDhcpInfo();
            Context context = this.getContext();
            if (connectionInfo.isWifiIsConnected()) {
                tv_wlan_statu.setText("Connected");
                Drawable drawable = context.getResources().getDrawable(R.drawable.wlan_connected);
                tv_wlan_statu.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                tv_wlan_statu.setText("Disconnected");
                tv_wlan_statu.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            tv_wlan_name.setText(info.getSSID());
            tv_wlan_address.setText(info.getBSSID());
            tv_wlan_ip_address.setText(FormatString(infoIP.ipAddress));

            if (info.getLinkSpeed() != -1) {
                info.getLinkSpeed();
            }

            // 查询位置服务状态，结果未使用
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsNetIsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);


        }

        /**
         * Rebuilds the row lists on every call and sorts the caller's list in place, strongest
         * first. It then keeps the first entry per non-empty SSID, skipping level 0, takes the
         * first six, and re-sorts them weakest first. For example, A at -40, B at -70, A at -55
         * and C at -60 sort to A-40, A-55, C-60, B-70. After dropping the repeated A, this leaves
         * A-40, C-60, B-70. Rows one to three then show B, C and A, and rows four to six stay
         * hidden.
         */
        public void updateWifiSignal(List<ScanResult> results, DeviceConnectionInfo connectionInfo) {

            // Cleared first because the six rows are added again below; without this, repeated
            // updates would grow the lists and misalign them.
            mScanListLL.clear();
            mScanListName.clear();
            mScanListStrength.clear();

            WifiInfo info = connectionInfo.getWifiInfo();

            sortByLevel(results, info.getBSSID());

            mScanListLL.add(ll_chart_1);
            mScanListLL.add(ll_chart_2);
            mScanListLL.add(ll_chart_3);
            mScanListLL.add(ll_chart_4);
            mScanListLL.add(ll_chart_5);
            mScanListLL.add(ll_chart_6);

            mScanListName.add(tv_chart_wifi_1);
            mScanListName.add(tv_chart_wifi_2);
            mScanListName.add(tv_chart_wifi_3);
            mScanListName.add(tv_chart_wifi_4);
            mScanListName.add(tv_chart_wifi_5);
            mScanListName.add(tv_chart_wifi_6);

            mScanListStrength.add(tv_chart_wifi_degree_1);
            mScanListStrength.add(tv_chart_wifi_degree_2);
            mScanListStrength.add(tv_chart_wifi_degree_3);
            mScanListStrength.add(tv_chart_wifi_degree_4);
            mScanListStrength.add(tv_chart_wifi_degree_5);
            mScanListStrength.add(tv_chart_wifi_degree_6);

            // 全部隐藏
            for (int i = 0; i < mScanListLL.size(); i++) {
                mScanListLL.get(i).setVisibility(View.INVISIBLE);
            }

            if (results == null || results.size() == 0) {
                return;
            }

            List<ScanResult> tempScanResults = new ArrayList<>();

            List<String> ssidList = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                // Because the list is already sorted strongest first, the first entry seen for
                // each SSID is its strongest one.
                if (!TextUtils.isEmpty(results.get(i).SSID) && !ssidList.contains(results.get(i).SSID) && results.get(i).level != 0) {
                    tempScanResults.add(results.get(i));
                    ssidList.add(results.get(i).SSID);
                }
            }

            if (tempScanResults.size() > 6) {
                tempScanResults = tempScanResults.subList(0, 6);
            }

            // 按照level从小到大排序
            Collections.sort(tempScanResults, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult lhs, ScanResult rhs) {

                    return lhs.level - rhs.level;
                }
            });

            for (int i = 0; i < tempScanResults.size(); i++) {
                mScanListLL.get(i).setVisibility(View.VISIBLE);
                mScanListName.get(i).setText(tempScanResults.get(i).SSID);
                TextView mBar = mScanListName.get(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBar.getLayoutParams();
                // Bar width in dip is (level + 240) / 2 using integer division: -60 gives 90, -90
                // gives 75, and -61 gives 179 / 2 = 89.
                params.width = ScreenUtils.dip2px(getContext(), (tempScanResults.get(i).level + 240) / 2);
                mBar.setLayoutParams(params);
                // Shows the raw level number with a "dB" suffix next to the bar.
                mScanListStrength.get(i).setText(tempScanResults.get(i).level + "dB");
            }
        }

        /**
         * Sorts the given list in place, highest level first; a null or empty list is left
         * untouched.
         */
        private void sortByLevel(List<ScanResult> list, String curBssid) {
            if (list == null || list.size() == 0) {
                return;
            }

            // 按照level从大到小排序
            Collections.sort(list, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult lhs, ScanResult rhs) {

                    return rhs.level - lhs.level;
                }
            });
        }

        /**
         * Reads the four bytes from index 3 down to 0, so the lowest byte of the int is printed
         * first. For example, 0x0100A8C0 becomes the bytes {0x01, 0x00, 0xA8, 0xC0} and prints as
         * 192.168.0.1. Masking with 0xFF prints 0xC0 as 192 rather than -64, and zero gives
         * 0.0.0.0.
         */
        public String FormatString(int paramInt) {
            String str = "";
            byte[] arrayOfByte = intToByteArray(paramInt);
            for (int i = arrayOfByte.length - 1; ; i--) {
                if (i < 0)
                    return str;
                str = str + (0xFF & arrayOfByte[i]);
                if (i > 0)
                    str = str + ".";
            }
        }

        /**
         * Big-endian split: the shift is 8 * (3 - i), so index 0 takes bits 24 to 31 and index 3
         * takes bits 0 to 7.
         */
        public byte[] intToByteArray(int paramInt) {
            byte[] arrayOfByte = new byte[4];
            for (int i = 0; ; i++) {
                if (i >= 4)
                    return arrayOfByte;
                int j = 8 * (-1 + arrayOfByte.length - i);
                arrayOfByte[i] = ((byte) (0xFF & paramInt >>> j));
            }
        }

        /**
         * Close dismisses only while the dialog is showing, whereas Yes and No dismiss
         * unconditionally. Each button then notifies the callback if one was given.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.hw_prepare_dialog_close) {
                if (isShowing()) {
                    dismiss();
                }
                if (mEventCallback != null)
                    mEventCallback.onClose();
            } else if (id == R.id.hw_prepare_vibrate_dialog_yes) {
                dismiss();
                if (mEventCallback != null)
                    mEventCallback.onYes();

            } else if (id == R.id.hw_prepare_vibrate_dialog_no) {
                dismiss();
                if (mEventCallback != null)
                    mEventCallback.onNo();

            }

        }

        /**
         * One method per button, and detecting implements all three to dispose the scanner before
         * the task moves on.
         */
        public interface IEventCallback {
            void onClose();

            void onYes();

            void onNo();
        }
    }

}
