package com.huawei.velritra.service.kit.model;

import android.os.Bundle;

/**
 * Scan settings handed over as a Bundle; build instances through Builder so the default count and
 * interval apply.
 */
public class LocalScanParam {
    public String mType;

    public int mTimes;

    public int mInterval;

    public String mPlugin;

    public String mData;

    /**
     * Copies the builder's values once; later builder changes do not affect this instance.
     */
    public LocalScanParam(final Builder builder) {
        this.mType = builder.mType;

        this.mTimes = builder.mTimes;

        this.mInterval = builder.mInterval;

        this.mPlugin = builder.mPlugin;

        this.mData = builder.mData;
    }

    /**
     * Get type
     *
     * @return Type string
     */
    public String getType() {
        return mType;
    }

    /**
     * Set type
     *
     * @param type Type string
     */
    public void setType(final String type) {
        mType = type;
    }

    /**
     * Get number of scans
     *
     * @return Number of scans
     */
    public int getTimes() {
        return mTimes;
    }

    /**
     * Set number of scans
     *
     * @param times Number of scans
     */
    public void setTimes(final int times) {
        mTimes = times;
    }

    /**
     * Get scan gap
     *
     * @return Gap of scanning
     */
    public int getInterval() {
        return mInterval;
    }

    /**
     * Set scan gap
     *
     * @param interval Gap of scanning
     */
    public void setInterval(final int interval) {
        mInterval = interval;
    }

    /**
     * Get scan plugin
     *
     * @return Scan plugin
     */
    public String getPlugin() {
        return mPlugin;
    }

    /**
     * Set scan plugin
     *
     * @param plugin Scan plugin
     */
    public void setPlugin(final String plugin) {
        mPlugin = plugin;
    }

    /**
     * Get scan data
     *
     * @return Scan data
     */
    public String getData() {
        return mData;
    }

    /**
     * Set scan data
     *
     * @param data Scan data
     */
    public void setData(final String data) {
        mData = data;
    }

    /**
     * Create bundle param
     */
    public Bundle createBundleParam() {
        final Bundle bundle = new Bundle();

        // Null strings are stored as null values under their keys rather than being left out.
        bundle.putString("type", mType);

        // Ints are always written, so an unset value shows up as the builder default, not as a
        // missing key.
        bundle.putInt("scan_times", mTimes);

        bundle.putInt("scan_interval", mInterval);

        bundle.putString("plugin", mPlugin);

        bundle.putString("data", mData);

        return bundle;
    }

    /**
     * Lan scan param builder
     */
    public static class Builder {
        public String mType;

        /**
         * No range check anywhere; zero or negative counts pass through into the Bundle unchanged.
         */
        public int mTimes = 3;

        /**
         * Unit is set by the receiver; with the defaults, 3 scans at 1000 apart span about 2000
         * between the first and last.
         */
        public int mInterval = 1000;

        public String mPlugin;

        public String mData;

        /**
         * Update type
         *
         * @param type
         *            Scan type
         * @return
         *            Builder
         */
        public Builder type(final String type) {
            mType = type;
            return this;
        }

        /**
         * Update times
         *
         * @param times
         *            Number of scans
         * @return
         *            Builder
         */
        public Builder times(final int times) {
            mTimes = times;
            return this;
        }

        /**
         * Update interval
         *
         * @param interval
         *            Scan gap
         * @return
         *            Builder
         */
        public Builder interval(final int interval) {
            mInterval = interval;
            return this;
        }

        /**
         * Update plugin
         *
         * @param plugin Scan plugin
         * @return
         *        Builder
         */
        public Builder plugin(final String plugin) {
            mPlugin = plugin;
            return this;
        }

        /**
         * Update data
         *
         * @param data Scan data
         * @return
         *      Builder
         */
        public Builder data(final String data) {
            mData = data;
            return this;
        }

        /**
         * Build lan scan param
         *
         * @return Lan scan param
         */
        public LocalScanParam build() {
            // Each call makes a new instance from the current builder state, so one builder can
            // produce several params.
            return new LocalScanParam(this);
        }
    }
}
