/*
 * Two file helpers. One copies an InputStream to a path, and the other computes a file's MD5 as
 * hex. Both read in 8 KiB chunks and report failure through their return value rather than by
 * throwing.
 */
package tv.zenlemex.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Writes the stream to the file at path, creating its folder; closes the stream when asked.
     * Returns false if anything fails.
     */
    public static boolean saveToFile(InputStream in, String path, boolean closeStream) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked. If the folder is still missing, the
            // FileOutputStream below throws and the method returns false.
            dir.mkdirs();
        }
        // An existing file at the path is truncated. try-with-resources closes the output on every
        // path.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The finally block runs after the return value has been chosen, so the input is
            // closed on success and failure alike.
            if (closeStream) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The lower-case hex MD5 of the file's content, or "" if it cannot be read.
     */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The broad catch below also covers NoSuchAlgorithmException from this call, which
            // then gives "" like a read failure.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two digits, and negative bytes format as their unsigned
                // value, for example 10 gives "0a" and -1 gives "ff". The 16 digest bytes
                // therefore give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
