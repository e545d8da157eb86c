package com.huawei.search.ui.main.weibohotnewsentity;

/**
 * One size of a hot news entry's picture, as the news service sends it: its address and pixel
 * size; every field has a plain getter and setter.
 */
public class WeiboNewsImageBean {
    private String url;

    private int width;

    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
