/*
 * Reports one image load for a URI and its target view: completion with the bitmap, progress
 * counts, or a failure reason.
 */
package com.brarilin.te_hw.callback;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadCallback {
    void onLoadComplete(String uri, View view, Bitmap bitmap);
    void onProgress(String uri, View view, int current, int total);
    void onLoadFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason);
}
