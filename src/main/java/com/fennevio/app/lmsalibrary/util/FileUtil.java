/*
 * Builds and compares file-system paths and creates files. createFile works under the external
 * storage root and always leaves a fresh empty file. createFileEx creates parent folders under any
 * given directory and keeps an existing file. The other methods are pure string checks: joining
 * parts, looking up a MIME type from an extension, and comparing paths with some tolerance for
 * separators.
 */
package com.fennevio.app.lmsalibrary.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    public static File createFile(Context context, String parame, String filename) {
        String folderName = parame;
        File file = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {

            }
        }
        // The folder and file names are joined by plain concatenation, so one of them must carry
        // the separator for the file to land inside the folder.
        File f = new File(Environment.getExternalStorageDirectory(), folderName + filename);
        boolean flag = f.exists();
        try {
            if (!flag) {
                f.createNewFile();
            } else {
                // An existing file is deleted and recreated, so the caller always starts empty.
                // Failures are swallowed, and the returned File may not exist.
                f.delete();
                f.createNewFile();
            }
        } catch (Exception e) {

        }
        return f;
    }

    public static File createFileEx(File parent, String file) {
        if (!parent.exists()) {
            parent.mkdirs();
        }
        File f = new File(parent, file);
        try {
            // createNewFile leaves an existing file untouched, unlike createFile.
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * 拼接文件路径
     *
     * @param containsFirstPathSeparator 返回的文件路径是否保留末尾的路径分隔符
     *                                   <p>
     *                                   {@code True}: 返回的文件路径保留末尾的路径分隔符<br>
     *                                   {@code False}: 返回的文件路径会剔除末尾的路径分隔符
     * @param paths                      文件路径列表
     * @return 文件路径
     */
    public static String combine(boolean containsFirstPathSeparator, CharSequence... paths) {
        String path = "";
        for (CharSequence charSequence : paths) {
            // Empty parts are skipped. Each remaining part goes through StringUtil.trim with the
            // separator and is followed by exactly one separator.
            if (!TextUtils.isEmpty(charSequence)) {
                path += StringUtil.trim(charSequence, File.separatorChar).toString() + File.separatorChar;
            }
        }
        if (!containsFirstPathSeparator) {
            // With false the result goes through StringUtil.trimEnd; with true it keeps the
            // separator appended after the last part.
            return StringUtil.trimEnd(path, File.separatorChar).toString();
        }
        return path;
    }

    /**
     * 获取指定文件的Mime类型
     *
     * <p>文件名(带扩展名) 或 扩展名均可</p>
     *
     * @param pathOrName 路径 或 文件名
     * @return Mime类型
     */
    public static String getMimeType(final String pathOrName) {
        if (TextUtils.isEmpty(pathOrName)) {
            return null;
        }
        // The text after the last dot is used, so "a/b.tar.gz" looks up "gz". Input without a dot
        // is treated as a bare extension.
        int delimiterIndex = pathOrName.lastIndexOf(".");
        if (delimiterIndex == -1) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(pathOrName);
        } else {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(pathOrName.substring(delimiterIndex + 1));
        }
    }

    /**
     * 判断 parentPath 是否是 path 的直接父路径
     *
     * @param path       路径
     * @param parentPath 父路径
     * @return true, 是直接父路径; false, 不是
     */
    public static boolean isParentPath(final String path, final String parentPath) {
        if (path == null || parentPath == null) {
            return false;
        }
        int pLen = path.length();
        int cLen = parentPath.length();
        if (cLen > pLen) {
            return false;
        }
        int index = 0;
        // First requires parentPath to be a character-for-character prefix of path.
        while (index < cLen && path.charAt(index) == parentPath.charAt(index)) {
            ++index;
        }
        if (index != cLen) {
            return false;
        }
        int lastIndex = path.lastIndexOf(File.separatorChar);
        // The prefix must end at path's last separator, with or without a trailing separator. For
        // "/a/b/c.txt": "/a/b" gives index 4 = lastIndex (true), "/a/b/" gives 5 = 4+1 (true), and
        // "/a" gives 2 (false).
        return lastIndex == index || lastIndex + 1 == index;
    }

    /**
     * 判断两个路径是否相同
     * @param p0 File路径0
     * @param p1 File路径1
     * @return 相同返回true， 否则false
     */
    public static boolean isSamePath(String p0, String p1) {
        if (p0 == null || p1 == null) return false;

        int len0 = p0.length(), len1 = p1.length();
        if (len0 == 0 && len1 == 0) return true;
        if (len0 == 0 || len1 == 0) return false;

        char sep = File.separatorChar;
        int i = 0, j = 0;

        // One leading separator on each side is ignored, so "/a/b" matches "a/b".
        if (p0.charAt(i) == sep) i++;
        if (p1.charAt(j) == sep) j++;

        while (i < len0 && j < len1 && p0.charAt(i) == p1.charAt(j)) {
            i++;
            j++;
        }

        if (i == len0 && j == len1) {
            return true;
        } else {
            // One trailing separator on either or both sides is tolerated. For "/a/b/" vs "a/b",
            // matching stops at i=4, j=3, and p0's last char is the separator, so the result is
            // true.
            if (i == len0 - 1 && j == len1 - 1
                    && p0.charAt(i) == sep && p1.charAt(j) == sep) {
                return true;
            } else if (i == len0 && j == len1 - 1 && p1.charAt(j) == sep) {
                return true;
            } else if (i == len0 - 1 && j == len1 && p0.charAt(i) == sep) {
                return true;
            } else {
                return false;
            }
        }
    }
}
