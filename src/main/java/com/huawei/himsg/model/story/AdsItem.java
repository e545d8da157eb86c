/*
 * Holds one ad ready for display: its creation time, an expiry timestamp checked against the CAAS
 * server clock, a show-button flag, and the native ad object. releaseNativeAd tells the ad SDK
 * that the ad was closed.
 */
package com.huawei.himsg.model.story;

import android.content.Context;

import com.huawei.meetime.util.CaasUtil;
import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.ArrayList;

/**
 * 存放展示的一则广告的数据
 */
public class AdsItem {
    private long createTime;

    private long validTime;

    private boolean showButton;

    private INativeAd nativeAd;

    public AdsItem(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public INativeAd getNativeAd() {
        return nativeAd;
    }

    public long getValidTime() {
        return validTime;
    }

    /**
     * Compares against CaasUtil server time, not the device clock. Until setValidTime is called,
     * validTime is 0, so the item counts as out of date as soon as server time is positive.
     */
    public boolean isOutOfDate() {
        return validTime < CaasUtil.getCurServerTime();
    }

    public boolean isShowButton() {
        return showButton;
    }

    /**
     * Does nothing when no ad is set. It passes an empty list to onAdClose and leaves the nativeAd
     * field set afterwards.
     */
    public void releaseNativeAd(Context context) {
        if (nativeAd != null) {
            nativeAd.onAdClose(context, new ArrayList<>());
        }
    }

    public void setNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
