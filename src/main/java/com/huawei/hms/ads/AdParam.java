/*
 * Gathers the settings of one ad request. Most setters forward into a RequestOptions builder that
 * the AdParam.Builder owns, while location and content bundle stay on the builder itself. build()
 * turns that builder into a RequestOptions snapshot, so an AdParam keeps the options set up to its
 * build even if the same Builder is changed and built again later.
 */
package com.huawei.hms.ads;

import android.location.Location;

/**
 * The parameters of one ad request: the request options, the user's location and the content of
 * the page the ad goes with.
 */
public class AdParam {
    private final RequestOptions requestOptions;

    private final Location location;

    private final String contentBundle;

    private AdParam(Builder builder) {
        // RequestOptions.Builder.build copies the builder's values, so two AdParams built from one
        // Builder hold separate option snapshots.
        this.requestOptions = builder.options.build();
        // The Location reference is stored as given, not copied; it stays null when no location
        // was set.
        this.location = builder.location;
        this.contentBundle = builder.contentBundle;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Builds AdParam.
     */
    public static class Builder {
        /**
         * Created once per Builder and shared by all its option setters; each of them writes one
         * field into it and returns this for chaining.
         */
        private final RequestOptions.Builder options = new RequestOptions.Builder();

        private Location location;

        private String contentBundle;

        public Builder setTagForChildProtection(Integer tag) {
            options.setTagForChildProtection(tag);
            return this;
        }

        public Builder setTagForUnderAgeOfPromise(Integer tag) {
            options.setTagForUnderAgeOfPromise(tag);
            return this;
        }

        public Builder setAdContentClassification(String classification) {
            options.setAdContentClassification(classification);
            return this;
        }

        public Builder setNonPersonalizedAd(Integer value) {
            options.setNonPersonalizedAd(value);
            return this;
        }

        public Builder setHwNonPersonalizedAd(Integer value) {
            options.setHwNonPersonalizedAd(value);
            return this;
        }

        public Builder setThirdNonPersonalizedAd(Integer value) {
            options.setThirdNonPersonalizedAd(value);
            return this;
        }

        public Builder setConsent(String consent) {
            options.setConsent(consent);
            return this;
        }

        public Builder setSearchTerm(String searchTerm) {
            options.setSearchTerm(searchTerm);
            return this;
        }

        public Builder setRequestLocation(Boolean requestLocation) {
            options.setRequestLocation(requestLocation);
            return this;
        }

        public Builder setAppInfo(App app) {
            options.setApp(app);
            return this;
        }

        public Builder setAppLang(String appLang) {
            options.setAppLang(appLang);
            return this;
        }

        public Builder setAppCountry(String appCountry) {
            options.setAppCountry(appCountry);
            return this;
        }

        public Builder setSearchInfo(com.huawei.hms.ads.data.SearchInfo searchInfo) {
            options.setSearchInfo(searchInfo);
            return this;
        }

        /**
         * Location and content bundle bypass RequestOptions and go straight to AdParam's own
         * fields.
         */
        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setContentBundle(String contentBundle) {
            this.contentBundle = contentBundle;
            return this;
        }

        public AdParam build() {
            return new AdParam(this);
        }
    }
}
