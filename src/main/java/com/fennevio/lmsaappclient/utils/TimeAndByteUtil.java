/*
 * Formats times in the device's default time zone and locale, creating a fresh SimpleDateFormat on
 * each call. It also packs and unpacks 32-bit ints as four little-endian bytes and formats a count
 * of seconds as HH:mm:ss.
 */
package com.fennevio.lmsaappclient.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAndByteUtil {

    public static String getCurrentTime(){
        Date nowdate =new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return dateFormat.format(nowdate);
    }
   public static String getIsoTimestamp(){
       Date date = new Date();
       // Z renders the zone offset without a colon, so the result ends like "T14:05:09+0800".
       String nowTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date);
      return nowTime;
   }

    public static String getFileModifiedTime(File file){
         SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d = new Date(file.lastModified());
        String mtime = f.format(d);
        return mtime;
    }
    public static String formatTimestamp(Long timeStamp){
         SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d = new Date(timeStamp);
        String mtime = f.format(d);
        return mtime;
    }
   /**
    * convert byte[4] to int
    * */
    public static int bytesToInt(byte[] bytes) {
        int addr = bytes[0] & 0xFF;
        addr |= ((bytes[1] << 8) & 0xFF00);
        addr |= ((bytes[2] << 16) & 0xFF0000);
        addr |= ((bytes[3] << 24) & 0xFF000000);
        return addr;
    }
    /**
     * The inverse of bytesToInt: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] intToBytes(int res) {
        byte[] targets = new byte[4];
        targets[3] = (byte) (res >> 24 & 0xFF);
        targets[2] = (byte) (res >> 16 & 0xFF);
        targets[1] = (byte) (res >> 8 & 0xFF);
        targets[0] = (byte) (res & 0xFF);
        return targets;
    }
    /**
     * The same little-endian read starting at offset i, so bytes i through i+3 must exist.
     */
    public static int bytesToIntAt(byte[] bytes,int i) {
        int addr = bytes[i] & 0xFF;
        addr |= ((bytes[i+1] << 8) & 0xFF00);
        addr |= ((bytes[i+2] << 16) & 0xFF0000);
        addr |= ((bytes[i+3] << 24) & 0xFF000000);
        return addr;
    }

    /** @param time duration in seconds, formatted as HH:mm:ss */
    public static String formatDuration(int time){
        if( time <= 0 ){
            return "00:00:00";
        }
        StringBuffer recording_time_inString = new StringBuffer();
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Example: 3725 s gives hour 1, remainder 125, minute 2, second 5, and so "01:02:05".
        // Hours are not capped, so 360000 s prints "100:00:00".
        hour = time/3600;
        if( hour>0 ) {
            time = time - hour*3600;
        }
        minute = time / 60;
        if( minute>0 ) {
            time = time - minute*60;
        }
        second = time;
        if( hour >= 10 ){
            recording_time_inString.append(hour);
        }else{
            recording_time_inString.append("0" + hour);
        }
        recording_time_inString.append(":");
        if( minute >= 10 ){
            recording_time_inString.append(minute+"");
        }else{
            recording_time_inString.append("0"+minute);
        }
        recording_time_inString.append(":");
        if( second >= 10 ){
            recording_time_inString.append(second+"");
        }else{
            recording_time_inString.append("0"+second);
        }
        return recording_time_inString.toString();
    }

  }
