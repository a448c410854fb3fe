/*
 * Browses device storage in three ways. A name search walks a directory tree and reports matches
 * through a callback. A listing returns one directory's entries, and a storage query reports the
 * internal and external storage roots. Each entry is described as an InternalFileBean whose folder
 * flag, size and type are strings, with size "0" and type "File folder" for directories.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.content.Context;
import android.os.Environment;

import com.fennevio.lmsaappclient.bean.InternalFileBean;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.utils.ScreenUtils2;
import com.fennevio.lmsaappclient.utils.TimeAndByteUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class InternalFileBusiness {
    private static InternalFileBusiness instance;

    public static InternalFileBusiness getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new InternalFileBusiness();
            return instance;
        }
    }

    // Breadth-first search for names containing the keywords, case-insensitive
    public void searchFiles(String rootDirPath, String fileNameKeywords, InternalFileCallback callback){
        File rootDir = new File(rootDirPath);
        // A root that is a file gives no results, because the search needs a directory to start
        // from.
        if(rootDir.isFile()) {
            return;
        }
        Queue<File> queue = new LinkedList<>();
        // Upper-casing both the keywords and every name makes the match case-insensitive, and
        // empty keywords match every entry.
        fileNameKeywords = fileNameKeywords.toUpperCase();
        queue.add(rootDir);
        while (!queue.isEmpty()){
            File head = queue.poll();
            String headFileName = head.getName().toUpperCase();
            // A directory's name is checked when it is taken from the queue, and a file's name
            // when its parent is listed. So every match, including the root itself, is reported
            // exactly once.
            if(headFileName.contains(fileNameKeywords)){
                callback.onFileFound(toInternalFileBean(head));
            }
            if(head.isDirectory()){
                File[] children = head.listFiles();
                // A directory that cannot be read lists as null and is skipped.
                if(children == null){
                    continue;
                }
                for(File file:children){
                    if(file.isDirectory()){
                        queue.add(file);
                    }
                    else if(file.isFile()){
                        if(file.getName().toUpperCase().contains(fileNameKeywords)){
                            callback.onFileFound(toInternalFileBean(file));
                        }
                    }
                }
            }
        }
    }

    private InternalFileBean toInternalFileBean(File file) {
        InternalFileBean fileBean = new InternalFileBean();
        fileBean.setPath(file.getAbsolutePath());
        fileBean.setIsFolder(String.valueOf(file.isDirectory()));
        fileBean.setModifiedDate(TimeAndByteUtil.getFileModifiedTime(file));
        fileBean.setName(file.getName());
        if (file.isDirectory()) {
            fileBean.setSize("0");
            fileBean.setType("File folder");
        } else {
            fileBean.setSize(file.length() + "");
            // The type is the text after the last dot. A name without a dot gives lastIndexOf -1,
            // so the whole name is used: "report.pdf" yields "pdf" and "README" yields "README".
            fileBean.setType(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        }
        return fileBean;
    }

    /**
     * Receives each match as soon as it is found, in breadth-first order, on the thread that runs
     * searchFiles.
     */
    public interface InternalFileCallback {
        void onFileFound(InternalFileBean fileBean);
    }

    // "0" as the first parameter lists the root of the internal storage
    public static List<InternalFileBean> listDirectory(List<String> parameters, String sequence) {
        List<InternalFileBean> lst = new ArrayList<InternalFileBean>();
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!parameters.get(0).equals("0"))
            dir = parameters.get(0);
        // Entries named Android are left out only when dir equals the storage root's absolute path
        // string exactly. In any other directory they are listed.
        boolean isRootOfInternalStorage = dir.equals(Environment.getExternalStorageDirectory().getAbsolutePath());
        List<String> excludedPaths = Arrays.asList(new String[]{"Android"});

        File file = new File(dir);
        // A path that is not a readable directory gives null here, which leads to an empty list.
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File cur = files[i];
                String fullPath = cur.getAbsolutePath();
                String displayName = cur.getName();
                String modifiedDateTime = cur.lastModified() + "";
                if (isRootOfInternalStorage && excludedPaths.contains(displayName)) {
                    continue;
                }
                String fileSize = "";
                String type = "";
                String isFolder = "false";
                // Directories report size "0" and type "File folder". Files report their length
                // and the text after the last dot, or the whole name when there is no dot.
                if (cur.isDirectory()) {
                    fileSize = "0";
                    type = "File folder";
                    isFolder = "true";
                } else {
                    fileSize = cur.length() + "";
                    type = displayName.substring(displayName.lastIndexOf(".") + 1);
                }
                InternalFileBean internalFileBean = new InternalFileBean();
                internalFileBean.setPath(fullPath);
                internalFileBean.setName(displayName);
                internalFileBean.setIsFolder(isFolder);

                internalFileBean.setModifiedDate(TimeAndByteUtil.getFileModifiedTime(cur));

                internalFileBean.setSize(fileSize);
                internalFileBean.setType(type);
                lst.add(internalFileBean);
            }
        }
        return lst;
    }
    /**
     * Returns two pairs in order: internalPath from the external storage directory, then
     * externalPath from ScreenUtils2.
     */
    public static List<KeyValueBean> getStorageLocations(Context context, String sequence) {
        String sdCardPath = ScreenUtils2.getStoragePath(context, true);
        String realedSdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<KeyValueBean> lst = new ArrayList<>();
        KeyValueBean kvRealedSdCard = new KeyValueBean();
        kvRealedSdCard.setKey("internalPath");
        kvRealedSdCard.setValue(realedSdCard);
        KeyValueBean kvSdCard = new KeyValueBean();
        kvSdCard.setKey("externalPath");
        kvSdCard.setValue(sdCardPath);
        lst.add(kvRealedSdCard);
        lst.add(kvSdCard);
        return lst;
    }
}
