package com.brarilin.te_hw.download;

import c.ab;
import c.ac;
import c.e;
import c.f;
import c.w;
import c.z;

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
	 * The instance is created eagerly, so every download shares one client and its 3-second
	 * timeouts.
	 */
	private static DownloadHelper instance = new DownloadHelper();
    private w okHttpClient;

	private DownloadHelper() {
		okHttpClient = new w.a_2()
	            .a(3,TimeUnit.SECONDS)//设置连接超时时间
	            .b(3, TimeUnit.SECONDS)//设置读取超时时间
	            .b();
	}

	public static DownloadHelper getInstance() {
		return instance;
	}

     /**
     * 普通的get请求，传入url即可。
     */
    public e enqueueGet(String url, f f) {
    	z request = new z.a_2().a(url).b();
    	e call = okHttpClient.a(request);
    	call.a(f);
        return call;
    }

    /**
     * 带参数的get请求
     */
    public e enqueueGetWithParams(String url, HashMap<String, String> params, f f) {
        z request = addParams(new z.a_2().a(url), params).b();
    	e call = okHttpClient.a(request);
    	call.a(f);
        return call;
    }

    /**
     * 将参数逐条添加到请求构建器
     */
    private z.a_2 addParams(z.a_2 mRequest, HashMap<String, String> params) {
        // params must be non-null here. download routes null params to enqueueGet instead.
        for (Map.Entry<String, String> param : params.entrySet()) {
            mRequest.b(param.getKey(),param.getValue());
        }
        return mRequest;
    }

 	public e download(final String url, HashMap<String, String> params, final String filePath, final StepCallback callback) {

 		final f responseCallback = new f() {

			@Override
			public void onResponse(e call, ab response) throws IOException {

				// Only status 200 writes the file. Any other status calls onFinish without
				// touching filePath.
				if (response.b() == 200) {

					ac body = response.f();
					long total = body.b();
					InputStream is = body.c();
					// An existing file at filePath is overwritten from the start.
					FileOutputStream fos = new FileOutputStream(new File(filePath));
					long sum = 0;
					// Bytes are copied in chunks of at most 1024, and onStep fires after each
					// chunk.
					byte[] buf = new byte[1024];
					int len = 0;
					while((len = is.read(buf)) != -1) {
						fos.write(buf,0,len);
						sum += len;
						// Progress is sum / total * 100. For example, sum 51,200 with total
						// 204,800 gives 25.
						float p = (float) sum / total * 100;
						callback.onStep((int) p);
					}
					is.close();
					fos.close();

					// onStart runs only after the whole body is written and both streams are
					// closed.
					callback.onStart();
				} else {
					callback.onFinish();
				}
			}

			@Override
			public void onFailure(e call, IOException e) {

				// Transport failures and non-200 statuses both end in onFinish, with no detail
				// passed on.
				callback.onFinish();
			}
		};

		// null params means a plain GET; otherwise each entry is added through addParams.
		if (params == null) {
	 		return enqueueGet(url, responseCallback);
		} else {
			return enqueueGetWithParams(url, params, responseCallback);
		}
	}
}
