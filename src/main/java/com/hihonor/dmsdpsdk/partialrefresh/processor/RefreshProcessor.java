/*
 * Rendering target the frame processor drives: it supplies the window size and takes bitmaps with
 * their rects, region invalidations and clears.
 */
package com.hihonor.dmsdpsdk.partialrefresh.processor;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface RefreshProcessor {
    int getWindowWidth();

    int getWindowHeight();

    void assemble(Bitmap bmp, Rect dest);

    void invalidateRect(Rect rect);

    void clear();
}
