/*
 * Wraps a static video utility provider to serve screen-capture video requests: listing video ids
 * for an album, fetching their details, streaming one thumbnail per video over a ServerSocket, and
 * deleting videos by id. Each public method catches any exception, logs it under the tag "wiki"
 * and then returns an empty list or false. Thumbnails are rendered as PNG files in a private temp
 * directory, handed to FileSender together with a mapper, and removed once the send call returns.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.fennevio.app.lmsalibrary.util.Tuple;
import com.fennevio.lmsaappclient.bean.ScreenCAPBean;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenCapFileBusiness {

    /**
     * Shared by all instances and all calls; every provider call below goes through this one
     * object.
     */
    private static com.fennevio.lmsaappclient.utils.VideoUtils screenCapProvider=new com.fennevio.lmsaappclient.utils.VideoUtils() ;
    private static Gson gson = new Gson();
    /**
     * Subdirectory of the app's files directory that holds thumbnails only for the duration of one
     * sendThumbnails call.
     */
    public final String tempDirName = "screenCAPTemp";

    /**
     * params must hold, in order, a directory name, a directory path and an include-subdirectories
     * flag. A shorter list ends in the catch and returns an empty list. Boolean.parseBoolean
     * yields false for anything other than "true", ignoring case. The ids are those of the album
     * named dirName, newest first.
     */
    public List<String> getVideoIds(Context context, List<java.lang.String> params) {
        final String wiki = "wiki";
        List<String> ids = new ArrayList<>();
        try {
            String dirName = params.get(0);
            String dirPath = params.get(1);
            boolean includeSubDir = Boolean.parseBoolean(params.get(2));
            ids = screenCapProvider.getVideoIdsInAlbum(context,
                    dirName, "modifiedDate", true);
        } catch (Exception e) {
            Log.e(wiki,"Get screenCAP video id list throw exception:" + e.toString());
        }
        return ids;
    }

    /**
     * Passes the ids straight to the provider; an exception yields the empty list created here.
     */
    public List<ScreenCAPBean> getVideoInfos(Context context, List<String> ids){
        final String wiki = "wiki";
        List<ScreenCAPBean> infos = new ArrayList<ScreenCAPBean>();
        try{
            infos = ScreenCapFileBusiness.screenCapProvider.getVideoInfos(context,ids);

        }catch (Exception e) {
            Log.e(wiki, "Get screenCAP video info throw exception:" + e.toString());
        }
        return infos;
    }

    /**
     * Returns the result reported by FileSender.sendFiles, or false if looking up the paths,
     * creating the directory or sending throws.
     */
    public boolean sendThumbnails(Context context, List<java.lang.String> params,
                                  String sequence, ServerSocket server) {
        final String wiki = "wiki";
        // Set only once sendFiles has returned; an exception before that leaves it false.
        Tuple<Boolean> success = new Tuple<>();
        success.setItem(false);
        try {
            // params go to the provider unchanged; each map entry pairs a key with a video path,
            // and both parts are used to name the thumbnail.
            Map<String, String> paths = ScreenCapFileBusiness.screenCapProvider.
                    getVideoPathsByIds(context,params);
            final List<File> tempFiles = new ArrayList<>();
            final File tempDir = new File(String.format("%s/%s/", context.getFilesDir(), tempDirName));
            if (!tempDir.exists()){
                tempDir.mkdirs();
            }
            boolean success_sent = FileSender.sendFiles(context, server, sequence, paths.entrySet(),
                    new PathMapper<Map.Entry<String, String>>() {
                @Override
                public String toPath(Map.Entry<String, String> item) {
                    String path = null;
                    FileOutputStream fileOutput = null;
                    android.media.MediaMetadataRetriever retriever = null;
                    try {
                        retriever = new android.media.MediaMetadataRetriever();
                        File original_file = new File(item.getValue());
                        // The source is opened before the thumbnail file is created, so a video
                        // that cannot be opened throws here and yields a null path with no temp
                        // file.
                        retriever.setDataSource(item.getValue());
                        // Prefixing the key keeps names distinct: key "42" with video
                        // "/sdcard/rec.mp4" becomes "42_rec.mp4" inside <filesDir>/screenCAPTemp/.
                        File thumbnail_file = new File(tempDir, String.format("%s_%s", item.getKey(), original_file.getName()));
                        // Recorded before any bytes are written so the cleanup loop below also
                        // removes a file whose writing failed.
                        tempFiles.add(thumbnail_file);
                        fileOutput = new FileOutputStream(thumbnail_file);
                        android.graphics.Bitmap thumbnail = retriever.getFrameAtTime();
                        // A null frame leaves the file empty, yet its path is still returned and
                        // sent.
                        if (thumbnail != null){
                            thumbnail.copy(android.graphics.Bitmap.Config.RGB_565,false).compress(android.graphics.Bitmap.CompressFormat.PNG,100, fileOutput );

                        }
                        path = thumbnail_file.getAbsolutePath();
                    } catch (Exception e) {
                        Log.e(wiki, "Create screen capture thumbnail file throw exception:"+e.toString());
                    }finally {
                        if (fileOutput!=null){
                            try{
                                fileOutput.close();
                            }catch (Exception ignored){}
                            fileOutput = null;
                        }
                        if (retriever != null){
                            try{
                                retriever.release();
                            }catch (Exception ignored){}
                        }
                    }
                    return path;
                }
            });
            // Runs only after sendFiles has returned, so the thumbnails must be consumed within
            // that call.
            for(File file:tempFiles){
                if(file.exists()){
                    file.delete();
                }
            }
            success.setItem(success_sent);
        } catch (Exception e) {
            Log.e(wiki,"Get screenCAP video info throw exception:" + e.toString());
        }
        return success.getItem();
    }


    /**
     * Returns the provider's result for the given ids, or false when it throws.
     */
    public boolean deleteScreenCaps(Context context, List<java.lang.String> data_params) {
        final String wiki = "wiki";
        try {
            return ScreenCapFileBusiness.screenCapProvider.deleteVideosByIds(context,data_params);
        } catch (Exception e) {
            Log.e(wiki,"Delete screenCAP throw exception:" + e.toString());
        }
        return false;
    }
}
