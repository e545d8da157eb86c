/*
 * Shared helpers for reply letters. They cover fixed-width bit encoding of numbers and phone
 * numbers, storing a decoded download reply as an inbox message, and reading the latest stored
 * reply back as a query item. updateSmcDb converts the item to an SmcReplyMsg on a background
 * executor and checks for a duplicate by Beidou id, reply date and a field hash; it inserts only
 * when there is none. queryLatestSmcReplyMsg finds those messages again by the same service,
 * option and content types. Static fields cache sender ids across calls and hold reply timing
 * values behind plain accessors.
 */
package com.huawei.meetime.hismc.message.gugong.receiver;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.smcmodel.SmcReplyMsg;
import com.huawei.meetime.hismc.framework.templateresource.ReplyResourceManager;
import com.huawei.meetime.hismc.framework.utils.SmcUtils;
import im.smc.BitArray;
import com.huawei.meetime.platformapi.message.smc.SmcFrameworkHelperApi;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.List;

/**
 * Defines LettersUtils.
 */
public class LettersUtils {
    /**
     * Also serves as the ack type for error outcomes in DownloadLettersMessageItem.
     */
    public static final int SERVICE_TYPE_ALL_USER_DOWNLOAD = 5;
    public static final int SERVICE_TYPE_DOWNLOAD_ACK = 7;
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_REWARD_INSUFFICIENT = 2;
    /**
     * DownloadLettersMessageItem answers this return code with REPLY_RETURN_CODE_NO_INFO and the
     * default message id.
     */
    public static final int RETURN_CODE_NO_MSG = 7;

    private static final String TAG = "LettersUtils";
    private static final String SMC_PHONE_NUMBER_REGEX = "[^0-9]";

    /**
     * Option, content and service types 1, 40 and 8 are written by insertLetters2Db and are the
     * lookup key in queryLatestSmcReplyMsg, so the two must change together.
     */
    private static final int REPLY_OPT_TYPE = 1;
    private static final int SMC_REPLY_OPT_TYPE = 3;
    private static final int REPLY_CONTENT_TYPE = 40;
    /**
     * Content type of the sent messages that getRefGlobalMsgId links a reply to.
     */
    private static final int REPLY_SEND_CONTENT_TYPE = 37;
    private static final int REPLY_SERVICE_TYPE = 8;
    private static final int DEFAULT_DEVICE_NO = -1;
    private static final long REPLY_MSG_SEQ = -1;
    /**
     * Reply numbers are reduced modulo 16, matching the 4-bit REPLY_MSG_NUMBER_LENGTH.
     */
    private static final int MSG_NO_MAX = 16;
    private static final int VALID_PHONE_NUMBER_LENGTH = 11;
    public static final String CHINESE_NUMBER_PREFIX = "+86";
    /**
     * 分钟时间（毫秒）.
     */
    public static final long MINUTE_TIME = 60000L;
    /**
     * Filled lazily from preferences by insertLetters2Db and kept for the process lifetime. Once
     * non-empty they are not re-read, while mThreadId is reloaded on every insert.
     */
    private static String mSmcComId;
    private static String mSmcPeerAccountId;
    private static long mThreadId;

    /*
     * 服务器返回错误或没有回复信息
     * */
    public static final int REPLY_RETURN_CODE_FROM_CLOUD = 3;
    public static final int REPLY_RETURN_CODE_NO_INFO = 2;
    /*
     * 系统内部错误，解密、解析错误
     * */
    public static final int REPLY_RETURN_CODE_DECODE_ERROR = 1;
    public static final int REPLY_RETURN_CODE_GET_ERROR = 4;

    /**
     * Plain static holders with no logic; this class never resets them.
     */
    private static long sendReplyUtcTime;
    private static long sendReplyUtcTimeSeconds;
    private static long sendReplyElapsedTime;

    public static long getSendReplyUtcTime() {
        return sendReplyUtcTime;
    }

    public static void setSendReplyUtcTime(long sendReplyUtcTime) {
        LettersUtils.sendReplyUtcTime = sendReplyUtcTime;
    }

    public static long getSendReplyUtcTimeSeconds() {
        return sendReplyUtcTimeSeconds;
    }

    public static void setSendReplyUtcTimeSeconds(long sendReplyUtcTimeSeconds) {
        LettersUtils.sendReplyUtcTimeSeconds = sendReplyUtcTimeSeconds;
    }

    public static long getSendReplyElapsedTime() {
        return sendReplyElapsedTime;
    }

    public static void setSendReplyElapsedTime(long sendReplyElapsedTime) {
        LettersUtils.sendReplyElapsedTime = sendReplyElapsedTime;
    }

