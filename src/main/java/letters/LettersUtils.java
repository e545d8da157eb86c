/*
 * Shared helpers for letter replies: process-wide timing and identity state, storing decoded
 * replies as inbox messages, reading back the latest stored reply, and encoding numbers as
 * fixed-width bit fields. A decoded DownloadLettersMessageItem flows through updateSmcDb, which
 * derives the reply time, builds an SmcReplyMsg, skips duplicates and inserts the rest with
 * insertLettersToDb. queryLatestReply later parses that stored JSON back into a
 * QueryLettersMessageItem.
 */
package letters;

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
import com.huawei.meetime.platformapi.message.smc.SmcFrameworkHelperApi;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.List;

import app.smc2.SmcUtils2;
import im.smc.BitArray;

public class LettersUtils {
    /**
     * Cached after the first decrypt from preferences, and reloaded only while empty;
     * smcPeerAccountId works the same way.
     */
    public static String smcComId;
    public static String smcPeerAccountId;
    public static long smcThreadId;
    /**
     * Boot-relative milliseconds from getElapsedRealtime, set by LettersInitializer, which also
     * zeroes the two reply time fields below.
     */
    public static long lastSyncTime;
    public static long replyTimeStamp;
    public static long replyTimeAnchor;

    /**
     * SystemClock.elapsedRealtime counts from boot, including deep sleep, so wall-clock changes do
     * not affect it.
     */
    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static long getLastSyncTime() {
        return lastSyncTime;
    }

    public static void setLastSyncTime(long lastSyncTime) {
        LettersUtils.lastSyncTime = lastSyncTime;
    }

    public static long getReplyTimeStamp() {
        return replyTimeStamp;
    }

    public static void setReplyTimeStamp(long replyTimeStamp) {
        LettersUtils.replyTimeStamp = replyTimeStamp;
    }

    public static long getReplyTimeAnchor() {
        return replyTimeAnchor;
    }

    public static void setReplyTimeAnchor(long replyTimeAnchor) {
        LettersUtils.replyTimeAnchor = replyTimeAnchor;
    }

    /**
     * Runs the write on ThreadExecutor; the arguments are passed to updateSmcDb in its own
     * parameter order.
     */
    public static void updateSmcDbAsync(Context context, DownloadLettersMessageItem downloadLettersMessageItem, long receiveTimeStamp) {
        ThreadExecutor.getInstance().execute(() -> updateSmcDb(receiveTimeStamp, downloadLettersMessageItem, context));
    }

    public static void updateSmcDb(long writeDbTimeStamp, DownloadLettersMessageItem downloadLettersMessageItem, Context context) {
        // letterId counts minutes back from the write time, so letterId 30 gives writeDbTimeStamp
        // minus 1,800,000 ms. The long literal keeps the multiplication in long arithmetic.
        long replyDate = writeDbTimeStamp - downloadLettersMessageItem.getLetterId() * 60000L;
        SmcReplyMsg smcReplyMsg = buildReplyMsg(downloadLettersMessageItem, replyDate);
        // A stored message with the same id, reply date and field hash counts as a duplicate, so
        // repeated downloads of one letter insert it only once.
        boolean hasDuplicatedMsg = SmcFrameworkHelperApi.create().hasDuplicatedBeiDouMessages(smcReplyMsg.getBeidouMsgId(), replyDate, computeMsgHash(smcReplyMsg));
        LogUtils.info("LettersUtils", "updateSmcDb, hasDuplicatedMsg :" + hasDuplicatedMsg);
        if (!hasDuplicatedMsg) {
            insertLettersToDb(context, smcReplyMsg, downloadLettersMessageItem.getReplyMsgNo(), replyDate, writeDbTimeStamp);
        }
    }

