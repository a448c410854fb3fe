/*
 * Collects device facts for the library: identifiers such as model, serial number and IMEIs, CPU
 * load and frequency, and RAM and internal storage figures. Identifiers come from the hidden
 * android.os.SystemProperties class reached by reflection, or from TelephonyManager once
 * READ_PHONE_STATE has been granted. The IMEI helpers call one another and fall back across slots.
 * The nested Cpu class runs the shell tools top and cat and reads /sys and /proc/cpuinfo. Storage
 * combines ActivityManager memory info, /proc/meminfo and a StatFs of the data directory. All
 * members are static and keep no state, so every call reads its source afresh.
 */
package com.fennevio.app.lmsalibrary.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SystemPropertyUtil {

    /**
     * Reflection failures from get, such as a missing SystemProperties class or method, propagate
     * to the caller as Exception.
     */
    public static String getModelName() throws Exception {
        return get("ro.product.model");
    }

    /**
     * Returns the first serial it can find, or null when none is set or, on API 26 and later, when
     * READ_PHONE_STATE is not granted.
     */
    public static String getSN(Context context) throws Exception {
        if (Build.VERSION.SDK_INT < 26) {
            // The keys are tried in the order written, because the LinkedHashMap from get keeps
            // insertion order; the first non-empty value wins, so any property listed earlier
            // takes precedence over ro.serialno.
            Map<String, String> res = get("sys.customsn.showcode",
                    "ro.lenovosn2",
                    "persist.radio.factory_phone_sn",
                    "gsm.lenovosn2",
                    "persist.sys.snvalue",
                    "ro.serialno");
            for (Map.Entry<String, String> entry : res.entrySet()) {
                String val = entry.getValue();
                if (!TextUtils.isEmpty(val)) {
                    return val;
                }
            }
        } else {
            int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (result != PackageManager.PERMISSION_GRANTED)
                return null;
            // From API 26 the serial comes from Build.getSerial, which needs the permission
            // checked just above.
            return Build.getSerial();
        }
        return null;
    }

    /**
     * Returns the device ID of the default slot, or null without READ_PHONE_STATE; API 26 and
     * later use getImei, older releases getDeviceId.
     */
    public static String getIMEI1(Context context)
            throws Exception {
        String deviceId = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei();
            } else {
                deviceId = tm.getDeviceId();
            }
        }
        return deviceId;
    }

    /**
     * Slot-specific variant: API 26 and later call getImei(slot), API 23 to 25 call
     * getDeviceId(slot), and below API 23 the result stays null because neither slot overload is
     * called.
     */
    public static String getIMEI(Context context, int slot)
            throws Exception {
        String deviceId = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei(slot);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                deviceId = tm.getDeviceId(slot);
            }
        }
        return deviceId;
    }

    /**
     * Looks for a second IMEI in stages: slot 1 first; if that is empty, the reflective
     * getDeviceIdGemini call for slot 1, whose failures are swallowed; then, if IMEI1 is known,
     * slots 0 to 4 are scanned for a value that differs from it.
     */
    public static String getIMEI2(Context context)
            throws Exception {
        String deviceId = getIMEI(context, 1);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = null;
            try {
                deviceId = getDeviceIdBySlot(context, "getDeviceIdGemini", 1);
            } catch (Exception e) {
            }

            // The scan returns the first non-empty slot whose value differs from IMEI1 ignoring
            // case, e.g. slot 0 equal to IMEI1 is skipped and slot 1 is taken; if none qualifies,
            // the getDeviceIdGemini result, possibly null, is returned.
            String imei1 = getIMEI1(context);
            if (!TextUtils.isEmpty(imei1)) {
                int maximumTrys = 5;
                for (int slot = 0; slot < maximumTrys; ++slot) {
                    String imei = getIMEI(context, slot);
                    if (!TextUtils.isEmpty(imei) && !imei1.equalsIgnoreCase(imei)) {
                        deviceId = imei;
                        return deviceId;
                    }
                }
            }
        }
        return deviceId;
    }


    /**
     * Reads one system property through the hidden SystemProperties.get(String) via reflection; a
     * null result is passed on as null, otherwise its string form is returned.
     */
    public static String get(String key) throws Exception {
        Class<?> spClz;
        spClz = Class.forName("android.os.SystemProperties");
        Method method = spClz.getDeclaredMethod("get", String.class);
        // get is static, so Method.invoke ignores the Class object passed as receiver.
        Object oj = method.invoke(spClz, key);
        return oj == null ? null : oj.toString();
    }

    /**
     * Batch form that resolves the reflective method once and maps each key to its value; the map
     * keeps the order of keys, and a key given twice yields a single entry at its first position.
     */
    public static Map<String, String> get(String... keys) throws Exception {
        Class<?> spClz = Class.forName("android.os.SystemProperties");
        Method method = spClz.getDeclaredMethod("get", String.class);
        Map<String, String> res = new LinkedHashMap<>();
        for (String key : keys) {
            Object oj = method.invoke(spClz, key);
            res.put(key, oj == null ? null : oj.toString());
        }
        return res;
    }


    /**
     * Reads CPU load from the output of top, core frequencies from the cpufreq files under
     * /sys/devices/system/cpu, and single fields of /proc/cpuinfo.
     */
    public static class Cpu {

        /**
         * CPU & Process
         * 获取手机CPU使用率
         */
        public static int getProcessCpuRate() throws IOException {
            // Above API 25 (N_MR1), parsing is handed to getCPURate8_0, which looks for a line
            // containing "%cpu" instead of the User/System line parsed below.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                return getCPURate8_0();
            } else {
                Process process = Runtime.getRuntime().exec("top -n 1");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                try {
                    String line = "";
                    int cpuIndex = 0;
                    while ((line = bufferedReader.readLine()) != null) {
                        if (line.trim().length() < 1) {
                            continue;
                        }
                        // Only the first non-blank line is parsed; e.g. "User 5%, System 3%, IOW
                        // 0%, IRQ 0%" splits on % into "User 5" and ", System 3", giving 5 + 3 =
                        // 8. A first line in another shape throws a runtime exception out of the
                        // method after the finally block has run.
                        String[] param = line.split("%");
                        String[] user = param[0].split("User");
                        String[] system = param[1].split("System");
                        int user_usage = Integer.parseInt(user[1].trim());
                        int system_usage = Integer.parseInt(system[1].trim());
                        int totalCpuUseTime = user_usage + system_usage;
                        cpuIndex = totalCpuUseTime;
                        break;
                    }
                    // Returns 0 when top printed nothing or only blank lines.
                    return cpuIndex;
                } finally {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    process.destroy();
                }
            }
        }

        /**
         * Finds the first line of top output containing "%cpu" and returns the busy share as a
         * whole percentage, or 0 if no such line appears.
         */
        public static int getCPURate8_0() throws IOException {
            Process process = Runtime.getRuntime().exec("top -n 1");
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = "";
                int cpuIndex = 0;
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.trim().contains("%cpu")) {
                        // Example: "800%cpu 12%user 0%nice 30%sys 758%idle" splits on % into
                        // "800", "cpu 12", "user 0", "nice 30", and so on; total is 800, the
                        // values read from pieces 1 and 3 are 12 and 30, and (12 + 30) * 100 / 800
                        // = 5 with integer division.
                        String[] param = line.split("%");
                        Integer total = Integer.parseInt(param[0]);
                        Integer user = Integer.parseInt(param[1].replaceAll("cpu", "").trim());
                        Integer nice = Integer.parseInt(param[3].replaceAll("nice", "").trim());
                        Integer cpu = (user + nice) * 100 / total;
                        return cpu;
                    }
                }
                return cpuIndex;
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Destroying the process in finally ends the top child even when parsing throws.
                process.destroy();
            }
        }

        /**
         * CPU & Process
         * 获取CPU最大频率（单位GHz）
         */
       public static synchronized String getMaxCpuFreq() {
            return getCpuFreq(MAX_CPU_FREQ);
        }

        /**
         * CPU & Process
         * 获取CPU最小频率（单位GHz）
         */
        public static String getMinCpuFreq() {
            return getCpuFreq(MIN_CPU_FREQ);
        }

        /**
         * CPU & Process
         * 获得当前CPU频率
         *
         * @return CPU频率
         */
        public static String getCurCpuFreq() {
            return getCpuFreq(CUR_CPU_FREQ);
        }

        /**
         * Walks cores 0 to getNumCores() - 1 and uses cat in a child process to read the named
         * cpufreq file. The first core whose file exists and yields a non-empty line gives the
         * value, formatted in GHz; when no core gives a value, the result is "N/A".
         */
        private static String getCpuFreq(String freqName) {
            final int NUM = getNumCores();
            BufferedReader br = null;
            String freq = null;
            String cpuFreq = null;
            for (int i = 0; i < NUM; i++) {
                File curFreq = new File(String.format("/sys/devices/system/cpu/cpu%d/cpufreq", i), freqName);
                if (curFreq.exists()) {
                    Process process = null;
                    try {
                        process = new ProcessBuilder("/system/bin/cat", curFreq.getPath()).start();
                        br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        freq = br.readLine();
                        if (!TextUtils.isEmpty(freq)) {
                            DecimalFormat decimalFormat = new DecimalFormat("0.000");
                            float resultValue = Float.parseFloat(freq.trim());
                            // The file value is divided by 1,000,000 and printed with three
                            // decimals, e.g. 1800000 becomes "1.800 Ghz", which fits the kHz unit
                            // used by Linux cpufreq files.
                            cpuFreq = decimalFormat.format(resultValue / 1000000) + " " + "Ghz";
                            // the first readable core gives the result
                            break;
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        if (br != null) {
                            try {
                                br.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (process != null) {
                            process.destroy();
                        }
                    }
                    // Logged once per core whose file exists, including cores whose read failed,
                    // in which case the last value read (possibly null) is shown.
                    LogUtil.e("wiki", "cpu freq:" + freq);
                }
            }
            if (TextUtils.isEmpty(cpuFreq)) {
                cpuFreq = "N/A";
            }
            return cpuFreq;
        }

        /**
         * CPU & Process
         * 获取CPU核数
         */
        public static int getNumCores() {
            // Counts entries under /sys/devices/system/cpu whose name is cpu followed by exactly
            // one digit, so only cpu0 to cpu9 are counted. If the directory cannot be listed,
            // listFiles returns null, files.length throws, and the catch reports 1 core.
            try {
                // Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");

                // Filter to only list the devices we care about
                File[] files = dir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {

                        // Check if filename is "cpu", followed by a single digit number
                        if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                            return true;
                        }
                        return false;
                    }

                });
                return files.length;
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        }

        /**
         * File names looked up inside each core's cpufreq directory by getCpuFreq.
         */
        private static final String MAX_CPU_FREQ = "cpuinfo_max_freq";

        private static final String MIN_CPU_FREQ = "cpuinfo_min_freq";

        private static final String CUR_CPU_FREQ = "scaling_cur_freq";

        /**
         * CPU & Process
         * 获取/proc/cpuinfo中指定字段的值
         */
        public static String getCpuInfo(String key) throws IOException {
            String str = "";
            BufferedReader localBufferedReader = null;
            FileReader localFileReader = null;
            try {
                localFileReader = new FileReader("/proc/cpuinfo");
                localBufferedReader = new BufferedReader(localFileReader);
                // Stops at the first line that contains key anywhere in it, not only as the field
                // name at the start.
                while ((str = localBufferedReader.readLine()) != null) {
                    if (str.contains(key)) {
                        break;
                    }
                }
                // If no line matched, the loop has left str null, and that case also returns an
                // empty string.
                if (TextUtils.isEmpty(str)) {
                    return "";
                }
                // The line is split once on a colon plus whitespace, e.g. "Features\t: half thumb"
                // gives "half thumb"; a line without a colon followed by whitespace returns an
                // empty string.
                String[] result = str.split(":\\s+", 2);
                if (result.length != 2) {
                    return "";
                }
                return result[1];
            } finally {
                if (localFileReader != null)
                    try {
                        localFileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (localBufferedReader != null)
                    try {
                        localBufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }

    }


    /**
     * Reports RAM from ActivityManager and /proc/meminfo, and internal storage of the data
     * directory through StatFs.
     */
    public static class Storage {
        /**
         * Whole number of GB taken from the first line of /proc/meminfo; reads "0 GB" when that
         * file could not be read.
         */
        public static String getTotalMemory(Context context) {
            return getMemory(context)[0] + " GB";
        }

        /**
         * Available RAM as reported by ActivityManager, with two decimals.
         */
        public static String getAvailMemory(Context context) {
            return getMemory(context)[1] + " GB";
        }

        /**
         * Returns available RAM as a whole percentage of total RAM, computed the same way as in
         * getMemory; the formatted strings built here only feed the log line.
         */
        public static int getAvailMemoryRate(Context context) {
            DecimalFormat decimalFormat = new DecimalFormat("0");
            DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
            String[] mem = new String[2];
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            double availableSize = info.availMem / 1024.0 / 1024.0 / 1024.0;
            double totalSize = 0;

            try {
                FileReader fr = new FileReader("/proc/meminfo");
                BufferedReader br = new BufferedReader(fr, 8192);
                // The first line is expected to be the MemTotal line in kB, e.g. "MemTotal:
                // 3891234 kB"; token 1 times 1024 gives bytes, and dividing by 1024 three times
                // gives about 3.71 GiB.
                String line = br.readLine();
                String[] arrayOfString = line.split("\\s+");
                String result = arrayOfString[1];
                double totalSizeFache = Double.valueOf(result);
                totalSize = totalSizeFache * 1024.0 / 1024.0 / 1024.0 / 1024.0;
                br.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            mem[0] = decimalFormat.format(totalSize);
            mem[1] = decimalFormat1.format(availableSize);
            LogUtil.e("getTotalMemory", "total " + mem[0] + "  avail " + mem[1]);
            // The percentage is truncated, e.g. 1.50 GiB available of 3.71 GiB total gives (int)
            // 40.4 = 40.
            return (int) (availableSize * 100 / totalSize);
        }

        /**
         * Returns {total, available}: total rounded to a whole number (3.71 prints as "4") and
         * available with two decimals (1610612736 bytes prints as "1.50"); a failed read of
         * /proc/meminfo leaves total at "0".
         */
        public static String[] getMemory(Context context) {
            DecimalFormat decimalFormat = new DecimalFormat("0");
            DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
            String[] mem = new String[2];
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            double availableSize = info.availMem / 1024.0 / 1024.0 / 1024.0;
            double totalSize = 0;

            try {
                FileReader fr = new FileReader("/proc/meminfo");
                BufferedReader br = new BufferedReader(fr, 8192);
                String line = br.readLine();
                String[] arrayOfString = line.split("\\s+");
                String result = arrayOfString[1];
                double totalSizeFache = Double.valueOf(result);
                totalSize = totalSizeFache * 1024.0 / 1024.0 / 1024.0 / 1024.0;
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mem[0] = decimalFormat.format(totalSize);
            mem[1] = decimalFormat1.format(availableSize);
            LogUtil.e("getTotalMemory", "total " + mem[0] + "  avail " + mem[1]);
            return mem;
        }

        /**
         * Returns only the total size of the data partition, formatted by Formatter.formatFileSize
         * for the given context.
         */
        public static String getRomSpace(Context context) {
            File root = Environment.getDataDirectory();
            StatFs stat = new StatFs(root.getPath());
            long totalBlockSize = stat.getBlockCount();
            long avaliableBlockSize = stat.getAvailableBlocks();
            long blockSize = stat.getBlockSize();
            // Block counts are widened to long before they are multiplied by the block size, so
            // the byte totals do not overflow int.
            String totalSize = Formatter.formatFileSize(context, totalBlockSize * blockSize);
            String availableSize = Formatter.formatFileSize(context, avaliableBlockSize * blockSize);
            return totalSize;
        }

        /**
         * Available blocks as a truncated whole percentage of all blocks, e.g. 2500 of 10000 gives
         * 25.
         */
        public static long getRomSpaceAvailableRate(Context context) {
            File root = Environment.getDataDirectory();
            StatFs stat = new StatFs(root.getPath());
            long totalBlockSize = stat.getBlockCount();
            long avaliableBlockSize = stat.getAvailableBlocks();
            long blockSize = stat.getBlockSize();
            return avaliableBlockSize * 100 / totalBlockSize;
        }

    }

    /**
     * Calls a public method of the runtime TelephonyManager class that has the given name and
     * takes one int, passing slotId. A missing method throws NoSuchMethodException, and a null
     * result is returned as null.
     */
    private static String getDeviceIdBySlot(Context context,
                                            String predictedMethodName, int slotId) throws Exception {

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> telephonyClass = Class.forName(telephony.getClass().getName());

        Class<?>[] parameter = new Class[1];
        parameter[0] = int.class;
        Method getSimID = telephonyClass.getMethod(predictedMethodName, parameter);

        Object[] obParameter = new Object[1];
        obParameter[0] = slotId;
        Object ob_phone = getSimID.invoke(telephony, obParameter);

        if (ob_phone != null) {
            return ob_phone.toString();

        } else {
            return null;
        }
    }
}
