/*
 * Mutable holder that links an id string to a thumbnail file path; both are set and read through
 * plain accessors with no checks, and either reads as null until set.
 */
package com.fennevio.lmsaappclient.bean;

public class ContactAvatar {

    private String id;
    private String thumbnailFIlePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbnailFIlePath() {
        return thumbnailFIlePath;
    }

    public void setThumbnailFIlePath(String thumbnailFIlePath) {
        this.thumbnailFIlePath = thumbnailFIlePath;
    }

}
