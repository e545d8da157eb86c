package com.huawei.caasservice.hiutils;

/**
 * HiUtilsConstants
 */
public class HiUtilsConstants {
    /**
     * EMPTY_STRING
     */
    public static final String EMPTY_STRING = "";

    /**
     * value
     */
    public static double value = 0.0d;
}
