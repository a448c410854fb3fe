/*
 * Pairs a Bitmap with a file name and a modified date-time string, all settable.
 */
package com.fennevio.lmsaappclient.bean;

import android.graphics.Bitmap;

public class VideoFrame {

    /**
     * The bitmap reference is shared with whoever set it; this class neither copies it nor
     * recycles it.
     */
    private Bitmap bitmap;
    private String fileName;
    private String modifiedDateTime;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getModifiedDateTime() {
        return modifiedDateTime;
    }

    public void setModifiedDateTime(String modifiedDateTime) {
        this.modifiedDateTime = modifiedDateTime;
    }
}
