package com.huawei.preview.event;

/**
 * Add To Sticker Event
 *
 *
 */
public class AddToStickerEvent {
    /**
     * Stored as given; null is not rejected.
     */
    private String imagePath;

    /**
     * Constructor Method
     *
     * @param imagePath the imagePath
     */
    public AddToStickerEvent(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Get Image Path
     *
     * @return imagePath
     */
    public String getImagePath() {
        return imagePath;
    }
}
