/*
 * Groups the string codes that name Beidou H5 modules, from the FAQ to message detail. All of them
 * are public static final Strings, so a code must be compared with equals rather than ==.
 */
package com.huawei.meetime.h5probridge.beidou;

/**
 * The codes are not contiguous: no constant here has the value 1, 9 or 10.
 */
public class BeidouH5ModuleConstant {
    /**
     * faq:0
     */
    public static final String BEIDOU_FAQ = "0";

    /**
     * use guide:2
     */
    public static final String BEIDOU_USAGE_GUIDE = "2";

    /**
     * quick help:3
     */
    public static final String BEIDOU_QUICK_HELP = "3";

    /**
     * equity:4
     */
    public static final String BEIDOU_EQUITY = "4";

    /**
     * authorized: 5
     */
    public static final String BEIDOU_AUTHORIZED = "5";

    /**
     * quota: 6
     */
    public static final String BEIDOU_QUOTA = "6";

    /**
     * track map:7
     */
    public static final String BEIDOU_TRACK_MAP = "7";

    /**
     * welcome page:8
     */
    public static final String BEIDOU_WELCOME = "8";

    /**
     * message detail: 11
     */
    public static final String BEIDOU_MESSAGE_DETAIL = "11";

    /**
     * message detail audio msg: 12
     */
    public static final String BEIDOU_MESSAGE_DETAIL_AUDIO = "12";
}
