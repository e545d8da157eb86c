package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.data.IPlacementAd;

import java.util.List;
import java.util.Map;

/**
 * Interface definition callback of OpenSDK Placement Ad.
 *
 * @hide
 */
@InnerApi
public interface PlacementAdListener {
    /**
     * Called when the Ad load success.
     *
     * @param ads the loaded ads. key is the adType, value is the loaded
     * ad list for the type.
     */
    void onAdsLoaded(Map<String, List<IPlacementAd>> ads);

    /**
     * Called when some error occurs and Ad load fail.
     * Receives the Error Code.
     */
    void onAdFailed(int errorCode);
}
