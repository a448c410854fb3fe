/*
 * Looks up, describes and deletes videos in the external MediaStore video collection, addressing
 * them by _id. buildIdInSelection turns a list of ids into an "_id in (?,...)" selection with the
 * ids bound as arguments, so getVideoInfos, getVideoPathsByIds and deleteVideosByIds accept the
 * ids that getVideoIdsInAlbum returns. A static initializer fills a shared property-to-column map
 * from annotations on ScreenCAPBean's public methods. The query methods return null rather than an
 * empty collection when nothing matches.
 */
package com.fennevio.lmsaappclient.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fennevio.lmsaappclient.bean.PropertyColumnMap;
import com.fennevio.lmsaappclient.bean.ScreenCAPBean;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUtils {
    /**
     * Maps each annotation's PropertyName to its ColumnName; it is built once when the class loads
     * and shared by all instances.
     */
    private static Map<String, String> propertyColumnMap = new HashMap<>();

    static {
        Method[] methods = ScreenCAPBean.class.getMethods();
        for (Method method : methods) {
            PropertyColumnMap propertyColumnMapAnnotation = method.getAnnotation(PropertyColumnMap.class);
            if (propertyColumnMapAnnotation != null) {
                // When two methods declare the same property name, the one getMethods lists first
                // is kept, and the JDK leaves that order unspecified.
                if (!propertyColumnMap.containsKey(propertyColumnMapAnnotation.PropertyName())) {
                    propertyColumnMap.put(propertyColumnMapAnnotation.PropertyName(), propertyColumnMapAnnotation.ColumnName());
                }
            }
        }
    }

    String titleColumn = "title";

    /**
     * Produces one placeholder per id followed by a closing -1. For example, count 3 gives "_id in
     * (?,?,?,-1)", and count 0 gives "_id in (-1)", which is still valid SQL. The argument array
     * passed with the selection must have exactly count entries.
     */
    private static String buildIdInSelection(int count) {
        StringBuilder selection = new StringBuilder("_id in (");
        for (int i = 0; i < count; i++) {
            selection.append("?,");
        }
        selection.append("-1)");
        return selection.toString();
    }

    /**
     * Returns the _id of every video whose album column equals albumName, ordered by date_modified
     * ascending, or descending when isDesc is true. Returns null when the cursor is null or empty.
     * Query exceptions reach the caller, because only the cursor close is handled.
     */
    public List<String> getVideoIdsInAlbum(Context context, String albumName, String sortBy, boolean isDesc) {
        Cursor cursor = null;
        ArrayList<String> videoIds = null;

        try {
            final String[] projection = {"_id"};
            final String[] args = new String[]{albumName};
            String selection = "album = ?";
            String sortColumn = propertyColumnMap.get(sortBy);
            String sortOrder = "date_modified" + (isDesc ? " desc" : " asc");
            cursor = context.getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, args, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndexId = cursor.getColumnIndex("_id");
                videoIds = new ArrayList<>(cursor.getCount());

                do {
                    videoIds.add(cursor.getString(columnIndexId));
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return videoIds;
    }

    /**
     * Builds a ScreenCAPBean with name, duration, size and modification time for each matching id.
     * Ids not in the store are simply absent, and the result follows the provider's order, not the
     * order of ids. Returns null when nothing matches or when any exception occurs; the exception
     * is logged.
     */
    public List<ScreenCAPBean> getVideoInfos(Context context, List<String> ids) {
        Cursor cursor = null;
        ArrayList<ScreenCAPBean> videoInfos = null;
        try {
            final String[] projection = {"_id", "_display_name", "duration", "_size", "date_modified"};
            String cSelection = buildIdInSelection(ids.size());

            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, cSelection, ids.toArray(new String[0]), null);

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndexId = cursor.getColumnIndex("_id");
                int columnIndexDisplayName = cursor.getColumnIndex("_display_name");
                int columnIndexDuration = cursor.getColumnIndex("duration");
                int columnIndexSize = cursor.getColumnIndex("_size");
                int columnIndexModified = cursor.getColumnIndex("date_modified");

                videoInfos = new ArrayList<>(cursor.getCount());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                do {
                    ScreenCAPBean videoInfo = new ScreenCAPBean();
                    videoInfo.setId(cursor.getString(columnIndexId));
                    videoInfo.setName(cursor.getString(columnIndexDisplayName));
                    videoInfo.setDuration(cursor.getLong(columnIndexDuration));
                    videoInfo.setSize(cursor.getLong(columnIndexSize));
                    long seconds = cursor.getLong(columnIndexModified);
                    videoInfo.setModifiedDate(seconds);
                    // date_modified is in seconds, so it is multiplied by 1000 for Date; for
                    // example, 90 becomes 90000 ms. The text uses the device's default time zone.
                    videoInfo.setModifiedDateDisplayString(dateFormat.format(new Date(seconds * 1000)));
                    videoInfos.add(videoInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil2.logMessage("", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoInfos;
    }

    /**
     * Maps each found _id to its _data file path; missing ids get no key, and the map is null when
     * nothing matched. Exceptions are not caught here.
     */
    public Map<String, String> getVideoPathsByIds(Context context, List<String> ids) {
        Cursor cursor = null;
        Map<String, String> videoPaths = null;
        try {
            final String[] projection = {"_id", "_data"};
            String cSelection = buildIdInSelection(ids.size());
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, cSelection, ids.toArray(new String[0]), null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndexId = cursor.getColumnIndex("_id");
                int columnIndexPath = cursor.getColumnIndex("_data");
                videoPaths = new HashMap<>(cursor.getCount());
                do {
                    videoPaths.put(cursor.getString(columnIndexId), cursor.getString(columnIndexPath));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoPaths;

    }

    /**
     * Deletes each matching video's file and then its MediaStore row. An id is queued for row
     * deletion whether its file was missing, deleted, or failed to delete.
     */
    public boolean deleteVideosByIds(Context context, List<String> ids) {
        Cursor cursor = null;
        boolean success = false;
        try {
            String cSelection = buildIdInSelection(ids.size());
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "_data"}, cSelection, ids.toArray(new String[0]), null);

            // an empty result still counts as success; only a missing cursor fails
            if (cursor != null) {
                success = true;
            }
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndexId = cursor.getColumnIndex("_id");
                int columnIndexPath = cursor.getColumnIndex("_data");
                List<String> successIds = new ArrayList<String>();
                do {
                    String id = cursor.getString(columnIndexId);
                    File file = new File(cursor.getString(columnIndexPath));
                    if(file.exists()) {
                        // Once any file delete fails, success stays false, but that id's row is
                        // still removed below.
                        success &= file.delete();
                        successIds.add(id);
                    } else {
                        successIds.add(id);
                    }
                } while (cursor.moveToNext());

                if(successIds != null && successIds.size() > 0) {
                    cSelection = buildIdInSelection(successIds.size());
                    int deleteRowsCount = context.getContentResolver().
                            delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cSelection, successIds.toArray(new String[0]));

                    // Zero removed rows means the store kept every entry, so the whole call
                    // reports failure even if the files were deleted.
                    if(deleteRowsCount <= 0){
                        success = false;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return success;
    }
}
