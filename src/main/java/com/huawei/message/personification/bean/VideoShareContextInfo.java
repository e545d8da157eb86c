/*
 * Holds the fields of a video share as plain strings. Most fields have both a getter and a setter.
 * destDevId and directiveType have only setters, so nothing in this class reads them back.
 * deviceType is a String here, unlike the int of the same name in MissedCallInfo.
 */
package com.huawei.message.personification.bean;

/**
 * What a video share to another device carries (sent as JSON).
 */
public class VideoShareContextInfo {
    private String appName;

    private String packageName;

    private String destDevId;

    private String destUdid;

    private String deviceType;

    private String directiveType;

    private String eventName;

    private String shareTitle;

    private String url;

    private String userName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * No getter exists for destDevId, so it is only written here.
     */
    public void setDestDevId(String destDevId) {
        this.destDevId = destDevId;
    }

    public String getDestUdid() {
        return destUdid;
    }

    public void setDestUdid(String destUdid) {
        this.destUdid = destUdid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Like destDevId, directiveType has a setter but no getter.
     */
    public void setDirectiveType(String directiveType) {
        this.directiveType = directiveType;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
