/*
 * Wraps one static loopj AsyncHttpClient behind a singleton. It resolves relative API paths
 * against ApiUrlConfig.baseUrl, posts form parameters and turns loopj's handler events into
 * ResultCallback calls. Success bodies go to onSuccess, failures go to onErrorDetail with the
 * response body and error text, and a cancel reports onComplete. Requests posted with a Context
 * can be cancelled together through cancelRequests.
 */
package com.brarilin.te_hw.download;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brarilin.te_hw.callback.ResultCallback;
import com.brarilin.te_hw.config.ApiUrlConfig;
import com.brarilin.te_hw.util.LogUtils;

/***
 * 可以上传二进制文件的请求框架
 */
public class AsyncHttpHelper {

	/**
	 * Static and shared by every request, so the timeouts set below apply to all of them.
	 */
	private static AsyncHttpClient asyncClient = new AsyncHttpClient();// 实例话对 基于loopj的httpclient

	private static AsyncHttpHelper instance = new AsyncHttpHelper();

	private String baseUrl = null;

	// 请求返回失败
	public static int defaultCode = -100;

	static {
		// The connect timeout is 3000 ms and the response timeout 5000 ms. With zero retries, a
		// timed-out request goes straight to onFailure.
		asyncClient.setConnectTimeout(3000);
		asyncClient.setResponseTimeout(5000);
		asyncClient.setMaxRetriesAndTimeout(0, 0);// retryTimes 以及 失败同步状态产生等待时间
	}

	private AsyncHttpHelper() {
	}

	public static AsyncHttpHelper getInstance() {
		return instance;
	}

	/**
	 * post方式请求数据
	 */
	public void postWithContext(Context context, final String url, RequestParams params,
			final ResultCallback resultCallback) {
		logUrl("POST " + url + "&" + params);
		String postUrl = buildUrl(url);
		LogUtils.logError("post" + postUrl);
		asyncClient.post(context, postUrl,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, byte[] body) {
						// A success with a null body produces no callback at all for that request.
						if (body != null) {
							// new String decodes with the platform default charset, which is UTF-8
							// on Android.
							String successBody = new String(body);
							resultCallback.onSuccess(statusCode, successBody);
						}
					}

					@Override
					public void onFailure(int statusCode,
										  Header[] headers, byte[] respBody, Throwable error) {
						if (respBody != null) {
							String body = new String(respBody);
							// The raw body is passed as errMsg, so ApiHelper shows its generic
							// message only when the body is empty.
							resultCallback.onErrorDetail(statusCode, body, error.toString());
						} else {
							resultCallback.onErrorDetail(statusCode, "", error.toString());
						}
					}

					@Override
					public void onCancel() {
						// Within this handler, onCancel is the only path that calls onComplete.
						super.onCancel();
						resultCallback.onComplete();
					}
				});
	}


	public void post(final String url, RequestParams params, final ResultCallback resultCallback) {
		logUrl("POST " + url + "&" + params);
		String postUrl = buildUrl(url);
		LogUtils.logError("post" + postUrl);
		asyncClient.post(postUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				if (body != null) {
					String successBody = new String(body);
					resultCallback.onSuccess(statusCode, successBody);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] respBody, Throwable error) {
				if (respBody != null) {
					String body = new String(respBody);
					resultCallback.onErrorDetail(statusCode, body, error.toString());
				} else {
					resultCallback.onErrorDetail(statusCode, "", error.toString());
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				resultCallback.onComplete();
			}
		});
	}

	public void cancelRequests(Context context) {
		// Passing true allows running requests to be interrupted. Only requests posted through
		// postWithContext with this context are affected.
		asyncClient.cancelRequests(context, true);
	}

	private void logUrl(String url) {
		LogUtils.logInfo("http url:" + url);
	}

	private String buildUrl(String relativeUrl) {
		// ApiUrlConfig.baseUrl is used as a format pattern whose first %s receives relativeUrl.
		return String.format(ApiUrlConfig.baseUrl, relativeUrl);
	}
}
