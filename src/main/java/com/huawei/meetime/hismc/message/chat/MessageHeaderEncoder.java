/*
 * Packs four small header fields into bits: flag (1 bit), mode (3 bits), subType (2 bits) and
 * subCode (2 bits). encodeFull joins all four into one 8-bit byte, while encodeHeader puts a fixed
 * 1000 in place of flag and mode. With the default values, encodeFull gives 00000100 and
 * encodeHeader gives 10000100.
 */
package com.huawei.meetime.hismc.message.chat;

import im.smc.BitArray;

/**
 * MessageHeaderEncoder
 *
 */
public class MessageHeaderEncoder {
    public int flag = 0;

    public int mode = 0;

    public int subType = 1;

    public int subCode = 0;

    public MessageHeaderEncoder() {
    }


    /**
     * 编码流程
     *
     * @return 第一个字节的完整编码
     */
    public BitArray encodeFull() {
        BitArray bitArray = encodeFlag();
        bitArray.addAll(encodeMode());
        bitArray.addAll(encodeSubType());
        bitArray.addAll(encodeSubCode());
        return bitArray;
    }

    /**
     * 编码流程
     *
     * @return BitArray
     */
    public final BitArray encodeFlag() {
        return encodeBits(flag, 1);
    }

    /**
     * 编码流程
     *
     * @return 头部编码
     */
    public BitArray encodeHeader() {
        // The four bits 1000 take the place of flag and mode, so this output is also 8 bits long.
        BitArray bitArray = new BitArray(4);
        bitArray.setBit(0);

        bitArray.addAll(encodeSubType());
        bitArray.addAll(encodeSubCode());
        return bitArray;
    }

    public final BitArray encodeMode() {
        return encodeBits(mode, 3);
    }

    public final BitArray encodeSubType() {
        return encodeBits(subType, 2);
    }

    public final BitArray encodeSubCode() {
        return encodeBits(subCode, 2);
    }

    /**
     * Keeps the low size bits, most significant first, and drops wider bits, so mode 9 (binary
     * 1001) writes 001.
     */
    public final BitArray encodeBits(int data, int size) {
        char[] chars = Integer.toBinaryString(data).toCharArray();
        BitArray bitArray = new BitArray(size);
        for (int i = size - 1, j = 1; i >= 0 && chars.length - j >= 0; i--, j++) {
            if (chars[chars.length - j] == '1') {
                bitArray.setBit(i);
            }
        }
        return bitArray;
    }

    /**
     * 设置头部的第一个标识位
     *
     * @param flag 头部的第一个标识位
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }
}
