/*
 * Serves installed application packages as exportable files. Ids are package names, and a
 * package's data is the APK file at applicationInfo.sourceDir. handleMethod defers first to the
 * AbstractFileHandler operations and adds getIdAndSizeMapping. Count, id list and size map come
 * from AppInfoUtils.getUserPackageInfos and leave out the package named selfPackage.
 * exportDataById resolves ids against AppInfoUtils.getAllPackageInfos, and getPathById resolves
 * them against PackageManager.getInstalledApplications.
 */
package com.fennevio.lmsaappclient.service.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fennevio.lmsaappclient.service.file.Request;
import com.fennevio.lmsaappclient.service.file.Response;
import com.fennevio.lmsaappclient.service.file.StreamBody;
import com.fennevio.lmsaappclient.utils.AppInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ApkBackupHandler is responsible to backup third-part applications.
 */

public class ApkBackupHandler extends AbstractFileHandler {

    /**
     * Compared case-insensitively against each package name to exclude it from count, id list and
     * size map.
     */
    private static String selfPackage = "com.fennevio.lmsaappclient";


    @Override
    protected boolean handleMethod(Request request, Response response, Map<String, String> headers, String operation) throws Exception {
        // As in the parent, a match reported by the superclass makes this method return false
        // without running the case below.
        boolean supperMatch = super.handleMethod(request, response, headers, operation);
        Log.d(TAG, "Supper class match method:" + supperMatch);
        if(supperMatch){
            return false;
        }else{
            switch (operation) {
                case "getIdAndSizeMapping":
                    idAndSizeMapping(request, response);
                    break;
                default:
                    Log.d("fileService", "Do not find method:" + operation);
                    return false;
            }
            return true;
        }
    }


    /**
     * Counts user packages other than selfPackage. For example, 5 user packages that include
     * selfPackage give a DataCount of 4, sent with Status -6.
     */
    @Override
    protected void getDataCount(Request request, Response response) throws IOException {
        int count = 0;
        final List<PackageInfo> packages = AppInfoUtils.getUserPackageInfos();
        for (PackageInfo info : packages) {
            Log.d(TAG, "Apk file path: " +  info.applicationInfo.sourceDir);
            if (!info.packageName.equalsIgnoreCase(selfPackage)) {
                count ++;
            }
        }
        Log.d(TAG,"Third app count: " + count);
        Map<String, String> headers = new HashMap<>();
        headers.put("Status", "-6");
        headers.put("DataCount", String.valueOf(count));
        response.sendHeaders(headers);
    }

    /**
     * Uses the same filter as getDataCount, so the list length equals the reported count for the
     * same package set.
     */
    @Override
    protected void getIdList(Request request, Response response) throws IOException {
        Log.d(TAG, "getIdList entered");
        List<String> idList = new ArrayList<>();
        final List<PackageInfo> packages = AppInfoUtils.getUserPackageInfos();
        for (PackageInfo info : packages) {
            if (!info.packageName.equalsIgnoreCase(selfPackage)) {
                idList.add(info.packageName);
            }
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Status", "-6");
        String str = request.getGson().toJson(idList);
        byte[] bytes = str.getBytes(request.getCharset());
        int length = bytes.length;
        headers.put("StreamLength", String.valueOf(length));
        Log.d(TAG, "Bytes length:" + length + ", Data id list:" + str);
        response.sendHeaders(headers);
        response.write(bytes);
    }

    @Override
    protected void getPathById(Request request, Response response) throws IOException {
        String path = "";
        // Looks across all installed applications, not just the user packages used for the id
        // list.
        List<ApplicationInfo> packages = request.getContext().getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        // Reads one request header map from the peer to get the ResourceId to resolve.
        Map<String, String> map = request.readHeaders();
        String id = map.get("ResourceId");
        // The first case-insensitive package-name match wins. With no match, path stays empty, so
        // StreamLength is 0 and an empty body is written.
        for (ApplicationInfo info : packages) {
           if(info.packageName.equalsIgnoreCase(id)){
               path = info.sourceDir;
               break;
           }
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Status", "-6");
        byte[] buffer = path.getBytes(request.getCharset());
        int length = buffer.length;
        headers.put("StreamLength", String.valueOf(length));
        Log.d(TAG, "Data path:" + path);
        response.sendHeaders(headers);
        response.write(buffer);
    }

    @Override
    protected void exportDataById(Request request, Response response) throws Exception {
        Map<String, String> headers = new HashMap<>();
        Map<String,String> idPathMapping = new HashMap<>();
        // The id-to-path map is built once before the loop and covers every package that
        // getAllPackageInfos returns. A repeated package name keeps the last path.
        final List<PackageInfo> packages = AppInfoUtils.getAllPackageInfos();
        for (PackageInfo info : packages) {
            Log.d(TAG, "PK:" + info.packageName + ", apk file path: " + info.applicationInfo.sourceDir);
            idPathMapping.put(info.packageName, info.applicationInfo.sourceDir);
        }

        while (!isClosed() && request.isConnected()){
            Map<String, String> map = request.readHeaders();
            String error = map.get("Status");
            if("-11".equalsIgnoreCase(error)){
                break;
            }
            String id = map.get("ResourceId");
            // An unknown id gives a null path, which becomes new File(""). That fails exists() and
            // takes the -4 branch.
            String path = idPathMapping.get(id);
            File file = new File(path == null ? "" : path);

            // As for an empty contact record, "-4" tells the PC this id has no data.
            if(!file.exists()){
                Log.w("fileService", "file not existed:" +  file.getAbsolutePath());
                headers.put("Status", "-4");
                response.sendHeaders(headers);
                continue;
            }

            // The stream is sent with the file's length, and FileFullName carries the APK path to
            // the peer.
            StreamBody body = new StreamBody(new FileInputStream(file), file.length());
            headers.put("FileFullName", path);

            Map<String,String> statusInfo = null;
            // sendStream returns the peer's reply headers, and a Status of -11 ends the export.
            statusInfo = sendStream(request, response, headers, body);
            error = statusInfo.get("Status");
            if("-11".equalsIgnoreCase(error)){
                break;
            }

        }

    }

    /**
     * Builds a package-name-to-APK-size map for user packages other than selfPackage and sends it
     * as JSON.
     */
    private void idAndSizeMapping(Request request, Response response) throws IOException {
        Map<String, Long> map = new HashMap<>();
        final PackageManager pkgManager = request.getContext().getApplicationContext().getPackageManager();
        final List<PackageInfo> packages = AppInfoUtils.getUserPackageInfos();
        for (PackageInfo info : packages) {
            if (!info.packageName.equalsIgnoreCase(selfPackage)) {
                long filesize = 0;
                // If building or measuring the File throws, the size stays 0 for that package.
                // File.length also yields 0 for a missing file.
                try{
                    File resfile1 = new File(info.applicationInfo.sourceDir);
                    filesize = resfile1.length();
                }catch (Exception e){}
                map.put(info.packageName, filesize);
            }
        }

        Map<String, String> headers = new HashMap<>();
        String json = request.getGson().toJson(map);
        byte[] bytes = json.getBytes(request.getCharset());
        Log.d(TAG, "Bytes length:" + bytes.length + ", json string:" + json);
        sendBytes(request, response, headers, bytes, 0, bytes.length);
    }

    @Override
    protected void handleRecord(Request request, Response response, Map<String, String> headers, Map<String, String> importData) {

    }

    @Override
    protected void importData(Request request, Response response) throws Exception {

    }
}
