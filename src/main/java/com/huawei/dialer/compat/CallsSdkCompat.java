/*
 * Holds two column-name strings as constants for callers' queries.
 */
package com.huawei.dialer.compat;

public class CallsSdkCompat {

    public static final String POST_DIAL_DIGITS = "post_dial_digits";

    public static final String VIA_NUMBER = "via_number";

}
