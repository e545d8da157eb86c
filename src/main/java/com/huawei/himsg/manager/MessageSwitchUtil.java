/*
 * Turns stranger-apply records for one apply id into ordinary chat messages, and manages the
 * stranger tip messages stored under the address marker "StrangerMessageTip".
 * switchApplyMessagesToChatMessages drives the flow: it loads the records newest first and derives
 * peer and local contact details keyed by PEER_USER and LOCAL_USER. It then finds the peer's
 * thread, rebuilds each record as a read chat message, appends a contact-added tip, marks the
 * thread read and bulk-inserts the result. The two deleteStrangerThreadAddedTips overloads remove
 * such tips, either for a list of threads or for one thread. The utility methods are static and
 * share only constants.
 */
package com.huawei.himsg.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.NewestMessageParams;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.tips.model.SingleChatTip;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.CaasUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 提供针对短信数据bean的转换接口或基于短信数据bean的其他业务接口
 */
public class MessageSwitchUtil {
    private static final String TAG = MessageSwitchUtil.class.getSimpleName();

    /**
     * Map keys filled by getContactInfoFromApplyRecords: LOCAL_USER holds the contact built from a
     * record sent by the current account, PEER_USER the one built from a record addressed to it.
     */
    private static final String LOCAL_USER = "local_user";

    private static final String PEER_USER = "peer_user";

    private static final String SORTED_ASC = "ASC";

    private static final String SORTED_DESC = "DESC";

    private static final String SORTED_SPACE = " ";

    private static final String INVITE_EVENT = "PHONE_NUMBER_INVITE";

    private static final String ANSWER_EVENT = "PHONE_NUMBER_ANSWER";

    private static final int MESSAGE_OPT_TYPE_SYSTEM = 10;

    /**
     * 删除申请消息陌生人提示
     *
     * @param threads 会话列表
     */
    public static void deleteStrangerThreadAddedTips(List<ThreadItem> threads) {
        // A null or empty list is rejected before any database call, so nothing is marked read or
        // deleted.
        if (CollectionHelper.isEmpty(threads)) {
            LogUtils.error(TAG, "delete apply message stranger tips, para error");
            return;
        }
        LogUtils.info(TAG, "delete apply message tips, thread count: " + threads.size());
        // The query parameters carry the tip address marker, the same value
        // createContactAddedTipsMessageObj writes into tip messages.
        NewestMessageParams params = new NewestMessageParams();
        params.setAddress("StrangerMessageTip");
        List<MessageItem> msgList = MessageDbManager.getInstance()
            .getNewestMessageForThreadList(threads, params)
            .orElse(null);
        // An absent query result ends the method with nothing marked or deleted; an empty list
        // instead passes through the loop and reaches the bulk delete with nothing in it.
        if (msgList == null) {
            LogUtils.info(TAG, "delete apply message tips null");
            return;
        }
        // Each tip is marked read before the bulk delete, so unread state is cleared for the tip's
        // thread id and device type first.
        for (MessageItem item : msgList) {
            MessageDbManager.getInstance().markAllUnreadMessagesAsRead(item.getThreadId(), item.getDeviceType());
        }
        // The current account id from the app context is passed along with the messages to delete.
        MessageDbManager.getInstance().deleteMessagesFromDB(msgList, AccountUtils.getAccountId(
            AppHolder.getInstance().getContext()));
    }

    /**
     * Delete stranger thread added tips
     *
     * @param threadId Thread ID
     */
    public static void deleteStrangerThreadAddedTips(long threadId) {
        // Only the thread's newest message is checked: the tip is deleted when it is the latest
        // entry and is left in place once any newer message exists in that thread. Nothing happens
        // when the thread has no message.
        MessageDbManager.getInstance()
            .getNewestMessageForThread(threadId, null)
            .ifPresent(
                item -> {
                    if (TextUtils.equals(item.getAddress(), "StrangerMessageTip")) {
                        MessageDbManager.getInstance().deleteMessagesFromDB(
                            Collections.singletonList(item), AccountUtils.getAccountId(
                                AppHolder.getInstance().getContext()));
                        LogUtils.info(TAG, "delete apply message tips, threadId: " + threadId);
                    }
                });
    }

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private MessageSwitchUtil() {
    }

