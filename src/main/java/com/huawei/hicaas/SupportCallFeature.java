/*
 * Translates call capabilities between two encodings: long bit masks, set, cleared and tested by
 * the static flag helpers, and small integer indices that CaasServicePoolAdapter.initCallFeatures
 * caches as a JSON list. getSupportFeatures first asks the adapter to fetch and cache that list,
 * then reads it back and builds a snapshot whose flags also depend on device region, registered
 * country, tablet status and stored message capability. getHiCallCapabilityStatus reads the same
 * cache without triggering a fetch.
 */
package com.huawei.hicaas;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.List;

/**
 * SupportCallFeature类
 *
 */

public class SupportCallFeature {
    /**
     * SCREEN_SHARE_FLAG 屏幕标识
     */
    public static final long SCREEN_SHARE_FLAG = 1L << 0;
    /**
     * SHARE_SKETCH_FLAG 分享标识
     */
    public static final long SHARE_SKETCH_FLAG = 1L << 1;
    /**
     * HIDE_PHONE_NUMBER_FLAG 隐藏电话号码标识
     */
    public static final long HIDE_PHONE_NUMBER_FLAG = 1L << 2;
    /**
     * MULTI_PARTY_CALL_FLAG 多通话标识
     */
    public static final long MULTI_PARTY_CALL_FLAG = 1L << 5;
    /**
     * NOT_SUPPORT_BE_CALLED 不能被呼叫标识
     */
    public static final long NOT_SUPPORT_BE_CALLED = 1L << 6;
    /**
     * MESSAGE_PATH_CAPABILITY 关联留言板能力
     */
    public static final long MESSAGE_PATH_CAPABILITY = 1L << 10;
    /**
     * CALL_TRANSFER_COMPLETELY 通话转移完成性
     */
    public static final long CALL_TRANSFER_COMPLETELY = 1L << 13;
    /**
     * VS_SWITCH_FLAG switch
     */
    public static final long VS_SWITCH_FLAG = 1L << 16;
    /**
     * CALL_AUDIO_EMOJI emoji
     */
    public static final long CALL_AUDIO_EMOJI = 1L << 18;
    /**
     * CALL_INVITE_SHARE_FLAG 通话披露标识
     */
    public static final long CALL_INVITE_SHARE_FLAG = 1L << 19;
    /**
     * CALL_REJECT_SHARE_FLAG 拒绝披露标识
     */
    public static final long CALL_REJECT_SHARE_FLAG = 1L << 21;
    /**
     * KEY_CALL_FEATURE_INDEX_LIST key列表
     */
    public static final String KEY_CALL_FEATURE_INDEX_LIST = "call_feature_list";
    /**
     * BEAUTY_FACE 美颜
     */
    public static final int BEAUTY_FACE = 0;
    /**
     * Night night
     */
    public static final int NIGHT = 1;
    /**
     * SUPER_RESOLUTION 超级解析度
     */
    public static final int SUPER_RESOLUTION = 2;
    /**
     * SCENE_REPLACE 场景替换
     */
    public static final int SCENE_REPLACE = 3;
    /**
     * CALL_TRANSFER calltransfer
     */
    public static final int CALL_TRANSFER = 4;
    /**
     * SHARE_SCREEN 分享屏幕
     */
    public static final int SHARE_SCREEN = 5;
    /**
     * MESSAGE_BOARD 留言板
     */
    public static final int MESSAGE_BOARD = 6;
    /**
     * Read once at class load from the device locale region property; a later change is not seen.
     */
    private static final boolean IS_CHINA_AREA = "CN".equalsIgnoreCase(SystemPropertiesUtil.get("ro.product.locale.region", ""));
    /**
     * Each isSupport field is written only inside getSupportFeatures, and all stay false when the
     * cached list parses to null.
     */
    private boolean isSupportBeautyFace;

    private boolean isSupportNight;

    private boolean isSupportResolution;

    private boolean isSupportSceneReplace;

    private boolean isSupportCallTransfer;

    private boolean isSupportShareScreen;

    private boolean isSupportMessageboard;

    /**
     * Private, so instances come only from getSupportFeatures.
     */
    private SupportCallFeature() {
    }

    /**
     * addCallFeature 添加通话特性
     *
     * @param value 通话特性的值
     * @param sup 辅助判断bit位
     * @return 通话特性的结果
     */
    public static long addCallFeature(long value, long sup) {
        // Bitwise OR sets the mask bits and keeps the rest, e.g. SCREEN_SHARE_FLAG (1) with
        // SHARE_SKETCH_FLAG (2) gives 3; adding a bit already set changes nothing.
        long newValue = value | sup;
        return newValue;
    }

