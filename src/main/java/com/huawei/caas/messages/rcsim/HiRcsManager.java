/*
 * Singleton manager that turns app-level RCS messaging requests (send, MTS file send, composing
 * state, read, displayed and delivered receipts, revoke, sync start and stop) into numbered-field
 * UspMessage objects, and posts them to the HiRcsSend or HiRcsSync module. init builds the single
 * instance. The instance registers a LoginCallback with HwLoginApi, initialises both modules and
 * connects them to one shared HiRcsCallback; get returns null until init has run with a non-null
 * context. Send-side methods check parameters and the cached login state before building anything,
 * and most of them report a refusal through HiRcsCallback.reportMessageSendFailed with a Bundle
 * from createMsgFailedBundle. Otherwise they allocate a send object, fill its fields and call
 * send. Media and forwarded content are nested as indexed UspBundle arrays, and forwarded messages
 * recurse through fillForwardMessageInfo and updateMsgContentType.
 */
package com.huawei.caas.messages.rcsim;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.ILoginCallback;
import com.huawei.caas.messages.rcsim.model.AccountInfo;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.GroupAtPart;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.usp.UspBundle;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiRcsSend;
import com.huawei.usp.UspHiRcsSync;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * This class is to manager hircs message
 *
 */
public class HiRcsManager {

    private static final String LOG_TAG = "HiRcsManager";

    /**
     * Guards sInstance, so that init's check-then-create and get's read see one consistent value
     * across threads; because the creation runs under this lock, at most one manager is ever
     * built.
     */
    private static final Object LOCK = new Object();

    /**
     * Eight decimal places with Locale.ROOT, so the decimal separator is always a dot whatever the
     * device locale. For example, 116.3975 becomes "116.39750000".
     */
    private static final String LOCATION_FORMAT = "%.8f";

    /**
     * Used with Pattern.matches, so the whole string must match: a leading slash followed by one
     * or more letters, digits, underscores, dots or slashes. "/sdcard/rcs" passes, while "rcs/dir"
     * (no leading slash) and "/data/my dir" (space) are rejected.
     */
    private static final String PATTERN_FILE_PATH = "/[a-zA-Z0-9_./]+";

    /**
     * Sentinel meaning "no value" for optional numeric fields. The add...IfAvailable helpers and
     * the message-sequence checks leave out any field equal to -1, and clearCfgClientMsgSeq writes
     * this same -1.
     */
    private static final long INVALID_LONG = -1;

    /**
     * Written only by init and read only by get, both under LOCK; it stays null until init
     * receives a non-null context.
     */
    private static HiRcsManager sInstance = null;

    /**
     * Registered with HwLoginApi in the constructor. Its cached state is what every isLogin() gate
     * reads, so sends are refused until the initial state or a later state change is 1.
     */
    private LoginCallback mLoginCallback;

    /**
     * One result sink shared by both modules: it receives HiRcsSend and HiRcsSync callbacks, holds
     * the sent and received listeners and the message sequence, and is where locally detected
     * failures are reported.
     */
    private HiRcsCallback mHiRcsCallback;

