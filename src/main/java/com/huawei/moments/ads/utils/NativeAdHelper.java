/*
 * Loads one native ad per request through the ad SDK, keeps it as the current ad item and binds it
 * to a card view. createAndLoadAd returns an AdsItem at once and starts loading on a background
 * executor. The SDK listener goes through the static notify methods into onNativeAdsFailed or
 * onNativeAdsLoaded, which checks the first ad and reports to the listener set by
 * registerNativeAdsListener. initNativeAds then builds the image or video view from the current
 * item, falling back to NativeAdCache, and closeAndReleaseAd clears both the item and the view.
 */
package com.huawei.moments.ads.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.model.story.AdsItem;
import com.huawei.himsg.model.story.AdsNotification;
import com.huawei.himsg.model.story.AdsNotificationEntity;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.moments.ads.model.DeviceType;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.PPSNativeView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 原生广告加载与展示工具类
 */
public class NativeAdHelper {
    private static final String TAG = "NativeAdHelper";

    /**
     * 广告位通知状态-接收个性化广告
     */
    private static final int RECEIVE_PERSONAL_ADS = 0;

    /**
     * 广告位通知状态-不接收个性化广告
     */
    private static final int NOT_RECEIVE_PERSONAL_ADS = 1;

    /**
     * create类型-大图1
     */
    private static final long CREATE_TYPE_BIG_IMG1 = 3L;

    /**
     * create类型-大图2
     */
    private static final long CREATE_TYPE_BIG_IMG2 = 103L;

    /**
     * create类型-视频1
     */
    private static final long CREATE_TYPE_VIDEO1 = 6L;

    /**
     * create类型-视频2
     */
    private static final long CREATE_TYPE_VIDEO2 = 106L;

    /**
     * 一分钟毫秒数
     */
    private static final long ONE_MIN_TIME = 60000L;

    /**
     * 当前使用的解决方案的广告ID
     */
    private static String curAdId;

    /**
     * NativeAdHelper单实例
     */
    private static volatile NativeAdHelper sInstance;

    /**
     * Creates an instance of NativeAdHelper.
     */
    private NativeAdHelper() {
        // The ad slot ID is read from AppConfig once, when the singleton is built, and stored in
        // the static field that getCurAdId returns.
        curAdId = AppConfig.getInstance().getAdId();
    }

    /**
     * 广告item请求结果回调
     */
    private WeakReference<NativeAdsListener> mNativeAdsLoadedListener;

    /**
     * Ad item accepted by the last successful load, or taken from NativeAdCache by initNativeAds;
     * cleared by closeAndReleaseAd.
     */
    private AdsItem mAdsItem;

    /**
     * View built by initNativeAds for the current ad; closed and dropped by closeAndReleaseAd.
     */
    private PPSNativeView nativeView;

    /**
     * 广告item请求成功或者失败
     */
    public interface NativeAdsListener {
        /**
         * 当广告加载失败时调用
         */
        void onNativeAdsFailed();

        /**
         * 当广告正确加载时调用
         *
         * @param ads 广告
         */
        void onNativeAdsLoaded(AdsItem ads);
    }

    /**
     * notify ads err
     *
     * @param targetObj targetObj
     */
    public static void notifyNativeAdsFailed(NativeAdHelper targetObj) {
        // Bridge that lets the SDK listener created in createAndLoadAd reach the private failure
        // handler.
        targetObj.onNativeAdsFailed();
    }

    /**
     * notify ads success
     *
     * @param targetObj targetObj
     * @param iNative iNative
     * @param adsItem adsItem
     */
    public static void notifyNativeAdsLoaded(NativeAdHelper targetObj, List<INativeAd> iNative, AdsItem adsItem) {
        // Same bridge for the success path; the list holds the SDK's ads for the current slot ID.
        targetObj.onNativeAdsLoaded(iNative, adsItem);
    }

    public static String getTag() {
        return TAG;
    }

    public static String getCurAdId() {
        return curAdId;
    }

