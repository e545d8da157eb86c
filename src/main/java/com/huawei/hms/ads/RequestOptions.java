package com.huawei.hms.ads;

/**
 * Options of an ad request, set through its Builder and handed to a loader.
 */
public class RequestOptions {
    private final Integer nonPersonalizedAd;

    private RequestOptions(Builder builder) {
        this.nonPersonalizedAd = builder.nonPersonalizedAd;
    }

    /**
     * Whether non-personalized ads are asked for: 0 personalized, 1 not; null when not set.
     *
     * @return the value set on the builder
     */
    public Integer getNonPersonalizedAd() {
        return nonPersonalizedAd;
    }

    /**
     * Builds RequestOptions.
     */
    public static class Builder {
        private Integer nonPersonalizedAd;

        /**
         * Sets whether non-personalized ads are asked for.
         *
         * @param nonPersonalizedAd 0 personalized, 1 not
         * @return this builder
         */
        public Builder setNonPersonalizedAd(Integer nonPersonalizedAd) {
            this.nonPersonalizedAd = nonPersonalizedAd;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}
