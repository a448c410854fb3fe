/*
 * Formats the current time, a given epoch value or a file's modification time with
 * SimpleDateFormat in the default time zone. Also converts ints to and from four little-endian
 * bytes, and renders second counts as hh:mm:ss. Each method is static and builds its own
 * formatter, so calls share no state.
 */
package com.fennevio.app.lmsalibrary.util;

import android.text.format.Time;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
   public  static String getCurrentTime()
    {
        //获取当前时间
        Date d = new Date();
        //决定时间显示的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        //格式化时间
        return sdf.format(d);
    }

    /**
     * The Z pattern prints the zone as a numeric offset such as +0800, with no colon.
     */
    public  static String getCurrentTimeIso9601()
    {
        //获取当前时间
        Date d = new Date();
        //决定时间显示的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        //格式化时间
        return sdf.format(d);
    }
    public  static String getHwCurrentTime()
    {
        //获取当前时间
        Date d = new Date();
        //决定时间显示的格式
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        //格式化时间
        return sdf.format(d);
    }

    /**
     * File.lastModified returns 0 for a missing file, so the epoch is formatted in that case.
     */
    public static String getFileModifyTime(File file) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d = new Date(file.lastModified());
        return sdf.format(d);
    }

    public static String getFileModifyDay(File file) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date d = new Date(file.lastModified());
        return sdf.format(d);
    }

    /**
     * A null argument throws NullPointerException when it is unboxed for Date.
     */
    public static String transferLongToString(Long longValue)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d = new Date(longValue);
        return sdf.format(d);

    }

    /**
     * Reads the first four bytes as a little-endian int, e.g. {0x01, 0x02, 0x00, 0x00} gives
     * 0x0201 = 513; the array needs at least four elements.
     */
    public static int byteArrayToInt(byte[] b) {
        return b[0] & 0xFF |
                (b[1] & 0xFF) << 8 |
                (b[2] & 0xFF) << 16 |
                (b[3] & 0xFF) << 24;
    }

    public static byte[] subBytes(final byte[] src, final int begin, final int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * Inverse of bytesToInt and byteArrayToInt: 513 becomes {0x01, 0x02, 0x00, 0x00}, lowest byte
     * first.
     */
    public static byte[] intToBytes(int res) {
        // 一个int是四个字节
        byte[] targets = new byte[4];

        targets[3] = (byte) (res >> 24 & 0xFF);
        targets[2] = (byte) (res >> 16 & 0xFF);
        targets[1] = (byte) (res >> 8 & 0xFF);
        targets[0] = (byte) (res & 0xFF);
        return targets;
    }

    /**
     * byte数组中取int数值，本方法适用于(低位在前，高位在后)的顺序，和intToBytes()配套使用
     *
     * @param src
     *            byte数组
     * @param offset
     *            从数组的第offset位开始
     * @return int数值
     */
    public static int bytesToInt(byte[] src, int offset) {
        int value;
        value = (src[offset] & 0xFF) | ((src[offset + 1] & 0xFF) << 8)
                | ((src[offset + 2] & 0xFF) << 16)
                | ((src[offset + 3] & 0xFF) << 24);
        return value;
    }

    public static byte[] stringToBytes(String data) {
        try {
            return data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fields are joined by underscores without zero padding; Time.month counts from 0, and minutes
     * are left out.
     */
    public static String getRecordTime() {
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        int hour = t.hour; // 0-23
        int second = t.second;

        return year + "_" + month + "_" + date + "_" + hour + "_" + second;
    }

    /**
     * Example: 3725 gives h = 1 with 125 seconds left, then m = 2 and s = 5, so "01:02:05". From
     * 11 hours up only the hour count is returned, e.g. 40000 gives "11"; zero and negative input
     * give "00:00:00".
     */
    public static String getTimeStrBySecond(int sec) {
        if (sec <= 0) {
            return "00:00:00";
        } else {
            StringBuilder sb = new StringBuilder();
            int h;
            int m;
            int s;
            h = sec / 3600;
            if (h > 0) {
                sec -= h * 3600;
            }
            m = sec / 60;
            if (m > 0) {
                sec -= m * 60;
            }
            s = sec;
            String textStr = "";
            if (h > 10) {
                textStr = h + "";
            } else {
                textStr = (h >= 10 ? (h + "") : "0" + h) + ":" + (m >= 10 ? (m + "") : "0" + m) + ":"
                        + (s >= 10 ? (s + "") : "0" + s);
            }
            return textStr;
        }
    }

    private static final int MINUTE_SECOND = 60;

    private static final int HOUR_SECOND = 3600;


}
