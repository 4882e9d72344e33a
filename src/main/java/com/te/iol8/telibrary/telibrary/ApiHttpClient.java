package com.te.iol8.telibrary.telibrary;

import a.a.a.a.e_2;
import a.a.a.a.s;

import android.content.Context;
import android.util.Log;

import com.a.a.a.c_2;
import com.a.a.a.q;
import com.a.a.a.r;
import com.te.iol8.telibrary.utils.TLog;

import java.util.Map;

/**
 * Static facade over one shared client. setHttpClient must run before any request or cancelAll, or
 * they throw NullPointerException.
 */
public class ApiHttpClient {
    public static com.a.a.a.a_2 client;
    private static String appCookie;
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String DELETE = "DELETE";
    public static final String PUT = "PUT";

    public static com.a.a.a.a_2 getHttpClient() {
        return client;
    }

    public static void cancelAll(Context context) {
        client.a(context, true);
    }


    /**
     * Does nothing.
     */
    public static void clearUserCookies(final Context context) {
    }

    /**
     * Relative URLs are resolved by getAbsoluteApiUrl. The log line is written after the request
     * is handed to the client.
     */
    public static void get(String url, c_2 httpCallBack) {

        client.a(getAbsoluteApiUrl(url), httpCallBack);

        log(GET + " " + url);
    }

    public static void post(String url, c_2 responseHandler) {
        client.b(getAbsoluteApiUrl(url), responseHandler);

        log(POST + " " + url);

    }

    public static void put(String url, c_2 responseHandler) {
        client.c(getAbsoluteApiUrl(url), responseHandler);

        log(PUT + " " + url);

    }

    public static void delete(String url, c_2 responseHandler) {
        client.d(getAbsoluteApiUrl(url), responseHandler);

        log(DELETE + " " + url);

    }

    public static void get(String relativeUrl, q params, c_2 responseHandler) {
        client.a(getAbsoluteApiUrl(relativeUrl), params, responseHandler);

        log(GET + " " + relativeUrl + "&" + params);
    }

    public static void post(String url, q params, c_2 httpCallBack) {
        String absoluteApiUrl = getAbsoluteApiUrl(url);
        client.b(absoluteApiUrl, params, httpCallBack);

        log(POST + " " + url + "&" + params);

    }

    /**
     * Direct variants skip resolution, so url must already be absolute.
     */
    public static void postDirect(String url, q params, c_2 httpCallBack) {
        client.b(url, params, httpCallBack);

        log(POST + " " + url + "&" + params);

    }

    public static void put(String url, q params, c_2 httpCallBack) {
        client.c(getAbsoluteApiUrl(url), params, httpCallBack);

        log(PUT + " " + url + "&" + params);

    }

    public static void getDirect(String url, c_2 httpCallBack) {
        client.a(url, httpCallBack);

        log(GET + " " + url);

    }

    /**
     * Requires APIConfig.init(), otherwise HTTPURL_SENDTRANSLATORSTATE is null and this throws. A
     * null relativeUrl throws on startsWith.
     */
    public static String getAbsoluteApiUrl(String relativeUrl) {

        String url;
        // Only the exact translator-state path uses API_URL_TRANSLATOR_STATAR; everything else
        // uses API_URL.
        if (APIConfig.HTTPURL_SENDTRANSLATORSTATE.equals(relativeUrl)) {

            if (!relativeUrl.startsWith("http:") && !relativeUrl.startsWith("https:"))
                url = String.format(APIConfig.API_URL_TRANSLATOR_STATAR, relativeUrl);
            else
                url = relativeUrl;
        } else {

            if (!relativeUrl.startsWith("http:") && !relativeUrl.startsWith("https:"))
                url = String.format(APIConfig.API_URL, relativeUrl);
            else
                url = relativeUrl;
        }

        Log.d("BASE_CLIENT", "request:" + url);

        return url;
    }

    public static String getApiUrl() {
        return APIConfig.API_URL;
    }

