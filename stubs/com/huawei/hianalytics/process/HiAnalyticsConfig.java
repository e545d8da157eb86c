package com.huawei.hianalytics.process;

/**
 * Stands in for the analytics SDK (com.huawei.hianalytics): events are kept in memory up to the cache size; nothing is sent.
 * Where and how one kind of event is collected.
 */
public class HiAnalyticsConfig {
    private final String collectUrl;

    private HiAnalyticsConfig(Builder builder) {
        this.collectUrl = builder.collectUrl;
    }

    /**
     * Builds a config.
     */
    public static class Builder {
        private String collectUrl;

        public Builder setChannel(String channel) {
            return this;
        }

        public Builder setCollectURL(String url) {
            this.collectUrl = url;
            return this;
        }

        public Builder setUdid(String udid) {
            return this;
        }

        public Builder setEnableUUID(boolean enable) {
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            return this;
        }

        public Builder setAutoReportThresholdSize(int size) {
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
