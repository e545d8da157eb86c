/*
 * Holds the figures of one ad show event in boxed fields, so each may stay null, and fills them
 * only through the nested Builder. The Builder creates a single instance up front. Each setter
 * writes into that instance and returns the Builder for chaining, and build hands out the same
 * instance. Setters called after build therefore still change the object already returned, and a
 * second build returns it again.
 */
package com.huawei.openalliance.ad.processor;

/**
 * The figures of one show event of an ad; a value left unset (null) is not reported.
 */
public final class ShowEventParams {
    private String customData;

    private Long showDuration;

    private Integer showCount;

    private Integer showInterval;

    private String adId;

    private Long showStartTime;

    private Boolean screenOn;

    /**
     * Private so that instances come only from Builder, which as a nested class can write the
     * fields directly.
     */
    private ShowEventParams() {
    }

    public String getCustomData() {
        return customData;
    }

    public Long getShowDuration() {
        return showDuration;
    }

    public Integer getShowCount() {
        return showCount;
    }

    public Integer getShowInterval() {
        return showInterval;
    }

    public String getAdId() {
        return adId;
    }

    public Long getShowStartTime() {
        return showStartTime;
    }

    public Boolean getScreenOn() {
        return screenOn;
    }

    /**
     * Builds the parameters of a show event.
     */
    public static final class Builder {
        private final ShowEventParams params = new ShowEventParams();

        public Builder setCustomData(String customData) {
            params.customData = customData;
            return this;
        }

        public Builder setShowDuration(Long showDuration) {
            params.showDuration = showDuration;
            return this;
        }

        public Builder setShowCount(Integer showCount) {
            params.showCount = showCount;
            return this;
        }

        public Builder setShowInterval(Integer showInterval) {
            params.showInterval = showInterval;
            return this;
        }

        public Builder setAdId(String adId) {
            params.adId = adId;
            return this;
        }

        public Builder setShowStartTime(Long showStartTime) {
            params.showStartTime = showStartTime;
            return this;
        }

        public Builder setScreenOn(Boolean screenOn) {
            params.screenOn = screenOn;
            return this;
        }

        /**
         * Makes no copy and checks no field, so any field that was never set stays null.
         */
        public ShowEventParams build() {
            return params;
        }
    }
}
