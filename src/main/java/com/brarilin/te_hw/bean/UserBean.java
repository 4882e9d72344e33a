/*
 * TeApplication keeps this Gson-filled user record in memory. Only avatar and the box fields imei,
 * sim, battery and hdStatus have setters, so these are the values that can change after login.
 * userId, phone, bindStatus, dealstatus and msg stay as the answer gave them. Every value is a
 * string, statuses and battery included, so all comparisons on them are text comparisons.
 */
package com.brarilin.te_hw.bean;

/**
 * The logged-in user and the bound box, as the login answer gives them (Gson fills the fields by name).
 */
public class UserBean {
    private String userId;
    private String phone;
    private String avatar;
    private String imei;
    private String sim;
    private String battery;
    private String hdStatus;
    private String bindStatus;
    private String dealstatus;
    private String msg;

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getHdStatus() {
        return hdStatus;
    }

    public void setHdStatus(String hdStatus) {
        this.hdStatus = hdStatus;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public String getDealstatus() {
        return dealstatus;
    }

    public String getMsg() {
        return msg;
    }
}
