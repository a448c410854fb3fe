/*
 * Configures the generic MediaStore transfer handler for video. The constructor fills its
 * inherited column-name, content-URI and directory fields with MediaStore.Video constants, so the
 * queries the base class builds target the external video collection.
 */
package com.fennevio.lmsaappclient.service.data;

import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

public class VideoMediaColumns extends MediaStoreTransferHandler {

    public VideoMediaColumns() {
        idColumn = MediaStore.Video.Media._ID;
        nameColumn = MediaStore.Video.Media.DISPLAY_NAME;
        countColumn = MediaStore.Video.Media._COUNT;
        titleColumn = MediaStore.Video.Media.TITLE;
        mimeTypeColumn = MediaStore.Video.Media.MIME_TYPE;
        dateAddedColumn = MediaStore.Video.Media.DATE_ADDED;
        dateModifiedColumn = MediaStore.Video.Media.DATE_MODIFIED;
        sizeColumn = MediaStore.Video.Media.SIZE;
        // Android 10 and later use RELATIVE_PATH; older releases use the DATA column.
        pathColumn = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? MediaStore.Video.Media.RELATIVE_PATH : MediaStore.Video.Media.DATA;
        directoryType = Environment.DIRECTORY_DCIM;
        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        pendingColumn = MediaStore.Video.Media.IS_PENDING;
    }

}
