package com.huawei.openalliance.ad.beans.metadata;

/**
 * Stand-in for the ad SDK's metadata of an ad content (here only its video).
 */
public class MetaData {
    private VideoInfo videoInfo;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