    /**
     * Builds an inbox message whose body is the reply as JSON. Service type 8, option type 1 and
     * content type 40 are the same values queryLatestReply searches with. The thread id is reread
     * from preferences on every call, unlike the cached identity strings.
     */
    public static void insertLettersToDb(Context context, SmcReplyMsg smcReplyMsg, int replyMsgNo, long replyDate, long timeStamp) {
        LogUtils.info("LettersUtils", "insertLetters2Db");
        if (TextUtils.isEmpty(smcComId)) {
            smcComId = Encryptor.decrypt(SharedPreferencesUtils.getString(context, "smc_com_id"));
        }
        if (TextUtils.isEmpty(smcPeerAccountId)) {
            smcPeerAccountId = Encryptor.decrypt(SharedPreferencesUtils.getString(context, "smc_peer_account_id"));
        }
        smcThreadId = SharedPreferencesUtils.getLong(context, "smc_thread_id");
        HwMessageData hwMessageData = new HwMessageData();
        hwMessageData.setThreadId(smcThreadId);
        hwMessageData.setSenderAccountId(smcPeerAccountId);
        hwMessageData.setSender(smcComId);
        hwMessageData.setTextContent(JsonUtils.toJson(smcReplyMsg));
        hwMessageData.setMsgServiceType(8);
        hwMessageData.setMsgOptionType(1);
        hwMessageData.setMsgContentType(40);
        hwMessageData.setSenderPhoneNumber(null);

        hwMessageData.setRecipientAccountId(SharedPreferencesUtils.getHmsInfo(context));
        hwMessageData.setRecipient(SharedPreferencesUtils.getDeviceCommunicationID(context));
        hwMessageData.setRecipientPhoneNumber(SharedPreferencesUtils.getPhoneNumber(context));
        hwMessageData.setMsgSeq(-1L);
        hwMessageData.setMsgTime(timeStamp);
        hwMessageData.setGlobalMsgId(GlobalMessageIdGenerator.generateRandomMsgId(32));
        // Links the message to the first stored message returned for the same id, or to an empty
        // string when there is none.
        hwMessageData.setRefGlobalMsgId(getRefGlobalMsgId(smcReplyMsg.getBeidouMsgId()));

        hwMessageData.setBeidouMsgId(smcReplyMsg.getBeidouMsgId());
        hwMessageData.setBeidouReplyDate(replyDate);
        hwMessageData.setBeidouRepeatCount(replyMsgNo);
        // Stored as text; the same hash feeds the duplicate check in updateSmcDb.
        hwMessageData.setBeidouRepeatHash(String.valueOf(computeMsgHash(smcReplyMsg)));

        MessageDataManager.getInstance().addMessageToInbox(context, hwMessageData);
    }

    public static String getRefGlobalMsgId(String beidouMsgId) {
        // Only the first message in the query result is used.
        java.util.Optional<List<MessageItem>> messageList = MessageDbUtil.queryBeidouMessage(beidouMsgId, 37);
        List<MessageItem> messageItems = messageList.orElse(null);
        if (CollectionHelper.isEmpty(messageItems)) {
            return "";
        }
        String globalMsgId = messageItems.get(0).getGlobalMsgId();
        LogUtils.info("LettersUtils", "getRefGlobalMsgId, globalMsgId :" + globalMsgId);
        return globalMsgId;
    }

    /**
     * Concatenates six fields as text and hashes the result. A null reply gives 0, and a null
     * field contributes the text null.
     */
    public static int computeMsgHash(SmcReplyMsg smcReplyMsg) {
        if (smcReplyMsg == null) { return 0; }
        return ("" + smcReplyMsg.getBeidouMsgId() + smcReplyMsg.getReplyMsgNo() + smcReplyMsg.getTemplateCode() + smcReplyMsg.getTemplateVersion() + smcReplyMsg.getReplySource() + smcReplyMsg.getReplyPhoneNumber()).hashCode();
    }

