package com.huawei.hicontacts.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The contact detail layouts: a cached one is handed out once, for the same layout and back-icon
 * variant it was made for; without one the layout is inflated.
 */
public final class ContactDetailLayoutCache {
    private static final Object LOCK = new Object();
    private static View sCachedView;
    private static int sCachedLayoutId;
    private static boolean sIsCachedHideBackIcon;

    private ContactDetailLayoutCache() {
    }

    /**
     * The detail layout: the cached one when it matches, else a new one.
     */
    public static View getCachedDetailsView(Context context, int layoutId, boolean isHideBackIcon) {
        synchronized (LOCK) {
            if (sCachedView != null && sCachedLayoutId == layoutId && sIsCachedHideBackIcon == isHideBackIcon
                    && sCachedView.getContext() == context) {
                View view = sCachedView;
                sCachedView = null;
                return view;
            }
        }
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Drops the cached layout (low memory, the app or screen going).
     */
    public static void clearDetailViewCache() {
        synchronized (LOCK) {
            sCachedView = null;
        }
    }
}
