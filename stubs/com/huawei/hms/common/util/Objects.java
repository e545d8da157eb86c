/*
 * Stand-in for the HMS SDK's object helpers (com.huawei.hms.common.util.Objects): java.util.Objects
 * under the SDK's names.
 */
package com.huawei.hms.common.util;

public final class Objects {
    private Objects() {
    }

    /**
     * @return whether both are null or equal
     */
    public static boolean equal(Object first, Object second) {
        return java.util.Objects.equals(first, second);
    }
}
