/*
 * Plain bean describing where a receipt comes from. HagReportUtil fills it with device details and
 * language settings and places it in each receipt payload as its endpoint.
 */
package com.huawei.hiassistant.platform.base.report.hag;

/**
 * endpoint for HAG.
 *
 */
public class EndPoint {
    private EndPointDevice device;
    private String language;
    private String locale;
    /**
     * Filled with the language code of the default Locale, while language and locale both get the
     * current voice language.
     */
    private String sysLocale;

    public EndPointDevice getDevice() {
        return device;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocale() {
        return locale;
    }

    public String getSysLocale() {
        return sysLocale;
    }

    public void setDevice(EndPointDevice device) {
        this.device = device;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setSysLocale(String sysLocale) {
        this.sysLocale = sysLocale;
    }
}
