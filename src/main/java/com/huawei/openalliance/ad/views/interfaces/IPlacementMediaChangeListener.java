/*
 * Callback interface with one method, onSegmentMediaChange, which is handed an IPlacementAd; it
 * declares nothing else.
 */
package com.huawei.openalliance.ad.views.interfaces;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.IPlacementAd;

@InnerApi
public interface IPlacementMediaChangeListener {
    void onSegmentMediaChange(IPlacementAd placementAd);
}
