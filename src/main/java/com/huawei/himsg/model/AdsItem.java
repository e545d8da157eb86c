package com.huawei.himsg.model;

import android.content.Context;

import com.huawei.meetime.util.CaasUtil;
import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.ArrayList;

/**
 * This class is used to display ads information.
 */
public class AdsItem {
    /**
     * Advertisement notification creation time.
     */
    private long createTime;
    /**
     * Timestamp of advertisement expiration, compared with the server time.
     */
    private long validTime;
    /**
     * true:Display button,false:Do not display the button.
     */
    private boolean showButton;
    private INativeAd nativeAd;

    public AdsItem(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public INativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Whether the advertisement has expired.
     *
     * @return boolean True means out of date, false means within the validity period.
     */
    public boolean isOutOfDate() {
        // Compared against server time rather than device time, so a wrong local clock does not
        // change the result.
        return getValidTime() < CaasUtil.getCurServerTime();
    }

    /**
     * Reports the ad as closed with an empty reason list; does nothing when no native ad was
     * attached.
     */
    public void releaseNativeAd(Context context) {
        if (this.nativeAd != null) {
            this.nativeAd.onAdClose(context, new ArrayList<String>());
        }
    }
}
