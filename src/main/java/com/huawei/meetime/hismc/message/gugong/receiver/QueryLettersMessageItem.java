/*
 * Builds the uplink query letter that tells the satellite side whether an earlier reply receipt
 * exists, and packs it into bits. getReplyLetters reads an SmcReplyMsg and the current time, fills
 * the version, message id and reply number through the base-class setters, and decides the one-bit
 * hasPrevious flag. messageToBitArray then writes the version and that flag, and appends the
 * receipt fields only when the flag is 1. getReplyLetters must therefore run first for the bits to
 * carry a receipt.
 */
package com.huawei.meetime.hismc.message.gugong.receiver;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.smcmodel.SmcReplyMsg;
import im.smc.BitArray;

public class QueryLettersMessageItem extends LetterBaseItem {
    private static final String TAG = "QueryLettersMessageItem";
    private static final int DEFAULT_INT = -1;
    private static final int HAS_PREVIOUS_LENGTH = 1;
    private static final int PHONE_NUMBER_LAST_FIVE = 5;
    /**
     * Seventeen bits hold 0 to 131071, which covers every five-digit decimal value up to 99999.
     */
    private static final int PHONE_NUMBER_LAST_FIVE_LENGTH = 17;  // 有效位：17bit
    private static final int REPLY_TIME_LENGTH = 14; // 14bit
    /**
     * Seven days in milliseconds; divided by 60000 it is 10080 minutes, which fits the 14-bit time
     * field whose maximum is 16383.
     */
    private static final long MAX_RELATIVE_TIME = 604800000L;

    // 上次回执标志位，值为 int
    private int hasPrevious = 0;

    // 上次回执到当前时间的分钟(14bit)
    private long previousReplyTime;

    // 电话号码后5位(17bit)，int
    private int phoneNumberShort;

    public int getHasPrevious() {
        return hasPrevious;
    }

    public void setHasPrevious(int hasPrevious) {
        this.hasPrevious = hasPrevious;
    }

    public long getPreviousReplyTime() {
        return previousReplyTime;
    }

    public void setPreviousReplyTime(long previousReplyTime) {
        this.previousReplyTime = previousReplyTime;
    }

    public int getPhoneNumberShort() {
        return phoneNumberShort;
    }

    public void setPhoneNumberShort(int phoneNumberShort) {
        this.phoneNumberShort = phoneNumberShort;
    }

    /**
     * 将查询消息转换为bitarray
     *
     * @return 消息的bitarray
     */
    public BitArray messageToBitArray() {
        BitArray bitArray = getProtocolVersionBitArray();
        bitArray.addAll(getHasPreviousBitArray());
        // A reader of these bits must check the flag bit to know whether the receipt fields
        // follow; the order of the calls below is their bit order.
        if (hasPrevious == 1) {
            bitArray.addAll(getSmcMsgIdBitArray());
            bitArray.addAll(getReplyMessageNoBitArray());
            bitArray.addAll(getReplyCodeBitArray());
            bitArray.addAll(getReplyVersionBitArray());
            bitArray.addAll(getReplySourcesBitArray());
            bitArray.addAll(getPhoneNumberShotBitArray());
            bitArray.addAll(getReplyTimeBitArray());
        }
        return bitArray;
    }

    private BitArray getHasPreviousBitArray() {
        return LettersUtils.numberToBitArray(hasPrevious, HAS_PREVIOUS_LENGTH);
    }

    private BitArray getReplyTimeBitArray() {
        return LettersUtils.longToBitArray(previousReplyTime, REPLY_TIME_LENGTH);
    }

    // 只取电话号码的后5位
    private BitArray getPhoneNumberShotBitArray() {
        return LettersUtils.longToBitArray(phoneNumberShort, PHONE_NUMBER_LAST_FIVE_LENGTH);
    }

    /**
     * 设置回执信息字段值
     *
     * @param smcReplyMsg 回执消息
     * @param now 当前时间（毫秒）
     */
    public void getReplyLetters(SmcReplyMsg smcReplyMsg, long now) {
        if (smcReplyMsg == null) {
            LogUtils.error(TAG, "SmcReplyMsg is null");
            return;
        }
        setProtocolVersion(1);
        int smcMsgId = 0;
        try {
            // A non-numeric message id is logged and left as 0, and the method carries on.
            smcMsgId = Integer.parseInt(smcReplyMsg.getBeidouMsgId());
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "getReplyLetters, beidouMsgId change to int error");
        }
        setSmcMessageId(smcMsgId);
        setReplyMessageNo(smcReplyMsg.getReplyMsgNo());

        String phoneNumber = smcReplyMsg.getReplyPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // 去掉+86前缀
            phoneNumber = phoneNumber.replace("+86", "");
        }

        // DEFAULT_INT代表非法值，后面会做非法判断
        int phoneSHort = DEFAULT_INT;
        // Needs more than five characters; for "13800001234" the last five, "01234", parse to
        // 1234, while a non-digit tail leaves DEFAULT_INT.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > PHONE_NUMBER_LAST_FIVE) {
            try {
                phoneSHort = Integer.parseInt(phoneNumber.substring(phoneNumber.length() - PHONE_NUMBER_LAST_FIVE));
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "phoneNumber format exception");
            }
        }

        // Each timestamp is floored to whole minutes before subtracting, so now 180000 ms and
        // reply 119999 ms give 3 - 1 = 2 minutes although only about one minute passed.
        long relativeTime = now / 60000L -
                smcReplyMsg.getReplyTime() / 60000L;
        // When the flag is cleared, the phone, short number and time fields keep any earlier
        // values, but messageToBitArray does not write them.
        if (TextUtils.isEmpty(phoneNumber)
                || relativeTime >= MAX_RELATIVE_TIME / 60000L || phoneSHort == DEFAULT_INT) {
            // 如果回执经过的相对时间大于一周或者phoneNumber为空或者手机号码非法，表示无回执
            setHasPrevious(0);
        } else {
            setHasPrevious(1);
            setPhoneNumber(phoneNumber);
            setPhoneNumberShort(phoneSHort);
            setPreviousReplyTime(relativeTime);
        }
        LogUtils.info(TAG, "smcMsgId:" + smcMsgId + ", msgNo:" + getReplyMessageNo()
                + "phoneShort:" + phoneSHort);

    }

}
