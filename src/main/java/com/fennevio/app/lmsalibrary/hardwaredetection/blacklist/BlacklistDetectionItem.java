package com.fennevio.app.lmsalibrary.hardwaredetection.blacklist;

/**
 * A detection item that a device does not support.
 */
public class BlacklistDetectionItem {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
