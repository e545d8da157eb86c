package com.huawei.usp;

/**
 * Volume data for one user, with one entry per audio frame.
 */
public class VolumeInfo {
    public String userId;
    public FrameInfo[] frameInfos;//audio frame info
    public class FrameInfo {
        public long timeStamp;
        public int strength;//sound strength
    }
}
