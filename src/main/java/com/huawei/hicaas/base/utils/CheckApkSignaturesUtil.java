/*
 * Checks whether an installed package's signing certificates hash to an expected hex string.
 * checkApkSignature looks up the package's signing info, prefers the certificate history and falls
 * back to the current APK signers, then passes the array to signatureSha256. That method feeds
 * every certificate into one SHA-256 digest, and toHexString renders it as uppercase hex for an
 * exact string comparison. A null argument, an unknown package or missing signing data gives
 * false.
 */
package com.huawei.hicaas.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Check apk signatures utility class
 */
public class CheckApkSignaturesUtil {
    /**
     * Expected SHA-256 of the MeeTime signing certificates.
     */
    public static final String SHA_MEETIME_SIGNATURE =
            "35DFD81CFAF2CA0126F00B6399F45FB2BBCF6630636C4660BF4C0A132EEEEE4B";

    private static final String TAG = "CheckApkSignaturesUtil";

    /**
     * Shift that moves a byte's high nibble down to an index from 0 to 15 in HEX_DIGITS.
     */
    private static final int OFFSET = 4;

    /**
     * Each byte becomes two hex characters, so the builder is presized to twice the byte count.
     */
    private static final int DOUBLE = 2;

    /**
     * Mapping of digits to hex value.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};

    //avoid instantiation
    private CheckApkSignaturesUtil() {

    }

    /**
     * check apk signature info.
     *
     * @param context context info.
     * @param packageName package name.
     * @param signatures client sign from signature file.
     * @return true if pass the checkout. or false.
     */
    public static boolean checkApkSignature(Context context,
                                            String packageName, String signatures) {
        if (context == null || packageName == null || signatures == null) {
            Log.e(TAG, "parameters exception");
            return false;
        }
        boolean isValidSignatures = false;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // GET_SIGNING_CERTIFICATES is what fills packageInfo.signingInfo, which is read below.
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "package not found");
            return isValidSignatures;
        }

        if (packageInfo != null && packageInfo.signingInfo != null) {
            // On Android the history also lists earlier certificates after a key rotation, so the
            // hash covers the whole lineage.
            Signature[] signatureList = packageInfo.signingInfo.getSigningCertificateHistory();
            if (signatureList == null) {
                signatureList = packageInfo.signingInfo.getApkContentsSigners();
            }
            if (signatureList == null) {
                Log.e(TAG, "checkApkSignature fail, signatures is null");
                return isValidSignatures;
            }
            String sha256Sigs = signatureSha256(signatureList);
            // The comparison is case-sensitive, so the expected string must use the uppercase hex
            // that toHexString produces.
            return sha256Sigs.equals(signatures);
        }
        return isValidSignatures;
    }

    /**
     * signatureSha256.
     *
     * @param signatures signature
     * @return ret signature
     */
    private static String signatureSha256(Signature[] signatures) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            if (signatures == null || signatures.length <= 0) {
                return "";
            }
            // All certificates go into one digest in array order, so a two-certificate list does
            // not match the hash of either certificate alone.
            for (Signature signatureItem : signatures) {
                messageDigest.update(signatureItem.toByteArray());
            }
            return toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "sha256 not supported");
            return "";
        }
    }

    /**
     * toHexString
     *
     * @param bytes bytes
     * @return hexStr
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(DOUBLE * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with an int keeps negative bytes from sign-extending: byte 0xA7 gives (0xA7
            // & 0xF0) >>> 4 = 10 -> 'A' and 0xA7 & 0x0F = 7 -> '7', so "A7".
            stringBuilder.append(HEX_DIGITS[(bytes[i] & 0x00F0) >>> OFFSET]).append(HEX_DIGITS[bytes[i] & 0x000F]);
        }
        return stringBuilder.toString();
    }
}
