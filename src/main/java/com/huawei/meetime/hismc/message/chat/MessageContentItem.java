/*
 * Encodes a message body as bits: a 2-bit composition code chosen by the content type, an optional
 * system-template block, and free text as GB18030 bytes. For system content the block holds the
 * language, protocol version, template count, each template index and the companions count, each
 * at a fixed width. Callers set the fields, then call getBinaryMessageContent, which joins
 * toBitArray with messageContentToBitArray and returns the string form. Every numeric field passes
 * through numberToBitArray, so values wider than their field lose high-order bits.
 */
package com.huawei.meetime.hismc.message.chat;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.smcmodel.SmcContentType;
import im.smc.BitArray;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 北斗消息 - 内容 item
 *
 */
class MessageContentItem {
    private static final String TAG = MessageContentItem.class.getName();
    /**
     * These are field widths in bits; for example, the 5-bit count holds at most 31 and a 6-bit
     * template index holds at most 63.
     */
    static final int PROTOCOL_VERSION_NUMBER_LENGTH = 6;
    static final int TEMPLATE_LANGUAGE_LENGTH = 3;
    static final int TEMPLATE_SEND_INPUT_CODE_LENGTH = 2;
    /**
     * The composition code for SYSTEM_AND_INPUT, written in 2 bits as 10.
     */
    static final int TEMPLATE_SEND_INPUT_CODE = 2;
    static final int SEND_TEMPLATE_VERSION_LENGTH = 6;
    static final int SEND_TEMPLATE_CODE_LENGTH = 6;
    static final int FIXED_MESSAGE_LENGTH = 6;
    static final int FIXED_MESSAGE_NUMBER_LENGTH = 5;
    static final int FIXED_COMPANIONS_NUMBER_LENGTH = 8;
    private static final int MESSAGE_COMPOSITION_LENGTH = 2;
    /**
     * The protocol version is always written as six zero bits.
     */
    private static final int PROTOCOL_VERSION_NUMBER = 0;
    /**
     * Serves both as the offset from a length to its last index and as the single-bit mask in
     * byteToBitArray.
     */
    private static final int CONVERT_SIGN_BIT = 1;
    private static final int BYTE_CONVERT_TO_BIT = 8;
    private static final String CODE_FORMAT = "GB18030";
    private SmcContentType smcContentType;
    private int fixedMessageNumber;
    /**
     * Starts as an empty list, so getSystemFixedMessage has a list to size until a setter replaces
     * it.
     */
    private List<Integer> templateNumber = new ArrayList<>();
    private int sendTemplateCode;
    private int companionsNumber;
    private String messageContent;
    private int sendTemplateVersion;
    private int language;

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getLanguage() {
        return language;
    }

    public void setTemplateVersion(int sendInputVersion) {
        this.sendTemplateVersion = sendInputVersion;
    }

    public void setTemplateCode(int sendInputCode) {
        this.sendTemplateCode = sendInputCode;
    }

    /**
     * 设置消息类型
     *
     * @param smcContentType 消息类型枚举值
     */
    public void setSmcContentType(SmcContentType smcContentType) {
        this.smcContentType = smcContentType;
    }

    public SmcContentType getSmcContentType() {
        return this.smcContentType;
    }

    /**
     * 设置系统输入模板消息序号
     *
     * @param templateNumber 系统输入模板消息序号列表
     */
    public void setTemplateNumber(List<Integer> templateNumber) {
        this.templateNumber = templateNumber;
    }

    public List<Integer> getTemplateNumber() {
        return this.templateNumber;
    }

    /**
     * 设置系统常用输入固有消息条数
     *
     * @param fixedMessageNumber 系统常用输入固有消息条数
     */
    public void setFixedMessageNumber(int fixedMessageNumber) {
        this.fixedMessageNumber = fixedMessageNumber;
    }

    public int getFixedMessageNumber() {
        return this.fixedMessageNumber;
    }

    /**
     * 设置自由输入消息内容
     *
     * @param messageContent 自由输入消息内容
     */
    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageContent() {
        return this.messageContent;
    }

    public int getCompanionsNumber() {
        return companionsNumber;
    }

    public void setCompanionsNumber(int companionsNumber) {
        this.companionsNumber = companionsNumber;
    }

    /**
     * 转成二进制序列
     * @return BitArray
     */
    public BitArray toBitArray() {
        BitArray bitArray = new BitArray(MESSAGE_COMPOSITION_LENGTH);
        // A null content type makes this switch throw NullPointerException; any type other than
        // the two handled cases gives two clear bits.
        switch (smcContentType) {
            case SYSTEM_CONTENT:
                // SYSTEM_CONTENT sets only index 1, giving the composition code 01, and then
                // appends the template block.
                bitArray.setBit(1);
                BitArray systemFixedMessageItem = getSystemFixedMessage();
                bitArray.addAll(systemFixedMessageItem);
                break;
            case SYSTEM_AND_INPUT:
                // SYSTEM_AND_INPUT replaces the array with a new 2-bit value, 10, and adds no
                // template block.
                bitArray = numberToBitArray(TEMPLATE_SEND_INPUT_CODE, TEMPLATE_SEND_INPUT_CODE_LENGTH);
                break;
            default:
                break;
        }
        return bitArray;
    }

