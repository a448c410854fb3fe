/*
 * Generic envelope whose params list carries payloads of type T, alongside an action name and a
 * sequence string.
 */
package com.fennevio.lmsaappclient.messages;

import java.util.List;

/**
 * A framed JSON message on the cmd port: {"action":..,"sequence":..,"params":[..]}.
 */
public class Message<T> {

    private String action;
    /**
     * Kept as a string; nothing here generates or checks it.
     */
    private String sequence;
    /**
     * Stored and returned by reference, and null until set.
     */
    private List<T> params;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public List<T> getParams() {
        return params;
    }

    public void setParams(List<T> params) {
        this.params = params;
    }
}
