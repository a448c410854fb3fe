/*
 * Describes one audio track by ids, names, artist, album, duration, size and modified date, all
 * stored as strings through setters.
 */
package com.fennevio.lmsaappclient.bean;

public class MusicFile {

    private String id;
    private String fileName;
    /**
     * duration, fileSize and modifiedDate are text, so their units and formatting come from
     * whoever fills them; no numeric checks are done here.
     */
    private String duration;
    private String artist;
    private String displayName;
    /**
     * albumId and albumName are set separately, and nothing ties one to the other.
     */
    private String albumId;
    private String fileSize;
    private String albumName;
    private String modifiedDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
