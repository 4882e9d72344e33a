/*
 * Records a host together with a measured ping time held as a long; this class does not fix the
 * time unit. Both values come from the constructor and can be replaced through the setters.
 */
package com.brarilin.te_hw.bean;

public class PingServiceBean {

    private String mHost = "";
    private long mPingTime;

    public PingServiceBean(String host, long time) {
        this.mHost = host;
        this.mPingTime = time;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    public long getPingTime() {
        return mPingTime;
    }

    public void setPingTime(long pingTime) {
        this.mPingTime = pingTime;
    }
}
