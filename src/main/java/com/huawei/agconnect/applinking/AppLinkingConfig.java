/*
 * Holds the settings for reading the clipboard and market referrers, and the one process-wide
 * default returned by getInstance. Builder collects the values, and its private build copies them
 * into a new AppLinkingConfig. The only way to publish a config is asDefault, which swaps the
 * static instance, so a caller must configure the builder and then call asDefault before later
 * readers of getInstance see the change. Until then the default holds the builder's initial
 * values.
 */
package com.huawei.agconnect.applinking;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 延迟获取剪切板的配置
 *
 *<br>配置设置系列方法
 *
 */
public class AppLinkingConfig {
    /**
     *
     * build instance of {@link AppLinkingConfig}。
     *
     */
    public static class Builder {
        /**
         * Keyed by market package name. HashMap allows one provider per key.
         */
        private final Map<String, ReferrerProvider> providerMap;
        /**
         * These initial values are what the class-load default carries: clipboard checked but not
         * always read, 3 tries 200 ms apart, market referrer checked, and no providers.
         */
        private boolean isClipboardAlways = false;
        private long clipboardRetryDelayMillis = 200L;
        private int clipboardRetryTimes = 3;
        private boolean isClipboardCheck = true;
        private boolean isMarketCheck = true;

        /**
         *
         * AppLinkingConfig 配置建造者。
         *
         */
        public Builder() {
            this.providerMap = new HashMap<>();
        }

        /**
         *
         * 增加一个商店取Referer的Provider。
         *
         * @param market 应用商店的package
         * @param provider 取Referrer的Provider
         *
         * @return {@link Builder} 本身
         *
         */
        public Builder addMarketProvider(String market, ReferrerProvider provider) {
            // A second call with the same market replaces the earlier provider rather than adding
            // one.
            providerMap.put(market, provider);
            return this;
        }

        /**
         *
         * 将当前配置设为默认的AppLinkingConfig。
         *
         */
        public void asDefault() {
            // Builds a fresh config and swaps it in. Code that already holds the object from an
            // earlier getInstance keeps the old values.
            AppLinkingConfig.instance = build();
        }


        /**
         *
         * 建立一个 AppLinkingConfig。
         *
         * @return {@link AppLinkingConfig}
         *
         */
        private AppLinkingConfig build() {
            AppLinkingConfig config = new AppLinkingConfig();
            config.isClipboardCheck = isClipboardCheck;
            config.clipboardRetryTimes = clipboardRetryTimes;
            config.clipboardRetryDelayMillis = clipboardRetryDelayMillis;
            config.isClipboardAlways = isClipboardAlways;
            config.isMarketCheck = isMarketCheck;
            // The builder's map is passed by reference, not copied. Calling addMarketProvider on
            // this builder after asDefault therefore changes the map seen through
            // getMarketsProvider.
            config.marketsProvider = providerMap;
            return config;
        }

        /**
         *
         * 等待延迟的毫秒数，如果剪切板无可用数据。
         *
         * @param clipboardRetryDelay 以毫秒的形式设置剪切板的延迟时间
         * @return {@link Builder} 本身
         *
         */
        public Builder setClipboardRetryDelayMillis(long clipboardRetryDelay) {
            // Stored as given with no range check, so zero or negative values are accepted.
            this.clipboardRetryDelayMillis = clipboardRetryDelay;
            return this;
        }

        /**
         *
         * 取剪切板时尝试的最大次数。
         *
         * @param clipboardRetryTimes 次数默认为3
         * @return {@link Builder} 本身
         *
         */
        public Builder setClipboardRetryTimes(int clipboardRetryTimes) {
            // Stored unchecked. The default is 3 when this is never called.
            this.clipboardRetryTimes = clipboardRetryTimes;
            return this;
        }

        /**
         *
         * 不获取剪切板。
         *
         * @return {@link Builder} 本身
         *
         */
        public Builder setDisableClipboardCheck() {
            this.isClipboardCheck = false;
            return this;
        }

        /**
         *
         * 不获取市场的Referrer。
         *
         * @return {@link Builder} 本身
         *
         */
        public Builder setDisableMarketCheck() {
            this.isMarketCheck = false;
            return this;
        }

        /**
         *
         * 总是读取剪切板。
         *
         * @return {@link Builder} 本身
         *
         */
        public Builder setEnableClipboardAlways() {
            this.isClipboardAlways = true;
            return this;
        }
    }

    /**
     *
     * 获取当前的默认配置。
     *
     * @return 当前的{@link AppLinkingConfig}
     *
     */
    public static AppLinkingConfig getInstance() {
        return instance;
    }

    /**
     * Set when the class loads from a builder with all defaults, so getInstance returns a config
     * even before any asDefault call.
     */
    private static AppLinkingConfig instance = new AppLinkingConfig.Builder().build();

    private boolean isClipboardAlways;
    private long clipboardRetryDelayMillis;

    /**
     *
     * 获取剪切板重试的毫秒数。
     *
     * @return 重试的毫秒数
     *
     */
    public long getClipboardRetryDelayMillis() {
        return clipboardRetryDelayMillis;
    }

    /**
     *
     * 获取取剪切板重试的最大次数。
     *
     * @return 取剪切板重试的最大次数
     *
     */
    public int getClipboardRetryTimes() {
        return clipboardRetryTimes;
    }
    private Map<String, ReferrerProvider> marketsProvider;
    private int clipboardRetryTimes;
    private boolean isClipboardCheck;
    private boolean isMarketCheck;

    /**
     *
     * 获取市场的提供者。
     *
     * @return 应用市场的提供者
     *
     */
    public Map<String, ReferrerProvider> getMarketsProvider() {
        return marketsProvider;
    }

    /**
     *
     * 是否总是读取剪切板。
     *
     * @return 是否总是读取剪切板
     *
     */
    public boolean isClipboardAlways() {
        return isClipboardAlways;
    }

    /**
     *
     * 是否获取剪切板。
     *
     * @return 是否获取剪切板
     *
     */
    public boolean isClipboardCheck() {
        return isClipboardCheck;
    }

    /**
     *
     * 是否获取市场的Referrer。
     *
     * @return 是否获取市场的Referrer
     *
     */
    public boolean isMarketCheck() {
        return isMarketCheck;
    }
}
