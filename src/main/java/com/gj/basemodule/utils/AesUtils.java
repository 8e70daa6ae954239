/*
 * Creates AES keys and encrypts byte arrays with the JDK's crypto provider. generateKey returns
 * the raw encoded key bytes, which encrypt wraps again in a SecretKeySpec.
 */
package com.gj.basemodule.utils;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    /** a new random 128-bit AES key */
    public static byte[] generateKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            return generator.generateKey().getEncoded();
        } catch (Exception e) {
            // Key creation failures become an unchecked exception, unlike encrypt, which logs and
            // returns null.
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB/PKCS5Padding, null on failure */
    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // A key whose length is not a valid AES size makes init throw, so encrypt returns
            // null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
