/*
 * Holds the options of an ad request behind a builder. Setters fill the builder's fields, and
 * build() hands a field-by-field copy to the RequestOptions, so later setter calls on the same
 * builder don't change options already built. Boxed types let null stand for an option never set.
 * Only the extras are read back here, through getExtras.
 */
package com.huawei.hms.ads;

import android.os.Bundle;

import com.huawei.hms.ads.data.SearchInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Options of an ad request, set through its Builder and handed to a loader.
 */
public class RequestOptions {
    private final Builder values;

    private RequestOptions(Builder builder) {
        // Copying rather than keeping the builder itself is what freezes the options at build
        // time.
        this.values = builder.copy();
    }

    public Map<String, Bundle> getExtras() {
        // Returns a new map on each call, so callers can't alter the stored one, though the Bundle
        // values inside are the same objects; null when extras were never set or were set to null.
        return values.extras == null ? null : new HashMap<>(values.extras);
    }

    /**
     * Builds RequestOptions.
     */
    public static class Builder {
        private Integer nonPersonalizedAd;

        private Integer tagForChildProtection;

        private Integer tagForUnderAgeOfPromise;

        private String adContentClassification;

        private Integer hwNonPersonalizedAd;

        private Integer thirdNonPersonalizedAd;

        private String consent;

        private String searchTerm;

        private Boolean requestLocation;

        private App app;

        private String appLang;

        private String appCountry;

        /**
         * Extra values keyed by name, each a Bundle; setExtras replaces the whole map rather than
         * editing it.
         */
        private Map<String, Bundle> extras;

        private SearchInfo searchInfo;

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

        public Builder setTagForChildProtection(Integer tag) {
            this.tagForChildProtection = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfPromise(Integer tag) {
            this.tagForUnderAgeOfPromise = tag;
            return this;
        }

        public Builder setAdContentClassification(String classification) {
            this.adContentClassification = classification;
            return this;
        }

        public Builder setHwNonPersonalizedAd(Integer value) {
            this.hwNonPersonalizedAd = value;
            return this;
        }

        public Builder setThirdNonPersonalizedAd(Integer value) {
            this.thirdNonPersonalizedAd = value;
            return this;
        }

        public Builder setConsent(String consent) {
            this.consent = consent;
            return this;
        }

        public Builder setSearchTerm(String searchTerm) {
            this.searchTerm = searchTerm;
            return this;
        }

        public Builder setRequestLocation(Boolean requestLocation) {
            this.requestLocation = requestLocation;
            return this;
        }

        public Builder setApp(App app) {
            this.app = app;
            return this;
        }

        public Builder setAppLang(String appLang) {
            this.appLang = appLang;
            return this;
        }

        public Builder setAppCountry(String appCountry) {
            this.appCountry = appCountry;
            return this;
        }

        public Builder setExtras(Map<String, Bundle> extras) {
            // Copies the given map, so the caller changing it afterwards doesn't reach the
            // request; null clears the extras.
            this.extras = extras == null ? null : new HashMap<>(extras);
            return this;
        }

        public Builder setSearchInfo(SearchInfo searchInfo) {
            this.searchInfo = searchInfo;
            return this;
        }

        /**
         * Every builder field has to be listed here; one added to the builder but left out of this
         * copy would be lost on build.
         */
        private Builder copy() {
            Builder copy = new Builder();
            copy.nonPersonalizedAd = nonPersonalizedAd;
            copy.tagForChildProtection = tagForChildProtection;
            copy.tagForUnderAgeOfPromise = tagForUnderAgeOfPromise;
            copy.adContentClassification = adContentClassification;
            copy.hwNonPersonalizedAd = hwNonPersonalizedAd;
            copy.thirdNonPersonalizedAd = thirdNonPersonalizedAd;
            copy.consent = consent;
            copy.searchTerm = searchTerm;
            copy.requestLocation = requestLocation;
            copy.app = app;
            copy.appLang = appLang;
            copy.appCountry = appCountry;
            // The map is shared between builder and snapshot, which holds only because setExtras
            // swaps in a new map instead of editing this one.
            copy.extras = extras;
            copy.searchInfo = searchInfo;
            return copy;
        }

        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}
