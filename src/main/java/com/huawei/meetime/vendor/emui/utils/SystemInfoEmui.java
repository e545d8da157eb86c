/*
 * Reports device RAM as a small whole number. It parses the SystemInfo.getDeviceRam string, rounds
 * it up to a multiple of 256 × 1024 units, scales that into a byte-sized count, and divides by
 * 1024 until the value is at most 900. A missing or zero reading gives MIN_PROJECTION_RAM.
 */
package com.huawei.meetime.vendor.emui.utils;

import android.util.Log;

import com.huawei.android.util.SystemInfo;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.SystemInfoApi;

@ApiDefine(uri = SystemInfoApi.class)
@Singleton
public class SystemInfoEmui implements SystemInfoApi {
    private static final String TAG = "SystemInfo";
    private static final int MIN_PROJECTION_RAM = 4; // when not get Memory Size
    private static final long KB_VAL = 1024;
    private static final long RAM_SPECIAL = 256;
    private static final double DEVIATION = 0.01;

    @Override
    public int getDeviceRam() {
        String ramString = SystemInfo.getDeviceRam();
        Log.i(TAG, "ramString " + ramString);
        long totalRam = 0;
        try {
            // A null or non-numeric string throws NumberFormatException here and leaves totalRam
            // at 0. That makes ram 0 and the result MIN_PROJECTION_RAM.
            totalRam = Long.parseLong(ramString);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Can't get MemorySize from " + ramString + ", Initial memory will be 0.");
        }
        // Counts whole 262144-unit steps, adding one more unless the remainder is under 1% of a
        // step, then multiplies by 268435456. Example: 8000000 gives 30 steps plus remainder
        // 135680 (about 0.52 of a step), so 31 steps, and ram = 31 × 268435456.
        long ram = (totalRam / (RAM_SPECIAL * KB_VAL)
                + (totalRam % (RAM_SPECIAL * KB_VAL) / (double) (RAM_SPECIAL * KB_VAL) < DEVIATION ?
                0 : 1)) * (RAM_SPECIAL * KB_VAL * KB_VAL);
        return ram != 0 ? formatShortFileSize(ram) : MIN_PROJECTION_RAM;
    }
    private int formatShortFileSize(long sizeBytes) {
        long sizeAbs = Math.abs(sizeBytes);
        // Each division truncates. Continuing the example: 8321499136 becomes 8126464, then 7936,
        // then 7, so 7 is returned.
        while (sizeAbs > 900) {
            sizeAbs /= KB_VAL;
        }
        return (int) sizeAbs;
    }
}
