/*
 * Tags for voice, image and text; the fields are static but not final.
 */
package com.te.iol8.telibrary.Constant;

public class FileType {
    public static String VOICE = "voice";
    public static String IMAGE = "image";
    public static String TEXT = "text";
}
