/*
 * Click listener for one detect item that keeps the item's display texts, its config and a value,
 * and forwards each click to a callback set later with setListener.
 */
package com.fennevio.lmsaappclient.hardwaredetection.ui.detectitem;

import android.view.View;

import com.fennevio.app.lmsalibrary.hardwaredetection.config.DetectItemConfig;

public class DetectItemClickListener implements View.OnClickListener{
    private DetectItemClickCallback listener;
    private String value;
    private String title;
    private String subtitle;
    private DetectItemConfig config;
    private String id;

    public DetectItemClickListener(String title, String subtitle, DetectItemConfig config){
        this.title = title;
        this.subtitle = subtitle;
        this.config = config;
        // config must be non-null here, or construction throws NullPointerException.
        this.id = config.getId();
    }
    public String getId(){
        return this.id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getValue(){
        return this.value;
    }

    public void setValue(String value){
        this.value = value;
    }

    public void setListener(DetectItemClickCallback listener) {
        this.listener = listener;
    }

    public DetectItemConfig getConfig(){
        return this.config;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, clicks are ignored.
        if(listener != null){
            // The view goes in the callback's reserved Object argument.
            listener.onItemClick(this, v);
        }
    }
}
