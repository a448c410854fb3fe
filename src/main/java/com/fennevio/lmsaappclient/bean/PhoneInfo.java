/*
 * One phone number with its id and an int type code.
 */
package com.fennevio.lmsaappclient.bean;

public class PhoneInfo {

    private String id;
    private String number;
    /**
     * Defaults to 0 when never set; what each code means depends on the code that fills it.
     */
    private int type;

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
