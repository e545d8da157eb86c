/*
 * Mutable holder for the identifiers a delete-user-data request needs, filled from an
 * AsrRecognizeParam through the static from factory. The factory copies app id, business type,
 * device category, device id and engine type, and puts the app package name into both appName and
 * packageName. The getters and setters only read and write the fields, so a caller may adjust any
 * value after conversion.
 */
package com.huawei.hiai.asr.bean;

import com.huawei.hiai.asr.cloud.AsrRecognizeParam;

import java.util.Optional;

/**
 * bean of delete user data, which is converted from AsrRecognizeParam
 */
public class DeleteUserDataParam {
    private int engineType;
    private String appId;
    private String businessType;
    private String deviceId;
    private String deviceCategory;
    /**
     * When the object is built by from, this holds the package name, the same value as
     * packageName.
     */
    private String appName;
    private String packageName;

    /**
     * create DeleteUserDataParam by AsrRecognizeParam
     *
     * @param param param
     * @return Optional<DeleteUserDataParam>
     */
    public static Optional<DeleteUserDataParam> from(AsrRecognizeParam param) {
        // A null source gives an empty Optional instead of an object with unset fields, so callers
        // must check presence before use.
        if (param == null) {
            return Optional.empty();
        }

        // Fields not copied below keep Java defaults: null for strings and 0 for engineType.
        DeleteUserDataParam deleteUserDataParam = new DeleteUserDataParam();
        deleteUserDataParam.setAppId(param.getAppId());
        deleteUserDataParam.setBusinessType(param.getBusinessType());
        deleteUserDataParam.setDeviceCategory(param.getDeviceCategory());
        deleteUserDataParam.setDeviceId(param.getDeviceId());
        deleteUserDataParam.setEngineType(param.getEngineType());

        // The source offers only a package name, so appName and packageName receive the same
        // string.
        deleteUserDataParam.setAppName(param.getAppPackageName());
        deleteUserDataParam.setPackageName(param.getAppPackageName());
        return Optional.of(deleteUserDataParam);
    }

    public int getEngineType() {
        return engineType;
    }

    public String getAppId() {
        return appId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setEngineType(int value) {
        engineType = value;
    }

    public void setAppId(String value) {
        appId = value;
    }

    public void setBusinessType(String value) {
        businessType = value;
    }

    public void setDeviceId(String value) {
        deviceId = value;
    }

    public void setDeviceCategory(String value) {
        deviceCategory = value;
    }

    public void setAppName(String value) {
        appName = value;
    }

    public void setPackageName(String value) {
        packageName = value;
    }
}
