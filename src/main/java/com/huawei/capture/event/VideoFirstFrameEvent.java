package com.huawei.capture.event;

import android.graphics.Bitmap;

/**
 * Video first frame event
 */
public class VideoFirstFrameEvent {
    private Bitmap bitmap;

    /**
     * The bitmap is stored as passed, so a null bitmap reaches subscribers as null.
     */
    public VideoFirstFrameEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * get Bitmap
     *
     * @return Bitmap
     */
    public Bitmap getBitmap() {
        return this.bitmap;
    }
}
