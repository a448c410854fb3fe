/*
 * Summary of a contact: id, name, a single phone string and a list of PhoneInfo entries.
 */
package com.fennevio.lmsaappclient.bean;

import java.util.List;

public class ContactBaseInfo {

    private String id;
    private String name;
    /**
     * phone and phoneList are set independently; nothing keeps the single phone in step with the
     * list.
     */
    private String phone;
    private List<PhoneInfo> phoneList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneList(List<PhoneInfo> phoneList) {
        this.phoneList = phoneList;
    }
}
