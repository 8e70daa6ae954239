/*
 * Encrypts a string with an RSA public key given as Base64 X.509 text and returns the ciphertext
 * as Base64. encrypt turns the content into bytes, and rsaEncrypt parses the key through
 * parsePublicKey, encrypts with PKCS#1 v1.5 padding and encodes the result with no line breaks.
 * Any failure, such as unusable key text or input too long for the key, is printed and yields
 * null.
 */
package tv.zenlemex.core.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    /**
     * Key text used by the one-argument encrypt.
     */
    public static final String PUBLIC_KEY = "public key";

    public static String encrypt(String content) {
        // getBytes uses the platform default charset.
        return rsaEncrypt(PUBLIC_KEY, content.getBytes());
    }

    /** with the given Base64 X.509 public key */
    public static String encrypt(String key, String content) {
        return rsaEncrypt(key, content.getBytes());
    }

    private static String rsaEncrypt(String key, byte[] data) {
        String result = null;
        try {
            PublicKey publicKey = parsePublicKey(key);

            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, publicKey);

            // PKCS#1 v1.5 padding allows at most the key size in bytes minus 11, e.g. 245 bytes
            // for a 2048-bit key; longer data throws here and the method returns null.
            byte[] crypted = c.doFinal(data);
            result = Base64.encodeToString(crypted, Base64.NO_WRAP).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static PublicKey parsePublicKey(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory kf = KeyFactory.getInstance("RSA");

        X509EncodedKeySpec subKeySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP));
        PublicKey pk = kf.generatePublic(subKeySpec);

        return pk;
    }
}
