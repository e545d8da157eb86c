package com.huawei.hms.framework.wlac;

/**
 * The wireless link acceleration (WLAC) manager: keeps the country code the app gives it, which
 * acceleration requests are routed by.
 */
public final class WLACManager {
    private static final WLACManager INSTANCE = new WLACManager();

    private volatile String country = "";

    private WLACManager() {
    }

    public static WLACManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the country code that acceleration requests are routed by.
     *
     * @param countryCode the country code
     */
    public void updateCountry(String countryCode) {
        this.country = countryCode == null ? "" : countryCode;
    }

    public String getCountry() {
        return country;
    }
}
