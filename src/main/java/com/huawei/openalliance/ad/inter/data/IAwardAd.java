package com.huawei.openalliance.ad.inter.data;

/**
 * An ad that grants a reward once watched.
 */
public interface IAwardAd extends IAd {
    RewardItem getRewardItem();

    boolean hasShown();

    boolean isValid();
}
