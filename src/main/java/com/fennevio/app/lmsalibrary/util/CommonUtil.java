/*
 * Static helpers: a click throttle backed by one shared timestamp, an array maximum used by
 * CameraUtil for picture sizes, and conversions between int or long values and byte arrays.
 */
package com.fennevio.app.lmsalibrary.util;

/**
 * 通用类
 */
public class CommonUtil {

    /**
     * Static, so every caller in the process shares one 800 ms window.
     */
    private static long lastClickTime;

    /**
     * 防止重复点击的判断（间隔时间为0.8秒）
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected click does not move the timestamp. Clicks at 1000 and 1500 ms give true for
        // the second, and 1900 gives false (900 ms) and becomes the new reference.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 从int类型数组中获取最大值
     */
    public static int getMaxNumber(int[] array) {
        // Reads array[0] first, so an empty array throws instead of returning a value.
        int maxNumber = array[0];
        for (int i = 0; i < array.length; i++) {
            if (maxNumber < array[i]) {
                maxNumber = array[i];
            }
        }
        return maxNumber;
    }

    /**
     * 将byte数组bRefArr转为一个整数
     */
    public static int bytesToInt(byte[] bRefArr, int newVal) {
        int iBuf = 0;
        // Little-endian, starting at offset newVal, so four bytes must exist from there. For
        // example {0x01,0x02,0x00,0x00} gives 513.
        iBuf |= bRefArr[newVal] & 0xFF;
        iBuf |= (bRefArr[newVal + 1] & 0xFF) << 8;
        iBuf |= (bRefArr[newVal + 2] & 0xFF) << 16;
        iBuf |= (bRefArr[newVal + 3] & 0xFF) << 24;
        return iBuf;
    }

    /**
     * 将整数n转成长度为4的byte数组
     */
    public static byte[] intToBytes(int n) {
        byte[] bz = new byte[4];
        // Little-endian, the inverse of bytesToInt.
        bz[3] = (byte) ((n >> 24) & 0xFF);
        bz[2] = (byte) ((n >> 16) & 0xFF);
        bz[1] = (byte) ((n >> 8) & 0xFF);
        bz[0] = (byte) (n & 0xFF);
        return bz;
    }

    /**
     * 将long n转换成数组
     */
    public static byte[] longToBytes(long n) {
        byte[] bt = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Big-endian, unlike the int pair: i=0 shifts by 56, so bt[0] holds the most
            // significant byte.
            bt[i] = (byte) ((n >> (64 - (i + 1) * 8)) & 0xFF);
        }
        return bt;
    }

    /**
     * 将8位长度的byte数组bRefArr转为一个Long
     */
    public static long bytesToLong(byte[] bRefArr, int newVal) {
        int iBuf = 8;
        long iLongResult = 0;
        for (int i = 0; i < iBuf; i++) {
            // Each step shifts earlier bytes up, so the first byte ends most significant, matching
            // longToBytes.
            iLongResult <<= 8;
            iLongResult |= bRefArr[newVal + i] & 0xFF;
        }
        return iLongResult;
    }

}
