/*
 * Runs asynchronous GET requests on one OkHttp client with 3-second connect and read timeouts, and
 * streams a downloaded body to a file while reporting progress through StepCallback. download
 * builds a response callback and sends it through enqueueGet or enqueueGetWithParams, depending on
 * whether params were given. Both return the Call so callers can cancel it. The callbacks run on
 * OkHttp's worker threads, not on the Android main thread.
 */
package com.brarilin.te_hw.download;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.brarilin.te_hw.callback.StepCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/***
 * 文件下载的请求帮助类
 */
public class DownloadHelper {

	/**
	 * Created eagerly, so the client and its connection pool are shared by every request.
	 */
	private static DownloadHelper instance = new DownloadHelper();
    private OkHttpClient okHttpClient;

	private DownloadHelper() {
		okHttpClient = new OkHttpClient.Builder()
	            .connectTimeout(3,TimeUnit.SECONDS)//设置连接超时时间
	            .readTimeout(3, TimeUnit.SECONDS)//设置读取超时时间
	            .build();
	}

	public static DownloadHelper getInstance() {
		return instance;
	}

     /**
     * 普通的get请求，传入url即可。
     */
    public Call enqueueGet(String url, Callback callback) {
    	// Request.Builder.url throws IllegalArgumentException for a URL that is not http or https.
    	Request request = new Request.Builder().url(url).build();
    	Call call = okHttpClient.newCall(request);
    	// enqueue returns at once, and the result arrives later in callback on a background
    	// thread.
    	call.enqueue(callback);
        return call;
    }

    /**
     * 带参数的get请求
     */
    public Call enqueueGetWithParams(String url, HashMap<String, String> params, Callback callback) {
        Request request = addParams(new Request.Builder().url(url), params).build();
    	Call call = okHttpClient.newCall(request);
    	call.enqueue(callback);
        return call;
    }

    /**
     * 将参数逐条添加到请求构建器
     */
    private Request.Builder addParams(Request.Builder builder, HashMap<String, String> params) {
        // Each entry becomes a request header, not a query parameter, so the URL stays unchanged.
        // A null key or value makes addHeader throw.
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addHeader(param.getKey(),param.getValue());
        }
        return builder;
    }

 	public Call download(final String url, HashMap<String, String> params, final String filePath, final StepCallback callback) {

 		final Callback responseCallback = new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				// Only status 200 writes the file. Any other status calls onFail without
				// touching filePath.
				if (response.code() == 200) {

					ResponseBody body = response.body();
					// contentLength returns -1 when the server does not state a length.
					long total = body.contentLength();
					// onStart runs before the body is written.
					callback.onStart();
					InputStream is = body.byteStream();
					// Any existing file at filePath is overwritten. A missing parent directory
					// throws FileNotFoundException, which leaves onResponse by exception rather
					// than through onFail.
					FileOutputStream fos = new FileOutputStream(new File(filePath));
					long sum = 0;
					// Reads in 1 KiB chunks, so onStep fires once per chunk and may repeat the
					// same percentage.
					byte[] buf = new byte[1024];
					int len = 0;
					while((len = is.read(buf)) != -1) {
						fos.write(buf,0,len);
						sum += len;
						// For example, with total 4096, after the third 1024-byte read sum is 3072
						// and p is 75.0, so onStep(75) is called.
						float p = (float) sum / total * 100;
						callback.onStep((int) p);
					}
					is.close();
					fos.close();

					// onFinish runs only after the whole body is written and both streams are
					// closed.
					callback.onFinish();
				} else {
					// Closing the response releases its connection, since the body is not read on
					// this path.
					response.close();
					callback.onFail();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {

				// Transport failures and non-200 statuses both end in onFail, with no detail
				// passed on.
				callback.onFail();
			}
		};

		// Null params selects the plain GET; otherwise each param is sent as a header.
		if (params == null) {
	 		return enqueueGet(url, responseCallback);
		} else {
			return enqueueGetWithParams(url, params, responseCallback);
		}
	}
}
