/*
 * Keeps the system tips that tell the user which of their own numbers is used with a one-to-one
 * chat partner, and reacts to number changes on the user's account. A number-change notice is
 * parsed from a message body, and the account's devices are fetched through a remote callback. The
 * callback saves the own number and marks the notice read, then hands the rest to a background
 * executor that deletes, replaces or ignores the change by its operation type. Tips are stored as
 * system notice messages whose body is the JSON of a tip model. The per-contact chosen number is
 * read from and rewritten in the contacts and call log providers, and public entry points for
 * opening or clearing a thread add, refresh or remove tips for that thread.
 */
package com.huawei.himsg.tips;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.im.model.AccountInfo;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.notification.model.PhoneNumberChangeEntity;
import com.huawei.himsg.tips.model.ContactNumberTip;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.util.QueryThreadType;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.List;
import java.util.Objects;

/**
 * class ContactNumberTipUtils
 *
 */
public class ContactNumberTipUtils {
    /**
     * CONTACT_NUMBER_TIP_ADDRESS
     */
    public static final String CONTACT_NUMBER_TIP_ADDRESS = "ContactNumberTip";

    /**
     * EVENT_TYPE_ALREADY_ADDED_CONTACT
     */
    public static final String EVENT_TYPE_ALREADY_ADDED_CONTACT = "event_type_already_added_contact";

    /**
     * 手机号码更新事件
     */
    private static final String EVENT_PHONE_NUMBER_CHANGE = "ACCOUNT_PHONE_UPDATE";

    /**
     * OP_TYPE_ADD
     */
    private static final String OP_TYPE_ADD = "ADD";

    /**
     * OP_TYPE_DEL
     */
    private static final String OP_TYPE_DEL = "DELETE";

    /**
     * REPLACE
     */
    private static final String OP_TYPE_REPLACE = "REPLACE";

    /**
     * Log tag for every message here; getTag hands the same value out.
     */
    private static final String TAG = "ContactNumberTipUtils";

    /**
     * THREAD_SINGLE_CHAT_TYPE
     */
    private static final int THREAD_SINGLE_CHAT_TYPE = 0;

    /**
     * GROUP_CHAT
     */
    private static final int GROUP_CHAT = 10;

    /**
     * HW_ACCOUNT_ID
     */
    private static final String HW_ACCOUNT_ID = "hw_account_id";

    /**
     * MEETIME_DEFAULT_NUMBER
     */
    private static final String MEETIME_DEFAULT_NUMBER = "meetime_default_number";

    private static final String SORTED_ORDER = "cast(stick_time as int) desc, cast(date_sent as int) desc, _id desc";

    /**
     * Event type written into every tip's JSON body; the sub-event type then tells which kind of
     * tip it is.
     */
    public static final String CONTACT_NUMBER_CHANGE = "contact_number_change";

    /**
     * Returned by the account-based update when the provider call throws before a row count is
     * assigned.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * Status value set on every inserted tip message.
     */
    private static final int MESSAGE_STATUS = 4;

    /**
     * SUB_EVENT_CONTACT_DEFAULT_NUMBER
     */
    public static final String SUB_EVENT_CONTACT_DEFAULT_NUMBER = "sub_event_contact_default_number";

    /**
     * SUB_EVENT_CONTACT_NUMBER_CHANGE
     */
    public static final String SUB_EVENT_CONTACT_NUMBER_CHANGE = "sub_event_contact_number_change";

    public static final String SUB_EVENT_CONTACT_NUMBER_AUTO_CHANGE = "sub_event_contact_number_auto_change";

    /**
     * SUB_EVENT_CONTACT_SETTING_NUMBER
     */
    public static final String SUB_EVENT_CONTACT_SETTING_NUMBER = "sub_event_contact_setting_number";

    /**
     * STRANGER_MESSAGE_TIP_ADDRESS
     */
    public static final String STRANGER_MESSAGE_TIP_ADDRESS = "StrangerMessageTip";

    /**
     * Private constructor; the class offers only static members and is not instantiated here.
     */
    private ContactNumberTipUtils() {
    }

