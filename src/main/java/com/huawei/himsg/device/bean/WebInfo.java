package com.huawei.himsg.device.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The web page a device card links to. The url is null when its key is missing.
 */
public class WebInfo {
    @SerializedName("url")
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
