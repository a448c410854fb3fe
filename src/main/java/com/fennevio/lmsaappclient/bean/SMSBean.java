/*
 * One SMS message with id, date, type, address, person and body, all strings written through
 * setters.
 */
package com.fennevio.lmsaappclient.bean;

public class SMSBean {

    private String _id;
    /**
     * date and type are text, so they keep whatever format the code filling them uses; none of the
     * six fields has a getter here.
     */
    private String date;
    private String type;
    private String address;
    private String person;
    private String body;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
