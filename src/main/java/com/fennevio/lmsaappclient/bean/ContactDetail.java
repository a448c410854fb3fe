/*
 * Full contact record that holds a list of raw contact details under a contact id, name and avatar
 * id.
 */
package com.fennevio.lmsaappclient.bean;

import java.util.List;

public class ContactDetail {

    private String id;
    private String name;
    private String avatarId;
    /**
     * The list is stored and returned by reference and is null until set, so callers iterating it
     * should check for null.
     */
    private List<RawContactDetail> rawContactList;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public List<RawContactDetail> getRawContactList() {
        return rawContactList;
    }

    public void setRawContactList(List<RawContactDetail> rawContactList) {
        this.rawContactList = rawContactList;
    }
}
