/*
 * Holds an action string and a list of ReceiveFileBean parameters; toString quotes the action and
 * prints the list through its elements' own toString.
 */
package com.fennevio.lmsaappclient.bean;

import java.util.List;

public class ReceiveFile {

    private String action;
    /**
     * Null until setParams is called; toString then prints params=null rather than failing.
     */
    private List<ReceiveFileBean> params;
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<ReceiveFileBean> getParams() {
        return params;
    }

    public void setParams(List<ReceiveFileBean> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "ReceiveFile{" +
                "action='" + action + '\'' +
                ", params=" + params +
                '}';
    }
}
