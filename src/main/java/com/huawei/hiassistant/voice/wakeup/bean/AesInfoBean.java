/*
 * Holds the three byte arrays of one AES-GCM step, meaning the input, the encrypted output and the
 * IV, so they can be passed together.
 */
package com.huawei.hiassistant.voice.wakeup.bean;

/**
 * Data for AES-GCM: the plain bytes, the encrypted bytes and the IV.
 */
public class AesInfoBean {
    private byte[] originData;

    private byte[] encryptedData;

    private byte[] aesIv;

    /**
     * These accessors hand out and store the array references themselves, not copies, so changing
     * a returned array changes this bean.
     */
    public byte[] getAesIv() {
        return aesIv;
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public byte[] getOriginData() {
        return originData;
    }

    public void setAesIv(byte[] aesIv) {
        this.aesIv = aesIv;
    }

    public void setEncryptedData(byte[] encryptedData) {
        this.encryptedData = encryptedData;
    }

    public void setOriginData(byte[] originData) {
        this.originData = originData;
    }
}
