package com.huawei.caas.rtx.model;

/**
 * Video SRTP key class
 */
public class RtxVideoSrtpKey {
    /**
     * The key array is shared with the caller in both directions, with no copy made.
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
     * SRTP Key
     *
     * @param key Video SRTP Key
     */
    public void setKey(byte[] key) {
        mKey = key;
    }
}
