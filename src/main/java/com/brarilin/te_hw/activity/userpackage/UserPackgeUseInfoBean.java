/*
 * Holds one row of package-use history as Gson parses it inside the result bean: source and target
 * language, minutes consumed and creation time, all stored as strings. The activity hands these
 * rows to its adapter for display.
 */
package com.brarilin.te_hw.activity.userpackage;

public class UserPackgeUseInfoBean {
    private String srLang;
    private String tarLang;
    private String consumeMins;
    private String createTime;

    public String getSrLang() {
        return srLang;
    }

    public String getTarLang() {
        return tarLang;
    }

    public String getConsumeMins() {
        return consumeMins;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "UserPackgeUseInfoBean{" +
                "srLang='" + srLang + '\'' +
                ", tarLang='" + tarLang + '\'' +
                ", consumeMins='" + consumeMins + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
