package com.huawei.himsg.device.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The video of a device card. The url is null when its key is missing.
 */
public class VideoInfo {
    @SerializedName("url")
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
