package com.hihonor.android.content.res;

import android.content.res.Configuration;

/*
 * Stand-in for the system extension com.hihonor.android.content.res.ConfigurationEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class ConfigurationEx {
    /** Simple UI mode off. */
    public static final int SIMPLEUI_MODE_OFF = 1;

    private final Configuration configuration;

    public ConfigurationEx(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * The theme changes the configuration carries; plain Android has no theme engine, so none.
     */
    public int getExtraConfigTheme() {
        return 0;
    }

    /**
     * Plain Android has no simple UI mode: always off.
     */
    public int getSimpleuiMode() {
        return SIMPLEUI_MODE_OFF;
    }
}
