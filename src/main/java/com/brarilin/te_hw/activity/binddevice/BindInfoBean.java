/*
 * Read-only model for the bindInfo object in the bind response, filled by Gson, which matches JSON
 * keys to field names. All fields are strings and there are no setters. A key missing from the
 * response leaves its field null.
 */
package com.brarilin.te_hw.activity.binddevice;

public class BindInfoBean {

    /**
     * Copied into the user bean as the hardware status when a bind succeeds.
     */
    private String status;
    private String dop;
    private String battery;
    private String manuFacturers;
    private String imei;
    private String sim;
    private String signal;
    private String regTime;
    private String activationTime;
    private String softwareVersion;

    public String getActivationTime() {
        return activationTime;
    }

    public String getBattery() {
        return battery;
    }

    public String getDop() {
        return dop;
    }

    public String getImei() {
        return imei;
    }

    public String getManuFacturers() {
        return manuFacturers;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getSignal() {
        return signal;
    }

    public String getSim() {
        return sim;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getStatus() {
        return status;
    }
}
