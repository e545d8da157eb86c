/*
 * Assembles bit-packed outgoing chat, reply-query and acknowledgement messages, and computes their
 * lengths and how much text still fits. The two-argument constructor copies a message's data into
 * the header, id, location, member and content encoders. buildReplyBits joins their bits once and
 * caches the result in replyBits. Each build method writes header bytes, one version byte, then a
 * body; except on the plain acknowledgement path, that body is the verification code plus payload,
 * encrypted with the device key. setVerificationCode must run before any build method, and two
 * static counters shared by every instance size the text field.
 */
package com.huawei.meetime.hismc.message.chat;

import android.content.Context;
import android.text.TextUtils;

import im.smc.BitArray;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.smcmodel.SmcContentType;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import app.geometry.PositionMetrics;
import letters.LettersUtils;
import letters.QueryLettersMessageItem;
import app.smc2.EncryptUtils;
import app.smc2.HidscaPreferences;
import app.smc2.SmcUtils2;

import java.io.UnsupportedEncodingException;

public class ApplicationMessageItem {
    public static final String TAG = ApplicationMessageItem.class.getCanonicalName();
    public int maxMessageBits = 400;
    /**
     * Cache filled on the first buildReplyBits call; getMessageLen reads it, so that call must
     * come first.
     */
    public BitArray replyBits;
    /**
     * Placed in front of the payload before encryption; only an empty array is rejected, so it
     * must be set before building.
     */
    public byte[] verificationCode;
    public Context context;
    /**
     * Written as the single byte between the header bytes and the body in every built message.
     */
    public int version;

    public MessageHeaderEncoder header = new MessageHeaderEncoder();
    public BeidouMsgId messageId = new BeidouMsgId();
    public LocationBitEncoder location = new LocationBitEncoder();
    public SingleChatNumberEncoder members = new SingleChatNumberEncoder();
    public ChatMessageEncoder content = new ChatMessageEncoder();
    public QueryLettersMessageItem contentBuffer = new QueryLettersMessageItem();
    /**
     * Static and shared across instances: calculateWordNumber sets it, and calculateTextBalance
     * subtracts it from the capacity.
     */
    public static int inputTextBits = 0;
    /**
     * Starts at 344 bits; calculateTextBalance overwrites it and calculateWordNumber reads it, so
     * each call uses whatever the other last stored.
     */
    public static int maxContentBits = 16 * 21 + 8;

    public ApplicationMessageItem(Context context) {
        if (context == null) {
            this.context = AppHolder.getInstance().getContext();
        } else {
            this.context = context;
        }
        version = getProtocolVersion();
    }

