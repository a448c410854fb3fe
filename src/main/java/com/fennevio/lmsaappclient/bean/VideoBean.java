/*
 * Holds one video's details; every field is set once by the constructor and afterwards only read,
 * since there are no setters.
 */
package com.fennevio.lmsaappclient.bean;

import android.graphics.Bitmap;

public class VideoBean {

    private int id;
    private String fileName;
    private String duration;
    private String size;
    private String mimeType;
    private String date;
    private String path;
    private String album;
    /**
     * Held by reference, so this object keeps the bitmap reachable in memory for as long as the
     * bean itself is reachable.
     */
    private Bitmap previewData;

    /**
     * Arguments are stored as given with no checks; duration, size and date stay as text, so the
     * caller decides their format.
     */
    public VideoBean(int id, String fileName, String duration, String size, String mimeType, String date, String path, String album, Bitmap previewData) {
        this.id = id;
        this.fileName = fileName;
        this.duration = duration;
        this.size = size;
        this.mimeType = mimeType;
        this.date = date;
        this.path = path;
        this.album = album;
        this.previewData = previewData;
    }

    public int getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }

    public Bitmap getPreviewData() {
        return previewData;
    }
}
