package com.huawei.openalliance.ad.inter.data;

/**
 * A rewarded ad, handed to RewardAdListener.
 */
public interface IRewardAd extends IAd {
}