    public ApplicationMessageItem(Context context, SmcMapLocationData itemData) {
        // With null data the constructor returns early, leaving context unset and version at 0,
        // and every encoder stays at its default.
        if (itemData == null) {
            LogUtils.error(TAG, "message data invalid");
            return;
        }
        if (context == null) {
            this.context = AppHolder.getInstance().getContext();
        } else {
            this.context = context;
        }
        // The minute offset becomes the message id and is also written back into the data as a
        // string, so the caller sees the same id.
        int msgId = toMinuteOffset(itemData.getUtcTime());
        messageId.setMsgId(msgId);
        itemData.setBeidouMsgId(String.valueOf(msgId));
        version = getProtocolVersion();
        location.setCarryLocation(itemData.isCarryLocation());
        location.setSecondSign(itemData.getLatitudeFlag());
        location.setSecondValue(itemData.getIntLatitude());
        location.setFirstSign(itemData.getLongitudeFlag());
        location.setFirstValue(itemData.getIntLongitude());
        // getMembers must be non-null; the count is set before the numbers are added.
        members.setSingleChatCount(itemData.getMembers().size());
        members.addMemberNumbers(itemData.getMembers());
        content.setContentType(itemData.getSendMode());

        // 设置文本
        content.setText(itemData.getMsgContent());
        // 设置求助信息
        if (itemData instanceof SmcQuickHelpDataBuilder.QuickHelpTransmitData
                || itemData.getSelectedItems() != null) {
            content.setTrailer(itemData.getPeopleNumNeedHelp());
            // In the SYSTEM_AND_INPUT branch below, this value is overwritten with the current
            // language index, because that later call wins.
            content.setProtocolVersion(itemData.getQuickHelpLanguage());
            content.setInputList(itemData.getSelectedItems());
            content.setInputCount(itemData.getSelectedItemNum());
        }
        // 设置用户选择模板发送等信息
        if (itemData.getSendMode() == SmcContentType.SYSTEM_AND_INPUT) {
            // 语言
            content.setProtocolVersion(SmcUtils2.getLanguageIndex());
            LogUtils.info(TAG, "ApplicationMessageItem sendTemplateVersion " + itemData.getSendTemplateVersion()
                + ", sendTemplateCode:" + itemData.getSendTemplateCode());
            // 模板版本
            content.setTemplateVersion(itemData.getSendTemplateVersion());
            // 模板编号
            content.setTemplateCode(itemData.getSendTemplateCode());
        }
        // 设置压缩版本
        content.setCompressVersion(itemData.getCompressVersion());
        // 设置压缩长度
        content.setCompressedLength(itemData.getCompressLen());
        // 设置图片压缩内容
        content.setPictureData(itemData.getCompressBitBytes());
        // 设置语音版本
        content.setAudioLength(itemData.getCompressVoiVersion());
        // When replies are supported, the data is marked with reply flag 1; the stored report
        // value is only logged.
        if (SmcHelperApi.create().isSupportReply()) {
            itemData.setReplyFlag(1);
            int replyResponseReportedVersion = HidscaPreferences.getReplyResourceReportValue(this.context);
            LogUtils.info(TAG, "send smc msg for reportedVersion:" + replyResponseReportedVersion + ", beidouMsgId:" + messageId.getMsgId());
        }
    }

    public static byte[] toByteArray(BitArray bitArray) {
        // Null or zero-size input yields an empty array rather than an exception.
        if (bitArray == null || bitArray.getSize() == 0) {
            return new byte[0];
        }
        int size = bitArray.getByteSize();
        byte[] byteArray = new byte[size];
        bitArray.writeBytes(0, byteArray, 0, size);
        return byteArray;
    }

