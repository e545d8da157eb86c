package com.huawei.hicallmanager.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Stateless helper that reports whether a spoken-feedback screen reader is active.
 */
public class AccessibilityUtil {

    /**
     * determine if the talk back can be used
     * @param context the context used to get the accessibility service
     * @return true if accessibility and touch exploration are both enabled
     */
    public static boolean isTalkBackEnabled(Context context) {
        // A null context counts as not enabled instead of failing.
        if(context == null) {
            return false;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both checks are needed: accessibility can be on while touch exploration is off, and only
        // the pair is treated as talk back.
        if (accessibilityManager != null
                && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled()) {
            return true;
        }
        return false;
    }
}
