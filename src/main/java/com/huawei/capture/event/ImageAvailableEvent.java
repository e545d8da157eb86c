package com.huawei.capture.event;

import android.graphics.Bitmap;

/**
 * class ImageAvailableEvent
 */
public class ImageAvailableEvent {
    /**
     * Both fields are set only in the constructor and exposed unchanged; the event carries
     * whatever the sender passed, including null.
     */
    private String imagePath;
    private Bitmap bitmap;

    /**
     * constructor method
     *
     * @param imagePath imagePath
     * @param bitmap bitmap
     */
    public ImageAvailableEvent(String imagePath, Bitmap bitmap) {
        this.imagePath = imagePath;
        this.bitmap = bitmap;
    }

    /**
     * getBitmap
     *
     * @return bitmap
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * get ImagePath
     *
     * @return ImagePath
     */
    public String getImagePath() {
        return imagePath;
    }
}
