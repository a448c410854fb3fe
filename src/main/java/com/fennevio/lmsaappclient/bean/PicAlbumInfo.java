/*
 * Describes one picture album by id, name and path, plus how many pictures it holds.
 */
package com.fennevio.lmsaappclient.bean;

public class PicAlbumInfo {

    private String id;
    private String name;
    private String path;
    /**
     * Defaults to 0, and it is the only field that can be read back through a getter.
     */
    private int picsCount;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPicsCount() {
        return picsCount;
    }

    public void setPicsCount(int picsCount) {
        this.picsCount = picsCount;
    }
}
