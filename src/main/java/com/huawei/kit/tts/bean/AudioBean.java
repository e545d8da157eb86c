package com.huawei.kit.tts.bean;

/**
 * An audio clip in a speak task's queue, played from its address.
 */
public class AudioBean {
    private final String mUrl;

    public AudioBean(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
