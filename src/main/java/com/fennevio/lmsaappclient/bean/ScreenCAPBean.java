/*
 * Describes one screen capture by id, name, numeric duration, size and modified date, plus a
 * display string for that date.
 */
package com.fennevio.lmsaappclient.bean;

public class ScreenCAPBean {

    private String id;
    private String name;
    /**
     * The numeric fields default to 0 when never set.
     */
    private long duration;
    private long size;
    private long modifiedDate;
    /**
     * Set separately from modifiedDate; changing one does not update the other.
     */
    private String modifiedDateDisplayString;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setModifiedDateDisplayString(String modifiedDateDisplayString) {
        this.modifiedDateDisplayString = modifiedDateDisplayString;
    }
}
