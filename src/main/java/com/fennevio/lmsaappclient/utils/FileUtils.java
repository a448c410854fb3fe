/*
 * Walks directory trees recursively and sorts the files it finds into shared static lists (apk,
 * voice recordings, other audio, large files, downloads) while keeping a running file count. Small
 * helpers format sizes, delete a single file and open a file in a viewer. The lists and the count
 * are static and are emptied only by clearScanResults, so a fresh scan needs that call first or
 * results from earlier scans accumulate.
 */
package com.fennevio.lmsaappclient.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.fennevio.lmsaappclient.fragment.HomePageCleanRomFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers, and the file scan of CleanActivity.
 */
public class FileUtils {

    /**
     * 10 MiB, that is 10 * 1024 * 1024 = 10,485,760 bytes; only files strictly larger go into
     * bigFiles.
     */
    private static final long BIG_FILE_SIZE = 10 * 1024 * 1024;

    public static List<File> apkFiles = new ArrayList<>();
    /** Files with the audio extensions of the clean scan, except voice recordings. */
    public static List<File> musicFiles = new ArrayList<>();
    /** Voice recordings (.amr). */
    public static List<File> audioFiles = new ArrayList<>();
    public static List<File> bigFiles = new ArrayList<>();
    public static List<File> downloadFiles = new ArrayList<>();
    /**
     * Counts every regular file that scanFiles visits, whatever its type; directories are not
     * counted.
     */
    public static int totalFileNum = 0;

    public static String formatFileSize(long size) {
        return AppInfoUtils.formatSize(size);
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for a missing path or a directory, so folders are never removed here.
        return file.isFile() && file.delete();
    }

    public static void openFile(Context context, String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType == null ? "*/*" : mimeType);
        // NEW_TASK lets a context that is not an activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil2.showBottomToast(context, "No application can open this file");
        }
    }

    public static void clearScanResults() {
        apkFiles.clear();
        musicFiles.clear();
        audioFiles.clear();
        bigFiles.clear();
        downloadFiles.clear();
        totalFileNum = 0;
    }

    public static void scanFiles(File dir) {
        // listFiles returns null for unreadable paths and for non-directories; such entries are
        // skipped without error.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are scanned depth-first and are not counted themselves.
                scanFiles(file);
                continue;
            }
            totalFileNum++;
            // Lower-cased so that, for example, .APK and .apk match alike.
            String name = file.getName().toLowerCase();
            // The chain assigns at most one category, checking .apk first, then .amr, then the
            // other audio extensions, so an .amr file never lands in musicFiles even if
            // audioExtensions lists it.
            if (name.endsWith(".apk")) {
                apkFiles.add(file);
            } else if (name.endsWith(".amr")) {
                audioFiles.add(file);
            } else if (endsWithAny(name, HomePageCleanRomFragment.audioExtensions)) {
                musicFiles.add(file);
            }
            // Checked independently of the type, so a 12 MB .apk appears in both apkFiles and
            // bigFiles.
            if (file.length() > BIG_FILE_SIZE) {
                bigFiles.add(file);
            }
        }
    }

    /**
     * Adds every regular file under dir, at any depth, to downloadFiles without filtering and
     * without touching totalFileNum.
     */
    public static void scanDownloadFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDownloadFiles(file);
            } else {
                downloadFiles.add(file);
            }
        }
    }

    /**
     * Plain suffix match against the already lower-cased name, so the extensions must be lowercase
     * to match.
     */
    private static boolean endsWithAny(String name, String[] extensions) {
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
