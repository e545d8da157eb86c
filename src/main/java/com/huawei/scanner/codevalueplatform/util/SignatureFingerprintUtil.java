/*
 * Reads an installed app's signing certificates through the package manager and hashes each one
 * with SHA-256. Each hash is turned into colon-joined upper-case hex, and the result has one
 * string per signer. A missing context or package name, a missing package, missing signing info or
 * a missing digest algorithm all give an empty list.
 */
package com.huawei.scanner.codevalueplatform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The SHA-256 fingerprints of an installed app's signing certificates, as upper-case hex pairs
 * joined by ':' (the form the auth platform records).
 */
public class SignatureFingerprintUtil {
    private SignatureFingerprintUtil() {
    }

    /**
     * The fingerprints of the app's signers; empty when it is not installed.
     */
    public static List<String> getSha256Fingerprint(Context context, String packageName) {
        List<String> fingerprints = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return fingerprints;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES);
            // An app with no signing information gives an empty list, not an error.
            if (info.signingInfo == null) {
                return fingerprints;
            }
            // One digest object serves every signer: digest() resets it after each call, so each
            // hash covers only its own certificate.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Signature signature : info.signingInfo.getApkContentsSigners()) {
                fingerprints.add(toHex(digest.digest(signature.toByteArray())));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // A package that is not installed and a missing SHA-256 provider both return whatever
            // was collected so far, which is empty.
            return fingerprints;
        }
        return fingerprints;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte value : bytes) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            // Masking turns the signed byte into 0–255 before formatting. For example, bytes 0x0A
            // and -1 become "0A:FF".
            builder.append(String.format(Locale.ROOT, "%02X", value & 0xff));
        }
        return builder.toString();
    }
}
