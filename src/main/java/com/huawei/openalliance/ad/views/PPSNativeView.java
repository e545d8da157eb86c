package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

/**
 * Stand-in for the ad SDK's container of a native ad: a FrameLayout that holds the app's own ad
 * layout. It keeps the registered ad and hands clicks on itself to the click listener; no
 * impressions or clicks are reported, as there is no ad service here.
 */
public class PPSNativeView extends FrameLayout {
    private INativeAd nativeAd;

    private OnNativeAdClickListener onNativeAdClickListener;

    public PPSNativeView(Context context) {
        this(context, null);
    }

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            OnNativeAdClickListener listener = onNativeAdClickListener;
            if (listener != null && nativeAd != null) {
                listener.onClick(view);
            }
        });
    }

    /**
     * Binds an ad to this view.
     *
     * @param nativeAd the ad
     */
    public void register(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Binds an ad with its clickable views and video view to this view.
     *
     * @param nativeAd the ad
     * @param clickableViews views whose clicks count as ad clicks
     * @param videoView the ad's video view
     */
    public void register(INativeAd nativeAd, List<View> clickableViews, NativeVideoView videoView) {
        this.nativeAd = nativeAd;
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(clicked -> performClick());
            }
        }
    }

    /**
     * Binds the download button of the ad's app.
     *
     * @param button the button
     * @return false when no ad with an app is bound, so the button has nothing to download
     */
    public boolean register(AppDownloadButton button) {
        return button != null && nativeAd != null && nativeAd.getAppInfo() != null;
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener) {
        this.onNativeAdClickListener = listener;
    }

    /**
     * Unbinds the ad when the ad is closed.
     */
    public void onClose() {
        nativeAd = null;
    }

    /**
     * Told when the user clicks the ad.
     */
    public interface OnNativeAdClickListener {
        void onClick(View view);
    }
}
