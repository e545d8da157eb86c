package com.huawei.openalliance.ad.inter.data;

/**
 * A placement (segmented media) ad, handed to PlacementAdListener.
 */
public interface IPlacementAd extends IAd {
}
