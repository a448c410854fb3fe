/*
 * Encodes a string's UTF-8 bytes as Base64 text with Android's DEFAULT flags, which wrap lines and
 * end with a newline; null input yields an empty string.
 */
package com.fennevio.lmsaappclient.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    public static String encodeBase64(String src) {
        String strResult = "";
        if (src != null) {
            try {
                strResult = new String(Base64.encode(src.getBytes("utf-8"), Base64.DEFAULT), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }

}
