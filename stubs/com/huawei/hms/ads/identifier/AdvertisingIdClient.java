package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the HMS ads identifier client (OAID). The identifier comes from HMS Core's ads
 * service, which is not here: asking for it fails with an IOException.
 */
public class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    /**
     * Reads the advertising id.
     *
     * @param context a context
     * @return never; there is no ads identifier service
     * @throws IOException always, the service is not available
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("ads identifier service not available");
    }

    /**
     * An advertising id and whether ad tracking is limited.
     */
    public static final class Info {
        private final String id;

        private final boolean isLimitAdTrackingEnabled;

        public Info(String id, boolean isLimitAdTrackingEnabled) {
            this.id = id;
            this.isLimitAdTrackingEnabled = isLimitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }
    }
}
