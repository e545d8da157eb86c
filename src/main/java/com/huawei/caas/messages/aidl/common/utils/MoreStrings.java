/*
 * Masks sensitive values before they are logged: phone numbers, file paths, URLs and identifiers
 * are reduced to a few kept characters and the rest is replaced. While IS_DEBUG_MODE is true, the
 * masking methods skip masking. maskUrl and the numeric toSafeString overloads delegate to
 * toSafeString(String), and maskListString delegates to maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.common.utils;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;

public class MoreStrings {
    private static final String AUTHORIZATION_KEY = "Authorization";
    private static final String HOST_KEY = "Host";
    private static boolean IS_DEBUG_MODE = false;
    private static final int MASK_RETAIN_INDEX = 2;
    private static final int MASK_RETAIN_MINOR_LENGTH = 7;
    private static final int MASK_URL_MINOR_LENGTH = 24;
    private static HashSet maskSet = new HashSet<String>() {
        {
            add(MoreStrings.AUTHORIZATION_KEY);
            add(MoreStrings.HOST_KEY);
        }
    };

    private MoreStrings() {
    }

    public static boolean isNeedMask(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Uses an exact, case-sensitive lookup against the two header names Authorization and
        // Host.
        return maskSet.contains(str);
    }

    public static String maskFilePath(String filePath) {
        if (IS_DEBUG_MODE || TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        int length = filePath.length();
        if (length < 7) {
            return "***";
        }
        // Keeps three characters at each end. For example, /data/user/a.txt (16 characters)
        // becomes /da***txt, and any path shorter than 7 characters becomes *** alone.
        return filePath.substring(0, 3) + "***" + filePath.substring(length - 3);
    }

    public static String maskListString(List<String> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (IS_DEBUG_MODE) {
            return list.toString();
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (String str : list) {
            stringBuffer.append(maskPhoneNumber(str));
            // The separator follows every entry, the last one included, so a list holding
            // 13812345678 gives 138*****678 followed by a comma and a space.
            stringBuffer.append(", ");
        }
        return stringBuffer.toString();
    }

    public static String maskPhoneNumber(String phoneNumber) {
        if (IS_DEBUG_MODE) {
            return phoneNumber;
        }
        if (phoneNumber == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int length = phoneNumber.length();
        // Strings shorter than 7 characters produce an empty string. Longer ones keep indexes 0 to
        // 2 and the last three characters, so 13812345678 becomes 138*****678.
        if (length >= 7) {
            for (int i = 0; i < length; i++) {
                char charAt = phoneNumber.charAt(i);
                if (i <= 2 || i >= length - 3) {
                    sb.append(charAt);
                } else {
                    sb.append("*");
                }
            }
        }
        return sb.toString();
    }

    public static String maskUrl(String str) {
        boolean isDebugMode = IS_DEBUG_MODE;
        if (isDebugMode) {
            return str;
        }
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String[] split = str.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String part : split) {
            if (part != null) {
                // Only space-separated pieces that contain a dot are masked. Each piece, masked or
                // not, is followed by one space.
                if (isDebugMode || !part.contains(".")) {
                    sb.append(part);
                } else if (part.length() <= 24) {
                    sb.append(toSafeString(part));
                } else {
                    // Replaces every character that has at least 16 characters before it and 8
                    // after it. A 30-character piece therefore keeps its first 16 and last 8
                    // characters, with 6 x's between.
                    sb.append(part.replaceAll("(?<=.{16}).(?=.{8})", "x"));
                }
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public static String toSafeString(int value) {
        // Every hex digit becomes x, so only the length survives. For example, 255 gives ff and
        // then xx, and a negative int yields eight x's.
        return toSafeString(Integer.toHexString(value));
    }

    public static String toSafeString(long value) {
        return toSafeString(Long.toHexString(value));
    }

    public static String toSafeString(String str) {
        if (IS_DEBUG_MODE) {
            return str;
        }
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            // Keeps only the separators -, @ and ., so a.b@c-d becomes x.x@x-x.
            if (!(charAt == '-' || charAt == '@' || charAt == '.')) {
                charAt = 'x';
            }
            sb.append(charAt);
        }
        return sb.toString();
    }
}
