package com.huawei.hiai.asr.helper;

/**
 * feature flags
 */
public class FeatureFlags {
    /**
     * 用于控制特性是否打开
     *
     * @return boolean
     */
    public static boolean isFlagOn() {
        // 开关打开时返回true，关闭时返回false
        return true;
    }

    /**
     * 用于控制特性是否关闭
     *
     * @return boolean
     */
    public static boolean isFlagOff() {
        // isFlagOn always returns true and this always returns false, so only the branches where
        // the flag is on ever run.
        return false;
    }
}