    public static SmcReplyMsg buildReplyMsg(DownloadLettersMessageItem downloadLettersMessageItem,
                                      long replyDate) {
        SmcReplyMsg smcReplyMsg = new SmcReplyMsg();
        smcReplyMsg.setOptType(3);
        smcReplyMsg.setTemplateCode(downloadLettersMessageItem.getTemplateCode());
        smcReplyMsg.setTemplateVersion(downloadLettersMessageItem.getTemplateVersion());
        smcReplyMsg.setBeidouMsgId(String.valueOf(downloadLettersMessageItem.getBeidouMsgId()));
        smcReplyMsg.setDeviceNo(-1);
        String phoneNumber = downloadLettersMessageItem.getPhoneNumber();
        // Adds the +86 prefix to a non-empty number that lacks it, so 12345678901 becomes
        // +8612345678901. QueryLettersMessageItem.parseReply strips the prefix again.
        if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.startsWith("+86")) {
            phoneNumber = "+86" + phoneNumber;
        }
        smcReplyMsg.setReplyPhoneNumber(phoneNumber);     //回复短信对方手机
        smcReplyMsg.setSenderPhoneNumber(SharedPreferencesUtils.getPhoneNumber(AppHolder.getInstance().getContext())); //回复短信本机手机号
        smcReplyMsg.setReplyMsgNo(downloadLettersMessageItem.getReplyMsgNo() % 16);  //回复短信消息回复序列号，取模
        smcReplyMsg.setReplyTime(replyDate);    //回复短信响应时间
        smcReplyMsg.setReplySource(downloadLettersMessageItem.getReplySource());
        smcReplyMsg.setTemplateString(getTemplateString(downloadLettersMessageItem.getTemplateVersion(), downloadLettersMessageItem.getTemplateCode()));
        return smcReplyMsg;
    }

    /**
     * Always returns an item with version 1. replyFound stays 0 unless a stored reply exists, its
     * body is non-empty, and parseReply accepts it.
     */
    public static QueryLettersMessageItem queryLatestReply(long nowTime) {
        QueryLettersMessageItem queryLettersMessageItem = new QueryLettersMessageItem();
        queryLettersMessageItem.setProtocolVersion(1);
        queryLettersMessageItem.setReplyFound(0);
        java.util.Optional<List<MessageItem>>  smcMsgList = MessageDbUtil.querySmcReplyMessage(1, 40, 8);
        List<MessageItem> smcMsgListItems= smcMsgList.orElse(null);
        if (CollectionHelper.isEmpty(smcMsgListItems)) {
            LogUtils.info("LettersUtils", "queryLatestSmcReplyMsg, smcMsgList is null");
            return queryLettersMessageItem;
        }
        String body = smcMsgListItems.get(0).getBody();
        if (TextUtils.isEmpty(body)) {
            LogUtils.error("LettersUtils", "queryLatestSmcReplyMsg, body is null");
            return queryLettersMessageItem;
        }
        SmcReplyMsg smcReplyMsg = JsonUtils.fromJson(body, SmcReplyMsg.class);
        queryLettersMessageItem.parseReply(smcReplyMsg, nowTime);
        return queryLettersMessageItem;
    }

    /**
     * Looks up the reply text by template version, current language and code, and falls back to
     * the default text for the code when that lookup is empty.
     */
    public static String getTemplateString(int version, int templateCode) {
        String replyContent = ReplyResourceManager.getInstance().getReplyMsgResource(version, SmcUtils2.getCurrentLanguageTag(), templateCode);
        if (TextUtils.isEmpty(replyContent)) {
            return ReplyResourceManager.getInstance().getDefaultReplyMsg(templateCode);
        }
        return replyContent;
    }

    /**
     * Writes the low bits of the number into a field of the given length, most significant first:
     * the binary string is walked from its last digit while positions fill from length-1 down.
     * Digits beyond the width are dropped. A negative value gives 64 ones from toBinaryString, so
     * every position is set.
     */
    public static BitArray longToBits(long decimalNumber, int length) {
        String binaryNumber = Long.toBinaryString(decimalNumber);
        char[] binaryArray = binaryNumber.toCharArray();
        BitArray bitArray = new BitArray(length);
        for (int j = length - 1, i = 1; j >= 0 && binaryArray.length - i >= 0; j--, i++) {
            if (binaryArray[binaryArray.length - i] == '1') {
                bitArray.setBit(j);
            }
        }
        return bitArray;
    }

    /**
     * Works like longToBits, for int. For example, intToBits(5, 4) reads 101, sets positions 3 and
     * 1, and stops after three digits, giving 0101.
     */
    public static BitArray intToBits(int decimalNumber, int length) {
        String binaryNumber = Integer.toBinaryString(decimalNumber);
        char[] binaryDigits = binaryNumber.toCharArray();
        BitArray bitArray = new BitArray(length);
        for (int j = length - 1, i = 1; j >= 0 && binaryDigits.length - i >= 0; j--, i++) {
            if (binaryDigits[binaryDigits.length - i] == '1') {
                bitArray.setBit(j);
            }
        }
        return bitArray;
    }
}
