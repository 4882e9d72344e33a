package com.brarilin.te_hw.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.callback.ImageLoadCallback;

public class ImageLoaderHelper {

	/**
	 * This is the library's own singleton; initImageLoader initializes it when the helper is
	 * constructed.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	// 设置默认显示图片，加载失败的图片
	private static DisplayImageOptions displayOptions;

	private static ImageLoaderHelper instance = null;

	/**
	 * The context of the first call configures the loader, and later calls ignore their context.
	 */
	public static ImageLoaderHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (ImageLoaderHelper.class) {
				if (instance == null) {
					instance = new ImageLoaderHelper(context);
				}
			}
		}

		return instance;
	}

	private ImageLoaderHelper(Context context) {
		initImageLoader(context);
	}

	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {

		// The limit is 2 MiB (2 * 1024 * 1024 bytes), used both by the frequency-limited cache and
		// by memoryCacheSize.
		final int memery = 2 * 1024 * 1024;

		// denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in memory. The
		// downloader uses a 5 s connect timeout and a 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(memery))
				.memoryCacheSize(memery)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new com.nostra13.universalimageloader.core.download.BaseImageDownloader(
								context, 5 * 1000, 30 * 1000))

				.writeDebugLogs().build();
		// Every display uses the same placeholder drawable for loading, empty URI and failure, and
		// caches images both in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_nomal_icon)
				.showImageForEmptyUri(R.drawable.common_nomal_icon)
				.showImageOnFail(R.drawable.common_nomal_icon).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

		// ImageLoader.init applies config only the first time. A later call to initImageLoader
		// still replaces displayOptions but keeps the first configuration.
		imageLoader.init(config);
	}

	/**
	 * 单纯显示图片
	 */
	public void displayImage(String url, ImageView imageView) {
		// A null or empty url shows the placeholder through showImageForEmptyUri.
		imageLoader.displayImage(url, imageView, displayOptions);
	}

	/**
	 * 显示图片，并回调加载结果和进度
	 */
	public void displayImageWithListener(String url, ImageView imageView, final ImageLoadCallback callback) {
		if (!TextUtils.isEmpty(url) && !url.contains("http")) {
			url = "file://" + url;
		}
		imageLoader.displayImage(url, imageView, displayOptions,
				new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						// callback may be null, and each forward is skipped then. Started and
						// cancelled events are never forwarded.
						if (callback != null) {
							callback.onLoadFailed(imageUri, view, failReason);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (callback != null) {
							callback.onLoadComplete(imageUri, view, loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				}, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						if (callback != null) {
							callback.onProgress(imageUri, view, current, total);
						}
					}
				});
	}
}
