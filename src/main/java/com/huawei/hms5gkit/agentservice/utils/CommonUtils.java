/*
 * Accepts only 0 or 1; for example 2 or -1 returns false.
 */
package com.huawei.hms5gkit.agentservice.utils;

public class CommonUtils {
    public static boolean validateBitVal(int value) {
        return value == 0 || value == 1;
    }
}
