/*
 * Groups a list of ScanFileBean entries under a parent path string and tracks whether the node is
 * expanded. The list and path are stored by reference, and toString prints both but leaves out the
 * expanded flag.
 */
package com.fennevio.lmsaappclient.bean;

import java.util.List;

public class ScanFileNode {
    /**
     * Held by reference: the getter returns the same list that was set, so a change made through
     * either side is visible to both.
     */
    private List<ScanFileBean> listScanFileBean;
    private String parentNodePath;
    /**
     * Explicitly set to false, so a new node reads as collapsed until setExpand(true) is called.
     */
    private boolean isExpand = false;

    public String getParentNodePath() {
        return parentNodePath;
    }

    public void setParentNodePath(String parentNodePath) {
        this.parentNodePath = parentNodePath;
    }

    public List<ScanFileBean> getListScanFileBean() {
        return listScanFileBean;
    }

    public void setListScanFileBean(List<ScanFileBean> listScanFileBean) {
        this.listScanFileBean = listScanFileBean;
    }


    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    @Override
    public String toString() {
        return "ScanFileNode{" +
                "listScanFileBean=" + listScanFileBean +
                ", parentNodePath='" + parentNodePath + '\'' +
                '}';
    }
}
