/*
 * Holds CPU details as plain strings set and read through getters and setters, with no parsing or
 * validation; every field is null until its setter is called.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.bean;

/**
 * CPU information
 */
public class CpuInfoBean {

    private String processor;
    private String hardware;
    /**
     * The three frequency fields are text, so their unit and format are whatever the caller
     * stored; nothing here converts, compares or orders them.
     */
    private String maximumFrequency;
    private String minimumFrequency;
    private String currentFrequency;

    public String getProcessor() {
        return processor;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getMaximumFrequency() {
        return maximumFrequency;
    }

    public void setMaximumFrequency(String maximumFrequency) {
        this.maximumFrequency = maximumFrequency;
    }

    public String getMinimumFrequency() {
        return minimumFrequency;
    }

    public void setMinimumFrequency(String minimumFrequency) {
        this.minimumFrequency = minimumFrequency;
    }

    public String getCurrentFrequency() {
        return currentFrequency;
    }

    public void setCurrentFrequency(String currentFrequency) {
        this.currentFrequency = currentFrequency;
    }
}
