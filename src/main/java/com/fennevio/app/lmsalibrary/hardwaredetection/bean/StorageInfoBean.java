/*
 * Carries one total-RAM value as an unparsed string through a getter and setter pair.
 */
package com.fennevio.app.lmsalibrary.hardwaredetection.bean;

/**
 * 存储信息
 */
public class StorageInfoBean {

    private String ramTotal;



    public String getRamTotal() {
        return ramTotal;
    }

    public void setRamTotal(String ramTotal) {
        this.ramTotal = ramTotal;
    }
}
