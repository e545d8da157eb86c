/*
 * Implements SystemInfoApi by turning the raw RAM string from SystemInfo.getDeviceRam into a small
 * whole number. The value is rounded up to whole steps of 256 * 1024 and rescaled. It is then
 * divided by 1024 until it is at most 900.
 */
package com.huawei.meetime.vendor.hihonor.utils;

import android.util.Log;

import com.hihonor.android.util.SystemInfo;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.SystemInfoApi;

@ApiDefine(uri = SystemInfoApi.class)
@Singleton
public class SystemInfoHonor implements SystemInfoApi {
    private static final String TAG = "SystemInfoHonor";
    private static final double DEVIATION = 0.01;
    private static final long KB_VAL = 1024;
    private static final long RAM_SPECIAL = 256;
    private static final int MIN_PROJECTION_RAM = 4;

    /**
     * format short FileSize
     * @param size size to scale down by 1024 until it is at most 900
     * */
    private int formatShortFileSize(long size) {
        long originSize = Math.abs(size);
        // Integer division truncates at each step, so 3840 becomes 3 rather than 4.
        while (originSize > 900) {
            originSize = originSize / KB_VAL;
        }
        return (int) (originSize);
    }

    @Override
    public int getDeviceRam() {
        long memorySize = 0;
        long memory = 0;
        long byteSize = 1024 * 1024;
        String ramString = SystemInfo.getDeviceRam();
        Log.i(TAG, "ramString " + ramString);
        try {
            memorySize = Long.parseLong(ramString);
        } catch (NumberFormatException e) {
            // A parse failure leaves memorySize at 0, which ends in the MIN_PROJECTION_RAM result.
            Log.e(TAG, "Can't get MemorySize from " + ramString + ", Initial memory will be " + memorySize + ".");
        }
        long unit = memorySize / (RAM_SPECIAL * KB_VAL);
        // A leftover under 1% of a step is dropped rather than rounded up. For 4194304, unit is 16
        // with no leftover, and memory is 16 * 256 * 1048576 = 4294967296. Three divisions by 1024
        // then give 4.
        if ((double) (memorySize % (RAM_SPECIAL * KB_VAL)) / (RAM_SPECIAL * KB_VAL) >= DEVIATION) {
            unit += 1;
        }
        memory = unit * RAM_SPECIAL * byteSize;
        if (memory != 0) {
            return formatShortFileSize(memory);
        } else {
            return MIN_PROJECTION_RAM;
        }
    }
}
