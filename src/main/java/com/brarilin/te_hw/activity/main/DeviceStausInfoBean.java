/*
 * Gson fills this holder with the box's battery and status, both kept as strings; it has no
 * setters.
 */
package com.brarilin.te_hw.activity.main;

// 盒子状态 (the JSON after "HwStatusMsg:", read by MainActivity)
public class DeviceStausInfoBean {
    private String battery;
    private String status;

    public String getBattery() {
        return battery;
    }

    public String getStatus() {
        return status;
    }
}