    /**
     * handle PhoneNumberChange
     *
     * @param context context
     * @param msgObj msgObj
     * @return boolean
     */
    public static boolean handlePhoneNumberChange(Context context, MessageObj msgObj) {
        // Returns true as soon as the notice parses and carries the expected event type; the
        // device query and tip updates it starts run later, so true does not mean they succeeded.
        LogUtils.info(TAG, "handleContactNumberChange enter.");
        if (context == null || msgObj == null) {
            return false;
        }

        String msgContent = msgObj.getBody();
        if (TextUtils.isEmpty(msgContent)) {
            LogUtils.info(TAG, "handleContactNumberChange. msgContent is null: ");
            return false;
        }

        // The body is parsed with Gson through an anonymous TypeToken; a null result ends here
        // with false.
        PhoneNumberChangeEntity numberChangeEntity = JsonUtils.fromJson(msgContent,
                new TypeToken<PhoneNumberChangeEntity>() {
                }.getType());
        if (numberChangeEntity == null) {
            LogUtils.info(TAG, "handleContactNumberChange. numberChangeEntity is null: ");
            return false;
        }
        // Only the phone-update event type passes; a null or different type returns false without
        // touching numbers or tips.
        if (!TextUtils.equals(numberChangeEntity.getEventType(), EVENT_PHONE_NUMBER_CHANGE)) {
            LogUtils.info(TAG, new StringBuilder("handleContactNumberChange. eventType is invalid: ")
                    .append(numberChangeEntity.getEventType()).toString());
            return false;
        }
        LogUtils.info(TAG, new StringBuilder("handleContactNumberChange success. ").append("opType: ")
                .append(numberChangeEntity.getOpType()).append(", accountId: ")
                .append(LogUtils.toLogSafeId(numberChangeEntity.getAccountId())).append(", oldNumber: ")
                .append(LogUtils.toLogSafeId(numberChangeEntity.getOldPhoneNumber())).append(", newNumber: ")
                .append(LogUtils.toLogSafeId(numberChangeEntity.getNewPhoneNumber())).toString());
        LogUtils.info(TAG, "OnMessageReceived for number change.");
        // Hands off to the private overload, which also needs the message so it can mark it read
        // once the device query succeeds.
        handlePhoneNumberChange(context, numberChangeEntity, msgObj);
        return true;
    }

