package com.hihonor.android.app;

import android.content.Context;
import android.util.Log;

/*
 * Stand-in for the system extension com.hihonor.android.app.StatusBarManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class StatusBarManagerEx {
    private static final String TAG = "StatusBarManagerEx";

    /**
     * Only the system may disable status bar parts; an app's request is logged and has no effect.
     */
    public void disable(Context context, int what) {
        Log.i(TAG, "disable " + Integer.toHexString(what) + " not available to apps");
    }
}