    /**
     * 订阅广告模块工具单实例
     *
     * @return 广告模块工具单实例
     */
    public static synchronized NativeAdHelper getInstance() {
        // The method is synchronized, so two first calls cannot build two instances.
        if (sInstance == null) {
            sInstance = new NativeAdHelper();
        }
        return sInstance;
    }

    private void onNativeAdsFailed() {
        // The listener is held weakly and may have been collected; in that case the failure is
        // only logged.
        NativeAdHelper.NativeAdsListener nativeAdsListener =
            mNativeAdsLoadedListener != null ? mNativeAdsLoadedListener.get() : null;
        if (nativeAdsListener != null) {
            nativeAdsListener.onNativeAdsFailed();
        } else {
            LogUtils.info(TAG, "no nativeAdsLoadedListener");
        }
    }

    private void onNativeAdsLoaded(List<INativeAd> nativeAdList, AdsItem adsItem) {
        NativeAdHelper.NativeAdsListener nativeAdsLoadedListener =
            mNativeAdsLoadedListener != null ? mNativeAdsLoadedListener.get() : null;
        if (nativeAdsLoadedListener == null) {
            LogUtils.error(TAG, "no nativeAdsLoadedListener");
            return;
        }

        // Only the first ad in the list is used; each check below turns an unusable ad into a
        // failure callback instead of a loaded one.
        if (CollectionHelper.isEmpty(nativeAdList)) {
            LogUtils.error(TAG, "onNativeAdsLoaded, nativeAdList is empty");
            nativeAdsLoadedListener.onNativeAdsFailed();
            return;
        }

        INativeAd nativeAd = nativeAdList.get(0);
        if (nativeAd == null || !nativeAd.isValid() || nativeAd.isExpired()) {
            LogUtils.error(TAG, "onNativeAdsLoaded, nativeAd is invalid or expired");
            nativeAdsLoadedListener.onNativeAdsFailed();
            return;
        }

        // The image check lets NativeViewFactory read the first image info without meeting an
        // empty list.
        if (CollectionHelper.isEmpty(nativeAd.getImageInfos())) {
            LogUtils.error(TAG, "onNativeAdsLoaded, nativeAd has no imageInfo");
            nativeAdsLoadedListener.onNativeAdsFailed();
            return;
        }

        // An icon is accepted from the ad itself or, failing that, from a non-empty app-info icon
        // URL, the same two sources NativeViewFactory.fillNativeView tries in that order.
        if (nativeAd.getIcon() == null && (nativeAd.getAppInfo() == null
            || TextUtils.isEmpty(nativeAd.getAppInfo().getIconUrl()))) {
            LogUtils.error(TAG, "onNativeAdsLoaded, nativeAd has no icon");
            nativeAdsLoadedListener.onNativeAdsFailed();
            return;
        }

        // The accepted ad becomes the current item, so a later initNativeAds call renders it
        // without reading the cache.
        adsItem.setNativeAd(nativeAd);
        mAdsItem = adsItem;
        LogUtils.info(TAG, "set adsItem from PPS");
        nativeAdsLoadedListener.onNativeAdsLoaded(adsItem);
    }

    /**
     * 关闭广告时上报ha统计
     */
    public void closeAdHaStatistic() {
        // Nothing is reported without a loaded ad; call this before closeAndReleaseAd, which
        // clears the item read here.
        if (mAdsItem == null || mAdsItem.getNativeAd() == null) {
            return;
        }

        LogUtils.info(TAG, "close ad ha statistic");
        INativeAd nativeAd = mAdsItem.getNativeAd();
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("label", nativeAd.getLabel());
        linkedHashMap.put("title", nativeAd.getTitle());
        // The close event carries the ad's label and title.
        HaHelper.onEvent("1225", linkedHashMap);
    }

