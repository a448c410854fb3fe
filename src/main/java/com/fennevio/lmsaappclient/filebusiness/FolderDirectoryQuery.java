/*
 * Groups the rows of a content query into folders. Each row's path column becomes a folder path
 * and a folder name, and rows that share a folder path go into one FolderDirectoryGroup whose map
 * ties each row id to its size. A lookup map keyed by folder path finds the existing group for a
 * row. The returned list keeps the groups in the order their first row appeared.
 */
package com.fennevio.lmsaappclient.filebusiness;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.fennevio.lmsaappclient.bean.FolderDirectoryGroup;
import com.fennevio.lmsaappclient.utils.LogUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderDirectoryQuery {

    public List<FolderDirectoryGroup> queryFolderGroups(Context context, List<String> list, Uri uri, String str, String str2, String str3, String str4, String[] strArr) {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        HashMap hashMap2 = new HashMap();
        try {
            try {
                // No sort order is requested, so the order of the groups follows the provider's
                // row order.
                cursor = context.getContentResolver().query(uri, new String[]{str2, str, str3}, str4, strArr, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(str);
                    int columnIndex2 = cursor.getColumnIndex(str2);
                    int columnIndex3 = cursor.getColumnIndex(str3);
                    do {
                        String string = cursor.getString(columnIndex);
                        // From Android 10 the column already holds the folder; before that it is the file path
                        String path = Build.VERSION.SDK_INT >= 29 ? string : new File(string).getParentFile().getAbsolutePath();
                        // Example: before Android 10, a path of /sdcard/Music/a.mp3 gives the
                        // folder /sdcard/Music and the name Music. From Android 10, a relative
                        // path of Music/ stays Music/ as the key and gives the name Music.
                        String name = Build.VERSION.SDK_INT >= 29 ? new File(string).getName() : new File(string).getParentFile().getName();
                        if (hashMap2.containsKey(path)) {
                            ((FolderDirectoryGroup) hashMap2.get(path)).getIdSizeMap().put(cursor.getString(columnIndex2), Long.valueOf(cursor.getLong(columnIndex3)));
                        } else {
                            FolderDirectoryGroup folderDirectoryGroup2 = new FolderDirectoryGroup();
                            arrayList.add(folderDirectoryGroup2);
                            folderDirectoryGroup2.setName(name);
                            folderDirectoryGroup2.setPath(path);
                            Map<String, Long> hashMap3 = new HashMap<>();
                            folderDirectoryGroup2.setIdSizeMap(hashMap3);
                            hashMap3.put(cursor.getString(columnIndex2), Long.valueOf(cursor.getLong(columnIndex3)));
                            hashMap2.put(path, folderDirectoryGroup2);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // An exception ends the scan, but the groups built so far are still returned. An
                // empty list, not null, comes back when no rows matched.
                LogUtil2.logMessage("wiki", "get getFolderDirectoryGroups failed:" + e);
            }
            return arrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
