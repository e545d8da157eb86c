/*
 * Holds the data of a connection-status response: offline details, a revoke configuration and an
 * integer status. Each value sits in a trailing-underscore field behind a plain getter and setter,
 * and nothing is checked or converted. The object fields stay null and the status stays 0 until
 * they are set.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.connectioncallback;

import com.huawei.hms.support.api.im.entity.im.OfflineInfo;
import com.huawei.hms.support.api.im.entity.im.RevokeConfig;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class ConnectionCallbackResp extends JsonBean {
    private OfflineInfo offlineInfo_;

    private RevokeConfig revokeConfig_;

    private int status_;

    public OfflineInfo getOfflineInfo() {
        return offlineInfo_;
    }

    public RevokeConfig getRevokeConfig() {
        return revokeConfig_;
    }

    public int getStatus() {
        return status_;
    }

    public void setOfflineInfo(OfflineInfo offlineInfo) {
        offlineInfo_ = offlineInfo;
    }

    public void setRevokeConfig(RevokeConfig revokeConfig) {
        revokeConfig_ = revokeConfig;
    }

    public void setStatus(int status) {
        status_ = status;
    }
}
