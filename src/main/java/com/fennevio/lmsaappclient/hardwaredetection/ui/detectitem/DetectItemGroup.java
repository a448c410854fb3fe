/*
 * Holds a list of detect item listeners; setItems keeps the given list itself, and getItems
 * returns null until set.
 */
package com.fennevio.lmsaappclient.hardwaredetection.ui.detectitem;

import java.util.List;

public class DetectItemGroup {
    private List<DetectItemClickListener> items;

    public List<DetectItemClickListener> getItems() {
        return items;
    }

    public void setItems(List<DetectItemClickListener> items) {
        this.items = items;
    }
}
