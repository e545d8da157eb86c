package com.huawei.openalliance.ad.beans.metadata;

/**
 * Stand-in for the ad SDK's video record of an ad's metadata: the video's address and length.
 */
public class VideoInfo {
    private int videoDuration;

    public int getVideoDuration() {
        return videoDuration;
    }
}