    /**
     * getHiCallCapabilityStatus 获取hicall能力状态
     *
     * @param callFeature callFeature
     * @return true if support
     */
    public static boolean getHiCallCapabilityStatus(int callFeature) {
        String hiCallMsgContent = SharedPreferencesHelper.getString(AppHolder.getInstance()
            .getContext(), SupportCallFeature.KEY_CALL_FEATURE_INDEX_LIST, "");
        List<Integer> supportCallFeatures = JsonUtils.fromJsonArray(hiCallMsgContent, Integer.class);
        // Returns false when the parsed list is null; otherwise only an exact index match counts,
        // e.g. CALL_TRANSFER (4) in the list [0, 4] gives true.
        return supportCallFeatures != null && supportCallFeatures.contains(callFeature);
    }

    /**
     * getSupportFeatures 获取是否支持特性
     *
     * @return support features
     */
    public static SupportCallFeature getSupportFeatures() {
        // Fills the cache first if no fetch has succeeded yet; if the service is unreachable,
        // whatever list was cached earlier is used.
        CaasServicePoolAdapter.getInstance().initCallFeatures();
        Context context = AppHolder.getInstance().getContext();
        String callFeature = SharedPreferencesHelper.getString(context, SupportCallFeature.KEY_CALL_FEATURE_INDEX_LIST, "");
        List<Integer> features = JsonUtils.fromJsonArray(callFeature, Integer.class);
        SupportCallFeature result = new SupportCallFeature();
        if (features != null) {
            result.isSupportBeautyFace = features.contains(SupportCallFeature.BEAUTY_FACE);
            result.isSupportNight = features.contains(SupportCallFeature.NIGHT);
            result.isSupportResolution = features.contains(SupportCallFeature.SUPER_RESOLUTION);
            String countryCode = SharedPreferencesUtils.getRegisterCountryCode(context);
            // Scene replacement needs all three conditions: a CN device region, a registered
            // country that is empty or exactly "CN", and index 3 in the list; e.g. a CN device
            // registered as "GB" gets false even with 3 present.
            result.isSupportSceneReplace = IS_CHINA_AREA && (TextUtils.isEmpty(countryCode) || "CN".equals(countryCode)) && features.contains(SupportCallFeature.SCENE_REPLACE);
            // False on tablets whatever the service reports.
            result.isSupportCallTransfer = features.contains(SupportCallFeature.CALL_TRANSFER) && !VendorUtils.IS_TABLET;
            result.isSupportShareScreen = features.contains(SupportCallFeature.SHARE_SCREEN);
            // Needs both the service index and the locally stored message capability.
            result.isSupportMessageboard =
                features.contains(SupportCallFeature.MESSAGE_BOARD) && SharedPreferencesUtils.getMessageCapability(context);
        }
        return result;
    }

    /**
     * isMultiCallAbilityByFlag 判断bitflag是否是同意值
     *
     * @param callFeatureGroupBit call feature value
     * @param supportFlag multi call mask value
     * @return 是否支持
     */
    public static boolean isMultiCallAbilityByFlag(long callFeatureGroupBit, long supportFlag) {
        // True when any mask bit is set, e.g. value 33 against MULTI_PARTY_CALL_FLAG (32) gives
        // 32, so true.
        return (callFeatureGroupBit & supportFlag) != 0L;
    }

    /**
     * isSupportByFlag 判断bitflag是否是同意值
     *
     * @param callFeatureGroupBit call feature value
     * @param supportFlag call feature mask
     * @return 是否支持
     */
    public static boolean isSupportByFlag(long callFeatureGroupBit, long supportFlag) {
        // Needs every mask bit, e.g. value 1 against mask 3 gives 1, which is not 3, so false,
        // while isMultiCallAbilityByFlag would return true.
        return (callFeatureGroupBit & supportFlag) == supportFlag;
    }

    /**
     * removeCallFeature 移除通话特性
     *
     * @param value 通话特性bit位
     * @param sup 辅助判断bit位
     * @return 最新的值
     */
    public static long removeCallFeature(long value, long sup) {
        // AND with the complement clears only the mask bits, e.g. 3 with mask 1 gives 2; clearing
        // a bit that is not set changes nothing.
        long newValue = value & (~sup);
        return newValue;
    }

    public boolean isSupportBeautyFace() {
        return isSupportBeautyFace;
    }

    public boolean isSupportCallTransfer() {
        return isSupportCallTransfer;
    }

    public boolean isSupportMessageboard() {
        return isSupportMessageboard;
    }

    public boolean isSupportNight() {
        return isSupportNight;
    }

    public boolean isSupportResolution() {
        return isSupportResolution;
    }

    public boolean isSupportSceneReplace() {
        return isSupportSceneReplace;
    }

    public boolean isSupportShareScreen() {
        return isSupportShareScreen;
    }
}
