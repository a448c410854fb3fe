/*
 * Holds per-contact SMS summaries with an overall total; the total is set on its own and not
 * computed from the list.
 */
package com.fennevio.lmsaappclient.bean;

import java.util.List;

public class SmsInfo {

    private int total;
    private List<SmsInfoBean> contacts;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setContacts(List<SmsInfoBean> contacts) {
        this.contacts = contacts;
    }
}
