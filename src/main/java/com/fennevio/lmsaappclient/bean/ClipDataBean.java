/*
 * Carries clipboard content: a MIME type, a result string and a list of item strings.
 */
package com.fennevio.lmsaappclient.bean;

import java.util.List;

public class ClipDataBean {

    private String mimeType;
    private String result;
    /**
     * The list reference is kept and returned as given, so changes made by either side are shared;
     * null until set.
     */
    private List<String> items;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
