package com.huawei.openalliance.ad.inter.data;

/**
 * An image of an ad: its address and size in pixels.
 */
public class ImageInfo {
    private String url;

    private int width;

    private int height;

    public ImageInfo() {
    }

    public ImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
