package com.hihonor.android.screenrecorder.activities;

import android.graphics.Bitmap;
import android.graphics.Rect;

/*
 * Stand-in for the system extension com.hihonor.android.screenrecorder.activities.SurfaceControlEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class SurfaceControlEx {
    private SurfaceControlEx() {
    }

    /**
     * Only the system may capture the screen; apps get nothing.
     */
    public static Bitmap screenshot(Rect crop, int width, int height, int rotation) {
        return null;
    }
}
