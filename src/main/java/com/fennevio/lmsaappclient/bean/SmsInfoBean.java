/*
 * Per-contact SMS summary holding person, address, an int total and a long latest value; the two
 * numeric fields have getters and default to 0.
 */
package com.fennevio.lmsaappclient.bean;

public class SmsInfoBean {

    private String person;
    private String address;
    private int total;
    private long latest;

    public void setPerson(String person) {
        this.person = person;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getLatest() {
        return latest;
    }

    public void setLatest(long latest) {
        this.latest = latest;
    }
}
