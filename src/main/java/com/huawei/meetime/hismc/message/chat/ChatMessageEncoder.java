/*
 * Serializes a chat message into a BitArray, most significant bit first. A caller sets the fields
 * through the setters and then calls encodeMessage, which writes a 2-bit content-type code and
 * then the sections that type needs. The section builders are text as GB18030 bytes, a system
 * input list, protocol and template versions and codes, and a picture or audio block with its
 * lengths. Every fixed-width field goes through encodeBits, which keeps the low bits of an int.
 * The picture payload comes from ApplicationMessageItem.fromByteArray.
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
 * ChatMessageEncoder
 *
 */
public class ChatMessageEncoder {
    public static final String LOG_TAG = "com.huawei.meetime.hismc.message.chat.j";

    public SmcContentType contentType;

    /**
     * Written as the 8-bit field that closes the system input section; values above 255 keep only
     * their low 8 bits.
     */
    public int trailer;

    /**
     * Number of inputList entries that encodeSystemInput writes; it is sent in 5 bits, so 0 to 31,
     * and must not exceed inputList.size().
     */
    public int inputCount;

    public List<Integer> inputList = new ArrayList<>();

    public int protocolVersion;

    public int templateVersion;

    public int templateCode;

    public String text;

    public byte[] pictureData;

    public int audioLength;

    public int pictureLength;

    public int compressedLength;

    public int compressVersion;

    public ChatMessageEncoder() {
    }

    /**
     * 编码流程
     *
     * @return BitArray
     */
    public BitArray encodeMessage() {
        // Each branch starts with a 2-bit type code: 00 user input, 01 system content, 10 system
        // and input, and 11 for every picture or audio type, which adds a 4-bit subtype.
        // contentType must be set first, because a null value makes the enum switch throw
        // NullPointerException; an unsupported type yields the empty array.
        BitArray bitArray = new BitArray(0);
        switch (contentType) {
            case USER_INPUT:
                bitArray = encodeBits(0, 2);
                bitArray.addAll(encodeUserInput());
                break;
            case SYSTEM_CONTENT:
                bitArray = encodeBits(1, 2);
                bitArray.addAll(encodeSystemInput());
                bitArray.addAll(encodeUserInput());
                break;
            case SYSTEM_AND_INPUT:
                // Example: protocolVersion 1, templateVersion 2 and templateCode 3 give 10 001
                // 000010 000011, 17 bits; no text is sent in this branch.
                bitArray = encodeBits(2, 2);
                bitArray.addAll(encodeProtocolVersion());
                bitArray.addAll(encodeTemplateVersion());
                bitArray.addAll(encodeTemplateCode());
                break;
            case AUDIO_AND_USER_INPUT:
                bitArray = encodeBits(3, 2);
                // Subtype 0011 marks audio with text; encodePicture writes audioLength for this
                // type only.
                bitArray.addAll(encodeBits(3, 4));
                bitArray.addAll(encodePicture());
                bitArray.addAll(encodeUserInput());
                break;
            case PICTURE_AND_USER_INPUT:
            case PICTURE_AND_SHORTCUT_PHRASES:
            case AUDIO_AND_SHORTCUT_PHRASES:
            case PICTURE_AND_QUICK_HELP:
            case AUDIO_AND_QUICK_HELP:
                // The empty array passed in is discarded for these types, since appendTypeBits
                // builds a new one.
                bitArray = appendTypeBits(bitArray, contentType);
                break;
            default:
                LogUtils.info(LOG_TAG, "Unsupported message types.");
                break;
        }
        LogUtils.info(LOG_TAG, "sendMessage:" + contentType
            + ",length(" + bitArray.getSize() + ").");
        return bitArray;
    }

    /**
     * Builds the 11 plus 4-bit subtype layout for the other picture and audio types. 0010 is
     * picture with text, 0001 is shortcut phrases followed by protocol version, template version
     * and template code, and 0000 is quick help followed by the system input section. In those
     * cases the bitArray argument is replaced, not appended to; for any other type it is returned
     * as is.
     */
    public final BitArray appendTypeBits(BitArray bitArray, SmcContentType contentType) {
        switch (contentType) {
            case PICTURE_AND_USER_INPUT:
                bitArray = encodeBits(3, 2);
                bitArray.addAll(encodeBits(2, 4));
                bitArray.addAll(encodePicture());
                bitArray.addAll(encodeUserInput());
                break;
            case PICTURE_AND_SHORTCUT_PHRASES:
            case AUDIO_AND_SHORTCUT_PHRASES:
                bitArray = encodeBits(3, 2);
                bitArray.addAll(encodeBits(1, 4));
                bitArray.addAll(encodePicture());
                bitArray.addAll(encodeProtocolVersion());
                bitArray.addAll(encodeTemplateVersion());
                bitArray.addAll(encodeTemplateCode());
                break;
            case PICTURE_AND_QUICK_HELP:
            case AUDIO_AND_QUICK_HELP:
                bitArray = encodeBits(3, 2);
                bitArray.addAll(encodeBits(0, 4));
                bitArray.addAll(encodePicture());
                bitArray.addAll(encodeSystemInput());
                break;
            default:
                LogUtils.info(LOG_TAG, "getAppendBitArray Unsupported message types.");
                break;
        }
        return bitArray;
    }

