/*
 * Plain holder for the device information response, filled by Gson from the JSON body and read
 * through its getters by the about-device screen. Every field is a String and stays null when the
 * response lacks its key. toString prints all eight fields with their names.
 */
package com.brarilin.te_hw.activity.aboutdevice;

/**
 * 关于设备界面的bean
 */
public class DeviceInfoBean {
    /**
     * The field names are the JSON keys, since Gson matches them by name and no annotations rename
     * them. Renaming a field leaves its value null after parsing.
     */
    private String onlineTime;
    private String imei;
    private String sim;
    private String manuFacturers;
    private String dop;
    private String activationTime;
    /**
     * regTime is the one field AboutDeviceActivity does not read. It shows the other seven.
     */
    private String regTime;
    private String softwareVersion;

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getManuFacturers() {
        return manuFacturers;
    }

    public void setManuFacturers(String manuFacturers) {
        this.manuFacturers = manuFacturers;
    }

    public String getDop() {
        return dop;
    }

    public void setDop(String dop) {
        this.dop = dop;
    }

    public String getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(String activationTime) {
        this.activationTime = activationTime;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    @Override
    public String toString() {
        // Each value is printed between single quotes, so a null field appears as 'null'.
        return "DeviceInfoBean{" +
                "onlineTime='" + onlineTime + '\'' +
                ", imei='" + imei + '\'' +
                ", sim='" + sim + '\'' +
                ", manuFacturers='" + manuFacturers + '\'' +
                ", dop='" + dop + '\'' +
                ", activationTime='" + activationTime + '\'' +
                ", regTime='" + regTime + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                '}';
    }
}
