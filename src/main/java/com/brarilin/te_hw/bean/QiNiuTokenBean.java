/*
 * Gson fills this holder and it has no setters; both values stay null when the answer lacks them.
 */
package com.brarilin.te_hw.bean;

/**
 * The upload token for the avatar and the base URL an uploaded key is read from.
 */
public class QiNiuTokenBean {
    private String token;
    private String baseUrl;

    public String getToken() {
        return token;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
