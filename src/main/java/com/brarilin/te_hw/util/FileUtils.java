/*
 * Small file helpers: string parsing of paths for extensions and names, reading and writing the
 * app's private internal files as strings, and resolving a file or content Uri to a File through
 * MediaStore. The read helpers catch their own exceptions and fall back to an empty string, so
 * callers cannot tell an empty file from a failed read.
 */
package com.brarilin.te_hw.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件类
 */
public class FileUtils {

    /**
     * 获取文件/或字符串 后缀类型
     *
     * @param url 文件路径
     * @return 后缀，没有则返回空字符串
     */
    public static String getFileExtension(String url) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        // Everything after the last dot is taken, so "a/b.tar.gz" gives "gz" and "photo." gives an
        // empty string.
        result = url.contains(".") ? url.substring(url.lastIndexOf('.') + 1) : "";
        return result;
    }

    /**
     * 根据路径获取文件名
     *
     * @param filePath 文件路径
     * @return 文件名
     */
    public static String getFileName(String filePath) {
        // With no separator, lastIndexOf returns -1, so the +1 starts substring at 0 and the whole
        // string comes back; "/sdcard/a.jpg" gives "a.jpg".
        return TextUtils.isEmpty(filePath) ? "" : filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    /**
     * 内部存储写入(覆盖模式)
     *
     * @param context non-null reference to a {@link Context}
     * @param fileName 文件名
     * @param fileText 写入内容，为null时写入空字符串
     */
    public static void writeInternalFile(Context context, String fileName, String fileText) {
        try {
            fileText = fileText == null ? "" : fileText;
            //通过openFileOutput()方法对指定的文件进行写数据操作
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // The file was opened with MODE_PRIVATE, which replaces any earlier content. The bytes
            // use the platform default charset, and a failure is only printed, never reported to
            // the caller.
            fos.write(fileText.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 内部存储读取
     *
     * @param context non-null reference to a {@link Context}
     * @param fileName 文件名
     * @return 文件内容，失败返回空字符串
     */
    public static String readInternalFile(Context context, String fileName) {
        String readInfo = "";
        try {
            //通过openFileInput()方法读取指定文件名中的内容
            FileInputStream fis = context.openFileInput(fileName);
            // A missing file makes openFileInput throw, which leaves readInfo as the empty string.
            readInfo = readStreamToString(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readInfo;
    }

    /**
     * 将文件输入流转化为字符串
     *
     * @param inputStream 文件输入流
     * @return 返回转化后的字符串
     */
    public static String readStreamToString(InputStream inputStream) {
        ByteArrayOutputStream outputStream;
        String str = "";
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int len = 0;
            // read returns -1 only at the end of the stream. Copying just len bytes, not the whole
            // 512-byte buffer, keeps leftover bytes from a shorter last chunk out of the result.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            inputStream.close();
            // Decoded with the platform default charset. If any read or close fails, str is never
            // assigned and an empty string is returned, not the partial text.
            str = outputStream.toString();
        } catch (IOException e) {
            Log.i("FileTest", e.getMessage());
        }
        return str;
    }

    /**
     * 根据Uri获取文件
     *
     * @param activity Activity
     * @param uri      文件Uri
     * @return 文件，无法解析时返回null
     */
    public static File getFileFromUri(Activity activity, Uri uri) {
        File file = null;
        String realPath=null;
        // A file Uri carries a path. It is decoded and looked up by the DATA column of the
        // external images table.
        if ("file".equals(uri.getScheme())) {
            realPath=uri.getEncodedPath();
            if(realPath!=null){
                realPath =Uri.decode(realPath);
                ContentResolver cr = activity.getContentResolver();
                StringBuffer buff = new StringBuffer();

                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { "",
                                MediaStore.Images.ImageColumns.DATA },
                        buff.toString(), new String[] { realPath }, null);
                int index = 0;
                int dataIdx = 0 ;

                cur.moveToFirst();
                // Walks every matching row, so realPath ends as the DATA value of the last row.
                // With no rows, the decoded path itself is kept.
                while (!cur.isAfterLast()) {
                    index = cur.getColumnIndex("");

                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    realPath = cur.getString(dataIdx);



                    cur.moveToNext();
                }
                cur.close();
                if(index!=0){
                    Uri path = Uri.parse("content://media/external/images/media/"+index);
                    System.out.println("temp uri is :"+path);
                }
            }
            if(realPath!=null){
                file = new File(realPath);
            }
        } else if ("content".equals(uri.getScheme())) {
            // A content Uri is resolved by asking its provider for the DATA column of the first
            // row. An empty cursor leaves realPath null, and the method returns null, just as it
            // does for any other scheme.
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = activity.getContentResolver().query(uri, proj,
                    null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                realPath = cursor.getString(columnIndex);
            }
            cursor.close();
            if (realPath != null) {
                file = new File(realPath);
            }
        }
        return file;
    }
}
