/*
 * Hashes a string with MD5 and formats the digest as lowercase hex, two digits per byte.
 */
package com.brarilin.te_hw.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String origString){
        String result = origString;

        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            // getBytes() uses the platform default charset, so the same text can hash differently
            // under another charset.
            byte[] digest = md.digest(origString.getBytes());
            result = toHex(digest);
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     * 字节数组转16进制字符串
     */

    private static String toHex(byte[] bytes){
        StringBuilder sb = new StringBuilder();
        for (int i = 0 ; i < bytes.length ;i++){
            // Masking with 0xFF maps a signed byte to 0–255, so -1 becomes "ff", and a single
            // digit is padded, so 0x0a becomes "0a".
            String str = Integer.toHexString(bytes[i] & 0xFF);
            if(str.length() == 1) {
                sb.append("0").append(str);
            } else {
                sb.append(str);
            }
        }
        return sb.toString();
    }
}
