/*
 * Downscales and recompresses images so they fit the screen and a size budget.
 * calculateInSampleSize compares an image's bounds with the display and picks a power-of-two
 * sample size. compressImageToDir and scaleImageIfNeeded decode with that size and write a new
 * file under dirPath, named by the current time; compressImageToDir also lowers JPEG quality to
 * stay under 100 KB. compressImageAsync runs the compression on an RxJava IO thread and reports
 * back on the main thread.
 */
package com.brarilin.te_hw.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brarilin.te_hw.callback.TextCallback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class ImageUtils {


    /**
     * 保存bmp图片
     *
     * @param filePath 图片路径
     * @param bitmap   图片
     * @return 保存成功返回图片路径，失败返回null
     */
    public static String saveBitmapToFile(String filePath, Bitmap bitmap) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {//创建文件
                file.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Always writes JPEG at quality 100, whatever the path's extension. Any exception,
            // such as a missing parent directory, gives null in place of the path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return filePath;

    }

    /**
     * 异步压缩保存图片
     *
     * @param dirPath  存储路径前缀
     * @param path     用户选择的图片路径
     */
    public static void compressImageAsync(final Context context, final String path, final String dirPath, final TextCallback callback) {

        // The map step runs compressImageToDir on the io scheduler. The subscriber runs on the
        // main thread, so callback methods may touch views.
        rx.Observable.just(path).map(new rx.functions.Func1<String, String>() {
            @Override
            public String call(String s) {
                return compressImageToDir(context, path, dirPath);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String s) {
                // compressImageToDir returns an empty string on failure, and that is reported as a
                // cancel, not a selection.
                if (TextUtils.isEmpty(s)) {
                    callback.onCancel("");
                } else {
                    callback.onSelect(s);
                }

            }
        });
    }

    /**
     * 图片压缩处理
     *
     * @param filePath 原图片路径
     * @param dirPath  存储路径前缀
     * @return 压缩后的图片路径，失败返回空字符串
     */
    public static String compressImageToDir(Context context, String filePath, String dirPath) {
        ByteArrayOutputStream baos = null;
        String returnPath = "";
        String suffix = FileUtils.getFileExtension(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight, without allocating pixels, which
        // gives calculateInSampleSize the sizes it needs before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int scale = calculateInSampleSize(context, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // 压缩到100KB以内
        while (baos.toByteArray().length > 100 * 1024 && quality > 0) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        try {
            {
                baos.toByteArray();
                String time = TimeUtils.getCurrentTime("yyyy_MM_dd_HH_mm_ss");
                String path = "";
                // The bytes are always JPEG, so PNG sources and names without an extension get
                // ".jpg", while other extensions are kept. The name has one-second resolution.
                if (TextUtils.isEmpty(suffix) || "png".equalsIgnoreCase(suffix)) {
                    path = dirPath + time + ".jpg";
                } else {
                    path = dirPath + time + "." + suffix;
                }
                returnPath = path;
                File f = new File(path);
                if (!f.exists()) {
                    boolean res = f.createNewFile();
                    // A false result means the file could not be created, and an empty path is
                    // returned.
                    if (res) {
                        FileOutputStream fos = new FileOutputStream(path);
                        baos.writeTo(fos);
                        fos.close();
                    } else {
                        returnPath = "";
                    }
                }
                return returnPath;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩图片
     *
     * @param path    原图片路径
     * @param dirPath 存储路径前缀
     * @return 需要缩放时返回新图片路径，否则返回原路径
     */
    public static String scaleImageIfNeeded(Context context, String path, String dirPath) {
        String temPath = path;
        String suffix = FileUtils.getFileExtension(temPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(temPath, options);
        int scale = calculateInSampleSize(context, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;


        // A sample size of 1 means the picture already fits the screen, so the original path is
        // returned and no file is written.
        if (scale > 1) {
            Bitmap bitmap = BitmapFactory.decodeFile(temPath, options);
            String time = TimeUtils.getCurrentTime("yyyy_MM_dd_HH_mm_ss");
            if (TextUtils.isEmpty(suffix) || "png".equalsIgnoreCase(suffix)) {
                temPath = dirPath + time + ".jpg";
            } else {
                temPath = dirPath + time + "." + suffix;
            }
            saveBitmapToFile(temPath, bitmap);
        }
        return temPath;
    }

    private static int calculateInSampleSize(Context context, BitmapFactory.Options options) {
        int inSampleSize = 1;
        DisplayMetrics dm = DeviceUtils.getDisplayMetrics(context);
        //获取屏幕高度
        float screenHeight = dm.heightPixels;
        //获取屏幕的宽度
        float screenWidth = dm.widthPixels;
        int picWidth = options.outWidth;
        int picHight = options.outHeight;
        if (picWidth <= screenWidth && picHight <= screenHeight) {
            inSampleSize = 1;
        } else {
            double scaleW = 0f;
            // The longer image side is compared with the matching screen side and rounded up to a
            // power of two. A 4000x3000 picture on a 1080x1920 screen gives 4000/1080 ≈ 3.70, and
            // log2 ≈ 1.89 rounds up to 2, so the sample size is 4. A 1500x1000 picture gives ≈
            // 1.39, so the sample size is 2.
            if (picWidth >= picHight) {
                scaleW = picWidth / screenWidth;
            } else {
                scaleW = picHight / screenHeight;
            }
            // 取不小于缩放比的2的幂
            inSampleSize = (int) Math.pow(2, Math.ceil(Math.log(scaleW) / Math.log(2)));
        }
        return inSampleSize;
    }

    /**
     * 计算屏幕的占比
     *
     * @param path 图片路径
     */
    public static int calculateScreenRatio(Context context, String path) {
        int width = DeviceUtils.getScreenSize(context)[0];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Returns 60% of the image's shorter side when that side is narrower than the screen,
        // otherwise 40% of the screen width. On a screen 1080 pixels wide, an 800x600 image gives
        // 360 and a 3000x2000 image gives 432.
        int value = Math.min(options.outWidth, options.outHeight);
        if (width > value) {
            return (int) (value * 0.6);
        }
        return (int) (width * 0.4);

    }

}
