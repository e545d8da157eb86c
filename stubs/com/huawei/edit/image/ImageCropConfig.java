/*
 * Stand-in for the maker's image edit kit's crop settings (com.huawei.edit.image.ImageCropConfig):
 * a circle or square crop, where to write it and its largest width.
 */
package com.huawei.edit.image;

public class ImageCropConfig {
    private boolean isCircle;
    private String outputPath;
    private int maxWidth;

    public boolean isCircle() {
        return isCircle;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
