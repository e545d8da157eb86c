/*
 * Extends hj with b and a Code method that takes a nullable Integer visibility and a boolean flag.
 */
package com.huawei.openalliance.ad.views.interfaces;

import com.huawei.hms.ads.hj;

public interface IPPSNativeView extends hj {

    void Code(Integer visible, boolean isVisibleForUser);

    void b();
}
