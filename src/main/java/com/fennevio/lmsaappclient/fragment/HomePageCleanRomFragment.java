/*
 * Shows a storage-cleanup page that sizes installed user apps and sorts files on external storage
 * into categories, each shown as a row with a byte total. ScanAppTask gathers app sizes through
 * per-package observers, and when appsDone reaches appCount, enableAppModule updates the app row
 * and starts ScanFileTask. ScanFileTask walks external storage and then its Download folder,
 * filling static category lists and size totals, and groups each list by parent directory once it
 * finishes. Background work reports to the views only through messageHandler, keyed by msg.arg1.
 * Tapping a row's arrow opens CleanDetailActivity, and on return the row is recomputed from what
 * remains on disk, while a local "refreshAppList" broadcast prunes uninstalled apps.
 */
package com.fennevio.lmsaappclient.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennevio.app.lmsalibrary.util.Dispatcher;
import com.fennevio.app.lmsalibrary.util.TaskRunnable;
import com.fennevio.lmsaappclient.LmsaApplication;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.bean.ApkBean;
import com.fennevio.lmsaappclient.bean.ApkIcon;
import com.fennevio.lmsaappclient.bean.ScanFileBean;
import com.fennevio.lmsaappclient.bean.ScanFileNode;
import com.fennevio.lmsaappclient.ui.CleanDetailActivity;
import com.fennevio.lmsaappclient.utils.AppInfoUtils;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HomePageCleanRomFragment extends Fragment implements View.OnClickListener {

    /**
     * ButterKnife.bind in onCreateView fills these views. Each of the six rows has an icon, a
     * title, a status text, a progress bar and an enter arrow. The handler hides a row's bar and
     * shows its arrow when that row's total is ready.
     */
    @BindView(R.id.imv_clean_app)
    ImageView imv_clean_app;
    @BindView(R.id.tv_clean_app)
    CustomFontTextView tv_clean_app;
    @BindView(R.id.tv_clean_app_status)
    CustomFontTextView tv_clean_app_status;
    @BindView(R.id.pb_clean_app)
    ProgressBar pb_clean_app;
    @BindView(R.id.imv_clean_app_enter)
    ImageView imv_clean_app_enter;

    @BindView(R.id.imv_clean_large_file)
    ImageView imv_clean_large_file;
    @BindView(R.id.pb_clean_large_file)
    ProgressBar pb_clean_large_file;
    @BindView(R.id.tv_clean_large_file)
    CustomFontTextView tv_clean_large_file;
    @BindView(R.id.tv_clean_large_file_status)
    CustomFontTextView tv_clean_large_file_status;
    @BindView(R.id.imv_clean_large_file_enter)
    ImageView imv_clean_large_file_enter;

    @BindView(R.id.imv_clean_video)
    ImageView imv_clean_video;
    @BindView(R.id.tv_clean_video)
    CustomFontTextView tv_clean_video;
    @BindView(R.id.tv_clean_video_status)
    CustomFontTextView tv_clean_video_status;
    @BindView(R.id.pb_clean_video)
    ProgressBar pb_clean_video;
    @BindView(R.id.imv_clean_video_enter)
    ImageView imv_clean_video_enter;

    @BindView(R.id.imv_clean_download_file)
    ImageView imv_clean_download_file;
    @BindView(R.id.tv_clean_download_file)
    CustomFontTextView tv_clean_download_file;
    @BindView(R.id.tv_clean_download_file_status)
    CustomFontTextView tv_clean_download_file_status;
    @BindView(R.id.pb_clean_download_file)
    ProgressBar pb_clean_download_file;
    @BindView(R.id.imv_clean_download_file_enter)
    ImageView imv_clean_download_file_enter;

    @BindView(R.id.imv_clean_apk)
    ImageView imv_clean_apk;
    @BindView(R.id.tv_clean_apk)
    CustomFontTextView tv_clean_apk;
    @BindView(R.id.tv_clean_apk_status)
    CustomFontTextView tv_clean_apk_status;
    @BindView(R.id.pb_clean_apk)
    ProgressBar pb_clean_apk;
    @BindView(R.id.imv_clean_apk_enter)
    ImageView imv_clean_apk_enter;

    @BindView(R.id.imv_clean_photo)
    ImageView imv_clean_photo;
    @BindView(R.id.tv_clean_photo)
    CustomFontTextView tv_clean_photo;
    @BindView(R.id.tv_clean_photo_status)
    CustomFontTextView tv_clean_photo_status;
    @BindView(R.id.pb_clean_photo)
    ProgressBar pb_clean_photo;
    @BindView(R.id.imv_clean_photo_enter)
    ImageView imv_clean_photo_enter;

    /**
     * Row containers; applyLayoutScaling sets their left and right margins from the screen width.
     */
    @BindView(R.id.rl_clean_large_file)
    RelativeLayout rl_clean_large_file;
    @BindView(R.id.rl_clean_video)
    RelativeLayout rl_clean_video;
    @BindView(R.id.rl_clean_download_file)
    RelativeLayout rl_clean_download_file;
    @BindView(R.id.rl_clean_apk)
    RelativeLayout rl_clean_apk;
    @BindView(R.id.rl_clean_photo)
    RelativeLayout rl_clean_photo;
    @BindView(R.id.rl_clean_app)
    RelativeLayout rl_clean_app;

    /**
     * Receives "Scanning: " plus a path or app name for every reported item, and "Scanning
     * completed" when the file results arrive.
     */
    @BindView(R.id.tv_scan_status)
    CustomFontTextView tv_scan_status;

    /**
     * applyLayoutScaling casts this view's layout params to LinearLayout.LayoutParams, so its
     * parent in the layout must be a LinearLayout or the posted runnable throws
     * ClassCastException.
     */
    @BindView(R.id.ll_scan_status)
    RelativeLayout ll_scan_status;
    @BindView(R.id.ll_scan_main)
    LinearLayout ll_scan_main;

    /**
     * Assigned in onCreateView before either task starts; the tasks' onPreExecute and
     * onPostExecute and every report method dereference it.
     */
    private FirebaseAnalytics analytics;

    /**
     * Static, so it outlives this fragment and is shared by every instance. Size observers fill
     * it, AppListRefreshReceiver removes uninstalled entries from it, and onActivityResult sums it
     * for the app row.
     */
    public static ArrayList<ApkBean> installedApps = new ArrayList<ApkBean>();//所有第三方apk应用名称
    /**
     * collectThirdPartyApps appends one entry per package whose icon was converted, holding the
     * package name, the PNG bytes and their length.
     */
    private static ArrayList<ApkIcon> appIcons = new ArrayList<ApkIcon>();//所有从第三方apk应用中获取的icon

    /**
     * Flat results of the storage walk, filled on the ScanFileTask background thread and emptied
     * by resetScanResults at the start of each walk.
     */
    public static List<ScanFileBean> apkFiles = new ArrayList<>();
    public static List<ScanFileBean> videoFiles = new ArrayList<ScanFileBean>();
    public static List<ScanFileBean> largeFiles = new ArrayList<ScanFileBean>();
    public static List<ScanFileBean> photoFiles = new ArrayList<>();
    public static List<ScanFileBean> downloadFiles = new ArrayList<ScanFileBean>();
    /**
     * Per-directory groupings built from the flat lists in onFileScanFinished. Each is replaced by
     * a new list rather than cleared, and sumNodeSize reads them when a detail screen returns.
     */
    public static List<ScanFileNode> apkNodes = new ArrayList<>();
    public static List<ScanFileNode> videoNodes = new ArrayList<ScanFileNode>();
    public static List<ScanFileNode> largeFileNodes = new ArrayList<ScanFileNode>();
    public static List<ScanFileNode> downloadNodes = new ArrayList<ScanFileNode>();
    public static List<ScanFileNode> photoNodes = new ArrayList<>();

    /**
     * Counts the non-directory entries that scanFile visits. resetScanResults zeroes it;
     * scanDownloadDir does not add to it.
     */
    public static int scannedFileCount = 0;
    //扫描的文件类型的扩展名
    public static String[] apkExtensions={".apk"};
    /**
     * Matching against these arrays uses String.endsWith, which is case-sensitive, so "CLIP.MP4"
     * matches no entry in videoExtensions.
     */
    public static String[] audioExtensions = { ".aac", ".amr", ".aif",
            ".aifc", ".aiff", ".als", ".asf", ".asx", ".au",
            ".es", ".esl", ".ma1", ".ma2", ".mid", ".m4a", ".m4b",
            ".mp2", ".mp3", ".mio", ".ram", ".wmv", ".wma", ".wav", };
    /**
     * scanFile tests apkExtensions, then videoExtensions, then photoExtensions, and stops at the
     * first hit, so a file lands in at most one of these three categories.
     */
    public static String[] videoExtensions = { ".mp4", ".wvx", ".wv", ".wmx",
            ".wm", ".viv", ".vivo", ".vdo", ".rv", ".mop", ".movie",
            ".mng", ".mpeg", ".mpg", ".mpg4", ".mov", ".m4v", ".lsf",
            ".flv", ".fvi", ".avi", ".3gp", ".3gpp" };
    public static String[] photoExtensions = {".bmp", ".gif", ".ief",
            ".ifm", ".j2k", ".jpe", ".jpz", ".jpeg", ".jpg",
            ".nbmp", ".pbm", ".pcx", ".pda", ".png", ".pnm", ".pnz",
            ".rgb", ".svg", ".svf", };

    /**
     * onCreateView registers the receiver through this manager and onDestroyView unregisters it.
     * The two calls must stay paired so a recreated view does not leave an old receiver listening.
     */
    private LocalBroadcastManager localBroadcastManager;
    private HomePageCleanRomFragment.AppListRefreshReceiver refreshReceiver;
    private IntentFilter refreshFilter;
    /**
     * These three values are compared against msg.arg1, not msg.what. Because they are final ints
     * with constant initializers, Java treats them as constant variables, so they are legal as
     * case labels in the handler's switch.
     */
    public final int appMessageWhat = 0;
    public final int scanMessageWhat = 1;
    public final int fileMessageWhat = 2;

    /**
     * appCount is the number of user packages found. appsDone counts packages that have finished,
     * whether by size result or by exception, and it is advanced under the AppInfoUtils.class
     * lock. appTotalSize accumulates their code and data bytes.
     */
    private int appCount = 0;
    private int appsDone = 0;
    private long appTotalSize = 0;
    /**
     * Byte totals per file category. scanFile and scanDownloadDir write them on the background
     * thread, and the handler reads them only after the fileMessageWhat message, which is sent
     * once the walk has returned.
     */
    private long apkSize = 0;
    private long largeFileSize = 0;
    private long downloadSize = 0;
    private long photoSize = 0;
    private long videoSize = 0;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment. Messages sent from background threads therefore touch the views on that thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case appMessageWhat:
                    imv_clean_app_enter.setVisibility(View.VISIBLE);
                    pb_clean_app.setVisibility(View.GONE);
                    tv_clean_app_status.setText(AppInfoUtils.formatSize(appTotalSize));
                    break;
                case scanMessageWhat:
                    // The key must match the one written in showScanningPath; a missing key yields
                    // null and the status reads "Scanning: null".
                    String name = msg.getData().getString("scan_content");
                    tv_scan_status.setText("Scanning: " + name);
                    break;
                // A single message updates all five file rows at once, because both directory
                // walks finish before enableFileModule is called.
                case fileMessageWhat:
                    imv_clean_apk_enter.setVisibility(View.VISIBLE);
                    pb_clean_apk.setVisibility(View.GONE);
                    tv_clean_apk_status.setText(AppInfoUtils.formatSize(apkSize));

                    imv_clean_large_file_enter.setVisibility(View.VISIBLE);
                    pb_clean_large_file.setVisibility(View.GONE);
                    tv_clean_large_file_status.setText(AppInfoUtils.formatSize(largeFileSize));

                    imv_clean_video_enter.setVisibility(View.VISIBLE);
                    pb_clean_video.setVisibility(View.GONE);
                    tv_clean_video_status.setText(AppInfoUtils.formatSize(videoSize));

                    imv_clean_download_file_enter.setVisibility(View.VISIBLE);
                    pb_clean_download_file.setVisibility(View.GONE);
                    tv_clean_download_file_status.setText(AppInfoUtils.formatSize(downloadSize));

                    imv_clean_photo_enter.setVisibility(View.VISIBLE);
                    pb_clean_photo.setVisibility(View.GONE);
                    tv_clean_photo_status.setText(AppInfoUtils.formatSize(photoSize));

                    tv_scan_status.setText("Scanning completed");
                    break;
                default:
            }
        }
    };

    /**
     * A raw AsyncTask: execute(new Void[0]) passes that Void[] straight through as the varargs
     * array, so the cast in doInBackground succeeds.
     */
    class ScanAppTask extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] objects) {
            return scanInstalledApps((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // scanInstalledApps returns true in every case, so the result carries no failure
            // information.
            Boolean result = (Boolean) o;
            onAppScanFinished(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work and logs the "search" start event
            // with the app-list content type.
            LogUtil2.logMessage("wiki", "搜索APP开始");
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "ScanAppAsyncTask_start");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom_fragment");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search_app_list");
            analytics.logEvent("search", params);
            super.onPreExecute();
        }

        /**
         * Failures for single packages are caught inside collectThirdPartyApps, so this returns
         * true even when some packages were skipped.
         */
        protected Boolean scanInstalledApps(Void... voids) {
            LogUtil2.logMessage("wiki", "搜索APP do inbackground");
            collectThirdPartyApps();
            return true;
        }

        /**
         * Only logs the end event. The app row is updated by the appsDone count reaching appCount,
         * not here, because the legacy size results can arrive after the task has finished.
         */
        protected void onAppScanFinished(Boolean result) {
            super.onPostExecute(result);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "ScanAppAsyncTask_end");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom_fragment");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search_app_list");
            analytics.logEvent("search", params);
        }
    }

    /**
     * enableAppModule is the one place in this class that starts this task, so the file walk
     * begins only after the app count completes.
     */
    class ScanFileTask extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] objects) {
            return scanStorage((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            Boolean result = (Boolean) o;
            onFileScanFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "ScanFileAsyncTask_start");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom_fragment");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search_file_list");
            analytics.logEvent("search", params);
        }

        /**
         * Order matters: resetScanResults empties lists and totals first, then the whole external
         * storage is walked, then Download is walked again. A file such as Download/a.apk is
         * visited twice, so it appears in both apkFiles and downloadFiles, and its length counts
         * in both apkSize and downloadSize.
         */
        protected Boolean scanStorage(Void... voids) {
            resetScanResults();
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File rootDir = new File(path);
            scanFile(rootDir);
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
            rootDir = new File(path);
            scanDownloadDir(rootDir);
            return true;
        }

        /**
         * Runs on the main thread after both walks. The node lists are built before
         * enableFileModule posts its message, so by the time the handler shows the arrows, a click
         * sees the grouped results.
         */
        protected void onFileScanFinished(Boolean result) {
            super.onPostExecute(result);
            largeFileNodes = groupByParentDir(largeFiles);
            videoNodes = groupByParentDir(videoFiles);
            photoNodes = groupByParentDir(photoFiles);
            downloadNodes = groupByParentDir(downloadFiles);
            apkNodes = groupByParentDir(apkFiles);

            enableFileModule();
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "ScanFileAsyncTask_end");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom_fragment");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "search_file_list");
            analytics.logEvent("search", params);
        }
    }

    /**
     * The call order is required. The views must be bound before any posting or scaling, and
     * analytics must be set before reportPageEnter and before ScanAppTask's onPreExecute uses it.
     * The inflater is obtained from the activity rather than the one passed in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        View view = mLayoutInflater.inflate(R.layout.fragment_clean_rom, container, false);
        ButterKnife.bind(this, view);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        reportPageEnter();
        initReserved();
        applyLayoutScaling();
        applyEnterButtonRadius();
        // Starts the app scan only; the file scan is chained from enableAppModule once every
        // package is done.
        new ScanAppTask().execute(new Void[0]);

        // 注册刷新App列表广播的监听
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // The receiver listens for the "refreshAppList" action on the local manager, so only
        // broadcasts sent through LocalBroadcastManager within this app reach it.
        refreshReceiver = new HomePageCleanRomFragment.AppListRefreshReceiver();
        refreshFilter = new IntentFilter("refreshAppList");
        localBroadcastManager.registerReceiver(refreshReceiver, refreshFilter);

        return view;
    }

    /**
     * Logs a "tutorial_begin" event tagged as entering this page; reportPageLeave logs the
     * matching "tutorial_complete".
     */
    public void reportPageEnter() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page_clean_rom");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "enter_page");
        analytics.logEvent("tutorial_begin", params);
    }

    public void reportPageLeave() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "lmsa_home_page_clean_rom");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "leave_page");
        analytics.logEvent("tutorial_complete", params);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil2.logMessage("wiki", "HomePageAboutFragment onResume" );
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down. A new receiver is registered on every
        // onCreateView, so each view lifetime pairs one register with one unregister.
        localBroadcastManager.unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The leave event is logged after super.onDestroy; analytics is still set because nothing
        // here clears it.
        reportPageLeave();
    }

    /**
     * Widens the tap area of all six enter arrows by the same amount through
     * ScreenUtils2.expandTouchArea.
     */
    private void applyEnterButtonRadius() {
        ScreenUtils2.expandTouchArea(imv_clean_large_file_enter, 40);
        ScreenUtils2.expandTouchArea(imv_clean_video_enter, 40);
        ScreenUtils2.expandTouchArea(imv_clean_download_file_enter, 40);
        ScreenUtils2.expandTouchArea(imv_clean_apk_enter, 40);
        ScreenUtils2.expandTouchArea(imv_clean_photo_enter, 40);
        ScreenUtils2.expandTouchArea(imv_clean_app_enter, 40);
    }

    /**
     * Each block is posted with View.post so it runs on the main thread after the view is
     * attached. Every size is a fraction of the screen, truncated by the int cast. On a 1080×2000
     * px screen, titles get 50 px text, status texts get 42 px text with a 30 px top margin, and
     * icons become 135 px squares.
     */
    private void applyLayoutScaling() {
        tv_scan_status.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) tv_scan_status.getLayoutParams();
                // Scan status text is 3.5% of screen width: 0.035 × 1080 = 37.8, so 37 px. Pixel
                // units bypass the user's font-scale setting.
                tv_scan_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.035 * ScreenUtils2.getScreenWidth(getContext())));
                tv_scan_status.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_large_file.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_large_file.getLayoutParams();
                // The top margin is 1.5% of screen height and the text is 2.5%; on a 2000 px tall
                // screen that gives a 30 px margin and 50 px text.
                mLayoutParams.topMargin = (int) (0.015 * ScreenUtils2.getScreenHeight(getContext()));
                tv_clean_large_file.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.025 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_large_file.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_large_file_status.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_large_file_status.getLayoutParams();
                mLayoutParams.topMargin = (int) (0.015 * ScreenUtils2.getScreenHeight(getContext()));
                // Status texts use 2.1% of screen height: 0.021 × 2000 = 42 px.
                tv_clean_large_file_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.021 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_large_file_status.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_video.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_video.getLayoutParams();
                tv_clean_video.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.025 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_video.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_video_status.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_video_status.getLayoutParams();
                mLayoutParams.topMargin = (int) (0.015 * ScreenUtils2.getScreenHeight(getContext()));
                tv_clean_video_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.021 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_video_status.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_download_file.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_download_file.getLayoutParams();
                tv_clean_download_file.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.025 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_download_file.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_download_file_status.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_download_file_status.getLayoutParams();
                mLayoutParams.topMargin = (int) (0.015 * ScreenUtils2.getScreenHeight(getContext()));
                tv_clean_download_file_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.021 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_download_file_status.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_apk.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_apk.getLayoutParams();
                tv_clean_apk.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.025 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_apk.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_apk_status.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_apk_status.getLayoutParams();
                mLayoutParams.topMargin = (int) (0.015 * ScreenUtils2.getScreenHeight(getContext()));
                tv_clean_apk_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.021 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_apk_status.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_photo.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_photo.getLayoutParams();
                tv_clean_photo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.025 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_photo.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_photo_status.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_photo_status.getLayoutParams();
                mLayoutParams.topMargin = (int) (0.015 * ScreenUtils2.getScreenHeight(getContext()));
                tv_clean_photo_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.021 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_photo_status.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_app.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_app.getLayoutParams();
                tv_clean_app.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.025 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_app.setLayoutParams(mLayoutParams);
            }
        });

        tv_clean_app_status.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) tv_clean_app_status.getLayoutParams();
                mLayoutParams.topMargin = (int) (0.015 * ScreenUtils2.getScreenHeight(getContext()));
                tv_clean_app_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (0.021 * ScreenUtils2.getScreenHeight(getContext())));
                tv_clean_app_status.setLayoutParams(mLayoutParams);
            }
        });

        // The cast requires ll_scan_main's parent to be a FrameLayout. Margins of 5.7% of width
        // give 0.057 × 1080 = 61.56, so 61 px on each side.
        ll_scan_main.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) ll_scan_main.getLayoutParams();
                mLayoutParams.leftMargin = (int) (0.057 * ScreenUtils2.getScreenWidth(getContext()));
                mLayoutParams.rightMargin = (int) (0.057 * ScreenUtils2.getScreenWidth(getContext()));
                ll_scan_main.setLayoutParams(mLayoutParams);
            }
        });

        ll_scan_status.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) ll_scan_status.getLayoutParams();
                mLayoutParams.leftMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                mLayoutParams.rightMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                ll_scan_status.setLayoutParams(mLayoutParams);
            }
        });

        // Rows get 5% of width on each side, which is 54 px on a 1080 px screen. The cast requires
        // each row's parent to be a LinearLayout.
        rl_clean_large_file.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) rl_clean_large_file.getLayoutParams();
                mLayoutParams.leftMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                mLayoutParams.rightMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                rl_clean_large_file.setLayoutParams(mLayoutParams);
            }
        });

        rl_clean_video.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) rl_clean_video.getLayoutParams();
                mLayoutParams.leftMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                mLayoutParams.rightMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                rl_clean_video.setLayoutParams(mLayoutParams);
            }
        });

        rl_clean_download_file.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) rl_clean_download_file.getLayoutParams();
                mLayoutParams.leftMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                mLayoutParams.rightMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                rl_clean_download_file.setLayoutParams(mLayoutParams);
            }
        });

        rl_clean_apk.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) rl_clean_apk.getLayoutParams();
                mLayoutParams.leftMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                mLayoutParams.rightMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                rl_clean_apk.setLayoutParams(mLayoutParams);
            }
        });

        rl_clean_photo.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) rl_clean_photo.getLayoutParams();
                mLayoutParams.leftMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                mLayoutParams.rightMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                rl_clean_photo.setLayoutParams(mLayoutParams);
            }
        });

        rl_clean_app.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) rl_clean_app.getLayoutParams();
                mLayoutParams.leftMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                mLayoutParams.rightMargin = (int) (0.05 * ScreenUtils2.getScreenWidth(getContext()));
                rl_clean_app.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_large_file.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_large_file.getLayoutParams();
                // Category icons are square, with each side 6.75% of screen height: 0.0675 × 2000
                // = 135 px.
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                imv_clean_large_file.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_video.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_video.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                imv_clean_video.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_download_file.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_download_file.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                imv_clean_download_file.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_apk.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_apk.getLayoutParams();
                // The APK icon alone uses 6.65%, so it is 133 px on a 2000 px tall screen, 2 px
                // smaller than the others.
                mLayoutParams.width = (int) (0.0665 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0665 * ScreenUtils2.getScreenHeight(getContext()));
                imv_clean_apk.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_app.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_app.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                imv_clean_app.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_photo.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_photo.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                imv_clean_photo.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_large_file_enter.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_large_file_enter.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                // The negative right margin pushes the arrow past its parent's right edge. The int
                // cast truncates toward zero, so -0.03 × 1080 = -32.4 becomes -32 px.
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                imv_clean_large_file_enter.setLayoutParams(mLayoutParams);
            }
        });

        pb_clean_large_file.post(new Runnable() {
            @Override
            public void run() {
                // Each progress bar gets the same size and offset as its row's arrow, so switching
                // between them in the handler keeps the row layout unchanged.
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) pb_clean_large_file.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                pb_clean_large_file.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_video_enter.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_video_enter.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                imv_clean_video_enter.setLayoutParams(mLayoutParams);
            }
        });

        pb_clean_video.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) pb_clean_video.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                pb_clean_video.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_download_file_enter.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_download_file_enter.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                imv_clean_download_file_enter.setLayoutParams(mLayoutParams);
            }
        });

        pb_clean_download_file.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) pb_clean_download_file.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                pb_clean_download_file.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_apk_enter.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_apk_enter.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                imv_clean_apk_enter.setLayoutParams(mLayoutParams);
            }
        });

        pb_clean_apk.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) pb_clean_apk.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                pb_clean_apk.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_photo_enter.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_photo_enter.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                imv_clean_photo_enter.setLayoutParams(mLayoutParams);
            }
        });

        pb_clean_photo.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) pb_clean_photo.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                pb_clean_photo.setLayoutParams(mLayoutParams);
            }
        });

        imv_clean_app_enter.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) imv_clean_app_enter.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                imv_clean_app_enter.setLayoutParams(mLayoutParams);
            }
        });

        pb_clean_app.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) pb_clean_app.getLayoutParams();
                mLayoutParams.width = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.height = (int) (0.0675 * ScreenUtils2.getScreenHeight(getContext()));
                mLayoutParams.rightMargin = (int) (-0.03 * ScreenUtils2.getScreenWidth(getContext()));
                pb_clean_app.setLayoutParams(mLayoutParams);
            }
        });

    }

    /**
     * Empty; onCreateView calls it before scaling.
     */
    private void initReserved() {

    }

    //收集所有第三方应用
    private void collectThirdPartyApps() {
        // Runs on the ScanAppTask background thread. The counters are reset before appCount is set
        // from the package list, so the completion check compares against this scan's count.
        LogUtil2.logErrorWithTag("wiki", "start generateThirdAppInfo2PC.");
        appCount = 0;
        appsDone = 0;
        appTotalSize = 0;
        List<PackageInfo> packlist = AppInfoUtils.getUserPackageInfos();
        appCount = packlist.size();
        LogUtil2.logMessage("wiki","第三方应用有多少个：" + packlist.size());
        PackageManager pm = LmsaApplication.getAppContext().getPackageManager();
        // The list is emptied here, but beans are added back later by the size observers, not in
        // this loop.
        installedApps.clear();
        // An exception skips only that package, which is still counted toward appsDone.
        for (PackageInfo packageInfo : packlist) {
            try {
                ApkBean bean = new ApkBean();
                ApkIcon icon = new ApkIcon();
                // loadLabel returns a CharSequence; String.valueOf converts it for the bean.
                bean.setName(String.valueOf(packageInfo.applicationInfo.loadLabel(pm)));
                bean.setSystem(false);
                bean.setPackageName(packageInfo.packageName);
                bean.setCurrentVersion(packageInfo.versionName);
                // Any failure in loading or converting the icon throws into the catch block, so
                // that package gets no icon entry and no size query.
                Bitmap appIcon = AppInfoUtils.drawableToBitmap(packageInfo.applicationInfo.loadIcon(pm));
                byte[] iconData = AppInfoUtils.bitmapToPngBytes(appIcon);
                icon.setPackageName(packageInfo.packageName);
                LogUtil2.logMessage("wiki","应用包名：" + packageInfo.packageName +"名称：" + bean.getName());
                icon.setIcon(iconData);
                icon.setIconSize(iconData.length);
                appIcons.add(icon);
                if (Build.VERSION.SDK_INT < 26) {
                    // hidden PackageManager API, reached through reflection; sizes arrive in the observer
                    Method method = pm.getClass().getMethod("getPackageSizeInfo",
                            new Class[]{String.class, IPackageStatsObserver.class});
                    // The call returns at once, and the sizes arrive later through
                    // LegacyAppSizeObserver.onGetStatsCompleted, which advances appsDone.
                    method.invoke(pm, new Object[]{packageInfo.packageName,
                                    new LegacyAppSizeObserver(bean, true)}
                    );
                } else {
                    LogUtil2.logMessage("wiki","搜索APP oberserver");
                    // On API 26 and later, the constructor itself reads the sizes, adds the bean
                    // and advances appsDone before this line completes. The object is not passed
                    // to any API, so its onGetStatsCompleted is not reached from here.
                    IPackageStatsObserver.Stub observer8_0 = new OreoAppSizeObserver(bean, true);
                }
            }catch (Exception exception){
                LogUtil2.logMessage("wiki", "generateThirdAppInfo2PC. Exception=" + exception);
                // Takes the same lock as both observers, so this increment cannot interleave with
                // a callback's increment and skip the appsDone == appCount check.
                synchronized (AppInfoUtils.class) {
                    appsDone++;
                    if (appsDone == appCount) {
                        enableAppModule();
                    }
                }
            }
        }
    }

    /**
     * Sends the app-row message and starts ScanFileTask, so file results always follow the app
     * total.
     */
    private void enableAppModule() {
        LogUtil2.logMessage("wiki", "setAppModuleEnable");
        Message msg = new Message();
        msg.arg1 = appMessageWhat;
        messageHandler.sendMessage(msg);
        new ScanFileTask().execute(new Void[0]);
    }

    /**
     * Runs from onFileScanFinished on the main thread; the handler then fills all five file rows
     * from the size fields.
     */
    private void enableFileModule() {
        LogUtil2.logMessage("wiki","setFileModuleEnable");
        Message msg = new Message();
        msg.arg1 = fileMessageWhat;
        messageHandler.sendMessage(msg);
    }

    /**
     * Sends one message per call. scanFile calls it for every file visited, so a large tree queues
     * many status updates. Handler.sendMessage may be called from any thread.
     */
    public void showScanningPath(String str) {
        Message msg = new Message();
        msg.arg1 = scanMessageWhat;
        Bundle bundle = new Bundle();
        bundle.putString("scan_content", str);
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    /**
     * Clears the flat lists and the file totals, but not the node lists or any app counters. The
     * node lists are rebuilt when the walk ends.
     */
    public void resetScanResults() {
        scannedFileCount = 0;
        apkFiles.clear();
        videoFiles.clear();
        largeFiles.clear();
        downloadFiles.clear();
        photoFiles.clear();
        apkSize = 0;
        largeFileSize = 0;
        downloadSize = 0;
        photoSize = 0;
        videoSize = 0;
    }

    /**
     * A depth-first recursive walk. A null file returns at once, and a directory whose listFiles
     * returns null (unreadable or not a directory) is skipped. For each regular file, the size
     * test runs on its own, and then the first extension group that matches claims the file.
     */
    public void scanFile(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    scanFile(files[i]);
                }
            }
        } else {
            {
                scannedFileCount++;
                String filename = file.getName();
                showScanningPath(file.getAbsolutePath());
                // The limit is 10 × 1024 × 1024 = 10,485,760 bytes, strictly greater. A 15 MiB
                // "movie.mp4" is added to largeFiles and then to videoFiles, counting in both
                // largeFileSize and videoSize.
                if (file.exists() && file.length() > 10 * 1024 * 1024) {
                    LogUtil2.logMessage("wiki", "scan bigfile:" + filename + "size:" + file.length());
                    ScanFileBean bean = new ScanFileBean();
                    bean.setFilename(filename);
                    bean.setFilepath(file.getAbsolutePath());
                    bean.setFiletype(4);
                    largeFiles.add(bean);
                    largeFileSize += file.length();
                }

                // Each return ends the method for this file, so later extension groups are not
                // tested. A "notes.txt" of 2 MiB matches nothing and is only counted in
                // scannedFileCount.
                for (int ii = 0; ii < apkExtensions.length; ii++) {
                    if (filename.endsWith(apkExtensions[ii])) {
                        LogUtil2.logMessage("wiki", "scan music:" + filename);
                        ScanFileBean bean = new ScanFileBean();
                        bean.setFilename(filename);
                        bean.setFilepath(file.getAbsolutePath());
                        bean.setFiletype(2);
                        apkFiles.add(bean);
                        apkSize += file.length();
                        return;
                    }
                }
                for (int j = 0; j < videoExtensions.length; j++) {
                    if (filename.endsWith(videoExtensions[j])) {
                        LogUtil2.logMessage("wiki", "scan audio:" + filename);
                        ScanFileBean bean = new ScanFileBean();
                        bean.setFilename(filename);
                        bean.setFilepath(file.getAbsolutePath());
                        bean.setFiletype(3);
                        videoFiles.add(bean);
                        videoSize += file.length();
                        return;
                    }
                }

                for (int jj = 0; jj < photoExtensions.length; jj++) {
                    if (filename.endsWith(photoExtensions[jj])) {
                        LogUtil2.logMessage("wiki", "scan pic:" + filename);
                        ScanFileBean bean = new ScanFileBean();
                        bean.setFilename(filename);
                        bean.setFilepath(file.getAbsolutePath());
                        bean.setFiletype(3);
                        photoFiles.add(bean);
                        photoSize += file.length();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Receives the result of the reflective getPackageSizeInfo call for a single package. The bean
     * is filled and counted inside the class-wide lock that collectThirdPartyApps and the other
     * observer also use.
     */
    private class LegacyAppSizeObserver extends IPackageStatsObserver.Stub {
        private ApkBean app;
        private boolean initial;

        public LegacyAppSizeObserver(ApkBean bean, boolean initial) {
            app = bean;
            this.initial = initial;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            LogUtil2.logErrorWithTag("wiki", "end onGetStatsCompleted.succeeded=" + succeeded + ",bean:" + app.isSystem());
            // Runs under the AppInfoUtils.class lock, so the installedApps add, the appTotalSize
            // update and the appsDone increment happen as one step relative to the other
            // observers.
            synchronized (AppInfoUtils.class) {
                if (succeeded && pStats != null) {
                    String size = AppInfoUtils.formatSize(pStats.codeSize);
                    String dataUse = AppInfoUtils.formatSize(pStats.dataSize);
                    String systemDataUse = AppInfoUtils.formatSize(pStats.cacheSize);

                    app.setSize(size);
                    app.setDataUse(dataUse);
                    // The total covers code and data only, not cache. A package with 20 MB of code
                    // and 5 MB of data records 25 MB.
                    app.setTotalSize(pStats.codeSize + pStats.dataSize);
                    //安装的第三方应用
                    if(!app.isSystem()){
                        // Only successful results are added to installedApps, so a package whose
                        // query fails still counts toward appsDone but is missing from the list.
                        installedApps.add(app);
                    }
                }
                // Any package whose name equals this literal is listed and sized on its bean but
                // left out of the row total. If such a package has 25 MB and the others total 100
                // MB, the row shows 100 MB.
                if (succeeded && pStats != null && !app.getPackageName().equals("com.fennevio.lmsaappclient")) {
                    appTotalSize += pStats.codeSize + pStats.dataSize;
                }
                // Puts the app name on the scanning status line as each result arrives.
                showScanningPath(app.getName());
                appsDone++;
                // appsDone reaching appCount is the only signal that every size is in. It posts
                // the app row update and starts ScanFileTask. With zero third-party packages, the
                // count is never reached and the file scan does not start from here.
                if (appsDone == appCount) {
                    enableAppModule();
                }
            }
        }
    }


    /**
     * Used on API 26 and later. The constructor does the full work synchronously through
     * AppInfoUtils.getAppBytes and getDataBytes: it fills the bean, adds it to installedApps, adds
     * to appTotalSize and advances appsDone under the shared lock.
     */
    private class OreoAppSizeObserver extends IPackageStatsObserver.Stub {
        private ApkBean app;
        private boolean initial;

        public OreoAppSizeObserver(ApkBean bean, boolean initial) {
            app = bean;
            this.initial = initial;
            synchronized (AppInfoUtils.class) {
                String size = AppInfoUtils.formatSize(AppInfoUtils.getAppBytes(bean.getPackageName()));
                String dataUse = AppInfoUtils.formatSize(AppInfoUtils.getDataBytes(bean.getPackageName()));
                app.setSize(size);
                app.setDataUse(dataUse);
                // The total is code bytes plus data bytes, recomputed through separate calls to
                // AppInfoUtils rather than from the strings formatted above.
                app.setTotalSize(AppInfoUtils.getAppBytes(bean.getPackageName()) + AppInfoUtils.getDataBytes(bean.getPackageName()));
                //安装的第三方应用
                if(!app.isSystem()){
                    installedApps.add(app);
                }
                // The same package exclusion as in the legacy observer: the bean keeps its size,
                // but appTotalSize does not include it.
                if (!bean.getPackageName().equals("com.fennevio.lmsaappclient")) {
                    LogUtil2.logMessage("wiki", "MyIPackageStatsObserver8_0 appTotalSize:" + appTotalSize);
                    appTotalSize +=
                            AppInfoUtils.getAppBytes(bean.getPackageName()) + AppInfoUtils.getDataBytes(bean.getPackageName());
                }
                showScanningPath(app.getName());
                // Because this runs inside collectThirdPartyApps' loop, the last package's
                // constructor can trigger enableAppModule before the loop ends.
                appsDone++;
                if (appsDone == appCount) {
                    enableAppModule();
                }
            }
        }

        /**
         * If invoked, this only refreshes the bean's size fields from AppInfoUtils and adds it to
         * installedApps. It does not change appsDone or appTotalSize, and pStats is used only for
         * its null check and its cacheSize.
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            LogUtil2.logErrorWithTag("wiki", "end onGetStatsCompleted.succeeded=" + succeeded + ",bean:" + app.isSystem());
            synchronized (AppInfoUtils.class) {
                if (succeeded && pStats != null) {
                    String size = AppInfoUtils.formatSize(AppInfoUtils.getAppBytes(app.getPackageName()));
                    String dataUse = AppInfoUtils.formatSize(AppInfoUtils.getDataBytes(app.getPackageName()));
                    String systemDataUse = AppInfoUtils.formatSize(pStats.cacheSize);
                    app.setSize(size);
                    app.setTotalSize(AppInfoUtils.getAppBytes(app.getPackageName()) + AppInfoUtils.getDataBytes(app.getPackageName()));
                    app.setDataUse(dataUse);
                    //安装的第三方应用
                    if(!app.isSystem()){
                        installedApps.add(app);
                    }
                }
            }
        }
    }

    /**
     * Walks the Download tree and records every existing regular file, with no size or extension
     * filter. Each file's length is added to downloadSize. Unlike scanFile, it updates the status
     * after recording the file and does not add to scannedFileCount.
     */
    public void scanDownloadDir(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    scanDownloadDir(files[i]);
                }
            }
        } else {
            String filename = file.getName();
            if (file.exists()) {
                LogUtil2.logMessage("wiki", "scan bigfile:" + filename + "size:" + file.length());
                ScanFileBean bean = new ScanFileBean();
                bean.setFilename(filename);
                bean.setFilepath(file.getAbsolutePath());
                bean.setFiletype(5);
                downloadFiles.add(bean);
                downloadSize += file.length();
                showScanningPath(file.getAbsolutePath());
            }
        }
    }

    @Override
    @OnClick({R.id.imv_clean_large_file_enter, R.id.imv_clean_video_enter, R.id.imv_clean_download_file_enter,
            R.id.imv_clean_apk_enter, R.id.imv_clean_photo_enter, R.id.imv_clean_app_enter})
    public void onClick(View v) {
        // In every branch, the request code is 10000 plus the clean_type value passed in the
        // extras: 1→10001, 2→10002, 3→10003, 4→10004, 5→10005, 6→10006. onActivityResult switches
        // on those same codes.
        Intent intent = new Intent(getContext(), CleanDetailActivity.class);
        Bundle bundle = new Bundle();
        Bundle params = new Bundle();
        switch (v.getId()) {
            case R.id.imv_clean_large_file_enter:
                // Only this branch logs its node list before starting the detail screen.
                LogUtil2.logMessage("wiki", "listLargeFileNode:" + largeFileNodes);
                bundle.putInt("clean_type", 1);
                intent.putExtras(bundle);
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_clean_large_file_enter");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom_fragment");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", params);
                startActivityForResult(intent, 10001);
                break;
            case R.id.imv_clean_video_enter:
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_clean_video_enter");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom_fragment");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", params);
                bundle.putInt("clean_type", 2);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10002);
                break;
            case R.id.imv_clean_download_file_enter:
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_clean_download_file_enter");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom_fragment");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", params);
                bundle.putInt("clean_type", 4);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10004);
                break;
            case R.id.imv_clean_apk_enter:
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_clean_apk_enter");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom_fragment");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", params);
                bundle.putInt("clean_type", 5);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10005);
                break;
            case R.id.imv_clean_photo_enter:
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_clean_photo_enter");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom_fragment");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", params);
                bundle.putInt("clean_type", 3);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10003);
                break;
            case R.id.imv_clean_app_enter:
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "imv_clean_app_enter");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "lmsa_home_page_clean_rom_fragment");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button_click");
                analytics.logEvent("select_content", params);
                bundle.putInt("clean_type", 6);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10006);
                break;
            default:
                break;
        }
    }

    /**
     * Groups files by parent directory with a linear search over the groups found so far. Both the
     * directories and the files within each keep their first-seen order. For /a/x.mp4, /b/y.mp4,
     * /a/z.mp4 the result is [/a: x, z] then [/b: y].
     */
    private List<ScanFileNode> groupByParentDir(List<ScanFileBean> files) {
        List<ScanFileNode> result = new ArrayList<>();
        for (ScanFileBean file : files) {
            File dir = new File(file.getFilepath());
            String parent = dir.getParent();
            // The flag tells whether an existing node took the file; if not, a new node is created
            // with a one-element list.
            boolean inserted = false;
            for (ScanFileNode item : result) {
                if (item.getParentNodePath().equals(parent)) {
                    item.getListScanFileBean().add(file);
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                ScanFileNode node = new ScanFileNode();
                node.setParentNodePath(parent);
                node.setListScanFileBean(new ArrayList<>());
                node.getListScanFileBean().add(file);
                result.add(node);
            }
        }
        return result;
    }

    /**
     * resultCode and data are ignored, so every return from a detail screen recomputes its row,
     * whether or not anything changed. File rows re-read lengths from disk through sumNodeSize.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10001:
                tv_clean_large_file_status.setText(AppInfoUtils.formatSize(sumNodeSize(largeFileNodes)));
                break;
            case 10002:
                tv_clean_video_status.setText(AppInfoUtils.formatSize(sumNodeSize(videoNodes)));
                break;
            case 10003:
                tv_clean_photo_status.setText(AppInfoUtils.formatSize(sumNodeSize(photoNodes)));
                break;
            case 10004:
                tv_clean_download_file_status.setText(AppInfoUtils.formatSize(sumNodeSize(downloadNodes)));
                break;
            case 10005:
                tv_clean_apk_status.setText(AppInfoUtils.formatSize(sumNodeSize(apkNodes)));
                break;
            case 10006:
                // The app total is rebuilt from the beans still in installedApps, leaving out the
                // same package as the observers. With beans of 40 MB and 60 MB plus that package,
                // the row shows 100 MB.
                appTotalSize = 0;
                for(int i = 0; i < installedApps.size(); i++) {
                    if (!installedApps.get(i).getPackageName().equals("com.fennevio.lmsaappclient")) {
                        appTotalSize += installedApps.get(i).getTotalSize();
                    }
                }
                tv_clean_app_status.setText(AppInfoUtils.formatSize(appTotalSize));
                break;
            default:
                break;
        }
    }

    /**
     * Reads each file's current length rather than a stored size. File.length() returns 0 for a
     * path that no longer exists, so a deleted file drops out of the sum. For example, 30 MB + 20
     * MB with the 20 MB file deleted gives 30 MB.
     */
    private long sumNodeSize(List<ScanFileNode> nodes) {
        long result = 0;
        for (ScanFileNode node : nodes) {
            for (ScanFileBean file : node.getListScanFileBean()) {
                result += new File(file.getFilepath()).length();
            }
        }
        return result;
    }

    /**
     * LocalBroadcastManager delivers onReceive on the main thread. The lock belongs to this
     * receiver instance, so it serializes only this receiver's own work.
     */
    private class AppListRefreshReceiver extends BroadcastReceiver {
        private final Object lock = new Object();

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil2.logMessage("wiki", "AppListRefreshBroadcastReceiver 0" );
            if ("refreshAppList".equals(action)) {
                synchronized (lock) {
                    // drop apps that are no longer installed and add up the sizes of the rest
                    List<PackageInfo> packlist = AppInfoUtils.getUserPackageInfos();
                    int size = installedApps.size();
                    long totalAppSize = 0;
                    // The index advances only when the bean is kept. After a removal, the next
                    // bean has shifted into slot i and is checked there. With [A, B, C] and B
                    // uninstalled: A is kept and i becomes 1; B is removed and size becomes 2; C
                    // is now at index 1, is kept, and the loop ends.
                    for (int i = 0; i < size; ) {
                        ApkBean bean = installedApps.get(i);
                        boolean match = false;
                        for (PackageInfo packageInfo : packlist) {
                            // Package names are compared without regard to case, and a bean is
                            // kept on its first matching installed package.
                            if (bean.getPackageName().equalsIgnoreCase(packageInfo.packageName)) {
                                match = true;
                                totalAppSize += bean.getTotalSize();
                                break;
                            }
                        }
                        if (!match) {
                            installedApps.remove(i);
                            size--;
                        }
                        else {
                            i++;
                        }
                        // The field is written and the label refreshed on every pass, so the label
                        // steps through running sums and ends at the total of the kept apps. When
                        // installedApps is empty, the loop body never runs, so appTotalSize and
                        // the label are left unchanged.
                        appTotalSize = totalAppSize;

                        // Wraps the label update in the library Dispatcher; invoke may throw
                        // InterruptedException, which is printed, and the loop goes on with the
                        // next bean.
                        Dispatcher dispatcher = new Dispatcher(new TaskRunnable() {
                            @Override
                            public void run(Object data) {
                                tv_clean_app_status.setText(AppInfoUtils.formatSize(appTotalSize));
                            }
                        });
                        try {
                            dispatcher.invoke(null);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
