/*
 * Tries the URL list one server at a time. Each failed ping's errorDo starts the next attempt, so
 * requests never overlap and the first server to answer wins. On success the chosen URL is written
 * into APIConfig's static fields before the caller's successDo runs, so code reading them inside
 * that callback already sees the new value.
 */
package com.te.iol8.telibrary.telibrary;

import android.content.Context;

import com.te.iol8.telibrary.interf.ApiClientListener;

import java.util.ArrayList;

/**
 * Picks the SDK server: pings each base URL in order (its HTTPURL_PING endpoint) and takes the
 * first one that answers as APIConfig.API_URL (and the translator-state base).
 */
public class ServerLocationLogic {

    public ServerLocationLogic(Context context) {
    }

    /**
     * successDo gets the chosen base URL; errorDo when none answers (API_URL is left as it is).
     */
    public void choiceSocket(ApiClientListener listener, ArrayList<String> urls) {
        tryServer(listener, urls, 0);
    }

    private void tryServer(final ApiClientListener listener, final ArrayList<String> urls, final int index) {
        // Ends here with the caller's errorDo when the list is empty or every server has failed.
        if (index >= urls.size()) {
            listener.errorDo();
            return;
        }
        final String url = urls.get(index);
        // Each url is a format pattern: HTTPURL_PING is put into it with String.format, while the
        // unformatted url is what gets stored.
        ApiClientHelper.pingServer(String.format(url, APIConfig.HTTPURL_PING), new ApiClientListener() {
            @Override
            public void successDo(String result, int statusCode) {
                APIConfig.API_URL = url;
                APIConfig.API_URL_TRANSLATOR_STATAR = url;
                listener.successDo(url, statusCode);
            }

            @Override
            public void errorDo() {
                tryServer(listener, urls, index + 1);
            }
        });
    }
}