    /**
     * Function: Convert int to bitArray.
     *
     * @param value integer Value to be converted.
     * @param length The length of the converted bitArray.
     * @return converted bitArray.
     */
    public static BitArray numberToBitArray(int value, int length) {
        // 通过Integer的二进制将数字转为二级制
        final char[] binaryString = Integer.toBinaryString(value).toCharArray();
        // Index 0 holds the most significant kept bit; the loop fills from index length-1 using
        // the binary string's rightmost digit first. Example, value 5 with length 4: binary 101
        // sets indexes 3 and 1, giving 0101. Extra high digits are dropped, and a negative value
        // keeps the low bits of its 32-bit two's complement form.
        BitArray bitArray = new BitArray(length);
        int num = 1;
        // BitArray每一位都是0，其中true表示1，false表示0.需要从最低位开始判断，如果为1则将最低位设为true
        for (int i = length - 1; i >= 0; i--) {
            // binaryString从左边数，为高位，left表示从这边开始数，0为最低位
            int left = binaryString.length - num;
            // Once the binary string is used up, the remaining leading indexes stay 0, which pads
            // short values.
            if (left >= 0) {
                // 如果该位为1，则将该位设置为true
                if (binaryString[left] == '1') {
                    bitArray.setBit(i);
                }
                num++;
            }
        }
        return bitArray;
    }

    /**
     * Get phone number.
     *
     * @param phoneNumber Input Information.
     * @param length expected length
     * @return BitArray
     */
    public static BitArray getPhoneNumberBitArray(String phoneNumber, int length) {
        // An invalid number still fills its slot, as all-zero bits of the requested length. The
        // warning logs only the input length, never the digits.
        BitArray recipeintPhoneAccount = new BitArray(0);
        final String phone = formatPhoneNumber(phoneNumber);
        if (!isPhoneValid(phone)) {
            LogUtils.warn(TAG, "NumberFormatException phone:" + (phoneNumber == null ? 0 : phoneNumber.length()));
            recipeintPhoneAccount = new BitArray(length);
        } else {
            BitArray itemPhoneNumber = phoneToBitArray(phone, length);
            recipeintPhoneAccount.addAll(itemPhoneNumber);
        }
        return recipeintPhoneAccount;
    }

    /**
     * Only the digit count after formatting is checked; any 11 digits pass.
     */
    private static boolean isPhoneValid(String phone) {
        return phone.length() == VALID_PHONE_NUMBER_LENGTH;
    }

