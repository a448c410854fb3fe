package com.fennevio.lmsaappclient.bean;

public class PcIpbean {


    @Override
    public String toString() {
        return IP + ":" + Port;
    }

    private String IP;
    /**
     * Stays 0 until setPort is called, so an entry with only an IP set prints as that IP followed
     * by :0.
     */
    private int Port;

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }
}
