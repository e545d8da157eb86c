/*
 * Fills the ad card's existing layouts with a native ad and wires click statistics.
 * createBigImgAdView and createVideoAdView each look up their own root layout and share
 * fillNativeView for registration, icon, texts and the download button, then load the main picture
 * through UiHelper. haStatistic attaches the click listeners that report events, and
 * LandingAppDownloadButtonStyle gives the button its colours and backgrounds.
 */
package com.huawei.moments.ads.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.story.AdsItem;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.AppDownloadButtonStyle;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.openalliance.ad.views.interfaces.OnClickActionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * native view factory class
 */
public class NativeViewFactory {
    private static final String TAG = "NativeViewFactory";

    /**
     * Gets tag.
     *
     * @return tag
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * create big img adview
     *
     * @param adsItem adsItem
     * @param adCardView adCardView
     * @return view view
     */
    public static PPSNativeView createBigImgAdView(AdsItem adsItem, View adCardView) {
        // The view is looked up in the card, not inflated; the first image is loaded with size
        // adjustment, which relies on NativeAdHelper having rejected ads without images.
        PPSNativeView view = adCardView.findViewById(R.id.big_image_ad_root_layout);
        fillNativeView(view, adsItem);
        ImageView adImg = view.findViewById(R.id.ad_img);
        UiHelper.loadImg(adsItem.getNativeAd().getImageInfos().get(0), adImg, true);
        return view;
    }

    /**
     * create video adview
     *
     * @param adsItem adsItem
     * @param adCardView adCardView
     * @return view view
     */
    public static PPSNativeView createVideoAdView(@NonNull AdsItem adsItem, @NonNull View adCardView) {
        PPSNativeView view = adCardView.findViewById(R.id.video_ad_root_layout);
        fillNativeView(view, adsItem);
        NativeVideoView viewById = view.findViewById(R.id.ad_video);
        Context context = viewById.getContext();
        if (context != null) {
            // Rounds the video corners with the same radius resource that UiHelper uses for story
            // pictures.
            viewById.setRectCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.mt_story_pic_conner_radius));
        }
        // Registers the ad again with an empty list of click views and the video view as media
        // view; the preview image is then loaded without size adjustment.
        view.register(adsItem.getNativeAd(), new ArrayList<>(), viewById);

        UiHelper.loadImg(adsItem.getNativeAd().getImageInfos().get(0), viewById.getPreviewImageView());
        return view;
    }

    /**
     * Expects an item whose ad is loaded, since the ad is read without a null check.
     */
    private static void fillNativeView(PPSNativeView nativeAdView, AdsItem adsItem) {
        INativeAd nativeAd = adsItem.getNativeAd();
        nativeAdView.register(nativeAd);
        // The root is made visible here; NativeAdHelper.initNativeAds only hides the other layout.
        nativeAdView.setVisibility(View.VISIBLE);

        ImageView adIcon = nativeAdView.findViewById(R.id.ads_icon);
        // Icon source order is the ad's own icon, then the app-info icon URL; with neither, the
        // icon view is left as it is.
        if (nativeAd.getIcon() != null) {
            LogUtils.info(TAG, "load ads icon by nativeAd");
            UiHelper.loadIcon(nativeAd.getIcon().getUrl(), adIcon);
        } else if (nativeAd.getAppInfo() != null && !TextUtils.isEmpty(nativeAd.getAppInfo().getIconUrl())) {
            LogUtils.info(TAG, "load ads icon by appInfo");
            UiHelper.loadIcon(nativeAd.getAppInfo().getIconUrl(), adIcon);
        } else {
            LogUtils.info(TAG, "icon is null");
        }

        TextView titleView = nativeAdView.findViewById(R.id.ad_title);
        titleView.setText(nativeAd.getTitle());

        TextView subTitleView = nativeAdView.findViewById(R.id.ads_publish_time);
        Context context = subTitleView.getContext();
        if (context != null) {
            // The subtitle shows the item's creation time as formatted by MsgAndMtUtils, not a
            // time taken from the ad.
            subTitleView.setText(MsgAndMtUtils.getDefaultDateToString(context, adsItem.getCreateTime()));
        }

        TextView adSourceView = nativeAdView.findViewById(R.id.ad_source);
        adSourceView.setText(nativeAd.getLabel());

        AppDownloadButton button = nativeAdView.findViewById(R.id.ad_download);
        // Short-circuit: when the item says no button, register(button) is never called; in either
        // hidden case the statistics are wired for the ad view only.
        if (!adsItem.isShowButton() || !nativeAdView.register(button)) {
            button.setVisibility(View.GONE);
            haStatistic(nativeAdView, nativeAd, null);
            return;
        }

        if (context != null) {
            // 使用代码方式设置按钮样式
            button.setAppDownloadButtonStyle(new LandingAppDownloadButtonStyle(context));
        }
        button.setVisibility(View.VISIBLE);
        // After the style is set, the button refreshes its status and also gets the download-click
        // statistic.
        button.refreshStatus();
        haStatistic(nativeAdView, nativeAd, button);
    }

    /**
     * 上报广告点击相关的ha统计
     */
    private static void haStatistic(PPSNativeView nativeAdView, INativeAd nativeAd, AppDownloadButton button) {
        // One map of label and title is shared by both click listeners below.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("label", nativeAd.getLabel());
        linkedHashMap.put("title", nativeAd.getTitle());
        nativeAdView.setOnNativeAdClickListener(view -> {
            LogUtils.info(TAG, "ads click");
            // A click on the ad view reports event 1223.
            HaHelper.onEvent("1223", linkedHashMap);
        });

        if (button != null) {
            button.setClickActionListener(new OnClickActionListener() {
                @Override
                public void onClickActionValid(AppDownloadButton button) {
                    LogUtils.info(TAG, "onClickActionValid");
                    // Only a valid download-button action reports event 1224; failed actions and
                    // leaving the page are just logged.
                    HaHelper.onEvent("1224", linkedHashMap);
                }

                @Override
                public void onClickActionFailed(AppDownloadButton button) {
                    LogUtils.info(TAG, "onClickActionFailed");
                }

                @Override
                public void onLeftAdPage(AppDownloadButton button) {
                    LogUtils.info(TAG, "onLeftAdPage");
                }
            });
        }
    }

    /**
     * custom app download button style
     */
    public static class LandingAppDownloadButtonStyle extends AppDownloadButtonStyle {
        /**
         * The normal, processing and installing states get the same text colour and size, but each
         * gets its own background drawable.
         */
        public LandingAppDownloadButtonStyle(@NonNull Context context) {
            super(context);

            int textColor = context.getResources().getColor(R.color.mt_me_module_color);
            int textSize = context.getResources().getDimensionPixelSize(R.dimen.emui_text_size_body3);

            this.normalStyle.setTextSize(textSize);
            this.normalStyle.setTextColor(textColor);
            this.normalStyle.setBackground(context.getDrawable(R.drawable.ad_app_down_btn_normal));

            this.processingStyle.setTextSize(textSize);
            this.processingStyle.setTextColor(textColor);
            this.processingStyle.setBackground(context.getDrawable(R.drawable.ad_app_down_btn_processing));

            this.installingStyle.setTextSize(textSize);
            this.installingStyle.setTextColor(textColor);
            this.installingStyle.setBackground(context.getDrawable(R.drawable.ad_app_down_btn_installing));
        }
    }
}
