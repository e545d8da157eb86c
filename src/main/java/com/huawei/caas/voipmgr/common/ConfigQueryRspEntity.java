/*
 * Holds a config query response: a version number plus single-login and multi-login config
 * strings. These are stored and returned unchanged.
 */
package com.huawei.caas.voipmgr.common;

/**
 * Voip config information response entity
 */
public class ConfigQueryRspEntity {
    /**
     * Primitive int, so it reads as 0 when the response never sets it.
     */
    private int configVer;

    private String multiLoginConfig;

    private String singleLoginConfig;

    public int getConfigVer() {
        return configVer;
    }

    public String getMultiLoginConfig() {
        return multiLoginConfig;
    }

    public String getSingleLoginConfig() {
        return singleLoginConfig;
    }

    public void setConfigVer(int configVer) {
        this.configVer = configVer;
    }

    public void setMultiLoginConfig(String multiLoginConfig) {
        this.multiLoginConfig = multiLoginConfig;
    }

    public void setSingleLoginConfig(String singleLoginConfig) {
        this.singleLoginConfig = singleLoginConfig;
    }

    @Override
    public String toString() {
        // super here is Object, so its class name and hash code lead the text; the config strings
        // are printed unmasked.
        return "ConfigQueryRspEntity{" + super.toString() + ", configVer = " + configVer
                + ", singleLoginConfig = " + singleLoginConfig + ", multiLoginConfig = "
                + multiLoginConfig + '}';
    }
}
