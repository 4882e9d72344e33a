/*
 * Gson model of the bind response; bindStatus "1" means success, and msg is shown otherwise.
 */
package com.brarilin.te_hw.activity.binddevice;

public class BindResultBean {

    private String bindStatus;
    private BindInfoBean bindInfo;
    private String msg;
    private String type;

    public String getBindStatus() {
        return bindStatus;
    }

    public BindInfoBean getBindInfo() {
        return bindInfo;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }
}
