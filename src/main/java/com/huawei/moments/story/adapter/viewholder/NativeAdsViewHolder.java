/*
 * Wraps a native ad item view. The constructor keeps the root view and looks up the "more"
 * container. showNativeAd then hands the root view to the shared NativeAdHelper instance for ad
 * setup.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.moments.R;
import com.huawei.moments.ads.utils.NativeAdHelper;

import java.util.Optional;

/**
 * ViewHolder for native ads.
 *
 */
public class NativeAdsViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "NativeAdsViewHolder";
    private final View mAdsRootView;
    private LinearLayout adsItemMore;

    /**
     * Constructor of NativeAdsViewHolder
     *
     * @param adsRootView View
     */
    public NativeAdsViewHolder(View adsRootView) {
        super(adsRootView);
        mAdsRootView = adsRootView;
        initView(adsRootView);
    }

    private void initView(View view) {
        adsItemMore = view.findViewById(R.id.ads_item_more_container);
    }

    public LinearLayout getAdsItemMore() {
        return adsItemMore;
    }

    /**
     * init Native Ads
     */
    public void showNativeAd() {
        // Posting defers the helper call to a later pass of the view's UI thread instead of
        // running it inside the caller. A null root view schedules nothing.
        Optional.ofNullable(mAdsRootView).ifPresent(view -> {
            view.post(() -> NativeAdHelper.getInstance().initNativeAds(mAdsRootView));
        });

    }

}
