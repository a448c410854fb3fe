package com.fennevio.lmsaappclient.bean;

import java.util.List;

/**
 * 组装pc服务端IP端口列表的bean
 * */
public class PcIpList {
    /**
     * Starts null. The getter returns the same list reference that was passed to the setter, so
     * changes a caller makes to that list show through here.
     */
    private List<PcIpbean> MonitoringEndPoints;

    public List<PcIpbean> getMonitoringEndPoints() {
        return MonitoringEndPoints;
    }

    public void setMonitoringEndPoints(List<PcIpbean> monitoringEndPoints) {
        MonitoringEndPoints = monitoringEndPoints;
    }

    @Override
    public String toString() {
        return "PcIpList{" +
                "MonitoringEndPoints=" + MonitoringEndPoints +
                '}';
    }
}
