package com.huawei.caas.rtx.model;

/**
 * Audio SRTP key class
 */
public class RtxAudioSrtpKey {
    /**
     * The array is stored and returned as given, with no copy, so changes by the caller show up
     * here.
     */
    private byte[] mKey;

    /**
     * 获取SRTP密钥
     *
     * @return byte[] SRTP Key
     */
    public byte[] getKey() {
        return mKey;
    }

    /**
     * SRTP密钥
     *
     * @param key SRTP Key
     */
    public void setKey(byte[] key) {
        mKey = key;
    }
}
