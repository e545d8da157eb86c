/*
 * Holds the listener for clicks on answer-panel elements. ConfigBuilder.builder() starts a
 * builder, callEventListener() records the listener, and build() copies it into a new
 * AnswerPanelConfig, whose accessor wraps it in an Optional.
 */
package com.huawei.hicallmanager.view.panel.config;

import com.huawei.hicallmanager.view.panel.listener.AnswerCallEventListener;
import com.huawei.meetime.platformapi.mediaeffect.beauty.BeautyStateListener;

import java.util.Optional;

public class AnswerPanelConfig {
    private AnswerCallEventListener mCallEventListener;

    private AnswerPanelConfig() {

    }

    /**
     * Private static setter. In this code only ConfigBuilder.build() calls it, so the listener is
     * fixed once build() returns.
     */
    private static void setCallEventListener(AnswerPanelConfig config,
                                             AnswerCallEventListener listener) {
        config.mCallEventListener = listener;
    }

    /**
     * 通话界面元素点击监听器
     */
    public Optional<AnswerCallEventListener> callEventListener() {
        // Returns Optional.empty() when no listener was given to the builder or when null was
        // passed.
        return Optional.ofNullable(mCallEventListener);
    }

    public static class ConfigBuilder {
        private AnswerCallEventListener mEventListener;

        private ConfigBuilder() {

        }

        public static ConfigBuilder builder() {
            return new ConfigBuilder();
        }

        /**
         * 通话界面元素点击监听器
         */
        public ConfigBuilder callEventListener(AnswerCallEventListener listener) {
            this.mEventListener = listener;
            return this;
        }

        /**
         * 美颜相关配置
         */
        public ConfigBuilder seekBarStateListener(BeautyStateListener beautyStateListener) {
            return this;
        }

        /**
         * Each call creates a fresh config from the builder's current state. One builder can
         * therefore produce several configs, and later builder calls do not change configs already
         * built.
         */
        public AnswerPanelConfig build() {
            AnswerPanelConfig config = new AnswerPanelConfig();
            setCallEventListener(config, this.mEventListener);
            return config;
        }
    }
}
