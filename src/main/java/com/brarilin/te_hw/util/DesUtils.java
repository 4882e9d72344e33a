/*
 * Encrypts strings with DES and carries the ciphertext as uppercase hex text. encryptDes turns the
 * string into bytes, encrypts them and hex-encodes the result. decryptDes reverses those steps: it
 * parses the hex back to bytes, decrypts them and rebuilds a string. Each call builds a fresh key
 * and Cipher, so the class holds no state, and every JCE failure reaches the caller as a checked
 * exception.
 */
package com.brarilin.te_hw.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 对称加密解密类
 */
public class DesUtils {

    /**
     * 解密十六进制字符串
     *
     * @param input 十六进制密文
     * @return 明文
     */
    public static String decryptDes(String input)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The hex text is plain ASCII, so getBytes() only hands hexToBytes its characters. The
        // decrypted bytes are rebuilt with the platform default charset, which has to match the
        // charset encryptDes used.
        return new String(decryptBytes(hexToBytes(input.getBytes()), "".getBytes()));
    }

    /**
     * 加密为十六进制字符串
     *
     * @param input 明文
     * @return 十六进制密文
     */
    public static String encryptDes(String input)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return bytesToHex(encryptBytes(input.getBytes(), "".getBytes()));
    }

    /**
     * Turns the password bytes into a DES key through SecretKeyFactory and encrypts everything in
     * one doFinal call. The plain "DES" transformation pads to whole 8-byte blocks, so 5 input
     * bytes give 8 and 8 input bytes give 16.
     */
    private static byte[] encryptBytes(byte[] datasource, byte[] password) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        //生成一个可信任的随机数资源
        SecureRandom random = new SecureRandom();
        //从原始密匙数据创建DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(password);
        //创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = keyFactory.generateSecret(desKey);
        //cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES");
        //用密匙初始化cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
        return cipher.doFinal(datasource);
    }

    /**
     * Mirrors encryptBytes, so the same password must be passed in to rebuild the identical key. A
     * wrong key, or ciphertext whose length is not a multiple of 8, surfaces as
     * BadPaddingException or IllegalBlockSizeException.
     */
    private static byte[] decryptBytes(byte[] src, byte[] password)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom random = new SecureRandom();
        DESKeySpec desKey = new DESKeySpec(password);
        //创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretkey = keyFactory.generateSecret(desKey);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, secretkey, random);
        return cipher.doFinal(src);
    }

    /**
     * Each pair of hex characters becomes one byte: "7F" parses to 127, and "FF" parses to 255,
     * which the cast wraps to -1. Odd-length input is rejected before the array is sized, and a
     * non-hex pair makes parseInt throw NumberFormatException.
     */
    private static byte[] hexToBytes(byte[] data) {
        int nums = data.length / 2;

        // 如果是奇数位
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException("");
        }

        byte[] datas = new byte[nums];
        String temp = null;
        for (int i = 0; i < data.length; i = i + 2) {
            temp = new String(data, i, 2);
            datas[i / 2] = (byte) Integer.parseInt(temp, 16);
        }
        return datas;
    }


    private static String bytesToHex(byte[] datasource) {
        String str = "";
        for (int i = 0; i < datasource.length; i++) {
            // Masking with 0xFF reads each byte as 0..255, so -1 prints as "ff" and not as a
            // negative number. A single digit gets a leading zero, so 10 becomes "0a" and every
            // byte stays two characters long.
            String stmp = Integer.toHexString(datasource[i] & 0xFF);
            str += ((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return str.toUpperCase();
    }

}
