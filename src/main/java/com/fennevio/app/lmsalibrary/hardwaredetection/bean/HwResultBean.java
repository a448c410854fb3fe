/*
 * Carries one detection item's name, its outcome code and an error message, all as strings.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.bean;

/**
 * Result of one detection item: "0" undecided, "1" fail, "2" pass.
 */
public class HwResultBean {

    private String itemName;
    /**
     * Stored as a String, so compare with equals; nothing restricts it to the three codes, and it
     * stays null until set.
     */
    private String itemResult;
    private String errorMessage;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemResult() {
        return itemResult;
    }

    public void setItemResult(String itemResult) {
        this.itemResult = itemResult;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
