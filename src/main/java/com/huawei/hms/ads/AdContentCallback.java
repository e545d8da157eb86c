/*
 * Single-method callback that hands an AdContentData object to its implementer.
 */
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.inter.data.AdContentData;

public interface AdContentCallback {
    void onAdContent(AdContentData adContentData);
}
