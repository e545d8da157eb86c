/*
 * Copies two boolean switches, userCharacteristicsRecommend and advertisementSwitch, from the
 * VoiceKitSdkContext singleton into a request Bundle under the same keys, writing false whenever a
 * value is absent.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 业务请求bundle中原始参数的填充
 */
public class BundleParamUtil {
    /**
     * 添加获取用户个性化推荐开关
     *
     * @param bundle 请求返回的bundle
     */
    public static void addUserRecommendSwitchData(final Bundle bundle) {
        // A null bundle only logs a warning and nothing is written, so the caller gets no error
        // signal.
        if (bundle == null) {
            KitLog.warn("BundleParamUtil", "addUserRecommendSwitchData bundle is null");
            return;
        }
        // 添加用户特征推荐信息
        BaseUtils.syncPutBooleanToBundle(bundle, "userCharacteristicsRecommend", VoiceKitSdkContext.getInstance()
            .get("userCharacteristicsRecommend", Boolean.class)
            .orElse(false));
        // 添加广告开关信息
        BaseUtils.syncPutBooleanToBundle(bundle, "advertisementSwitch", VoiceKitSdkContext.getInstance()
            .get("advertisementSwitch", Boolean.class)
            .orElse(false));
    }
}