    /**
     * Rebuilds one apply record as a chat message for the given thread. The record body is parsed
     * as NotifyPhoneNumberReq JSON. Empty is returned when the thread or map is null, the body
     * does not parse, the extension info or its apply text is missing, or either contact entry is
     * absent, so the caller simply skips that record.
     */
    private static Optional<MessageItem> buildChatMessageItemFromApplyRecordMsg(@NonNull MessageItem item,
            Map<String, ContactInfo> contactInfoMap, ThreadItem thread) {
        if (thread == null || contactInfoMap == null) {
            LogUtils.error(TAG, "apply message record format, para error");
            return Optional.empty();
        }
        NotifyPhoneNumberReq phoneNumberReq = JsonUtils.fromJson(item.getBody(), NotifyPhoneNumberReq.class);
        if (phoneNumberReq == null) {
            LogUtils.error(TAG, "apply message record format not correct");
            return Optional.empty();
        }

        if (phoneNumberReq.getExtInfo() == null || TextUtils.isEmpty(phoneNumberReq.getExtInfo().getApplyMsg())) {
            LogUtils.error(TAG, "apply message body is empty, no need display");
            return Optional.empty();
        }
        // Direction follows the record's sender: when fromAccountId equals the current account,
        // the local contact fills address, sender phone and sender account, and the peer fills
        // local address and the recipient fields; otherwise the roles swap. For example, a record
        // from peer P to local L gets P's comId as address and L as recipient.
        boolean isLocalAccountSender = TextUtils.equals(
            AccountUtils.getAccountId(AppHolder.getInstance().getContext()), phoneNumberReq.getFromAccountId());
        ContactInfo peerInfo = contactInfoMap.get(PEER_USER);
        ContactInfo localInfo = contactInfoMap.get(LOCAL_USER);
        if (peerInfo == null || localInfo == null) {
            LogUtils.error(TAG, "get contact info from apply message error");
            return Optional.empty();
        }
        long threadId = thread.getId();
        MessageItem msgItem = new MessageItem();
        msgItem.setThreadId(threadId);
        msgItem.setAddress(isLocalAccountSender ? localInfo.getComId() : peerInfo.getComId());
        msgItem.setSenderPhoneNum(isLocalAccountSender ? localInfo.getPhoneNumber() : peerInfo.getPhoneNumber());
        msgItem.setSenderAccountId(isLocalAccountSender ? localInfo.getAccountId() : peerInfo.getAccountId());
        msgItem.setLocalAddress(isLocalAccountSender ? peerInfo.getComId() : localInfo.getComId());
        msgItem.setRecipientAccountId(isLocalAccountSender ? peerInfo.getAccountId() : localInfo.getAccountId());
        msgItem.setRecipientPhoneNum(isLocalAccountSender ? peerInfo.getPhoneNumber() : localInfo.getPhoneNumber());
        // Type, device type, chat type and both dates are copied from the record. Content,
        // service, option and status values are fixed for every converted message, and read is 1,
        // so the converted history appears already read.
        msgItem.setType(item.getType());
        msgItem.setContentType(1);
        msgItem.setServiceType(5);
        msgItem.setMsgOpt(1);
        msgItem.setDeviceType(item.getDeviceType());
        msgItem.setChatType(item.getChatType());
        msgItem.setStatus(0);
        msgItem.setRead(1);
        msgItem.setDate(item.getDate());
        msgItem.setSentDate(item.getSentDate());
        // The original JSON body is replaced by the plain apply text.
        msgItem.setBody(phoneNumberReq.getExtInfo().getApplyMsg());
        return Optional.of(msgItem);
    }

