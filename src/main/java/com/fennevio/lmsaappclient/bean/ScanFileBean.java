/*
 * One file found by a scan: name, path, an int type code and a checked flag.
 */
package com.fennevio.lmsaappclient.bean;

public class ScanFileBean {

    private String filename;
    private String filepath;
    /**
     * Can be set but not read back here; defaults to 0.
     */
    private int filetype;
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean checked;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