    private static void handlePhoneNumberChange(Context context, PhoneNumberChangeEntity numberChangeEntity,
            MessageObj msgObj) {
        // When the remote registration service is unavailable, the change is only logged: no
        // number is saved and no tip changes.
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService != null) {
            try {
                // The request is asynchronous and the callback runs later; a RemoteException here
                // means the request could not be sent at all.
                registerService.getOwnDevices(0, 0, true, new IHwResponseCallback.Stub() {
                    @Override
                    public void onRequestCallback(int statusCode, String errorMsg, Bundle response) {
                        // A non-zero status ends processing: the number is not saved, the notice
                        // stays unread and no tips change.
                        if (statusCode != 0) {
                            LogUtils.error(TAG, new StringBuilder("handlePhoneNumberChange. ")
                                    .append("getOwnDevices failed,statusCode: ").append(statusCode).toString());
                            return;
                        }
                        // The device list is unpacked from the remote Bundle; without it there is
                        // no local device to match.
                        ParcelLocalDevInfoEntity devInfoEntity = BundleHelper.getParcelableFromRemoteBundle(response,
                                ParcelLocalDevInfoEntity.class);
                        if (devInfoEntity == null) {
                            LogUtils.warn(TAG, "handlePhoneNumberChange, devInfoEntity is null");
                            return;
                        }
                        // The matching local device's number becomes the saved own number; when no
                        // device matches, an empty string is saved.
                        ParcelLocalDeviceEntity localDevEntity = LoginUtils.findDeviceEntityFromList(context,
                                devInfoEntity);
                        String number = localDevEntity != null ? localDevEntity.getPhoneNumber() : "";
                        LoginUtils.savePhoneNumber(context, number);
                        // The notice is marked read before the tip work is queued, so the read
                        // receipt does not wait on provider queries.
                        ContactNumberTipUtils.setMessageRead(context, msgObj);
                        // Provider and tip work is handed to the shared executor, capturing the
                        // device info and the parsed notice.
                        ThreadExecutor.getInstance().execute(() -> onDeviceInfoReady(
                                context, devInfoEntity, numberChangeEntity));
                    }
                });
            } catch (RemoteException e) {
                LogUtils.error(TAG, "handlePhoneNumberChange. getOwnDevices fail for remote exception");
            }
        } else {
            LogUtils.error(TAG, "handlePhoneNumberChange. getOwnDevices send request failed for remote service"
                    + " is null");
        }
    }

    /**
     * Walks the threads from the specific-threads query and inserts a tip in each thread whose
     * partner resolves to a user and whose chat number differs from the number that partner should
     * see. It also records on every thread item whether its partner was found.
     */
    private static void addContactNumber(Context context) {
        List<ThreadItem> threadList = MessageDbManager.getInstance()
                .queryAllThreads(QueryThreadType.ONLY_SPECIFIC_THREADS, 0, null, false)
                .orElse(null);
        if (threadList == null || threadList.isEmpty()) {
            LogUtils.error(TAG, "addContactNumber. threadList is null");
            return;
        }

        for (ThreadItem threadItem : threadList) {
            if (threadItem == null) {
                continue;
            }

            User peerUser = ChatUtils.getUser(threadItem.getAccountId(), threadItem.getPhoneNumber(), false)
                    .orElse(null);
            // The stranger flag is set before the null check, so later checks on this same item
            // see it.
            threadItem.setStranger(peerUser == null);

            if (peerUser == null) {
                continue;
            }

            String phoneNumber = peerUser.getMeetimeNumber();
            String subEventType;
            // Example: a partner with no chosen number, saved own number M and thread number A
            // give a default-number tip showing M. A partner who chose B, on a thread whose number
            // is B, is skipped.
            if (TextUtils.isEmpty(phoneNumber)) {
                // 为空是没有修改过
                phoneNumber = SharedPreferencesUtils.getPhoneNumber(context);
                subEventType = SUB_EVENT_CONTACT_DEFAULT_NUMBER;
            } else {
                // 修改过的
                subEventType = SUB_EVENT_CONTACT_SETTING_NUMBER;
            }
            // 主动联系人发送消息，相当默认使用主号码，不需要做任何插入提示操作
            if (TextUtils.equals(threadItem.getPhoneNumber(), phoneNumber)) {
                continue;
            }
            insertContactNumberTip(subEventType, phoneNumber, threadItem);
        }
    }

    /**
     * 获取日志tag
     *
     * @return string
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * onDeviceInfoReady
     *
     * @param context context
     * @param devInfoEntity devInfoEntity
     * @param numberChangeEntity numberChangeEntity
     */
    public static void onDeviceInfoReady(Context context, ParcelLocalDevInfoEntity devInfoEntity,
            PhoneNumberChangeEntity numberChangeEntity) {
        // Public entry run on the executor from the device callback; it only forwards to the
        // per-operation step.
        procMeeTimeDefaultNumber(context, devInfoEntity, numberChangeEntity);
    }

    /**
     * Returns true when no tip is wanted: the number list is null or holds at most one number, the
     * partner is a stranger, or the thread is a chat with oneself. Every caller stops on true.
     */
    private static boolean checkInsertTip(Context context, ThreadItem threadItem,
            List<String> contactNumberList) {
        return contactNumberList == null || contactNumberList.size() <= 1 || threadItem.isStranger()
                || ChatUtils.isSelfChatting(threadItem.getPhoneNumber(), context);
    }

    /**
     * deleteAllContactNumberTip
     *
     * @param threadId threadId
     */
    public static void deleteAllContactNumberTips(long threadId) {
        // Removes the tips of one thread only; removal across all threads is a separate call, used
        // when the number list drops to one.
        MessageDbManager.getInstance().deleteContactNumberTipsByThread(threadId);
    }

    /**
     * 收到号码删除通知，需要处理提示消息，并更新数据库
     */
    private static void deleteContactNumber(Context context, String oldPhoneNumber,
            List<String> contactNumberList) {
        // With one number or none in the list, every tip in all threads is removed; otherwise only
        // threads whose partner had picked the deleted number get a new tip.
        if (contactNumberList.size() <= 1) {
            MessageDbManager.getInstance().deleteAllContactNumberTips();
        } else {
            handleContactNumberTipForNumberDelete(context, oldPhoneNumber);
        }
        // Runs in both branches, after the tip pass, clearing the deleted number from provider
        // rows by replacing it with an empty string.
        deleteContactNumberInDb(oldPhoneNumber);
    }

    private static void deleteContactNumberInDb(String oldPhoneNumber) {
        // An empty value marks a cleared choice; the lookup then yields empty and the tip paths
        // fall back to the saved own number.
        replaceContactNumberInDb(oldPhoneNumber, "");
    }

    /**
     * handleContactNumberTip
     *
     * @param subEventType subEventType
     * @param phoneNumber phoneNumber
     * @param threadItem threadItem
     */
    public static void handleContactNumberTip(String subEventType, String phoneNumber, ThreadItem threadItem) {
        // Public wrapper; an empty number or a null thread inserts nothing, and the thread id
        // returned by the insert is dropped.
        insertContactNumberTip(subEventType, phoneNumber, threadItem);
    }

    /**
     * handleContactNumberTipForClearHistory
     *
     * @param context context
     * @param threadItem threadItem
     */
    public static void handleContactNumberTipForClearHistory(Context context, ThreadItem threadItem) {
        if (context == null || threadItem == null) {
            LogUtils.info(TAG, "handleContactNumberTipForClearHistory. invalid params");
            return;
        }

        // Unlike the open-chat path, this one never creates a thread: a null or zero id returns at
        // once.
        if (threadItem.getId() == null || threadItem.getId() == 0) {
            LogUtils.info(TAG, "handleContactNumberTipForClearHistory. threadId invalid");
            return;
        }

        List<String> contactNumberList = RegisterModeUtils.getContactNumberList(context);
        // A missing type counts as a one-to-one chat, the only type handled here.
        int threadType = threadItem.getType() == null ? 0 : threadItem.getType();
        if (threadType != THREAD_SINGLE_CHAT_TYPE) {
            LogUtils.info(TAG, "handleContactNumberTipForClearHistory. threadType is invalid. threadType:"
                    + threadType);
            return;
        }

        // 两个或者两个以上号码才展示提示，陌生人不展示
        if (checkInsertTip(context, threadItem, contactNumberList)) {
            LogUtils.info(TAG, "handleContactNumberTipForClearHistory. not need proc");
            return;
        }

        // A non-empty contact value means a number was picked for this partner. An empty value
        // falls back to the saved own number as a default-number tip.
        String phoneNumber = queryMeeTimeDefaultNumber(context, threadItem.getAccountId());
        String subEventType;
        if (!TextUtils.isEmpty(phoneNumber)) {
            // 修改过的
            subEventType = SUB_EVENT_CONTACT_SETTING_NUMBER;
        } else {
            // 没有修改过
            phoneNumber = SharedPreferencesUtils.getPhoneNumber(context);
            subEventType = SUB_EVENT_CONTACT_DEFAULT_NUMBER;
        }
        LogUtils.info(TAG, new StringBuilder("handleContactNumberTipForClearHistory. phoneNumber:")
                .append(LogUtils.toLogSafePhoneNumber(phoneNumber)).append(", subEventType:").append(subEventType)
                .toString());
        // When both the contact value and the saved own number are empty there is nothing to show,
        // so only the thread's number is logged.
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtils.info(TAG, new StringBuilder("handleContactNumberTipForClearHistory. thread_number:")
                    .append(LogUtils.toLogSafePhoneNumber(threadItem.getContactPhoneNumber())).toString());
            return;
        }
        insertContactNumberTip(subEventType, phoneNumber, threadItem);
    }

    /**
     * Runs when a number is deleted while the number list still holds more than one entry. For
     * each resolved partner, a change tip with the saved own number is inserted only if the
     * partner's chosen number is the deleted one and differs from the thread's number. Example: a
     * partner chose D, D is deleted, the thread number is A and the saved number is M, so the tip
     * shows M; a partner who chose A on thread A gets none.
     */
    private static void handleContactNumberTipForNumberDelete(Context context, String oldPhoneNumber) {
        LogUtils.info(TAG, new StringBuilder("handleContactNumberTipForNumberDelete. oldPhoneNumber:")
                .append(LogUtils.toLogSafePhoneNumber(oldPhoneNumber)).toString());
        List<ThreadItem> threadList = MessageDbManager.getInstance()
                .queryAllThreads(QueryThreadType.ONLY_SPECIFIC_THREADS, 0, null, false)
                .orElse(null);
        // With no threads no tips are added, but the caller still clears the deleted number from
        // the providers afterwards.
        if (threadList == null || threadList.isEmpty()) {
            LogUtils.info(TAG, "handleContactNumberTipForNumberDelete. threadList is invalid");
            return;
        }

        for (ThreadItem threadItem : threadList) {
            if (threadItem == null) {
                continue;
            }

            User peerUser = ChatUtils.getUser(threadItem.getAccountId(), threadItem.getPhoneNumber(), false)
                    .orElse(null);
            // Partners that cannot be resolved are skipped, so unresolved numbers never get a tip
            // here.
            if (peerUser == null) {
                LogUtils.info(TAG, new StringBuilder("handleContactNumberTipForNumberDelete. peerUser is invalid. ")
                        .append("accountId:").append(LogUtils.toLogSafeId(threadItem.getAccountId()))
                        .append(", number:").append(LogUtils.toLogSafePhoneNumber(threadItem.getPhoneNumber()))
                        .toString());
                continue;
            }
            // 变更的号码在联系人中
            if (TextUtils.equals(oldPhoneNumber, peerUser.getMeetimeNumber())
                // 变更的号码如果和聊天的号码一样，不需要处理
                && !TextUtils.equals(peerUser.getMeetimeNumber(), threadItem.getPhoneNumber())) {
                insertContactNumberTip(ContactNumberTipUtils.SUB_EVENT_CONTACT_NUMBER_CHANGE,
                        SharedPreferencesUtils.getPhoneNumber(context), threadItem);
            } else {
                LogUtils.info(TAG, new StringBuilder("handleContactNumberTipForNumberDelete. number is invalid. ")
                        .append("MeetimeNumber:")
                        .append(LogUtils.toLogSafePhoneNumber(peerUser.getMeetimeNumber())).toString());
            }
        }
    }

    /**
     * Inserts a change tip showing the new number into each resolved thread where the partner's
     * chosen number is neither the new number nor the thread's own number. A partner with no
     * chosen number counts too: the empty value differs from a non-empty thread number A, so a
     * replacement to N adds a tip showing N.
     */
    private static void handleContactNumberTipForNumberReplace(String newPhoneNumber) {
        LogUtils.info(TAG, new StringBuilder("handleContactNumberTipForNumberReplace. newPhoneNumber:")
                .append(LogUtils.toLogSafePhoneNumber(newPhoneNumber)).toString());
        List<ThreadItem> threadList = MessageDbManager.getInstance()
                .queryAllThreads(QueryThreadType.ONLY_SPECIFIC_THREADS, 0, null, false)
                .orElse(null);
        if (threadList == null || threadList.isEmpty()) {
            LogUtils.info(TAG, "handleContactNumberTipForNumberReplace. threadList is invalid");
            return;
        }

        for (ThreadItem threadItem : threadList) {
            if (threadItem == null) {
                continue;
            }

            User peerUser = ChatUtils.getUser(threadItem.getAccountId(), threadItem.getPhoneNumber(), false)
                    .orElse(null);
            if (peerUser == null) {
                LogUtils.info(TAG, "handleContactNumberTipForNumberReplace. peerUser is null");
                continue;
            }
            // 联系人设置的号码不是新号码
            if (!TextUtils.equals(peerUser.getMeetimeNumber(), newPhoneNumber)
                // 变更的号码如果和聊天的号码一样，不需要处理
                && !TextUtils.equals(peerUser.getMeetimeNumber(), threadItem.getPhoneNumber())) {
                insertContactNumberTip(ContactNumberTipUtils.SUB_EVENT_CONTACT_NUMBER_CHANGE, newPhoneNumber,
                        threadItem);
            } else {
                LogUtils.info(TAG, "handleContactNumberTipForNumberReplace. number is invalid");
            }
        }
    }

    /**
     * handleContactNumberTipForOpenChatActivity
     *
     * @param context context
     * @param threadItem threadItem
     * @return long
     */
    public static long handleContactNumberTipForOpenChatActivity(Context context, ThreadItem threadItem) {
        // Returns 0 for null input. Otherwise it returns the thread id, which is newly created
        // when a tip is inserted into a thread that had no id yet.
        if (context == null || threadItem == null) {
            LogUtils.info(TAG, "handleContactNumberTipForOpenChatActivity. invalid params");
            return 0;
        }

        // A null id is treated as 0, meaning the thread does not exist yet.
        long threadId = threadItem.getId() != null ? threadItem.getId() : 0;
        List<String> contactNumberList = RegisterModeUtils.getContactNumberList(context);
        int threadType = threadItem.getType() == null ? THREAD_SINGLE_CHAT_TYPE : threadItem.getType();
        if (threadType != THREAD_SINGLE_CHAT_TYPE) {
            LogUtils.info(TAG, "handleContactNumberTipForOpenChatActivity. threadType is invalid. threadType:"
                    + threadType);
            return threadId;
        }

        // 两个号码以上才展示提示，陌生人不展示
        if (checkInsertTip(context, threadItem, contactNumberList)) {
            // When no tip is wanted but the thread exists, its old tips are deleted on the
            // executor so they do not stay visible. A thread with id 0 has none to delete.
            if (threadId != 0) {
                ThreadExecutor.getInstance().execute(() -> deleteAllContactNumberTips(threadItem.getId()));
            }
            LogUtils.info(TAG, new StringBuilder("handleContactNumberTipForOpenChatActivity. not need proc. ")
                    .append("size:").append(contactNumberList == null ? 0 : contactNumberList.size())
                    .append(", isStranger:").append(threadItem.isStranger()).toString());
            return threadId;
        }

        String phoneNumber = queryMeeTimeDefaultNumber(context, threadItem.getAccountId());
        LogUtils.info(TAG, new StringBuilder("handleContactNumberTipForOpenChatActivity. phoneNumber: ")
                .append(LogUtils.toLogSafePhoneNumber(phoneNumber)).append(", threadId:").append(threadId).toString());
        // The tip stored for the thread, if any, decides between a first tip and a change tip.
        ContactNumberTip tip = MessageDbManager.getInstance().queryContactNumberTipsCountByThread(threadId)
                .orElse(null);
        String subEventType;
        // No thread yet, or no tip: a setting-number tip shows the contact's chosen number, or a
        // default-number tip shows the saved own number when none is chosen.
        if (threadId == 0 || tip == null) {
            // 没有提示，这个时候需要插入指定的提示
            if (!TextUtils.isEmpty(phoneNumber)) {
                // 修改过的
                subEventType = SUB_EVENT_CONTACT_SETTING_NUMBER;
            } else {
                // 没有修改过
                phoneNumber = SharedPreferencesUtils.getPhoneNumber(context);
                subEventType = SUB_EVENT_CONTACT_DEFAULT_NUMBER;
            }
        } else {
            // Example: the stored tip shows B and the contact's chosen number is B, so nothing
            // changes. If the chosen number is now C, a change tip showing C is inserted.
            if (!TextUtils.isEmpty(phoneNumber) && TextUtils.equals(tip.getPhoneNumber(), phoneNumber)) {
                LogUtils.info(TAG, "handleContactNumberTipForOpenChatActivity. phoneNumber invalid. phoneNumber:"
                        + LogUtils.toLogSafePhoneNumber(phoneNumber));
                return threadId;
            }
            // With no number set on the contact, the main number is used when the last tip showed
            // a different one. If the last tip already showed the main number, phoneNumber stays
            // empty and the existing thread id is returned.
            if (TextUtils.isEmpty(phoneNumber)
                    && !TextUtils.equals(tip.getPhoneNumber(), SharedPreferencesUtils.getPhoneNumber(context))) {
                // 没有修改过，但是号码不是主号
                phoneNumber = SharedPreferencesUtils.getPhoneNumber(context);
            }
            if (TextUtils.isEmpty(phoneNumber)) {
                return threadId;
            }
            // Every tip added over an existing one is tagged as a number change, whatever kind the
            // earlier tip was.
            subEventType = SUB_EVENT_CONTACT_NUMBER_CHANGE;
        }

        // The insert may create the thread, so its result is returned rather than the local id.
        return insertContactNumberTip(subEventType, phoneNumber, threadItem);
    }

    /**
     * Builds the tip model from the thread's account, contact id and name plus the given number
     * and sub-event, stores its JSON as a system notice message, and returns the thread id it
     * used. It returns 0 when the number is empty or the thread is null.
     */
    private static long insertContactNumberTip(String subEventType, String phoneNumber, ThreadItem threadItem) {
        if (TextUtils.isEmpty(phoneNumber) || threadItem == null) {
            LogUtils.info(TAG, new StringBuilder("insertContactNumberTip. invalid parms. contactNumber: ")
                    .append(LogUtils.toLogSafePhoneNumber(phoneNumber)).toString());
            return 0;
        }

        ContactNumberTip contactNumberTip = new ContactNumberTip();
        contactNumberTip.setEventType(CONTACT_NUMBER_CHANGE);
        contactNumberTip.setSubEventType(subEventType);
        contactNumberTip.setAccountId(threadItem.getAccountId());
        contactNumberTip.setPhoneNumber(phoneNumber);
        // A missing contact id is stored as 0.
        contactNumberTip.setContactId(threadItem.getContactId() == null ? 0 : threadItem.getContactId());
        contactNumberTip.setContactName(threadItem.getContactName());
        LogUtils.info(TAG, new StringBuilder("insertContactNumberTip. accountId:")
                .append(LogUtils.toLogSafeId(contactNumberTip.getAccountId())).append(", phoneNumber: ")
                .append(LogUtils.toLogSafePhoneNumber(contactNumberTip.getPhoneNumber())).append(", contactId: ")
                .append(contactNumberTip.getContactId()).append(", contactName: ")
                .append(LogUtils.toLogSafeName(contactNumberTip.getContactName())).append(", subEvent: ")
                        .append(subEventType).toString());
        long threadId = threadItem.getId() != null ? threadItem.getId() : 0;
        // A thread without an id is created as a one-to-one thread from its recipient, number and
        // account. The new id is written back into the caller's item, so later calls with the same
        // item reuse it.
        if (Objects.equals(threadId, 0L)) {
            threadId = MessageDbManager.getInstance().getOrCreateThreadId(threadItem.getRecipientId(),
                    threadItem.getPhoneNumber(), threadItem.getAccountId(), THREAD_SINGLE_CHAT_TYPE);
            threadItem.setId(threadId);
            LogUtils.info(TAG, "insertContactNumberTip . threadId:" + threadId);
        }
        MessageItem msgItem = new MessageItem();
        // The id is read back from the item after any creation, so the message row and the JSON
        // body both carry the resolved thread id.
        msgItem.setThreadId(threadItem.getId());
        msgItem.setAddress(ContactNumberTipUtils.CONTACT_NUMBER_TIP_ADDRESS);
        msgItem.setStatus(ContactNumberTipUtils.MESSAGE_STATUS);
        contactNumberTip.setThreadId(threadItem.getId());

        String messageBody = JsonUtils.toJson(contactNumberTip);

        // An empty JSON string inserts nothing, yet the resolved thread id is still returned, and
        // a thread created above remains.
        if (!TextUtils.isEmpty(messageBody)) {
            msgItem.setBody(messageBody);
            MessageDbManager.getInstance().insertSystemNoticeMessage(msgItem);
        } else {
            LogUtils.error(TAG, new StringBuilder("insertContactNumberTip error. threadId:")
                    .append(threadItem.getId()).append(", contactNumber: ")
                    .append(LogUtils.toLogSafePhoneNumber(phoneNumber)).toString());
        }
        return threadId;
    }

    private static void procMeeTimeDefaultNumber(Context context, ParcelLocalDevInfoEntity devInfoEntity,
            PhoneNumberChangeEntity numberChangeEntity) {
        // The device info's number list only has to be present; the count checks below use the
        // list from the registration helper, and a null there also stops processing.
        if (context == null || devInfoEntity == null || devInfoEntity.getContactNumberList() == null) {
            LogUtils.info(TAG, "procMeeTimeDefaultNumber. devInfoEntity is null");
            return;
        }
        LogUtils.info(TAG, "procMeeTimeDefaultNumber. enter");
        List<String> contactNumberList = RegisterModeUtils.getContactNumberList(context);
        if (contactNumberList == null) {
            LogUtils.warn(TAG, "getContactNumberList contactNumberList is null");
            return;
        }
        // The account id is used only by the replace path, to look up and log the current chosen
        // value.
        String accountId = numberChangeEntity.getAccountId();
        String opType = numberChangeEntity.getOpType();
        // Delete, add and replace are matched exactly. Add only logs, and any other type is
        // ignored.
        if (TextUtils.equals(opType, OP_TYPE_DEL)) {
            deleteContactNumber(context, numberChangeEntity.getOldPhoneNumber(), contactNumberList);
        } else if (TextUtils.equals(opType, OP_TYPE_ADD)) {
            LogUtils.info(TAG, "procMeeTimeDefaultNumber. add");
        } else if (TextUtils.equals(opType, OP_TYPE_REPLACE)) {
            // Replace with fewer than two numbers changes no tips, and the stored contact values
            // are not rewritten either.
            if (contactNumberList.size() < 2) {
                // 号码少于两个，不需要处理
                LogUtils.info(TAG, "procMeeTimeDefaultNumber default.");
            } else {
                replaceContactNumber(context, accountId, numberChangeEntity);
            }
        } else {
            LogUtils.info(TAG, "procMeeTimeDefaultNumber default.");
        }
    }

    /**
     * queryMeeTimeDefaultNumber
     *
     * @param context context
     * @param accountId accountId
     * @return String
     */
    public static String queryMeeTimeDefaultNumber(Context context, String accountId) {
        // Empty is the result for every failure and for a contact with no chosen number. The tip
        // paths read empty as "use the saved own number".
        String defNumber = "";
        // Without read-contacts permission the provider is not queried at all.
        if (context == null || TextUtils.isEmpty(accountId)
                || !MeetimePermissionManager.hasReadContactsPermission()) {
            return defNumber;
        }

        LogUtils.info(TAG, "queryMeeTimeDefaultNumber. accountId: " + LogUtils.toLogSafeId(accountId));
        String[] projection = {HW_ACCOUNT_ID, MEETIME_DEFAULT_NUMBER};

        // where子句
        StringBuilder bindNumber = new StringBuilder();
        bindNumber.append(HW_ACCOUNT_ID);
        bindNumber.append(" =? ");

        String[] selectArgs = {accountId};

        try {
            // Queries the contacts data table by account id, ordered by contact id, and reads the
            // column from the first row only. The cursor is closed by try-with-resources.
            try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, projection, bindNumber.toString(),
                    selectArgs, "contact_id")) {
                // No matching row gives an empty result.
                if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                    LogUtils.error(TAG, "queryMessageByMsgId fail.");
                    return "";
                }
                defNumber = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex(MEETIME_DEFAULT_NUMBER), "");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            // Provider errors are logged and the empty default is returned instead of being
            // thrown.
            LogUtils.error(TAG, "queryMeeTimeDefaultNumber update failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryMeeTimeDefaultNumber failed: ");
        }
        return defNumber;
    }

    /**
     * 更新号码
     */
    private static void replaceContactNumber(Context context, String accountId,
            PhoneNumberChangeEntity numberChangeEntity) {
        // The current value is only logged. Tips are inserted first, then every stored value equal
        // to the old number is rewritten to the new one.
        String curPhoneNumber = queryMeeTimeDefaultNumber(context, accountId);
        String oldNumber = numberChangeEntity.getOldPhoneNumber();
        String newNumber = numberChangeEntity.getNewPhoneNumber();
        LogUtils.info(TAG, new StringBuilder("replaceContactNumber. ").append("curPhoneNumber:")
                .append(LogUtils.toLogSafePhoneNumber(curPhoneNumber)).append(", oldPhoneNumber:")
                .append(LogUtils.toLogSafePhoneNumber(oldNumber)).append(", newPhoneNumber:")
                .append(LogUtils.toLogSafePhoneNumber(newNumber)).toString());
        handleContactNumberTipForNumberReplace(newNumber);
        replaceContactNumberInDb(oldNumber, newNumber);
    }

    /**
     * Rewrites the chosen-number column from the old value to the new one in both raw contacts and
     * the call log. It matches by value rather than by account, so every contact that had chosen
     * the old number moves at once. The two row counts are only logged, and errors are swallowed.
     */
    private static void replaceContactNumberInDb(String oldNumber, String newNumber) {
        ContentValues values = new ContentValues();
        try {
            values.put(MEETIME_DEFAULT_NUMBER, newNumber);
            int ret1 = AppHolder.getInstance().getContext().getContentResolver().update(
                    ContactsContract.RawContacts.CONTENT_URI, values, MEETIME_DEFAULT_NUMBER + " = ?",
                    new String[]{oldNumber});

            int ret2 = AppHolder.getInstance().getContext().getContentResolver().update(
                    CallLog.Calls.CONTENT_URI, values, MEETIME_DEFAULT_NUMBER + " = ?",
                    new String[]{oldNumber});
            LogUtils.info(TAG, "replaceContactNumberInDb. ret1: " + ret1 + ", ret2: " + ret2);
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "replaceContactNumberInDb update failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "replaceContactNumberInDb failed: ");
        }
    }

    /**
     * setMessageRead
     *
     * @param context context
     * @param msgObj msgObj
     */
    public static void setMessageRead(Context context, MessageObj msgObj) {
        if (context == null || msgObj == null) {
            return;
        }

        // Sender and recipient are swapped relative to the received notice, so the read receipt
        // goes from this side back to the notice's sender.
        MessageParams messageParams = new MessageParams();

        AccountInfo accountInfo = new AccountInfo();
        // The caller is identified by the stored account id and the saved own number.
        accountInfo.setAccountId(AccountUtils.getAccountId(context));
        accountInfo.setPhoneNumber(SharedPreferencesUtils.getPhoneNumber(context));
        messageParams.setCallerAccountInfo(accountInfo);

        messageParams.setSender(msgObj.getRecipientComId());
        messageParams.setRecipient(msgObj.getSenderComId());
        messageParams.setMsgContentType(msgObj.getContentType());
        messageParams.setGlobalMsgId(msgObj.getGlobalMsgId());
        messageParams.setRefGlobalMsgId(msgObj.getRefGlobalMsgId());
        messageParams.setMsgServiceType(msgObj.getServiceType());
        messageParams.setMsgSeq(msgObj.getMsgSeq());
        LogUtils.info(TAG, new StringBuilder("setMessageRead. id:").append(msgObj.getId()).append(", number:")
                .append(LogUtils.toLogSafePhoneNumber(SharedPreferencesUtils.getPhoneNumber(context))).toString());
        HwMsgManager.setMessageRead(0L, msgObj.getSenderComId(), messageParams);
    }

    /**
     * updateContactNumberInDb
     *
     * @param accountId accountId
     * @param newPhoneNumber newPhoneNumber
     * @return int
     */
    public static int updateContactNumberInDb(String accountId, String newPhoneNumber) {
        // Sets the chosen number for one account in raw contacts and the call log, matching by
        // account id where the replace path matches by old value.
        ContentValues values = new ContentValues();
        // Stays at -1 if the first update throws. Only the raw-contacts count is returned; the
        // call-log count is only logged.
        int ret1 = DEFAULT_VALUE;

        try {
            values.put(MEETIME_DEFAULT_NUMBER, newPhoneNumber);
            ret1 = AppHolder.getInstance().getContext().getContentResolver().update(
                    ContactsContract.RawContacts.CONTENT_URI, values,
                    HW_ACCOUNT_ID + " = ?", new String[]{String.valueOf(accountId)});

            int ret2 = AppHolder.getInstance().getContext().getContentResolver().update(
                    CallLog.Calls.CONTENT_URI, values, HW_ACCOUNT_ID + " = ?",
                    new String[]{accountId});
            LogUtils.info(TAG, "updateContactNumberInDb. ret1: " + ret1 + ", ret2: " + ret2 + ", newPhoneNumber: "
                    + LogUtils.toLogSafePhoneNumber(newPhoneNumber));
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "updateContactNumberInDb update failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "updateContactNumberInDb failed: ");
        }
        return ret1;
    }
}
