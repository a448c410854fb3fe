/*
 * Receives detect item clicks; the listener passes itself and the clicked view.
 */
package com.fennevio.lmsaappclient.hardwaredetection.ui.detectitem;

public interface DetectItemClickCallback {
    public void onItemClick(DetectItemClickListener listener, Object reserved);
}