    /**
     * Builds the tip message saying the peer has been added as a contact. The only caller passes
     * the PEER_USER entry. That entry is non-null whenever thread is non-null, because the thread
     * is looked up only from that entry.
     */
    private static Optional<MessageItem> createContactAddedTipsMessageObj(ContactInfo contactInfo, ThreadItem thread) {
        if (thread == null) {
            LogUtils.info(TAG, "apply message create contact added tips,  thread is null");
            return Optional.empty();
        }
        LogUtils.info(TAG, "apply message create contact added tips messageObj");
        long threadId = thread.getId();
        MessageItem msgItem = new MessageItem();
        msgItem.setThreadId(threadId);
        msgItem.setAddress("StrangerMessageTip");
        // The tip is stored as read when the peer was the applying user. It is stored unread
        // otherwise, including when no apply config was parsed, since the flag then stays false.
        msgItem.setRead(contactInfo.isApplyUser() ? 1 : 0);
        msgItem.setType(1);
        SingleChatTip tip = new SingleChatTip();
        tip.setAccountId(contactInfo.getAccountId());
        tip.setEventType("event_type_already_added_contact");
        // The body is a SingleChatTip serialized to JSON, holding the peer account id and the
        // already-added-contact event type.
        msgItem.setBody(JsonUtils.toJson(tip));
        msgItem.setContentType(1);
        msgItem.setMsgOpt(1);
        msgItem.setServiceType(9);
        msgItem.setStatus(0);
        // Both dates take the current server time rather than a record's date.
        msgItem.setDate(CaasUtil.getCurServerTime());
        msgItem.setSentDate(CaasUtil.getCurServerTime());
        return Optional.of(msgItem);
    }

    /**
     * Derives the two contact entries from the apply records. Empty is returned only for a null or
     * empty list. Otherwise a map is returned, which may hold one key or none when no record
     * parses or none matches the current account.
     */
    private static Optional<Map<String, ContactInfo>> getContactInfoFromApplyRecords(List<MessageItem> messageItemList) {
        if (CollectionHelper.isEmpty(messageItemList)) {
            return Optional.empty();
        }

        Map<String, ContactInfo> contactInfoMap = new HashMap<>();
        // The loop ends once both keys are present (size 2). Until then, a later record for the
        // same side overwrites the earlier entry. With records [peer A, peer B, local C] in that
        // order, PEER_USER ends as B and LOCAL_USER as C.
        for (int i = 0; i < messageItemList.size() && contactInfoMap.size() <= 1; i++) {
            MessageItem msgItem = messageItemList.get(i);
            if (msgItem != null) {
                NotifyPhoneNumberReq phoneNumberReq = JsonUtils.fromJson(msgItem.getBody(), NotifyPhoneNumberReq.class);
                if (phoneNumberReq != null) {
                    ContactInfo contactInfo = new ContactInfo();
                    // Each entry takes the record sender's account id and, when present, the comId
                    // and phone number from the record's localContactInfo, so every entry
                    // describes the sender of its record.
                    contactInfo.setAccountId(phoneNumberReq.getFromAccountId());
                    if (phoneNumberReq.getLocalContactInfo() != null) {
                        contactInfo.setComId(phoneNumberReq.getLocalContactInfo().getComId());
                        contactInfo.setPhoneNumber(phoneNumberReq.getLocalContactInfo().getPhoneNumber());
                    }
                    // A record addressed to the current account came from the peer and becomes
                    // PEER_USER. The applicant flag is set only when the nested apply config JSON
                    // parses, and it is true when that config's applyAccountId equals the sender.
                    if (TextUtils.equals(
                            phoneNumberReq.getToAccountId(), AccountUtils.getAccountId(AppHolder.getInstance().getContext()))) {
                        if (phoneNumberReq.getExtInfo() != null && phoneNumberReq.getExtInfo().getApplyConfigInfo() != null) {
                            ApplyConfigInfo applyConfigInfo = JsonUtils.fromJson(
                                    phoneNumberReq.getExtInfo().getApplyConfigInfo(), ApplyConfigInfo.class);
                            if (applyConfigInfo != null) {
                                contactInfo.setApplyUser(TextUtils.equals(
                                        applyConfigInfo.getApplyAccountId(), phoneNumberReq.getFromAccountId()));
                            }
                        }
                        contactInfoMap.put(PEER_USER, contactInfo);
                    }
                    // A record sent by the current account becomes LOCAL_USER. The two checks are
                    // independent, so a record whose sender and recipient are both the current
                    // account fills both keys.
                    if (TextUtils.equals(
                            phoneNumberReq.getFromAccountId(), AccountUtils.getAccountId(AppHolder.getInstance().getContext()))) {
                        contactInfoMap.put(LOCAL_USER, contactInfo);
                    }
                }
            }
        }
        return Optional.of(contactInfoMap);
    }

