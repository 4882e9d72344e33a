/*
 * Holds one shared Qiniu UploadManager and forwards upload requests to it. The manager sends
 * uploads to a host built from the app's base URL, and it is configured when the singleton is
 * first created.
 */
package com.brarilin.te_hw.util;

import com.brarilin.te_hw.config.ApiUrlConfig;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

/**
 * 七牛云存储上传工具类
 */
public class QiniuUploader {
    private static QiniuUploader instance;
    private UploadManager uploadManager;

    private QiniuUploader() {
        initUploadManager();
    }

    public static QiniuUploader getInstance() {
        if (instance == null) {
            synchronized (QiniuUploader.class) {
                if (instance == null) {
                    instance = new QiniuUploader();
                }
            }
        }

        return instance;

    }

    /**
     * Public, so calling it again replaces the manager with a newly configured one.
     */
    public void initUploadManager() {

        // 这里设置了上传配置的; uploads go to the app's server setting (te.server + "/qiniu")
        ServiceAddress upHost = new ServiceAddress(String.format(ApiUrlConfig.baseUrl, "qiniu"));
        // The same address serves as both the main and the backup upload host. Chunked uploads go
        // in 256 KB pieces, with a 10-second connect timeout and a 60-second response timeout.
        Configuration config = new Configuration.Builder()
                .zone(new Zone(upHost, upHost))
                .chunkSize(256 * 1024) // 分片上传时,每片的大小。
                .connectTimeout(10)          // 链接超时，单位秒
                .responseTimeout(60)         // 服务器响应超时，单位秒
                .build();
        uploadManager = new UploadManager(config);
    }

    /**
     * 文件上传
     *
     * @param data              上传的文件
     * @param key               存储的文件名
     * @param token             上传凭证
     * @param completionHandler 上传完成回调
     * @param options           上传选项
     */
    public void upload(File data,String key,String token, UpCompletionHandler completionHandler, UploadOptions options) {
        // The outcome of the upload is delivered to completionHandler, not returned here.
        uploadManager.put(data, key, token, completionHandler, options);
    }

}
