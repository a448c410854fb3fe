/*
 * Pairs a package name with its icon bytes and a separately stored size.
 */
package com.fennevio.lmsaappclient.bean;

public class ApkIcon {

    private String packageName;
    /**
     * The array reference is stored and returned as given, so caller and bean share it; iconSize
     * is not derived from its length.
     */
    private byte[] icon;
    private long iconSize;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public long getIconSize() {
        return iconSize;
    }

    public void setIconSize(long iconSize) {
        this.iconSize = iconSize;
    }
}
