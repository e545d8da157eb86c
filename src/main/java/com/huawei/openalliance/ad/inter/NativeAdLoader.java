package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.ads.RequestOptions;
import com.huawei.openalliance.ad.constant.ResultCodes;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.Arrays;

/**
 * Loads native ads for ad slots. No ad server can be reached here: a load answers the listener
 * with "no ad" (ResultCodes.codeNoContent) through onAdFailed.
 */
public class NativeAdLoader {
    private static final String TAG = "NativeAdLoader";

    private final Context context;

    private final String[] adIds;

    private RequestOptions requestOptions;

    private boolean directReturnVideoAd;

    private NativeAdListener listener;

    /**
     * Creates a loader for the given ad slots.
     *
     * @param context context
     * @param adIds the ad slot ids
     */
    public NativeAdLoader(Context context, String[] adIds) {
        this.context = context;
        this.adIds = adIds == null ? new String[0] : adIds.clone();
    }

    public void setRequestOptions(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
    }

    /**
     * Sets whether video ads are returned before their video is cached.
     *
     * @param enable true to return them at once
     */
    public void enableDirectReturnVideoAd(boolean enable) {
        this.directReturnVideoAd = enable;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the ads of the slots.
     *
     * @param deviceType the device type the ads are for
     * @param useCache whether cached ads may answer
     */
    public void loadAds(int deviceType, boolean useCache) {
        Log.i(TAG, "loadAds " + Arrays.toString(adIds) + " deviceType=" + deviceType + ": no ad service");
        NativeAdListener current = listener;
        if (current != null) {
            current.onAdFailed(ResultCodes.codeNoContent);
        }
    }
}
