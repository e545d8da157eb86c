package com.huawei.android.pc;

/**
 * Stands in for the maker's system extension (com.huawei.android.pc.HwPCManagerEx): plain Android has no PC cast mode.
 */
public class HwPCManagerEx {
    public static boolean isInWindowsCastMode() {
        return false;
    }
}
