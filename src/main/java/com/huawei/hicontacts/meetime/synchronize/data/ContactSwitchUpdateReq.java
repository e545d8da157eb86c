/*
 * Extends BaseRequestData with a switch type, a switch status, a new-version string and a scenario
 * string. All are plain fields set through setters; the ints start at 0 and the strings at null.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

/**
 * 调用接口上报开关
 */
public class ContactSwitchUpdateReq extends BaseRequestData {
    /**
     * usage:<br/>
     * <code>1</code> assertions for nick name upload switch<br/>
     * <code>2</code> assertions for full upload switch
     */
    private int switchType;
    /**
     * The status is stored as given, and no range check here ties it to the switch values in
     * OperationConstants.
     */
    private int switchStatus;
    private String newVersion;
    private String scenario;

    public String getNewVersion() {
        return newVersion;
    }

    public String getScenario() {
        return scenario;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public int getSwitchType() {
        return switchType;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }
}
