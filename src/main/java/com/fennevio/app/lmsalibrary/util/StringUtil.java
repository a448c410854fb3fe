/*
 * Offers CharSequence helpers for trimming a chosen character and for testing prefixes and
 * suffixes; null or empty input is returned as is or gives false.
 */
package com.fennevio.app.lmsalibrary.util;

import android.text.TextUtils;

public class StringUtil {

    public static CharSequence trim(CharSequence text, char blank){
        if (TextUtils.isEmpty(text)){
            return text;
        }

        // Trims the start first, then the end of what remains.
        return trimEnd(trimStart(text, blank), blank);
    }

    public static CharSequence trimStart(CharSequence text, char blank){
        if (TextUtils.isEmpty(text)){
            return text;
        }

        // start counts leading blanks. "xxab" with 'x' gives start 2 and "ab"; "xxx" gives start 3
        // and an empty sequence.
        int start = 0;
        for (int j = 0, n = text.length(); j < n; j++) {
            if (text.charAt(j) != blank) {
                break;
            }
            start += 1;
        }

        return start != 0 ? text.subSequence(start, text.length()) : text;
    }

    public static CharSequence trimEnd(CharSequence text, char blank){

        if (TextUtils.isEmpty(text)){
            return text;
        }

        // end walks back over trailing blanks. "abxx" with 'x' moves end from 3 to 1 and gives
        // "ab"; "xxx" gives end -1 and an empty sequence.
        int end = text.length() - 1;
        for (int i = end; i >= 0 && text.charAt(i) == blank; i--) {
            end -= 1;
        }

        return end != (text.length() - 1) ? text.subSequence(0, end + 1) : text;
    }

    public static boolean startWith(CharSequence text, CharSequence pre){
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pre)){
            return false;
        }

        // index counts the leading characters that match. Text "ab" with prefix "abc" stops at 2,
        // which is not 3, so the result is false.
        int iLength = pre.length();
        int index = 0;
        int textLength = text.length();
        for(; index < iLength && index < textLength; index += 1){
            if (text.charAt(index) != pre.charAt(index)){
                break;
            }
        }

        return index == iLength;
    }


    public static boolean stopWith(CharSequence text, CharSequence post){
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(post)){
            return false;
        }

        int iPostLength = post.length();
        // The two strings are compared from their last characters backwards, and a match needs all
        // of post consumed, so index must drop below 0. Text "xab" with "ab" gives true; text "b"
        // with "ab" stops at index 0 and gives false.
        int index = iPostLength - 1;
        int textLength = text.length();
        int j = textLength - 1;

        while (j >= 0 && index >= 0){
            if (text.charAt(j) != post.charAt(index)){
                break;
            }

            index -= 1;
            j -= 1;
        }

        return index < 0;
    }


    public static boolean isEmpty(CharSequence source){
        return TextUtils.isEmpty(source);
    }
}
