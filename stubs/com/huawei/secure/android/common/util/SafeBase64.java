package com.huawei.secure.android.common.util;

import android.util.Base64;

/**
 * Stands in for the secure component's Base64 helper (com.huawei.secure.android.common.util):
 * the platform's Base64, where bad input gives an empty array instead of an exception.
 */
public final class SafeBase64 {
    private SafeBase64() {
    }

    public static byte[] decode(String str, int flags) {
        if (str == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(str, flags);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
