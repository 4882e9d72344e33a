/*
 * Starts system screens by intent: the camera, the gallery picker, the crop screen and the dialer.
 * Every helper except the dialer uses startActivityForResult, so the answer comes back to the
 * calling activity's onActivityResult under the given request code.
 */
package com.brarilin.te_hw.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、相册、裁剪、拨号
 */
public class CameraUtils {

    /**
     * 拍照，照片写入filePath
     */
    public static void takePhoto(Activity activity, String filePath, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the picture to this file URI, so the result intent carries no image
        // data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从相册选择图片
     */
    public static void openAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪为 size x size 的正方形图片，写入tarFile
     */
    public static void cropImage(Activity activity, int size, File srcFile, File tarFile, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(srcFile), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // return-data false together with EXTRA_OUTPUT makes the crop screen write the picture to
        // tarFile instead of returning a bitmap. With aspect 1:1, a size of 300 gives a 300 by 300
        // picture.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tarFile));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拨打电话（打开拨号界面）
     */
    public static void callPhone(Activity activity, String phoneNumber) {
        // ACTION_DIAL only fills in the dialer, so the user still presses call and no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }
}
