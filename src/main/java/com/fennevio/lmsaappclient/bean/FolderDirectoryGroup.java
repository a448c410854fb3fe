/*
 * Describes a folder by name and path together with a map from string id to a Long size.
 */
package com.fennevio.lmsaappclient.bean;

import java.util.Map;

public class FolderDirectoryGroup {

    private String name;
    private String path;
    /**
     * The map is stored and returned by reference, so edits through the getter change this object;
     * null until set.
     */
    private Map<String, Long> idSizeMap;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, Long> getIdSizeMap() {
        return idSizeMap;
    }

    public void setIdSizeMap(Map<String, Long> idSizeMap) {
        this.idSizeMap = idSizeMap;
    }
}
