/*
 * Holds a video entry's int id and six string fields. The seven-argument constructor sets all of
 * them at once, and the no-argument one leaves them at their defaults; the class declares no
 * accessors.
 */
package com.fennevio.lmsaappclient.bean;

/**
 * Multi-function description: 视频的Info bean
 */

public class VideoInfo {
    private int id;
    private String fileName;
    private String duration;
    private String size;
    private String mimeType;
    private String date;
    private String path;

    /**
     * Leaves id at 0 and every String field null.
     */
    public VideoInfo() {
        super();
    }

    public VideoInfo(int id, String fileName, String duration, String size, String mimeType, String date, String path) {
        this.id = id;
        this.fileName = fileName;
        this.duration = duration;
        this.size = size;
        this.mimeType = mimeType;
        this.date = date;
        this.path = path;
    }
}
