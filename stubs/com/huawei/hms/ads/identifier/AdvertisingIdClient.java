package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the ads kit's advertising id (OAID) client, which asks HMS Core's identifier
 * service. That service is not here, so the query fails as on a phone without it.
 */
public class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("advertising id service not found");
    }

    /**
     * The advertising id that the identifier service answers.
     */
    public static final class Info {
        private final String id;

        private Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
