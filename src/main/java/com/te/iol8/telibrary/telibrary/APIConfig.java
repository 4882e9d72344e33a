/*
 * Holds the library's endpoint settings as static fields, which init() fills from
 * IolManager.jniUtils and the te.server system property. ConfEnvType must be set before init()
 * runs, because init() reads it to choose the base API URL, to switch TLog.DEBUG and, for Product
 * only, to fill mUrls. ApiHttpClient later uses API_URL and API_URL_TRANSLATOR_STATAR as format
 * patterns for relative paths, so requests only resolve correctly after init() has run.
 */
package com.te.iol8.telibrary.telibrary;

import com.te.iol8.telibrary.utils.TLog;

import java.util.ArrayList;

public class APIConfig {

    public enum EnvType {
        Test204,
        Test205,
        Test130,
        Test130s,
        Product
    }

    /**
     * Default when no setter runs before init(): the Test130 URL is used and debug logging is on.
     */
    public static EnvType ConfEnvType = EnvType.Test130;

    /**
     * Both setters only store the value; nothing is re-resolved until init() is called again.
     */
    public static void setEnvType(EnvType newEnvType) {
        ConfEnvType = newEnvType;
    }
    public static void setEnvTypeForOther(EnvType newEnvType) {
        ConfEnvType = newEnvType;
        }


    public static String HTTPURL_SENDTRANSLATORSTATE;
    public static String HTTPURL_CANCELCALL;
    public static String HTTPURL_PING;
    public static String HTTPURL_REJECTCALL;
    public static String HTTPURL_CONVERSATION_INIT;
    public static String HTTPURL_LOGIN;
    public static String HTTPURL_GETLANGUAGELIST;
    public static String HTTPURL_CALL;
    public static String HTTPURL_HANGCALL;
    public static String HTTPURL_UPLOADEXCEPTION;
    public static String HTTPURL_QINIUSAVA;
    public static String HTTPURL_UPLOAD;
    public static String HTTPURL_SWITCHCALLMODE;
    public static String HTTPURL_GETTRANSLATORBYFLOWID;
    public static String HTTPURL_START;
    /**
     * This machine's server (setting te.server); the upload, download and IP-lookup hosts hang off it.
     */
    public static String SERVER_URL;

    /**
     * Used as a String.format pattern by ApiHttpClient.getAbsoluteApiUrl, so the relative path
     * appears in the result only where this value holds a format specifier.
     */
    public static String API_URL = "";
    public static String API_URL_TRANSLATOR_STATAR = "";// sendTranslatorState 使用链接

    /**
     * Filled only for Product. init() clears it first, so a second init() keeps the four entries.
     */
    public static ArrayList<String> mUrls = new ArrayList<>();

    public static void init() {


        // These ten URLs come from native code, so IolManager.jniUtils must already exist when
        // init() runs.
        HTTPURL_SENDTRANSLATORSTATE = IolManager.jniUtils.getHttpUrl_SENDTRANSLATORSTATE();
        HTTPURL_CANCELCALL = IolManager.jniUtils.getHttpUrl_CANCELCALL();
        HTTPURL_PING = IolManager.jniUtils.getHttpUrl_PING();
        HTTPURL_REJECTCALL = IolManager.jniUtils.getHttpUrl_REJECTCALL();
        HTTPURL_CONVERSATION_INIT = IolManager.jniUtils.getHttpUrl_CONVERSATION_INIT();
        HTTPURL_LOGIN = IolManager.jniUtils.getHttpUrl_LOGIN();
        HTTPURL_GETLANGUAGELIST = IolManager.jniUtils.getHttpUrl_GETLANGUAGELIST();
        HTTPURL_CALL = IolManager.jniUtils.getHttpUrl_CALL();
        HTTPURL_HANGCALL = IolManager.jniUtils.getHttpUrl_HANGCALL();
        HTTPURL_UPLOADEXCEPTION = IolManager.jniUtils.getHttpUrl_UPLOADEXCEPTION();

        SERVER_URL = System.getProperty("te.server", "http://127.0.0.1:8090");
        HTTPURL_QINIUSAVA = SERVER_URL + "/qiniu/";
        // These three are relative paths that getAbsoluteApiUrl formats into API_URL.
        HTTPURL_START = "conversation/start";
        HTTPURL_GETTRANSLATORBYFLOWID = "conversation/getTranslatorByFlowId";
        HTTPURL_SWITCHCALLMODE = "conversation/switchCallMode";
        HTTPURL_UPLOAD = SERVER_URL + "/qiniu";

        // All five EnvType values have a branch. Each branch copies API_URL into
        // API_URL_TRANSLATOR_STATAR, so right after init() both bases are equal; only Product
        // turns debug logging off.
        if (ConfEnvType == EnvType.Product) {


            TLog.DEBUG = false;

            API_URL = IolManager.jniUtils.getApiUrl_ch();
            API_URL_TRANSLATOR_STATAR = API_URL;

            mUrls.clear();
            mUrls.add(IolManager.jniUtils.getApiUrl_us());
            mUrls.add(IolManager.jniUtils.getApiUrl_sg());
            mUrls.add(IolManager.jniUtils.getApiUrl_jp());
            mUrls.add(IolManager.jniUtils.getApiUrl_de());

        } else if (ConfEnvType == EnvType.Test130) {


            TLog.DEBUG = true;

            API_URL = IolManager.jniUtils.getApiUrl_130();
            API_URL_TRANSLATOR_STATAR = API_URL;

        } else if (ConfEnvType == EnvType.Test130s) {


            TLog.DEBUG = true;

            API_URL = IolManager.jniUtils.getApiUrl_130s();
            API_URL_TRANSLATOR_STATAR = API_URL;

        } else if (ConfEnvType == EnvType.Test204) {


            TLog.DEBUG = true;

            API_URL = IolManager.jniUtils.getApiUrl_204();
            API_URL_TRANSLATOR_STATAR = API_URL;

        } else if (ConfEnvType == EnvType.Test205) {


            TLog.DEBUG = true;

            // Only this native call is guarded; if it throws, API_URL keeps its previous value
            // (empty on the first init, otherwise the earlier environment's URL), and that value
            // is then copied below.
            try {
                API_URL = IolManager.jniUtils.getApiUrl_205();
            } catch (Exception e) {
                e.printStackTrace();
            }
            API_URL_TRANSLATOR_STATAR = API_URL;
        }
    }

}
