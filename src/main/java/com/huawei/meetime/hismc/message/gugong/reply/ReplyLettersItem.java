/*
 * Holds a downlink receipt for a satellite message: a protocol version, a satellite module message
 * id and a return code, each with a fixed bit width. messageToBitArray joins them into 22 bits
 * through LettersUtils.numberToBitArray.
 */
package com.huawei.meetime.hismc.message.gugong.reply;

import com.huawei.meetime.hismc.message.gugong.receiver.LettersUtils;
import im.smc.BitArray;

/**
 * 北斗卫星回执消息（下行）
 */
public class ReplyLettersItem {
    private static final int VERSION_LENGTH = 4;
    private static final int SMC_MESSAGE_ID_LENGTH = 14;
    private static final int RETURN_CODE_LENGTH = 4;

    /**
     * 协议版本：4bit
     */
    private int protocolVersion;

    /**
     * 卫星模块消息号：14bit
     */
    private int smcMessageId;

    /**
     * 返回码：4bit
     */
    private int returnCode;

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getSmcMessageId() {
        return smcMessageId;
    }

    public void setSmcMessageId(int smcMessageId) {
        this.smcMessageId = smcMessageId;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public BitArray messageToBitArray() {
        // Bit order is version, return code, then message id (4 + 4 + 14 bits), which differs from
        // the field order above; a decoder must follow this order.
        BitArray bitArray = getProtocolVersionBitArray();
        bitArray.addAll(getReturnCodeBitArray());
        bitArray.addAll(getSmcMessageIdBitArray());

        return bitArray;
    }

    private BitArray getProtocolVersionBitArray() {
        return LettersUtils.numberToBitArray(protocolVersion, VERSION_LENGTH);
    }

    private BitArray getSmcMessageIdBitArray() {
        return LettersUtils.numberToBitArray(smcMessageId, SMC_MESSAGE_ID_LENGTH);
    }

    private BitArray getReturnCodeBitArray() {
        return LettersUtils.numberToBitArray(returnCode, RETURN_CODE_LENGTH);
    }
}
