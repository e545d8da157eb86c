package com.huawei.openalliance.ad.inter.data;

/**
 * A media file of a placement ad segment.
 */
public class PlacementMediaFile {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
