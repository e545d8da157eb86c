/*
 * Holds one SRTP key array: setKey keeps the caller's array itself only when it is exactly 30
 * bytes long (returning 0), otherwise returns -1 and keeps the old key; getKey returns it, null
 * until set.
 */
package com.huawei.usp;

/**
 * Srtp Keys.
 * <br><br>
 * 密钥和安全Tag的数据结构
 */
public class SrtpKey {
    private int mAuthKeyLen;
    private int mAuthType;
    private int mCipherKeyLen;
    private int mCipherType;
    private byte[] mAucKey;

    public SrtpKey() {
    }

    public SrtpKey(int authKeyLen, int authType, int cipherKeyLen, int cipherType) {
    }

    /**
     * 获取密钥
     *
     * @return key
     */
    public byte[] getKey() {
        return mAucKey;
    }

    /**
     * 设置密钥
     *
     * @param auc_key 密钥
     * @return 错误码：0:处理成功；-1:参数检测错误.
     */
    public int setKey(byte[] auc_key) {
        if (auc_key.length != 30) {
            return -1;
        }

        this.mAucKey = auc_key;

        return 0;
    }

}
