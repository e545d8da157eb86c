/*
 * Turns a connection callback JSON string into an entity holding status, token validity, a login
 * failure reason, offline info and a revokeConfig. Parsing runs in two independent try blocks over
 * the same string. The first reads status, isTokenInvalid, info and loginFailReason; the second
 * reads status again and then revokeConfig. A failure in one block therefore leaves the other
 * block's fields intact. Errors are logged, never thrown, and an object is always returned.
 */
package com.huawei.hms.support.api.imclient.module.response;

import android.text.TextUtils;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.imclient.module.entity.OfflineInfo;
import com.huawei.hms.support.api.imclient.module.entity.RevokeConfig;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionCallbackResp implements IMessageEntity {
    private static final String TAG = "ConnectionCallbackResp";

    /**
     * Stays false unless the JSON has an isTokenInvalid key.
     */
    @Packed
    private boolean isTokenInvalid = false;

    @Packed
    private int loginFailReason;

    @Packed
    private OfflineInfo offlineInfo;

    @Packed
    private RevokeConfig revokeConfig;

    @Packed
    private int status;

    public static ConnectionCallbackResp jsonToEntity(String jsonStr) {
        ConnectionCallbackResp connectionCallbackResp = new ConnectionCallbackResp();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt yields 0 for a missing or non-numeric status instead of throwing.
            connectionCallbackResp.setStatus(jsonObject.optInt("status"));
            if (jsonObject.has("isTokenInvalid")) {
                connectionCallbackResp.setTokenInvalid(jsonObject.getBoolean("isTokenInvalid"));
            }
            // optString returns "" when info is absent, so offlineInfo stays null; otherwise the
            // info text goes to JsonUtil.jsonToEntity with a fresh OfflineInfo.
            String info = jsonObject.optString("info");
            if (!TextUtils.isEmpty(info)) {
                connectionCallbackResp.setOfflineInfo((OfflineInfo) JsonUtil.jsonToEntity(info, new OfflineInfo()));
            }
            // An absent loginFailReason leaves the value at 0. A present but non-numeric one
            // throws and is logged, and the fields set earlier in this block are kept.
            if (jsonObject.has("loginFailReason")) {
                connectionCallbackResp.setLoginFailReason(jsonObject.getInt("loginFailReason"));
            }
        } catch (JSONException e) {
            HMSLog.e(TAG, "ConnectionCallbackResp to JSONObject info is failed. ");
        }
        try {
            JSONObject revokeObject = new JSONObject(jsonStr);
            // Sets status again; optInt gives 0 when status is missing, so revokeConfig is still read.
            connectionCallbackResp.setStatus(revokeObject.optInt("status"));
            // getString throws when revokeConfig is absent, so revokeConfig stays null; an object
            // value is handed on as its JSON text.
            connectionCallbackResp.setRevokeConfig((RevokeConfig) JsonUtil.jsonToEntity(
                    revokeObject.getString("revokeConfig"), new RevokeConfig()));
        } catch (JSONException e) {
            HMSLog.e(TAG, "ConnectionCallbackResp to JSONObject revokeConfig is failed. ");
        }
        return connectionCallbackResp;
    }

    public int getLoginFailReason() {
        return this.loginFailReason;
    }

    public OfflineInfo getOfflineInfo() {
        return this.offlineInfo;
    }

    public RevokeConfig getRevokeConfig() {
        return this.revokeConfig;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isTokenInvalid() {
        return this.isTokenInvalid;
    }

    public void setLoginFailReason(int loginFailReason) {
        this.loginFailReason = loginFailReason;
    }

    public void setOfflineInfo(OfflineInfo offlineInfo) {
        this.offlineInfo = offlineInfo;
    }

    public void setRevokeConfig(RevokeConfig revokeConfig) {
        this.revokeConfig = revokeConfig;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTokenInvalid(boolean tokenInvalid) {
        this.isTokenInvalid = tokenInvalid;
    }

    @Override
    public String toString() {
        // Prints only status, offlineInfo and revokeConfig; isTokenInvalid and loginFailReason do
        // not appear.
        return "ConnectionCallbackResp{status=" + this.status + ", offlineInfo=" + this.offlineInfo + ", " + this.revokeConfig + '}';
    }
}
