/*
 * Builds the 8-bit frame header of a message from four small integer fields. getReplyBitArray lays
 * out ack (1 bit), service type (3), encrypt (2) and compress (2). getBitArray instead starts with
 * a fixed 4-bit block whose first bit is set, followed by encrypt and compress. Each field passes
 * through numberToBitArray, which keeps only as many low-order bits as the field width allows.
 */
package com.huawei.meetime.hismc.message.chat;

import im.smc.BitArray;

/**
 * 北斗消息 - header item
 *
 */
class FrameHeaderItem {
    /**
     * Both layouts add up to this width: 1 + 3 + 2 + 2 and 4 + 2 + 2.
     */
    public static final int FRAME_HEADER_LENGTH = 8;
    private static final String TAG = FrameHeaderItem.class.getName();
    private static final int ACK_LENGTH = 1;
    private static final int TYPE_LENGTH = 3;
    private static final int COMPRESS_LENGTH = 2;
    private static final int ENCRYPT_LENGTH = 2;
    /**
     * The defaults set encrypt to 1 and everything else to 0, so with defaults getReplyBitArray
     * yields 0 000 01 00.
     */
    private int encrypt = 1;
    private int compress = 0;
    private int ack = 0;
    private int serviceType = 0;

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setCompress(int compress) {
        this.compress = compress;
    }

    public int getCompress() {
        return compress;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public BitArray getReplyBitArray() {
        BitArray bitArray = getAckBitArray();
        BitArray serviceTypeItem = getServiceTypeBitArray();
        bitArray.addAll(serviceTypeItem);
        BitArray encryptItem = getEncryptBitArray();
        bitArray.addAll(encryptItem);
        BitArray compressItem = getCompressBitArray();
        bitArray.addAll(compressItem);
        return bitArray;
    }

    public BitArray getBitArray() {
        // The lead block has only index 0 set, so with defaults the result reads 1000 01 00. Ack
        // and service type are left out of this layout.
        BitArray bitArray = new BitArray(4);
        bitArray.setBit(0);
        BitArray encryptItem = getEncryptBitArray();
        bitArray.addAll(encryptItem);
        BitArray compressItem = getCompressBitArray();
        bitArray.addAll(compressItem);
        return bitArray;
    }

    private BitArray getEncryptBitArray() {
        BitArray encryptItem = numberToBitArray(encrypt, ENCRYPT_LENGTH);
        return encryptItem;
    }

    private BitArray getCompressBitArray() {
        BitArray compressItem = numberToBitArray(compress, COMPRESS_LENGTH);
        return compressItem;
    }

    private BitArray getServiceTypeBitArray() {
        BitArray serviceTypeItem = numberToBitArray(serviceType, TYPE_LENGTH);
        return serviceTypeItem;
    }

    private BitArray getAckBitArray() {
        BitArray ackItem = numberToBitArray(ack, ACK_LENGTH);
        return ackItem;
    }

    /**
     * Copies the binary digits right to left into indexes length−1 down to 0, so larger values
     * lose their high bits: an encrypt value of 5 ("101") in 2 bits becomes 01.
     */
    private BitArray numberToBitArray(int number, int length) {
        char[] numberChars = Integer.toBinaryString(number).toCharArray();
        BitArray bitArray = new BitArray(length);
        int index = numberChars.length - 1;
        for (int i = length - 1; i >= 0 && index >= 0; --i, --index) {
            if (numberChars[index] == '1') {
                bitArray.setBit(i);
            }
        }
        return bitArray;
    }
}