    /**
     * 释放广告并关闭广告视图
     *
     * @param context context
     */
    public void closeAndReleaseAd(Context context) {
        LogUtils.info(TAG, "close and release ad");
        // Releasing the item and nulling it makes the next initNativeAds fall back to
        // NativeAdCache.
        if (mAdsItem != null) {
            mAdsItem.releaseNativeAd(context);
            mAdsItem = null;
        }

        if (nativeView != null) {
            nativeView.onClose();
            nativeView = null;
        }
    }

    /**
     * Creates an adsItem and loads the native ad for it
     *
     * @param createType createType
     * @param adsNotification adsNotification
     * @param context context
     * @return AdsItem
     */
    public AdsItem createAndLoadAd(Context context, AdsNotification adsNotification, long createType) {
        // The item is created before the argument check, so callers get a non-null AdsItem even
        // when no load is started.
        AdsItem adsItem = new AdsItem(createType);

        if (context == null || adsNotification == null) {
            LogUtils.info(TAG, "create adsItem error");
            return adsItem;
        }

        adsItem.setShowButton(adsNotification.isButton());
        // Expiry is the current server time plus the notification's duration in minutes; for
        // example, a duration of 30 adds 30 * 60000 = 1,800,000 ms.
        adsItem.setValidTime(CaasUtil.getCurServerTime() + adsNotification.getDuration() * ONE_MIN_TIME);
        HiAd.getInstance(context).enableUserInfo(true);

        // 加载数据
        NativeAdLoader nativeAdLoader = new NativeAdLoader(context, new String[] {curAdId});
        // The personalised-ad setting maps to RECEIVE_PERSONAL_ADS (0) when enabled and to
        // NOT_RECEIVE_PERSONAL_ADS (1) otherwise.
        RequestOptions requestOptions = new RequestOptions.Builder()
            .setNonPersonalizedAd(SharedPreferencesUtils.getPersonalAdStatus(context) ?
                RECEIVE_PERSONAL_ADS : NOT_RECEIVE_PERSONAL_ADS)
            .build();
        nativeAdLoader.setRequestOptions(requestOptions);
        nativeAdLoader.enableDirectReturnVideoAd(true);
        // Callbacks hand results to this helper, not to adsItem directly; the returned item only
        // gets its ad once onNativeAdsLoaded accepts one.
        nativeAdLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> map) {
                // A null or empty result map returns here without calling either listener method.
                if (map == null || map.isEmpty()) {
                    LogUtils.error(TAG, "NativeAdListener.onAdsLoaded, but no datas");
                    return;
                }

                LogUtils.info(TAG, "NativeAdListener.onAdsLoaded");
                // Only the ads under the current slot ID are forwarded, together with the item
                // created above.
                NativeAdHelper.notifyNativeAdsLoaded(NativeAdHelper.this, map.get(curAdId), adsItem);
            }

