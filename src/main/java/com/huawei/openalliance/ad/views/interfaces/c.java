/*
 * Marker interface extending hj; it declares no methods of its own.
 */
package com.huawei.openalliance.ad.views.interfaces;

import com.huawei.hms.ads.hj;

public interface c extends hj {
}
