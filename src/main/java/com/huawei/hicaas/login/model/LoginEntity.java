/*
 * Carries the fields of one login request as a mutable bean with no validation. Each setter stores
 * its argument as given and each getter returns the stored value, so null strings, empty strings
 * and any int pass through unchanged. Fields that are never set keep Java defaults: null for the
 * strings, 0 for event and loginConfig, and false for both flags.
 */
package com.huawei.hicaas.login.model;

/**
 * login request entity
 *
 */
public class LoginEntity {
    /**
     * Defaults to 0 when never set, so an unset event cannot be told apart from an explicit 0.
     */
    private int event;

    private String communicationId;

    private String encryptUid;

    /**
     * Any string is kept here; the mode values in CaasLoginConstants are not enforced.
     */
    private String loginMode;

    private String loginScenario;

    /**
     * Stays 0 unless setLoginConfig is called.
     */
    private int loginConfig;

    private String pushToken;

    private String traceId;

    /**
     * Read through isForce() and written through setForce(), which follows the boolean bean naming
     * rather than the field name.
     */
    private boolean isForce;

    private boolean isNeedUpdateComToken;

    public String getCommunicationId() {
        return communicationId;
    }

    public String getEncryptUid() {
        return encryptUid;
    }

    public int getEvent() {
        return event;
    }

    public int getLoginConfig() {
        return loginConfig;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public String getLoginScenario() {
        return loginScenario;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getTraceId() {
        return traceId;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isNeedUpdateComToken() {
        return isNeedUpdateComToken;
    }

    public void setCommunicationId(String communicationId) {
        this.communicationId = communicationId;
    }

    public void setEncryptUid(String encryptUid) {
        this.encryptUid = encryptUid;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    public void setLoginConfig(int loginConfig) {
        this.loginConfig = loginConfig;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public void setLoginScenario(String loginScenario) {
        this.loginScenario = loginScenario;
    }

    /**
     * The parameter name differs from the field, so the field is assigned without this.
     */
    public void setNeedUpdateComToken(boolean needUpdateComToken) {
        isNeedUpdateComToken = needUpdateComToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
