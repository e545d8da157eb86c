/*
 * Mutable holder of five strings describing a device, filled through setters and read back through
 * matching getters with no validation or conversion.
 */
package com.huawei.scanner.codevalueplatform.coderule.bean.request;

public class DeviceInfo {
    /**
     * Every field is null until its setter runs; getters return whatever was stored, null or empty
     * included, so callers must handle both.
     */
    private String androidVersion;

    private String emuiVersion;

    private String marketingName;

    private String terminalBrand;

    private String terminalType;

    public String getAndroidVersion() {
        return this.androidVersion;
    }

    public String getEmuiVersion() {
        return this.emuiVersion;
    }

    public String getMarketingName() {
        return this.marketingName;
    }

    public String getTerminalBrand() {
        return this.terminalBrand;
    }

    public String getTerminalType() {
        return this.terminalType;
    }

    /**
     * Version strings are stored as raw text; nothing here parses or compares them, so any format
     * is accepted.
     */
    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }
}
