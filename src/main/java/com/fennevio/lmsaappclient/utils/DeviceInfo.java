/*
 * Gathers device hardware and storage figures. CPU frequencies are read with cat from the per-core
 * cpufreq files in sysfs, CPU fields come from /proc/cpuinfo, RAM comes from ActivityManager, and
 * disk space comes from Environment directories and StatFs. All three frequency getters go through
 * readCpuFreq, which loops over the core count from getCpuCount. Storage comes in two families:
 * one sums the data and system partitions, the other measures the single path returned by
 * ScreenUtils2.getStoragePath. Each family offers raw byte counts and strings formatted by
 * Formatter.formatFileSize. The two list builders pack both forms into KeyValueBean key/value
 * pairs.
 */
package com.fennevio.lmsaappclient.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.fennevio.lmsaappclient.bean.KeyValueBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceInfo {
    public static synchronized String getMaxCpuFreq() {
        return readCpuFreq("cpuinfo_max_freq");//读取CPU最大频率
    }

    public static String getMinCpuFreq() {
        return readCpuFreq("cpuinfo_min_freq");//读取CPU最小频率
    }

    public static String getCurCpuFreq() {
        return readCpuFreq("scaling_cur_freq");//读取CPU当前频率
    }

    /**
     * Reports the highest value across all cores, not a per-core value. Each core's file under
     * /sys/devices/system/cpu/cpuN/cpufreq is read by running cat, and a reading replaces the
     * result only when it exceeds the largest seen so far. Cores whose file does not exist are
     * skipped.
     */
    private static String readCpuFreq(String targetFileName) {
        String result = null;
        float tempResult = 0;
        int cpuCount = getCpuCount();

        Process process = null; // Process对象，可以执行shell命令等
        BufferedReader br = null; // 读取命令进程管道获取结果
        String line = null;

        for (int i = 0; i < cpuCount; i++) {
            File cpuCore = new File(String.format("/sys/devices/system/cpu/cpu%d/cpufreq", i));
            File targetFile = new File(cpuCore, targetFileName);

            if (targetFile.exists()) { // 文件是否存在
                try {
                    // 通过 cat 读取频率文件
                    process = new ProcessBuilder("/system/bin/cat", targetFile.getPath()).start();
                    br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    line = br.readLine();
                    LogUtil2.logMessage("wiki", "getCpuFreq:"+line+"targetFileName:"+targetFileName);
                    // The continue still runs the finally block, so the reader is closed and the
                    // process destroyed for a core with no output.
                    if (null == line) { // 读到的内容为空则跳过该核心
                        continue;
                    }
                    float current = Float.parseFloat(line.trim());
                    if (!TextUtils.isEmpty(line) && current > tempResult) {
                        DecimalFormat df = new DecimalFormat("0.000");
                        // cpufreq values are in kHz, so dividing by 1,000,000 gives GHz with three
                        // decimals: a reading of 1804800 becomes "1.805 Ghz".
                        result = df.format(current / 1000000) + " Ghz"; // GHz保留3位小数
                        tempResult = current;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O failure discards the result gathered from earlier cores. tempResult
                    // is kept, so only a later core reading above that maximum can set the result
                    // again.
                    result = null;
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }
                Log.e("wiki", "cpu freq:" + line);

            }
        }
        // When no core yields a value, or a failure cleared it, the caller gets "N/A" rather than
        // null or an empty string.
        if (TextUtils.isEmpty(result)){
            result = "N/A";
        }
        return result;
    }


    // 通过读取cpuinfo文件信息返回cpu的信息(if cpuinfo exists, return cpuinfo)
    public static String getCpuInfoValue(String infoType) {

        // Stays "" when no line matches or anything in the read or parse fails, so callers never
        // receive null.
        String info = "";
        String text;
        FileReader cpuinfo_fr = null;
        BufferedReader cpuinfo_br = null;
        try {
            cpuinfo_fr = new FileReader("/proc/cpuinfo");
            // 创建缓冲区
            cpuinfo_br = new BufferedReader(cpuinfo_fr);
            // 逐行读取，直到找到包含 infoType 的行
            while ((text = cpuinfo_br.readLine()) != null) {
                // Substring match on the whole line, key or value, and the first line that
                // contains infoType anywhere is taken.
                if (text.contains(infoType)) {
                    break;
                }
            }
            // If the loop ran out of lines, text is null here and the isEmpty check below skips
            // parsing.
            Log.e("wiki", "text:" + text);
            if (!TextUtils.isEmpty(text)) {
                // Splits once at the first colon followed by whitespace, so "processor\t: 0" gives
                // "0", and a value with colons of its own stays whole because of the limit 2. A
                // line without that separator yields one element, array[1] throws, and the catch
                // leaves info as "".
                String[] array = text.split(":\\s+", 2);
                for (int i = 0; i < array.length; i++) {
                    Log.e("wiki", "array" + i + ":" + array[i]);
                }
                info = array[1];
            }
        } catch (Exception e) {
            Log.e("wiki", infoType + " Exception：" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cpuinfo_fr != null) {
                try {
                    cpuinfo_fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (cpuinfo_br != null) {
                try {
                    cpuinfo_br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    // 获取CPU核数(if CPU exists, return Cpu count, otherwise return 1)
    public static int getCpuCount() {
        // Counts only entries named cpu plus exactly one digit, so at most cpu0 through cpu9,
        // while cpufreq or cpuidle are excluded. If the listing fails or returns null, the
        // resulting exception falls back to 1 core.
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }

            });
            // Return the number of cores (virtual CPU devices)
            // 返回设备中的CPU数量
            Log.d("wiki", "CPU Count: " + files.length);
            return files.length;
        } catch (Exception e) {
            // Print exception
            Log.d("wiki", "CPU Count: Failed.");
            e.printStackTrace();
            // Default to return 1 core
            return 1;
        }
    }
    /**
     * Integer percent of RAM currently available, truncated: availMem 3 GB of totalMem 8 GB gives
     * 300/8 = 37.
     */
    public static int getAvailMemPercent(Context context){
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryInfo(info);

        long total=info.totalMem;
        return (int) (info.availMem*100/total);
    }


    /**
     * Rounds the summed partition size up to a marketed capacity before formatting, so a raw total
     * of about 60 GB is shown as 64 GB.
     */
    public static String getRoundedTotalStorage(Context context)
    {
        long total = getTotalStorageBytes(context);
        long rounded = roundUpToStorageSize(total);
        return Formatter.formatFileSize(context,rounded);
    }

    /**
     * Finds the smallest value of the form i × size, with i a power of two from 1 to 512 and size
     * a power of base, that is at least inputBytes. When i would pass 512 it resets to 1 and size
     * moves up one unit. With base 1000 and 60,000,000,000 bytes, the loop reaches size 1e9 and
     * stops at i = 64, returning 64,000,000,000. Inputs of 1 or less return 1.
     */
    public static long roundUpToStorageSize(long inputBytes) {
        // 获取Android版本
        int sdkVersion = android.os.Build.VERSION.SDK_INT;

        // 根据Android版本选择不同的计算方式
        int base;
        // From API 26 Formatter.formatFileSize uses powers of 1000, so rounding in the same base
        // makes the result print as a whole unit. Earlier versions use 1024.
        if(sdkVersion >= Build.VERSION_CODES.O) { // Android 8.0 (API Level 26) 及以上
            base = 1000;
        } else { // Android 8.0 (API Level 26) 以下
            base = 1024;
        }

        long i = 1;
        long size = 1;

        while (i * size < inputBytes) {
            i <<= 1;

            if (i > 512) {
                size *= base;
                i = 1;
            }
        }

        return i * size;
    }

    public static long getTotalStorageBytes(Context context)
    {
        // The total is the data partition plus the system partition, not a single volume; the free
        // and used methods below use the same two directories.
        long rom = Environment.getDataDirectory().getTotalSpace();
        long ram = Environment.getRootDirectory().getTotalSpace();
        return rom+ram;
    }

    public static String getFreeStorageText(Context context)
    {
        Long rom = Environment.getDataDirectory().getFreeSpace();
        Long ram = Environment.getRootDirectory().getFreeSpace();
        Long free = rom+ram;
        return Formatter.formatFileSize(context,free);
    }
    public static long getFreeStorageBytes(Context context)
    {
        Long rom = Environment.getDataDirectory().getFreeSpace();
        Long ram = Environment.getRootDirectory().getFreeSpace();
        Long free = rom+ram;
        return free;
    }
    public static String getUsedStorageText(Context context)
    {
        Long total = getTotalStorageBytes(context);
        Long free = getFreeStorageBytes(context);
        // Used is derived as total minus free over the same two directories, so it includes
        // anything not reported as free.
        Long used = total-free;
        return Formatter.formatFileSize(context,used);
    }
    public static long getUsedStorageBytes(Context context)
    {
        Long total = getTotalStorageBytes(context);
        Long free = getFreeStorageBytes(context);
        Long used = total-free;
        return used;
    }

    /**
     * Integer percent, truncated: 20 GB free of 64 GB total gives 2000/64 = 31.
     */
    public static long getFreeStoragePercent(Context context)
    {
        Long total = getTotalStorageBytes(context);
        Long free = getFreeStorageBytes(context);
        long percent = free * 100 / total;
        return percent;
    }

    /***
     * 获取data分区空间的总大小
     */
    public static String getDataTotalText(Context context) {
        // An empty path yields the text "0" instead of a formatted size.
        String path = ScreenUtils2.getStoragePath(context, true);
        // 内存大小判断
        if (TextUtils.isEmpty(path)) {
            return "0";
        }
        // StatFs measures the single volume holding this path. Block count times block size gives
        // its total bytes, e.g. 1,000,000 blocks of 4096 bytes = 4,096,000,000.
        StatFs statFs = new StatFs(path);
        long count = statFs.getBlockCount();
        long size = statFs.getBlockSize();
        long available = statFs.getAvailableBlocks();

        String totalSize = Formatter.formatFileSize(context, count * size);
        String freeSize = Formatter.formatFileSize(context, size * available);
        return totalSize;
    }
    public static long getDataTotalBytes(Context context) {
        // Returns 0 for an empty path so the caller still gets a number.
        String path = ScreenUtils2.getStoragePath(context, true);
        // 内存大小判断
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        StatFs statFs = new StatFs(path);
        long count = statFs.getBlockCount();
        long size = statFs.getBlockSize();
        long totalSize = count * size;
        return totalSize;
    }
    /**
     * 获取data分区的空余空间大小
     */
    public static String getDataFreeText(Context context) {
        String path = ScreenUtils2.getStoragePath(context, true);
        // 内存大小判断
        if (TextUtils.isEmpty(path)) {
            return "0";
        }
        StatFs statFs = new StatFs(path);
        long count = statFs.getBlockCount();
        long size = statFs.getBlockSize();
        long available = statFs.getAvailableBlocks();

        String totalSize = Formatter.formatFileSize(context, count * size);
        String freeSize = Formatter.formatFileSize(context, size * available);
        return freeSize;
    }
    public static long getDataFreeBytes(Context context) {
        String path = ScreenUtils2.getStoragePath(context, true);
        // 内存大小判断
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        StatFs statFs = new StatFs(path);
        long size = statFs.getBlockSize();
        long available = statFs.getAvailableBlocks();
        // Uses available blocks, the ones usable by apps, which excludes reserved blocks and can
        // be fewer than the raw free blocks.
        long freeSize = size * available;
        return freeSize;
    }
    /**
     * 获取data内已使用的空间总大小
     */
    public static String getDataUsedText(Context context) {
        String path = ScreenUtils2.getStoragePath(context, true);
        // 内存大小判断
        if (TextUtils.isEmpty(path)) {
            return "0";
        }
        StatFs statFs = new StatFs(path);
        long count = statFs.getBlockCount();
        long size = statFs.getBlockSize();
        long available = statFs.getAvailableBlocks();

        String totalSize = Formatter.formatFileSize(context, count * size);
        // Used is every block that is not available, so reserved blocks count as used and used
        // plus free equals the total.
        String usedSize = Formatter.formatFileSize(context, (count - available) * size);
        return usedSize;
    }
    public static long getDataUsedBytes(Context context) {
        String path = ScreenUtils2.getStoragePath(context, true);
        // 内存大小判断
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        StatFs statFs = new StatFs(path);
        long count = statFs.getBlockCount();
        long size = statFs.getBlockSize();
        long available = statFs.getAvailableBlocks();
        // Same derivation as getDataUsedText, kept in bytes: (count - available) × block size.
        long usedSize = (count - available) * size;
        return usedSize;
    }


    /**
     * get the total and available memory as formatted texts: [total, available]
     * */
    public static String[] getMemoryTexts(Context context) {
        String totalMemory;

        // Result order is fixed: index 0 is total RAM and index 1 is currently available RAM, and
        // getTotalMemText and getAvailMemText rely on it. Each call queries ActivityManager
        // afresh.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        long totalMem = info.totalMem;
        long availableMem = info.availMem;
        totalMemory = Formatter.formatFileSize(context, totalMem);
        String availableMemory = Formatter.formatFileSize(context, availableMem);
        String[] mems = {totalMemory, availableMemory};
        return mems;
    }
    /**
     * get available memory
     */
    public static String getAvailMemText(Context context) {
        return getMemoryTexts(context)[1];
    }
    /**
     * get total memory
     */
    public static String getTotalMemText(Context context) {
        return getMemoryTexts(context)[0];
    }
    public static String getAppVersionName(Context context) throws Exception {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 asks for no extra package data. If the package is not found,
            // PackageManager.NameNotFoundException reaches the caller through the throws clause.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
    }
    public static List<KeyValueBean> getStorageInfoList(Context context)
    {
        // The keys path, total, used and free hold raw byte counts as decimal strings, while the
        // WithUnit keys hold formatted text. The path comes from getStoragePath(context, false),
        // but the sizes come from the data and system directories. totalWithUnit is rounded up to
        // a marketed size while usedWithUnit and freeWithUnit are not, so the shown parts need not
        // add up.
        List<KeyValueBean> list = new ArrayList<>();
        KeyValueBean bean = null;

        bean = new KeyValueBean();
        bean.setKey("path");
        bean.setValue(ScreenUtils2.getStoragePath(context, false));
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("total");
        bean.setValue(getTotalStorageBytes(context)+"");
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("used");
        bean.setValue(getUsedStorageBytes(context)+"");
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("free");
        bean.setValue(getFreeStorageBytes(context)+"");
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("totalWithUnit");
        bean.setValue(getRoundedTotalStorage(context));
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("usedWithUnit");
        bean.setValue(getUsedStorageText(context));
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("freeWithUnit");
        bean.setValue(getFreeStorageText(context));
        list.add(bean);
        return list;
    }
    public static List<KeyValueBean> getDataInfoList(Context context)
    {
        // Uses the same keys as getStorageInfoList, but every value comes from StatFs on the
        // getStoragePath(context, true) path, and totalWithUnit is not rounded.
        List<KeyValueBean> list = new ArrayList<>();
        KeyValueBean bean = null;

        bean = new KeyValueBean();
        bean.setKey("path");
        bean.setValue(ScreenUtils2.getStoragePath(context, true));
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("total");
        bean.setValue(getDataTotalBytes(context)+"");
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("used");
        bean.setValue(getDataUsedBytes(context)+"");
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("free");
        bean.setValue(getDataFreeBytes(context)+"");
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("totalWithUnit");
        bean.setValue(getDataTotalText(context));
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("usedWithUnit");
        bean.setValue(getDataUsedText(context));
        list.add(bean);

        bean = new KeyValueBean();
        bean.setKey("freeWithUnit");
        bean.setValue(getDataFreeText(context));
        list.add(bean);
        return list;
    }
    }
