/*
 * Carries socket settings (an IP, a command port, a data port, an extended data port and a
 * forced-restart flag) between components by copying them into and out of an Intent's extras. fill
 * writes each value under a fixed key and init reads the same keys back. A config filled into an
 * intent and then read with init therefore keeps every value except appType, which neither method
 * touches.
 */
package com.fennevio.lmsaappclient.bean;

import android.content.Intent;

/**
 * Bean description： socket 服务config
 */

public class SocketServiceConfig {

    private String ip;

    private int cmdPort;

    private boolean isForcedRestart;
    /**
     * Defaults to "Ma" and is not carried by init or fill, so a config rebuilt from an Intent
     * keeps this default whatever the sender held.
     */
    private String appType = "Ma";

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


    public boolean isForcedRestart() {
        return isForcedRestart;
    }

    public void setForcedRestart(boolean forcedRestart) {
        isForcedRestart = forcedRestart;
    }

    public int getCmdPort() {
        return cmdPort;
    }

    public void setCmdPort(int cmdPort) {
        this.cmdPort = cmdPort;
    }

    /**
     * The field and accessors are spelled dataProt while the extra key is "dataPort"; only the key
     * string has to match between init and fill.
     */
    public int getDataProt() {
        return dataProt;
    }

    public void setDataProt(int dataProt) {
        this.dataProt = dataProt;
    }

    public int getExtendDataPort() {
        return extendDataPort;
    }

    public void setExtendDataPort(int extendDataPort) {
        this.extendDataPort = extendDataPort;
    }

    private int dataProt;

    private int extendDataPort;

    /**
     * A null intent returns this unchanged. Missing extras give null for ip, 0 for each port and
     * true for isForcedRestart, so an intent with no extras yields ports 0/0/0 with the flag true.
     */
    public SocketServiceConfig init(Intent intent) {

        if (intent == null) {
            return this;
        }
        setIp(intent.getStringExtra("ip"));
        setCmdPort(intent.getIntExtra("cmdPort", 0));
        setDataProt(intent.getIntExtra("dataPort", 0));
        setExtendDataPort(intent.getIntExtra("extendDataPort", 0));
        setForcedRestart(intent.getBooleanExtra("isForcedRestart", true));
        return this;
    }

    /**
     * Unlike init, there is no null check, so the intent must be non-null; it returns this so
     * calls can be chained.
     */
    public SocketServiceConfig fill(Intent intent) {

        intent.putExtra("ip", getIp());
        intent.putExtra("cmdPort", getCmdPort());
        intent.putExtra("dataPort", getDataProt());
        intent.putExtra("extendDataPort", getExtendDataPort());
        intent.putExtra("isForcedRestart", isForcedRestart());

        return this;
    }


    @Override
    public String toString() {
        return "IP:" + getIp() + "CmdPort:" + getCmdPort() + "; DataPort:" + getDataProt() + "; ExtendDataPort:" + getExtendDataPort();
    }
}
