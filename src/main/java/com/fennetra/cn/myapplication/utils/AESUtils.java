/*
 * Produces a fresh random 128-bit AES key as raw bytes from the platform KeyGenerator, and passes
 * text hashing straight through to MD5Util.md5.
 */
package com.fennetra.cn.myapplication.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

public class AESUtils {

    /**
     * 生成128位AES密钥
     */
    public static byte[] getAESkey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            // getEncoded gives the 16 raw key bytes, and every call draws a new random key.
            return generator.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5(String text) {
        return MD5Util.md5(text);
    }
}
