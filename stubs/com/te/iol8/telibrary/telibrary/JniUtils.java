/*
 * All nine getApiUrl_* methods return the same te.server pattern, so whichever region a caller
 * picks, requests go to one base.
 */
package com.te.iol8.telibrary.telibrary;

/**
 * Stand-in for JniUtils, the Java side of the SDK's native library (not in this build). The real
 * one hands out server addresses, endpoint paths and the voice key from native code; this one
 * gives values from the settings of this machine instead:
 * - te.server (default http://127.0.0.1:8090): every getApiUrl_* is te.server + "/sdk/" with
 *   "%s" where the endpoint goes, because ApiHttpClient uses API_URL as a String.format pattern;
 * - getHttpUrl_*: plain endpoint paths, relative to that base (stubs/backend/SdkApi.java serves them);
 * - te.agora.key (default "local"): the voice engine key.
 * Nothing hidden in the native library is recovered here.
 */
public class JniUtils {

    private String sdkUrl() {
        return System.getProperty("te.server", "http://127.0.0.1:8090") + "/sdk/%s";
    }

    public String getApiUrl_ch() {
        return sdkUrl();
    }

    public String getApiUrl_us() {
        return sdkUrl();
    }

    public String getApiUrl_sg() {
        return sdkUrl();
    }

    public String getApiUrl_jp() {
        return sdkUrl();
    }

    public String getApiUrl_de() {
        return sdkUrl();
    }

    public String getApiUrl_130() {
        return sdkUrl();
    }

    public String getApiUrl_130s() {
        return sdkUrl();
    }

    public String getApiUrl_204() {
        return sdkUrl();
    }

    public String getApiUrl_205() {
        return sdkUrl();
    }

    public String getHttpUrl_SENDTRANSLATORSTATE() {
        return "conversation/translatorState";
    }

    public String getHttpUrl_CANCELCALL() {
        return "conversation/cancelCall";
    }

    public String getHttpUrl_PING() {
        return "ping";
    }

    public String getHttpUrl_REJECTCALL() {
        return "conversation/rejectCall";
    }

    public String getHttpUrl_CONVERSATION_INIT() {
        return "conversation/init";
    }

    public String getHttpUrl_LOGIN() {
        return "conversation/login";
    }

    public String getHttpUrl_GETLANGUAGELIST() {
        return "conversation/languageList";
    }

    public String getHttpUrl_CALL() {
        return "conversation/call";
    }

    public String getHttpUrl_HANGCALL() {
        return "conversation/hangCall";
    }

    public String getHttpUrl_UPLOADEXCEPTION() {
        return "conversation/uploadException";
    }

    public String getAgoraAPPKey() {
        return System.getProperty("te.agora.key", "local");
    }
}
