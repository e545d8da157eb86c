package com.huawei.dmsdpsdk.partialrefresh.processor;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * RefreshProcessor interface is used to assemble the decoded refresh frame data
 * in order to receive the image processed by RefreshFrameProcessor
 */
public interface RefreshProcessor {

    /**
     * clear the display screen(for example: canvas)
     */
    void clear();

    /**
     * assemble the bitmap to the display screen when receive a bitmap
     *
     * @param bitmap the bitmap used to draw the data area of the display screen
     * @param rect   the rect represents the area that need to refresh
     */
    void assemble(Bitmap bitmap, Rect rect);

    /**
     * notify the display set the rect which caputured in this display available
     *
     * @param rect the rect captured in the display
     */
    void invalidateRect(Rect rect);

    /**
     * the width of the window
     *
     * @return width
     */
    int getWindowWidth();

    /**
     * the height of the window
     *
     * @return height
     */
    int getWindowHeight();

    /**
     * the width of the video
     *
     * @return width
     */
    int getVideoWidth();

    /**
     * the height of the video
     *
     * @return height
     */
    int getVideoHeight();
}
