package com.brarilin.te_hw.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.brarilin.te_hw.R;
import com.brarilin.te_hw.callback.ImageLoadCallback;

public class ImageLoaderHelper {

	private static d_2 imageLoader = d_2.a();

	// 设置默认显示图片，加载失败的图片
	private static c_2 displayOptions;

	private static ImageLoaderHelper instance = null;

	/**
	 * The constructor configures the shared loader, so the first caller's context is the one that
	 * gets used.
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

		// 2 * 1024 * 1024 = 2,097,152 bytes (2 MB), and the same value is given to two builder
		// calls below.
		final int memery = 2 * 1024 * 1024;

		// The chain also passes the context with 5 * 1000 = 5000 and 30 * 1000 = 30000.
		e_2 config = new e_2.a_2(context)
				.a()
				.a(
						new com.c.a.a.b.a.c_2(memery))
				.a(memery)
				.a(c_2.t())
				.a(
						new com.c.a.b.d.a_2(
								context, 5 * 1000, 30 * 1000))

				.b().c();
		// common_nomal_icon is given to all three drawable setters here.
		displayOptions = new c_2.a_2()
				.a(R.drawable.common_nomal_icon)
				.b(R.drawable.common_nomal_icon)
				.c(R.drawable.common_nomal_icon).a(true).b(true)
				.a(new com.c.a.b.c.b_2()).a();

		imageLoader.a(config);
	}

	/**
	 * 单纯显示图片
	 */
	public void displayImage(String url, ImageView imageView) {
		// displayOptions is set by initImageLoader, which the constructor runs, so it is assigned
		// once an instance exists.
		imageLoader.a(url, imageView, displayOptions);
	}

	/**
	 * 显示图片，并回调加载结果和进度
	 */
	public void displayImageWithListener(String url, ImageView imageView, final ImageLoadCallback callback) {
		if (!TextUtils.isEmpty(url) && !url.contains("http")) {
			url = "file://" + url;
		}
		// callback may be null, so each forwarding listener checks it before use.
		imageLoader.a(url, imageView, displayOptions,
				new com.c.a.b.f.a_2() {

					@Override
					public void b(String imageUri, View view) {

					}

					@Override
					public void a(String imageUri, View view, com.c.a.b.a.b_2 failReason) {
						if (callback != null) {
							callback.onLoadFailed(imageUri, view, failReason);
						}
					}

					@Override
					public void a(String imageUri, View view, Bitmap loadedImage) {
						if (callback != null) {
							callback.onLoadComplete(imageUri, view, loadedImage);
						}
					}

					@Override
					public void a(String imageUri, View view) {

					}

				}, new com.c.a.b.f.b_2() {

					@Override
					public void a(String imageUri, View view, int current, int total) {
						if (callback != null) {
							callback.onProgress(imageUri, view, current, total);
						}
					}
				});
	}
}