    private HiRcsManager(Context context) {
        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT, "init, version: %s", "2019-08-15"));
        // Seeded with the current RCS login state, so a manager created while already logged in
        // can send at once without waiting for a state change.
        this.mLoginCallback = new LoginCallback(HwLoginApi.getRcsLoginState());
        HwLoginApi.setRcsCallBack(this.mLoginCallback);
        // The callback object has to exist before initModules runs, because initModules hands this
        // field to both modules. initMsgSeq then runs last, after the modules have been set up.
        this.mHiRcsCallback = HiRcsCallback.getInstance(context);
        this.initModules();
        this.mHiRcsCallback.initMsgSeq();
    }

    /**
     * Get {@link HiRcsManager} instance.
     *
     * @return HiRcsManager instance.
     */
    public static HiRcsManager get() {
        // Returns null if init has not run yet or was only ever called with a null context, so
        // callers need to check the result.
        synchronized (LOCK) {
            return sInstance;
        }
    }

    /**
     * Init HiRcsManager instance.
     *
     * @param context Caller context.
     */
    public static void init(Context context) {
        synchronized (LOCK) {
            HwLogUtil.i(LOG_TAG, String
                    .format(Locale.ROOT, "init, HiRcsManager sInstance: %s", sInstance));
            // A repeated init call, or one with a null context, leaves the current instance as it
            // is, so the context from the first successful call is the one kept.
            if (sInstance == null && context != null) {
                sInstance = new HiRcsManager(context);
            }
        }
    }

    /**
     * Initialises HiRcsSend first and then HiRcsSync. A non-zero return from either stops here, so
     * on failure no callbacks are registered and HiRcsSync may never be initialised, yet the
     * constructor still finishes and the manager is still returned by get. On success both modules
     * get the same HiRcsCallback, keyed by the engine's solution id.
     */
    private void initModules() {
        HwLogUtil.d(LOG_TAG, "initModules" + " initial HiRcsSend and HiRcsSync.");
        if (UspHiRcsSend.initial() != 0) {
            HwLogUtil.e(LOG_TAG, "HiRcsSend initial fail.");
            return;
        }
        if (UspHiRcsSync.initial() != 0) {
            HwLogUtil.e(LOG_TAG, "HiRcsSync initial fail.");
            return;
        }

        int id = HwCaasEngine.getSolutionId();
        UspHiRcsSend.setCallback(id, this.mHiRcsCallback);
        UspHiRcsSync.setCallback(id, this.mHiRcsCallback);
    }

    /**
     * Undoes initModules: it unsets the callbacks for the same solution id before deactivating
     * both modules. It touches only the modules and leaves sInstance as it is.
     */
    protected static void destroyModules() {
        int id = HwCaasEngine.getSolutionId();
        UspHiRcsSend.unsetCallback(id);
        UspHiRcsSync.unsetCallback(id);

        UspHiRcsSend.deactivate();
        UspHiRcsSync.deactivate();
    }

    /**
     * Set a listener to receive new message sent.
     *
     * @param messagesType The type of message.
     * @param listener Register OnNewMessageSentListener
     */
    public void setOnMessageSentListener(Integer messagesType, HiRcsImApi.OnNewMessageSentListener listener) {
        // Only forwards to HiRcsCallback, which keeps the listeners per message type; this class
        // never calls them itself.
        this.mHiRcsCallback.setOnMessageSentListener(messagesType, listener);
    }

    /**
     * Set a listener to receive new message received.
     *
     * @param messagesType The type of message.
     * @param listener Register OnNewMessageReceivedListener
     */
    public void setOnMessageReceivedListener(Integer messagesType,
                                             HiRcsImApi.OnNewMessageReceivedListener listener) {
        this.mHiRcsCallback.setOnMessageReceivedListener(messagesType, listener);
    }

    /**
     * set Msg Seq.
     *
     * @param clientMsgSeq Msg Seq.
     */
    public void setCfgClientMsgSeq(long clientMsgSeq) {
        HwLogUtil.d(LOG_TAG, String
                .format(Locale.ROOT, "setCfgClientMsgSeq, clientMsgSeq: %d", clientMsgSeq));
        // Writes the sequence as a decimal string into config item (81, 2) of the initial
        // instance. Only the USP config changes here, whereas clearCfgClientMsgSeq also resets the
        // copy held in HiRcsCallback.
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(),
                81, 2, String.valueOf(clientMsgSeq));
    }

    /**
     * clear Msg Seq.
     */
    public void clearCfgClientMsgSeq() {
        HwLogUtil.d(LOG_TAG, "clearCfgClientMsgSeq, clientMsgSeq: ");
        // HiRcsCallback's stored sequence and the config value are both set to -1, so the two
        // sides agree on the INVALID_LONG sentinel.
        this.mHiRcsCallback.storeMsgSeq(-1L);
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(),
                81, 2, String.valueOf(-1L));
    }

    /**
     * set Cfg StorageRootDir.
     *
     * @param filePath str.
     */
    public void setCfgStorageRootDir(String filePath) {
        // The directory is stored in config (81, 3) only when checkAndCreateFilePath accepts it,
        // which may create the directory first. A rejected path is logged inside the check and
        // otherwise ignored, and nothing is reported back to the caller.
        if (checkAndCreateFilePath(filePath)) {
            UspCfg.setString(HwCaasEngine.getInitialInstanceId(),
                    81,
                    3, filePath);
        }
    }

    /**
     * Sync new message from server.
     */
    public void syncNewMessage() {
        // Allocates a HiRcsSync object on the USP initial instance and posts operation 3 to it
        // with no fields; the operation code alone drives it. LoginCallback calls this when the
        // state becomes 1.
        int id = UspSys.getInitialInstanceId();
        int objId = UspHiRcsSync.objAlloc(id, 0);
        HwLogUtil.d(LOG_TAG, "syncNewMessage");
        UspMessage uspMsg = new UspMessage(id,
                165, 0, objId,
                3);
        uspMsg.send();
    }

    /**
     * stop all message sync.
     */
    public void stopAllMsgSync() {
        // Same shape as syncNewMessage but with operation 4. LoginCallback calls it when the state
        // becomes 4.
        int id = UspSys.getInitialInstanceId();
        int objId = UspHiRcsSync.objAlloc(id, 0);
        HwLogUtil.d(LOG_TAG, "stopAllMsgSync");
        UspMessage uspMsg = new UspMessage(id,
                165, 0, objId,
                4);
        uspMsg.send();
    }

    /**
     * Send Message.
     *
     * @param msgId Message msgId in Database.
     * @param chatId Chat id.
     * @param msgParams Message params.
     */
    public void sendMessage(long msgId, String chatId, MessageParams msgParams) {
        // Null params and a logged-out user are rejected with response codes 10000002 and
        // 10000001. Otherwise the method allocates a HiRcsSend object, writes the common fields,
        // lets the content-type handler add or validate the content, and aborts before send if
        // isContentMissing finds the content absent.
        Bundle bundle;
        if (msgParams == null) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "sendMessage, msgId: %d, params is null ", msgId));
            // With no params there is nothing to echo back, so the failure bundle carries
            // createMsgFailedBundle's fixed defaults.
            bundle = createMsgFailedBundle(null, 10000002);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
            return;
        }
        // The login check comes after the null check, so this failure bundle can echo the caller's
        // content type, service type, option type and global id.
        if (!this.mLoginCallback.isLogin()) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "sendMessage, msgId: %d, users not login", msgId));
            bundle = createMsgFailedBundle(msgParams,
                    10000001);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
            return;
        }

        int instanceId = HwCaasEngine.getInitialInstanceId();
        int objId = UspHiRcsSend.objAlloc(instanceId, 0);
        UspMessage uspMsg = new UspMessage(instanceId,
                166, 0, objId,
                0);

        int contentType = msgParams.getMsgContentType();
        // Common fields go in before the type-specific content. For a single media file, the
        // handler then adds the file fields flat on the same message.
        fillSendMsgMandatoryContent(uspMsg, msgId, chatId, msgParams);
        handleSendMsgOnContentType(uspMsg, msgId, contentType, msgParams);
        // For the empty cases caught here, the handler has already reported a failure, so this
        // only stops the send without a second report. Content types outside the handled groups
        // never count as missing and are sent with just the common fields.
        if (isContentMissing(contentType, msgParams)) {
            return;
        }

        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                "sendMessage, dbmsgId: %d, servicetype: %d, opttype: %d,"
                        + " contenttype: %d, globalmsgid: %s, content: %s ",
                msgId, msgParams.getMsgServiceType(),
                1, msgParams.getMsgContentType(),
                msgParams.getGlobalMsgId(),
                MoreStrings.toSafeString(msgParams.getTextContent())));

        int serviceType = msgParams.getMsgServiceType();
        // Only service type 183 gets the batch recipient list. The @-mention list is handed over
        // for every type, but handleRcsAtPart writes it only for 182.
        if (serviceType == 183) {
            handleRcsBatchMsg(uspMsg, msgParams);
        }
        handleRcsAtPart(uspMsg, serviceType, msgParams);
        uspMsg.send();
    }

    /**
     * Dispatch groups: 1 is checked against the text content, 2, 3, 4, 5, 7 and 13 carry file
     * content, and 11 and 12 carry forwarded messages; any other type adds nothing.
     * isContentMissing uses the same groups, so a type added to one switch needs the matching case
     * in the other.
     */
    private void handleSendMsgOnContentType(UspMessage uspMsg, long msgId, int contentType, MessageParams msgParams) {
        switch (contentType) {
            case 1:
                handleRcsContentTypeText(uspMsg, msgId, msgParams);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 13:
                handleRcsContentTypeMedia(uspMsg, msgId, msgParams);
                break;
            case 11:
            case 12:
                handleRcsContentTypeForwardMsg(uspMsg, msgId, msgParams);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the groups in handleSendMsgOnContentType. A media type needs only one of the single
     * file content or the list; for example, a null fileContent with a two-item list counts as
     * present.
     */
    private static boolean isContentMissing(int contentType, MessageParams msgParams) {
        switch (contentType) {
            case 1:
                return TextUtils.isEmpty(msgParams.getTextContent());
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 13:
                return msgParams.getFileContent() == null && msgParams.getFileContentList() == null;
            case 11:
            case 12:
                return msgParams.getForwardMessageInfoList() == null;
            default:
                return false;
        }
    }

    /**
     * Only validates: the text itself was already written as field 8 by
     * fillSendMsgMandatoryContent. The failure report here does not stop sendMessage;
     * isContentMissing does that afterwards.
     */
    private void handleRcsContentTypeText(UspMessage uspMsg, long msgId, MessageParams msgParams) {
        if (TextUtils.isEmpty(msgParams.getTextContent())) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "sendMessage, msgId: %d, content is empty ", msgId));
            Bundle bundle = createMsgFailedBundle(null,
                    10000002);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
        }
    }

    private void handleRcsContentTypeForwardMsg(UspMessage uspMsg, long msgId, MessageParams msgParams) {
        List<ForwardMessageInfo> forwardMessageInfoList = msgParams.getForwardMessageInfoList();

        HwLogUtil.i(LOG_TAG, String.format(Locale.ROOT,
                "sendMessage, msgId: %d, forwardMessageInfoList: %s ",
                msgId, forwardMessageInfoList));

        // Only null is rejected. An empty list passes both this check and isContentMissing, and
        // the message is sent without any field-21 entries.
        if (forwardMessageInfoList == null) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "sendMessage, msgId: %d, forwardMessageInfoList is empty ", msgId));
            Bundle bundle = createMsgFailedBundle(null,
                    10000002);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
            return;
        }
        // The message is passed and forwardBundle is null, so each top-level forwarded entry is
        // stored on the message itself as bundle 21[j].
        fillForwardMessageInfo(uspMsg, null, forwardMessageInfoList);
    }

    /**
     * The single fileContent and the list may both be set. The single one is written as flat
     * fields on the message and the list as field-25 bundles, so one request can carry both.
     */
    private void handleRcsContentTypeMedia(UspMessage uspMsg, long msgId, MessageParams msgParams) {
        int contentType = msgParams.getMsgContentType();
        MessageFileContent fileContent = msgParams.getFileContent();
        List<MessageFileContent> fileContentList = msgParams.getFileContentList();
        if (fileContent == null && fileContentList == null) {
            HwLogUtil.w(LOG_TAG, String
                    .format(Locale.ROOT, "sendMessage, msgId: %d, fileContent is empty",
                            msgId));
            Bundle bundle = createMsgFailedBundle(null,
                    10000002);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
            return;
        }
        if (fileContent != null) {
            fillNormalMsgMediaContent(uspMsg, contentType, fileContent);
        }
        if (fileContentList != null) {
            fillNormalMsgMediaContentList(uspMsg, contentType, fileContentList);
        }
    }

    /**
     * Writes service, option and content types, chat id, text and both phone numbers
     * unconditionally, even when a getter returns null. Caller account id and phone (22, 23) are
     * added only when caller account info exists.
     */
    private void fillSendMsgMandatoryContent(UspMessage uspMsg, long msgId, String chatId, MessageParams msgParams) {
        uspMsg.addUllong(2, msgId);
        uspMsg.addUint(17, msgParams.getMsgServiceType());
        uspMsg.addUint(16,
                msgParams.getMsgOptionType());
        uspMsg.addString(4, chatId);

        uspMsg.addUint(7, msgParams.getMsgContentType());
        uspMsg.addString(8, msgParams.getTextContent());
        uspMsg.addString(13, msgParams.getSenderPhoneNumber());
        uspMsg.addString(14, msgParams.getRecipientPhoneNumber());

        AccountInfo accountInfo = msgParams.getCallerAccountInfo();
        if (accountInfo != null) {
            HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                    "sendMessage, accountid: %s ", accountInfo.getAccountId()));
            uspMsg.addString(22,
                    accountInfo.getAccountId());
            uspMsg.addString(23,
                    accountInfo.getPhoneNumber());
        }

        // Field 10 is left out when the global id is null or empty.
        String globalMsgId = msgParams.getGlobalMsgId();
        if (!TextUtils.isEmpty(globalMsgId)) {
            // Reuse the given global message id
            uspMsg.addString(10, globalMsgId);
        }
    }

    /**
     * Null entries and entries without an account id are skipped without using an index, so the
     * indexes stay dense. For callees [A, null, B], the ids go to 24[0] and 24[1]. A missing phone
     * number only leaves 27[n] unset, so ids and numbers stay paired by the same index.
     */
    private void handleRcsBatchMsg(UspMessage uspMsg, MessageParams msgParams) {
        List<AccountInfo> batchCalleeList =
                msgParams.getBatchCalleeList();
        if (batchCalleeList != null) {
            int size = batchCalleeList.size();
            int n = 0;
            for (int i = 0; i < size; i++) {
                AccountInfo tempBatchCalleeAccountInfo = batchCalleeList.get(i);
                if (tempBatchCalleeAccountInfo != null && !TextUtils
                        .isEmpty(tempBatchCalleeAccountInfo.getAccountId())) {
                    uspMsg.addString(24, n,
                            tempBatchCalleeAccountInfo.getAccountId());
                    if (TextUtils.isEmpty(tempBatchCalleeAccountInfo.getPhoneNumber())) {
                        HwLogUtil.w(LOG_TAG, "sendMessage, batchCalleeListContent number is empty");
                    } else {
                        uspMsg.addString(27, n,
                                tempBatchCalleeAccountInfo.getPhoneNumber());
                    }
                    n++;
                }
            }
        }
    }

    /**
     * Same dense-index pattern as the batch list, writing ids to 18[n] and phone numbers to 19[n].
     * For any service type other than 182, the list is ignored even when it is present.
     */
    private void handleRcsAtPart(UspMessage uspMsg, int serviceType, MessageParams msgParams) {
        List<GroupAtPart> groupAtPartList =
                msgParams.getGroupAtPartList();
        if (groupAtPartList != null) {
            if (serviceType == 182) {
                // at状态消息
                int size = groupAtPartList.size();
                int n = 0;
                for (int i = 0; i < size; i++) {
                    GroupAtPart groupAtPart = groupAtPartList.get(i);
                    if (groupAtPart != null && !TextUtils
                            .isEmpty(groupAtPart.getAccountId())) {
                        uspMsg.addString(18, n,
                                groupAtPart.getAccountId());
                        if (TextUtils.isEmpty(groupAtPart.getPhoneNumber())) {
                            HwLogUtil.w(LOG_TAG, "sendMessage, AtGroupList number is empty");
                        } else {
                            uspMsg.addString(19, n,
                                    groupAtPart.getPhoneNumber());
                        }
                        n++;
                    }
                }
            }
        }
    }

    /**
     * Fills one nested bundle with the audio field set. A null entry leaves the bundle empty, but
     * both list fillers still append it, so bundle indexes keep matching list positions.
     */
    private void fillAudioMsgMediaContent(UspBundle bundle, MessageFileContent fileContent) {
        if (fileContent == null) {
            HwLogUtil.e(LOG_TAG, "fillAudioMsgMediaContent fileContent is null.");
            return;
        }
        bundle.addString(101, fileContent.getFileUrl());
        bundle.addUint(103, fileContent.getFileSize());
        bundle.addString(102, fileContent.getFileName());
        bundle.addUint(104, fileContent.getFileDuration());
        bundle.addString(105, fileContent.getFileSoundWave());
        bundle.addString(114, fileContent.getFileAesKey());
        bundle.addUint(115, fileContent.getFileSubIndex());
    }

    /**
     * Picture field set: url, size, name and duration, plus width, height and the three thumbnail
     * fields, and the AES key and sub index; it has no sound wave.
     */
    private void fillPictureMsgMediaContent(UspBundle bundle, MessageFileContent fileContent) {
        if (fileContent == null) {
            HwLogUtil.e(LOG_TAG, "fillPictureMsgMediaContent fileContent is null.");
            return;
        }
        bundle.addString(101, fileContent.getFileUrl());
        bundle.addUint(103, fileContent.getFileSize());
        bundle.addString(102, fileContent.getFileName());
        bundle.addUint(104, fileContent.getFileDuration());
        bundle.addUint(107, fileContent.getFileWidth());
        bundle.addUint(108, fileContent.getFileHeight());
        bundle.addString(109, fileContent.getThumbUrl());
        bundle.addUint(110, fileContent.getThumbWidth());
        bundle.addUint(111, fileContent.getThumbHeight());
        bundle.addString(114, fileContent.getFileAesKey());
        bundle.addUint(115, fileContent.getFileSubIndex());
    }

    /**
     * Smallest file field set: url, size, name, AES key and sub index, with no duration or
     * dimensions.
     */
    private void fillFileMsgMediaContent(UspBundle bundle, MessageFileContent fileContent) {
        if (fileContent == null) {
            Log.e(LOG_TAG, "fillFileMsgMediaContent: fileContent is null.");
            return;
        }
        bundle.addString(101, fileContent.getFileUrl());
        bundle.addUint(103, fileContent.getFileSize());
        bundle.addString(102, fileContent.getFileName());
        bundle.addString(114, fileContent.getFileAesKey());
        bundle.addUint(115, fileContent.getFileSubIndex());
    }

    /**
     * Location entries have no URL field; they carry longitude (112) and latitude (113) as
     * eight-decimal strings plus the note (106). fillNormalMsgMediaContent, by contrast, also
     * writes field 101 for locations.
     */
    private void fillLocationMsgMediaContent(UspBundle bundle, MessageFileContent fileContent) {
        if (fileContent == null) {
            Log.e(LOG_TAG, "fillLocationMsgMediaContent fileContent is null.");
            return;
        }
        bundle.addString(112,
                formatLocation(fileContent.getLongitude()));
        bundle.addString(113,
                formatLocation(fileContent.getLatitude()));
        bundle.addString(106,
                fileContent.getFileNote());
    }

    /**
     * Fill UspBundle with OneBatch ForwardMessageInfos.
     * There are 2 ways to set ForwardMessageInfo:
     * 1.ForwardMessageInfoList : uspMsg &fileContent&fileContentList
     * 2.One ForwardMessageInfo in array of ForwardMessageInfoList : Bundle &fileContent&fileContentList
     *
     * @param bundle forwardBundle.
     * @param mediaContentType Message content type.
     * @param fileContent set Message file content in the Message.
     * @param fileContentList set Message file content list in the Message.
     */
    public void fillForwardMsgMediaContentList(UspBundle bundle, int mediaContentType,
                                               MessageFileContent fileContent, List<MessageFileContent> fileContentList) {
        // Returns early when both sources are null; either one alone is enough to proceed.
        if (fileContent == null && fileContentList == null) {
            HwLogUtil.e(LOG_TAG, "fillForwardMsgMediaContentList of mediaContentList param is null");
            return;
        }
        MessageFileContent forwardFileContent = null; //create a ForwardFileContent
        int numberOfArray = 0;
        // The single fileContent wins. When it is set the list is discarded and exactly one bundle
        // goes to index 0, so fileContent plus a three-item list yields only 25[0].
        if (fileContent != null) {
            // 1.one object
            forwardFileContent = fileContent;
            numberOfArray = 1;
            fileContentList = null;
        }
        if (fileContent == null && fileContentList != null) {
            // 2.array,fill the arraylist,index is arraylist type
            numberOfArray = fileContentList.size();
        }

        // A fresh bundle is built per entry, and an empty list means the loop never runs. In the
        // single-content case the list is null, so forwardFileContent keeps the value set above.
        for (int j = 0; j < numberOfArray; j++) {
            UspBundle mediaBundle = new UspBundle();
            //get single media content
            if (fileContentList != null) {
                forwardFileContent = fileContentList.get(j);
            }
            switch (mediaContentType) {
                case 2:
                    fillAudioMsgMediaContent(mediaBundle, forwardFileContent);
                    break;
                case 3:
                case 4:
                    fillPictureMsgMediaContent(mediaBundle, forwardFileContent);
                    break;
                case 5:
                case 13:
                    fillFileMsgMediaContent(mediaBundle, forwardFileContent);
                    break;
                case 7:
                    fillLocationMsgMediaContent(mediaBundle, forwardFileContent);
                    break;
                default:
                    break;
            }

            // Results reach only the caller's bundle. updateMsgContentType, the caller shown here,
            // always passes a non-null one.
            if (bundle != null) {
                bundle.addBundle(25, j, mediaBundle);
            }
        }
    }

    /**
     * Fill uspMsg with multi media content.
     *
     * @param uspMsg Msg.
     * @param mediaContentType Message content type.
     * @param mediaContentList Message content list.
     */
    public void fillNormalMsgMediaContentList(UspMessage uspMsg,
                                              int mediaContentType, List<MessageFileContent> mediaContentList) {
        // A null message or a null list writes nothing, and an empty list writes nothing either.
        if (uspMsg == null || mediaContentList == null) {
            HwLogUtil.e(LOG_TAG, "fillNormalMsgMediaContentList param is null");
            return;
        }
        int number = mediaContentList.size();
        for (int i = 0; i < number; i++) {
            UspBundle bundle = new UspBundle();
            // Each list entry becomes its own bundle at index i, including an empty bundle for a
            // null entry. This differs from fillNormalMsgMediaContent, which writes a single file
            // flat on the message.
            MessageFileContent mediaContent = mediaContentList.get(i);
            switch (mediaContentType) {
                case 2:
                    fillAudioMsgMediaContent(bundle, mediaContent);
                    break;
                case 3:
                case 4:
                    fillPictureMsgMediaContent(bundle, mediaContent);
                    break;
                case 5:
                case 13:
                    fillFileMsgMediaContent(bundle, mediaContent);
                    break;
                case 7:
                    fillLocationMsgMediaContent(bundle, mediaContent);
                    break;
                default:
                    break;
            }
            // media content array is stored under field number 25
            uspMsg.addBundle(25, i, bundle);
        }
    }

    /**
     * Used by the bundle fillers. fillNormalMsgMediaContent applies the same format inline, so
     * both paths produce identical strings.
     */
    private static String formatLocation(double location) {
        return String.format(Locale.ROOT, LOCATION_FORMAT, location);
    }

    /**
     * fill UspBundle with forward maessageinfo.
     * There are 2 ways to set ForwardMessageInfo:
     * 1.ForwardMessageInfoList : uspMsg &fileContent&fileContentList
     * 2.One ForwardMessageInfo in array of ForwardMessageInfoList : Bundle &fileContent&fileContentList
     *
     * @param uspMsg Send msg
     * @param forwardBundle forwardBundle.
     * @param forwardMessageInfoList forward message info list.
     */
    public void fillForwardMessageInfo(UspMessage uspMsg, UspBundle forwardBundle,
                                       List<ForwardMessageInfo> forwardMessageInfoList) {
        // Returns early on a null list; an empty list passes but adds nothing.
        if (forwardMessageInfoList == null) {
            HwLogUtil.w(LOG_TAG, "fillForwardMessageInfo param is null ");
            return;
        }
        HwLogUtil.d(LOG_TAG, String
                .format(Locale.ROOT, "fillForwardMessageInfo, forwardMessageInfoList.size: %d",
                        forwardMessageInfoList.size()));

        // Each forwarded message becomes bundle 21[j], holding its nested content, text, content
        // type, service type, time and accounts. Nested content is filled first through
        // updateMsgContentType, which for types 11 and 12 calls back into this method with the
        // entry's bundle, so forwards of forwards nest as deeply as the data does.
        int forwardMessageInfoListSize = forwardMessageInfoList.size();
        for (int j = 0; j < forwardMessageInfoListSize; j++) {
            UspBundle perForwardMessageInfoBundle = new UspBundle();
            ForwardMessageInfo tempForwardMessageInfo = forwardMessageInfoList.get(j);
            // Each list element is dereferenced directly here, so every element must be non-null.
            int msgContentType = tempForwardMessageInfo.getMsgContentType();
            int msgTypeServiceType = tempForwardMessageInfo.getMsgServiceType();

            HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                    "fillForwardMessageInfo, index: %d, contentType: %d, serviceType: %d",
                    j, msgContentType, msgTypeServiceType));

            updateMsgContentType(perForwardMessageInfoBundle, tempForwardMessageInfo, msgContentType);
            perForwardMessageInfoBundle.addString(8,
                    tempForwardMessageInfo.getTextContent());

            perForwardMessageInfoBundle.addUint(7,
                    msgContentType);

            perForwardMessageInfoBundle.addUint(17,
                    msgTypeServiceType);
            perForwardMessageInfoBundle.addUllong(20,
                    tempForwardMessageInfo.getMsgTime());
            // Caller fields 22 and 23 and callee fields 28 and 29 are each written only when that
            // account info is present.
            AccountInfo accountInfo = tempForwardMessageInfo.getCallerAccountInfo();
            if (accountInfo != null) {
                perForwardMessageInfoBundle.addString(
                        22,
                        accountInfo.getAccountId());
                perForwardMessageInfoBundle.addString(
                        23,
                        accountInfo.getPhoneNumber());
            }
            AccountInfo calleeaccountInfo = tempForwardMessageInfo.getCalleeAccountInfo();
            if (calleeaccountInfo != null) {
                perForwardMessageInfoBundle.addString(
                        28,
                        calleeaccountInfo.getAccountId());
                perForwardMessageInfoBundle.addString(
                        29,
                        calleeaccountInfo.getPhoneNumber());
            }

            HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                    "fillForwardMessageInfo, tempForwardMessageInfo.getMsgTime(): %d",
                    tempForwardMessageInfo.getMsgTime()));

            // A message takes precedence over the bundle. The recursive call from
            // updateMsgContentType passes a null message, so nested entries go into forwardBundle
            // instead. With both null, nothing is stored.
            if (uspMsg != null) {
                uspMsg.addBundle(21,
                        j, perForwardMessageInfoBundle);
            } else if (forwardBundle != null) {
                forwardBundle.addBundle(21,
                        j, perForwardMessageInfoBundle);
            }
        }
    }

    /**
     * Adds the nested content of one forwarded entry to its bundle. Media types go through
     * fillForwardMsgMediaContentList as 25[] bundles, types 11 and 12 recurse into
     * fillForwardMessageInfo as 21[] bundles, and other types add nothing. Null arguments are
     * ignored.
     */
    private void updateMsgContentType(UspBundle perForwardMessageInfoBundle, ForwardMessageInfo tempForwardMessageInfo, int msgContentType) {
        if (perForwardMessageInfoBundle == null || tempForwardMessageInfo == null) {
            return;
        }

        switch (msgContentType) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 13:
                MessageFileContent tempFileContent = tempForwardMessageInfo.getFileContent();
                List<MessageFileContent> tempFileContentList = tempForwardMessageInfo
                        .getFileContentList();
                fillForwardMsgMediaContentList(perForwardMessageInfoBundle, msgContentType,
                        tempFileContent, tempFileContentList);
                break;
            case 11:
            case 12:
                List<ForwardMessageInfo> testTempForwardMessageInfoList =
                        tempForwardMessageInfo.getForwardMessageInfoList();
                fillForwardMessageInfo(null, perForwardMessageInfoBundle,
                        testTempForwardMessageInfoList);
                break;
            default:
                break;
        }
    }

    /**
     * Fill UspBundle with OneBatch MessageFileContent.
     * There are 2 ways to set MessageFileContent:
     * 1.MessageFileContent : uspMsg &fileContent&fileContentList
     * 2.One MessageFileContent in array of MessageFileContent : Bundle &fileContent&fileContentList
     *
     * @param uspMsg uspMsg.
     * @param contentType Message content type.
     * @param fileContent set Message file content in the Message.
     */

    public void fillNormalMsgMediaContent(UspMessage uspMsg, int contentType, MessageFileContent fileContent) {
        // Writes one file's fields flat on the message, not as a bundle.
        if (uspMsg == null || fileContent == null) {
            HwLogUtil.w(LOG_TAG, "fillNormalMsgMediaContent param is null");
            return;
        }

        // Written before the switch, so every content type carries field 101, including location
        // and unknown types. Each case then writes the same fields as the matching bundle filler.
        uspMsg.addString(101,
                fileContent.getFileUrl());
        switch (contentType) {
            case 2:
                uspMsg.addUint(103, fileContent.getFileSize());
                uspMsg.addString(102, fileContent.getFileName());
                uspMsg.addUint(104, fileContent.getFileDuration());
                uspMsg.addString(105,
                        fileContent.getFileSoundWave());
                uspMsg.addString(114, fileContent.getFileAesKey());
                uspMsg.addUint(115, fileContent.getFileSubIndex());
                break;
            case 3:
            case 4:
                uspMsg.addUint(103, fileContent.getFileSize());
                uspMsg.addString(102, fileContent.getFileName());
                uspMsg.addUint(104, fileContent.getFileDuration());
                uspMsg.addUint(107, fileContent.getFileWidth());
                uspMsg.addUint(108, fileContent.getFileHeight());
                uspMsg.addString(109,
                        fileContent.getThumbUrl());
                uspMsg.addUint(110,
                        fileContent.getThumbWidth());
                uspMsg.addUint(111,
                        fileContent.getThumbHeight());
                uspMsg.addString(114, fileContent.getFileAesKey());
                uspMsg.addUint(115, fileContent.getFileSubIndex());
                break;
            case 5:
            case 13:
                uspMsg.addUint(103, fileContent.getFileSize());
                uspMsg.addString(102, fileContent.getFileName());
                uspMsg.addString(114, fileContent.getFileAesKey());
                uspMsg.addUint(115, fileContent.getFileSubIndex());
                break;
            case 7:
                // Formatted inline with the same pattern as formatLocation; for example, latitude
                // 39.9 becomes "39.90000000".
                double longtitude = fileContent.getLongitude();
                double latitude = fileContent.getLatitude();
                uspMsg.addString(112,
                        String.format(Locale.ROOT, LOCATION_FORMAT, longtitude));
                uspMsg.addString(113,
                        String.format(Locale.ROOT, LOCATION_FORMAT, latitude));
                uspMsg.addString(106,
                        fileContent.getFileNote());
                break;
            default:
                break;
        }
    }

    /**
     * Send composing state.
     *
     * @param chatId your ChatId(userAId + userBId)
     * @param serviceType params.
     * @param isComposing Composing state, if you want to input Message,this parameter should be True,
     * else false.
     * @param params set params in the Message.
     */

    public void sendComposingState(String chatId, int serviceType, boolean isComposing, MessageParams params) {
        // A null params or null chat id returns without any report. A logged-out user is reported
        // with message id 0 and the echoed params.
        if (params == null || chatId == null) {
            HwLogUtil.e(LOG_TAG, "Param is null in sendComposingState");
            return;
        }
        if (!mLoginCallback.isLogin()) {
            HwLogUtil.w(LOG_TAG, "sendComposingState, user is not login");
            Bundle bundle = createMsgFailedBundle(params,
                    10000001);
            this.mHiRcsCallback.reportMessageSendFailed(0, bundle);
            return;
        }

        // Operation 8 on a HiRcsSend object, with only chat id, service type, phone numbers and
        // option type. No message id, content or global id is sent.
        int instanceId = UspSys.getInitialInstanceId();
        int objId = UspHiRcsSend.objAlloc(instanceId, 0);
        UspMessage uspMsg = new UspMessage(instanceId,
                166,
                0, objId, 8);

        uspMsg.addString(4, chatId);

        // -----------Required------------
        uspMsg.addUint(17, serviceType);
        uspMsg.addString(13, params.getSenderPhoneNumber());
        uspMsg.addString(14, params.getRecipientPhoneNumber());
        // The option type in field 16 is the only thing that differs between the two states: 8
        // when isComposing is true, 9 otherwise.
        if (isComposing) {
            uspMsg.addUint(16,
                    8);
        } else {
            uspMsg.addUint(16,
                    9);
        }

        uspMsg.send();
    }

    /**
     * Send MTS Message.
     *
     * @param msgId Message msgId in Database.
     * @param chatId Chat id.
     * @param contentType Message content type.
     * @param msgParams Message params.
     */
    public void sendMtsMessage(long msgId, String chatId, int contentType, MessageParams msgParams) {
        // Every early return in this method (null params, null single file content, logged-out
        // user) only logs; no failure reaches HiRcsCallback. Only the single fileContent is read;
        // the file list is not used here.
        if (msgParams == null) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "sendMtsMessage, msgId: %d, param is null ", msgId));
            return;
        }
        MessageFileContent fileContent = msgParams.getFileContent();
        if (fileContent == null) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "sendMtsMessage, msgId: %d , file content is null ", msgId));
            return;
        }
        if (!mLoginCallback.isLogin()) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "sendMtsMessage, msgId: %d, user is not login ", msgId));
            return;
        }

        int instanceId = HwCaasEngine.getInitialInstanceId();
        int objId = UspHiRcsSend.objAlloc(instanceId, 0);
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                "sendMtsMessage, msgId: %d", msgId));

        UspMessage uspMsg = new UspMessage(instanceId,
                166,
                0,
                objId,
                0);

        // Unlike sendMessage, each field here is optional. A message id or content type of -1 is
        // omitted, as is any null or empty string. The content type goes in through
        // addIntValueIfAvailable, so it is written with addUllong rather than addUint.
        addLongValueIfAvailable(uspMsg, 2, msgId);
        addStringValueIfAvailable(uspMsg, 4, chatId);

        addIntValueIfAvailable(uspMsg, 7, contentType);
        // The file fields depend on contentType. Types outside 2, 3, 4, 5 and 13 (for example 7)
        // add none, and no AES key or sub index is written for any type.
        addValueByFileType(uspMsg, contentType, fileContent);
        addStringValueIfAvailable(uspMsg, 13,
                msgParams.getSenderPhoneNumber());
        addStringValueIfAvailable(uspMsg, 14,
                msgParams.getRecipientPhoneNumber());
        // The recipient device type is written only in this method and is left out when it is -1.
        addIntValueIfAvailable(uspMsg, 15,
                msgParams.getRecipientDevType());
        addStringValueIfAvailable(uspMsg, 10,
                msgParams.getGlobalMsgId());
        uspMsg.send();
    }

    /**
     * Same field sets as fillNormalMsgMediaContent without the AES key and sub index, but each
     * value is written only when it is not -1 or empty. For example, a picture with width -1 omits
     * 107 but still sends 108.
     */
    private void addValueByFileType(UspMessage uspMsg, int contentType, MessageFileContent fileContent) {
        switch (contentType) {
            case 2:
                addStringValueIfAvailable(uspMsg, 101,
                        fileContent.getFileUrl());
                addStringValueIfAvailable(uspMsg, 102,
                        fileContent.getFileName());
                addIntValueIfAvailable(uspMsg, 103,
                        fileContent.getFileSize());
                addIntValueIfAvailable(uspMsg, 104,
                        fileContent.getFileDuration());
                addStringValueIfAvailable(uspMsg, 105,
                        fileContent.getFileSoundWave());
                break;
            case 3:
            case 4:
                addStringValueIfAvailable(uspMsg, 101,
                        fileContent.getFileUrl());
                addStringValueIfAvailable(uspMsg, 102,
                        fileContent.getFileName());
                addIntValueIfAvailable(uspMsg, 103,
                        fileContent.getFileSize());
                addIntValueIfAvailable(uspMsg, 104,
                        fileContent.getFileDuration());
                addIntValueIfAvailable(uspMsg, 107,
                        fileContent.getFileWidth());
                addIntValueIfAvailable(uspMsg, 108,
                        fileContent.getFileHeight());
                addStringValueIfAvailable(uspMsg, 109,
                        fileContent.getThumbUrl());
                addIntValueIfAvailable(uspMsg,
                        110, fileContent.getThumbWidth());
                addIntValueIfAvailable(uspMsg,
                        111, fileContent.getThumbHeight());
                break;
            case 5:
            case 13:
                addStringValueIfAvailable(uspMsg, 101,
                        fileContent.getFileUrl());
                addStringValueIfAvailable(uspMsg, 102,
                        fileContent.getFileName());
                addIntValueIfAvailable(uspMsg, 103,
                        fileContent.getFileSize());
                break;
            default:
                break;
        }
    }

    private void addIntValueIfAvailable(UspMessage uspMsg, int tag, int value) {
        // The int -1 widens to the long -1 and matches INVALID_LONG. Any other value, including 0,
        // is written with addUllong.
        if (value != INVALID_LONG) {
            uspMsg.addUllong(tag, value);
        }
    }

    private void addStringValueIfAvailable(UspMessage uspMsg, int tag, String value) {
        // Null and empty strings are both skipped, so an empty global id never overrides anything.
        if (!TextUtils.isEmpty(value)) {
            uspMsg.addString(tag, value);
        }
    }

    private void addLongValueIfAvailable(UspMessage uspMsg, int tag, long value) {
        // Same sentinel rule as addIntValueIfAvailable, for values that are already long.
        if (value != INVALID_LONG) {
            uspMsg.addUllong(tag, value);
        }
    }

    /**
     * Set Message Read .
     *
     * @param msgId Message msgId in Database.
     * @param chatId Chat id.
     * @param msgParams Message params.
     */
    public void setMessageRead(long msgId, String chatId, MessageParams msgParams) {
        // A null params or null chat id returns silently, while a logged-out user is reported with
        // response code 10000001.
        if (msgParams == null || chatId == null) {
            HwLogUtil.e(LOG_TAG, "Param is null in setMessageRead");
            return;
        }

        if (!mLoginCallback.isLogin()) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "setMessageRead, msgId: %d, user is not login ", msgId));
            Bundle bundle = createMsgFailedBundle(msgParams,
                    10000001);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
            return;
        }
        String globalMsgId = msgParams.getGlobalMsgId();
        int instanceId = UspSys.getInitialInstanceId();
        int objId = UspHiRcsSend.objAlloc(instanceId, 0);
        int serviceType = msgParams.getMsgServiceType();
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                "setMessageRead, msgId: %d, globalMsgId: %s, serviceType: %d",
                msgId, globalMsgId, serviceType));
        // Operation 11 with option type 12. Unlike the other receipts, this method writes no
        // caller account fields.
        UspMessage uspMsg = new UspMessage(instanceId,
                166,
                0,
                objId,
                11);

        uspMsg.addUllong(2, msgId);
        uspMsg.addString(4, chatId);
        uspMsg.addUint(17, serviceType);
        uspMsg.addUint(16,
                12);

        // The global id is written even when it is null or empty, unlike in sendMessage.
        uspMsg.addString(10, globalMsgId);
        uspMsg.addString(13, msgParams.getSenderPhoneNumber());
        uspMsg.addString(14, msgParams.getRecipientPhoneNumber());
        // The message sequence goes into field 12 only when it is not the -1 sentinel.
        long lastParsedSeq = msgParams.getMsgSeq();
        if (lastParsedSeq != INVALID_LONG) {
            uspMsg.addUllong(12, lastParsedSeq);
        }

        uspMsg.send();
    }

    /**
     * Set Message Displayed.
     *
     * @param msgId Message msgId in Database.
     * @param chatId Chat id.
     * @param msgParams Message params.
     */
    public void setMessageDisplayed(long msgId, String chatId, MessageParams msgParams) {
        // A null params is reported with the default failure bundle. The chat id is not checked
        // here and is passed to field 4 as received.
        if (msgParams == null) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "setMessageDisplayed, msgId: %d, param is null", msgId));
            Bundle bundle = createMsgFailedBundle(null,
                    10000002);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
            return;
        }

        if (!mLoginCallback.isLogin()) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "setMessageDisplayed, msgId: %d, user is not login", msgId));
            Bundle bundle = createMsgFailedBundle(msgParams,
                    10000001);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
            return;
        }

        int instanceId = UspSys.getInitialInstanceId();
        int objId = UspHiRcsSend.objAlloc(instanceId, 0);
        int serviceType = msgParams.getMsgServiceType();
        String globalMsgId = msgParams.getGlobalMsgId();
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                "setMessageDisplayed, msgId: %d, globalMsgId: %s, serviceType: %d",
                msgId, globalMsgId, serviceType));
        UspMessage uspMsg = new UspMessage(instanceId,
                166,
                0,
                objId,
                0);

        uspMsg.addUllong(2, msgId);
        uspMsg.addString(4, chatId);

        // -----------Required------------
        uspMsg.addUint(17, serviceType);
        // Uses operation 0, like sendMessage, and is told apart by option type 3.
        // setMessageDelivered uses 2 and revokeMessage uses 4 with the same operation.
        uspMsg.addUint(16,
                3);

        uspMsg.addString(10, globalMsgId);

        long lastParsedSeq = msgParams.getMsgSeq();
        if (lastParsedSeq != INVALID_LONG) {
            uspMsg.addUllong(12, lastParsedSeq);
        }
        uspMsg.addString(13, msgParams.getSenderPhoneNumber());
        uspMsg.addString(14, msgParams.getRecipientPhoneNumber());
        AccountInfo accountInfo = msgParams.getCallerAccountInfo();
        if (accountInfo != null) {
            uspMsg.addString(22, accountInfo.getAccountId());
            uspMsg.addString(23, accountInfo.getPhoneNumber());
        }
        uspMsg.send();
    }

    /**
     * Set Message Delivered.
     *
     * @param msgId Message msgId in Database.
     * @param chatId Chat id.
     * @param msgParams Message params.
     */
    public void setMessageDelivered(long msgId, String chatId, MessageParams msgParams) {
        // Same checks and reports as setMessageDisplayed. The global id is read before the login
        // check but is used only for logging and field 10.
        if (msgParams == null) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "setMessageDelivered, msgId: %d, param is null", msgId));
            Bundle bundle = createMsgFailedBundle(null,
                    10000002);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
            return;
        }

        String globalMsgId = msgParams.getGlobalMsgId();

        if (!mLoginCallback.isLogin()) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "setMessageDelivered, msgId: %d, user is not login", msgId));
            Bundle bundle = createMsgFailedBundle(msgParams,
                    10000001);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
            return;
        }

        int instanceId = UspSys.getInitialInstanceId();
        int objId = UspHiRcsSend.objAlloc(instanceId, 0);
        int serviceType = msgParams.getMsgServiceType();
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                "setMessageDelivered, msgId: %d, globalMsgId: %s", msgId, globalMsgId));
        UspMessage uspMsg = new UspMessage(instanceId,
                166,
                0,
                objId,
                0);

        uspMsg.addUllong(2, msgId);
        uspMsg.addString(4, chatId);
        uspMsg.addUint(17, serviceType);
        uspMsg.addUint(16,
                2);
        uspMsg.addString(10, globalMsgId);

        // As in setMessageRead, the sequence is sent only when it is not -1.
        long lastParsedSeq = msgParams.getMsgSeq();
        if (lastParsedSeq != INVALID_LONG) {
            uspMsg.addUllong(12, lastParsedSeq);
        }
        uspMsg.addString(13, msgParams.getSenderPhoneNumber());
        uspMsg.addString(14, msgParams.getRecipientPhoneNumber());
        AccountInfo accountInfo = msgParams.getCallerAccountInfo();

        if (accountInfo != null) {
            HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                    "sendMessage, accountid: %s", accountInfo.getAccountId()));
            uspMsg.addString(22, accountInfo.getAccountId());
            uspMsg.addString(23, accountInfo.getPhoneNumber());
        }
        uspMsg.send();
    }

    /**
     * Revoke Message.
     *
     * @param msgId Message msgId in Database.
     * @param chatId Chat id.
     * @param msgParams Message params.
     */
    public void revokeMessage(long msgId, String chatId, MessageParams msgParams) {
        // Same checks and fields as setMessageDelivered except that no message sequence is sent;
        // the option type is 4.
        if (msgParams == null) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "revokeMessage, msgId: %d, param is null", msgId));
            Bundle bundle = createMsgFailedBundle(null,
                    10000002);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
            return;
        }

        int serviceType = msgParams.getMsgServiceType();
        String globalMsgId = msgParams.getGlobalMsgId();

        if (!mLoginCallback.isLogin()) {
            HwLogUtil.w(LOG_TAG, String.format(Locale.ROOT,
                    "revokeMessage, msgId: %d, user is not login", msgId));
            Bundle bundle = createMsgFailedBundle(msgParams,
                    10000001);
            this.mHiRcsCallback.reportMessageSendFailed(msgId, bundle);
            return;
        }

        int instanceId = UspSys.getInitialInstanceId();
        int objId = UspHiRcsSend.objAlloc(instanceId, 0);
        HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                "revokeMessage, msgId=%d, serviceType: %d, globalMsgId: %s",
                msgId, serviceType, globalMsgId));
        UspMessage uspMsg = new UspMessage(instanceId,
                166,
                0,
                objId,
                0);

        uspMsg.addUllong(2, msgId);
        uspMsg.addString(4, chatId);
        uspMsg.addUint(17, serviceType);
        uspMsg.addUint(16,
                4);
        uspMsg.addString(10, globalMsgId);

        uspMsg.addString(13, msgParams.getSenderPhoneNumber());
        uspMsg.addString(14, msgParams.getRecipientPhoneNumber());
        AccountInfo accountInfo = msgParams.getCallerAccountInfo();

        if (accountInfo != null) {
            HwLogUtil.d(LOG_TAG, String.format(Locale.ROOT,
                    "sendMessage, accountid: %s", accountInfo.getAccountId()));
            uspMsg.addString(22,
                    accountInfo.getAccountId());
            uspMsg.addString(23,
                    accountInfo.getPhoneNumber());
        }

        uspMsg.send();
    }

    /**
     * Set report out status.
     *
     * @param status int.
     */

    void setRequestDeliveryStatus(int status) {
        // Package-private. It writes the status unvalidated as an unsigned config value (82, 3) on
        // the initial instance.
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(),
                82,
                3, status);
    }

    /**
     * Set report in status.
     *
     * @param status int.
     */ 
    void setRequestDisplayStatus(int status) {
        // Same as setRequestDeliveryStatus but for config item (82, 4).
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(),
                82,
                4, status);
    }

    /**
     * Checks run in order: non-empty, whole-string pattern match, directory exists or mkdirs
     * succeeds, then read and write access. A path that names an existing regular file fails at
     * mkdirs, since java.io.File.mkdirs returns false when the path already exists. A new
     * "/sdcard/rcs" is created and accepted if the directory turns out readable and writable.
     */
    private static boolean checkAndCreateFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            HwLogUtil.e(LOG_TAG, "path is empty.");
            return false;
        }
        if (!Pattern.matches(PATTERN_FILE_PATH, filePath)) {
            HwLogUtil.e(LOG_TAG, "path contains invalid character.");
            return false;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isDirectory()) {
            if (!file.mkdirs()) {
                HwLogUtil.e(LOG_TAG, "directory does not exist, failed to make it.");
                return false;
            }
        }
        if (!file.canRead() || !file.canWrite()) {
            HwLogUtil.e(LOG_TAG, "invalid path, unable to access it.");
            return false;
        }
        return true;
    }

    /**
     * The int parameter is stored as message_response_code. With null params the bundle holds
     * fixed defaults: content type 1, service type 181, operation 1 and a null global id.
     * Otherwise it copies the request's content, service and option types and its global id.
     */
    private static Bundle createMsgFailedBundle(MessageParams msgParams, int version) {
        Bundle bundle = new Bundle();
        if (msgParams == null) {
            bundle.putInt("message_content_type",
                    1);
            bundle.putInt("message_service_type",
                    181);
            bundle.putInt("message_operation_ype",
                    1);
            bundle.putString("global_message_id", null);
            bundle.putInt("message_response_code", version);
            return bundle;
        }
        bundle.putInt("message_content_type", msgParams.getMsgContentType());
        bundle.putInt("message_service_type", msgParams.getMsgServiceType());
        bundle.putInt("message_operation_ype", msgParams.getMsgOptionType());
        bundle.putString("global_message_id", msgParams.getGlobalMsgId());
        bundle.putInt("message_response_code", version);
        return bundle;
    }

    /**
     * Msg Insert in Successfully.
     *
     * @param msgId Msg Id
     */
    public void onMsgInsertToDb(long msgId) {
        // Only forwards to HiRcsCallback; no USP message is built or sent.
        HwLogUtil.d(LOG_TAG, "onMsgInsertToDb begin.");
        mHiRcsCallback.onMsgInsertToDb(msgId);
    }

    /**
     * Non-static inner class, so it can call syncNewMessage and stopAllMsgSync on the owning
     * manager. Its only state is the last login state it was given.
     */
    class LoginCallback implements ILoginCallback {
        private int mLoginState;

        private LoginCallback(int loginState) {
            mLoginState = loginState;
        }

        @Override
        public void onLoginStateChange(int state, int rcsState, int cause) {
            // The state is cached before acting, so isLogin already reflects the new state when
            // sync starts. Entering 1 starts sync and entering 4 stops all sync; any other state
            // only updates the cache.
            mLoginState = state;
            HwLogUtil.i(LOG_TAG, String
                    .format(Locale.ROOT,
                            "onLoginStateChange newState: %d, oldState: %d, reason: %d", state,
                            rcsState, cause));
            switch (state) {
                case 1:
                    syncNewMessage();
                    break;
                case 4:
                    stopAllMsgSync();
                    break;
                default:
                    HwLogUtil.d(LOG_TAG, "nothing to do");
                    break;
            }
        }

        /**
         * The remaining callbacks do nothing; only onLoginStateChange changes the cached state.
         */
        @Override
        public void onLogin(int state, int cause) {
        }

        @Override
        public void onLogout(int state, int cause) {
        }

        @Override
        public void onError(int version, int errorCode, String errorMsg) {
        }

        @Override
        public void onHeartBeatTimeout() {
        }

        /**
         * Only state 1 counts as logged in, and all send-side gates read this value.
         */
        boolean isLogin() {
            return mLoginState == 1;
        }
    }
}
