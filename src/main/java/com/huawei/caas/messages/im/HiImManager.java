/*
 * Sends chat messages and message states through the UspHiImSend and UspHiImSync native modules,
 * and starts or stops message sync as login state changes. A process-wide singleton created by
 * init registers an inner LoginCallback with HwLoginApi and a HiImCallback as the callback of both
 * modules. Each operation builds a UspMessage keyed by numeric field ids, fills it from a
 * MessageParams or plain arguments, and sends it. Send, receipt, revoke and composing calls check
 * login first, and on bad input or logout they report through HiImCallback.reportMessageSendFailed
 * rather than sending. Reaching login state 1 reloads the sequence and syncs. Media files go flat
 * on the message or as indexed bundles under key 25, and forwarded messages as bundles under key
 * 21, nested recursively.
 */
package com.huawei.caas.messages.im;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.ILoginCallback;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.FragmentContent;
import com.huawei.caas.messages.aidl.im.model.GroupAtPart;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.ShareInfo;
import com.huawei.usp.UspBundle;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiImSend;
import com.huawei.usp.UspHiImSync;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class HiImManager {
    /**
     * Guards sInstance so that init and get read and write it under one monitor across threads.
     */
    private static final Object LOCK = new Object();
    private static final long INVALID_LONG = -1L;
    private static final int SUCCESS = 0;
    private static final String HINT_USER_LOGOUT = ", user is not login";
    private static final String HINT_INVALID_PARAM = ", param is null";
    private static final String PATTERN_FILE_PATH = "/[a-zA-Z0-9_./]+";
    private static final String LOCATION_FORMAT = "%.8f";
    private static final String TAG = "HiImManager";
    /**
     * Stays null until init runs with a non-null context, so get can return null and callers of
     * get must handle that.
     */
    private static HiImManager sInstance;
    private Context mContext;
    private HiImCallback mHiImCallback;
    private LoginCallback mLoginCallback;
    /**
     * Chosen at construction and never changed afterwards: 0 makes syncNewMessage write 5 under
     * key 17, and any other value makes it write 4.
     */
    private int mChatType = 0;

    /**
     * Tracks the latest login state in mLoginState so that isLogin can gate sends without calling
     * HwLoginApi, and drives sync on state changes. Only onLoginStateChange has a body, and the
     * other four callbacks do nothing.
     */
    public class LoginCallback implements ILoginCallback {
        private int mLoginState;

        /**
         * Seeded with HwLoginApi.getLoginState() by the outer constructor, so isLogin gives the
         * right answer before the first state-change callback arrives.
         */
        private LoginCallback(int loginState) {
            this.mLoginState = loginState;
        }

        @Override
        public void onLogin(int result, int error) {
        }

        @Override
        public void onHeartBeatTimeout() {
        }

        @Override
        public void onLogout(int result, int error) {
        }

        @Override
        public void onError(int result, int error, String message) {
        }

        @Override
        public void onLoginStateChange(int newState, int oldState, int reason) {
            // The new state is stored before any branching, so isLogin reflects it even for states
            // that are otherwise ignored.
            this.mLoginState = newState;
            HwLogUtil.i(HiImManager.TAG, "onLoginStateChange newState: " + HwLoginApi.stateToString(newState) +
                    ", oldState:" + HwLoginApi.stateToString(oldState) + ", reason:" + reason);
            // Only new states 1 and 4 act, and every other value is logged and dropped. Example:
            // newState 4 calls stopAllMsgSync and then, if mHiImCallback is set, storeMsgSeq(-1).
            // newState 2 changes only mLoginState.
            if (newState != 1) {
                if (newState != 4) {
                    HwLogUtil.d(HiImManager.TAG, "nothing to do");
                    return;
                }
                // Sync is stopped first, and only then is the stored sequence reset to -1. With a
                // null mHiImCallback the sync stop still happens.
                HiImManager.this.stopAllMsgSync();
                HwLogUtil.i(HiImManager.TAG, "onLoginStateChange storeMsgSeq");
                if (!(HiImManager.this.mHiImCallback == null)) {
                    HiImManager.this.mHiImCallback.storeMsgSeq(-1);
                    return;
                }
            } else {
                // Order on state 1: the sequence is reloaded, the account is compared, the native
                // sync environment is cleared if the account changed, and then a sync is
                // requested. syncNewMessage runs even when mHiImCallback is null, but then without
                // the reload or the clearing.
                if (!(HiImManager.this.mHiImCallback == null)) {
                    HwLogUtil.i(HiImManager.TAG, "onLogin update seq in cfg");
                    HiImManager.this.mHiImCallback.initMsgSeq();
                    if (HiImManager.this.compareAndUpdateAccountId()) {
                        HiImManager.this.onClearEnvData();
                    }
                }
                HiImManager.this.syncNewMessage();
                return;
            }
        }

        /**
         * True only for state 1. Every state other than 1, including 4, counts as logged out for
         * the send gates below.
         */
        public boolean isLogin() {
            return this.mLoginState == 1;
        }
    }

    /**
     * Returns true when the native environment should be cleared. That happens when the current
     * user id is empty, or when it differs from the last user id, which also covers a null last id
     * because equals(null) is false. On a difference it saves the account id read from
     * SharedPreferences as the last account id, while the empty-id case saves nothing. Example:
     * current "u2" and last "u1" give true, saveLastAccountId runs, and onLoginStateChange then
     * calls onClearEnvData.
     */
    private boolean compareAndUpdateAccountId() {
        String currentUserId = this.mHiImCallback.getUserId();
        String lastUserId = this.mHiImCallback.getlastUserId();
        if (TextUtils.isEmpty(currentUserId)) {
            HwLogUtil.e(TAG, "error currentUserId is null", true);
            return true;
        }
        boolean result = !currentUserId.equals(lastUserId);
        String accountId = SharedPreferencesUtils.getAccountId(this.mContext);
        HwLogUtil.d(TAG, " shouldUpdateLastUserId " + result, true);
        if (result) {
            SharedPreferencesUtils.saveLastAccountId(this.mContext, accountId);
        }
        return result;
    }

    /**
     * Reverses initModules for the current solution id: callbacks are unset first, then both
     * modules are deactivated. sInstance is left as is, so get still returns the earlier manager.
     */
    public static void destroyModules() {
        int activeId = HwCaasEngine.getSolutionId();
        UspHiImSend.unsetCallback(activeId);
        UspHiImSync.unsetCallback(activeId);
        UspHiImSend.deactivate();
        UspHiImSync.deactivate();
    }

    /**
     * Reads under LOCK so that a value set by init on another thread is seen. It returns null
     * before a successful init.
     */
    public static HiImManager get() {
        HiImManager hiImManager;
        synchronized (LOCK) {
            hiImManager = sInstance;
        }
        return hiImManager;
    }

    /**
     * Only the first call with a non-null context creates the instance. Later calls, and calls
     * with a null context, just log, and any chatType they pass is ignored.
     */
    public static void init(Context ct, int chatType) {
        synchronized (LOCK) {
            HwLogUtil.i(TAG, "init, HiImManager sInstance: " + sInstance);
            if (sInstance == null && ct != null) {
                sInstance = new HiImManager(ct, chatType);
            }
        }
    }

    /**
     * Order: the login callback is created and registered, HiImCallback is obtained, the fields
     * are set, the modules are initialised with the callback, and the stored sequence is loaded
     * last.
     */
    private HiImManager(Context ct, int chatType) {
        HwLogUtil.i(TAG, "init, version: 2019-08-15");
        this.mLoginCallback = new LoginCallback(HwLoginApi.getLoginState());
        HwLoginApi.setCallBack(this.mLoginCallback);
        this.mHiImCallback = HiImCallback.getInstance(ct);
        this.mContext = ct;
        this.mChatType = chatType;
        initModules();
        this.mHiImCallback.initMsgSeq();
    }

    /**
     * Sync is initialised only when send initialised with 0, and the callbacks are registered only
     * when both returned 0. After either failure both modules are left without callbacks and only
     * an error is logged.
     */
    private void initModules() {
        HwLogUtil.d(TAG, "initModules initial HiImSend and HiImSync.");
        if (UspHiImSend.initial() != 0) {
            HwLogUtil.e(TAG, "HiImSend initial fail.");
        } else if (UspHiImSync.initial() != 0) {
            HwLogUtil.e(TAG, "HiImSync initial fail.");
        } else {
            int activeId = HwCaasEngine.getSolutionId();
            UspHiImSend.setCallback(activeId, this.mHiImCallback);
            UspHiImSync.setCallback(activeId, this.mHiImCallback);
        }
    }

    /**
     * Both controller calls delegate to the HiImCallback obtained in the constructor.
     */
    public void beginMessageController() {
        this.mHiImCallback.beginMessageController();
    }

    public void stopMessageController() {
        this.mHiImCallback.stopMessageController();
    }

    /**
     * Writes to config group 21, item 3 on the initial instance. The return code is dropped, so a
     * failed write is not visible to the caller. setRequestDisplayStatus below does the same for
     * item 4.
     */
    public void setRequestDeliveryStatus(int enable) {
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 21, 3, enable);
    }

    public void setRequestDisplayStatus(int enable) {
        UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 21, 4, enable);
    }

    /**
     * True only when UspCfg.setUint returns 0. Any non-zero code from the config layer becomes
     * false.
     */
    public boolean setSyncMessageMode(int switchType) {
        return UspCfg.setUint(HwCaasEngine.getInitialInstanceId(), 20, 5, switchType) == 0;
    }

    /**
     * The config entry is written only when checkAndCreateFilePath passes. Otherwise it stays
     * unchanged and the only trace is the log line from the check.
     */
    public void setCfgStorageRootDir(String dir) {
        if (checkAndCreateFilePath(dir)) {
            UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 20, 3, dir);
        }
    }

    /**
     * Clears the native sync environment. onLoginStateChange calls it after an account change,
     * before syncing.
     */
    public void onClearEnvData() {
        UspHiImSync.clearEnv();
    }

    /**
     * Checks in order, stopping at the first failure: non-empty, a whole-string match of a leading
     * slash followed by letters, digits, underscore, dot or slash, directory creation through
     * CommonUtils.safeCreateFileDir, and then read and write access. Examples: "/data/im_store"
     * passes the pattern, "data/im" fails for lack of a leading slash, and "/data/my dir" fails on
     * the space. The pattern check comes before creation, so no directory is made for a rejected
     * path.
     */
    private static boolean checkAndCreateFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            HwLogUtil.e(TAG, "path is empty.");
            return false;
        } else if (!Pattern.matches("/[a-zA-Z0-9_./]+", path)) {
            HwLogUtil.e(TAG, "path contains invalid character.");
            return false;
        } else if (!CommonUtils.safeCreateFileDir(path)) {
            HwLogUtil.e(TAG, "directory does not exist, failed to make it.");
            return false;
        } else {
            File file = new File(path);
            if (file.canRead() && file.canWrite()) {
                return true;
            }
            HwLogUtil.e(TAG, "invalid path, unable to access it.");
            return false;
        }
    }

    /**
     * The sequence is written as a decimal string in config group 20, item 2. Example: 42 becomes
     * "42".
     */
    public void setCfgClientMsgSeq(long msgSeq) {
        HwLogUtil.d(TAG, "setCfgClientMsgSeq, clientMsgSeq: " + msgSeq);
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 20, 2, String.valueOf(msgSeq));
    }

    /**
     * Resets both copies of the sequence, the one kept by HiImCallback and the config entry, which
     * becomes the string "-1".
     */
    public void clearCfgClientMsgSeq() {
        HwLogUtil.d(TAG, "clearCfgClientMsgSeq, clientMsgSeq: -1");
        this.mHiImCallback.storeMsgSeq(-1);
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 20, 2, String.valueOf(-1L));
    }

    /**
     * Called by sendMessage after login and null checks. Content checks run first and add the
     * content fields themselves, so a rejected message is reported by the failing helper and never
     * sent. After that the base fields, fragment, account, batch-callee and @-part fields are
     * appended, and the message is sent.
     */
    private void sendChatMessage(long msgId, String recipient, String msgAction, MessageParams para) {
        int serviceType = para.getMsgServiceType();
        HwLogUtil.d(TAG, msgAction + ", servicetypd:" + serviceType +
                ", recipient:" + MoreStrings.toSafeString(recipient) +
                ", contenttype:" + para.getMsgContentType() + ", globalmsgid:" + para.getGlobalMsgId());
        int instanceId = HwCaasEngine.getInitialInstanceId();
        UspMessage uspMessage = new UspMessage(instanceId, 156, 0, UspHiImSend.objAlloc(instanceId, 0), 0);
        if (checkAndFillMsgContent(uspMessage, para)) {
            fillMessageBaseInfo(para, uspMessage, recipient, msgId);
            fillFragmentMessageInfo(para.getFragmentContent(), uspMessage);
            fillAccountInfo(para, uspMessage);
            fillMsgBatchCallee(serviceType, para.getBatchCalleeList(), uspMessage);
            fillGroupAtParts(serviceType, para.getGroupAtPartList(), uspMessage);
            uspMessage.send();
        }
    }

    /**
     * Writes the fields common to chat messages: recipient, ids, option, service and content
     * types, text, phone numbers, receipt flags, chat type and signatures. Share fields 33 to 35
     * are added only when share info is present. sendNotifyToCloud reuses this method.
     */
    private void fillMessageBaseInfo(MessageParams para, UspMessage uspMessage, String recipient, long msgId) {
        uspMessage.addString(4, recipient);
        uspMessage.addUllong(2, msgId);
        uspMessage.addUllong(46, para.getProcessId());
        uspMessage.addUint(16, para.getMsgOptionType());
        uspMessage.addUint(17, para.getMsgServiceType());
        uspMessage.addString(10, para.getGlobalMsgId());
        uspMessage.addString(30, para.getRefGlobalMsgId());
        uspMessage.addUint(7, para.getMsgContentType());
        uspMessage.addString(8, para.getTextContent());
        uspMessage.addString(13, para.getSenderPhoneNumber());
        uspMessage.addString(14, para.getRecipientPhoneNumber());
        uspMessage.addUint(15, para.getRecipientDevType());
        uspMessage.addUint(47, para.getDeliveryEnable());
        uspMessage.addUint(48, para.getDisplayEnable());
        uspMessage.addUint(52, para.getChatType());
        ShareInfo shareInfo = para.getShareInfo();
        if (shareInfo != null) {
            uspMessage.addString(33, shareInfo.getShareTitle());
            uspMessage.addString(34, shareInfo.getShareUrl());
            uspMessage.addString(35, shareInfo.getQuickPlayUrl());
        }
        uspMessage.addUint(45, para.getSplitMediaTag());
        uspMessage.addString(43, para.getExtraMsg());
        uspMessage.addString(31, para.getStoryTopicId());
        uspMessage.addString(32, para.getStoryCommentId());
        uspMessage.addString(51, para.getBase64MsgSignature());
        uspMessage.addString(50, para.getBase64SignatureByCloud());
    }

    /**
     * A missing caller account is logged as an error but does not stop the send. The callee
     * account is optional and written only when present.
     */
    private void fillAccountInfo(MessageParams para, UspMessage uspMessage) {
        AccountInfo callerAccountInfo = para.getCallerAccountInfo();
        if (callerAccountInfo != null) {
            HwLogUtil.d(TAG, "sendMessage account:" + MoreStrings.toSafeString(callerAccountInfo.getAccountId()));
            uspMessage.addString(22, callerAccountInfo.getAccountId());
            uspMessage.addString(23, callerAccountInfo.getPhoneNumber());
        } else {
            HwLogUtil.e(TAG, "sendMessage account is empty");
        }
        AccountInfo calleeAccountInfo = para.getCalleeAccountInfo();
        if (calleeAccountInfo != null) {
            uspMessage.addString(28, calleeAccountInfo.getAccountId());
            uspMessage.addString(29, calleeAccountInfo.getPhoneNumber());
        }
    }

    /**
     * Acts only for service type 11. Null entries and entries with an empty account id are skipped
     * without using an index, so the written indices stay dense. Example: [A, null, B] puts A at
     * index 0 and B at index 1 under key 24. Key 27 at an index is written only when that entry
     * has a phone number.
     */
    private void fillMsgBatchCallee(int serviceType, List<AccountInfo> accountInfoList, UspMessage uspMessage) {
        int index = 0;
        if (serviceType == 11 && accountInfoList != null) {
            int size = accountInfoList.size();
            for (int i = 0; i < size; i++) {
                AccountInfo accountInfo = accountInfoList.get(i);
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getAccountId())) {
                    uspMessage.addString(24, index, accountInfo.getAccountId());
                    if (TextUtils.isEmpty(accountInfo.getPhoneNumber())) {
                        HwLogUtil.w(TAG, "sendMessage, batchCalleeListContents number is empty");
                    } else {
                        uspMessage.addString(27, index, accountInfo.getPhoneNumber());
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Same scheme as the batch callees, but for service type 7, with account ids under key 18 and
     * phone numbers under key 19 at dense indices.
     */
    private void fillGroupAtParts(int serviceType, List<GroupAtPart> groupAtParts, UspMessage uspMessage) {
        int index = 0;
        if (groupAtParts != null && serviceType == 7) {
            int size = groupAtParts.size();
            for (int i = 0; i < size; i++) {
                GroupAtPart para = groupAtParts.get(i);
                if (para != null && !TextUtils.isEmpty(para.getAccountId())) {
                    uspMessage.addString(18, index, para.getAccountId());
                    if (TextUtils.isEmpty(para.getPhoneNumber())) {
                        HwLogUtil.w(TAG, "sendMessage, AtGroupList number is empty");
                    } else {
                        uspMessage.addString(19, index, para.getPhoneNumber());
                    }
                    index++;
                }
            }
        }
    }

    /**
     * Nothing is written for a null fragment. Otherwise key 38 gets the fixed value 2, and the
     * merge-forward flag is written as 1 or 0.
     */
    private void fillFragmentMessageInfo(FragmentContent fragment, UspMessage uspMessage) {
        if (fragment != null) {
            uspMessage.addUint(38, 2);
            uspMessage.addString(42, fragment.getSourceMsgId());
            uspMessage.addUint(39, fragment.getFragmentSum());
            uspMessage.addUint(40, fragment.getFragmentOffset());
            uspMessage.addUint(41, fragment.getFragmentSize());
            uspMessage.addUint(44, fragment.isMtsMergeFwd() ? 1 : 0);
        }
    }

    /**
     * Dispatches on content type. Type 1 needs non-empty text. Types 2 to 7, 13, 15 to 18, 21, 25
     * to 31 go to fillMediaMsg, types 11 and 12 to fillForwardMsg, and type 19 to
     * fillShareSysMsgInfo. Any other type passes with nothing added. False is returned only after
     * the helper has reported error 10000002. Example: type 19 with empty text and null share info
     * returns false. Type 8 returns true.
     */
    private boolean checkAndFillMsgContent(UspMessage uspMessage, MessageParams para) {
        int contentType = para.getMsgContentType();
        if (contentType != 1) {
            if (!(contentType == 2 || contentType == 3 || contentType == 4 || contentType == 5 || contentType == 6 || contentType == 7 || contentType == 13 || contentType == 31 || contentType == 15 || contentType == 16 || contentType == 17 || contentType == 18 || contentType == 21 || contentType == 25 || contentType == 26 || contentType == 27 || contentType == 28 || contentType == 29 || contentType == 30)) {
                if (!(contentType == 11 || contentType == 12)) {
                    if (contentType != 19) {
                        return true;
                    }
                    return fillShareSysMsgInfo(para);
                } else if (!fillForwardMsg(para, uspMessage)) {
                    return false;
                } else {
                    return true;
                }
            }
            return fillMediaMsg(para, uspMessage, contentType);
        } else if (!fillTextMsg(para)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fails only when both the forward list and the fragment are null. With a fragment and a null
     * list, fillForwardMessageInfo sees size 0 and adds nothing. Entries are attached straight to
     * the message, which is why the bundle argument is null.
     */
    private boolean fillForwardMsg(MessageParams para, UspMessage uspMessage) {
        List<ForwardMessageInfo> forwardMessageInfoList = para.getForwardMessageInfoList();
        if (forwardMessageInfoList == null && para.getFragmentContent() == null) {
            reportNormalMsgSentFail(para, "forward with null list", 10000002);
            return false;
        }
        HwLogUtil.w(TAG, "fillForwardMsg forwardMessageInfoList: " + forwardMessageInfoList);
        fillForwardMessageInfo(uspMessage, null, forwardMessageInfoList);
        return true;
    }

    /**
     * Only validates the text and adds nothing. fillMessageBaseInfo writes the text under key 8
     * later, in sendChatMessage.
     */
    private boolean fillTextMsg(MessageParams para) {
        if (TextUtils.isEmpty(para.getTextContent())) {
            reportNormalMsgSentFail(para, "text content is null", 10000002);
            return false;
        }
        return true;
    }

    /**
     * Fails only when both the single file and the list are null. Either one alone is enough.
     */
    private boolean fillMediaMsg(MessageParams para, UspMessage uspMessage, int contentType) {
        MessageFileContent fileContent = para.getFileContent();
        List<MessageFileContent> fileContentList = para.getFileContentList();
        if (fileContent == null && fileContentList == null) {
            reportNormalMsgSentFail(para, "media with null content and list", 10000002);
            return false;
        }
        // When both a single file and a list are given, as for split media, both are written: the
        // single file's fields on the message and the list's entries as bundles.
        if (fileContent != null) {
            fillNormalMsgMediaContent(uspMessage, contentType, fileContent);
        }
        if (fileContentList != null) {
            fillNormalMsgMediaContentList(uspMessage, contentType, fileContentList);
        }
        return true;
    }

    /**
     * Passes when either text or share info is present, and adds nothing itself, because
     * fillMessageBaseInfo writes the text and the share fields.
     */
    private boolean fillShareSysMsgInfo(MessageParams para) {
        if (!TextUtils.isEmpty(para.getTextContent()) || para.getShareInfo() != null) {
            return true;
        }
        reportNormalMsgSentFail(para, "text content and share info is null", 10000002);
        return false;
    }

    /**
     * A null para is reported with fixed values: service 4, option 1, content 1. Before the
     * mandatory fields are written, the caller's para is changed to option type 4 and content type
     * 1, and it keeps those values after return.
     */
    public void revokeMessage(long msgId, String recipient, MessageParams para) {
        String msgAction = "revokeMessage, msgId: " + msgId;
        if (para == null) {
            HwLogUtil.w(TAG, msgAction + HINT_INVALID_PARAM);
            this.mHiImCallback.reportMessageSendFailed(msgId, 4, 1, 1, 10000002, null, 0);
            return;
        }
        int serviceType = para.getMsgServiceType();
        int contentType = para.getMsgContentType();
        String globalMsgId = para.getGlobalMsgId();
        // The failure report uses the service and content types read before para is changed,
        // together with option 4.
        if (!this.mLoginCallback.isLogin()) {
            HwLogUtil.w(TAG, msgAction + HINT_USER_LOGOUT);
            this.mHiImCallback.reportMessageSendFailed(msgId, serviceType, 4, contentType, 10000001, globalMsgId, 0);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        UspMessage uspMessage = new UspMessage(instanceId, 156, 0, UspHiImSend.objAlloc(instanceId, 0), 0);
        HwLogUtil.d(TAG, msgAction + " serviceType:" + serviceType + " recipient:" + MoreStrings.toSafeString(recipient) +
                " globalMsgId:" + globalMsgId);
        para.setMsgOptionType(4);
        para.setMsgContentType(1);
        fillMessageMandatoryValues(uspMessage, msgId, recipient, para);
        uspMessage.send();
    }

    /**
     * Builds the receipt from plain arguments, without a MessageParams. Content type 9 goes under
     * key 7, and the sequence under key 12 only when it is not -1, which marks it as absent.
     */
    public void setMessageDisplayed(long msgId, String recipient, int deviceType, String messageId, long messageSeq) {
        String msgAction = "setMessageDisplayed, msgId: " + msgId;
        if (!this.mLoginCallback.isLogin()) {
            HwLogUtil.w(TAG, msgAction + HINT_USER_LOGOUT);
            this.mHiImCallback.reportMessageSendFailed(msgId, 4, 0, 9, 10000001, null, 0);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        UspMessage uspMessage = new UspMessage(instanceId, 156, 0, UspHiImSend.objAlloc(instanceId, 0), 0);
        HwLogUtil.d(TAG, msgAction + ", globalMsgId: " + MoreStrings.toSafeString(messageId + ""));
        uspMessage.addUllong(2, msgId);
        uspMessage.addString(4, recipient);
        uspMessage.addUint(15, deviceType);
        uspMessage.addUint(7, 9);
        uspMessage.addString(10, messageId);
        if (messageSeq != -1) {
            uspMessage.addUllong(12, messageSeq);
        }
        uspMessage.send();
    }

    /**
     * The content type becomes 9 for service type 4 and 1 otherwise. Example: service 4 gives 9,
     * and service 7 gives 1. The msg id, content type and option type 3 are set on para before the
     * login check, so even a logged-out call leaves para changed.
     */
    public void setMessageDisplayed(long msgId, String recipient, MessageParams para) {
        String msgAction = "setMessageDisplayed, msgId: " + msgId;
        if (para == null) {
            HwLogUtil.w(TAG, msgAction + HINT_INVALID_PARAM);
            this.mHiImCallback.reportMessageSendFailed(msgId, 4, 1, 1, 10000002, null, 0);
            return;
        }
        int serviceType = para.getMsgServiceType();
        int contentType = 1;
        if (serviceType == 4) {
            contentType = 9;
        }
        para.setMsgId(msgId);
        para.setMsgContentType(contentType);
        para.setMsgOptionType(3);
        if (!this.mLoginCallback.isLogin()) {
            HwLogUtil.w(TAG, msgAction + HINT_USER_LOGOUT);
            this.mHiImCallback.reportMessageSendFailed(msgId, serviceType, 3, contentType, 10000001, null, 0);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        UspMessage uspMessage = new UspMessage(instanceId, 156, 0, UspHiImSend.objAlloc(instanceId, 0), 0);
        HwLogUtil.d(TAG, msgAction + ", globalMsgId: " + para.getGlobalMsgId());
        fillMessageMandatoryValues(uspMessage, msgId, recipient, para);
        long sequence = para.getMsgSeq();
        // -1 means no sequence, and key 12 is then left out.
        if (sequence != -1) {
            uspMessage.addUllong(12, sequence);
        }
        uspMessage.send();
    }

    /**
     * The logged-out case uses the three-argument reportMessageSendFailed with 10, and no
     * MessageParams is involved. Content type 10 goes under key 7 of the message.
     */
    public void revokeMessage(long msgId, String recipient, int deviceType, String messageId) {
        if (!this.mLoginCallback.isLogin()) {
            HwLogUtil.w(TAG, "revokeMessage, msgId: " + msgId + HINT_USER_LOGOUT);
            this.mHiImCallback.reportMessageSendFailed(msgId, 10, null);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        UspMessage uspMessage = new UspMessage(instanceId, 156, 0, UspHiImSend.objAlloc(instanceId, 0), 0);
        HwLogUtil.d(TAG, "revokeMessage, msgId: " + msgId);
        uspMessage.addUllong(2, msgId);
        uspMessage.addString(4, recipient);
        uspMessage.addUint(15, deviceType);
        uspMessage.addUint(7, 10);
        uspMessage.addString(10, messageId);
        uspMessage.send();
    }

    /**
     * Reports with para's values as they are at that moment, so any type the caller set earlier is
     * reflected. The global id is passed as null, and the process id is carried through.
     */
    private void reportNormalMsgSentFail(MessageParams para, String hint, int errCode) {
        HwLogUtil.w(TAG, "send msg invalid reason :" + hint);
        this.mHiImCallback.reportMessageSendFailed(para.getMsgId(), para.getMsgServiceType(), para.getMsgOptionType(),
                para.getMsgContentType(), errCode, null, para.getProcessId());
    }

    /**
     * A non-null single file takes precedence: the list is ignored and exactly one bundle is
     * written at index 0. Otherwise one bundle is written per list entry, and a null entry leaves
     * its index unused. Each bundle gets fields for its type and then the common fields, and is
     * added under key 25 of the forward bundle. Example: a null single file and a list [X, null,
     * Y] write bundles at 0 and 2. A null uspBundle writes nothing.
     */
    public void fillForwardMsgMediaContentList(com.huawei.usp.UspBundle uspBundle, int contentType, MessageFileContent fileContent, List<MessageFileContent> fileContentList) {
        int listSize;
        if (uspBundle != null) {
            if (fileContent != null) {
                listSize = 1;
            } else {
                listSize = fileContentList == null ? 0 : fileContentList.size();
            }
            for (int j = 0; j < listSize; j++) {
                UspBundle fileBundle = new UspBundle();
                MessageFileContent tempFileContent = null;
                if (fileContent != null) {
                    tempFileContent = fileContent;
                } else if (fileContentList != null) {
                    tempFileContent = fileContentList.get(j);
                }
                if (tempFileContent != null) {
                    // Types 13, 5, 29 and 30 get only size and sub-index, and 21 gets the media
                    // fields. A type that matches no case still gets the common fields below.
                    if (contentType != 13) {
                        if (contentType != 21) {
                            if (contentType == 29 || contentType == 30) {
                                fillMessageMediaBundle(fileBundle, tempFileContent);
                            } else {
                                switch (contentType) {
                                    case 2:
                                        fillAudioBundle(fileBundle, tempFileContent);
                                        break;
                                    case 3:
                                    case 4:
                                    case 6:
                                        fillMeidaBundle(fileBundle, tempFileContent);
                                        break;
                                    case 5:
                                        fillMessageMediaBundle(fileBundle, tempFileContent);
                                        break;
                                    case 7:
                                        fillLocationBundle(fileBundle, tempFileContent);
                                        break;
                                    default:
                                        switch (contentType) {
                                            case 15:
                                            case 16:
                                            case 17:
                                            case 18:
                                                fillShareBundle(fileBundle, tempFileContent);
                                                break;
                                        }
                                }
                            }
                        } else {
                            fillMeidaBundle(fileBundle, tempFileContent);
                        }
                    } else {
                        fillMessageMediaBundle(fileBundle, tempFileContent);
                    }
                    fillCommonBundle(fileBundle, tempFileContent);
                    uspBundle.addBundle(25, j, fileBundle);
                }
            }
        }
    }

    /**
     * For each non-null entry, builds a bundle holding any media files, any nested forwards, text,
     * type, service type, time, caller and callee accounts with device types, share info and the
     * split tag. It is added under key 21 at the entry's list index, so a null entry leaves a gap.
     * The message target wins over mediaBundle, and with both null the entry is dropped with a log
     * line. A null list gives size 0.
     */
    public void fillForwardMessageInfo(UspMessage uspMessage, UspBundle mediaBundle, List<ForwardMessageInfo> forwardMessageInfoList) {
        int forwardMessageInfoSize = forwardMessageInfoList == null ? 0 : forwardMessageInfoList.size();
        HwLogUtil.w(TAG, "fillForwardMessageInfo, forwardMessageInfoList.size: " + forwardMessageInfoSize);
        for (int i = 0; i < forwardMessageInfoSize; i++) {
            UspBundle fwdMsgBundle = new UspBundle();
            ForwardMessageInfo tempFwdMsgInfo = forwardMessageInfoList.get(i);
            if (tempFwdMsgInfo != null) {
                int tmpFwdMsgContentType = tempFwdMsgInfo.getMsgContentType();
                // Both branches call the same method. Types that appear in neither branch and are
                // not 11 or 12, such as 1, carry no file bundles in the forward bundle.
                if (tmpFwdMsgContentType == 21 || tmpFwdMsgContentType == 29 || tmpFwdMsgContentType == 30) {
                    fillForwardMsgMediaContentList(fwdMsgBundle, tmpFwdMsgContentType, tempFwdMsgInfo.getFileContent(), tempFwdMsgInfo.getFileContentList());
                } else if (tmpFwdMsgContentType == 2 || tmpFwdMsgContentType == 3 || tmpFwdMsgContentType == 4 || tmpFwdMsgContentType == 5 || tmpFwdMsgContentType == 6 || tmpFwdMsgContentType == 7 || tmpFwdMsgContentType == 13 || tmpFwdMsgContentType == 15
                        || tmpFwdMsgContentType == 16 || tmpFwdMsgContentType == 17 || tmpFwdMsgContentType == 18) {
                    fillForwardMsgMediaContentList(fwdMsgBundle, tmpFwdMsgContentType, tempFwdMsgInfo.getFileContent(), tempFwdMsgInfo.getFileContentList());
                } else if (tmpFwdMsgContentType == 11 || tmpFwdMsgContentType == 12) {
                    // nested forward: fill the inner forward list into this bundle
                    fillForwardMessageInfo((UspMessage) null, fwdMsgBundle, tempFwdMsgInfo.getForwardMessageInfoList());
                }
                // These fields are written for every entry whatever its type, after any media or
                // nested bundles.
                fwdMsgBundle.addString(8, tempFwdMsgInfo.getTextContent());
                fwdMsgBundle.addUint(7, tmpFwdMsgContentType);
                fwdMsgBundle.addUint(17, tempFwdMsgInfo.getMsgServiceType());
                fwdMsgBundle.addUllong(20, tempFwdMsgInfo.getMsgTime());
                AccountInfo callerAccountInfo = tempFwdMsgInfo.getCallerAccountInfo();
                if (callerAccountInfo != null) {
                    fwdMsgBundle.addString(22, callerAccountInfo.getAccountId());
                    fwdMsgBundle.addString(23, callerAccountInfo.getPhoneNumber());
                    fwdMsgBundle.addUint(49, callerAccountInfo.getDeviceType());
                }
                AccountInfo calleeAccountInfo = tempFwdMsgInfo.getCalleeAccountInfo();
                if (calleeAccountInfo != null) {
                    fwdMsgBundle.addString(28, calleeAccountInfo.getAccountId());
                    fwdMsgBundle.addString(29, calleeAccountInfo.getPhoneNumber());
                    fwdMsgBundle.addUint(15, calleeAccountInfo.getDeviceType());
                }
                ShareInfo shareInfo = tempFwdMsgInfo.getShareInfo();
                if (shareInfo != null) {
                    fwdMsgBundle.addString(33, shareInfo.getShareTitle());
                    fwdMsgBundle.addString(34, shareInfo.getShareUrl());
                    fwdMsgBundle.addString(35, shareInfo.getQuickPlayUrl());
                    HwLogUtil.i(TAG, "fillForwardMessageInfo, fill share info");
                }
                fwdMsgBundle.addUint(45, tempFwdMsgInfo.getSplitMediaTag());
                HwLogUtil.w(TAG, "fillForwardMessageInfo, tempFwdMsgInfo.getTextContent(): " +
                        MoreStrings.toSafeString(tempFwdMsgInfo.getTextContent()) +
                        ", contentType:" + tmpFwdMsgContentType + ", getMsgTime(): " + tempFwdMsgInfo.getMsgTime());
                // Exactly one target gets the bundle. The top-level call passes the message, and
                // the nested call passes the parent entry's bundle.
                if (uspMessage != null) {
                    uspMessage.addBundle(21, i, fwdMsgBundle);
                } else if (mediaBundle != null) {
                    mediaBundle.addBundle(21, i, fwdMsgBundle);
                } else {
                    HwLogUtil.w(TAG, "fillForwardMessageInfo, invalid param");
                }
            }
        }
    }

    /**
     * Written after the type-specific fields. Besides the four fields that fillCommonUspMessage
     * writes, it adds the sent hash under key 120.
     */
    private void fillCommonBundle(UspBundle tempBundle, MessageFileContent tempFileContent) {
        tempBundle.addString(101, tempFileContent.getFileUrl());
        tempBundle.addString(102, tempFileContent.getFileName());
        tempBundle.addString(114, tempFileContent.getFileAesKey());
        tempBundle.addUint(118, tempFileContent.getShareFileType());
        tempBundle.addString(120, tempFileContent.getRealSentHash());
    }

    /**
     * Used for share content types 15 to 18. It writes size, dimensions, note, duration and
     * display index.
     */
    private void fillShareBundle(UspBundle tempBundle, MessageFileContent tempFileContent) {
        tempBundle.addUllong(103, tempFileContent.getFileSize());
        tempBundle.addUint(107, tempFileContent.getFileWidth());
        tempBundle.addUint(108, tempFileContent.getFileHeight());
        tempBundle.addString(106, tempFileContent.getFileNote());
        tempBundle.addUint(104, tempFileContent.getFileDuration());
        tempBundle.addUint(116, tempFileContent.getFileDisplayIndex());
    }

    /**
     * Writes only size and sub-index. It is used for types 5, 13, 29 and 30.
     */
    private void fillMessageMediaBundle(UspBundle tempBundle, MessageFileContent tempFileContent) {
        tempBundle.addUllong(103, tempFileContent.getFileSize());
        tempBundle.addUint(115, tempFileContent.getFileSubIndex());
    }

    /**
     * Coordinates are written as strings from formatLocation, not as numbers.
     */
    private void fillLocationBundle(UspBundle tempBundle, MessageFileContent tempFileContent) {
        tempBundle.addString(112, formatLocation(tempFileContent.getLongitude()));
        tempBundle.addString(113, formatLocation(tempFileContent.getLatitude()));
        tempBundle.addString(106, tempFileContent.getFileNote());
    }

    /**
     * Audio-style fields: size, duration, sound wave and sub-index.
     */
    private void fillAudioBundle(UspBundle tempBundle, MessageFileContent tempFileContent) {
        tempBundle.addUllong(103, tempFileContent.getFileSize());
        tempBundle.addUint(104, tempFileContent.getFileDuration());
        tempBundle.addString(105, tempFileContent.getFileSoundWave());
        tempBundle.addUint(115, tempFileContent.getFileSubIndex());
    }

    /**
     * Writes size, duration, file dimensions, thumbnail url, size and name, and sub-index.
     */
    private void fillMeidaBundle(UspBundle tempBundle, MessageFileContent tempFileContent) {
        tempBundle.addUllong(103, tempFileContent.getFileSize());
        tempBundle.addUint(104, tempFileContent.getFileDuration());
        tempBundle.addUint(107, tempFileContent.getFileWidth());
        tempBundle.addUint(108, tempFileContent.getFileHeight());
        tempBundle.addString(109, tempFileContent.getThumbUrl());
        tempBundle.addUint(110, tempFileContent.getThumbWidth());
        tempBundle.addUint(111, tempFileContent.getThumbHeight());
        tempBundle.addString(119, tempFileContent.getThumbName());
        tempBundle.addUint(115, tempFileContent.getFileSubIndex());
    }

    /**
     * Locale.ROOT keeps '.' as the decimal separator whatever the device locale, with eight
     * decimals. Example: 116.397128 becomes "116.39712800".
     */
    private static String formatLocation(double cordinate) {
        return String.format(Locale.ROOT, LOCATION_FORMAT, new Object[]{Double.valueOf(cordinate)});
    }

    /**
     * Writes a single file flat on the message, and does nothing if either argument is null. The
     * common fields come first, then the fields for the type. Types 2 and 7 get the same fields as
     * the audio and location bundles. Types 15 to 18 get the share fields. Types 3, 4, 6, 31 and
     * 21 get the full media set plus sound wave. Types 25 and 27 get only size, duration and
     * dimensions. Types 26 and 28 get the media set without sub-index. Types 13, 5, 29 and 30 get
     * only size and sub-index, and any other type gets only the common fields.
     */
    public void fillNormalMsgMediaContent(UspMessage uspMessage, int contentType, MessageFileContent fileContent) {
        if (uspMessage != null && fileContent != null) {
            fillCommonUspMessage(uspMessage, fileContent);
            if (contentType != 13 && contentType != 5 && contentType != 29 && contentType != 30) {
                if (contentType != 21) {
                    switch (contentType) {
                        case 2:
                            uspMessage.addUllong(103, fileContent.getFileSize());
                            uspMessage.addUint(104, fileContent.getFileDuration());
                            uspMessage.addString(105, fileContent.getFileSoundWave());
                            uspMessage.addUint(115, fileContent.getFileSubIndex());
                            return;
                        case 3:
                        case 4:
                        case 6:
                        case 31:
                            break;
                        case 7:
                            uspMessage.addString(112, formatLocation(fileContent.getLongitude()));
                            uspMessage.addString(113, formatLocation(fileContent.getLatitude()));
                            uspMessage.addString(106, fileContent.getFileNote());
                            return;
                        default:
                            switch (contentType) {
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                    uspMessage.addUllong(103, fileContent.getFileSize());
                                    uspMessage.addUint(107, fileContent.getFileWidth());
                                    uspMessage.addUint(108, fileContent.getFileHeight());
                                    uspMessage.addString(106, fileContent.getFileNote());
                                    uspMessage.addUint(104, fileContent.getFileDuration());
                                    uspMessage.addUint(116, fileContent.getFileDisplayIndex());
                                    return;
                                default:
                                    switch (contentType) {
                                        case 25:
                                        case 27:
                                            // The break leaves only this inner switch, so types 25
                                            // and 27 fall through to the size, duration and
                                            // dimension block after it.
                                            break;
                                        case 26:
                                        case 28:
                                            uspMessage.addUllong(103, fileContent.getFileSize());
                                            uspMessage.addUint(104, fileContent.getFileDuration());
                                            uspMessage.addUint(107, fileContent.getFileWidth());
                                            uspMessage.addUint(108, fileContent.getFileHeight());
                                            uspMessage.addString(109, fileContent.getThumbUrl());
                                            uspMessage.addUint(110, fileContent.getThumbWidth());
                                            uspMessage.addUint(111, fileContent.getThumbHeight());
                                            uspMessage.addString(119, fileContent.getThumbName());
                                            return;
                                        default:
                                            return;
                                    }
                            }
                            // Reached only by types 25 and 27.
                            uspMessage.addUllong(103, fileContent.getFileSize());
                            uspMessage.addUint(104, fileContent.getFileDuration());
                            uspMessage.addUint(107, fileContent.getFileWidth());
                            uspMessage.addUint(108, fileContent.getFileHeight());
                            return;
                    }
                }
                // Reached by type 21 and by types 3, 4, 6 and 31, whose break leaves the outer
                // switch.
                uspMessage.addUllong(103, fileContent.getFileSize());
                uspMessage.addUint(104, fileContent.getFileDuration());
                uspMessage.addUint(107, fileContent.getFileWidth());
                uspMessage.addUint(108, fileContent.getFileHeight());
                uspMessage.addString(109, fileContent.getThumbUrl());
                uspMessage.addUint(110, fileContent.getThumbWidth());
                uspMessage.addUint(111, fileContent.getThumbHeight());
                uspMessage.addString(119, fileContent.getThumbName());
                uspMessage.addUint(115, fileContent.getFileSubIndex());
                uspMessage.addString(105, fileContent.getFileSoundWave());
                return;
            }
            // Reached only by types 13, 5, 29 and 30.
            uspMessage.addUllong(103, fileContent.getFileSize());
            uspMessage.addUint(115, fileContent.getFileSubIndex());
        }
    }

    /**
     * Unlike fillCommonBundle, this writes no sent hash under key 120.
     */
    private void fillCommonUspMessage(UspMessage uspMessage, MessageFileContent fileContent) {
        uspMessage.addString(101, fileContent.getFileUrl());
        uspMessage.addString(102, fileContent.getFileName());
        uspMessage.addString(114, fileContent.getFileAesKey());
        uspMessage.addUint(118, fileContent.getShareFileType());
    }

    /**
     * Writes one bundle per non-null list entry under key 25 of the message, and does nothing if
     * either argument is null. Types 3, 4, 6, 21, 25, 26 and 31 get the media fields plus display
     * index, media type and sound wave. Types 27 and 28 match no case and get only the common
     * fields. Example: type 26 with two files writes two media bundles at 0 and 1.
     */
    public void fillNormalMsgMediaContentList(UspMessage uspMessage, int contentType, List<MessageFileContent> fileContentList) {
        if (uspMessage != null && fileContentList != null) {
            // As in the forward variant, a null entry is skipped, so its index j stays unused in
            // key 25.
            int listSize = fileContentList.size();
            for (int j = 0; j < listSize; j++) {
                UspBundle fileBundle = new UspBundle();
                MessageFileContent tempFileContent = fileContentList.get(j);
                if (tempFileContent != null) {
                    if (contentType != 13) {
                        if (contentType == 29 || contentType == 30) {
                            fillMessageMediaBundle(fileBundle, tempFileContent);
                        } else {
                            switch (contentType) {
                                case 2:
                                    fillAudioBundle(fileBundle, tempFileContent);
                                    break;
                                case 3:
                                case 4:
                                case 6:
                                case 21:
                                case 25:
                                case 26:
                                case 31:
                                    fillMeidaBundle(fileBundle, tempFileContent);
                                    fileBundle.addUint(116, tempFileContent.getFileDisplayIndex());
                                    fileBundle.addUint(117, tempFileContent.getFileMediaType());
                                    fileBundle.addString(105, tempFileContent.getFileSoundWave());
                                    break;
                                case 5:
                                    fillMessageMediaBundle(fileBundle, tempFileContent);
                                    break;
                                case 7:
                                    fillLocationBundle(fileBundle, tempFileContent);
                                    break;
                                default:
                                    switch (contentType) {
                                        case 15:
                                        case 16:
                                        case 17:
                                        case 18:
                                            fillShareBundle(fileBundle, tempFileContent);
                                            break;
                                        default:
                                            break;
                                    }
                            }
                        }
                    } else {
                        fillMessageMediaBundle(fileBundle, tempFileContent);
                    }
                    fillCommonBundle(fileBundle, tempFileContent);
                    uspMessage.addBundle(25, j, fileBundle);
                } else {
                    // Skips only this null entry; later entries are still added.
                    continue;
                }
            }
        }
    }

    /**
     * Checks login through HwLoginApi.isLogin instead of the LoginCallback state, and requests a
     * sync only when logged in.
     */
    public void pushSyncNewMessage() {
        boolean login = HwLoginApi.isLogin();
        HwLogUtil.d(TAG, "pushSyncNewMessage isConnected " + login);
        if (login) {
            syncNewMessage();
        }
    }

    /**
     * Does no login check itself. Callers are the login-state callback and pushSyncNewMessage. The
     * request uses parameter 3 on a fresh sync object, and key 17 comes from mChatType.
     */
    public void syncNewMessage() {
        int instanceId = UspSys.getInitialInstanceId();
        UspMessage msg = new UspMessage(instanceId, 155, 0, UspHiImSync.objAlloc(instanceId, 0), 3);
        msg.addUint(17, this.mChatType == 0 ? 5 : 4);
        HwLogUtil.d(TAG, "syncNewMessage");
        msg.send();
    }

    /**
     * Same object and constructor as syncNewMessage, but with parameter 4 and no fields.
     */
    public void stopAllMsgSync() {
        int instanceId = UspSys.getInitialInstanceId();
        HwLogUtil.d(TAG, "stopAllMsgSync");
        new UspMessage(instanceId, 155, 0, UspHiImSync.objAlloc(instanceId, 0), 4).send();
    }

    /**
     * Forwards the sequence to HiImCallback and does nothing else here.
     */
    public void onMsgInsertToDb(long seq) {
        HwLogUtil.i(TAG, "onMsgInsertToDb begin " + seq);
        this.mHiImCallback.onMsgInsertToDb(seq);
    }

    /**
     * An empty recipient or a null para is reported with msg id 0, not the caller's id, and with
     * fixed types. When logged out, the report carries para's own values and error 10000001. Only
     * otherwise is sendChatMessage called.
     */
    public void sendMessage(long msgId, String recipient, MessageParams para) {
        String msgAction = "sendMessage, msgId: " + msgId;
        if (TextUtils.isEmpty(recipient) || para == null) {
            HwLogUtil.w(TAG, msgAction + HINT_INVALID_PARAM);
            this.mHiImCallback.reportMessageSendFailed(0, 4, 1, 1, 10000002, null, 0);
        } else if (!this.mLoginCallback.isLogin()) {
            reportNormalMsgSentFail(para, msgAction + ", user not login", 10000001);
        } else {
            sendChatMessage(msgId, recipient, msgAction, para);
        }
    }

    /**
     * Rejection when logged out or with a null para is only logged, and no failure is reported.
     * For an inbox message the recipient is para's sender, otherwise its recipient. para is
     * changed to carry its own global id as the reference id and option type 12. The message uses
     * msg id 0, and adds the text under key 43 only when it is non-empty.
     */
    public void sendUserChoice(int messageTag, int userAction, MessageParams para) {
        if (!HwLoginApi.isLogin() || para == null) {
            HwLogUtil.e(TAG, "sendUserChoice, not login or msg data is null");
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        int handle = UspHiImSend.objAlloc(instanceId, 0);
        String recipient = para.isInboxMessage() ? para.getSender() : para.getRecipient();
        para.setRefGlobalMsgId(para.getGlobalMsgId());
        para.setMsgOptionType(12);
        HwLogUtil.d(TAG, "sendUserChoice, recipient: " + MoreStrings.maskPhoneNumber(recipient));
        UspMessage uspMessage = new UspMessage(instanceId, 156, 0, handle, 8);
        fillMessageMandatoryValues(uspMessage, 0L, recipient, para);
        uspMessage.addUint(36, messageTag);
        uspMessage.addUint(37, userAction);
        if (!TextUtils.isEmpty(para.getTextContent())) {
            uspMessage.addString(43, para.getTextContent());
        }
        uspMessage.send();
    }

    /**
     * Shared by the receipt, revoke, composing and user-choice calls. It writes ids, routing and
     * type fields, with the option and content types taken from para at call time, so callers set
     * those on para beforehand. Accounts are written only when present, and a missing caller is
     * silent here, unlike in fillAccountInfo.
     */
    private void fillMessageMandatoryValues(UspMessage msg, long messageId, String recipient, MessageParams para) {
        msg.addUllong(2, messageId);
        msg.addString(4, recipient);
        msg.addUint(15, para.getRecipientDevType());
        msg.addUint(17, para.getMsgServiceType());
        msg.addUint(16, para.getMsgOptionType());
        msg.addUint(7, para.getMsgContentType());
        msg.addString(10, para.getGlobalMsgId());
        msg.addString(30, para.getRefGlobalMsgId());
        msg.addString(13, para.getSenderPhoneNumber());
        msg.addString(14, para.getRecipientPhoneNumber());
        AccountInfo callerAccountInfo = para.getCallerAccountInfo();
        if (callerAccountInfo != null) {
            HwLogUtil.d(TAG, "sendMessage, callerAccountId: " + MoreStrings.maskPhoneNumber(callerAccountInfo.getAccountId()));
            msg.addString(22, callerAccountInfo.getAccountId());
            msg.addString(23, callerAccountInfo.getPhoneNumber());
        }
        AccountInfo calleeAccountInfo = para.getCalleeAccountInfo();
        if (calleeAccountInfo != null) {
            HwLogUtil.d(TAG, "sendMessage, calleeAccountid: " + MoreStrings.maskPhoneNumber(calleeAccountInfo.getAccountId()));
            msg.addString(28, calleeAccountInfo.getAccountId());
            msg.addString(29, calleeAccountInfo.getPhoneNumber());
        }
    }

    /**
     * The content type becomes 8 for service type 4 and 1 otherwise, and the option type becomes
     * 2. These are set on para before the login check. A sequence other than -1 goes under key 12
     * before the mandatory fields.
     */
    public void setMessageDelivered(long msgId, String recipient, MessageParams para) {
        String msgAction = "setMessageDelivered, msgId: " + msgId;
        if (para == null) {
            HwLogUtil.w(TAG, msgAction + HINT_INVALID_PARAM);
            this.mHiImCallback.reportMessageSendFailed(msgId, 4, 1, 1, 10000002, null, 0);
            return;
        }
        int serviceType = para.getMsgServiceType();
        int contentType = 1;
        if (serviceType == 4) {
            contentType = 8;
        }
        para.setMsgId(msgId);
        para.setMsgContentType(contentType);
        para.setMsgOptionType(2);
        if (!this.mLoginCallback.isLogin()) {
            HwLogUtil.w(TAG, msgAction + HINT_USER_LOGOUT);
            this.mHiImCallback.reportMessageSendFailed(msgId, serviceType, 2, contentType, 10000001, null, 0);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        UspMessage msg = new UspMessage(instanceId, 156, 0, UspHiImSend.objAlloc(instanceId, 0), 0);
        HwLogUtil.d(TAG, msgAction + ", globalMsgId: " + para.getGlobalMsgId());
        long sequence = para.getMsgSeq();
        if (sequence != -1) {
            msg.addUllong(12, sequence);
        }
        fillMessageMandatoryValues(msg, msgId, recipient, para);
        msg.send();
    }

    /**
     * A null para is ignored without a log line or report. A logged-out call reports option 10
     * with content 0 and leaves para unchanged. After the login check, para gets its own global id
     * as the reference id and option 10, while the content type stays as the caller set it. The
     * message uses parameter 11.
     */
    public void setMessageRead(long msgId, String recipient, MessageParams para) {
        if (para != null) {
            String msgAction = "setMessageRead, msgId: " + msgId;
            if (!this.mLoginCallback.isLogin()) {
                HwLogUtil.w(TAG, msgAction + HINT_USER_LOGOUT);
                this.mHiImCallback.reportMessageSendFailed(msgId, para.getMsgServiceType(), 10, 0, 10000001, null, 0);
                return;
            }
            para.setRefGlobalMsgId(para.getGlobalMsgId());
            para.setMsgOptionType(10);
            int instanceId = UspSys.getInitialInstanceId();
            UspMessage msg = new UspMessage(instanceId, 156, 0, UspHiImSend.objAlloc(instanceId, 0), 11);
            HwLogUtil.i(TAG, msgAction + ", globalMsgId: " + para.getGlobalMsgId() +
                    " sequence: " + para.getMsgSeq() +
                    " optType: " + para.getMsgOptionType() +
                    " contentType: " + para.getMsgContentType());
            fillMessageMandatoryValues(msg, msgId, recipient, para);
            if (para.getMsgSeq() != -1) {
                msg.addUllong(12, para.getMsgSeq());
            }
            msg.send();
        }
    }

    /**
     * Builds the state from plain arguments. The logged-out report uses msg id 0 and option 8 even
     * when isTyping is false.
     */
    public void sendComposingState(String recipient, int serviceType, int contentType, boolean isTyping) {
        if (!this.mLoginCallback.isLogin()) {
            HwLogUtil.w(TAG, "sendComposingState, recipient: " + MoreStrings.toSafeString(recipient) + HINT_USER_LOGOUT);
            this.mHiImCallback.reportMessageSendFailed(0, serviceType, 8, 0, 10000001, null, 0);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        UspMessage uspMsg = new UspMessage(instanceId, 156, 0, UspHiImSend.objAlloc(instanceId, 0), 8);
        HwLogUtil.d(TAG, "sendComposingState, recipient: " + MoreStrings.toSafeString(recipient));
        uspMsg.addString(4, recipient);
        uspMsg.addUint(17, serviceType);
        uspMsg.addUint(7, contentType);
        // option type 8: composing, 9: composing done
        if (isTyping) {
            uspMsg.addUint(16, 8);
        } else {
            uspMsg.addUint(16, 9);
        }
        uspMsg.send();
    }

    /**
     * A null para is only logged. The logged-out report uses option 8 regardless of isTyping.
     * para's option type is set to 8 or 9, and its text is added under key 8 after the mandatory
     * fields.
     */
    public void sendComposingState(String recipient, boolean isTyping, MessageParams para) {
        if (para == null) {
            HwLogUtil.w(TAG, "sendComposingState param is null");
        } else if (!this.mLoginCallback.isLogin()) {
            HwLogUtil.w(TAG, "sendComposingState, recipient: " + MoreStrings.toSafeString(recipient) + HINT_USER_LOGOUT);
            this.mHiImCallback.reportMessageSendFailed(0, para.getMsgServiceType(), 8, 0, 10000001, null, 0);
        } else {
            int instanceId = UspSys.getInitialInstanceId();
            UspMessage msg = new UspMessage(instanceId, 156, 0, UspHiImSend.objAlloc(instanceId, 0), 8);
            HwLogUtil.d(TAG, "sendComposingState, recipient: " + MoreStrings.toSafeString(recipient));
            int optionType = 8;
            if (!isTyping) {
                optionType = 9;
            }
            para.setMsgOptionType(optionType);
            fillMessageMandatoryValues(msg, 0L, recipient, para);
            msg.addString(8, para.getTextContent());
            msg.send();
        }
    }

    /**
     * The listener setters only register with HiImCallback. The overloads that take
     * caasServiceType register a listener for that service type.
     */
    public void setOnMessageReceivedListener(HiImApi.OnMessageReceivedListener onNewMessageListener) {
        this.mHiImCallback.setOnMessageReceivedListener(onNewMessageListener);
    }

    public void setOnMessageSentListener(HiImApi.OnMessageSentListener onMessageSentListener) {
        this.mHiImCallback.setOnMessageSentListener(onMessageSentListener);
    }

    public void setOnMessageReceivedListener(Integer caasServiceType, HiImApi.OnNewMessageReceivedListener onNewMessageReceivedListener) {
        this.mHiImCallback.setOnMessageReceivedListener(caasServiceType, onNewMessageReceivedListener);
    }

    public void setOnMessageSentListener(Integer caasServiceType, HiImApi.OnNewMessageSentListener onNewMessageSentListener) {
        this.mHiImCallback.setOnMessageSentListener(caasServiceType, onNewMessageSentListener);
    }

    public void setOnMessageReceivedListener(Integer caasServiceType, HiImApi.OnMessageReceivedListener onNewMessageReceivedListener) {
        this.mHiImCallback.setOnMessageReceivedListener(caasServiceType, onNewMessageReceivedListener);
    }

    /**
     * Uses para's own recipient and msg id instead of arguments, and runs no content checks. Base,
     * fragment and account fields are written, but no batch callees or @ parts. The logged-out
     * report uses msg id 0 with para's service and option types.
     */
    public void sendNotifyToCloud(MessageParams para) {
        if (!this.mLoginCallback.isLogin()) {
            HwLogUtil.e(TAG, "sendNotifyToCloud, msgId: " + para.getMsgId() + HINT_USER_LOGOUT);
            this.mHiImCallback.reportMessageSendFailed(0, para.getMsgServiceType(), para.getMsgOptionType(), 0, 10000001, null, 0);
            return;
        }
        int instanceId = UspSys.getInitialInstanceId();
        UspMessage msg = new UspMessage(instanceId, 156, 0, UspHiImSend.objAlloc(instanceId, 0), 0);
        HwLogUtil.d(TAG, "sendNotifyToCloud, msgId: " + para.getMsgId());
        fillMessageBaseInfo(para, msg, para.getRecipient(), para.getMsgId());
        fillFragmentMessageInfo(para.getFragmentContent(), msg);
        fillAccountInfo(para, msg);
        msg.addUint(16, para.getMsgOptionType());
        msg.send();
    }
}
