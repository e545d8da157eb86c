/*
 * Holds one process-wide Context. Both accessors are synchronized on the class, so a read sees the
 * latest write, and getApplication returns null until setApplication runs.
 */
package com.android.contacts.appfeature.rcs;

import android.content.Context;

/**
 * Rcs Application
 */
public class RcsApplication {
    private static Context mContext;

    public static synchronized Context getApplication() {
        return mContext;
    }

    public static synchronized void setApplication(Context context) {
        mContext = context;
    }
}
