/*
 * Plain mutable holder for what one detect item shows: texts, two drawables and a count. Nothing
 * is validated or derived, so every getter returns exactly what the matching setter last stored.
 */
package com.fennevio.lmsaappclient.hardwaredetection.ui.detectitem;

import android.graphics.drawable.Drawable;

public class DetectItemInfo {

    private String name;
    private Drawable icon;
    private String description;
    private String hint;
    private Drawable badge;
    /**
     * Defaults to 0 until setCount is called; the object fields default to null, so a view binding
     * them should allow for unset values.
     */
    private int count;
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHint() {
        return this.hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public Drawable getBadge() {
        return badge;
    }

    public void setBadge(Drawable badge) {
        this.badge = badge;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