    /**
     * A null thread only logs an error; a null thread id is passed on as 0L.
     */
    private static void markApplySysNotifyAsRead(ThreadItem thread) {
        if (thread == null) {
            LogUtils.error(TAG, "apply message mark system notify as read, para error");
            return;
        }
        // mark all unread messages of this thread as read
        MessageDbManager.getInstance().markAllUnreadMessagesAsRead(
                thread.getId() == null ? 0L : thread.getId(), thread.getDeviceType());
    }

    /**
     * 将陌生人申请消息转换为普通聊天消息
     *
     * @param applyId 陌生人消息ID
     */
    public static void switchApplyMessagesToChatMessages(String applyId) {
        // The apply id is logged in masked form through toLogSafeId.
        LogUtils.info(TAG, "switch apply message " + LogUtils.toLogSafeId(applyId));
        // Builds the order clause "date DESC", so records arrive newest first. This order decides
        // which record per side getContactInfoFromApplyRecords ends up keeping.
        StringBuilder sb = new StringBuilder().append("date").append(MessageSwitchUtil.SORTED_SPACE).
                append(MessageSwitchUtil.SORTED_DESC);
        // A missing result becomes an empty list, and an empty list ends the method without any
        // change.
        List<MessageItem> messageItemList = MessageDbManager.getInstance().queryMessageByApplyId(
                applyId, sb.toString()).orElse(Collections.emptyList());
        if (!CollectionHelper.isEmpty(messageItemList)) {
            List<MessageItem> saveList = new ArrayList<>();
            Map<String, ContactInfo> contactInfoMap = getContactInfoFromApplyRecords(messageItemList).orElse(null);
            if (contactInfoMap != null) {
                ContactInfo peerInfo = contactInfoMap.get(PEER_USER);
                ThreadItem thread = null;
                if (peerInfo != null) {
                    // The thread is found from the peer's phone number, account id and comId with
                    // thread type 0. Without a peer entry, thread stays null, every record and the
                    // tip are skipped, and an empty list is inserted.
                    thread = MessageDbManager.getInstance().queryThreadByComIdThreadType(
                            peerInfo.getPhoneNumber(), peerInfo.getAccountId(), peerInfo.getComId(), 0).orElse(null);
                }
                for (MessageItem msgItem : messageItemList) {
                    buildChatMessageItemFromApplyRecordMsg(msgItem, contactInfoMap, thread).ifPresent(saveList::add);
                }
                // The tip is appended after the converted records, so it is the last item of the
                // same insert batch.
                createContactAddedTipsMessageObj(contactInfoMap.get(PEER_USER), thread).ifPresent(saveList::add);
                // Marking runs before the insert, so the new tip keeps the read flag chosen for it
                // instead of being caught by the thread-wide mark.
                markApplySysNotifyAsRead(thread);
                MessageDbManager.getInstance().bulkInsertMessages(saveList);
            }
        }
    }

