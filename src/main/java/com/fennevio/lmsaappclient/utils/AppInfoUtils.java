/*
 * Collects information about installed packages through the PackageManager and the application
 * context from LmsaApplication, and fills ApkBean records with it. getApkBeans is the main path:
 * it takes the filtered list from getInstalledAppInfo, sets label, system flag, package name and
 * version, encodes each icon to PNG into the shared iconCache, then lets ApkSizeFiller add sizes.
 * ApkSizeFiller reads sizes synchronously from StorageStatsManager on API 26 and later, and
 * through asynchronous size callbacks on older releases. Icons are read back separately through
 * getCachedIcons, and the remaining helpers open the uninstall and usage-access screens and format
 * byte counts.
 */
package com.fennevio.lmsaappclient.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Log;

import com.fennevio.lmsaappclient.LmsaApplication;
import com.fennevio.lmsaappclient.bean.ApkBean;
import com.fennevio.lmsaappclient.bean.ApkIcon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppInfoUtils {

    private static final String logTag = "a";

    /**
     * apk图标的缓存
     */
    private static ConcurrentHashMap<String, ApkIcon> iconCache = new ConcurrentHashMap<>();

    /**
     * Starts the system uninstall dialog for the package.
     *
     * @return false if the package is not installed
     */
    public static boolean uninstallApk(String packageName) {
        // The package must appear in getAllPackageInfos, or no dialog is shown and false is
        // returned. True only means the dialog was started, not that the user confirmed the
        // removal.
        boolean isInstall = false;
        List<PackageInfo> installAppInfos = getAllPackageInfos();
        for (PackageInfo appInfo : installAppInfos) {
            if (packageName.equals(appInfo.applicationInfo.packageName)) {
                isInstall = true;
                continue;
            }
        }
        if (isInstall == false) {
            return false;
        }

        LogUtil2.logErrorWithTag(logTag, "start uninstallApk. packageName=" + packageName);
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = LmsaApplication.getAppContext();
        context.startActivity(intent);
        return true;
    }

    /**
     * 遍历所有程序
     */
    public static List<PackageInfo> getInstalledAppInfo() {
        LogUtil2.logErrorWithTag(logTag, "start getInstallAppInfo.");
        Context context = LmsaApplication.getAppContext();
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = new ArrayList<PackageInfo>();
        List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(33280);
        // Any exception inside this block, for example from getPackageInfo, ends the whole loop,
        // so the caller gets the packages gathered up to that point rather than an error.
        try {
            for (ApplicationInfo record : applicationInfoList) {
                // System apps that were never updated are only listed when they have a launcher entry
                if ((record.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                        && (record.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null).
                            addCategory(Intent.CATEGORY_LAUNCHER).setPackage(record.packageName);

                    int flag = 786944;
                    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, flag);
                    if (resolveInfoList != null && resolveInfoList.size() != 0) {
                        packages.add(packageManager.getPackageInfo(record.packageName, PackageManager.GET_META_DATA));
                    }
                } else {
                    packages.add(packageManager.getPackageInfo(record.packageName, PackageManager.GET_META_DATA));
                }
            }
        } catch (Exception e) {
            Log.w("wiki", "Get installed apk info failed:" + e);
        }
        return packages;
    }

    /**
     * Each bean is added to the list before its fields are set, and icons go to the cache rather
     * than onto the bean. The final size step can block the calling thread for up to 60 seconds on
     * releases before API 26.
     */
    public static List<ApkBean> getApkBeans() {
        List<PackageInfo> installedApkInfos = getInstalledAppInfo();
        List<ApkBean> apkBeans = new ArrayList<ApkBean>();
        Context context = LmsaApplication.getAppContext();
        PackageManager pManager = context.getPackageManager();
        for (PackageInfo pInfo : installedApkInfos) {
            ApkBean apkBean = new ApkBean();
            apkBeans.add(apkBean);
            apkBean.setName(String.valueOf(pInfo.applicationInfo.loadLabel(pManager)));
            // A package counts as system if it has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP.
            apkBean.setSystem(((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
            apkBean.setPackageName(pInfo.packageName);
            apkBean.setCurrentVersion(pInfo.versionName);

            // Icons are encoded only on a cache miss, so repeated calls skip the drawable-to-PNG
            // work for packages already seen.
            ApkIcon icon = iconCache.get(apkBean.getPackageName());
            if (icon == null) {
                icon = new ApkIcon();
                icon.setPackageName(pInfo.packageName);
                Bitmap bitmap = drawableToBitmap(pInfo.applicationInfo.loadIcon(pManager));
                byte[] bytes = bitmapToPngBytes(bitmap);
                icon.setIcon(bytes);
                icon.setIconSize(bytes.length);
                iconCache.put(apkBean.getPackageName(), icon);
            }
        }
        ApkSizeFiller.fillApkSizes(apkBeans);
        return apkBeans;
    }

    /**
     * 遍历所有程序
     */
    public static List<PackageInfo> getAllPackageInfos() {
        LogUtil2.logErrorWithTag(logTag, "start getInstallAppInfo.");
        Context context = LmsaApplication.getAppContext();
        PackageManager pManager = context.getPackageManager();

        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<PackageInfo> installedApkInfos = context.getPackageManager().
                getInstalledPackages(PackageManager.GET_META_DATA);

        // Unlike getInstalledAppInfo, system packages are not filtered out here. Entries without
        // applicationInfo are dropped, and the first PackageInfo for each package name is the one
        // kept.
        List<PackageInfo> ret = new ArrayList<PackageInfo>();
        for (PackageInfo pInfo : installedApkInfos) {
            if (pInfo.applicationInfo == null) {
                continue;
            }
            if (containsPackage(ret, pInfo.packageName) == false) {
                ret.add(pInfo);
            }
        }
        return ret;
    }

    /**
     * This is a linear scan, so deduplicating n packages costs up to about n*n/2 comparisons. An
     * entry with a null packageName never matches.
     */
    private static boolean containsPackage(List<PackageInfo> infos, String packageName) {
        for (PackageInfo info : infos) {
            if (info.packageName != null && info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 遍历所有程序
     */
    public static List<PackageInfo> getUserPackageInfos() {
        LogUtil2.logErrorWithTag(logTag, "start getInstallAppInfo.");
        Context context = LmsaApplication.getAppContext();
        PackageManager pManager = context.getPackageManager();

        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<PackageInfo> installedApkInfos = context.getPackageManager().
                getInstalledPackages(PackageManager.GET_META_DATA);

        List<PackageInfo> ret = new ArrayList<PackageInfo>();
        for (PackageInfo pInfo : installedApkInfos) {
            if (pInfo.applicationInfo == null) {
                continue;
            }
            // Keeps only packages with neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP, the reverse of the
            // system test in getApkBeans.
            if (((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                    && (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                    && containsPackage(ret, pInfo.packageName) == false) {
                ret.add(pInfo);
            }
        }
        return ret;
    }


    /**
     * Picks the largest power-of-1024 unit the value reaches and cuts the number to two decimals
     * without rounding. The appended "000" supplies missing digits: 1536 gives f=1.5, and "1.5000"
     * cut after index 1+3 gives "1.50KB". For 1048575, just under 1 MB, f is about 1023.999, which
     * gives "1023.99KB". Values under 1024, including zero and negatives, print as plain bytes,
     * for example "0B".
     */
    public static String formatSize(long bt) {
        String retStr = null;
        //大于1GB
        if (bt >= 1 << 30) {
            float f = ((float) bt) / (1 << 30);
            int posDot = String.valueOf(f).indexOf(".");
            retStr = (String.valueOf(f) + "000").substring(0, posDot + 3) + "GB";

        } else if (bt >= 1 << 20) {
            float f = ((float) bt) / (1 << 20);
            int posDot = String.valueOf(f).indexOf(".");
            retStr = (String.valueOf(f) + "000").substring(0, posDot + 3) + "MB";

        } else if (bt >= 1 << 10) {
            float f = ((float) bt) / (1 << 10);
            int posDot = String.valueOf(f).indexOf(".");
            retStr = (String.valueOf(f) + "000").substring(0, posDot + 3) + "KB";
        } else if (bt < 1 << 10) {
            retStr = Long.toString(bt) + "B";
        }
        return retStr;
    }

    public static void clearIconCache() {
        iconCache.clear();
    }

    /**
     * A null or empty name list returns every cached icon; otherwise only icons whose key is in
     * the list are returned. Names that were never cached are skipped silently, and the order
     * follows the map's iteration, not the input list.
     */
    public static ArrayList<ApkIcon> getCachedIcons(List<String> packageNames) {
        ArrayList<ApkIcon> ret = new ArrayList<ApkIcon>();
        if (packageNames == null || packageNames.size() == 0) {
            Iterator iter = iconCache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ret.add((ApkIcon) entry.getValue());
            }
        } else {
            Iterator iter = iconCache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (packageNames.contains(entry.getKey())) {
                    ret.add((ApkIcon) entry.getValue());
                }
            }
        }
        return ret;
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap. Non-opaque drawables get
     * ARGB_8888 so transparency survives, and opaque ones get the smaller RGB_565.
     * Bitmap.createBitmap throws when either intrinsic dimension is not positive.
     */
    public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
                // 取drawable的長寬        
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                // 取drawable的顏色格式        
                drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE
                        ? android.graphics.Bitmap.Config.ARGB_8888
                        : android.graphics.Bitmap.Config.RGB_565);
        // 建立對應bitmap的畫布        
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // Without these bounds the drawable would paint into its current bounds, which need not
        // cover the new bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // 把drawable內容畫到畫布中        
        drawable.draw(canvas);
        return bitmap;
    }

    public static byte[] bitmapToPngBytes(android.graphics.Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, baos);
        // The bitmap is recycled after compressing, so the caller must not use it again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return baos.toByteArray();
    }

    /**
     * Queries the default internal volume for the current user. StorageStatsManager exists from
     * API 26, and the only caller here is the API 26 branch of fillApkSizes. A missing package or
     * an I/O failure yields 0, while other exceptions reach the caller.
     */
    public static long getAppBytes(String packagename) {
        android.app.usage.StorageStatsManager storageStatsManager;
        storageStatsManager = (android.app.usage.StorageStatsManager) LmsaApplication.getAppContext().getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            android.app.usage.StorageStats storageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packagename, android.os.Process.myUserHandle());
            LogUtil2.logMessage("wiki", "storageStats.getAppBytes():" + storageStats.getAppBytes());
            return storageStats.getAppBytes();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Makes the same query as getAppBytes but returns the data bytes, with 0 on the same failures.
     */
    public static long getDataBytes(String packagename) {
        android.app.usage.StorageStatsManager storageStatsManager;
        storageStatsManager = (android.app.usage.StorageStatsManager) LmsaApplication.getAppContext().getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            android.app.usage.StorageStats storageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packagename, android.os.Process.myUserHandle());
            LogUtil2.logMessage("wiki", "storageStats.getDataBytes():" + storageStats.getDataBytes());
            return storageStats.getDataBytes();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Makes the same query as getAppBytes but returns the cache bytes, which fillApkSizes adds to
     * the app bytes to get totalSize.
     */
    public static long getCacheBytes(String packagename) {
        android.os.storage.StorageManager storageManager;
        android.app.usage.StorageStatsManager storageStatsManager;
        storageManager = (android.os.storage.StorageManager) LmsaApplication.getAppContext().getSystemService(Context.STORAGE_SERVICE);
        storageStatsManager = (android.app.usage.StorageStatsManager) LmsaApplication.getAppContext().getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            android.app.usage.StorageStats storageStats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packagename, android.os.Process.myUserHandle());
            //storageStats.getCacheBytes()所有缓存文件的大小总和,
            LogUtil2.logMessage("wiki", "storageStats.getDataBytes():" + storageStats.getDataBytes());
            return storageStats.getCacheBytes();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Checks the usage-stats app op for this app's uid. When it is not allowed, the usage access
     * settings screen opens as a side effect and false returns at once, without waiting for the
     * user. Before KitKat the method returns true without checking.
     */
    public static boolean checkUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager)
                    context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                    context.getPackageName());
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;

            if (!granted) {
                Intent intent = new Intent(
                        Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return false;
            }
        }
        return true;
    }

    /**
     * Sets size, dataUse and totalSize on each bean. On both paths totalSize is code bytes plus
     * cache bytes, with data bytes left out.
     */
    private static class ApkSizeFiller {

        public static void fillApkSizes(List<ApkBean> beans) {
            if (beans == null || beans.size() == 0) {
                return;
            }
            // From API 26, sizes come synchronously from StorageStatsManager, with a separate
            // query for each value of each bean.
            if (Build.VERSION.SDK_INT >= 26) {
                for (ApkBean bean : beans) {
                    String size = formatSize(getAppBytes(bean.getPackageName()));
                    String dataUse = formatSize(getDataBytes(bean.getPackageName()));
                    bean.setSize(size);
                    bean.setDataUse(dataUse);
                    bean.setTotalSize(getAppBytes(bean.getPackageName()) + getCacheBytes(bean.getPackageName()));
                }
            } else {

                Context context = LmsaApplication.getAppContext();
                PackageManager pm = context.getPackageManager();
                // Before API 26, the hidden PackageManager method getPackageSizeInfo is located by
                // reflection. If it is absent, the beans are left without sizes and the method
                // returns.
                Method getPackageSizeInfo = null;
                try {
                    getPackageSizeInfo = pm.getClass().getMethod(
                            "getPackageSizeInfo", String.class, IPackageStatsObserver.class
                    );
                } catch (NoSuchMethodException e) {
                    Log.w("fileService", "Fill apk size property failed:" + e);
                    return;
                }

                // The lock is held through the whole invoke loop, so an observer that completes
                // early blocks on synchronized(lock) until wait releases it. This keeps the last
                // notify from arriving before the wait begins. The map holds the packages still
                // pending, and a failed invoke is removed from it at once.
                Object lock = new Object();
                synchronized (lock) {
                    ConcurrentHashMap map = new ConcurrentHashMap<String, ApkBean>();
                    for (ApkBean bean : beans) {
                        if (bean == null) {
                            continue;
                        }
                        String packageName = bean.getPackageName();
                        if (packageName == null) {
                            continue;
                        }
                        map.put(packageName, bean);
                        try {
                            getPackageSizeInfo.invoke(pm, bean.getPackageName(),
                                    new SizeStatsObserver(bean, packageName, lock, map));
                        } catch (Exception e) {
                            Log.w("fileService", "invoke get package size info failed:" + e);
                            map.remove(packageName);
                        }
                    }
                    // An empty map here means every invoke failed or every callback has already
                    // run, so there is nothing to wait for.
                    if (map.isEmpty()) {
                        return;
                    }
                    try {
                        // Waits at most 60 seconds. Beans whose callbacks have not arrived by then
                        // keep unset sizes, and the method returns anyway.
                        lock.wait(1000 * 60);
                    } catch (InterruptedException ex) {
                        Log.w("fileService", "Fill apk size thread interrupted:" + ex);
                    }
                }
            }
        }

        /**
         * Receives one package's sizes on a binder thread. The succeeded flag is not read, so
         * pStats is used whatever its value.
         */
        public static class SizeStatsObserver extends IPackageStatsObserver.Stub {

            private ApkBean apkBean;
            private String packageName;
            private ConcurrentHashMap map;
            private Object lock;

            public SizeStatsObserver(ApkBean apkBean, String packageName, Object lock, ConcurrentHashMap map) {
                this.lock = lock;
                this.apkBean = apkBean;
                this.map = map;
                this.packageName = packageName;
            }

            @Override
            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                try {
                    String size = formatSize(pStats.codeSize);
                    String dataUse = formatSize(pStats.dataSize);
                    apkBean.setSize(size);
                    apkBean.setDataUse(dataUse);
                    apkBean.setTotalSize(pStats.codeSize + pStats.cacheSize);
                } finally {
                    this.map.remove(packageName);
                    synchronized (lock) {
                        if (this.map.isEmpty()) {
                            lock.notify();
                        }
                    }
                }
            }
        }
    }

}
