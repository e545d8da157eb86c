/*
 * Bundles the settings a bottom sheet is set up with: its click listener, the beautify-level
 * listener, an immersive-mode flag, and the nested menu, effect and answer panel configs. Callers
 * get a ConfigBuilder through builder(), chain its setters, and call build(), which copies each
 * builder field into a new BottomSheetConfig through private static setters. Accessors wrap each
 * object field in an Optional, so an unset part shows up as Optional.empty() rather than null.
 * Only the immersive flag is a plain boolean.
 */
package com.huawei.hicallmanager.view.panel.config;

import com.huawei.hicallmanager.view.panel.MeeTimeBottomSheet;
import com.huawei.hicallmanager.view.panel.listener.MeeTimeBottomSheetListener;

import java.util.Optional;

public class BottomSheetConfig {
    private MeeTimeBottomSheetListener mBottomSheetListener;
    private MeeTimeBottomSheet.OnBeautifyLevelChangeListener mLevelChangeListener;
    private MenuPanelConfig mMenuPanelConfig;
    private EffectPanelConfig mEffectPanelConfig;
    private AnswerPanelConfig mAnswerPanelConfig;
    /**
     * Stays false unless the builder's enableImmersiveMode(true) is called.
     */
    private boolean mIsEnableImmersiveMode;

    /**
     * Private, so instances come only from ConfigBuilder.build().
     */
    private BottomSheetConfig() {

    }

    /**
     * These static setters are the only writers of the fields in this code, and build() is their
     * only caller, so a config does not change after it is returned.
     */
    private static void setBottomSheetListener(BottomSheetConfig config,
                                               MeeTimeBottomSheetListener listener) {
        config.mBottomSheetListener = listener;
    }

    private static void setLevelChangeListener(
            BottomSheetConfig config,
            MeeTimeBottomSheet.OnBeautifyLevelChangeListener listener) {
        config.mLevelChangeListener = listener;
    }

    private static void setEnableImmersiveMode(BottomSheetConfig config, boolean isEnable) {
        config.mIsEnableImmersiveMode = isEnable;
    }

    private static void setMenuPanelConfig(BottomSheetConfig config, MenuPanelConfig menuConfig) {
        config.mMenuPanelConfig = menuConfig;
    }

    private static void setEffectPanelConfig(BottomSheetConfig config, EffectPanelConfig beautyConfig) {
        config.mEffectPanelConfig = beautyConfig;
    }

    private static void setAnswerPanelConfig(BottomSheetConfig config, AnswerPanelConfig listener) {
        config.mAnswerPanelConfig = listener;
    }

    /**
     * BottomSheet相关点击事件监听器
     */
    public Optional<MeeTimeBottomSheetListener> bottomSheetListener() {
        // Empty when onBottomSheetListener() was never called or was given null.
        return Optional.ofNullable(mBottomSheetListener);
    }

    /**
     * BottomSheet相关美颜调整事件监听器
     */
    public Optional<MeeTimeBottomSheet.OnBeautifyLevelChangeListener>
            beautifyLevelChangeListener() {
        return Optional.ofNullable(mLevelChangeListener);
    }

    /**
     * BottomSheet是否启动沉浸式
     */
    public boolean enableImmersiveMode() {
        return mIsEnableImmersiveMode;
    }

    /**
     * Menu面板配置
     */
    public Optional<MenuPanelConfig> menuPanelConfig() {
        // Empty when no MenuPanelConfig was supplied to the builder. Callers then get no menu
        // settings at all rather than default ones.
        return Optional.ofNullable(mMenuPanelConfig);
    }

    /**
     * Effect面板配置
     */
    public Optional<EffectPanelConfig> effectPanelConfig() {
        return Optional.ofNullable(mEffectPanelConfig);
    }

    /**
     * AnswerPanel参数配置
     */
    public Optional<AnswerPanelConfig> answerPanelConfig() {
        return Optional.ofNullable(mAnswerPanelConfig);
    }

    /**
     * Each chained call overwrites the earlier value for its field. For example, calling
     * menuPanelConfig() twice keeps only the second config.
     */
    public static class ConfigBuilder {
        private MeeTimeBottomSheetListener mSheetListener;
        private MeeTimeBottomSheet.OnBeautifyLevelChangeListener mLevelChangeListener;
        private MenuPanelConfig mMenuConfig;
        private EffectPanelConfig mEffectConfig;
        private AnswerPanelConfig mAnswerListener;
        private boolean mIsImmersive;

        private ConfigBuilder() {

        }

        /**
         * Static factory, needed because the constructor is private. Each call returns a new
         * builder with every reference null and the immersive flag false.
         */
        public static BottomSheetConfig.ConfigBuilder builder() {
            return new BottomSheetConfig.ConfigBuilder();
        }

        /**
         * BottomSheet相关点击事件监听器
         */
        public BottomSheetConfig.ConfigBuilder onBottomSheetListener(
                MeeTimeBottomSheetListener listener) {
            this.mSheetListener = listener;
            return this;
        }

        /**
         * BottomSheet相关美颜调整事件监听器
         */
        public BottomSheetConfig.ConfigBuilder onBeautifyLevelChangeListener(
                MeeTimeBottomSheet.OnBeautifyLevelChangeListener listener) {
            this.mLevelChangeListener = listener;
            return this;
        }

        /**
         * 是否启动沉浸式
         */
        public BottomSheetConfig.ConfigBuilder enableImmersiveMode(boolean isImmersive) {
            this.mIsImmersive = isImmersive;
            return this;
        }

        /**
         * Menu面板配置
         */
        public BottomSheetConfig.ConfigBuilder menuPanelConfig(MenuPanelConfig config) {
            this.mMenuConfig = config;
            return this;
        }

        /**
         * Effect面板配置
         */
        public BottomSheetConfig.ConfigBuilder effectPanelConfig(EffectPanelConfig config) {
            this.mEffectConfig = config;
            return this;
        }

        /**
         * AnswerPanel参数配置
         */
        public BottomSheetConfig.ConfigBuilder answerPanelConfig(AnswerPanelConfig config) {
            this.mAnswerListener = config;
            return this;
        }

        /**
         * Each setter writes a separate field, so the order of these calls does not affect the
         * result. The nested configs are stored by reference, so the built sheet shares them with
         * the builder and with any other sheet built from it.
         */
        public BottomSheetConfig build() {
            BottomSheetConfig config = new BottomSheetConfig();
            setEnableImmersiveMode(config, this.mIsImmersive);
            setMenuPanelConfig(config, this.mMenuConfig);
            setEffectPanelConfig(config, this.mEffectConfig);
            setAnswerPanelConfig(config, this.mAnswerListener);
            setBottomSheetListener(config, this.mSheetListener);
            setLevelChangeListener(config, this.mLevelChangeListener);
            return config;
        }
    }
}
