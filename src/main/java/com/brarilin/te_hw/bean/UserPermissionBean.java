/*
 * Holds a user's membership levels and feature permissions as nine strings, one per flag, each
 * defaulting to empty. The class does not interpret them, so callers compare the strings
 * themselves. An empty value cannot be told apart from a flag the server did not send.
 */
package com.brarilin.te_hw.bean;

/**
 * 用户权限bean
 */

public class UserPermissionBean {
    /**
     * None of these fields has a setter in this class, so any value other than the empty default
     * has to be written to the fields directly.
     */
    private String svip = "";           //超级vip
    private String vvip = "";           //vvip
    private String vip = "";            //vip
    private String noArrearage = "";    //有免欠费额度
    private String favorite = "";       //是否有常用翻译官权限
    private String directTr = "";       //是否有直选翻译官权限
    private String industrySelect = ""; //是否有行业可选
    private String industrySet = "";    //行业是否可设置
    private String call = "";           //是否可拨打

    public String getSvip() {
        return svip;
    }

    public String getVvip() {
        return vvip;
    }

    public String getVip() {
        return vip;
    }

    public String getNoArrearage() {
        return noArrearage;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getDirectTr() {
        return directTr;
    }

    public String getIndustrySelect() {
        return industrySelect;
    }

    public String getIndustrySet() {
        return industrySet;
    }

    public String getCall() {
        return call;
    }

    @Override
    public String toString() {
        // Lists all nine flags, which gives a one-line snapshot of the permissions for logging.
        return "UserPermissionBean{" +
                "svip='" + svip + '\'' +
                ", vvip='" + vvip + '\'' +
                ", vip='" + vip + '\'' +
                ", noArrearage='" + noArrearage + '\'' +
                ", favorite='" + favorite + '\'' +
                ", directTr='" + directTr + '\'' +
                ", industrySelect='" + industrySelect + '\'' +
                ", industrySet='" + industrySet + '\'' +
                ", call='" + call + '\'' +
                '}';
    }
}
