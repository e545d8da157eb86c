package com.huawei.hicontacts.utils;

import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.os.UserHandleApi;

/**
 * Checks whether the deep dark theme is active for the current user.
 */
public class DeepDarkUtil {
    private static final String TAG = "DeepDarkUtil";
    private static final String OVERLAY_THEME = "persist.deep.theme_";
    /**
     * The key is built once at class load from the current user id; user 0 reads
     * "persist.deep.theme_0".
     */
    private static String mOverLayThemePath = OVERLAY_THEME + UserHandleApi.create().myUserId();
    private static final String DARK_TAG = "dark";

    /**
     * Whether the per-user theme system property is set to dark.
     * @return true if the deep dark theme is active
     */
    public static boolean isDeepDarkTheme() {
        String value = SystemPropertiesApi.create().get(mOverLayThemePath);
        // Only the exact value "dark" counts. An unset or different value means the theme is not
        // active.
        return DARK_TAG.equals(value);
    }
}
