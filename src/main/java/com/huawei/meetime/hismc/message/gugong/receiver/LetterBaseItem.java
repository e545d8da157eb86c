/*
 * Holds the reply fields shared by download and query items and encodes them as fixed-width bit
 * arrays. Each length constant is a field width in bits. DownloadLettersMessageItem reads the
 * payload with these widths, and the BitArray getters write the fields with the same widths, so
 * changing one changes the layout in both directions. Integer fields go through
 * LettersUtils.numberToBitArray, which keeps only the low bits that fit. The phone number goes
 * through getPhoneNumberBitArray, which normalises the string first.
 */
package com.huawei.meetime.hismc.message.gugong.receiver;

import im.smc.BitArray;

/**
 * Base item of letters.
 */
public class LetterBaseItem {
    /**
     * 14 bits cover ids 0 to 16383; DownloadLettersMessageItem uses 16383 as its default id.
     */
    public static final int MESSAGE_ID_LENGTH = 14;
    public static final int REPLY_MSG_NUMBER_LENGTH = 4;
    public static final int VERSION_LENGTH = 4;
    /**
     * Wide enough for any 11-digit number, the only phone length LettersUtils encodes.
     */
    public static final int PHONE_NUMBER_LENGTH = 37;
    public static final int REPLY_SOURCES_LENGTH = 2;
    public static final int REPLY_VERSION_LENGTH = 6;
    public static final int REPLY_CODE_LENGTH = 6;
    private int protocolVersion;
    private int smcMessageId;
    private int replyMessageNo;
    /**
     * A string of digits taken from the decoded long. getPhoneNumberBitArray strips a +86 prefix
     * and any non-digits before encoding.
     */
    private String phoneNumber;
    private int replySources;
    private int replyVersion;
    private int replyCode;

    /**
     * get protocolVersion.
     *
     * @return protocolVersion
     */
    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * get smcMessageId.
     *
     * @return smcMessageId
     */
    public int getSmcMessageId() {
        return smcMessageId;
    }

    public void setSmcMessageId(int smcMessageId) {
        this.smcMessageId = smcMessageId;
    }

    /**
     * get replyMessageNo.
     *
     * @return replyMessageNo
     */
    public int getReplyMessageNo() {
        return replyMessageNo;
    }

    public void setReplyMessageNo(int replyMessageNo) {
        this.replyMessageNo = replyMessageNo;
    }

    /**
     * get phoneNumber.
     *
     * @return phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * get replySources.
     *
     * @return replySources
     */
    public int getReplySources() {
        return replySources;
    }

    public void setReplySources(int replySources) {
        this.replySources = replySources;
    }

    /**
     * get replyVersion.
     *
     * @return replyVersion
     */
    public int getReplyVersion() {
        return replyVersion;
    }

    public void setReplyVersion(int replyVersion) {
        this.replyVersion = replyVersion;
    }

    /**
     * get replyCode.
     *
     * @return replyCode
     */
    public int getReplyCode() {
        return replyCode;
    }

    public void setReplyCode(int replyCode) {
        this.replyCode = replyCode;
    }

    /**
     * get protocolVersion.
     *
     * @return protocolVersion
     */
    public BitArray getProtocolVersionBitArray() {
        // A value wider than VERSION_LENGTH loses its high bits; for example, 17 (binary 10001)
        // encodes as 0001.
        return LettersUtils.numberToBitArray(protocolVersion, VERSION_LENGTH);
    }

    /**
     * get smcMsgId.
     *
     * @return smcMsgId
     */
    public BitArray getSmcMsgIdBitArray() {
        return LettersUtils.numberToBitArray(smcMessageId, MESSAGE_ID_LENGTH);
    }

    /**
     * get replyMessageNo.
     *
     * @return replyMessageNo
     */
    public BitArray getReplyMessageNoBitArray() {
        return LettersUtils.numberToBitArray(replyMessageNo, REPLY_MSG_NUMBER_LENGTH);
    }

    public BitArray getReplyCodeBitArray() {
        return LettersUtils.numberToBitArray(replyCode, REPLY_CODE_LENGTH);
    }

    public BitArray getReplyVersionBitArray() {
        return LettersUtils.numberToBitArray(replyVersion, REPLY_VERSION_LENGTH);
    }

    /**
     * get replySources.
     *
     * @return replySources
     */
    public BitArray getReplySourcesBitArray() {
        return LettersUtils.numberToBitArray(replySources, REPLY_SOURCES_LENGTH);
    }

    /**
     * get phoneNumber.
     *
     * @return phoneNumber
     */
    public BitArray getPhoneNumberBitArray() {
        // An invalid or null number encodes as 37 zero bits instead of failing.
        return LettersUtils.getPhoneNumberBitArray(phoneNumber, PHONE_NUMBER_LENGTH);
    }
}