            @Override
            public void onAdFailed(int errorCode) {
                LogUtils.error(TAG, "NativeAdListener.onAdFailed, errorCode:" + errorCode);
                NativeAdHelper.notifyNativeAdsFailed(NativeAdHelper.this);
            }
        });

        // Tablets and fold screens request as TABLET (5), all other devices as PHONE (4).
        int deviceType = (MessageColumnUtils.IS_TABLET || UiUtils.isFoldScreen(context))
            ? DeviceType.TABLET : DeviceType.PHONE;
        // Loading runs on the shared executor, so this method returns before any ad has arrived.
        ThreadExecutor.getInstance().execute(() -> nativeAdLoader.loadAds(deviceType, false));

        return adsItem;
    }

    /**
     * 从sp中读取广告通知并判断是否有效
     *
     * @param context context
     * @return AdsNotification
     */
    public Optional<AdsNotification> getAdsNotification(Context context) {
        String str = HiSharedPreferencesUtils.getAdsNotification(context);
        if (TextUtils.isEmpty(str)) {
            LogUtils.info(TAG, "no ads notification in sp");
            return Optional.empty();
        }

        // A stored value that fails to parse, has no terms, or whose first term is out of date is
        // cleared from preferences, so the next call returns empty at once.
        AdsNotificationEntity notificationEntity = JsonUtils.fromJson(str, AdsNotificationEntity.class);
        if (notificationEntity == null) {
            LogUtils.info(TAG, "ads notification in sp transform error");
            HiSharedPreferencesUtils.clearAdsNotification(context);
            return Optional.empty();
        }
        List<AdsNotification> adsNotifications = notificationEntity.getTerms();
        if (CollectionHelper.isEmpty(adsNotifications)) {
            LogUtils.info(TAG, "ads notification in sp is invalid");
            HiSharedPreferencesUtils.clearAdsNotification(context);
            return Optional.empty();
        }

        // Only the first term is considered; later terms are ignored.
        AdsNotification adsNotification = adsNotifications.get(0);
        if (adsNotification.isOutOfDate()) {
            LogUtils.info(TAG, "ads notification is out of date");
            HiSharedPreferencesUtils.clearAdsNotification(context);
            return Optional.empty();
        }

        return Optional.of(adsNotification);
    }

    /**
     * 初始化广告sdk
     */
    public void initAdsSdk(Context context) {
        HiAd.getInstance(context).initLog(true, android.util.Log.INFO);
    }

    /**
     * 选择生成创建所需的广告视图方法
     *
     * @param adCardView 广告View
     */
    public void initNativeAds(@NonNull View adCardView) {
        // The cache is consulted only when no item is held, so a freshly loaded ad takes
        // precedence over a cached one.
        if (mAdsItem == null && NativeAdCache.isCacheValid()) {
            LogUtils.info(TAG, "get adsItem from cache");
            NativeAdCache.getStoryItem().ifPresent(storyItem -> mAdsItem = storyItem.getAdsItem());
        }

        if (mAdsItem == null || mAdsItem.getNativeAd() == null) {
            LogUtils.error(TAG, "initNativeAds error, nativeAd is null");
            return;
        }

        int createType = mAdsItem.getNativeAd().getCreativeType();
        LogUtils.info(TAG, "native ads createType:" + createType);
        // The creative type picks one of two layouts in the card; the other layout is hidden so
        // that only one ad view shows.
        if (createType == CREATE_TYPE_VIDEO1 || createType == CREATE_TYPE_VIDEO2) {
            PPSNativeView bigImgAdContentLayout = adCardView.findViewById(R.id.big_image_ad_root_layout);
            if (bigImgAdContentLayout != null) {
                bigImgAdContentLayout.setVisibility(View.GONE);
            }
            nativeView = NativeViewFactory.createVideoAdView(mAdsItem, adCardView);
        } else if (createType == CREATE_TYPE_BIG_IMG1 || createType == CREATE_TYPE_BIG_IMG2) {
            PPSNativeView videoAdContentLayout = adCardView.findViewById(R.id.video_ad_root_layout);
            if (videoAdContentLayout != null) {
                videoAdContentLayout.setVisibility(View.GONE);
            }
            nativeView = NativeViewFactory.createBigImgAdView(mAdsItem, adCardView);
        } else {
            // For any other creative type no view is built, and nativeView keeps its previous
            // value.
            LogUtils.info(TAG, "invalid native ads createType:" + createType);
        }
    }

    /**
     * 注册广告列表加载结果
     *
     * @param nativeAdsLoadedListener nativeAdsLoadedListener
     */
    public void registerNativeAdsListener(NativeAdsListener nativeAdsLoadedListener) {
        // Null is ignored, so a registered listener can only be removed with
        // unregisterNativeAdsListener.
        if (nativeAdsLoadedListener == null) {
            return;
        }

        LogUtils.info(TAG, "registerNativeAdsListener");
        // Stored weakly so this singleton does not keep the listener's owner alive; a newer
        // registration replaces the old one.
        mNativeAdsLoadedListener = new WeakReference<>(nativeAdsLoadedListener);
    }

    /**
     * 取消广告列表加载结果注册。
     */
    public void unregisterNativeAdsListener() {
        LogUtils.info(TAG, "unregisterNativeAdsListener");
        mNativeAdsLoadedListener = null;
    }
}
