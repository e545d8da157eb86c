/*
 * Carries the effect panel's settings: a BeautyStateListener for beauty filter data and a flag for
 * the scene-based beauty view. Both are filled in through ConfigBuilder and read through
 * accessors, with the listener exposed as an Optional.
 */
package com.huawei.hicallmanager.view.panel.config;

import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyStateListener;

import java.util.Optional;

public class EffectPanelConfig {
    private BeautyStateListener mBeautyStateListener;
    /**
     * False unless enableSceneView(true) was called on the builder before build().
     */
    private boolean mIsEnableSceneView;

    private EffectPanelConfig() {

    }

    private static void setBeautyStateListener(
            EffectPanelConfig config,
            BeautyStateListener beautyStateListener) {
        config.mBeautyStateListener = beautyStateListener;
    }

    private static void setEnableSceneView(EffectPanelConfig config, boolean isEnable) {
        config.mIsEnableSceneView = isEnable;
    }

    /**
     * 美颜相关滤镜数据监听器
     */
    public Optional<BeautyStateListener> beautyStateListener() {
        // Empty when the builder's seekBarStateListener() was never called or received null.
        return Optional.ofNullable(mBeautyStateListener);
    }

    /**
     * EffectPanel是否显示场景化美颜
     */
    public boolean enableSceneView() {
        return mIsEnableSceneView;
    }

    public static class ConfigBuilder {
        private BeautyStateListener mBeautyStateListener;
        private boolean mIsEnableScene;

        private ConfigBuilder() {

        }

        public static ConfigBuilder builder() {
            return new ConfigBuilder();
        }

        /**
         * 美颜相关滤镜数据监听器
         */
        public ConfigBuilder seekBarStateListener(BeautyStateListener beautyStateListener) {
            this.mBeautyStateListener = beautyStateListener;
            return this;
        }

        /**
         * EffectPanel是否显示场景化美颜
         */
        public ConfigBuilder enableSceneView(boolean isEnable) {
            this.mIsEnableScene = isEnable;
            return this;
        }

        /**
         * Creates a new config on each call from the builder's current values. The builder method
         * seekBarStateListener supplies the value that beautyStateListener() returns.
         */
        public EffectPanelConfig build() {
            EffectPanelConfig config = new EffectPanelConfig();
            setBeautyStateListener(config, this.mBeautyStateListener);
            setEnableSceneView(config, this.mIsEnableScene);
            return config;
        }
    }
}
