/*
 * Wraps ad content data as a reward ad. At construction it derives an optional reward from that
 * data, and callers set the shown and checked flags. Validity depends on the content data carrying
 * video info, which isValid also stores in the field that the lazy private getter returns.
 */
package com.huawei.openalliance.ad.inter.data;

import com.huawei.openalliance.ad.beans.metadata.MetaData;

public class AwardAd extends BaseAd implements IAwardAd {
    private static final long VERSION = 30424300L;

    private static final String TAG = "AwardAd";

    private RewardItem rewardItem;

    private boolean shown = false;

    private boolean checked;

    private com.huawei.openalliance.ad.beans.metadata.VideoInfo videoInfo;

    /**
     * Reads video info from the metadata on the first call and caches it. While the metadata or
     * its video info is absent, each call tries again.
     */
    private com.huawei.openalliance.ad.beans.metadata.VideoInfo getVideoInfo() {
        if (videoInfo == null) {
            MetaData metaData = getMetaData();
            if (metaData != null) {
                videoInfo = metaData.getVideoInfo();
            }
        }
        return videoInfo;
    }

    public void setRewardItem(RewardItem rewardItem) {
        this.rewardItem = rewardItem;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public AwardAd(AdContentData adContentData) {
        super(adContentData);
        // A reward is built only when the type is non-null and the amount is nonzero, so an amount
        // of 0 leaves rewardItem null while a negative amount still creates one. A null
        // adContentData throws NullPointerException here.
        if (adContentData.getRewardType() != null && adContentData.getRewardAmount() != 0) {
            this.rewardItem = new RewardItem(adContentData.getRewardType(), adContentData.getRewardAmount());
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    @Override
    public RewardItem getRewardItem() {
        return rewardItem;
    }

    /**
     * 是否显示过
     *
     * @return 是否显示过
     */
    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean isValid() {
        // Overwrites the cached videoInfo from the content data when that data exists. If
        // adContentData is null, whatever was cached earlier decides the result.
        if (adContentData != null) {
            videoInfo = this.adContentData.getVideoInfo();
        }
        return videoInfo != null;
    }
}
