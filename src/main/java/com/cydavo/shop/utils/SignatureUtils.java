/*
 * Computes a lowercase hex SHA-1 of a package's first signing certificate. It returns null when
 * the package is not found, has no signatures, or SHA-1 is unavailable.
 */
package com.cydavo.shop.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.common.io.BaseEncoding;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    public static String getAppSignature(PackageManager pm, String packageName) {

        String appSign = null;
        try {
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return null;
            }
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                return null;
            }
            if (packageInfo.signatures[0] == null) {
                return null;
            }
            // Only the first signature is hashed, even when a package has several.
            appSign = sha1Hex(packageInfo.signatures[0]);
        } catch (PackageManager.NameNotFoundException e) {
            return appSign;
        }
        return appSign;
    }

    private static String sha1Hex(final Signature sig) {
        final byte[] signature = sig.toByteArray();
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA1");
            final byte[] digest = md.digest(signature);
            // SHA-1 gives 20 bytes, which Guava's base16 encoding turns into 40 lowercase hex
            // characters.
            return BaseEncoding.base16().lowerCase().encode(digest);
        } catch (final NoSuchAlgorithmException e) {
            return null;
        }
    }
}
