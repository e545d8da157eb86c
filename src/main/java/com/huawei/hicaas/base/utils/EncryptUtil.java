/*
 * Hashes text with SHA-256 and turns the 32-byte digest into a string, either as lowercase hex or
 * in an older form of signed decimal byte values run together. Empty or null input gives null, and
 * so does a missing algorithm.
 */
package com.huawei.hicaas.base.utils;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {
    private static final String TAG = "EncryptUtil";
    private static final int CHNAGE_BYTE_TO_CORRECT_INT = 0xFF;
    private static final int VALIDE_LENGTH_LOWER_LIMITE = 2;

    public static String encrypt(String enctyptedText) {
        return encrypt(enctyptedText, false);
    }

    public static String encrypt(String enctyptedText, boolean bUseOldFormat) {
        if (TextUtils.isEmpty(enctyptedText)) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The text is encoded as UTF-8 so the same string gives the same digest on every
            // device.
            md.update(enctyptedText.getBytes(StandardCharsets.UTF_8));
            if (bUseOldFormat) {
                return getOldString(md.digest());
            } else {
                return getString(md.digest());
            }
        } catch (NoSuchAlgorithmException exception) {
            return null;
        }
    }

    private EncryptUtil() {
    }

    /**
     * getOldString
     *
     * @param encoderByte encoder bytes
     * @return old-format result
     */
    private static String getOldString(byte[] encoderByte) {
        StringBuilder hexValueString = new StringBuilder();
        for (byte eachByte : encoderByte) {
            // Each byte is appended as a signed decimal, so 0xFF becomes "-1" and the string
            // length varies with the digest.
            hexValueString.append(eachByte);
        }
        return hexValueString.toString();
    }

    private static String getString(byte[] encoderByte) {
        StringBuilder hexValueString = new StringBuilder();
        for (byte eachByte : encoderByte) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather than
            // the sign-extended "ffffffff".
            String hexValue = Integer.toHexString(eachByte & CHNAGE_BYTE_TO_CORRECT_INT);
            // A byte below 16 gives one digit, for example 0x0a gives "a", so a leading zero keeps
            // two characters per byte and the result at 64 characters.
            if (hexValue.length() < VALIDE_LENGTH_LOWER_LIMITE) {
                hexValueString.append(0);
            }
            hexValueString.append(hexValue);
        }
        return hexValueString.toString();
    }
}
