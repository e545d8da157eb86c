package com.huawei.android.media;

/**
 * Stands in for the maker's system extension (com.huawei.android.media.AudioManagerEx): no capture source is tracked on plain Android, so
 * none reads as active.
 */
public class AudioManagerEx {
    public static boolean isSourceActive(int source) {
        return false;
    }
}
