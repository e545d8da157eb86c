/*
 * Holds one process-wide AppConfig that decides whether the messaging and story features are
 * supported, plus feature-flag constants. The message decision combines a system property, the
 * device region and the stored registration country code. The result is cached under a lock and
 * mirrored into a settings value each time it is read. resetIsSupportMessageFeature clears the
 * cache so the next read recomputes it.
 */
package com.huawei.hiuikit.utils;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.hiuikit.R;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;

/**
 * AppConfig
 *
 * publish_desc
 * 提供业务功能相关配置信息
 * publish_desc_end
 * publish_method getInstance
 */
public final class AppConfig {
    public static final String IS_SUPPORT_PERSONIFICATION_FEATURE = "is_support_personification_feature";

    /**
     * personification usage state
     */
    public static final String PERSONIFICATION_USAGE_STATE = "personification_usage_state";

    /**
     * personification is supported
     */
    public static final int FEATURE_SUPPORT_PERSONIFICATION = 1;

    /**
     * personification is unsupported
     */
    public static final int FEATURE_UNSUPPORT_PERSONIFICATION = 0;

    /**
     * personification is used
     */
    public static final int FEATURE_USED_PERSONIFICATION = 1;

    /**
     * personification is unused
     */
    public static final int FEATURE_UNUSED_PERSONIFICATION = 0;

    /**
     * message is supported
     */
    public static final int FEATURE_SUPPORT_MESSAGE = 1;

    /**
     * message is unsupported
     */
    public static final int FEATURE_UNSUPPORT_MESSAGE = 0;

    /**
     * 最近一段时间的时长；这里是48小时
     */
    public static final long MAX_LOGIN_INTERVAL = 172800000L;

    private static final Object LOCK = new Object();

    /**
     * Both flags are read once, when the class loads. A missing region property gives "", so
     * IS_CHINA_AREA is false.
     */
    private static final boolean IS_HANDSET = "default".equals(SystemPropertiesUtil.get("ro.build.characteristics", "default"));

    private static final boolean IS_CHINA_AREA = "CN".equalsIgnoreCase(SystemPropertiesF.get("ro.product.locale.region", ""));

    private static final String IS_SUPPORT_MULTI_PARTY_CALL_FEATURE = "is_support_multi_party_call_feature";

    private static final int EMUI12_VERSION_CODE = 27;

    /**
     * Tri-state cache: null means not yet computed from the system property and region.
     */
    private Boolean isSupportMessageFeature;

    private AppConfig() {
    }

    /**
     * 获取当前AppConfig实例
     *
     * <p>
     * title 获取当前AppConfig实例
     * publish_method getInstance
     * fun_return AppConfig
     * return_desc 当前AppConfig实例
     * return_desc_end
     * publish desc
     * 获取当前AppConfig实例
     * publish_desc_end
     *
     * @return AppConfig
     **/
    public static AppConfig getInstance() {
        // Delegates to the nested holder, whose INSTANCE the JVM creates once, on first access.
        return AppConfigInner.getInstance16();
    }

    public static class AppConfigInner {
        private static final AppConfig INSTANCE = new AppConfig();

        private AppConfigInner() {
        }

        public static AppConfig getInstance16() {
            return INSTANCE;
        }
    }

    /**
     * isSupportMessageFeature
     *
     * @return boolean
     */
    public boolean isSupportMessageFeature() {
        // LOCK is shared with resetIsSupportMessageFeature, so a reset cannot interleave with this
        // computation.
        synchronized (LOCK) {
            if (isSupportMessageFeature == null) {
                // The property defaults to 1 when absent, so the first value depends on it being 1
                // and the region being CN.
                isSupportMessageFeature = SystemPropertiesUtil.getInt("hw_mc.meetime.message.mode",1) == 1 && IS_CHINA_AREA;
            }
            // While true, the stored register country code is checked on every call. An empty code
            // keeps true, "CN" in any case keeps true, and any other code caches false. Once
            // false, it stays false until a reset.
            if (isSupportMessageFeature) {
                String registerCountryCode =
                        HiSharedPreferencesUtils.getRegisterCountryCode(AppHolder.getInstance().getContext());
                isSupportMessageFeature = TextUtils.isEmpty(registerCountryCode) ? isSupportMessageFeature : "CN".equalsIgnoreCase(registerCountryCode);
            }

            // 同步设置中是否支持消息的值
            if (isSupportMessageFeature) {
                // Writes only when the stored value differs. A missing stored value reads as 0,
                // the unsupported value.
                if (SettingsValueApi.create().getSupportMessage(AppHolder.getInstance().getContext(), 0) != FEATURE_SUPPORT_MESSAGE) {
                    SettingsValueApi.create().saveSupportMessage(AppHolder.getInstance().getContext(), FEATURE_SUPPORT_MESSAGE);
                }
            } else {
                if (SettingsValueApi.create().getSupportMessage(AppHolder.getInstance().getContext(), 0) != FEATURE_UNSUPPORT_MESSAGE) {
                    SettingsValueApi.create().saveSupportMessage(AppHolder.getInstance().getContext(), FEATURE_UNSUPPORT_MESSAGE);
                }
            }
            return isSupportMessageFeature;
        }
    }

    /**
     * isSupportStoryFeature
     *
     * @return boolean
     */
    public boolean isSupportStoryFeature() {
        // Needs both the support_story_feature resource flag and the message feature, so calling
        // it also syncs the message settings value.
        return AppHolder.getInstance().getContext().getResources().getBoolean(R.bool.support_story_feature) && isSupportMessageFeature();
    }

    /**
     * resetIsSupportMessageFeature
     *
     */
    public void resetIsSupportMessageFeature(){
        // Clearing the cache is the only way to return to true after a false, because the next
        // read recomputes from the property and region.
        synchronized (LOCK) {
            isSupportMessageFeature = null;
        }
    }
}
