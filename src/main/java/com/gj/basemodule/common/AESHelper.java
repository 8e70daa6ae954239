/*
 * Encrypts a UTF-8 string with a key derived by hashing the key string, and returns Base64 text,
 * or null on any failure.
 */
package com.gj.basemodule.common;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key made from the MD5 of the given key string; the
 * result is Base64 without line breaks.
 */
public class AESHelper {

    public static String encrypt(String data, String key) {
        try {
            // MD5 always yields 16 bytes, so the key is AES-128 whatever the length of the key
            // string.
            byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including null data or a null key, is printed and returned as null.
            e.printStackTrace();
            return null;
        }
    }
}
