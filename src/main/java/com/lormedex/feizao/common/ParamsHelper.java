/*
 * Derives a 16-byte key by hashing a name, then encrypts a parameter string with that key and
 * returns the result as one line of Base64. encode expects a key of the length prepareKey returns.
 */
package com.lormedex.feizao.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of a request's parameters that are not sent as plain form fields: AES with a
 * 128-bit key, the result in Base64.
 */
public class ParamsHelper {

    /** The AES key made from a name: the first 16 bytes of its SHA-256. */
    public static byte[] prepareKey(String name) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8));
        // SHA-256 gives 32 bytes; keeping the first 16 gives the key length AES-128 needs.
        return Arrays.copyOf(digest, 16);
    }

    public static String encode(String params, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // Text is UTF-8 and the output has no line breaks. For example, 20 bytes of input pad to
        // 32 bytes, which encode to 44 characters.
        return Base64.encodeToString(cipher.doFinal(params.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
