/*
 * Holds one decoded download reply and fills itself from decrypted app data. getLettersMessageItem
 * accepts only protocol version 0. On success, getReturnData walks fixed-width bit fields in
 * order; otherwise the item gets the default message id plus a reply return code and an ack type
 * describing the outcome. Fields shared with other reply items live in the base class.
 */
package com.huawei.meetime.hismc.message.gugong.receiver;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hismc.framework.utils.DecodeLettersUtils;

/**
 * DownloadLettersItem.
 */
public class DownloadLettersMessageItem extends LetterBaseItem {
    private static final String TAG = "DownloadLettersMessageItem";
    private static final int RETURN_CODE_LENGTH = 4;
    private static final int REMAIN_RECORD_LENGTH = 6;
    private static final int RELATIVE_REPLY_TIME_LENGTH = 14;
    /**
     * Used as the message id whenever no real id was decoded; it sets every bit of the 14-bit
     * MESSAGE_ID_LENGTH field.
     */
    private static final int DEFAULT_MSG_ID = 16383; // 最长14位

    private int remainingRecords;
    /**
     * Minutes before the receive time at which the reply was made. LettersUtils.updateSmcDb
     * subtracts it times 60000 ms from the timestamp.
     */
    private int relativeReplyTime;
    private int returnCode;
    private int returnCode4Reply;
    private int replyAckType;

    /**
     * get remainingRecords.
     *
     * @return remainingRecords
     */
    public int getRemainingRecords() {
        return remainingRecords;
    }

    public void setRemainingRecords(int remainingRecords) {
        this.remainingRecords = remainingRecords;
    }

    /**
     * get relativeReplyTime.
     *
     * @return relativeReplyTime
     */
    public int getRelativeReplyTime() {
        return relativeReplyTime;
    }

    public void setRelativeReplyTime(int relativeReplyTime) {
        this.relativeReplyTime = relativeReplyTime;
    }

    /**
     * get returnCode.
     *
     * @return returnCode
     */
    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode4Reply() {
        return returnCode4Reply;
    }

    public void setReturnCode4Reply(int returnCode4Reply) {
        this.returnCode4Reply = returnCode4Reply;
    }

    public int getReplyAckType() {
        return replyAckType;
    }

    public void setReplyAckType(int replyAckType) {
        this.replyAckType = replyAckType;
    }

    /**
     * get lettersMessageItem.
     *
     * @param appData appData
     */
    public void getLettersMessageItem(byte[] appData) {
        // An empty payload is a decode error.
        if (appData.length <= 0) {
            setErrorInfo();
            return;
        }
        // Offsets here are bits within appData: the version takes bits 0-3 and the return code
        // bits 4-7.
        final int version = DecodeLettersUtils.getInt(appData, 0, VERSION_LENGTH);
        if (version == 0) {
            setProtocolVersion(version);
            final int returnCode = DecodeLettersUtils.getInt(appData, VERSION_LENGTH, RETURN_CODE_LENGTH);
            setReturnCode(returnCode);
            // Only return code 0 carries a reply body. Any other code leaves the parsed fields at
            // their defaults and sets the default message id.
            if (returnCode == LettersUtils.RETURN_CODE_SUCCESS) {
                getReturnData(appData, VERSION_LENGTH);
            } else {
                LogUtils.error(TAG, "return code is :" + returnCode);
                // No message (7) maps to reply code 2 with ack type 6; any other server code maps
                // to reply code 3 with ack type 5.
                if (returnCode == LettersUtils.RETURN_CODE_NO_MSG) {
                    setReturnCode4Reply(LettersUtils.REPLY_RETURN_CODE_NO_INFO);
                    setReplyAckType(6);
                } else {
                    setReturnCode4Reply(LettersUtils.REPLY_RETURN_CODE_FROM_CLOUD);
                    setReplyAckType(LettersUtils.SERVICE_TYPE_ALL_USER_DOWNLOAD);
                }
                setSmcMessageId(DEFAULT_MSG_ID);
            }
        } else {
            LogUtils.error(TAG, "protocol version is not support:" + version);
            setErrorInfo();
        }
    }

    /**
     * Fields are read back to back with no padding. With firstHead 4: message id bits 8-21, reply
     * number 22-25, phone 26-62, sources 63-64, remaining records 65-70, relative time 71-84,
     * reply version 85-90, reply code 91-96. A full body therefore needs 97 bits, and resizing any
     * length constant shifts every later field.
     */
    private void getReturnData(byte[] appData, int firstHead) {
        int startIndex = firstHead + RETURN_CODE_LENGTH;
        setSmcMessageId(DecodeLettersUtils.getInt(appData, startIndex, MESSAGE_ID_LENGTH));
        startIndex += MESSAGE_ID_LENGTH;
        setReplyMessageNo(DecodeLettersUtils.getInt(appData, startIndex, REPLY_MSG_NUMBER_LENGTH));
        startIndex += REPLY_MSG_NUMBER_LENGTH;
        // 37 bits hold any 11-digit number; going through long drops any leading zeros of the
        // digits.
        final long phoneNumber = DecodeLettersUtils.getLong(appData, startIndex, PHONE_NUMBER_LENGTH);
        setPhoneNumber(String.valueOf(phoneNumber));
        startIndex += PHONE_NUMBER_LENGTH;
        setReplySources(DecodeLettersUtils.getInt(appData, startIndex, REPLY_SOURCES_LENGTH));
        startIndex += REPLY_SOURCES_LENGTH;
        setRemainingRecords(DecodeLettersUtils.getInt(appData, startIndex, REMAIN_RECORD_LENGTH));
        startIndex += REMAIN_RECORD_LENGTH;
        setRelativeReplyTime(DecodeLettersUtils.getInt(appData, startIndex, RELATIVE_REPLY_TIME_LENGTH));
        startIndex += RELATIVE_REPLY_TIME_LENGTH;
        setReplyVersion(DecodeLettersUtils.getInt(appData, startIndex, REPLY_VERSION_LENGTH));
        startIndex += REPLY_VERSION_LENGTH;
        setReplyCode(DecodeLettersUtils.getInt(appData, startIndex, REPLY_CODE_LENGTH));
        setReturnCode4Reply(LettersUtils.RETURN_CODE_SUCCESS);
        setReplyAckType(4);
    }

    /**
     * Leaves returnCode and the parsed fields untouched, so a return code set after this call, as
     * parseLettersData does, is kept.
     */
    public void setErrorInfo() {
        setSmcMessageId(DEFAULT_MSG_ID);
        setReturnCode4Reply(LettersUtils.REPLY_RETURN_CODE_DECODE_ERROR);
        setReplyAckType(LettersUtils.SERVICE_TYPE_ALL_USER_DOWNLOAD);
    }
}
