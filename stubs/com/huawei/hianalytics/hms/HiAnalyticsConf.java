package com.huawei.hianalytics.hms;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's HMS configuration: it keeps the settings and marks analytics
 * set up; nothing is collected or sent.
 */
public final class HiAnalyticsConf {
    private HiAnalyticsConf() {
    }

    /** Builds the analytics configuration. */
    public static final class Builder {
        private final Context context;

        private boolean enableImei;

        private boolean enableUdid;

        private boolean enableSn;

        private String collectUrl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEnableImei(boolean enable) {
            enableImei = enable;
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            enableUdid = enable;
            return this;
        }

        public Builder setEnableSN(boolean enable) {
            enableSn = enable;
            return this;
        }

        public Builder setCollectURL(int type, String url) {
            collectUrl = url;
            return this;
        }

        /** Sets analytics up with these settings. */
        public void create() {
            HiAnalytics.setUp(context != null, collectUrl, enableImei || enableUdid || enableSn);
        }

        /** Applies these settings again. */
        public void refresh(boolean refresh) {
            create();
        }
    }
}
