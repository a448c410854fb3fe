/*
 * Scans the device's videos from MediaStore into two shared static collections and serves queries
 * and deletions from them. loadVideos rebuilds videoList, newest modification first, and
 * albumCountMap, which maps each album key to its number of videos. getVideoCounts reloads before
 * counting, but getAlbums, getVideosByAlbum and getVideoFrames read whatever the last load left,
 * so a load must run before them. deleteVideos removes files and rows, then reloads or clears.
 * Preview frames are decoded on demand through MediaMetadataRetriever; only loadVideos is
 * synchronized.
 */
package com.fennevio.lmsaappclient.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

import com.fennevio.lmsaappclient.LmsaApplication;
import com.fennevio.lmsaappclient.bean.KeyValueBean;
import com.fennevio.lmsaappclient.bean.ReceiveFileBean;
import com.fennevio.lmsaappclient.bean.VideoBean;
import com.fennevio.lmsaappclient.bean.VideoFrame;
import com.fennevio.lmsaappclient.bean.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaUtil {
    /**
     * One VideoBean per MediaStore video row, added only by loadVideos and cleared by loadVideos
     * or deleteVideos.
     */
    public static ArrayList<VideoBean> videoList = new ArrayList<>();
    /**
     * Album key to video count; its size is the album count that getVideoCounts reports.
     */
    public static HashMap<String, Integer> albumCountMap = new HashMap<>();

    public static synchronized void loadVideos() {
        if (ActivityCompat.checkSelfPermission(LmsaApplication.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Without read permission the method returns before clearing, so both collections keep
            // their previous contents.
            return;
        }

        Cursor videoCursor = null;
        try {
            videoCursor = LmsaApplication.getAppContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");

            // Clearing happens only after the query returns; if a later row throws, the
            // collections hold just the rows read before the failure.
            videoList.clear();
            albumCountMap.clear();

            if (videoCursor != null && videoCursor.moveToFirst()) {
                int idsAll = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
                int videonameAll = videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                int videotitleAll = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                int videosizeAll = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                int typesAll = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
                int tmpTimeAll = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                // Api 29版本以下使用MediaStore.Video.Media.DATA，以上使用relatvice path
                int filePathAll = videoCursor.getColumnIndexOrThrow(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Video.Media.RELATIVE_PATH : MediaStore.Video.Media.DATA);
                do {
                    int id = videoCursor.getInt(idsAll);
                    String fileName = videoCursor.getString(videonameAll);
                    String duration = "" + videoCursor.getInt(videotitleAll);
                    String fileSize = "" + videoCursor.getLong(videosizeAll);
                    String mimeType = videoCursor.getString(typesAll);
                    long date = videoCursor.getLong(tmpTimeAll);
                    String filePath = videoCursor.getString(filePathAll);
                    // Before Q, DATA holds the file path and its parent folder becomes the album,
                    // e.g. /storage/emulated/0/DCIM/Camera/a.mp4 gives
                    // /storage/emulated/0/DCIM/Camera; from Q on, the relative folder path itself
                    // is made absolute and used as the album.
                    String album = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new File(filePath) : new File(filePath).getParentFile()).getAbsolutePath();

                    VideoBean videoBean = new VideoBean(id, fileName, duration, fileSize, mimeType, "" + date, filePath, album, null);
                    videoList.add(videoBean);
                    // count video of the album
                    Integer count = albumCountMap.get(album) == null ? 0 : albumCountMap.get(album);
                    albumCountMap.put(album, ++count);


                } while (videoCursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil2.logErrorWithTag("MediaUtil", "loadMediaData Exception=" + e);
        } finally {
            if (videoCursor != null)
                videoCursor.close();
        }
    }

    /**
     * Key carries the album count and value the video count: five videos in two folders give key
     * "2" and value "5".
     */
    public static KeyValueBean getVideoCounts() {
        loadVideos();
        String albumsnum = "" + albumCountMap.size();
        String videoNums = "" + videoList.size();

        KeyValueBean keyValueBean = new KeyValueBean();
        keyValueBean.setValue(videoNums);
        keyValueBean.setKey(albumsnum);

        return keyValueBean;
    }

    /**
     * Does not reload; it turns the current albumCountMap into one ReceiveFileBean per album, key
     * the album path and value its count as a string, in HashMap iteration order, which is
     * unspecified.
     */
    public static List<ReceiveFileBean> getAlbums() {
        LogUtil2.logMessage("MediaUtil", "getAlbums sAlbumCountMap.size=" + albumCountMap.size());

        List<ReceiveFileBean> keyValueBeans = new ArrayList<>();

        Iterator<Map.Entry<String, Integer>> it = albumCountMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            String name = entry.getKey();
            String videoCount = "" + entry.getValue();
            LogUtil2.logMessage("getAlbums", "name=" + name + ",videoCount=" + videoCount);

            ReceiveFileBean receiveFileBean = new ReceiveFileBean();
            receiveFileBean.setKey(name);
            receiveFileBean.setValue(videoCount);
            keyValueBeans.add(receiveFileBean);
        }
        return keyValueBeans;
    }

    /**
     * A null list returns every video; otherwise a video is kept once for each entry equal to its
     * album, so an empty list returns nothing and a folder listed twice yields its videos twice.
     * Each kept video is copied into a VideoInfo without its album or preview.
     */
    public static List<VideoInfo> getVideosByAlbum(List<String> folderPaths) {
        ArrayList<VideoBean> videoBeans = new ArrayList<>();
        List<VideoInfo> videoInfos = new ArrayList<>();
        if (folderPaths == null) {
            videoBeans = videoList;
        } else {
            for (VideoBean vb : videoList) {
                String album = vb.getAlbum();
                for (String folderPath : folderPaths) {
                    if (album.equals(folderPath))
                        // add videobean to folder
                        videoBeans.add(vb);
                }
            }
        }
        for (VideoBean vb : videoBeans) {
            VideoInfo videoInfo = new VideoInfo(vb.getId(), vb.getFileName(), vb.getDuration(), vb.getSize(), vb.getMimeType(), vb.getDate(), vb.getPath());
            videoInfos.add(videoInfo);
        }
        return videoInfos;
    }

    /**
     * With null, every video currently in videoList is deleted and both collections are cleared
     * without a fresh query; otherwise each entry is parsed as a decimal MediaStore id and
     * deleted, then the collections are rebuilt. Every normal return gives true.
     */
    public static boolean deleteVideos(Context context, List<String> videoPaths) {
        // delete all media
        if (videoPaths == null) {
            for (VideoBean vb : videoList) {
                deleteVideoById(context, vb.getId());
            }
            albumCountMap.clear();
            videoList.clear();
            return true;
        }
        // delete by filter
        for (String videoPath : videoPaths) {
            // A non-numeric entry throws NumberFormatException here, ending the loop before the
            // reload, so ids already processed are gone while the collections still list them.
            deleteVideoById(context, Long.parseLong(videoPath));
        }
        loadVideos();
        return true;
    }

    /**
     * Looks up the row's DATA column, deletes the file on disk if it is a regular file, then
     * deletes the MediaStore row; the Audio constants name the same _data and _id columns shared
     * by the video table.
     */
    private static void deleteVideoById(Context context, long audioId) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, audioId);
        ContentResolver cr = context.getContentResolver();
        String[] params = new String[1];
        params[0] = audioId + "";
        Cursor cursor = cr.query(uri, new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media._ID + "=?", params, null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            File file = new File(data);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
        cursor.close();
        cr.delete(uri, MediaStore.Audio.Media._ID + "=?", params);
    }

    /**
     * Walks every video row, sorted by title, until one has the given id, opens that file
     * read-only and takes a frame from it; an unknown id, a failed open or a failed decode returns
     * null, with exceptions logged.
     */
    public static Bitmap getVideoPreview(Long videoId) {
        LogUtil2.logErrorWithTag("MediaUtil", "getPreviewData fileId=" + videoId);
        Cursor audioCursor = LmsaApplication.getAppContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title");
        ContentResolver resolver = LmsaApplication.getAppContext().getContentResolver();
        Bitmap returnedBitmap = null;
        try {
            for (audioCursor.moveToFirst(); !audioCursor.isAfterLast(); audioCursor.moveToNext()) {
                // A retriever is created for every row visited and released, with any open
                // descriptor, in the finally block, so rows that do not match also allocate one.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                ParcelFileDescriptor pfdInput = null;
                try {
                    long fileId = audioCursor.getLong(audioCursor.getColumnIndexOrThrow("_id"));
                    if (videoId.equals(fileId)) {
                        pfdInput = resolver.openFileDescriptor(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileId), "r");
                        mmr.setDataSource(pfdInput.getFileDescriptor());
                        returnedBitmap = mmr.getFrameAtTime();
                        if (returnedBitmap != null) {
                            // 转为RGB_565格式以减少内存占用，防止oom
                            returnedBitmap = returnedBitmap.copy(Bitmap.Config.RGB_565, false);
                        }
                        break;
                    }
                } finally {
                    mmr.release();
                    if (pfdInput != null)
                        pfdInput.close();
                }
            }
        } catch (Exception e) {
            LogUtil2.logErrorWithTag("MediaUtil", "Create video first frame failed:" + e);
        } finally {
            audioCursor.close();
        }
        return returnedBitmap;
    }

    /**
     * Builds preview frames for the videos of the given albums, or for all videos
     * when no album is given.
     *
     * @param albumNames album paths to filter by
     * @return List<VideoFrame>
     */
    public static ArrayList<VideoFrame> getVideoFrames(List<String> albumNames) {
        VideoFrame videoFrame;
        ArrayList<VideoFrame> videoFrames = new ArrayList<>();
        // Unlike getVideosByAlbum, an empty list here also selects every video.
        if (albumNames == null || albumNames.size() == 0) {
            for (VideoBean vb : videoList) {
                videoFrame = new VideoFrame();
                // A cached, unrecycled preview is reused; otherwise a frame is decoded now, and it
                // is not stored back on the bean, so later calls decode it again.
                if (vb.getPreviewData() == null || vb.getPreviewData().isRecycled()) {
                    videoFrame.setBitmap(getVideoPreview(Long.valueOf(vb.getId())));
                } else {
                    videoFrame.setBitmap(vb.getPreviewData());
                }
                videoFrame.setFileName(vb.getFileName());
                videoFrame.setModifiedDateTime(vb.getDate());
                if(videoFrame.getBitmap() != null) {
                    LogUtil2.logMessage("MediaUtil","getVideoFrame1,frame.getBitmap().isRecycled()=" + videoFrame.getBitmap().isRecycled());
                }
                videoFrames.add(videoFrame);
            }
        } else {
            for (VideoBean vb : videoList) {
                String album = vb.getAlbum();

                // Matching is exact string equality on the album key, and each video appears at
                // most once because contains is checked once per video.
                if (albumNames.contains(album)) {
                    videoFrame = new VideoFrame();
                    if (vb.getPreviewData() == null || vb.getPreviewData().isRecycled()) {
                        videoFrame.setBitmap(getVideoPreview(Long.valueOf(vb.getId())));
                    } else {
                        videoFrame.setBitmap(vb.getPreviewData());
                    }
                    videoFrame.setFileName(vb.getFileName());
                    videoFrame.setModifiedDateTime(vb.getDate());
                    if(videoFrame.getBitmap() != null) {
                        LogUtil2.logMessage("MediaUtil","getVideoFrame2,frame.getBitmap().isRecycled()=" + videoFrame.getBitmap().isRecycled());
                    }
                    videoFrames.add(videoFrame);
                }
            }
        }
        return videoFrames;
    }
}
