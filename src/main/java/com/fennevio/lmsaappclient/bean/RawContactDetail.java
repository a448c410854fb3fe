/*
 * Holds one raw contact: its id, name, birthday and note, each beside a matching IdInDataTable
 * string, plus lists of phone numbers and groups. Each value and its id are set independently, so
 * a caller can change a value while keeping its id, or leave the id null. Nothing here keeps these
 * pairs consistent.
 */
package com.fennevio.lmsaappclient.bean;

import java.util.List;

public class RawContactDetail {

    /**
     * Kept as a string, not a number, and null until set.
     */
    private String rawContactId;
    private String name;
    private String nameIdInDataTable;
    /**
     * Has only a setter, and there is no matching avatar value field in this class.
     */
    private String avatarIdInDataTable;
    private String birthday;
    private String birthdayIdInDataTable;
    private String note;
    private String noteIdInDataTable;
    /**
     * Both lists are stored and returned by reference, so adding to a returned list changes this
     * object; either may be null until set.
     */
    private List<PhoneInfo> phoneList;
    private List<ContactGroup> groupList;

    public String getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(String rawContactId) {
        this.rawContactId = rawContactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameIdInDataTable() {
        return nameIdInDataTable;
    }

    public void setNameIdInDataTable(String nameIdInDataTable) {
        this.nameIdInDataTable = nameIdInDataTable;
    }

    public void setAvatarIdInDataTable(String avatarIdInDataTable) {
        this.avatarIdInDataTable = avatarIdInDataTable;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthdayIdInDataTable() {
        return birthdayIdInDataTable;
    }

    public void setBirthdayIdInDataTable(String birthdayIdInDataTable) {
        this.birthdayIdInDataTable = birthdayIdInDataTable;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNoteIdInDataTable() {
        return noteIdInDataTable;
    }

    public void setNoteIdInDataTable(String noteIdInDataTable) {
        this.noteIdInDataTable = noteIdInDataTable;
    }

    public List<PhoneInfo> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<PhoneInfo> phoneList) {
        this.phoneList = phoneList;
    }

    public List<ContactGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<ContactGroup> groupList) {
        this.groupList = groupList;
    }
}