    /**
     * byte2Bits
     *
     * @param data byte
     * @return BitArray
     */
    public final BitArray encodeByte(byte data) {
        // Bits 7 down to 0 go into indices 0 to 7, most significant first: byte 0x41 gives
        // 01000001, and -1 gives 11111111 because only the low 8 bits are read.
        final int bytesSize = 8;
        BitArray bitArray = new BitArray(bytesSize);
        for (int i = 1; i <= bytesSize; i++) {
            int m = data >> (bytesSize - i) & 1;
            if (m == 1) {
                bitArray.setBit(i - 1);
            }
        }
        return bitArray;
    }

    public BitArray encodeProtocolVersion() {
        return encodeBits(protocolVersion, 3);
    }

    public BitArray encodeTemplateVersion() {
        return encodeBits(templateVersion, 6);
    }

    public BitArray encodeTemplateCode() {
        LogUtils.info(LOG_TAG, "onClickSendMessage sendTemplateCode = " + templateCode
            + " sendTemplateVersion " + templateVersion);
        return encodeBits(templateCode, 6);
    }

    public final BitArray encodeSystemInput() {
        // An empty inputList yields no bits at all, not even the protocol version, whatever
        // inputCount holds.
        if (inputList.size() <= 0) {
            LogUtils.warn(LOG_TAG + "system input message is empty");
            return new BitArray(0);
        }
        // Layout: 3-bit version, 6 zero bits, 5-bit count, 6 bits per entry, 8-bit trailer; with
        // inputCount 2 that is 3+6+5+12+8 = 34 bits, and entries above 63 keep only their low 6
        // bits.
        BitArray bitArray = encodeProtocolVersion();
        bitArray.addAll(encodeBits(0, 6));
        bitArray.addAll(encodeBits(inputCount, 5));
        for (int i = 0; i < inputCount; i++) {
            bitArray.addAll(encodeBits(inputList.get(i), 6));
        }
        bitArray.addAll(encodeBits(trailer, 8));
        return bitArray;
    }

    /**
     * encode SimpleInputContent
     *
     * @return BitArray
     */
    public BitArray encodeUserInput() {
        BitArray bitArray = new BitArray(0);
        // Null or empty text yields zero bits, so the text section can be absent from the message.
        if (TextUtils.isEmpty(text)) {
            return bitArray;
        }
        try {
            // Each GB18030 byte becomes 8 bits via encodeByte, so an ASCII letter takes 8 bits and
            // a common Chinese character 16; if the charset is unavailable the error is logged and
            // the empty array is returned.
            byte[] bytes = String.valueOf(text).getBytes("GB18030");
            for (int i = 0; i < bytes.length; i++) {
                bitArray.addAll(encodeByte(bytes[i]));
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.error("message conversion failure");
        }
        return bitArray;
    }


    /**
     * Walks the binary string from its last character into positions size-1 down to 0, so short
     * values are zero-padded on the left and extra high bits are dropped. Example: data 5 with
     * size 4 gives 0101, and data 9 with size 2 gives 01. A negative value supplies its
     * two's-complement low bits, so -1 with size 2 gives 11.
     */
    public BitArray encodeBits(int data, int size) {
        char[] chars = Integer.toBinaryString(data).toCharArray();
        BitArray bitArray = new BitArray(size);
        for (int i = size - 1, j = 1; i >= 0 && chars.length - j >= 0; i--, j++) {
            if (chars[chars.length - j] == '1') {
                bitArray.setBit(i);
            }
        }
        return bitArray;
    }

    public final BitArray encodePicture() {
        BitArray bitArray;
        // The first 10-bit length field (0 to 1023) takes audioLength only for
        // AUDIO_AND_USER_INPUT and pictureLength for every other type.
        if (contentType.equals(SmcContentType.AUDIO_AND_USER_INPUT)) {
            bitArray = encodeBits(getAudioLength(), 10);
        } else {
            bitArray = encodeBits(getPictureLength(), 10);
        }

        // The section is a 10-bit length, a 10-bit compressed length, and then the bits of
        // pictureData.
        bitArray.addAll(encodeBits(getCompressedLength(), 10));
        BitArray pictureArray = ApplicationMessageItem.fromByteArray(getPictureData());
        LogUtils.info(LOG_TAG, "sendMessage pictureArray size:" + pictureArray.getSize()
            + " compressLen:" + getCompressedLength());
        bitArray.addAll(pictureArray);
        return bitArray;
    }

    public void setTrailer(int trailer) {
        this.trailer = trailer;
    }

    public void setInputCount(int inputCount) {
        this.inputCount = inputCount;
    }

    public void setInputList(List<Integer> inputList) {
        this.inputList = inputList;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setTemplateVersion(int templateVersion) {
        this.templateVersion = templateVersion;
    }

    public void setTemplateCode(int templateCode) {
        this.templateCode = templateCode;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPictureData(byte[] pictureData) {
        this.pictureData = pictureData;
    }

    public byte[] getPictureData() {
        return pictureData;
    }

    /**
     * The version of the codec that compressed the picture or audio data.
     */
    public void setCompressVersion(int compressVersion) {
        this.compressVersion = compressVersion;
    }

    public int getCompressVersion() {
        return compressVersion;
    }

    public void setCompressedLength(int compressedLength) {
        this.compressedLength = compressedLength;
    }

    public int getCompressedLength() {
        return compressedLength;
    }

    public void setPictureLength(int pictureLength) {
        this.pictureLength = pictureLength;
    }

    public int getPictureLength() {
        return pictureLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setContentType(SmcContentType contentType) {
        this.contentType = contentType;
    }

    public SmcContentType getContentType() {
        return contentType;
    }
}
