/*
 * Holds one call log entry: an int id plus date, call type, contact and duration as strings.
 */
package com.fennevio.lmsaappclient.bean;

public class CallLogBean {

    /**
     * Has a setter but no getter here, and is 0 until set.
     */
    private int id;
    private String date;
    /**
     * callType and duration are text, so their format is whatever the code filling the bean
     * stores; nothing converts them here.
     */
    private String callType;
    private String contact;
    private String duration;

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
