/*
 * Describes one storage entry by path, name, folder flag, modified date, size and type, all held
 * as strings and written only through setters.
 */
package com.fennevio.lmsaappclient.bean;

public class InternalFileBean {

    private String path;
    private String name;
    /**
     * isFolder is a String, not a boolean, so how it encodes true and false is up to the code that
     * fills it.
     */
    private String isFolder;
    private String modifiedDate;
    private String size;
    private String type;

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsFolder(String isFolder) {
        this.isFolder = isFolder;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }
}