    private static String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        // Example: +86 123-4567-8901 loses the prefix, spaces and dashes, leaving 12345678901. A
        // longer digit run keeps only its last 11 digits.
        String phone = phoneNumber.replace(CHINESE_NUMBER_PREFIX, "").replaceAll(SMC_PHONE_NUMBER_REGEX, "");
        final int maxMobileLength = phone.length();
        if (maxMobileLength > VALID_PHONE_NUMBER_LENGTH) {
            phone = phone.substring(maxMobileLength - VALID_PHONE_NUMBER_LENGTH);
        }
        return phone;
    }

    /**
     * Function: Convert phone to bitArray.
     *
     * @param phone phone Value to be converted.
     * @param length The length of the converted bitArray.
     * @return converted bitArray.
     */
    public static BitArray phoneToBitArray(String phone, int length) {
        try {
            // 通过Long的二进制将手机转成二进制
            final long phoneN = Long.parseLong(phone);
            return longToBitArray(phoneN, length);
        } catch (NumberFormatException exception) {
            LogUtils.warn(TAG, "NumberFormatException :" + phone.length());
        }
        return new BitArray(length);
    }

    /**
     * Same fill order as numberToBitArray, but from a 64-bit value, so an 11-digit number fits the
     * 37-bit phone field.
     */
    public static BitArray longToBitArray(long phoneN, int length) {
        final char[] binaryString = Long.toBinaryString(phoneN).toCharArray();
        int num = 1;
        BitArray bitArray = new BitArray(length);
        for (int i = length - 1; i >= 0; i--) {
            final int left = binaryString.length - num; // left表示从这边开始数，0为最低位
            if (left >= 0) {
                if (binaryString[left] == '1') {
                    bitArray.setBit(i); // 写入BA，true
                }
                num++;
            }
        }
        return bitArray;
    }

    /**
     * 获取开机时间.
     *
     * @return boot time
     */
    public static long getBootTime() {
        // Milliseconds since boot, including deep sleep, and unaffected by wall-clock changes.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Concatenates the six fields in this fixed order with no separators and returns
     * String.hashCode. The result is stored as beidouRepeatHash and used in the duplicate check,
     * so changing the order or the fields stops new hashes from matching stored ones.
     */
    private static int getSmcMsgHash(SmcReplyMsg msg) {
        if (msg == null) {
            return 0;
        }
        String input = "";
        input = input + msg.getBeidouMsgId();
        input = input + msg.getReplyMsgNo();
        input = input + msg.getTemplateCode();
        input = input + msg.getTemplateVersion();
        input = input + msg.getReplySource();
        input = input + msg.getReplyPhoneNumber();
        return input.hashCode();
    }

    /**
     * Function: Write gugong hi ichat message to message database.
     *
     * @param context application context
     * @param lettersItem Information generated from parsing the reply.
     * @param timeStamp The time when receiving the reply.
     */
    public static void updateSmcDb(Context context, DownloadLettersMessageItem lettersItem, long timeStamp) {
        ThreadExecutor.getInstance().execute(() -> {
            // Example: received at T with relativeReplyTime 5 gives replyDate T - 300000 ms; the
            // cast makes the product a long.
            final long replyDate = timeStamp - (long) lettersItem.getRelativeReplyTime() * MINUTE_TIME;
            final SmcReplyMsg smcReplyMsg = getSmcReplyMsg(lettersItem, replyDate);
            // Insertion happens only when the helper reports no message with this id, reply date
            // and hash.
            final boolean hasDuplicatedMsg = SmcFrameworkHelperApi.create()
                    .hasDuplicatedBeiDouMessages(smcReplyMsg.getBeidouMsgId(), replyDate, getSmcMsgHash(smcReplyMsg));
            LogUtils.info(TAG, "updateSmcDb, hasDuplicatedMsg :" + hasDuplicatedMsg);
            if (!hasDuplicatedMsg) {
                insertLetters2Db(context, smcReplyMsg, lettersItem.getReplyMessageNo(), replyDate, timeStamp);
            }
        });
    }

    private static void insertLetters2Db(Context context, SmcReplyMsg smcReplyMsg,
        int replyMsgNo, long replyDate, long timeStamp) {
        LogUtils.info(TAG, "insertLetters2Db");
        if (TextUtils.isEmpty(mSmcComId)) {
            mSmcComId = Encryptor.decrypt(SharedPreferencesUtils.getString(context, "smc_com_id"));
        }
        if (TextUtils.isEmpty(mSmcPeerAccountId)) {
            mSmcPeerAccountId = Encryptor.decrypt(SharedPreferencesUtils.getString(context, "smc_peer_account_id"));
        }
        mThreadId = SharedPreferencesUtils.getLong(context, "smc_thread_id");
        HwMessageData hwMessageData = new HwMessageData();
        hwMessageData.setThreadId(mThreadId);
        hwMessageData.setSenderAccountId(mSmcPeerAccountId);
        hwMessageData.setSender(mSmcComId);
        // The body is the SmcReplyMsg as JSON; queryLatestSmcReplyMsg parses it back with the same
        // class.
        hwMessageData.setTextContent(JsonUtils.toJson(smcReplyMsg));
        hwMessageData.setMsgServiceType(REPLY_SERVICE_TYPE);
        hwMessageData.setMsgOptionType(REPLY_OPT_TYPE);
        hwMessageData.setMsgContentType(REPLY_CONTENT_TYPE);
        hwMessageData.setSenderPhoneNumber(null);
        hwMessageData.setRecipientAccountId(SharedPreferencesUtils.getHmsInfo(context));
        hwMessageData.setRecipient(SharedPreferencesUtils.getDeviceCommunicationID(context));
        hwMessageData.setRecipientPhoneNumber(SharedPreferencesUtils.getPhoneNumber(context));
        hwMessageData.setMsgSeq(REPLY_MSG_SEQ);
        hwMessageData.setMsgTime(timeStamp);
        // Each insert gets a fresh random global id, so duplicate detection rests on the Beidou
        // id, date and hash set below.
        hwMessageData.setGlobalMsgId(GlobalMessageIdGenerator.generateRandomMsgId(32));
        hwMessageData.setRefGlobalMsgId(getRefGlobalMsgId(smcReplyMsg.getBeidouMsgId()));
        hwMessageData.setBeidouMsgId(smcReplyMsg.getBeidouMsgId());
        hwMessageData.setBeidouReplyDate(replyDate);
        // Stores the full reply number, while the JSON body holds it reduced modulo 16.
        hwMessageData.setBeidouRepeatCount(replyMsgNo);
        hwMessageData.setBeidouRepeatHash(String.valueOf(getSmcMsgHash(smcReplyMsg)));
        MessageDataManager.getInstance().addMessageToInbox(context, hwMessageData);
    }

    private static String getRefGlobalMsgId(String msgId) {
        // Takes the first sent message of content type 37 with the same Beidou id; if there is
        // none, the reference is an empty string.
        final List<MessageItem> smcMsgList = MessageDbUtil.queryBeidouMessage(msgId, REPLY_SEND_CONTENT_TYPE).orElse(null);
        if (CollectionHelper.isEmpty(smcMsgList)) {
            return "";
        }
        final String globalMsgId = smcMsgList.get(0).getGlobalMsgId();
        LogUtils.info(TAG, "getRefGlobalMsgId, globalMsgId :" + globalMsgId);
        return globalMsgId;
    }

    /**
     * 获取最新一条smc回复消息.
     *
     * @param timeStamp 时间戳
     * @return 请求获取最新一条smc回复消息结构体
     */
    public static QueryLettersMessageItem queryLatestSmcReplyMsg(long timeStamp) {
        // Callers get back these defaults, version 1 and hasPrevious 0, when no stored reply
        // exists or its body is empty.
        QueryLettersMessageItem lettersItem = new QueryLettersMessageItem();
        lettersItem.setProtocolVersion(1);
        lettersItem.setHasPrevious(0);

        final List<MessageItem> smcMsgList = MessageDbUtil.querySmcReplyMessage(REPLY_OPT_TYPE, REPLY_CONTENT_TYPE,
            REPLY_SERVICE_TYPE).orElse(null);
        if (CollectionHelper.isEmpty(smcMsgList)) {
            LogUtils.info(TAG, "queryLatestSmcReplyMsg, smcMsgList is null");
            return lettersItem;
        }
        // Only the first element the query returns is used.
        final String replyBody = smcMsgList.get(0).getBody();
        if (TextUtils.isEmpty(replyBody)) {
            LogUtils.error(TAG, "queryLatestSmcReplyMsg, body is null");
            return lettersItem;
        }
        lettersItem.getReplyLetters(JsonUtils.fromJson(replyBody, SmcReplyMsg.class), timeStamp);
        return lettersItem;
    }

    private static SmcReplyMsg getSmcReplyMsg(DownloadLettersMessageItem lettersItem, long replyDate) {
        SmcReplyMsg smcReplyMsg = new SmcReplyMsg();
        smcReplyMsg.setOptType(SMC_REPLY_OPT_TYPE);
        smcReplyMsg.setTemplateCode(lettersItem.getReplyCode());
        smcReplyMsg.setTemplateVersion(lettersItem.getReplyVersion());
        smcReplyMsg.setBeidouMsgId(String.valueOf(lettersItem.getSmcMessageId()));
        smcReplyMsg.setDeviceNo(DEFAULT_DEVICE_NO);

        String smcReplyPhone = lettersItem.getPhoneNumber();
        // Adds +86 unless the number is empty or already prefixed; formatPhoneNumber strips it
        // again when encoding.
        if (!TextUtils.isEmpty(smcReplyPhone) && !smcReplyPhone.startsWith(CHINESE_NUMBER_PREFIX)) {
            smcReplyPhone = CHINESE_NUMBER_PREFIX + smcReplyPhone;
        }
        smcReplyMsg.setReplyPhoneNumber(smcReplyPhone);
        smcReplyMsg.setSenderPhoneNumber(SharedPreferencesUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        // Example: reply number 19 is stored as 3.
        smcReplyMsg.setReplyMsgNo(lettersItem.getReplyMessageNo() % MSG_NO_MAX);
        smcReplyMsg.setReplyTime(replyDate);
        smcReplyMsg.setReplySource(lettersItem.getReplySources());
        final String replyString = getVersionCodeString(lettersItem.getReplyVersion(), lettersItem.getReplyCode());
        smcReplyMsg.setTemplateString(replyString);
        return smcReplyMsg;
    }

    /**
     * 通过version和code获取模板字符串.
     *
     * @param version 模板version
     * @param code 模板code
     * @return 模板字符串
     */
    public static String getVersionCodeString(int version, int code) {
        // Looks up the template for this version, the current language and country, and the code.
        // An empty result falls back to the default message for the code alone.
        final String templateString = ReplyResourceManager.getInstance()
            .getReplyMsgResource(version, SmcUtils.converseLanguageCountry(), code);
        if (TextUtils.isEmpty(templateString)) {
            return ReplyResourceManager.getInstance().getDefaultReplyMsg(code);
        }
        return templateString;
    }
}
