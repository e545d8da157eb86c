package com.huawei.caas.common.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * Masks ids, numbers, paths and addresses before they are logged. The masking itself is the one
 * of the message engine's {@link com.huawei.caas.messages.aidl.common.utils.MoreStrings}; this
 * class is the name the call and login code uses for it, with the two address forms it adds.
 */
public final class MoreStrings {
    private static final int IP_PART_COUNT = 4;

    private MoreStrings() {
    }

    public static boolean isNeedMask(String str) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.isNeedMask(str);
    }

    public static String maskFilePath(String filePath) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.maskFilePath(filePath);
    }

    public static String maskListString(List<String> list) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.maskListString(list);
    }

    public static String maskPhoneNumber(String phoneNumber) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.maskPhoneNumber(phoneNumber);
    }

    public static String maskUrl(String str) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.maskUrl(str);
    }

    public static String toSafeString(int value) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.toSafeString(value);
    }

    public static String toSafeString(long value) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.toSafeString(value);
    }

    public static String toSafeString(String str) {
        return com.huawei.caas.messages.aidl.common.utils.MoreStrings.toSafeString(str);
    }

    /**
     * A host name keeps its last label ("a.example.com" becomes "x.xxxxxxx.com").
     */
    public static String toSafeAddr(String addr) {
        if (TextUtils.isEmpty(addr)) {
            return addr;
        }
        int dot = addr.lastIndexOf('.');
        if (dot < 0) {
            return toSafeString(addr);
        }
        return toSafeString(addr.substring(0, dot)) + addr.substring(dot);
    }

    /**
     * An IPv4 address keeps its first and last parts ("10.1.2.3" becomes "10.*.*.3"); any other
     * form is masked whole.
     */
    public static String toSafeIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return ip;
        }
        String[] parts = ip.split("\\.");
        if (parts.length != IP_PART_COUNT) {
            return toSafeString(ip);
        }
        return parts[0] + ".*.*." + parts[IP_PART_COUNT - 1];
    }
}
