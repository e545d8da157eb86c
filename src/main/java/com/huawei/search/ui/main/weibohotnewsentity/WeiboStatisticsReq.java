/*
 * Mutable statistics request holder with nine fields: scenario, device type, device id, account
 * id, device info, locale, action type, activity id and link type. Each has a plain getter and
 * setter with no validation or defaults, so unset strings read null and unset ints read 0. It
 * shares five fields with QueryWeiboNewsReq but is a separate class with no shared base.
 */
package com.huawei.search.ui.main.weibohotnewsentity;

public class WeiboStatisticsReq {
    private String scenario;

    private int deviceType;

    private String deviceId;

    private String accountId;

    private String deviceInfo;

    private String locale;

    /**
     * Stored as a raw int; this class assigns no meaning to its values, and the same holds for
     * linkType.
     */
    private int actionType;

    private String activityId;

    private int linkType;

    public String getAccountId() {
        return accountId;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLocale() {
        return locale;
    }

    public String getScenario() {
        return scenario;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }
}
