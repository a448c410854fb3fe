/*
 * Shows one category of scan results as a screen where items can be selected and removed, then
 * hands the outcome back to whoever started it. The clean_type extra picks either a flat app list
 * (type 6) or an expandable file list built from one of HomePageCleanRomFragment's static node
 * lists. Check changes from either adapter call back here, which totals the selected sizes into
 * the size display and turns the delete icon on or off. Delete either asks for uninstall of the
 * checked apps or deletes the checked files, rebuilds the node list from what is left and writes
 * it back into the fragment's static field. For type 6, two receivers keep the app list in step
 * with installs and removals until the screen leaves.
 */
package com.fennevio.lmsaappclient.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fennevio.app.lmsalibrary.util.Dispatcher;
import com.fennevio.app.lmsalibrary.util.TaskRunnable;
import com.fennevio.lmsaappclient.R;
import com.fennevio.lmsaappclient.adapter.AppListAdapter;
import com.fennevio.lmsaappclient.adapter.ScanFileAdapter;
import com.fennevio.lmsaappclient.bean.ApkBean;
import com.fennevio.lmsaappclient.bean.ScanFileBean;
import com.fennevio.lmsaappclient.bean.ScanFileNode;
import com.fennevio.lmsaappclient.fragment.HomePageCleanRomFragment;
import com.fennevio.lmsaappclient.service.AppBroadcastReceiver;
import com.fennevio.lmsaappclient.utils.AppInfoUtils;
import com.fennevio.lmsaappclient.utils.FileUtils;
import com.fennevio.lmsaappclient.utils.LogUtil2;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.app.lmsalibrary.util.StatusBarCompat;
import com.fennevio.lmsaappclient.view.CustomFontTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanDetailActivity extends Activity implements View.OnClickListener, AppListAdapter.OnCheckChangeListener, ScanFileAdapter.OnChildCheckListener {
    @BindView(R.id.imv_back)
    ImageView imv_back;
    @BindView(R.id.expand_clean_rom_detail)
    ExpandableListView expand_clean_rom_detail;//二级展示列表
    @BindView(R.id.rl_delete_item)
    RelativeLayout rl_delete_item;
    @BindView(R.id.imv_clean_detail_delete)
    ImageView imv_clean_detail_delete;
    @BindView(R.id.tv_rom_size)
    CustomFontTextView tv_rom_size;
    @BindView(R.id.tv_rom_size_unit)
    CustomFontTextView tv_rom_size_unit;
    @BindView(R.id.tv_clean_rom_title)
    CustomFontTextView tv_clean_rom_title;
    @BindView(R.id.listview)
    ListView listview;
    /**
     * Set from the intent in initAdapters and read afterwards by the title switch, delete
     * handling, the receiver and setResultCode, so it must be assigned before any of them run.
     */
    int cleanType;//类型 1：大文件 2：视频 3：图片 4：下载文件 5：安装包 6：应用
    /**
     * Only one of these adapters is created, depending on cleanType: appListAdapter for type 6,
     * cleanAdapter for types 1 to 5.
     */
    ScanFileAdapter cleanAdapter;
    AppListAdapter appListAdapter;
    /**
     * Created and registered only for type 6; it stays null otherwise, which is why onDestroy
     * checks it before unregistering.
     */
    AppBroadcastReceiver appReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private AppListRefreshReceiver refreshReceiver;
    private IntentFilter refreshFilter;
    private FirebaseAnalytics analytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_rom_detail_activity);
        StatusBarCompat.compat(this,getResources().getColor(R.color.clean_rom_title));
        // Binding has to happen before initAdapters and adjustViewSizes, since both use the bound
        // views.
        ButterKnife.bind(this);
        // initAdapters assigns cleanType, and adjustViewSizes reads it to pick the title, so this
        // order matters.
        initAdapters();
        adjustViewSizes();//适配不同屏幕
        setupBackButton();//返回按钮

        // analytics is used by onClick and onDestroy as well, so it has to be set here before any
        // of those can run.
        analytics = FirebaseAnalytics.getInstance(this);
        reportTutorialBegin();
    }

    /**
     * Paired with reportTutorialComplete in onDestroy; both send the same three parameters and
     * differ only in the event name.
     */
    public void reportTutorialBegin() {
        Bundle params1 = new Bundle();
        params1.putString("item_id", "lmsa_clean_detail_page");
        params1.putString("item_name", "lmsa_clean_detail_page");
        params1.putString("content_type", "lmsa_clean_detail_page");

        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, params1);
    }

    public void reportTutorialComplete() {
        Bundle params1 = new Bundle();
        params1.putString("item_id", "lmsa_clean_detail_page");
        params1.putString("item_name", "lmsa_clean_detail_page");
        params1.putString("content_type", "lmsa_clean_detail_page");

        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, params1);
    }
    private void setupBackButton() {
        // Grows the small back icon's tap area so it is easier to hit than the drawn image.
        ScreenUtils2.expandTouchArea(imv_back,100);
    }

    private void initAdapters() {
        //接收fragment传过来的参数，1：大文件 4：下载文件 5：安装包
        if (getIntent().getExtras() != null) {
            // A missing clean_type key falls back to 1, the large-file view.
            cleanType = getIntent().getExtras().getInt("clean_type",1);
        }
        //初始数据
        if (cleanType == 6) {
            listview.setVisibility(View.VISIBLE);
            expand_clean_rom_detail.setVisibility(View.GONE);
            // The adapter gets the fragment's static installedApps list, so this screen and the
            // fragment show the same app data.
            appListAdapter = new AppListAdapter(this, HomePageCleanRomFragment.installedApps,this);
            listview.setAdapter(appListAdapter);

            //初始化广播,监听应用安装或卸载
            localBroadcastManager = LocalBroadcastManager.getInstance(this);

            //注册广播
            refreshReceiver = new AppListRefreshReceiver();
            // Only this custom action reaches refreshReceiver, and the local manager keeps it
            // inside this app's process.
            refreshFilter = new IntentFilter("refreshAppList");
            // Unregistered in setResultCode (type 6), which runs on the back button and on
            // back-press, and in onDestroy for any other way the screen is destroyed.
            localBroadcastManager.registerReceiver(refreshReceiver, refreshFilter);
            appReceiver = new AppBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);   //添加应用
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);     //卸载应用
            //    注意！！ 必须要写
            filter.addDataScheme("package");
            // This uses the context-wide registerReceiver, not the local manager, because package
            // broadcasts come from the system.
            registerReceiver(appReceiver, filter);
            return;
        }
        // Each file type shares its node list with HomePageCleanRomFragment; the delete code later
        // assigns the surviving nodes back to the same static field.
        switch (cleanType) {
            case 1:
                cleanAdapter = new ScanFileAdapter(HomePageCleanRomFragment.largeFileNodes, this, expand_clean_rom_detail,this,cleanType);
                break;
            case 2:
                cleanAdapter = new ScanFileAdapter(HomePageCleanRomFragment.videoNodes, this, expand_clean_rom_detail,this,cleanType);
                break;
            case 3:
                cleanAdapter = new ScanFileAdapter(HomePageCleanRomFragment.photoNodes, this, expand_clean_rom_detail,this,cleanType);
                break;
            case 4:
                cleanAdapter = new ScanFileAdapter(HomePageCleanRomFragment.downloadNodes, this, expand_clean_rom_detail,this,cleanType);
                break;
            case 5:
                cleanAdapter = new ScanFileAdapter(HomePageCleanRomFragment.apkNodes, this, expand_clean_rom_detail,this,cleanType);
                break;
        }
        expand_clean_rom_detail.setAdapter(cleanAdapter);//添加adapter
        expand_clean_rom_detail.setGroupIndicator(null);//不显示expandablelistview自带的图标
        // Returning false leaves the default expand and collapse behaviour in place; the listener
        // only logs the group's expanded state.
        expand_clean_rom_detail.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                LogUtil2.logMessage("wiki", "onGroupClick" + "expand_clean_rom_detail.isGroupExpanded(groupPosition" + expand_clean_rom_detail.isGroupExpanded(groupPosition));
                ImageView imv_group = (ImageView) v.findViewById(R.id.imv_group_expand);
                return false;
            }
        });
    }

    public void adjustViewSizes() {
        // Each block is posted so it runs after the view has been laid out and its layout params
        // exist; every size is a fraction of the screen size, not a dp value.
        tv_clean_rom_title.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_clean_rom_title.getLayoutParams();
                // For example, on a 1080-pixel-wide screen the margin is 1080 × 0.147 = 158.76,
                // truncated to 158 px, and the text size is 1080 × 0.05 = 54 px.
                lp.leftMargin = (int) (ScreenUtils2.getScreenWidth(CleanDetailActivity.this) * 0.147);
                // The size is raw pixels and is not scaled by font settings.
                tv_clean_rom_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ScreenUtils2.getScreenWidth(CleanDetailActivity.this) * 0.05));
                tv_clean_rom_title.setLayoutParams(lp);
            }
        });
        tv_rom_size.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_rom_size.getLayoutParams();
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so this is a raw pixel size: 108 px on a
                // 1080-pixel-wide screen.
                tv_rom_size.setTextSize(0, (int) (ScreenUtils2.getScreenWidth(CleanDetailActivity.this) * 0.1));
                tv_rom_size.setLayoutParams(lp);
            }
        });
        tv_rom_size_unit.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_rom_size_unit.getLayoutParams();
                // The unit's top margin follows the screen height, so on a 1920-pixel-tall screen
                // it is 1920 × 0.033 = 63.36, truncated to 63 px.
                lp.topMargin = (int) (ScreenUtils2.getScreenHeight(CleanDetailActivity.this) * 0.033);
                lp.leftMargin = (int) (ScreenUtils2.getScreenWidth(CleanDetailActivity.this) * 0.02);
                tv_rom_size_unit.setTextSize(0, (int) (ScreenUtils2.getScreenWidth(CleanDetailActivity.this) * 0.03));
                tv_rom_size_unit.setLayoutParams(lp);
            }
        });
        imv_back.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imv_back.getLayoutParams();
                lp.width = (int) (ScreenUtils2.getScreenWidth(CleanDetailActivity.this) * 0.0475);
                lp.height = (int) (ScreenUtils2.getScreenWidth(CleanDetailActivity.this) * 0.0475);
                lp.leftMargin = (int) (ScreenUtils2.getScreenWidth(CleanDetailActivity.this) * 0.063);
                imv_back.setLayoutParams(lp);
            }
        });
        rl_delete_item.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_delete_item.getLayoutParams();
                lp.width = (int) (ScreenUtils2.getScreenWidth(CleanDetailActivity.this) * 0.5);
                rl_delete_item.setLayoutParams(lp);
            }
        });
        imv_clean_detail_delete.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imv_clean_detail_delete.getLayoutParams();
                // The delete icon is a square sized from the screen height, so on a
                // 1920-pixel-tall screen each side is 76 px.
                lp.width = (int) (ScreenUtils2.getScreenHeight(CleanDetailActivity.this) * 0.04);
                lp.height = (int) (ScreenUtils2.getScreenHeight(CleanDetailActivity.this) * 0.04);
                imv_clean_detail_delete.setLayoutParams(lp);
            }
        });

        // This switch runs right away, before the posted blocks; type 6 has no case and keeps the
        // title from the layout.
        switch (cleanType) {
            case 1:
                tv_clean_rom_title.setText("Large File");
                break;
            case 2:
                tv_clean_rom_title.setText("Video");
                break;
            case 3:
                tv_clean_rom_title.setText("Photo");
                break;
            case 4:
                tv_clean_rom_title.setText("Download File");
                break;
            case 5:
                tv_clean_rom_title.setText("Installation Package");
                break;
        }
    }


    @OnClick({R.id.imv_back, R.id.imv_clean_detail_delete})
    @Override
    public void onClick(View view) {
        Bundle params = new Bundle();
        // Every branch logs a select_content event whose item_id names the button or delete mode.
        switch (view.getId()) {
            case R.id.imv_back:
                params.putString("item_id", "imv_back");
                params.putString("item_name", "lmsa_clean_detail_page");
                params.putString("content_type", "button_click");
                analytics.logEvent("select_content", params);
                setResultCode();
                finish();
                break;
            case R.id.imv_clean_detail_delete:
                //界面的删除按钮默认不可点击，先遍历，如果有true再弹出对话框或删除
                if (cleanType == 6) {
                    // Status and app lists are matched by index, so the i-th status belongs to the
                    // i-th app.
                    List<AppListAdapter.ItemStatus> statusList = appListAdapter.getStatusList();
                    List<ApkBean> apkList = appListAdapter.getApkList();
                    for (int i = 0; i < statusList.size(); i++) {
                        if (statusList.get(i).isChecked()) {
                            // This only asks for each checked app to be uninstalled; the list here
                            // is not changed, and any removal happens later in refreshReceiver.
                            AppInfoUtils.uninstallApk(apkList.get(i).getPackageName());
                        }
                    }
                    params.putString("item_id", "imv_clean_detail_delete_app");
                    params.putString("item_name", "lmsa_clean_detail_page");
                    params.putString("content_type", "button_click");
                    analytics.logEvent("select_content", params);
                    return;
                }
                // Only the large-file type checks for document files; types 2 to 5 go straight to
                // deletion below.
                if (cleanType == 1) {
                    params.putString("item_id", "imv_clean_detail_delete_file");
                    params.putString("item_name", "lmsa_clean_detail_page");
                    params.putString("content_type", "button_click");
                    analytics.logEvent("select_content", params);

                    List<ScanFileNode> dataList = cleanAdapter.getNodes();
                    boolean isContainDocumentFile = false;
                    for (int i = 0; i < dataList.size(); i++) {
                        List<ScanFileBean> mlistScanFileBean = new ArrayList<>();
                        mlistScanFileBean = dataList.get(i).getListScanFileBean();
                        for (int j = 0; j < mlistScanFileBean.size(); j++) {
                            // The first checked document file ends the inner loop, and the flag
                            // check after it ends the outer loop.
                            if (mlistScanFileBean.get(j).isChecked() && ScanFileAdapter.isDocumentFile(mlistScanFileBean.get(j).getFilepath())) {
                                isContainDocumentFile = true;
                                break;
                            }
                        }
                        if (isContainDocumentFile) {
                            break;
                        }
                    }
                    if (isContainDocumentFile) {
                        // When a document file is selected, deletion waits for the dialog; its
                        // confirm button calls deleteSelectedItems, which does the same work as
                        // the code below.
                        new ConfirmDeleteDialog(this).show();
                        return;
                    }
                }
                // The list is rebuilt keeping only unchecked files under their parent path. For
                // example, a group of three files with two checked becomes a new node holding the
                // one unchecked file.
                List<ScanFileNode> list = new ArrayList<>();
                List<ScanFileNode> list0 = cleanAdapter.getNodes();
                for (int i = 0; i < list0.size(); i++) {
                    List<ScanFileBean> list1 = new ArrayList<>();
                    List<ScanFileBean> mlistScanFileBean = list0.get(i).getListScanFileBean();
                    for (int j = 0; j < mlistScanFileBean.size(); j++) {
                        if (mlistScanFileBean.get(j).isChecked()) {
                            // A checked file is left out of the rebuilt list whether or not the
                            // delete succeeds; the result only decides the media scan and the log.
                            boolean deleteStatus = FileUtils.deleteFile(mlistScanFileBean.get(j).getFilepath());//删除文件
                            LogUtil2.logMessage("wiki", "deleteStatus" + deleteStatus);
                            if (deleteStatus) {
                                //刷新媒体库
                                Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent1.setData(Uri.fromFile(new File(mlistScanFileBean.get(j).getFilepath())));
                                sendBroadcast(intent1);
                            }
                        } else {
                            list1.add(mlistScanFileBean.get(j));
                        }
                    }
                    // A group whose files were all checked gets no node, so empty groups disappear
                    // from the list.
                    if (list1.size() > 0) {//证明有未删除文件，赋值给新的list
                        ScanFileNode node = new ScanFileNode();
                        node.setParentNodePath(list0.get(i).getParentNodePath());
                        node.setListScanFileBean(list1);
                        list.add(node);
                    }
                }
                //更新adapter数据，并刷新
                cleanAdapter.setNodes(list);
                // The size display is reset only when no groups remain; otherwise it keeps the
                // total shown before the delete.
                if (list.size() == 0) {
                    tv_rom_size.setText("0");
                    tv_rom_size_unit.setText("MB");
                }
                //同步给HomePageCleanRomFragment
                switch (cleanType) {
                    case 1:
                        HomePageCleanRomFragment.largeFileNodes = list;
                        break;
                    case 2:
                        HomePageCleanRomFragment.videoNodes = list;
                        break;
                    case 3:
                        HomePageCleanRomFragment.photoNodes = list;
                        break;
                    case 4:
                        HomePageCleanRomFragment.downloadNodes = list;
                        break;
                    case 5:
                        HomePageCleanRomFragment.apkNodes = list;
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both unregister calls are guarded because the receivers exist only for type 6.
        reportTutorialComplete();
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
        }
        if (localBroadcastManager != null && refreshReceiver != null) {
            localBroadcastManager.unregisterReceiver(refreshReceiver);
        }
    }

    //删除
    public void deleteSelectedItems() {
        List<ScanFileNode> list = new ArrayList<>();
        List<ScanFileNode> list0 = cleanAdapter.getNodes();
        for (int i = 0; i < list0.size(); i++) {
            List<ScanFileBean> list1 = new ArrayList<>();
            List<ScanFileBean> mlistScanFileBean = list0.get(i).getListScanFileBean();
            for (int j = 0; j < mlistScanFileBean.size(); j++) {
                if (mlistScanFileBean.get(j).isChecked()) {
                    boolean deleteStatus = FileUtils.deleteFile(mlistScanFileBean.get(j).getFilepath());
                    LogUtil2.logMessage("wiki", "deleteStatus" + deleteStatus);
                    if (deleteStatus) {
                        //刷新媒体库
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(mlistScanFileBean.get(j).getFilepath())));
                        sendBroadcast(intent);
                    }
                } else {
                    list1.add(mlistScanFileBean.get(j));
                }
            }
            if (list1.size() > 0) {//证明有未删除文件，赋值给新的list
                ScanFileNode node = new ScanFileNode();
                node.setParentNodePath(list0.get(i).getParentNodePath());
                node.setListScanFileBean(list1);
                list.add(node);
            }
        }
        //更新adapter数据，并刷新
        cleanAdapter.setNodes(list);
        if (list.size() == 0) {
            tv_rom_size.setText("0");
            tv_rom_size_unit.setText("MB");
        }
        //同步给HomePageCleanRomFragment
        switch (cleanType) {
            case 1:
                HomePageCleanRomFragment.largeFileNodes = list;
                break;
            case 2:
                HomePageCleanRomFragment.videoNodes = list;
                break;
            case 3:
                HomePageCleanRomFragment.photoNodes = list;
                break;
            case 4:
                HomePageCleanRomFragment.downloadNodes = list;
                break;
            case 5:
                HomePageCleanRomFragment.apkNodes = list;
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCheckChanged(int index, boolean isGroupChecked) {//adapter里点击事件传过来的
        long appsSize = 0;
        List<AppListAdapter.ItemStatus> statusList = appListAdapter.getStatusList();
        List<ApkBean> apkList = appListAdapter.getApkList();
        for (int i = 0; i < statusList.size(); i++) {
            if (statusList.get(i).isChecked()) {
                appsSize = appsSize + apkList.get(i).getTotalSize();
            }
        }
        if (appsSize == 0) {
            tv_rom_size.setText("0");
            tv_rom_size_unit.setText("MB");
        } else {
            String formatFileSize = FileUtils.formatFileSize(appsSize);
            // The last two characters are taken as the unit: if formatFileSize returned "35.2MB",
            // the number shown is "35.2" and the unit "MB".
            String srcStr = formatFileSize.substring(0, formatFileSize.length() - 2);
            String unitStr = formatFileSize.substring(formatFileSize.length() - 2, formatFileSize.length());
            tv_rom_size.setText(srcStr);
            tv_rom_size_unit.setText(unitStr);
        }
        // If the changed item was checked, the icon is enabled directly; otherwise a scan decides
        // whether any other item is still checked.
        if (isGroupChecked) {
            imv_clean_detail_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.clean_detail_delete_clickable));
            imv_clean_detail_delete.setClickable(true);
        } else {//遍历是否还有选中的，都没有的话不可点击
            for (int i = 0; i < statusList.size(); i++) {
                if (statusList.get(i).isChecked()) {
                    imv_clean_detail_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.clean_detail_delete_clickable));
                    imv_clean_detail_delete.setClickable(true);
                    return;
                }
            }
            imv_clean_detail_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.clean_detail_delete_unclickable));
            imv_clean_detail_delete.setClickable(false);
        }
    }

    @Override
    public void onChildChecked(int groupPosition, int childPosition, boolean isChildChecked) {
        long videoSize = 0;//遍历所有选择的子节点，获取文件大小累加
        List<ScanFileNode> dataList = cleanAdapter.getNodes();
        for (int i = 0; i < dataList.size(); i++) {
            List<ScanFileBean> mlistScanFileBean = dataList.get(i).getListScanFileBean();
            for (int j = 0; j < mlistScanFileBean.size(); j++) {
                if (mlistScanFileBean.get(j).isChecked()){
                    File file = new File(mlistScanFileBean.get(j).getFilepath());
                    videoSize = videoSize + file.length();
                }
            }
        }
        if (videoSize == 0) {
            tv_rom_size.setText("0");
            tv_rom_size_unit.setText("MB");
        } else {
            String formatFileSize = FileUtils.formatFileSize(videoSize);
            String srcStr,unitStr;
            // Below 1024 bytes the unit is taken as one character: if the text were "512B", the
            // split would give "512" and "B", while larger sizes split off two characters.
            if (videoSize < 1024) {//小于1kb
                 srcStr = formatFileSize.substring(0, formatFileSize.length() - 1);
                 unitStr = formatFileSize.substring(formatFileSize.length() - 1, formatFileSize.length());
            } else {
                 srcStr = formatFileSize.substring(0, formatFileSize.length() - 2);
                 unitStr = formatFileSize.substring(formatFileSize.length() - 2, formatFileSize.length());
            }
            tv_rom_size.setText(srcStr);
            tv_rom_size_unit.setText(unitStr);
        }
        // Same enable rule as onCheckChanged, but the scan runs over every child of every group.
        if (isChildChecked) {
            imv_clean_detail_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.clean_detail_delete_clickable));
            imv_clean_detail_delete.setClickable(true);
        } else {//遍历是否还有选中的，都没有的话不可点击
            List<ScanFileNode> dataList1 = cleanAdapter.getNodes();
            for (int i = 0; i < dataList1.size(); i++) {
                List<ScanFileBean> mlistScanFileBean = dataList1.get(i).getListScanFileBean();
                for (int j = 0; j < mlistScanFileBean.size(); j++) {
                    if (mlistScanFileBean.get(j).isChecked()){
                        imv_clean_detail_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.clean_detail_delete_clickable));
                        imv_clean_detail_delete.setClickable(true);
                        return;
                    }
                }
            }
            imv_clean_detail_delete.setBackgroundDrawable(getResources().getDrawable(R.drawable.clean_detail_delete_unclickable));
            imv_clean_detail_delete.setClickable(false);
        }
    }
    @Override
    public void onBackPressed() {
        setResultCode();
        finish();
        // setResultCode runs before finish so the result code is in place when the activity ends.
        super.onBackPressed();
    }

    public void setResultCode() {
        // Result codes 10001 to 10006 match clean types 1 to 6; any other type sets no result.
        switch (cleanType) {
            case 1:
                setResult(10001);
                break;
            case 2:
                setResult(10002);
                break;
            case 3:
                setResult(10003);
                break;
            case 4:
                setResult(10004);
                break;
            case 5:
                setResult(10005);
                break;
            case 6:
                localBroadcastManager.unregisterReceiver(refreshReceiver);
                setResult(10006);
                break;
        }
    }

    /**
     * Brings the app list up to date with the apps now installed, then recomputes the checked
     * total and passes it to the size display.
     */
    private class AppListRefreshReceiver extends BroadcastReceiver {
        private final Object lock = new Object();

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil2.logMessage("wiki", "AppListRefreshBroadcastReceiver 0");
            // The type check keeps this from touching appListAdapter, which is null for file
            // types.
            if ("refreshAppList".equals(action) && cleanType == 6){
                synchronized (lock) {
                    List<ApkBean> curApkList = appListAdapter.getApkList();
                    // The current set of installed user packages is fetched once and compared
                    // against every listed app.
                    List<PackageInfo> userPackageInfos = AppInfoUtils.getUserPackageInfos();

                    int count = curApkList.size();
                    // After a removal, i and count both step back so the item that moved into slot
                    // i is checked next: with A, B, C and B gone, i returns to 1 and now looks at
                    // C.
                    for (int i = 0; i < count; i++) {
                        ApkBean apk = curApkList.get(i);
                        boolean isContain = false;

                        for (PackageInfo packageInfo : userPackageInfos) {
                            // Package names are compared ignoring case.
                            if (apk.getPackageName().equalsIgnoreCase(packageInfo.packageName)) {
                                isContain = true;
                                break;
                            }
                        }

                        if (!isContain) {
                            appListAdapter.removeItem(i);
                            i--;
                            count--;
                        }
                    }

                    List<AppListAdapter.ItemStatus> statusList = appListAdapter.getStatusList();
                    long appsSize = 0;

                    // Status entries and curApkList are read by the same index, as in
                    // onCheckChanged.
                    for (int i = 0; i < statusList.size(); i++) {
                        if (statusList.get(i).isChecked()) {
                            appsSize = appsSize + curApkList.get(i).getTotalSize();
                        }
                    }
                    // The total is passed to the runnable through dispatcher.invoke, whose
                    // InterruptedException is only printed.
                    Dispatcher dispatcher = new Dispatcher(new TaskRunnable() {
                        @Override
                        public void run(Object obj) {
                            // As in the other handlers, a zero total resets the display to 0 MB.
                            // Other totals go through formatFileSize and the two-character unit
                            // split.
                            if ((Long)obj == 0) {
                                tv_rom_size.setText("0");
                                tv_rom_size_unit.setText("MB");
                                return;
                            }
                            String formatFileSize = FileUtils.formatFileSize((Long)obj);
                            String srcStr = formatFileSize.substring(0, formatFileSize.length() - 2);
                            String unitStr = formatFileSize.substring(formatFileSize.length() - 2, formatFileSize.length());
                            tv_rom_size.setText(srcStr);
                            tv_rom_size_unit.setText(unitStr);
                        }
                    });
                    try {
                        dispatcher.invoke(appsSize);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * A modal confirmation asking whether to go on deleting when document files are selected. It
     * is non-static, so its yes button can call deleteSelectedItems on the activity.
     */
    public class ConfirmDeleteDialog extends Dialog implements View.OnClickListener {
        @BindView(R.id.tv_confirm_no)
        CustomFontTextView tv_confirm_no;
        @BindView(R.id.tv_confirm_yes)
        CustomFontTextView tv_confirm_yes;
        @BindView(R.id.tv_hw_result_title)
        CustomFontTextView tv_hw_result_title;
        @BindView(R.id.tv_hw_finsh_task_tip)
        CustomFontTextView tv_hw_finsh_task_tip;
        private DialogInterface.OnDismissListener dismissListener;

        public ConfirmDeleteDialog(Context context) {
            // Theme id 0 makes the dialog use the default dialog theme of the context.
            super(context, 0);
        }

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Window features must be requested before setContentView, or the call fails.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_clean_rom_delete_confirm);
            setCanceledOnTouchOutside(false);
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);//设置对话框位置为屏幕居中
            // With no window background, only the layout's own drawing shows around the content.
            window.setBackgroundDrawable(null);//设置window背景
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window is fixed at 300 × 210 dp, converted to pixels for the current screen
            // density.
            lp.height = ScreenUtils2.dip2px(getContext(), 210.0F);
            lp.width = ScreenUtils2.dip2px(getContext(), 300.0F);
            window.setAttributes(lp);
            // The views are looked up only after setContentView, since the binding finds them in
            // the dialog's content.
            ButterKnife.bind(this);
            setOnDismissListener(this.dismissListener);
            tv_confirm_no.setOnClickListener(this);
            tv_confirm_yes.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_confirm_no:
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
                case R.id.tv_confirm_yes:
                    // Files are deleted before the dialog is dismissed; a cancel only dismisses
                    // and leaves the selection as it was.
                    deleteSelectedItems();
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
            }
        }
    }
}
