/*
 * Package-private numeric call-failure cause codes in a holder that cannot be instantiated.
 */
package com.huawei.hicallmanager.cover;

public class HwCustCallFailCause {
    private HwCustCallFailCause() {
    }

    static final int TIME_OUT = 2591;
    static final int OUT_OF_COVERAGE = 2314;
}
