/*
 * Sends and receives length-prefixed messages over byte streams, and adds helpers to close a
 * stream and read the Wi‑Fi address. Writers send raw bytes under the class lock and flush at
 * once. Readers first collect a four-byte header, turn it into a length with
 * TimeAndByteUtil.bytesToInt, then pass that length to readPayload to fetch the body. Failures are
 * printed and swallowed: reads report them as null or "ERROR", and writes do not report them at
 * all.
 */
package com.fennevio.lmsaappclient.command;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageStreamWriter {
  /**
   * Static synchronized, so this method and writeBytes share the class lock and two threads cannot
   * interleave their bytes on one stream. The string is encoded with the platform default charset.
   */
  public static synchronized void writeCommand(OutputStream outputSteam, String command) {
    try {
      Log.e("wiki", "writeCommand:" + command + "outputSteam:" + outputSteam.hashCode());
      outputSteam.write(command.getBytes());
      outputSteam.flush();
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("写命令出错:" + e.getMessage());
    }
  }

  public static synchronized void writeBytes(OutputStream outputSteam, byte[] bytes) {
    try {
      outputSteam.write(bytes);
      outputSteam.flush();
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("写命令出错:" + e.getMessage());
    }
  }

  // Messages are framed as a 4-byte length header followed by that many payload bytes.
  public static String readCommand(InputStream inputStream) {
    int retLen=0,len=4;
    String str;
    try {
      byte[] buf=new byte[4];
      byte[] retBuf=new byte[4];
      // The header may arrive in pieces, and each read fills the next slot of retBuf at offset
      // 4-len. For example, a 3-byte read lands at 0..2 and leaves len at 1, so the next buffer is
      // one byte long and lands at 3.
      do{
        if(len<4) buf=new byte[len];

        retLen = inputStream.read(buf);
        if(retLen>0)
          System.arraycopy(buf,0,retBuf,4-len,retLen);
        if(retLen==-1)break;
        len-=retLen;

      }while(len>0);
      // End of stream before a full header gives null. A negative length or any other exception
      // from readPayload gives "ERROR".
      if(retLen==-1)return null;
      str=new String(retBuf);
      len=TimeAndByteUtil.bytesToInt(retBuf);
      retBuf=readPayload(inputStream,len);
      str=new String(retBuf);
      Log.e("wiki", "readCommand content"+str);
      return str;
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("read command throw exception:"+e.getMessage());
      str = "ERROR";
    }
    return str;
  }

  /**
   * Uses the same framing as readCommand but returns the raw payload. It returns null both at end
   * of stream and on any exception.
   */
  public static byte[] readCommandBytes(InputStream inputStream) {

    int retLen=0,len=4;
    byte[] buffer = null ;
    try {
      byte[] buf=new byte[4];
      byte[] retBuf=new byte[4];
      do{
        if(len<4) buf=new byte[len];

        retLen = inputStream.read(buf);
        if(retLen>0)
          System.arraycopy(buf,0,retBuf,4-len,retLen);
        if(retLen==-1)break;
        len-=retLen;

      }while(len>0);
      if(retLen==-1)return null;
      String str=new String(retBuf);
      len=TimeAndByteUtil.bytesToInt(retBuf);
      retBuf=readPayload(inputStream,len);
      return retBuf;
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("read command throw exception:"+e.getMessage());
    }
    return buffer;
  }

  // Reads up to len payload bytes, growing the buffer only as data actually arrives.
  private static byte[] readPayload(InputStream inputStream, int len) throws IOException {
    if (len < 0) {
      throw new IOException("invalid message length: " + len);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 1024));
    byte[] buf = new byte[1024];
    int remaining = len;
    while (remaining > 0) {
      int n = inputStream.read(buf, 0, Math.min(remaining, buf.length));
      if (n == -1) break;
      out.write(buf, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  public static void closeStream(InputStream inputStream) {
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns an empty string when Wi‑Fi is disabled. The int holds the first octet in its lowest
   * byte, so 0x0101A8C0 prints as 192.168.1.1.
   */
  public static String getLocalIpAddress(Context context) throws Exception {
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    if (!wifiManager.isWifiEnabled()) {
      return "";
    }
    int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
    return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
            + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
  }

}
