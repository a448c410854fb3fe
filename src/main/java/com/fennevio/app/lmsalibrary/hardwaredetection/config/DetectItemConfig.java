/*
 * Plain holder for the attributes of one configured detection item, filled through setters and
 * read back unchanged; no field is validated or given a default.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.config;

/**
 * One item of hw_config.xml.
 */
public class DetectItemConfig {

    /**
     * Null until set; nothing here checks that ids are unique across items.
     */
    private String id;
    private String title;
    /**
     * Name of the item's drawable.
     */
    private String icon;
    /**
     * Full class name of the item's task.
     */
    private String handlerClassFullName;
    /**
     * Free-form string; no allowed values are checked here, so a wrong value passes through
     * unnoticed.
     */
    private String detectModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHandlerClassFullName() {
        return handlerClassFullName;
    }

    public void setHandlerClassFullName(String handlerClassFullName) {
        this.handlerClassFullName = handlerClassFullName;
    }

    public String getDetectModel() {
        return detectModel;
    }

    public void setDetectModel(String detectModel) {
        this.detectModel = detectModel;
    }
}
