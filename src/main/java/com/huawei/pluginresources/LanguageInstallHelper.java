package com.huawei.pluginresources;

import android.content.Context;

/**
 * Language package installation and update helper class
 */
public final class LanguageInstallHelper {
    private LanguageInstallHelper() {
    }

    /**
     * Attaches the current language resources to the given context.
     *
     * @param context Context
     */
    public static void updateResources(Context context) {
        // All work is delegated to the shared manager, so this does nothing beyond what
        // LanguageMgr.updateResources does.
        LanguageMgr.getInstance().updateResources(context);
    }
}
