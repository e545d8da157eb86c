package com.huawei.decision.data;

import android.text.TextUtils;

import com.huawei.decision.util.JsonUtil;

/**
 * sessionJson Model
 */
public class SessionJsonBuilder {
    /**
     * Fields default to empty strings, and buildJson skips empty ones, so unset fields are left
     * out of the JSON.
     */
    private String messageName = "";

    private String sender = "";

    private String receiver = "";

    private String sessionId = "";

    private String appId = "";

    private String deviceId = "";

    private String businessId = "";

    private String version = "";

    private String locate = "";

    /**
     * add params
     *
     * @param messageName 事件类型
     * @return SessionJsonBuilder
     */
    public SessionJsonBuilder messageName(String messageName) {
        this.messageName = messageName;
        return this;
    }

    /**
     * add params
     *
     * @param sender 发送方
     * @return SessionJsonBuilder
     */
    public SessionJsonBuilder sender(String sender) {
        this.sender = sender;
        return this;
    }

    /**
     * add params
     *
     * @param receiver 接收方
     * @return SessionJsonBuilder
     */
    public SessionJsonBuilder receiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * add params
     *
     * @param sessionId 会话id
     * @return SessionJsonBuilder
     */
    public SessionJsonBuilder sessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * add params
     *
     * @param appId 应用id
     * @return SessionJsonBuilder
     */
    public SessionJsonBuilder appId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * add params
     *
     * @param businessId 业务Id
     * @return SessionJsonBuilder
     */
    public SessionJsonBuilder businessId(String businessId) {
        this.businessId = businessId;
        return this;
    }

    /**
     * add params
     *
     * @param version 版本
     * @return SessionJsonBuilder
     */
    public SessionJsonBuilder version(String version) {
        this.version = version;
        return this;
    }

    /**
     * build the session json from the non-empty params
     *
     * @return session json
     */
    public String buildJson() {
        // Only non-empty fields are set on the session; a field set to null or "" is omitted just
        // like one never set.
        Session session = new Session();
        if (!TextUtils.isEmpty(messageName)) {
            session.setMessageName(messageName);
        }
        if (!TextUtils.isEmpty(sender)) {
            session.setSender(sender);
        }
        if (!TextUtils.isEmpty(receiver)) {
            session.setReceiver(receiver);
        }
        if (!TextUtils.isEmpty(sessionId)) {
            session.setSessionId(sessionId);
        }
        // Setting the same value a second time changes nothing in the output.
        if (!TextUtils.isEmpty(sessionId)) {
            session.setSessionId(sessionId);
        }
        if (!TextUtils.isEmpty(appId)) {
            session.setAppId(appId);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            session.setDeviceId(deviceId);
        }
        if (!TextUtils.isEmpty(businessId)) {
            session.setBusinessId(businessId);
        }
        if (!TextUtils.isEmpty(version)) {
            session.setVersion(version);
        }
        if (!TextUtils.isEmpty(locate)) {
            session.setLocate(locate);
        }
        // With every field empty the session is serialised with nothing set.
        return JsonUtil.beanToJson(session);
    }

    /**
     * add params
     *
     * @param deviceId deviceId 设备 ID
     * @return SessionJsonBuilder
     */
    public SessionJsonBuilder deviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * add params
     *
     * @param locate 地域
     * @return SessionJsonBuilder
     */
    public SessionJsonBuilder locate(String locate) {
        this.locate = locate;
        return this;
    }
}