    /**
     * Contact information
     */
    public static class ContactInfo {
        /**
         * Contact details for one side of an apply exchange, filled only by
         * getContactInfoFromApplyRecords.
         */
        private String accountId;

        /**
         * True when the apply config names this contact's account as the applicant; false when no
         * config was parsed.
         */
        private boolean isApplyUser;

        private String phoneNumber;

        private String comId;

        /**
         * Private constructor: instances are created only inside MessageSwitchUtil.
         */
        private ContactInfo() {
        }

        /**
         * get accountId
         *
         * @return String return accountId
         */
        public String getAccountId() {
            return accountId;
        }

        /**
         * get communication ID
         *
         * @return String return communication ID
         */
        public String getComId() {
            return comId;
        }

        /**
         * get phone number
         *
         * @return String return phone number
         */
        public String getPhoneNumber() {
            return phoneNumber;
        }

        /**
         * get isApplyUser
         *
         * @return boolean return isApplyUser
         */
        public boolean isApplyUser() {
            return isApplyUser;
        }

        /**
         * set account id
         *
         * @param accountId set account ID
         */
        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        /**
         * set is apply user
         *
         * @param applyUser is apply user
         */
        public void setApplyUser(boolean applyUser) {
            isApplyUser = applyUser;
        }

        /**
         * set communication ID
         *
         * @param comId communication ID
         */
        public void setComId(String comId) {
            this.comId = comId;
        }

        /**
         * set phone number
         *
         * @param phoneNumber phone number
         */
        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    /**
     * Apply configuration information
     */
    public static class ApplyConfigInfo {
        /**
         * Parsed from the apply config JSON string inside a record's extension info; only
         * applyAccountId is read in this file.
         */
        private String applyAccountId;

        private String applyPhoneNumber;

        private String inviterDefaultNumber;

        private List<String> phoneNumberList;

        private String toName;

        /**
         * Private constructor: instances in this file come only from JsonUtils.fromJson.
         */
        private ApplyConfigInfo() {
        }

        /**
         * Get apply account ID
         *
         * @return String apply account identifier
         */
        public String getApplyAccountId() {
            return applyAccountId;
        }

        /**
         * Get apply phone number
         *
         * @return String apply phone number
         */
        public String getApplyPhoneNumber() {
            return applyPhoneNumber;
        }

        /**
         * Get inviter default number
         *
         * @return String inviter default number
         */
        public String getInviterDefaultNumber() {
            return inviterDefaultNumber;
        }

        /**
         * Get phone number list
         *
         * @return List phone number list
         */
        public List<String> getPhoneNumberList() {
            return phoneNumberList;
        }

        /**
         * Get to name
         *
         * @return String to name
         */
        public String getToName() {
            return toName;
        }

        /**
         * Set apply account id
         *
         * @param applyAccountId apply account ID
         */
        public void setApplyAccountId(String applyAccountId) {
            this.applyAccountId = applyAccountId;
        }

        /**
         * Set apply phone number
         *
         * @param applyPhoneNumber apply phone number
         */
        public void setApplyPhoneNumber(String applyPhoneNumber) {
            this.applyPhoneNumber = applyPhoneNumber;
        }

        /**
         * Set inviter default number
         *
         * @param inviterDefaultNumber inviter default phone number
         */
        public void setInviterDefaultNumber(String inviterDefaultNumber) {
            this.inviterDefaultNumber = inviterDefaultNumber;
        }

        /**
         * Set phone number list
         *
         * @param phoneNumberList phone number list
         */
        public void setPhoneNumberList(List<String> phoneNumberList) {
            this.phoneNumberList = phoneNumberList;
        }

        /**
         * Set to name
         *
         * @param toName to name
         */
        public void setToName(String toName) {
            this.toName = toName;
        }
    }
}
