package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

/**
 * The ad SDK's process-wide settings. There is no ad service here: the settings are only kept,
 * and loaders answer every request with "no ad".
 */
public final class HiAd {
    private static final String TAG = "HiAd";

    private static volatile HiAd instance;

    private final Context context;

    private boolean userInfoEnabled;

    private Integer brand;

    private Boolean appInstalledNotify;

    private Integer appActivateStyle;

    private Boolean appAutoOpenForbidden;

    private String countryCode;

    private HiAd(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Gets the single instance.
     *
     * @param context any context of the app
     * @return the instance
     */
    public static HiAd getInstance(Context context) {
        if (instance == null) {
            synchronized (HiAd.class) {
                if (instance == null) {
                    instance = new HiAd(context);
                }
            }
        }
        return instance;
    }

    /**
     * Sets whether ad requests may carry the user's information.
     *
     * @param enable true to allow
     */
    public void enableUserInfo(boolean enable) {
        this.userInfoEnabled = enable;
    }

    /**
     * Turns the SDK's logging on at the given level.
     *
     * @param enable whether to log
     * @param level an android.util.Log level
     */
    public void initLog(boolean enable, int level) {
        Log.i(TAG, "initLog enable=" + enable + " level=" + level);
    }

    public Context getContext() {
        return context;
    }

    public void setBrand(Integer brand) {
        this.brand = brand;
    }

    public void setAppInstalledNotify(Boolean notify) {
        this.appInstalledNotify = notify;
    }

    public void setAppActivateStyle(Integer style) {
        this.appActivateStyle = style;
    }

    public void setAppAutoOpenForbidden(Boolean forbidden) {
        this.appAutoOpenForbidden = forbidden;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
