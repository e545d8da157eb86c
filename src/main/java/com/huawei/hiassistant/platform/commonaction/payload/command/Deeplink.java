/*
 * Holds deep-link launch data on top of the inherited app info: link address, version, action,
 * unlock flag, app type, module and ability names, and a JSON object of call parameters. Getters
 * and setters only store and return values, with no checks. needUnlock starts true, and every
 * other field starts null or 0 until set.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command;

import com.google.gson.JsonObject;

public class Deeplink extends AppInfo {
    private String url;

    private String version;

    private String action;

    /**
     * Stays true unless setNeedUnlock(false) is called, unlike the other fields, which start
     * empty.
     */
    private boolean needUnlock = true;

    private int isDis;

    private String appType;

    private String moduleName;

    private String abilityName;

    /**
     * Stored as the caller's JsonObject reference, so later changes to that object show through
     * getCallParams.
     */
    private JsonObject callParams;

    public String getAbilityName() {
        return abilityName;
    }

    public String getAction() {
        return action;
    }

    public String getAppType() {
        return appType;
    }

    public JsonObject getCallParams() {
        return callParams;
    }

    public int getIsDis() {
        return isDis;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNeedUnlock() {
        return needUnlock;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setCallParams(JsonObject callParams) {
        this.callParams = callParams;
    }

    public void setIsDis(int isDis) {
        this.isDis = isDis;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setNeedUnlock(boolean needUnlock) {
        this.needUnlock = needUnlock;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Lists only this class's own fields, not those inherited from AppInfo; callParams is printed
     * through the JSON object's own text form, wrapped in quotes.
     */
    @Override
    public String toString() {
        return "Deeplink{"
                + "url='"
                + url
                + '\''
                + ", version='"
                + version
                + '\''
                + ", action='"
                + action
                + '\''
                + ", needUnlock="
                + needUnlock
                + ", isDis="
                + isDis
                + ", appType='"
                + appType
                + '\''
                + ", moduleName='"
                + moduleName
                + '\''
                + ", abilityName='"
                + abilityName
                + '\''
                + ", callParams='"
                + callParams
                + '\''
                + '}';
    }
}
