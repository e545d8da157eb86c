package com.huawei.openalliance.ad.inter.data;

import android.content.Context;

import java.util.List;

/**
 * A native ad: its texts, images and app, shown in the app's own layout (PPSNativeView).
 */
public interface INativeAd extends IAd {
    /**
     * Whether the ad may still be shown.
     *
     * @return true when valid
     */
    boolean isValid();

    /**
     * Whether the ad's display period is over.
     *
     * @return true when expired
     */
    boolean isExpired();

    List<ImageInfo> getImageInfos();

    ImageInfo getIcon();

    AppInfo getAppInfo();

    String getLabel();

    String getTitle();

    int getCreativeType();

    /**
     * Reports that the user closed the ad.
     *
     * @param context context
     * @param keyWords the reasons the user picked, may be empty
     */
    void onAdClose(Context context, List<String> keyWords);
}
