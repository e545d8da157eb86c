/*
 * Null-tolerant string helpers for substring search, length clamping, SHA-256 hex hashing,
 * counting letter, digit and ideograph characters, and whitespace-only checks. Each method is
 * static and independent; contains delegates to the private indexOf.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
    private static final String TAG = "StringUtils";

    private StringUtils() {
    }

    /**
     * Returns false when either argument is null, otherwise true if searchStr occurs anywhere in
     * original; an empty searchStr therefore matches any non-null original.
     */
    public static boolean contains(CharSequence original, CharSequence searchStr) {
        return original != null && searchStr != null && indexOf(original, searchStr, 0) >= 0;
    }

    /**
     * Clamps to at most maxLength chars: "abcdef" with 4 gives "abcd", with 10 comes back
     * unchanged, and a null string or a maxLength of 0 or less gives an empty string.
     */
    public static String getMaxSub(String originStr, int maxLength) {
        if (originStr == null || maxLength <= 0) {
            return "";
        }
        if (originStr.length() > maxLength) {
            return originStr.substring(0, maxLength);
        }
        return originStr;
    }

    public static String getStringSha256(String str) {
        String returnStr;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            byte[] digestBytes = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte digestByte : digestBytes) {
                // Masking with 255 turns a signed byte such as -1 into 255 ("ff"), and a value
                // below 16 gives one hex digit that the next check pads with a leading 0, so a
                // successful result is 64 lowercase hex chars.
                String hexString = Integer.toHexString(digestByte & 255);
                if (hexString.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hexString);
            }
            returnStr = stringBuilder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException unused) {
            returnStr = "";
            KitLog.error(TAG, "getStringSha256 wrong");
        }
        return returnStr;
    }

    public static int getValidLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int i = 0;
        int validLength = 0;
        while (i < str.length()) {
            // Works one char at a time; for "a-1中" the chars a, 1 and 中 are counted, giving 3,
            // while '-' is logged as invalid.
            String substring = str.substring(i, i + 1);
            if (substring.matches("[一-龥]") || substring.matches("[a-zA-Z0-9]")) {
                validLength++;
            } else {
                KitLog.info(TAG, "invalid char");
            }
            i++;
        }
        return validLength;
    }

    private static int indexOf(CharSequence cs, CharSequence searchChar, int start) {
        return (cs == null || searchChar == null) ? -1 : cs.toString().indexOf(searchChar.toString(), start);
    }

    /**
     * True for null, empty, or text made only of characters Character.isWhitespace accepts, such
     * as spaces, tabs and newlines.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        int length = cs.length();
        if (cs.length() == 0) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
