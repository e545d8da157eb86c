/*
 * Plain holder for device and app memory figures; the two ratio methods turn them into percentages
 * of totalMem and return 0 while totalMem is still 0.
 */
package com.huawei.rtc.rtsa4j.model;

/**
 * 内存信息
 */
public final class MemoryInfo {
    /**
     * 系统总内存
     */
    public long totalMem = 0;
    /**
     * 系统可用内存
     */
    public long availableMem = 0;

    /**
     * 应用在Java堆使用的内存，应用总内存等于这个值加上appNativeMem
     */
    public long appTotalMem = 0;
    /**
     * 应用在Native堆使用的内存
     */
    public long appNativeMem = 0;

    /**
     * 应用占用内存的百分比
     * @return 应用占用内存的百分比
     */
    public float getAppMemRatio() {
        if (totalMem == 0) {
            return 0;
        }
        // Only appTotalMem counts here and appNativeMem is not added. The 1.0f forces float
        // division: 512 of 2048 gives 0.25 × 100 = 25.0.
        return appTotalMem * 1.0f / totalMem * 100;
    }

    /**
     * 手机占用内存的百分比
     * @return 手机占用内存的百分比
     */
    public float getDeviceMemRatio() {
        if (totalMem == 0) {
            return 0;
        }
        // The used share is whatever is not available: 1536 available of 2048 gives (1 − 0.75) ×
        // 100 = 25.0.
        return (1.0f - availableMem * 1.0f / totalMem) * 100;
    }

    @Override
    public String toString() {
        return "MemoryInfo{" +
                "totalMem=" + totalMem +
                ", availableMem=" + availableMem +
                ", appTotalMem=" + appTotalMem +
                ", appNativeMem=" + appNativeMem +
                '}';
    }
}
