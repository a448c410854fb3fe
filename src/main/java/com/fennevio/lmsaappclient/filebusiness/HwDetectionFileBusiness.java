/*
 * Lists and sends the hardware detection result files that HwResultUtil returns, and passes delete
 * requests on to it. Sending keeps only the requested paths that match those files and streams
 * them through FileSender.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.content.Context;

import com.fennevio.app.lmsalibrary.util.HwResultUtil;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HwDetectionFileBusiness {
    private static final String TAG = "f";
    private static HwDetectionFileBusiness instance;

    static {
        instance = new HwDetectionFileBusiness();
    }

    private HwDetectionFileBusiness() {
    }

    public static HwDetectionFileBusiness getInstance() {
        return instance;
    }

    public List<String> getHwDetectionFilePaths(Context context) {
        List<File> allFiles = HwResultUtil.getAllHwDetectionFiles();
        List<String> paths = new ArrayList<String>();
        // A null list from HwResultUtil gives an empty path list.
        if (allFiles == null) return paths;
        for (File file : allFiles) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    public boolean sendHwDetectionFiles(Context context, List<String> filePaths, String sequence, ServerSocket serverSocket) {
        if (filePaths == null || filePaths.size() == 0) {
            return false;
        }

        // Requested paths are compared by canonical form against the current detection files. A
        // path reaches FileSender only if it resolves to one of those files, even when it is
        // written with ".." or through a link. The requested string, not its canonical form, is
        // what gets sent.
        Set<String> detectionPaths = new HashSet<String>();
        List<File> allFiles = HwResultUtil.getAllHwDetectionFiles();
        if (allFiles != null) {
            for (File file : allFiles) {
                String canonical = canonicalPathOf(file);
                if (canonical != null) {
                    detectionPaths.add(canonical);
                }
            }
        }
        List<String> requestedPaths = new ArrayList<String>();
        for (String path : filePaths) {
            if (path == null) continue;
            String canonical = canonicalPathOf(new File(path));
            if (canonical != null && detectionPaths.contains(canonical)) {
                requestedPaths.add(path);
            }
        }

        // If no path matched, FileSender returns false without accepting a connection.
        return FileSender.sendFiles(context, serverSocket, sequence, requestedPaths, new PathMapper<String>() {
            @Override
            public String toPath(String obj) {
                return obj;
            }
        });
    }

    /**
     * Returns null when the path cannot be resolved, and that path is then left out of the
     * comparison.
     */
    private static String canonicalPathOf(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    public boolean deleteHwDetectionFiles(Context context, List<String> filePaths) {
        return HwResultUtil.tryDeleteHwDetectionFiles(filePaths);
    }
}
