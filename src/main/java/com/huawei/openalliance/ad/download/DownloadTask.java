package com.huawei.openalliance.ad.download;

/**
 * A download of the ad SDK's downloader, told apart by its id.
 */
public class DownloadTask {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
