package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

/**
 * An IM request.
 */
public class InitConfigReq extends ImKitBaseReq {
    @Packed
    private ImStoreConfig imStoreConfig;

    public InitConfigReq() {
    }

    public ImStoreConfig getImStoreConfig() {
        return imStoreConfig;
    }

    public void setImStoreConfig(ImStoreConfig imStoreConfig) {
        this.imStoreConfig = imStoreConfig;
    }

    /**
     * Local store settings: whether sent messages are stored, for which user, with which context.
     */
    public static class ImStoreConfig {
        private boolean enable;

        private String userId;

        private android.content.Context context;

        public ImStoreConfig(boolean enable, String userId, android.content.Context context) {
            this.enable = enable;
            this.userId = userId;
            this.context = context;
        }

        public boolean isEnable() {
            return enable;
        }

        public String getUserId() {
            return userId;
        }

        public android.content.Context getContext() {
            return context;
        }
    }
}
