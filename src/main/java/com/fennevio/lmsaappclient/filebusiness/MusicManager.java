/*
 * Reads, searches, deletes and marks audio entries in the external MediaStore audio table. Each
 * query opens a cursor, copies rows into MusicFile beans or id strings, and closes the cursor in a
 * finally block; failures are logged instead of thrown. From Android 10 a track's folder comes
 * from the relative_path column, and before that from the parent of the _data file path. Folder
 * grouping is handed to the shared FolderDirectoryQuery helper, and one instance is created lazily
 * and reused through getInstance.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.fennevio.lmsaappclient.bean.FolderDirectoryGroup;
import com.fennevio.lmsaappclient.bean.MusicFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicManager {
    private static MusicManager instance;

    /**
     * This helper holds no state, so every queryFolderGroups call reuses the same one.
     */
    private FolderDirectoryQuery folderQuery = new FolderDirectoryQuery();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MusicManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new MusicManager();
        return instance;
    }

    /**
     * Lists music files. "-1" for the folder, the start id or the count means no filter.
     */
    public List<MusicFile> queryMusicFiles(Context context, String str, String str2, String str3) {
        String str4;
        Cursor cursor = null;
        ArrayList<MusicFile> arrayList = null;
        try {
            // From Android 10 the folder comes from relative_path. Before that, the full file path
            // in _data is read instead, and the folder filter is compared against its parent folder.
            if (Build.VERSION.SDK_INT >= 29) {
                str4 = "relative_path";
            } else {
                str4 = "_data";
            }
            // Sorting by ascending _id lets the start id work as a paging cursor. Only rows with a
            // larger id pass, so a caller can pass the last id it received to get the next page.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "duration", "artist", "_display_name", "_size", "date_modified", "date_added", str4}, null, null, "_id asc");
            if (cursor != null && cursor.moveToFirst()) {
                // The list is created only once a first row exists. Null therefore means the table
                // was empty or the query failed, while an empty list means rows existed but none
                // passed the filters. Number strings that fail to parse throw after this point, so
                // they also give an empty list.
                arrayList = new ArrayList<>();
                int columnIndex = cursor.getColumnIndex("_id");
                int columnIndex2 = cursor.getColumnIndex("title");
                int columnIndex3 = cursor.getColumnIndex("duration");
                int columnIndex4 = cursor.getColumnIndex("artist");
                int columnIndex5 = cursor.getColumnIndex("_display_name");
                int columnIndex6 = cursor.getColumnIndex("_size");
                int columnIndex7 = cursor.getColumnIndex("date_modified");
                int columnIndex8 = cursor.getColumnIndex("date_added");
                int columnIndex9 = cursor.getColumnIndex(str4);
                int parseInt = Integer.parseInt(str2);
                int i = 0;
                int parseInt2 = Integer.parseInt(str3);
                if (Build.VERSION.SDK_INT < 29) {
                    do {
                        int i2 = cursor.getInt(columnIndex);
                        // The folder filter here is compared with the absolute parent directory,
                        // such as /storage/emulated/0/Music for a file in that folder.
                        if (("-1".equalsIgnoreCase(str) || TextUtils.equals(str, new File(cursor.getString(columnIndex9)).getParent())) && (parseInt == -1 || i2 > parseInt)) {
                            // The count check runs only after a row passes the filters, so the
                            // scan stops at the first matching row beyond the limit. Example:
                            // start id 10, count 2 and ids 5, 11, 12, 13 give 11 and 12, and then
                            // 13 triggers the break.
                            if (parseInt2 != -1 && i >= parseInt2) {
                                break;
                            }
                            MusicFile musicFile = new MusicFile();
                            musicFile.setId(cursor.getString(columnIndex));
                            musicFile.setFileName(cursor.getString(columnIndex2));
                            musicFile.setDuration(cursor.getString(columnIndex3));
                            musicFile.setArtist(cursor.getString(columnIndex4));
                            musicFile.setDisplayName(cursor.getString(columnIndex5));
                            String string = cursor.getString(columnIndex9);
                            // Album id and album name hold the path and name of the containing
                            // folder, not a MediaStore album.
                            musicFile.setAlbumId(new File(string).getParentFile().getAbsolutePath());
                            musicFile.setFileSize(cursor.getString(columnIndex6));
                            musicFile.setAlbumName(new File(string).getParentFile().getName());
                            String string2 = cursor.getString(columnIndex7);
                            // date_added stands in when date_modified is empty or null.
                            if (TextUtils.isEmpty(string2)) {
                                string2 = cursor.getString(columnIndex8);
                            }
                            musicFile.setModifiedDate(string2);
                            arrayList.add(musicFile);
                            i++;
                        }
                    } while (cursor.moveToNext());
                } else {
                    int i3 = 0;
                    do {
                        int i4 = cursor.getInt(columnIndex);
                        // Here the filter must equal the relative_path string exactly, including
                        // its trailing separator, for example Music/.
                        if (("-1".equalsIgnoreCase(str) || TextUtils.equals(str, cursor.getString(columnIndex9))) && (parseInt == -1 || i4 > parseInt)) {
                            if (parseInt2 != -1 && i3 >= parseInt2) {
                                break;
                            }
                            MusicFile musicFile2 = new MusicFile();
                            musicFile2.setId(cursor.getString(columnIndex));
                            musicFile2.setFileName(cursor.getString(columnIndex2));
                            musicFile2.setDuration(cursor.getString(columnIndex3));
                            musicFile2.setArtist(cursor.getString(columnIndex4));
                            musicFile2.setDisplayName(cursor.getString(columnIndex5));
                            String string3 = cursor.getString(columnIndex9);
                            musicFile2.setAlbumId(string3);
                            musicFile2.setFileSize(cursor.getString(columnIndex6));
                            // File drops the trailing separator, so Music/ gives the album name
                            // Music.
                            musicFile2.setAlbumName(new File(string3).getName());
                            String string4 = cursor.getString(columnIndex7);
                            if (TextUtils.isEmpty(string4)) {
                                string4 = cursor.getString(columnIndex8);
                            }
                            musicFile2.setModifiedDate(string4);
                            i3++;
                            arrayList.add(musicFile2);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e("wiki", "Get music list throw exception:" + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Finds tracks whose display name contains the text. The query has no selection, so every
     * audio row is read and the match is made case-sensitively in Java. Unlike queryMusicFiles,
     * album id and album name come from the album_id and album columns. Returns null when the
     * table has no rows. An exception, such as one from a null display name, stops the scan and
     * the matches found so far are returned.
     */
    public List<MusicFile> searchMusicFiles(Context context, String str) {
        Cursor cursor = null;
        List<MusicFile> list = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_display_name", "duration", "artist", "album_id", "_size", "album", "date_modified", "date_added"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();
                int columnIndex = cursor.getColumnIndex("_id");
                int columnIndex2 = cursor.getColumnIndex("title");
                int columnIndex3 = cursor.getColumnIndex("duration");
                int columnIndex4 = cursor.getColumnIndex("_display_name");
                int columnIndex5 = cursor.getColumnIndex("artist");
                int columnIndex6 = cursor.getColumnIndex("album_id");
                int columnIndex7 = cursor.getColumnIndex("_size");
                int columnIndex8 = cursor.getColumnIndex("album");
                int columnIndex9 = cursor.getColumnIndex("date_modified");
                int columnIndex10 = cursor.getColumnIndex("date_added");
                do {
                    String string = cursor.getString(columnIndex4);
                    if (string.contains(str)) {
                        MusicFile musicFile = new MusicFile();
                        musicFile.setId(cursor.getString(columnIndex));
                        musicFile.setFileName(cursor.getString(columnIndex2));
                        musicFile.setDisplayName(string);
                        musicFile.setDuration(cursor.getString(columnIndex3));
                        musicFile.setArtist(cursor.getString(columnIndex5));
                        musicFile.setAlbumId(cursor.getString(columnIndex6));
                        musicFile.setFileSize(cursor.getString(columnIndex7));
                        musicFile.setAlbumName(cursor.getString(columnIndex8));
                        String string2 = cursor.getString(columnIndex9);
                        if (TextUtils.isEmpty(string2)) {
                            string2 = cursor.getString(columnIndex10);
                        }
                        musicFile.setModifiedDate(string2);
                        list.add(musicFile);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("wiki", "Get music list throw exception:" + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns every audio id with the most recently modified first, or null when there are no rows
     * or the query fails.
     */
    public List<String> getMusicIdList(Context context) {
        Cursor cursor = null;
        ArrayList arrayList = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, "date_modified desc");
            if (cursor != null && cursor.moveToFirst()) {
                arrayList = new ArrayList();
                int columnIndex = cursor.getColumnIndex("_id");
                while (!cursor.isAfterLast()) {
                    arrayList.add(cursor.getString(columnIndex));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e("wiki", "Get music id list throw exception:" + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * For each id the file is removed from disk first, then its MediaStore row. Returns the ids
     * whose row was deleted.
     */
    public List<String> deleteMusic(Context context, List<String> list) {
        ArrayList arrayList = new ArrayList();
        ContentResolver contentResolver = context.getContentResolver();
        try {
            for (String str : list) {
                // A non-numeric id throws out of the whole loop and ends the batch with the ids
                // deleted so far.
                Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(str));
                String[] strArr = {str};
                // A SecurityException skips only this id and the loop moves on. Any other
                // exception reaches the outer catch and stops the batch.
                try {
                    Cursor query = contentResolver.query(withAppendedId, new String[]{"_data"}, "_id=?", strArr, null);
                    try {
                        if (query.moveToFirst()) {
                            String string = query.getString(0);
                            File file = new File(string);
                            // The result of the file delete is ignored; only the row delete below
                            // decides whether the id is reported.
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        }
                    } finally {
                        query.close();
                    }
                    // The row delete runs even when no file was found, so entries whose file is
                    // already gone are removed as well.
                    if (contentResolver.delete(withAppendedId, "_id=?", strArr) > 0) {
                        arrayList.add(str);
                    }
                } catch (SecurityException unused) {
                }
            }
        } catch (Exception e) {
            Log.e("wiki", "Delete music throw exception:" + e.toString());
        }
        return arrayList;
    }

    /**
     * Sets a track as default sound; list holds the media id and the RingtoneManager type.
     */
    public boolean setAsDefaultRingtone(Context context, List<String> list) {
        // From API 23, writing the system ringtone settings needs the write-settings permission.
        // Without it nothing is changed and false is returned.
        if (Build.VERSION.SDK_INT > 22 && !Settings.System.canWrite(context)) {
            return false;
        }
        // Fewer than two entries, or values that are not numbers, throw here before any query
        // runs.
        String str = list.get(0);
        int parseInt = Integer.parseInt(list.get(1));
        Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(str));
        ContentValues contentValues = new ContentValues();
        Cursor query = context.getContentResolver().query(withAppendedId, null, "_id=?", new String[]{str}, null);
        try {
        if (query.moveToFirst() && query.getCount() > 0) {
            // The matching is_ringtone, is_notification or is_alarm flag is written to the row
            // before the system default is pointed at it. Only the RingtoneManager types 1, 2 and
            // 4 are handled. Any other value adds no flag and sets no default, yet true is still
            // returned once the row exists.
            switch (parseInt) {
                case RingtoneManager.TYPE_RINGTONE:
                    contentValues.put("is_ringtone", true);
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    contentValues.put("is_notification", true);
                    break;
                case RingtoneManager.TYPE_ALARM:
                    contentValues.put("is_alarm", true);
                    break;
                default:
                    break;
            }
            context.getContentResolver().update(withAppendedId, contentValues, "_id=?", new String[]{str});
            switch (parseInt) {
                case RingtoneManager.TYPE_RINGTONE:
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, withAppendedId);
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, withAppendedId);
                    break;
                case RingtoneManager.TYPE_ALARM:
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, withAppendedId);
                    break;
                default:
                    break;
            }
            return true;
        }
        // A missing row returns false without updating anything.
        return false;
        } finally {
            query.close();
        }
    }

    /**
     * Groups every audio row by folder. The path column depends on the Android version, as in
     * queryMusicFiles, with _id and _size as the id and size columns. No selection is passed, so
     * all audio rows are included.
     */
    public List<FolderDirectoryGroup> queryFolderGroups(Context context, List<String> list, String str) {
        String str2;
        if (Build.VERSION.SDK_INT >= 29) {
            str2 = "relative_path";
        } else {
            str2 = "_data";
        }
        return this.folderQuery.queryFolderGroups(context, list, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, str2, "_id", "_size", null, null);
    }
}
