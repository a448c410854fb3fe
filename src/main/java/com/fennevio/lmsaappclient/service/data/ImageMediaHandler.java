/*
 * Adapts the shared MediaStore transfer logic to images. The constructor maps every column onto
 * the images table, stores received pictures under the DCIM public directory and targets the
 * external images content URI. It adds no extra insert values of its own.
 */
package com.fennevio.lmsaappclient.service.data;

import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

/**
 * Picture exchange handler, handle the command and stream from client
 */
public class ImageMediaHandler extends MediaStoreTransferHandler {
    static String jpegMimeType;
    static String pngMimeType;
    static String gifMimeType;

    static {

        // Runs once when the class loads; getMimeTypeFromExtension returns null for any extension
        // the platform map does not know.
        MimeTypeMap map = MimeTypeMap.getSingleton();
        jpegMimeType = map.getMimeTypeFromExtension("jpeg");
        pngMimeType = map.getMimeTypeFromExtension("png");
        gifMimeType = map.getMimeTypeFromExtension("gif");
    }

    public ImageMediaHandler() {
        this.idColumn = MediaStore.Images.ImageColumns._ID;
        this.nameColumn = MediaStore.MediaColumns.DISPLAY_NAME;
        this.countColumn = MediaStore.Images.ImageColumns._COUNT;
        this.titleColumn = MediaStore.MediaColumns.TITLE;
        this.mimeTypeColumn = MediaStore.MediaColumns.MIME_TYPE;
        this.dateAddedColumn = MediaStore.MediaColumns.DATE_ADDED;
        this.dateModifiedColumn = MediaStore.MediaColumns.DATE_MODIFIED;
        this.sizeColumn = MediaStore.Images.Media.SIZE;
        // On Q and later the base handler writes a relative folder into this column; before Q it
        // holds the absolute file path.
        this.pathColumn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.MediaColumns.RELATIVE_PATH : MediaStore.MediaColumns.DATA;

        this.directoryType = Environment.DIRECTORY_DCIM;
        this.contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        this.pendingColumn = MediaStore.MediaColumns.IS_PENDING;
    }


}