    /**
     * Unpacks most-significant bit first; for example the byte 0xA0 sets bits 0 and 2 of its group
     * of eight.
     */
    public static BitArray fromByteArray(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0) {
            return new BitArray(0);
        }
        BitArray result = new BitArray(byteArray.length * 8);
        int resultIndex = 0;
        // 遍历byte[]数组，转换为比特数组
        for (int i = 0; i < byteArray.length; ++i) {
            // 从高位向低位取每个字节的每一位
            for (int index = 7; index >= 0; index--) {
                // The byte is sign-extended, but masking with one bit and shifting back still
                // yields 0 or 1, so negative bytes unpack correctly.
                if (((byteArray[i] & (1 << index)) >> index) == 1) {
                    result.setBit(resultIndex);
                }
                resultIndex++;
            }
        }
        return result;
    }


    public static int toMinuteOffset(long time) {
        try {
            // Milliseconds become whole minutes, wrapped modulo 11520; for example 11521 minutes
            // of milliseconds gives 1. The result stays within ±11519.
            return Math.toIntExact(time / (1000 * 60) % 11520);
        } catch (ArithmeticException e) {
            LogUtils.error("Exception while converting time to local date.");
            return 0;
        }
    }

    /**
     * Sets the static capacity from the chosen options, then returns how many 16-bit characters
     * remain after the last measured text. Example: location 297, no helpers 297-37=260, two items
     * 260-(22+12)=226; with no text 226/16=14.
     */
    public static int calculateTextBalance(boolean needLocation, int peopleNumNeedHelp, int useSelectedItemNum) {
        if (needLocation) {
            maxContentBits = 297;
        } else {
            maxContentBits = 344;
        }
        if (peopleNumNeedHelp > 0) {
            // With no helper count, one 37-bit block is still reserved, as if the count were 1.
            maxContentBits = maxContentBits - peopleNumNeedHelp * 37;
        } else {
            maxContentBits = maxContentBits - 37;
        }
        if (useSelectedItemNum > 0) {
            maxContentBits = maxContentBits - (22 + useSelectedItemNum * 6);
        }
        int remainWordNumber = (maxContentBits - inputTextBits) / 16;
        // Java division truncates toward zero, so a negative non-multiple is lowered by one to
        // round down. For example, 226 bits minus 240 of text is -14, which gives 0 and then -1.
        if (((maxContentBits - inputTextBits) < 0) && ((maxContentBits - inputTextBits) % 16 != 0)) {
            remainWordNumber = remainWordNumber - 1;
        }
        LogUtils.info("calculateTextBalance remain words = " + remainWordNumber);
        return remainWordNumber;
    }

    /**
     * Measures the text in GB18030 bytes, stores its bit count in inputTextBits, and returns the
     * characters that remain. Example: "ab" is 2 bytes or 16 bits, so (344-16)/16 = 20 with the
     * starting capacity.
     */
    public static int calculateWordNumber(String inputText) {
        if (TextUtils.isEmpty(inputText)) {
            inputTextBits = 0;
            // Empty text clears the stored bit count and reports the full capacity in 16-bit
            // characters.
            return (maxContentBits / 16);
        }
        try {
            byte[] byteArray = inputText.getBytes("GB18030");
            int textBits = byteArray.length * 8;
            inputTextBits = textBits;
            int remainWordNumber = (maxContentBits - textBits) / 16;
            if (((maxContentBits - textBits) < 0) && ((maxContentBits - textBits) % 16 != 0)) {
                remainWordNumber = remainWordNumber - 1;
            }
            LogUtils.info("calculateWordNumber remain words = " + remainWordNumber);
            return remainWordNumber;
        } catch (UnsupportedEncodingException ex) {
            LogUtils.error("inputText getBytes failed");
            // If the charset is unavailable, the result is 0 and inputTextBits keeps its previous
            // value.
            return 0;
        }
    }

    public static void resetInputTextBits() {
        inputTextBits = 0;
    }

    /**
     * The header comes from encodeHeader rather than encodeFull, and the body is the cached reply
     * bits. Encryption failure gives an empty array.
     */
    public byte[] buildEncryptedMessage() {
        if (verificationCode.length == 0) {
            LogUtils.error(TAG, "vertification code is empty");
            return new byte[0];
        }
        byte[] headerBytes = ApplicationMessageItem.toByteArray(header.encodeHeader());
        byte[] messageBytes = ApplicationMessageItem.toByteArray(buildReplyBits());

        byte[] waitEncryptBytes = new byte[verificationCode.length + messageBytes.length];
        System.arraycopy(verificationCode, 0, waitEncryptBytes, 0, verificationCode.length);
        System.arraycopy(messageBytes, 0, waitEncryptBytes, verificationCode.length, messageBytes.length);
        byte[] encryptBytes = EncryptUtils.encryptWithDeviceKey(context, waitEncryptBytes);
        if (encryptBytes.length <= 0) {
            LogUtils.error(TAG + ":encrypted message failed ");
            return new byte[0];
        }
        byte[] result = new byte[headerBytes.length + 1 + encryptBytes.length];
        System.arraycopy(headerBytes, 0, result, 0, headerBytes.length);
        result[headerBytes.length] = NumericUtils.convertIntToByte(version);
        System.arraycopy(encryptBytes, 0, result, headerBytes.length + 1, encryptBytes.length);
        LogUtils.info(TAG, "send message encrypted");
        return result;
    }


    public int getMessageLen() {
        int replySize = replyBits.getSize();
        // 预留4字节
        int messageLen = replySize + 4 * 8;
        LogUtils.info(TAG, "messageLen = " + replySize);
        // 按字节对齐
        messageLen = messageLen + (8 - messageLen % 8) % 8;
        return messageLen;
    }

    /**
     * Each call queries the latest reply again through buildContent, which also replaces
     * contentBuffer.
     */
    public int getContentLength(long queryId) {
        BitArray contentBits = buildContent(queryId);
        int contentSize = contentBits.getSize();
        // 预留4字节
        int contentLen = contentSize + 4 * 8;
        LogUtils.info(TAG, "contentLen = " + contentSize);
        // 按字节对齐
        contentLen = contentLen + (8 - contentLen % 8) % 8;
        return contentLen;
    }

    public BitArray buildContent(long queryId) {
        contentBuffer = LettersUtils.queryLatestReply(queryId);
        return contentBuffer.encodeQuery();
    }

    /**
     * Sets header mode 5, flag 0, subtype 1 and subcode 0, then encrypts the verification code
     * plus the encoded reply query.
     */
    public byte[] buildGetReplyMessage(long queryId) {
        if (verificationCode.length == 0) {
            LogUtils.error(TAG, "verification code is empty");
            return new byte[0];
        }
        header.setMode(5);
        header.setFlag(0);
        header.setSubType(1);
        header.setSubCode(0);
        byte[] headerBytes = ApplicationMessageItem.toByteArray(header.encodeFull());
        byte[] messageBytes = ApplicationMessageItem.toByteArray(buildContent(queryId));

        byte[] waitEncryptBytes = new byte[verificationCode.length + messageBytes.length];
        System.arraycopy(verificationCode, 0, waitEncryptBytes, 0, verificationCode.length);
        System.arraycopy(messageBytes, 0, waitEncryptBytes, verificationCode.length, messageBytes.length);
        byte[] encryptBytes = EncryptUtils.encryptWithDeviceKey(context, waitEncryptBytes);
        if (encryptBytes.length <= 0) {
            LogUtils.error(TAG + ":encrypted message failed ");
            return new byte[0];
        }
        byte[] result = new byte[headerBytes.length + 1 + encryptBytes.length];
        System.arraycopy(headerBytes, 0, result, 0, headerBytes.length);
        result[headerBytes.length] = NumericUtils.convertIntToByte(version);
        System.arraycopy(encryptBytes, 0, result, headerBytes.length + 1, encryptBytes.length);
        LogUtils.info(TAG, "send get reply message encrypted");
        return result;
    }

    /**
     * Fixed layout: 4-bit value 4, message id, 1-bit reply flag, location, members, content. Once
     * built it is reused, so later encoder changes are not picked up.
     */
    public BitArray buildReplyBits() {
        if (replyBits == null) {
            BitArray singleChatBits = members.encodeSingleChat();
            // With no member bits, an empty array is returned and nothing is cached, so a later
            // call tries again.
            if (singleChatBits.getSize() == 0) {
                return new BitArray(0);
            }
            replyBits = toBitArray(4, 4);
            replyBits.addAll(messageId.toBeidouBits());
            // 如果支持回信，报文标识 == 1；否则 == 0
            replyBits.addAll(toBitArray(SmcHelperApi.create().isSupportReply() ? 1 : 0, 1));
            replyBits.addAll(location.encodeLocation());
            replyBits.addAll(singleChatBits);
            replyBits.addAll(content.encodeMessage());
        }
        return replyBits;
    }

    /**
     * Body is the unencrypted position value, with no verification code; the header comes from the
     * caller's current header settings.
     */
    public final byte[] buildPlainAckMessage(PositionMetrics uwbDataBits) {
        byte[] headerBytes = ApplicationMessageItem.toByteArray(header.encodeFull());
        byte[] messageBytes = ApplicationMessageItem.toByteArray(uwbDataBits.toCombinedValue());
        byte[] result = new byte[headerBytes.length + 1 + messageBytes.length];
        System.arraycopy(headerBytes, 0, result, 0, headerBytes.length);
        result[headerBytes.length] = NumericUtils.convertIntToByte(version);
        System.arraycopy(headerBytes, 0, result, 0, headerBytes.length);
        System.arraycopy(messageBytes, 0, result, headerBytes.length + 1, messageBytes.length);
        return result;
    }

    /**
     * Depth code 1 selects the plain path and reserves 16 bits instead of 32. For example, 50 bits
     * become 82 then 88 encrypted, or 66 then 72 plain.
     */
    public int getAckLength(PositionMetrics uwbDataBits) {
        int ackSize = uwbDataBits.toCombinedValue().getSize();
        // 预留4字节
        int messageLen = ackSize + 4 * 8;

        if (uwbDataBits.getDepthCode() == 1) {
            // 不加密时只预留2字节
            messageLen = ackSize + 8 * 2;
        }
        LogUtils.info(TAG, "contentLen = " + ackSize);
        // 按字节对齐
        messageLen = messageLen + (8 - messageLen % 8) % 8;
        return messageLen;
    }

    /**
     * Sets mode 7, flag 1, subtype 1, subcode 0; the verification code is checked even for the
     * plain path, which needs no code.
     */
    public byte[] buildAckMessage(PositionMetrics uwbDataBits) {
        if (verificationCode.length == 0) {
            LogUtils.error(TAG, "vertification code is empty");
            return new byte[0];
        }
        header.setMode(7);
        header.setFlag(1);
        header.setSubType(1);
        header.setSubCode(0);
        if (uwbDataBits.getDepthCode() == 1) {
            // Subtype 0 marks the unencrypted acknowledgement and must be set before
            // buildPlainAckMessage encodes the header.
            header.setSubType(0);
            return buildPlainAckMessage(uwbDataBits);
        } else {
            byte[] headerBytes = ApplicationMessageItem.toByteArray(header.encodeFull());
            byte[] messageBytes = ApplicationMessageItem.toByteArray(uwbDataBits.toCombinedValue());
            byte[] waitEncryptBytes = new byte[verificationCode.length + messageBytes.length];
            System.arraycopy(verificationCode, 0, waitEncryptBytes, 0, verificationCode.length);
            System.arraycopy(messageBytes, 0, waitEncryptBytes, verificationCode.length, messageBytes.length);
            byte[] encryptBytes = EncryptUtils.encryptWithDeviceKey(context, waitEncryptBytes);
            if (encryptBytes.length <= 0) {
                LogUtils.error(TAG + ":encrypted message failed ");
                return new byte[0];
            }
            byte[] result = new byte[headerBytes.length + 1 + encryptBytes.length];
            System.arraycopy(headerBytes, 0, result, 0, headerBytes.length);
            result[headerBytes.length] = NumericUtils.convertIntToByte(version);
            System.arraycopy(encryptBytes, 0, result, headerBytes.length + 1, encryptBytes.length);
            LogUtils.info(TAG, "send ack message encrypted");
            return result;
        }
    }

    /**
     * Picture types map to 7 and audio types to 8, and they are checked before location. Otherwise
     * a message carrying a location is 1 and any other is 2.
     */
    public int getSmcMessageType() {
        if (content.getContentType() == SmcContentType.PICTURE_AND_USER_INPUT
                || content.getContentType() == SmcContentType.PICTURE_AND_SHORTCUT_PHRASES
                || content.getContentType() == SmcContentType.PICTURE_AND_QUICK_HELP) {
            return 7;
        } else if (content.getContentType() == SmcContentType.AUDIO_AND_USER_INPUT
                || content.getContentType() == SmcContentType.AUDIO_AND_SHORTCUT_PHRASES
                || content.getContentType() == SmcContentType.AUDIO_AND_QUICK_HELP) {
            return 8;
        } else if (location.isCarryLocation()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Copies the low bitNum bits of the value, right-aligned; higher bits are dropped and missing
     * ones stay 0. For example, (4, 4) gives 0100 and (5, 2) gives 01.
     */
    public BitArray toBitArray(int intValue, int bitNum) {
        char[] intBits = Integer.toBinaryString(intValue).toCharArray();
        BitArray result = new BitArray(bitNum);
        int oriIndex = 1;
        int resultIndex = bitNum - 1;
        // 从最低位开始，把整数的二进制位依次填入结果的末尾，超出bitNum的高位被截断
        while (resultIndex >= 0 && intBits.length - oriIndex >= 0) {
            if (intBits[intBits.length - oriIndex] == '1') {
                result.setBit(resultIndex);
            }
            oriIndex++;
            resultIndex--;
        }
        return result;
    }

    public final int getProtocolVersion() {
        // Read from preferences through context, so both constructors assign context before
        // calling this.
        return HidscaPreferences.getDeviceNo(context);
    }

    public void setVerificationCode(byte[] verificationCode) {
        // Stores the array reference as given; build methods place its bytes before the payload
        // inside the encrypted part.
        this.verificationCode = verificationCode;
    }
}
