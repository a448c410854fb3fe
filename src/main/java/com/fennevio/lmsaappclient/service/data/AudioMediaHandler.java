/*
 * Adapts the shared MediaStore transfer logic to audio. The constructor points every column name
 * at the audio table, picks the music public directory and the external audio content URI, and
 * switches the path column to the relative path on Android Q (API 29) and later, where the base
 * handler builds relative paths instead of absolute file paths.
 */
package com.fennevio.lmsaappclient.service.data;

import android.content.ContentValues;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.Map;

/**
 * Audio exchange handler, handle the command and stream from client
 */
public class AudioMediaHandler extends MediaStoreTransferHandler {
    public AudioMediaHandler() {
        this.idColumn = MediaStore.Audio.AudioColumns._ID;
        this.nameColumn = MediaStore.MediaColumns.DISPLAY_NAME;
        this.countColumn = MediaStore.Audio.AudioColumns._COUNT;
        this.titleColumn = MediaStore.MediaColumns.TITLE;
        this.mimeTypeColumn = MediaStore.MediaColumns.MIME_TYPE;
        this.dateAddedColumn = MediaStore.MediaColumns.DATE_ADDED;
        this.dateModifiedColumn = MediaStore.MediaColumns.DATE_MODIFIED;
        this.sizeColumn = MediaStore.Audio.Media.SIZE;
        this.pathColumn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.MediaColumns.RELATIVE_PATH : MediaStore.MediaColumns.DATA;

        this.directoryType = Environment.DIRECTORY_MUSIC;
        this.contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        this.pendingColumn= MediaStore.MediaColumns.IS_PENDING;
    }

    @Override
    protected void populateValues(ContentValues values, Map<String, String> header) {
        // Runs only on the Q-and-later import path, before the base handler adds title, name and
        // pending flag, so each imported track is flagged as music.
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
    }
}