    public static void setApiUrl(String apiUrl) {
        APIConfig.API_URL = apiUrl;
    }

    public static void setHttpClient(com.a.a.a.a_2 client) {
        ApiHttpClient.client = client;
    }

    public static void setUserAgent(String user_agent) {
        client.a(user_agent);
    }

    public static void setCookie(String cookie) {
        client.a("Cookie", cookie);
    }

    public static void cleanCookie() {
        // Clears only the stored field; the Cookie header set through setCookie on client is not
        // touched.
        appCookie = "";
    }

    public static void log(String url) {

        Log.d("BaseApi", url);

        TLog.log("Test", url);
    }

    /**
     * 封装 Post 请求，内部自动添加 timeStamp 和 sign
     * @param url
     * @param params
     * @param httpCallBack
     */
    public static void getData(final String url, Map<String, String> params, final HttpcallBack httpCallBack) {

        q requestParams = HttpCore.getRequestParams(params);

        // Start time for the duration logged in onSuccess and onFailure.
        final long times = System.currentTimeMillis();

        TLog.log("开始请求  " + url);

        post(url, requestParams, new c_2() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onPreProcessResponse(r instance, s response) {
                super.onPreProcessResponse(instance, response);
            }

            @Override
            public void onPostProcessResponse(r instance, s response) {
                super.onPostProcessResponse(instance, response);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onUserException(Throwable error) {
                super.onUserException(error);
            }

            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] bytes) {
                TLog.log("请求时长onSuccess = " + url + "  " + (System.currentTimeMillis() - times) + "ms");
                if (bytes != null) {
                    // Decoded with the platform default charset.
                    String json = new String(bytes);
                    TLog.log("onSuccess statusCode = " + statusCode + "," + url + "," + json);

                    httpCallBack.OnSuccess(statusCode, json);
                }
            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] bytes, Throwable error) {
                TLog.log("onFailure statusCode = " + statusCode + "," + url);

                TLog.log("请求时长onFailure = " + url + "  " + (System.currentTimeMillis() - times) + "ms");

                if (bytes != null) {
                    String json = new String(bytes);
                    httpCallBack.onFailure(statusCode, json);
                } else {

                    // A failure without a body still reports, with an empty string.
                    httpCallBack.onFailure(statusCode, "");
                }
            }
        });

    }

    /**
     * 封装 Post 请求，使用传入的参数
     *
     * @param url
     * @param params
     * @param httpCallBack
     */
    public static void getData(final String url, q params, final HttpcallBack httpCallBack) {

        final long times = System.currentTimeMillis();

        TLog.log("开始请求  " + url);

        post(url, params, new c_2() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onPreProcessResponse(r instance, s response) {
                super.onPreProcessResponse(instance, response);
            }

            @Override
            public void onPostProcessResponse(r instance, s response) {
                super.onPostProcessResponse(instance, response);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onUserException(Throwable error) {
                super.onUserException(error);
            }

            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] bytes) {
                TLog.log("请求时长onSuccess = " + url + "  " + (System.currentTimeMillis() - times) + "ms");
                if (bytes != null) {
                    String json = new String(bytes);
                    TLog.analytics("onSuccess statusCode = " + statusCode + "," + url + "," + json);

                    httpCallBack.OnSuccess(statusCode, json);
                }
            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] bytes, Throwable error) {
                TLog.log("onFailure statusCode = " + statusCode + "," + url);

                TLog.analytics("请求时长onFailure = " + url + "  " + (System.currentTimeMillis() - times) + "ms");

                if (bytes != null) {
                    String json = new String(bytes);
                    httpCallBack.onFailure(statusCode, json);
                } else {

                    httpCallBack.onFailure(statusCode, "");
                }
            }
        });

    }

    /**
     * Success is delivered only when a body exists; failure is always delivered.
     */
    public interface HttpcallBack {

        void OnSuccess(int statusCode, String response);

        void onFailure(int statusCode, String response);
    }
}
