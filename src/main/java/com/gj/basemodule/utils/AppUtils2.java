/*
 * Reads this package's version name and the digest of its signing certificate from the package
 * manager. Any failure gives an empty string, so callers never get an exception.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

import tv.zenlemex.core.util.AndroidUtils;

public class AppUtils2 {

    public static String getVersionName() {
        try {
            Context context = AndroidUtils.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** MD5 (hex) of the app's first signing certificate, "" when there is none */
    @SuppressWarnings("deprecation")
    public static String getSignMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // An empty signature array throws here, which ends in the catch and gives "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Java formats a negative byte as its unsigned value, so each byte gives exactly
                // two lowercase digits, and the 16-byte digest becomes 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
