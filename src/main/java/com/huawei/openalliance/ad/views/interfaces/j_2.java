/*
 * Extends hj with a single Code method that takes an int argument.
 */
package com.huawei.openalliance.ad.views.interfaces;

import com.huawei.hms.ads.hj;

public interface j_2 extends hj {

    void Code(int i);
}
