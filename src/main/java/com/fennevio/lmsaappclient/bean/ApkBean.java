/*
 * Describes one app: display name, system flag, package name, version and size text, plus a
 * numeric total size.
 */
package com.fennevio.lmsaappclient.bean;

public class ApkBean {

    private String name;
    private boolean system;
    private String packageName;
    private String currentVersion;
    /**
     * size and dataUse are stored as text while totalSize is a long, so sorting or summing has to
     * use totalSize, which is 0 when never set.
     */
    private String size;
    private String dataUse;
    private long totalSize;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setDataUse(String dataUse) {
        this.dataUse = dataUse;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
