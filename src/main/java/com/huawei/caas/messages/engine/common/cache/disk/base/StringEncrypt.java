/*
 * Turns a string into a lowercase hex SHA-256 digest of its UTF-8 bytes, and falls back to the
 * decimal String.hashCode when hashing throws.
 */
package com.huawei.caas.messages.engine.common.cache.disk.base;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class for hashing cache keys with SHA-256
 *
 */
public class StringEncrypt {
    private static final String TAG = "StringEncrypt";

    /**
     * Masking widens a signed byte to 0–255, so byte -1 gives "ff" rather than "ffffffff".
     */
    private static final int BYT_MASK = 0xFF;

    private StringEncrypt() {
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length << 1);
        for (int index = 0; index < bytes.length; index++) {
            String hexString = Integer.toHexString(BYT_MASK & bytes[index]);
            // Pads single-digit values, so 0x0A yields "0a" and every byte takes two chars, which
            // gives 64 chars for a SHA-256 digest.
            if (hexString.length() == 1) {
                result.append('0');
            }
            result.append(hexString);
        }
        return result.toString();
    }

    /**
     * get String sha-256
     *
     * @param key                   string for encrypt
     * @return if encrypt success, return the encrypt String，or return string.hashCode()
     */
    public static String encodeKeySha256(String key) {
        // Null or empty keys return null instead of a hash.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String hashKey = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key.getBytes("utf-8"));
            byte[] bytes = digest.digest();
            hashKey = bytesToHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encodeKeySha256 encodeKey error");
            // The fallback is decimal and may start with a minus sign, so its form differs from
            // the hex result.
            hashKey = String.valueOf(key.hashCode());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encodeKeySha256 UnsupportedEncodingException error");
            hashKey = String.valueOf(key.hashCode());
        }
        return hashKey;
    }
}
