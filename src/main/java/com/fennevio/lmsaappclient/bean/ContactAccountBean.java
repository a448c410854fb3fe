/*
 * Pairs an account name with its account type, both plain strings that start null and are stored
 * unchanged.
 */
package com.fennevio.lmsaappclient.bean;

public class ContactAccountBean {

    private String accountName;
    private String accountType;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
