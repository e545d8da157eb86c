/*
 * Lazily created singleton that runs init when it is created and on each later refresh, updating
 * support state through a manager call.
 */
package com.huawei.hicontacts.compatibility;

import android.content.Context;

import com.huawei.hicontacts.hap.welink.WeLinkManager;

public class ProviderFeatureChecker {
    private static ProviderFeatureChecker sChecker = null;

    private ProviderFeatureChecker() {}

    public static ProviderFeatureChecker getInstance(Context context) {
        synchronized (ProviderFeatureChecker.class) {
            if (sChecker == null) {
                sChecker = new ProviderFeatureChecker();
                sChecker.init(context);
            }
        }
        return sChecker;
    }

    private void init(Context context) {
        WeLinkManager.updateWeLinkSuppot(context);
    }

    /**
     * Does nothing before the first getInstance; otherwise re-runs init under the class lock so it
     * cannot interleave with creation.
     */
    public static void refreshInstance(Context context) {
        if (sChecker != null) {
            synchronized (ProviderFeatureChecker.class) {
                sChecker.init(context);
            }
        }
    }
}
