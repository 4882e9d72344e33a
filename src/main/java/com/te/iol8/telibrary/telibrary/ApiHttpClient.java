/*
 * Static front for one shared AsyncHttpClient, which setHttpClient must supply before any request
 * or header method is called. The verb helpers turn relative paths into absolute URLs with
 * getAbsoluteApiUrl, which formats them into APIConfig.API_URL, or into API_URL_TRANSLATOR_STATAR
 * for the translator-state path. getDirect and postDirect send the URL unchanged. Both getData
 * overloads post, time the request and reduce the library's response to an HttpcallBack with the
 * body as a string; the Map overload first signs its parameters through HttpCore.
 */
package com.te.iol8.telibrary.telibrary;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.te.iol8.telibrary.utils.TLog;

import java.util.Map;

public class ApiHttpClient {
    /**
     * Null until setHttpClient runs; every request, cancel, user-agent and cookie method
     * dereferences it.
     */
    public static AsyncHttpClient client;
    private static String appCookie;
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String DELETE = "DELETE";
    public static final String PUT = "PUT";

    public static AsyncHttpClient getHttpClient() {
        return client;
    }

    /**
     * Passing true lets requests already running for this context be interrupted, not only the
     * queued ones.
     */
    public static void cancelAll(Context context) {
        client.cancelRequests(context, true);
    }


    public static void clearUserCookies(final Context context) {
    }

    public static void get(String url, AsyncHttpResponseHandler httpCallBack) {

        client.get(getAbsoluteApiUrl(url), httpCallBack);

        // The relative path is logged here; getAbsoluteApiUrl logs the resolved URL separately.
        log(GET + " " + url);
    }

    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteApiUrl(url), responseHandler);

        log(POST + " " + url);

    }

    public static void put(String url, AsyncHttpResponseHandler responseHandler) {
        client.put(getAbsoluteApiUrl(url), responseHandler);

        log(PUT + " " + url);

    }

    public static void delete(String url, AsyncHttpResponseHandler responseHandler) {
        client.delete(getAbsoluteApiUrl(url), responseHandler);

        log(DELETE + " " + url);

    }

    public static void get(String relativeUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteApiUrl(relativeUrl), params, responseHandler);

        // The "&" and params are added for the log only; the request itself carries params through
        // RequestParams.
        log(GET + " " + relativeUrl + "&" + params);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler httpCallBack) {
        client.post(getAbsoluteApiUrl(url), params, httpCallBack);

        log(POST + " " + url + "&" + params);

    }

    public static void postDirect(String url, RequestParams params, AsyncHttpResponseHandler httpCallBack) {
        client.post(url, params, httpCallBack);

        log(POST + " " + url + "&" + params);

    }

    public static void put(String url, RequestParams params, AsyncHttpResponseHandler httpCallBack) {
        client.put(getAbsoluteApiUrl(url), params, httpCallBack);

        log(PUT + " " + url + "&" + params);

    }

    public static void getDirect(String url, AsyncHttpResponseHandler httpCallBack) {
        client.get(url, httpCallBack);

        log(GET + " " + url);

    }

    /**
     * Any path starting with http: or https: is returned unchanged; anything else is formatted
     * into the base. For example, base "base/%s" with "conversation/start" gives
     * "base/conversation/start". The first comparison dereferences
     * APIConfig.HTTPURL_SENDTRANSLATORSTATE, so APIConfig.init() must have run.
     */
    public static String getAbsoluteApiUrl(String relativeUrl) {

        String url;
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

    /**
     * Only API_URL changes; the translator-state base keeps the value init() gave it, so the two
     * bases can differ afterward.
     */
    public static void setApiUrl(String apiUrl) {
        APIConfig.API_URL = apiUrl;
    }

    public static void setHttpClient(AsyncHttpClient client) {
        ApiHttpClient.client = client;
    }

    public static void setUserAgent(String user_agent) {
        client.setUserAgent(user_agent);
    }

    public static void setCookie(String cookie) {
        // Applies to every later request sent through this shared client.
        client.addHeader("Cookie", cookie);
    }

    public static void cleanCookie() {
        appCookie = "";
    }

    /**
     * Each message goes to both Logcat, under the BaseApi tag, and TLog.
     */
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

        // The caller's map is changed in place: getRequestParams adds timeStamp and sign to it.
        RequestParams requestParams = HttpCore.getRequestParams(params);

        // Start time for the duration that both onSuccess and onFailure log.
        final long times = System.currentTimeMillis();

        TLog.log("开始请求  " + url);

        post(url, requestParams, new AsyncHttpResponseHandler() {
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
            public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
                super.onPreProcessResponse(instance, response);
            }

            @Override
            public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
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
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                TLog.log("请求时长onSuccess = " + url + "  " + (System.currentTimeMillis() - times) + "ms");
                // With a null body, neither OnSuccess nor onFailure is called, so the caller gets
                // no callback at all.
                if (bytes != null) {
                    // Decoded with the platform default charset.
                    String json = new String(bytes);
                    TLog.log("onSuccess statusCode = " + statusCode + "," + url + "," + json);

                    httpCallBack.OnSuccess(statusCode, json);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                TLog.log("onFailure statusCode = " + statusCode + "," + url);

                TLog.log("请求时长onFailure = " + url + "  " + (System.currentTimeMillis() - times) + "ms");

                // A missing failure body is passed on as an empty string, so onFailure is always
                // called.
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
     * 封装 Post 请求，使用传入的参数
     *
     * @param url
     * @param params
     * @param httpCallBack
     */
    public static void getData(final String url, RequestParams params, final HttpcallBack httpCallBack) {

        // Unlike the Map overload, the params are sent as given, with no timeStamp or sign added.
        final long times = System.currentTimeMillis();

        TLog.log("开始请求  " + url);

        post(url, params, new AsyncHttpResponseHandler() {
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
            public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
                super.onPreProcessResponse(instance, response);
            }

            @Override
            public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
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
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                TLog.log("请求时长onSuccess = " + url + "  " + (System.currentTimeMillis() - times) + "ms");
                if (bytes != null) {
                    String json = new String(bytes);
                    TLog.log("onSuccess statusCode = " + statusCode + "," + url + "," + json);

                    httpCallBack.OnSuccess(statusCode, json);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                TLog.log("onFailure statusCode = " + statusCode + "," + url);

                TLog.log("请求时长onFailure = " + url + "  " + (System.currentTimeMillis() - times) + "ms");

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
     * The success method is spelled OnSuccess with a capital O; implementers must match that
     * spelling.
     */
    public interface HttpcallBack {

        void OnSuccess(int statusCode, String response);

        void onFailure(int statusCode, String response);
    }
}
