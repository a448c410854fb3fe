/*
 * Groups an edit mode string, a contact detail and avatar key/value pairs.
 */
package com.fennevio.lmsaappclient.bean;

import java.util.List;

public class ContactAddOrEditBean {

    /**
     * With getters only and no constructor arguments, these fields stay null unless written by
     * field-level access such as reflection.
     */
    private String editMode;
    private ContactDetail contactDetail;
    private List<KeyValueBean> avatars;

    public String getEditMode() {
        return editMode;
    }

    public ContactDetail getContactDetail() {
        return contactDetail;
    }

    public List<KeyValueBean> getAvatars() {
        return avatars;
    }
}
