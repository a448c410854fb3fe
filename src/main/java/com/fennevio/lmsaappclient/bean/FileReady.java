package com.fennevio.lmsaappclient.bean;

/**
 * The PC's fileTransferChannelIsReadyResponse on the data port; only its sequence is read.
 */
public class FileReady {

    private String sequence;

    public String getSequence() {
        return sequence;
    }
}
