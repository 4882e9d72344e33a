/*
 * Holds the two strings of an Alipay payment result, the pay information and an end URL. Both
 * start as empty strings rather than null and can be replaced through their setters.
 */
package com.brarilin.te_hw.bean;

/**
 * 阿里支付bean
 */

public class AliPayBean {
    private String payInfo = "";
    private String endURL = "";

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getEndURL() {
        return endURL;
    }

    public void setEndURL(String endURL) {
        this.endURL = endURL;
    }

    @Override
    public String toString() {
        // Prints both fields in quotes, so an empty value shows as '' and not as null.
        return "AliPayBean{" +
                "payInfo='" + payInfo + '\'' +
                ", endURL='" + endURL + '\'' +
                '}';
    }
}
