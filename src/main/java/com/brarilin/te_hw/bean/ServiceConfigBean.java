/*
 * Holds one server configuration entry, made of a key name, its value and a remark. All three are
 * strings that default to empty and are read-only here.
 */
package com.brarilin.te_hw.bean;

public class ServiceConfigBean {

    private String keyName = "";
    private String keyValue = "";
    private String remark = "";

    public String getKeyName() {
        return keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public String getRemark() {
        return remark;
    }

}