    private BitArray getSystemFixedMessage() {
        int maxNumber = templateNumber.size();
        // An empty template list yields a zero-length block, so the body carries only the
        // composition bits.
        if (maxNumber <= 0) {
            LogUtils.warn(TAG + "system input message is empty");
            return new BitArray(0);
        }
        BitArray bitArray = getLanguageBitArray();
        BitArray protocolItem = numberToBitArray(PROTOCOL_VERSION_NUMBER, PROTOCOL_VERSION_NUMBER_LENGTH);
        bitArray.addAll(protocolItem);
        BitArray numberItem = numberToBitArray(fixedMessageNumber, FIXED_MESSAGE_NUMBER_LENGTH);
        bitArray.addAll(numberItem);
        // This loop runs fixedMessageNumber times rather than over the list size, so that count
        // must not exceed the size of templateNumber, or List.get throws. Example: language 0,
        // templates [3, 10], count 2 and companions 1 give 3 + 6 + 5 + 2 × 6 + 8 = 34 bits.
        for (int i = 0; i < fixedMessageNumber; ++i) {
            BitArray tempItem = numberToBitArray(templateNumber.get(i), FIXED_MESSAGE_LENGTH);
            bitArray.addAll(tempItem);
        }
        BitArray companionsItem = numberToBitArray(companionsNumber, FIXED_COMPANIONS_NUMBER_LENGTH);
        bitArray.addAll(companionsItem);
        return bitArray;
    }

    /**
     * Walks the binary string from its last digit into indexes length−1 down to 0, dropping any
     * digits beyond the width; for example, 2 in 2 bits sets only index 0.
     */
    public BitArray numberToBitArray(int number, int length) {
        char[] languageChars = Integer.toBinaryString(number).toCharArray();
        BitArray contentBitArray = new BitArray(length);
        int index = languageChars.length - CONVERT_SIGN_BIT;
        for (int i = length - CONVERT_SIGN_BIT; i >= 0 && index >= 0; --i, --index) {
            if (languageChars[index] == '1') {
                contentBitArray.setBit(i);
            }
        }
        return contentBitArray;
    }

    private BitArray byteToBitArray(byte mbyte) {
        BitArray bitArray = new BitArray(BYTE_CONVERT_TO_BIT);
        // Bit 7 of the byte goes to index 0 and bit 0 to index 7; for example, byte 5 (00000101)
        // sets indexes 5 and 7. Shifts of at most 7 with a mask of 1 read only the byte's own
        // bits, even for negative bytes.
        for (int bitNumber = CONVERT_SIGN_BIT; bitNumber <= BYTE_CONVERT_TO_BIT; ++bitNumber) {
            if (((mbyte >> (BYTE_CONVERT_TO_BIT - bitNumber)) & CONVERT_SIGN_BIT) == CONVERT_SIGN_BIT) {
                bitArray.setBit(bitNumber - CONVERT_SIGN_BIT);
            }
        }
        return bitArray;
    }

    public BitArray messageContentToBitArray() {
        BitArray bitArray = new BitArray(0);
        // Null or empty text gives a zero-length array.
        if (TextUtils.isEmpty(messageContent)) {
            return bitArray;
        }
        try {
            byte[] messageBytes = String.valueOf(messageContent).getBytes(CODE_FORMAT);
            for (int i = 0; i < messageBytes.length; i++) {
                BitArray byteBit = byteToBitArray(messageBytes[i]);
                bitArray.addAll(byteBit);
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.error("message conversion failure");
        }
        return bitArray;
    }

    /**
     * 获取二进制消息内容
     * @return binaryMessageContent
     */
    public String getBinaryMessageContent() {
        // The composition and template bits come first, followed by the free-text bits.
        BitArray bitArray = toBitArray();
        BitArray contentBitArray = messageContentToBitArray();
        bitArray.addAll(contentBitArray);
        return bitArray.toString();
    }

    /**
     * 获取北斗消息内语言格式
     * @return 语言格式二进制序列
     */
    public BitArray getLanguageBitArray() {
        return numberToBitArray(language, TEMPLATE_LANGUAGE_LENGTH);
    }

    /**
     * Six-bit form of the template version; toBitArray does not include it.
     */
    public BitArray getSendTempVersionBitArray() {
        return numberToBitArray(sendTemplateVersion, SEND_TEMPLATE_VERSION_LENGTH);
    }

    /**
     * Six-bit form of the template code; toBitArray does not include it either.
     */
    public BitArray getSendTemplateCodeBitArray() {
        return numberToBitArray(sendTemplateCode, SEND_TEMPLATE_CODE_LENGTH);
    }
}
