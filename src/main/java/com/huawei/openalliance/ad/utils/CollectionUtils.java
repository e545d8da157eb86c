package com.huawei.openalliance.ad.utils;

/**
 * Collection helpers of the ad SDK.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Whether the array is null or has no entries.
     *
     * @param array the array
     * @return true when empty
     */
    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }
}
