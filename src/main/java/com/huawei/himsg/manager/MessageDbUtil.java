/*
 * Static helpers for the message content provider. They build provider URIs that carry userId and
 * thread_type query parameters, run queries through the application context's ContentResolver, and
 * turn cursor rows into MessageItem and ThreadItem objects using MessageDbHelper. They also write
 * row updates and batch updates back to the provider. Thread rows pass through fetchOneFullThread,
 * which fills the item's fields and then may mark the thread as cleaned or rewrite its snippet for
 * teletext forwards and JSON card content. Most methods check the current user id first and catch
 * provider exceptions. On failure they return 0, an empty string, an empty list or Optional.empty
 * rather than throwing.
 */
package com.huawei.himsg.manager;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.R;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.jscard.JsHagCardTemplateData;
import com.huawei.himsg.jscard.JsMtoCardTemplateData;
import com.huawei.himsg.jscard.JsSnippetData;
import com.huawei.himsg.jscard.hag.helper.express.ItemsBean;
import com.huawei.himsg.jscard.hag.helper.express.PackageInfoListBean;
import com.huawei.himsg.jscard.hag.helper.express.TemplateContentBean;
import com.huawei.himsg.jscard.hag.helper.express.TrackingDetailsBean;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.official.OfficialForwardTeletextEntity;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.tips.model.ContactNumberTip;
import com.huawei.himsg.utils.CommonDbUtils;
import com.huawei.himsg.utils.MessageDbManagerUtil;
import com.huawei.himsg.utils.QueryMessageType;
import com.huawei.hiriskcontrollib.report.ReportResult;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.QueryThreadType;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息数据库工具类
 */
public final class MessageDbUtil {
    /**
     * Despite the field name this is a sort order, "date DESC". getNewestMessageShareTitle passes
     * it so that index 0 of the result is the newest message of the thread.
     */
    private static final String MESSAGE_LIST_ITEM_SELECTION =
            new StringBuffer()
                    .append("date")
                    .append(" ")
                    .append("DESC")
                    .toString();

    private static final String TAG = "MessageDbUtil";

    /**
     * The three relation codes returned by getRelationShip. BLACK (0) and BEEN_BLACKED (1) are
     * also passed as the relation argument to the blacklist query, so the same values select the
     * list and name the result.
     */
    private static final int BEEN_BLACKED = 1;

    private static final int BLACK = 0;

    private static final int NO_BLACKED = -1;

    /**
     * Card types read by getContentBean: type 2 takes the first menu content entry, and type 3
     * takes the single content bean.
     */
    private static final int SERVICE_BODY_MENU_TYPE = 2;

    private static final int SERVICE_BODY_NOTIFICATION_TYPE = 3;

    /**
     * Used as a zero row count in the cursor checks and, in getNewestMessageShareTitle, as list
     * index 0.
     */
    private static final int THREAD_LIST_EMPTY = 0;

    /**
     * Compared against the package state ignoring case, so "agent" or "Agent" also match.
     */
    private static final String HAG_DATA_AGENT_STATE = "AGENT";

    /**
     * Appended to a column name to form a bound-argument clause, for example "_id" + EQUAL_TO
     * gives "_id= ?".
     */
    private static final String EQUAL_TO = "= ?";

    /**
     * Value of the read column for an unread message, used in the unread selections.
     */
    private static final int IS_MESSAGE_READ_NO = 0;

    /**
     * Result codes of MessageDbHelper.parseContentData. handleOtherAccountContent turns each one
     * into a snippet.
     */
    private static final int SNIPPET_RESULT_ONE = 1;

    private static final int SNIPPET_RESULT_TWO = 2;

    private static final int SNIPPET_RESULT_THREE = 3;

    private static final int SNIPPET_RESULT_FOUR = 4;

    private static final int SNIPPET_RESULT_FIVE = 5;

    private MessageDbUtil() {
    }

    /**
     * 获取thread Id
     *
     * @param recipient           联系人
     * @param recipientNumNormal  联系号码
     * @param recipientAccountId  联系人账号id
     * @param threadType          线程类型
     * @param recipientDeviceType 设备类型
     * @return 返回thread Id
     */
    public static long getOrCreateThreadId(String recipient, String recipientNumNormal, String recipientAccountId,
                                           int threadType, int recipientDeviceType) {
        // Every failure path returns 0: no signed-in user, a missing recipient field, no row, or
        // an exception. Callers must treat 0 as "no thread". The lookup or creation is done only
        // through a query on NEW_THREAD_CONTENT_URI; this method never inserts by itself.
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        // All three recipient identifiers are required. TextUtils.isEmpty treats null and "" the
        // same, so either one aborts here.
        if (TextUtils.isEmpty(recipient)
                || TextUtils.isEmpty(recipientNumNormal)
                || TextUtils.isEmpty(recipientAccountId)) {
            return 0;
        }
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Threads.NEW_THREAD_CONTENT_URI, userId);
        builder.appendQueryParameter("recipient", recipient);
        builder.appendQueryParameter("recipient_num", recipientNumNormal);
        builder.appendQueryParameter("recipient_accountid", recipientAccountId);
        builder.appendQueryParameter("recipient_device_type", String.valueOf(recipientDeviceType));
        // Only thread types 0, 10, 40 and 50 add a thread_type parameter. Any other type is logged
        // and the query is still sent without that parameter. getUriWithThreadType repeats the
        // same check, so this branch adds only the error log.
        if (threadType == 0
                || threadType == 10
                || threadType == 40
                || threadType == 50) {
            getUriWithThreadType(builder, threadType);
        } else {
            LogUtils.error(TAG, "getOrCreateThreadId invalid thread type!");
        }
        // try-with-resources closes the cursor on every path, including the early returns inside
        // the block. The projection is just _id.
        try (Cursor cursor =
                     AppHolder.getInstance()
                             .getContext()
                             .getContentResolver()
                             .query(builder.build(), new String[]{"_id"}, null, null, null)) {
            // The count check and moveToFirst together mean a null cursor or an empty result falls
            // to the else branch and returns 0.
            if (cursor != null && cursor.getCount() != THREAD_LIST_EMPTY && cursor.moveToFirst()) {
                return CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0);
            } else {
                LogUtils.error(TAG, "getOrCreateThreadId fail.");
                return 0;
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "getOrCreateThreadId update failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "getOrCreateThreadId failed: ");
        }
        return 0;
    }

    /**
     * True only when the state is "AGENT" (ignoring case) and the pickup code, address and on-box
     * time are all non-empty. A null bean gives false. handleAgentHagData needs the address and
     * on-box time to build the tracking entry it inserts.
     */
    private static boolean isHandleAgentState(PackageInfoListBean packageInfoListBean) {
        return packageInfoListBean != null
                && HAG_DATA_AGENT_STATE.equalsIgnoreCase(packageInfoListBean.getState())
                && !(TextUtils.isEmpty(packageInfoListBean.getGetCode()))
                && !(TextUtils.isEmpty(packageInfoListBean.getAddress()))
                && !(TextUtils.isEmpty(packageInfoListBean.getOnboxTime()));
    }

    /**
     * Returns true only when the template content parses and has at least one item with at least
     * one package entry. JsonUtils.fromJson is given toString() of the raw template content. Each
     * step maps null to absent. An empty items or package list also gives absent.
     */
    private static boolean isHandleAgentState(JsHagCardTemplateData.ContentBean content) {
        // The flag is an AtomicBoolean because a lambda can only capture effectively final locals.
        // Its set call is the only way the nested ifPresent can report a result.
        AtomicBoolean state = new AtomicBoolean(false);
        Optional.ofNullable(content.getBody())
                .flatMap(body -> Optional.ofNullable(body.getTemplateContent()))
                .ifPresent(v -> Optional
                        .ofNullable(JsonUtils.fromJson(v.toString(), TemplateContentBean.class))
                        .flatMap(t -> Optional.ofNullable(t.getItems()))
                        .flatMap(i -> CollectionHelper.getValueFromList(i, 0))
                        .flatMap(l -> Optional.ofNullable(l.getPackageInfoList()))
                        .flatMap(p -> CollectionHelper.getValueFromList(p, 0))
                        .ifPresent(p -> state.set(true)));
        return state.get();
    }

    /**
     * Returns null for an empty menu list or for a card type other than 2 or 3. For type 3 it
     * returns whatever getContent gives. handleAgentHagData treats null as nothing to process and
     * returns the template unchanged.
     */
    private static JsHagCardTemplateData.ContentBean getContentBean(JsHagCardTemplateData templateInfo) {
        JsHagCardTemplateData.ContentBean contentBean;
        int cardType = templateInfo.getType();
        if (cardType == SERVICE_BODY_NOTIFICATION_TYPE) {
            contentBean = templateInfo.getContent();
        } else if (cardType == SERVICE_BODY_MENU_TYPE) {
            List<JsHagCardTemplateData.ContentBean> menuContent = templateInfo.getMenuContent();
            if (CollectionHelper.isEmpty(menuContent)) {
                return null;
            }
            contentBean = menuContent.get(0);
        } else {
            LogUtils.info(TAG, "getContentBean type: " + cardType);
            return null;
        }

        return contentBean;
    }

    /**
     * Resolves the thread used by queryRecentBeidouMts. It reads the account id saved under
     * "beidou_account_id" and returns 0L if that is empty. It looks up the comId in
     * AccountDataCache, using "" when the account is not cached. It then gets or creates a thread
     * of type 40 for that account.
     */
    private static long getOrCreateThreadId() {
        String beidouAccountId =
                SharedPreferencesUtils.getString(
                        AppHolder.getInstance().getContext(), "beidou_account_id");
        if (TextUtils.isEmpty(beidouAccountId)) {
            LogUtils.error(TAG, "getOrCreateThreadId accountId is empty");
            return 0L;
        }
        Optional<OfficialAccountData> officialAccountDataOptional =
                AccountDataCache.getInstance().getAccountDataById(beidouAccountId);
        String comId = "";
        if (officialAccountDataOptional.isPresent()) {
            comId = officialAccountDataOptional.get().getComId();
        }
        // Only whether the cached account was found is logged, never the comId itself.
        LogUtils.info(TAG, "beidouComId value is not empty:" + officialAccountDataOptional.isPresent());
        return MessageDbManager.getOrCreateThreadId(
                AppHolder.getInstance().getContext(), comId, "", beidouAccountId, 40);
    }

    /**
     * 赋值消息文件Item
     *
     * @param messages 消息Item
     * @param cursor   游标
     * @param msgRaw   是否是原始消息
     */
    public static void addMessageToList(List<MessageItem> messages, Cursor cursor, boolean msgRaw) {
        // Builds a list from a cursor where one message can span several consecutive rows, one per
        // attached file. A row whose _id equals the last item's id only adds its file to that
        // item. For example, rows with _id 7, 7, 8 give two items, and the second row of 7 adds
        // its file to the first item. The cursor must therefore keep rows of one message adjacent.
        // A null list is ignored.
        if (messages == null) {
            return;
        }
        // The _id column index comes from MessageDbHelper.getColumnIndex rather than from the
        // cursor, so it depends on the projection that helper defines.
        long id =
                CursorHelperKt.getLongSafely(cursor, MessageDbHelper.getColumnIndex("_id"), 0);
        if (!messages.isEmpty()) {
            MessageItem lastMessage = messages.get(messages.size() - 1);
            if (id == lastMessage.getId()) {
                lastMessage.addMessageFileItem(getMessageFile(cursor));
                return;
            }
        }
        // A new _id, or an empty list, starts a new item built by getMessageItemByCursor with the
        // same msgRaw flag.
        messages.add(getMessageItemByCursor(cursor, msgRaw));
    }

    private static boolean checkUserId(String userId) {
        return MessageDbHelper.checkUserId(userId);
    }

    /**
     * 创建smc消息
     *
     * @param threadId            线程id
     * @param smcMsgNumber        smc消息码
     * @param body                内容
     * @param senderAccountId     发送人账号id
     * @param recipientPhoneNum   发送人手机号码
     * @return MessageItem
     */
    public static MessageItem createSmcMessageItem(long threadId, int smcMsgNumber, String body,
                                                   String senderAccountId, String recipientPhoneNum) {
        // A threadId of 0 means the caller has no thread yet. A type 40 thread is then fetched or
        // created, keyed by the recipient phone number and sender account, with an empty second
        // argument.
        long newThreadId = threadId;
        if (threadId == 0) {
            MessageDbManager messageDbManager = MessageDbManager.getInstance();
            newThreadId = messageDbManager.getOrCreateThreadId(AppHolder.getInstance().getContext(),
                    recipientPhoneNum, "", senderAccountId, 40);
        }
        MessageItem msgItem = new MessageItem();
        msgItem.setThreadId(newThreadId);
        // The local address, recipient account id and recipient number come from the current user
        // only when the group manager and its current user are both present. Otherwise those
        // fields stay unset.
        Optional<IGroupManager> optional = HiMsgManagerFactory.getGroupInstance();
        User user = optional
                .flatMap(IGroupManager::getCurrentUser)
                .orElse(null);
        if (user != null) {
            msgItem.setLocalAddress(user.getComId());
            msgItem.setRecipientAccountId(user.getId());
            msgItem.setRecipientPhoneNum(user.getNormalNum());
        }
        msgItem.setSenderAccountId(senderAccountId);
        msgItem.setAddress(recipientPhoneNum);
        msgItem.setSmcMsgNumber(smcMsgNumber);
        // These are fixed codes for this kind of item: read 1, type 1, content type 37, msg opt 1,
        // service type 8 and status 0.
        msgItem.setRead(1);
        msgItem.setType(1);
        msgItem.setBody(body);
        msgItem.setContentType(37);
        msgItem.setMsgOpt(1);
        msgItem.setServiceType(8);
        msgItem.setStatus(0);
        // The date and sent date come from two separate server-time calls, so they can differ by
        // the time between the calls.
        msgItem.setDate(CaasUtil.getCurServerTime());
        msgItem.setSentDate(CaasUtil.getCurServerTime());
        // A 32-length random global message id is generated and also saved under
        // "smc_latest_messages_sent". The item itself is only returned here, not written to the
        // database.
        String msgId = GlobalMessageIdGenerator.generateRandomMsgId(32);
        msgItem.setGlobalMsgId(msgId);
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
                "smc_latest_messages_sent", msgId);
        return msgItem;
    }

    /**
     * 拉取线程集合
     *
     * @param choice 线程类型
     * @param cursor 游标
     * @return 返回线程Item
     */
    public static Optional<ThreadItem> fetchOneFullThread(QueryThreadType choice, Cursor cursor) {
        // The int, long and string columns are copied in that order. The cleaned-thread check only
        // runs when the thread reports at least one message.
        ThreadItem threadItem = new ThreadItem();
        MessageDbHelper.initThreadIntField(cursor, threadItem);
        MessageDbHelper.initThreadLongField(cursor, threadItem);
        MessageDbHelper.initThreadStringField(cursor, threadItem);
        if (threadItem.getMessageCount() > 0) {
            setThreadCleanedTag(threadItem);
        }
        // If the official-account properties cannot be set, the whole thread is dropped from the
        // result.
        if (!MessageDbManagerUtil.setThreadOfficialAccountProperty(threadItem)) {
            return Optional.empty();
        }

        // The teletext forward rewrite runs on every kept thread before the JSON snippet step.
        // setJsonSnippet therefore sees a snippet that may already have been replaced.
        updateTeletextForwardSnippet(threadItem);
        // JSON card snippets are only rewritten for threads of type 40, and never for the
        // stranger-thread query. A null type skips this step through Optional.ofNullable.
        if (choice != QueryThreadType.ONLY_STRANGER_THREADS) {
            Optional.ofNullable(threadItem.getType()).ifPresent(v -> {
                if (v == 40) {
                    setJsonSnippet(threadItem);
                }
            });
        }
        // threadItem is never null here, so this path always returns a present Optional.
        return Optional.ofNullable(threadItem);
    }

    private static String getCurrentUserId() {
        return MessageDbHelper.getCurrentUserId();
    }

    /**
     * 文件传输创建ContentValues
     *
     * @return 返回ContentValues
     */
    public static Optional<ContentValues> getFileTransferContentValues() {
        // Gives a row template in which every listed file-transfer column holds "" or 0. The
        // result is always present.
        ContentValues values = new ContentValues();
        values.put("file_uri", "");
        values.put("file_name", "");
        values.put("file_size", 0);
        values.put("file_duration", 0);
        values.put("file_sound_wave", "");
        values.put("file_width", 0);
        values.put("file_height", 0);
        values.put("thumb_width", 0);
        values.put("thumb_height", 0);
        values.put("thumb_uri", "");
        values.put("latitude", 0);
        values.put("longitude", 0);
        values.put("file_note", "");
        values.put("transfer_size", 0);
        values.put("transfer_status", 0);
        values.put("children_files", "");
        values.put("aes_key", "");
        values.put("file_play_time", 0);
        values.put("file_display_index", 0);
        values.put("file_media_type", 0);
        values.put("file_play_status", 0);
        values.put("share_file_type", 0);
        values.put("global_transfer_id", "");
        values.put("file_source_type", 0);
        values.put("file_hash_code", "");
        values.put("thumb_hash_code", "");
        values.put("compressed_hash_code", "");
        values.put("real_sent_hash", "");
        values.put("file_local_config", "");
        return Optional.ofNullable(values);
    }

    /**
     * 获取threadId最早一条未读的消息id
     *
     * @param threadId id
     * @return 返回id
     */
    public static long getFirstUnReadMsgId(long threadId) {
        // Works only for a positive threadId and a user id that passes checkUserId; otherwise it
        // returns 0 without querying.
        String userId = getCurrentUserId();
        StringBuilder selection = new StringBuilder();
        if (threadId > 0 && checkUserId(userId)) {
            Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
            // The numeric threadId and the unread value 0 are written straight into the selection,
            // for example "thread_id = 12 AND read = 0".
            selection
                    .append("thread_id")
                    .append(" = ")
                    .append(threadId)
                    .append(" AND ")
                    .append("read")
                    .append(" = ")
                    .append(IS_MESSAGE_READ_NO);
            // The sort order "_id ASC limit 1" carries the LIMIT clause, so at most one row comes
            // back: the unread message with the smallest _id.
            try (Cursor cursor =
                         AppHolder.getInstance()
                                 .getContext()
                                 .getContentResolver()
                                 .query(
                                         builder.build(),
                                         new String[]{"_id"},
                                         selection.toString(),
                                         null,
                                         "_id ASC limit 1")) {
                if (cursor != null && cursor.getCount() != THREAD_LIST_EMPTY && cursor.moveToFirst()) {
                    // Column 0 is _id because the projection holds only that column.
                    return CursorHelperKt.getLongSafely(cursor, 0, 0);
                } else {
                    LogUtils.warn(TAG, "getFirstUnReadMsgId fail.");
                    return 0;
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
                LogUtils.error(TAG, "getFirstUnReadMsgId query failed.");
            } catch (Exception e) {
                LogUtils.error(TAG, "getFirstUnReadMsgId failed: ");
            }
            return 0;
        } else {
            LogUtils.info(TAG, "getFirstUnReadMsgId invalid params");
            return 0;
        }
    }

    private static MessageFileItem getMessageFile(Cursor cursor) {
        return MessageDbHelper.generateMessageFile(cursor);
    }

    /**
     * 封装消息Item对象
     *
     * @param cursor 游标
     * @param msgRaw 否是需要原网络数据
     * @return MessageItem
     */
    public static MessageItem getMessageItemByCursor(Cursor cursor, boolean msgRaw) {
        // All column fields are filled before the card type check, JS card data and teletext
        // preview steps run on the item.
        MessageItem messageItem = new MessageItem();
        MessageDbHelper.initMessageIntField(cursor, messageItem);
        MessageDbHelper.initMessageStringField(cursor, messageItem, true);
        MessageDbHelper.initMessageLongField(cursor, messageItem);
        MessageDbHelper.checkCardTypeContent(messageItem);
        MessageDbHelper.setJsCardData(messageItem);
        MessageDbHelper.setTeletextPreviewData(messageItem);
        Context context = AppHolder.getInstance().getContext();
        // Unless msgRaw is true, a personification content type is replaced by the converted item
        // from DeviceChatMsgUtils. msgRaw true always returns the item as read from the cursor.
        if (!msgRaw && DeviceChatMsgUtils.isPersonificationMsg(messageItem.getContentType())) {
            return DeviceChatMsgUtils.convertForPersonifyMsg(context, messageItem);
        } else {
            return messageItem;
        }
    }

    /**
     * 获取消息分享标题
     *
     * @param currentThread 当前消息Item
     * @param threadId      线程id
     * @return 返回标题
     */
    public static Optional<String> getMessageShareTitle(MessageItem currentThread, long threadId) {
        // A null item gives empty. The message is found again by its sequence within the thread.
        if (currentThread == null) {
            return Optional.empty();
        }
        int seq = currentThread.getSeq();
        StringBuilder selection = new StringBuilder();
        // Builds a selection such as "thread_id=12 AND msg_seq='5'" for threadId 12 and seq 5.
        selection
                .append("thread_id")
                .append("=")
                .append(threadId)
                .append(" AND ")
                .append("msg_seq")
                .append("=")
                .append("'")
                .append(seq)
                .append("'");

        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW, getCurrentUserId());

        // The file view is sorted by display index, so the first row is the message's first file
        // row.
        try (Cursor cursor =
                     AppHolder.getInstance()
                             .getContext()
                             .getContentResolver()
                             .query(
                                     builder.build(),
                                     MessageDbHelper.getQueryProjection(),
                                     selection.toString(),
                                     null,
                                     "file_display_index ASC")) {
            if (cursor != null && cursor.getCount() != THREAD_LIST_EMPTY && cursor.moveToFirst()) {
                // The item is built in non-raw mode. Its share title is preferred, and the body is
                // used when that title is empty.
                MessageItem messageItem = MessageDbUtil.getMessageItemByCursor(cursor, false);
                String shareTitle = messageItem.getShareTitle();
                if (TextUtils.isEmpty(shareTitle)) {
                    return Optional.ofNullable(messageItem.getBody());
                } else {
                    return Optional.ofNullable(shareTitle);
                }
            } else {
                LogUtils.error(TAG, "getNewestMessageShareTitle fail");
                return Optional.empty();
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "getMessageShareTitle query failed");
        } catch (Exception e) {
            LogUtils.error(TAG, "getMessageShareTitle failed");
        }
        return Optional.empty();
    }

    /**
     * Lists all messages of the thread, newest first, then takes index 0 and looks up its share
     * title. This costs two provider queries.
     */
    private static Optional<String> getNewestMessageShareTitle(long threadId) {
        Optional<List<MessageItem>> messageListOptional =
                queryMessageByThread(
                        QueryMessageType.ALL_MESSAGE, threadId, MESSAGE_LIST_ITEM_SELECTION);
        List<MessageItem> messageList = messageListOptional.orElse(null);
        if (messageList != null && messageList.size() > 0) {
            MessageItem lastMessageItem =
                    messageList.get(THREAD_LIST_EMPTY);
            return getMessageShareTitle(lastMessageItem, threadId);
        } else {
            return Optional.empty();
        }
    }

    /**
     * 获取或者创建thread id，策略不同
     *
     * @param recipient           联系人
     * @param recipientNumNormal  联系号码
     * @param recipientAccountId  联系人账号id
     * @param threadType          线程类型
     * @param recipientDeviceType 设备类型
     * @return 返回thread id
     */
    public static long getOrCreateThreadMsgCount(
            String recipient,
            String recipientNumNormal,
            String recipientAccountId,
            int threadType,
            int recipientDeviceType) {
        // Returns a thread id, or 0 on failure, not a count. For type 0 it first tries
        // MessageDbHelper.queryAndUpdateThreadType by number. Any other type, or a 0 from that
        // call, goes to MessageDataManager to get or create the thread.
        long subId = 0;
        try {
            if (threadType == 0) {
                subId = MessageDbHelper.queryAndUpdateThreadType(recipientNumNormal, threadType);
            }
            if (subId == 0) {
                subId =
                        MessageDataManager.getOrCreateThreadId(
                                AppHolder.getInstance().getContext(),
                                recipient,
                                recipientNumNormal,
                                recipientAccountId,
                                threadType,
                                recipientDeviceType);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            LogUtils.error(TAG, "get or create thread id UnKnown Exception");
        }
        return subId;
    }

    /**
     * 根据accountId和getBlackAccountId查询黑名单关系
     *
     * @param accountId      账号id
     * @param getBlackUserId 黑名单账号id
     * @return 返回黑名单关系
     */
    public static int getRelationShip(String accountId, String getBlackUserId) {
        // An empty or null id on either side gives NO_BLACKED without querying.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(getBlackUserId)) {
            return NO_BLACKED;
        }
        // The BLACK relation list is checked first, and a match returns BLACK (0) even if the
        // BEEN_BLACKED list would also match. Null entries are skipped, and both lists are
        // compared on getBlockedAccountId.
        List<BlackMemberEntity> blockedListByBlockAccountId =
                com.huawei.meetime.platformapi.blackprovider.BlacklistApi.queryBlackListByRelation(
                        accountId, BLACK);
        if (!CollectionHelper.isEmpty(blockedListByBlockAccountId)) {
            for (BlackMemberEntity blockedMember : blockedListByBlockAccountId) {
                if (blockedMember == null) {
                    continue;
                }
                if (TextUtils.equals(getBlackUserId, blockedMember.getBlockedAccountId())) {
                    return BLACK;
                }
            }
        }
        // Only reached when the first list had no match. A match here returns BEEN_BLACKED (1);
        // otherwise the result is NO_BLACKED (-1).
        List<BlackMemberEntity> blockedListByAccountId =
                com.huawei.meetime.platformapi.blackprovider.BlacklistApi.queryBlackListByRelation(
                        accountId, BEEN_BLACKED);
        if (CollectionHelper.isEmpty(blockedListByAccountId)) {
            return NO_BLACKED;
        }
        for (BlackMemberEntity blackMember : blockedListByAccountId) {
            if (blackMember == null) {
                continue;
            }
            if (TextUtils.equals(getBlackUserId, blackMember.getBlockedAccountId())) {
                return BEEN_BLACKED;
            }
        }
        return NO_BLACKED;
    }

    /**
     * 创建系统通知ContentValues
     *
     * @param message 消息Item
     * @return 返回ContentValues
     */
    public static Optional<ContentValues> getSystemNotifyContentValues(MessageItem message) {
        // message must be non-null; a null argument throws NullPointerException at the first
        // getter. Each field is copied as is, and the result is always present.
        ContentValues values = new ContentValues();
        values.put("thread_id", message.getThreadId());
        values.put("address", message.getAddress());
        values.put("recv_address", message.getLocalAddress());
        values.put("date", message.getDate());
        values.put("date_sent", message.getSentDate());
        values.put("read", message.getRead());
        values.put("body", message.getBody());
        values.put("status", message.getStatus());
        values.put("type", message.getType());
        values.put("msg_opt", message.getMsgOpt());
        values.put("device_type", message.getDeviceType());
        values.put("chat_type", message.getChatType());
        values.put("recv_account_id", message.getRecipientAccountId());
        values.put("recv_number", message.getRecipientPhoneNum());
        values.put("account_id", message.getSenderAccountId());
        values.put("number", message.getSenderPhoneNum());
        values.put("content_type", message.getContentType());
        values.put("msg_service_type", message.getServiceType());
        return Optional.ofNullable(values);
    }

    /**
     * The snippet is parsed as a teletext message. A non-empty title becomes the snippet.
     * Otherwise the share title of the thread's newest message is used, found through two provider
     * queries. If the snippet does not parse, nothing changes.
     */
    private static void getTeletextShareTitle(ThreadItem threadItem) {
        MessageDbHelper.getTeletextMessage(threadItem.getSnippet())
                .ifPresent(messageEntity -> {
                    String title = messageEntity.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        threadItem.setSnippet(title);
                    } else {
                        getNewestMessageShareTitle(threadItem.getId())
                                .ifPresent(s -> {
                                    threadItem.setSnippet(s);
                                });
                    }
                });
    }

    /**
     * uri添加线程type参数
     *
     * @param builder    uri.Builder对象
     * @param threadType 线程type
     * @return 返回uri.Builder对象
     */
    public static Uri.Builder getUriWithThreadType(Uri.Builder builder, int threadType) {
        // A null builder gives a fresh empty builder with no URI. Otherwise the same builder is
        // changed and returned.
        if (builder == null) {
            return new Uri.Builder();
        }
        if (threadType == 0
                || threadType == 10
                || threadType == 40
                || threadType == 50) {
            builder.appendQueryParameter("thread_type", String.valueOf(threadType));
        } else {
            LogUtils.warn(TAG, "HwAccount userId is empty.");
        }
        return builder;
    }

    /**
     * uri添加userId参数
     *
     * @param uri    uri
     * @param userId userId
     * @return 返回uri.Builder对象
     */
    public static Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        if (uri == null || userId == null) {
            return new Uri.Builder();
        }
        if (checkUserId(userId)) {
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("userId", userId);
            return builder;
        }
        return uri.buildUpon();
    }

    /**
     * 处理托管数据
     *
     * @param templateInfo 托管数据
     * @return 返回托管数据
     */
    public static JsHagCardTemplateData handleAgentHagData(JsHagCardTemplateData templateInfo) {
        // Changes the given template in place and returns the same object. Every early return
        // leaves it untouched.
        if (templateInfo == null) {
            return templateInfo;
        }
        JsHagCardTemplateData.ContentBean contentBean = getContentBean(templateInfo);
        if (contentBean == null) {
            return templateInfo;
        }
        // Checks that the template content parses and has at least one item with at least one
        // package entry. The get(0) calls below rely on this to find an element.
        if (!isHandleAgentState(contentBean)) {
            LogUtils.info(TAG, "handleAgentHagData contentBean no handle.");
            return templateInfo;
        }
        // The template content is parsed a second time. This parsed copy is the one that is edited
        // and written back.
        TemplateContentBean templateContent =
                JsonUtils.fromJson(
                        contentBean.getBody().getTemplateContent().toString(), TemplateContentBean.class);
        List<ItemsBean> itemsBeans = templateContent.getItems();
        ItemsBean itemsBean = itemsBeans.get(0);
        List<PackageInfoListBean> packageInfoList = itemsBean.getPackageInfoList();
        PackageInfoListBean packageInfoListBean = packageInfoList.get(0);
        // The package must also be in the agent state with a pickup code, address and on-box time;
        // otherwise nothing is changed.
        if (!isHandleAgentState(packageInfoListBean)) {
            return templateInfo;
        }
        TrackingDetailsBean trackingDetailsBeanZero = new TrackingDetailsBean();
        // The new first tracking entry formats the storage-location string resource with the
        // package address, using Locale.ROOT. It takes its state and time from the package.
        trackingDetailsBeanZero.setContext(
                String.format(
                        Locale.ROOT,
                        AppHolder.getInstance()
                                .getContext()
                                .getString(R.string.im_express_storage_location_tag),
                        packageInfoListBean.getAddress()));
        trackingDetailsBeanZero.setState(packageInfoListBean.getState());
        trackingDetailsBeanZero.setTime(packageInfoListBean.getOnboxTime());
        List<TrackingDetailsBean> trackingDetailsBeans = packageInfoListBean.getTrackingDetails();
        // Inserting at index 0 puts the new entry ahead of the existing tracking details.
        trackingDetailsBeans.add(0, trackingDetailsBeanZero);
        packageInfoListBean.setTrackingDetails(trackingDetailsBeans);
        // The updated package bean stays at index 0, so the list keeps its size. The same holds
        // for itemsBeans on the line below.
        packageInfoList.set(0, packageInfoListBean);
        itemsBean.setPackageInfoList(packageInfoList);
        itemsBeans.set(0, itemsBean);
        templateContent.setItems(itemsBeans);
        // The edited object is serialized back and replaces the raw template content. For a menu
        // card (type 2) the bean taken from the menu content is also stored as the template's
        // content by the next line.
        contentBean.getBody().setTemplateContent(JsonUtils.toJsonObject(templateContent));
        templateInfo.setContent(contentBean);
        return templateInfo;
    }

    private static void handleMeetimeAccountContent(ThreadItem threadItem) {
        // Rewrites the snippet for content types 22 and 23 only. Any other type leaves it as it
        // is.
        LogUtils.info(TAG, "handleMeetimeAccountContent getContentType:" + threadItem.getContentType());
        int contentType = threadItem.getContentType();

        switch (contentType) {
            case 22:
                // A snippet that does not parse into a ReportResult is left unchanged.
                ReportResult reportResult =
                        JsonUtils.fromJson(threadItem.getSnippet(), ReportResult.class);
                if (reportResult == null) {
                    return;
                }
                // 0 表示人工审核结果, 1 表示警告通知
                switch (reportResult.getNotifyType()) {
                    case 0:
                        // 0 表示不通过, 1 表示通过
                        int result = reportResult.getReviewResult();
                        // A review result other than 0 or 1 leaves the raw snippet in place. The
                        // same holds for a notify type other than 0 or 1.
                        if (result == 0) {
                            threadItem.setSnippet(
                                    AppHolder.getInstance()
                                            .getContext()
                                            .getString(R.string.rc_report_reviewed_fail));
                        }
                        if (result == 1) {
                            threadItem.setSnippet(
                                    AppHolder.getInstance()
                                            .getContext()
                                            .getString(R.string.rc_report_reviewed_success));
                        }
                        break;
                    case 1:
                        threadItem.setSnippet(
                                AppHolder.getInstance()
                                        .getContext()
                                        .getString(R.string.rc_report_user_warning));
                        break;
                    default:
                        break;
                }
                break;
            case 23:
                // Content type 23 gets the teletext title, or the newest message's share title,
                // through getTeletextShareTitle.
                getTeletextShareTitle(threadItem);
                break;
            default:
                break;
        }
    }

    private static void handleOtherAccountContent(ThreadItem threadItem) {
        // The code from parseContentData picks the snippet. Codes 1, 2 and 5 use fixed string
        // resources, codes 3 and 4 pull a title out of nested JSON, and any other code blanks the
        // snippet.
        int result = MessageDbHelper.parseContentData(threadItem);
        switch (result) {
            case MessageDbUtil.SNIPPET_RESULT_ONE:
                threadItem.setSnippet(AppHolder.getInstance()
                        .getContext().getResources().getString(R.string.im_express_new_notification));
                break;
            case MessageDbUtil.SNIPPET_RESULT_TWO:
                threadItem.setSnippet(AppHolder.getInstance()
                        .getContext().getResources().getString(R.string.im_express_no_information));
                break;
            case MessageDbUtil.SNIPPET_RESULT_THREE:
                // Three layers are read here: the snippet parses into JsSnippetData, its content's
                // toString is parsed as a JSON object, and that object's "content" string parses
                // into JsonMtoBody, whose title becomes the snippet. A missing title or a
                // JSONException gives "".
                JsSnippetData jsSnippetData =
                        JsonUtils.fromJson(threadItem.getSnippet(), JsSnippetData.class);
                try {
                    String jsContent = new JSONObject(jsSnippetData.getContent().toString())
                            .optString("content", "");
                    JsSnippetData.JsonMtoBody body =
                            JsonUtils.fromJson(jsContent, JsSnippetData.JsonMtoBody.class);
                    if (body != null && body.getTitle() != null) {
                        threadItem.setSnippet(body.getTitle());
                    } else {
                        threadItem.setSnippet("");
                    }
                } catch (JSONException e) {
                    threadItem.setSnippet("");
                    LogUtils.error(TAG, "handleOtherAccountContent failed ");
                }
                break;
            case MessageDbUtil.SNIPPET_RESULT_FOUR:
                // The snippet parses into card template data, and its content string parses into
                // JsonContent, whose notify title becomes the snippet. A null title or content
                // gives "".
                JsMtoCardTemplateData cardTemplateData =
                        JsonUtils.fromJson(threadItem.getSnippet(), JsMtoCardTemplateData.class);
                JsMtoCardTemplateData.JsonContent jsonContent =
                        JsonUtils.fromJson(cardTemplateData.getContent(), JsMtoCardTemplateData.JsonContent.class);
                if (jsonContent != null && jsonContent.getNotifyTitle() != null) {
                    threadItem.setSnippet(jsonContent.getNotifyTitle());
                } else {
                    threadItem.setSnippet("");
                }
                break;
            case MessageDbUtil.SNIPPET_RESULT_FIVE:
                threadItem.setSnippet(
                        AppHolder.getInstance()
                                .getContext()
                                .getString(R.string.im_chat_type_is_not_supported));
                break;
            default:
                LogUtils.error(TAG, "handleOtherAccountContent result " + result);
                threadItem.setSnippet("");
                break;
        }
    }

    /**
     * 根据ThreadId查询该会话除草稿外的消息是否已被全部清除
     *
     * @param threadId 会话ID
     * @return 是否所有消息被清除
     */
    public static boolean isFirstMessageItemEmpty(Long threadId) {
        // The selection skips rows with type 3, and "_id DESC limit 1" keeps only the newest
        // remaining row. The list therefore holds at most one item, and index size-1 is that item.
        String msgLastBySelection = "thread_id = ? AND type != ?";
        String lastMessageSortOrder = "_id DESC limit 1";
        // A null or 0 threadId gives false without querying.
        if (threadId == null || threadId == 0) {
            return false;
        }
        Optional<List<MessageItem>> messageListOptional =
                queryMessage(msgLastBySelection, new String[]{String.valueOf(threadId),
                                String.valueOf(3)},
                        lastMessageSortOrder);
        List<MessageItem> messageList = messageListOptional.orElse(null);
        if (messageList != null && messageList.size() > 0) {
            MessageItem lastMessageItem =
                    CollectionHelper.getValueFromList(messageList, messageList.size() - 1)
                            .orElse(null);
            // Only the marker combination read -1, msg opt 13 and service type 9 on that newest
            // row counts as the thread having been cleared.
            if (lastMessageItem != null
                    && lastMessageItem.getRead() == -1
                    && lastMessageItem.getMsgOpt() == 13
                    && lastMessageItem.getServiceType() == 9) {
                LogUtils.info(TAG, threadId + " thread has cleaned all message");
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是发送smc
     *
     * @param msgOpt          msgOpt
     * @param contentType     contentType
     * @param messageServType messageServType
     * @return 是否是发送smc
     */
    public static boolean isSendSmcMsg(int msgOpt, int contentType, int messageServType) {
        // True when at least one message matches all three values. The sort order does not change
        // the count. A missing user, no match or any exception gives false.
        String userId = getCurrentUserId();
        if (!checkUserId(userId)) {
            return false;
        }
        String currentMsgSelection = "msg_opt = ? AND content_type = ? AND msg_service_type = ?";
        String[] currentMsgSelectionArgs = new String[] {String.valueOf(msgOpt),
                String.valueOf(contentType), String.valueOf(messageServType)};
        String sentSmcMessageItemSelection = new StringBuffer().append("content_type").append(" ")
                .append("DESC").toString();
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);

        try (Cursor cursor =
                     AppHolder.getInstance()
                             .getContext()
                             .getContentResolver()
                             .query(builder.build(),
                                     MessageDbHelper.MESSAGE_QUERY_PROJECTION,
                                     currentMsgSelection,
                                     currentMsgSelectionArgs,
                                     sentSmcMessageItemSelection)) {
            if (cursor != null && cursor.getCount() > 0) {
                LogUtils.info(TAG, "isSendSmcMsg query count is: " + cursor.getCount());
                return true;
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "isSendSmcMsg query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "isSendSmcMsg failed: ");
        }
        return false;

    }

    /**
     * 根据北斗消息id查询消息
     *
     * @param beidouMsgId  北斗消息id
     * @param contentType  消息contentType
     * @return 消息列表
     */
    public static Optional<List<MessageItem>> queryBeidouMessage(String beidouMsgId, int contentType) {
        // Delegates to queryMessage, newest first, so it keeps queryMessage's user check and its
        // empty-list results.
        String msgSelection = "beidou_msg_id = ? AND content_type = ?";
        String[] selectionArgs = new String[]{beidouMsgId, String.valueOf(contentType)};
        String sortOrder =
                new StringBuffer().append("date").append(" ").append("DESC").toString();
        return queryMessage(msgSelection, selectionArgs, sortOrder);
    }

    /**
     * 根据消息id查询文件本地路径
     *
     * @param msgId 消息id
     * @return 路径
     */
    public static String queryFileLocalPathByMsgId(long msgId) {
        // Reads file_local_path from the first file-transfer row of the message, with all columns
        // projected. No row gives "".
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, getCurrentUserId());
        String messageSelection = "message_id= ?";
        String[] messageSelectionArgs = new String[]{String.valueOf(msgId)};
        try (Cursor cursor =
                     AppHolder.getInstance()
                             .getContext()
                             .getContentResolver()
                             .query(
                                     builder.build(),
                                     null,
                                     messageSelection,
                                     messageSelectionArgs,
                                     null)) {
            if (cursor != null
                    && !cursor.isClosed()
                    && cursor.getCount() != THREAD_LIST_EMPTY
                    && cursor.moveToFirst()) {
                return CursorHelperKt.getStringSafely(
                        cursor, cursor.getColumnIndex("file_local_path"), "");
            } else {
                LogUtils.error(TAG, "queryThumbLocalPathByMsgId fail.");
                return "";
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "queryFileLocalPathByMsgId query failed.");
            return "";
        }
    }

    /**
     * 查询对应thread下的一条消息内容（按_id降序取第一条）
     *
     * @param threadId 请输入的线程id
     * @return 消息内容解析出的号码提示
     */
    public static Optional<ContactNumberTip> queryFirstMsgByThread(long threadId) {
        // Needs a positive threadId and a valid user. The body of the newest row is parsed as a
        // ContactNumberTip. A body that does not parse gives empty, as do no row and an exception.
        String userId = getCurrentUserId();
        StringBuilder selection = new StringBuilder();
        if (threadId > 0 && checkUserId(userId)) {
            Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
            selection
                    .append("thread_id")
                    .append(" = ")
                    .append(threadId);
            try (Cursor cursor =
                         AppHolder.getInstance()
                                 .getContext()
                                 .getContentResolver()
                                 .query(
                                         builder.build(),
                                         null,
                                         selection.toString(),
                                         null,
                                         "_id desc limit 1")) {
                if (cursor != null
                        && !cursor.isClosed()
                        && cursor.getCount() != THREAD_LIST_EMPTY
                        && cursor.moveToFirst()) {
                    String content = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("body"), "");
                    return Optional.ofNullable(JsonUtils.fromJson(content, ContactNumberTip.class));
                } else {
                    LogUtils.error(TAG, "queryFirstMsgByThread fail.");
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
                LogUtils.error(TAG, "queryFirstMsgByThread query failed.");
            } catch (Exception e) {
                LogUtils.error(TAG, "queryFirstMsgByThread failed: ");
            }
            return Optional.empty();
        } else {
            return Optional.empty();
        }
    }

    /**
     * Shared multi-row query on the messages table. With no valid user it returns an unmodifiable
     * empty list. Each row is built by MessageDbHelper.buildMessageObj with no merging of file
     * rows. The Optional is present on every path.
     */
    public static Optional<List<MessageItem>> queryMessage(
            @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String userId = getCurrentUserId();
        if (!checkUserId(userId)) {
            return Optional.of(Collections.emptyList());
        }
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        List<MessageItem> items = new ArrayList<>();
        try (Cursor cursor =
                     AppHolder.getInstance()
                             .getContext()
                             .getContentResolver()
                             .query(
                                     builder.build(),
                                     MessageDbHelper.MESSAGE_QUERY_PROJECTION,
                                     selection,
                                     selectionArgs,
                                     sortOrder)) {
            // moveToFirst followed by the do-while reads every row exactly once, including the
            // first.
            if ((cursor != null
                    && !cursor.isClosed()
                    && cursor.getCount() != THREAD_LIST_EMPTY
                    && cursor.moveToFirst())) {
                do {
                    MessageItem messageItem = new MessageItem();
                    MessageDbHelper.buildMessageObj(messageItem, cursor);
                    items.add(messageItem);
                } while (cursor.moveToNext());
            } else {
                LogUtils.info(TAG, "queryMessageByThread.");
                return Optional.of(items);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "queryMessage query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryMessage failed: ");
        }
        LogUtils.error(TAG, "queryMessage query messageItem list size ==" + items.size());
        return Optional.of(items);
    }

    /**
     * 根据threadId查询数据库
     *
     * @param choice       选择
     * @param threadId     线程id
     * @param sortOrderStr 排序字段
     * @return 查询返回结果
     */
    public static Optional<List<MessageItem>> queryMessageByThread(QueryMessageType choice, long threadId,
                                                                   @Nullable String sortOrderStr) {
        // ALL_MESSAGE keeps only the thread filter, and any other choice without its own case does
        // the same. ALL_UNREAD_MESSAGE adds read = 0; for threadId 12 the arguments become ["12",
        // "0"].
        String selection = "thread_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(threadId)};
        switch (choice) {
            case ALL_MESSAGE:
                break;
            case ALL_UNREAD_MESSAGE:
                selection = new StringBuilder()
                        .append("thread_id = ?")
                        .append(" AND ")
                        .append("read")
                        .append(" = ?")
                        .toString();
                selectionArgs =
                        new String[]{String.valueOf(threadId), String.valueOf(0)};
                break;
            default:
                break;
        }
        return MessageDbUtil.queryMessage(selection, selectionArgs, sortOrderStr);
    }

    /**
     * 查询北斗设备最近一周内mts信息
     *
     * @return 查询返回结果
     */
    public static Optional<List<MessageItem>> queryRecentBeidouMts() {
        // With no valid user the result is an empty list, not empty.
        String userId = getCurrentUserId();
        if (!checkUserId(userId)) {
            return Optional.of(Collections.emptyList());
        }
        StringBuilder selection = new StringBuilder();
        // The window reaches back 604800000 ms, which is 7 × 24 × 3600 × 1000, from the current
        // server time.
        long curServerTimeZero = CaasUtil.getCurServerTime();
        // If the account thread cannot be resolved this is 0, and the selection then asks for
        // thread_id '0'.
        long beidouThreadId = getOrCreateThreadId();
        LogUtils.info(TAG, "getOrCreateThreadId: " + beidouThreadId);
        // Gives, for example, "(content_type ='43' OR content_type ='44') AND date>='T' AND
        // thread_id='N'" with T the window start and N the thread id.
        selection
                .append("(")
                .append("content_type")
                .append(" ='")
                .append(43)
                .append("' OR ")
                .append("content_type")
                .append(" ='")
                .append(44)
                .append("') AND ")
                .append("date")
                .append(">='")
                .append(curServerTimeZero - 604800000L)
                .append("' AND ")
                .append("thread_id")
                .append("='")
                .append(beidouThreadId)
                .append("'");
        List<MessageItem> beidouMessageItems = new ArrayList<>();

        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW, userId);
        // Sorting by _id and then display index keeps the file rows of each message adjacent,
        // which addMessageToList needs in order to merge them.
        try (Cursor cursor =
                     AppHolder.getInstance()
                             .getContext()
                             .getContentResolver()
                             .query(
                                     builder.build(),
                                     MessageDbHelper.getQueryProjection(),
                                     selection.toString(),
                                     null,
                                     "_id ASC, file_display_index ASC")) {
            if (cursor != null && cursor.getCount() != THREAD_LIST_EMPTY && cursor.moveToFirst()) {
                do {
                    addMessageToList(beidouMessageItems, cursor, false);
                } while (cursor.moveToNext());
            } else {
                // No rows returns empty, while an exception falls through and returns the list
                // built so far.
                LogUtils.error(TAG, "queryRecentBeidouMts fail.");
                return Optional.empty();
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "queryRecentBeidouMts query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryRecentBeidouMts failed: ");
        }
        return Optional.ofNullable(beidouMessageItems);
    }

    /**
     * 根据msgOpt,contentType,messageServType查询smc消息
     *
     * @param msgOpt          msgOpt
     * @param contentType     contentType
     * @param messageServType messageServType
     * @return 返回结果
     */
    public static Optional<List<MessageItem>> querySmcReplyMessage(int msgOpt, int contentType,
                                                                   int messageServType) {
        // Uses the same three values as isSendSmcMsg but returns the matching rows, newest first,
        // through queryMessage.
        String msgSelection = "msg_opt = ? AND content_type = ? AND msg_service_type = ?";
        String[] selectionArgs =
                new String[]{String.valueOf(msgOpt), String.valueOf(contentType),
                        String.valueOf(messageServType)};
        String sortOrder =
                new StringBuffer().append("date").append(" ").append("DESC").toString();
        return queryMessage(msgSelection, selectionArgs, sortOrder);
    }

    /**
     * Finds unread messages whose msg opt is not 4 and whose at_member_list contains the current
     * user id as a substring. It returns their thread ids, with one entry per matching message, so
     * a thread id can repeat.
     */
    private static List<Long> queryUnreadAddressedMembers() {
        String userId = getCurrentUserId();
        if (!checkUserId(userId)) {
            return Collections.emptyList();
        }
        List<Long> unreadAddressedMembers = new ArrayList<>();
        String[] projection = new String[]{"thread_id", "at_member_list"};
        String selection = "read = ? AND msg_opt != ? AND at_member_list IS NOT NULL";
        String[] selectionArgs =
                new String[]{
                        String.valueOf(IS_MESSAGE_READ_NO), String.valueOf(4)
                };
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        // The at-member filter is applied in memory because the selection only requires the column
        // to be non-null.
        try (Cursor cursor =
                     AppHolder.getInstance()
                             .getContext()
                             .getContentResolver()
                             .query(builder.build(), projection, selection, selectionArgs, null)) {
            if (cursor != null
                    && cursor.getCount() != THREAD_LIST_EMPTY
                    && cursor.moveToFirst()) {
                do {
                    String atMembersList =
                            CursorHelperKt.getStringSafely(
                                    cursor, cursor.getColumnIndex("at_member_list"), "");
                    if (atMembersList != null
                            && !TextUtils.isEmpty(atMembersList)
                            && atMembersList.contains(getCurrentUserId())) {
                        unreadAddressedMembers.add(
                                CursorHelperKt.getLongSafely(
                                        cursor, cursor.getColumnIndex("thread_id"), 0));
                    }
                } while (cursor.moveToNext());
            } else {
                LogUtils.info(TAG, "no unread message.");
                return Collections.emptyList();
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "queryUnreadAddressedMembers query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryUnreadAddressedMembers failed: ");
        }
        return unreadAddressedMembers;
    }

    /**
     * Rewrites only content types 22 and 23. The official account type uses the report and
     * teletext handling, the assistant and self-operating types use parseContentData codes, and
     * any other account type gets an empty snippet.
     */
    private static void setJsonSnippet(ThreadItem threadItem) {
        int contentType = threadItem.getContentType();
        if (contentType != 22 && contentType != 23) {
            return;
        }
        LogUtils.info(TAG, "setJsonSnippet contentType " + contentType);
        int accountType = threadItem.getAccountType();
        if (accountType == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_ACCOUNT.getValue()) {
            handleMeetimeAccountContent(threadItem);
        } else if (accountType
                == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_ASSISTANTS_ACCOUNT.getValue()
                || accountType
                == OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_SELF_OPERATING_ACCOUNT.getValue()) {
            handleOtherAccountContent(threadItem);
        } else {
            LogUtils.error(TAG, "setJsonSnippet: accountType " + accountType);
            threadItem.setSnippet("");
        }
    }

    /**
     * An empty body leaves the snippet unchanged. Otherwise the body becomes the snippet, and
     * getTeletextShareTitle may then replace it with a parsed title.
     */
    private static void setOfficialTeletextForwardSnippet(ThreadItem threadItem, String body) {
        if (!TextUtils.isEmpty(body)) {
            threadItem.setSnippet(body);
            getTeletextShareTitle(threadItem);
        }
    }

    /**
     * When the thread's last message has type 3, which isFirstMessageItemEmpty excludes from its
     * search, the thread counts as cleaned only if the newest other message carries the cleared
     * marker. Any other message type clears the flag.
     */
    private static void setThreadCleandTagIfDraft(ThreadItem threadItem) {
        if (threadItem.getMessageType() == 3) {
            if (isFirstMessageItemEmpty(threadItem.getId())) {
                threadItem.setThreadMsgCleaned(true);
            } else {
                threadItem.setThreadMsgCleaned(false);
            }
        } else {
            threadItem.setThreadMsgCleaned(false);
        }
    }

    /**
     * A null thread or id leaves the flag as it was. The cleared marker on the thread itself
     * (service type 9, msg opt 13, empty snippet) sets it directly; otherwise the draft check
     * decides.
     */
    private static void setThreadCleanedTag(ThreadItem threadItem) {
        if (threadItem == null || threadItem.getId() == null) {
            return;
        }
        if (threadItem.getMsgServiceType() == 9
                && threadItem.getMsgOpt() == 13
                && TextUtils.isEmpty(threadItem.getSnippet())) {
            threadItem.setThreadMsgCleaned(true);
        } else {
            setThreadCleandTagIfDraft(threadItem);
        }
    }

    /**
     * 更新消息提及状态(@我)
     *
     * @param threadList 全部线程
     */
    public static void updateAddressedMemberStatus(List<ThreadItem> threadList) {
        // One query covers all threads. Every non-null item then has its flag overwritten, so a
        // thread no longer in the list is reset to false.
        if (threadList == null || threadList.isEmpty()) {
            return;
        }
        List<Long> threadIds = queryUnreadAddressedMembers();
        for (ThreadItem item : threadList) {
            if (item == null) {
                continue;
            }
            // getId returns a Long, and List.contains compares with equals, so the boxed ids match
            // by value.
            item.setHasAddressedYou(
                    threadIds == null || threadIds.size() == 0 ? false : threadIds.contains(item.getId()));
        }
    }

    /**
     * Returns the number of updated rows, or 0 after a provider exception. Other exception types
     * reach the caller.
     */
    public static int updateDbWithExceptionCatch(@NonNull
                                                         Uri uri, @Nullable
                                                         ContentValues values, @Nullable
                                                         String selection, @Nullable
                                                         String[] selectionArgs) {
        int updatedRows = 0;
        try {
            updatedRows = AppHolder.getInstance().getContext().getContentResolver()
                    .update(uri, values, selection, selectionArgs);
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "updateDbWithExceptionCatch, exception occured.");
        }
        return updatedRows;
    }

    /**
     * 更新消息的隐藏状态
     *
     * @param item item
     */
    public static void updateHideMessage(MessageItem item) {
        // Does nothing for a null item or an invalid user. The row is matched by its _id as a
        // bound argument.
        String userId = getCurrentUserId();
        if (item == null || !checkUserId(userId)) {
            return;
        }
        StringBuilder selection = new StringBuilder();
        selection.append("_id").append(EQUAL_TO);
        ContentValues values = new ContentValues();
        // read 1 and status 4 are put into the values only when the item already holds exactly
        // those values.
        if (item.getStatus() == 4 && item.getRead() == 1) {
            values.put("read", 1);
            values.put("status", 4);
        }
        try {
            Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
            AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), values, selection.toString(),
                            new String[] {String.valueOf(item.getId())});
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "updateHideMessage update failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "updateHideMessage failed: ");
        }
    }

    /**
     * 更新邀请消息
     *
     * @param messageList messageList
     */
    public static void updateInviteMessageStatus(List<MessageItem> messageList) {
        // Each message becomes its own update on the messages URI with its id appended as a path
        // segment, setting only body. All updates go to the provider in one batch under the
        // message table authority.
        if (CollectionHelper.isEmpty(messageList) || !checkUserId(getCurrentUserId())) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (MessageItem item : messageList) {
            Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
            builder.appendPath(String.valueOf(item.getId()));
            ContentValues values = new ContentValues();
            values.put("body", item.getBody());
            operations.add(ContentProviderOperation
                    .newUpdate(builder.build())
                    .withValues(values)
                    .build());
        }
        CommonDbUtils.applyBatchOperation(AppHolder.getInstance().getContext(), MessageTable.getAuthority(),
                operations);
    }

    /**
     * 根据消息内容更新数据库消息无审核结果
     *
     * @param messageItem 消息
     * @param readable    是否需要更新已读未读取状态
     * @param results     审核结果
     * @return 是否更新成功
     */
    public static boolean updateRiskSmc(MessageItem messageItem, boolean readable, List<Integer> results) {
        // results must hold at least three entries: index 0 is the text result, 1 the picture
        // result and 2 the voice result. The update targets one row through a selection such as
        // "_id IN(42)".
        if (messageItem == null) {
            return false;
        }
        MessageDbManager messageDbManager = MessageDbManager.getInstance();
        String userId = messageDbManager.getCurrentUserId();
        if (!MessageDbHelper.checkUserId(userId)) {
            LogUtils.error(TAG, "userId invalid.");
            return false;
        }
        StringBuilder selection = new StringBuilder();
        selection
                .append("_id")
                .append(" IN(")
                .append(messageItem.getId())
                .append(")");
        try {
            // mTextContent is itself a JSON string inside the body. It is parsed, gets the three
            // result keys, and is written back as a string. A body that is not JSON gives false.
            JSONObject body = new JSONObject(messageItem.getBody());
            JSONObject jsonData = new JSONObject(body.getString("mTextContent"));
            jsonData.put("textSecResult", results.get(0));
            jsonData.put("picSecResult", results.get(1));
            jsonData.put("voiSecResult", results.get(2));
            body.put("mTextContent", jsonData.toString());
            ContentValues values = new ContentValues();
            values.put("body", body.toString());
            // When readable is true the message is also set back to unread (read 0).
            if (readable) {
                values.put("read", 0);
            }
            Uri uri = messageDbManager.getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId).build();
            // True is returned only when the update touches at least one row.
            return MessageDbUtil.updateDbWithExceptionCatch(uri, values, selection.toString(), null) > 0;
        } catch (JSONException e) {
            LogUtils.error(TAG, "smc catch JSONException.");
            return false;
        }
    }

    /**
     * 更新发送文本消息
     *
     * @param waiteMessageList messageList
     */
    public static void updateSentTextMessageList(List<MessageItem> waiteMessageList) {
        // Builds one update for all listed ids. For ids 5 and 9 the selection is "_id IN(5,9)".
        String userId = getCurrentUserId();
        if (CollectionHelper.isEmpty(waiteMessageList) || !checkUserId(userId)) {
            return;
        }
        LogUtils.info(TAG, "message counts that remark read : " + waiteMessageList.size());
        StringBuilder selection = new StringBuilder();
        selection.append("_id").append(" IN(");
        int read = -1;
        for (int i = 0; i < waiteMessageList.size(); i++) {
            Optional<MessageItem> messageItemOptional =
                    CollectionHelper.getValueFromList(waiteMessageList, i);
            if (messageItemOptional.isPresent()) {
                MessageItem messageItem = messageItemOptional.get();
                // read takes the first value in list order that is not -1, and that single value
                // is written to every listed row. If no item gives such a value, nothing is
                // updated.
                if (read == -1) {
                    read = messageItem.getRead();
                }
                selection.append(messageItem.getId()).append(",");
            }
        }
        if (read == -1) {
            LogUtils.info(TAG, "text message read stat error");
            return;
        }
        // Drops the trailing comma left by the loop before the list is closed.
        if (selection.toString().endsWith(",")) {
            selection.delete(selection.lastIndexOf(","), selection.length());
        }
        selection.append(")");
        ContentValues values = new ContentValues();
        values.put("read", read);
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        updateDbWithExceptionCatch(builder.build(), values, selection.toString(), null);
    }

    /**
     * Leaves the snippet unchanged when it is empty or when the factory does not support a
     * teletext forward for this content type.
     */
    private static void updateTeletextForwardSnippet(ThreadItem threadItem) {
        String threadSnippet = threadItem.getSnippet();
        if (TextUtils.isEmpty(threadSnippet)) {
            return;
        }
        if (!OfficialTeletextMessageFactory.isSupportTeletextForward(
                threadItem.getContentType(), threadSnippet)) {
            return;
        }
        OfficialForwardTeletextEntity teletextForwardEntity =
                OfficialTeletextMessageFactory.getOfficialForwardTeletextEntity(threadSnippet);
        // A parsed forward entity supplies the body. Otherwise the snippet's own "body" field is
        // used, and a missing field gives "", which setOfficialTeletextForwardSnippet ignores.
        if (teletextForwardEntity != null) {
            setOfficialTeletextForwardSnippet(threadItem, teletextForwardEntity.getBody());
        } else {
            LogUtils.info(TAG, "handle thread teletext forward snippnet");
            JSONObject teletextMessage;
            try {
                teletextMessage = new JSONObject(threadSnippet);
                String teletextSnippet = teletextMessage.optString("body");
                setOfficialTeletextForwardSnippet(threadItem, teletextSnippet);
            } catch (JSONException e) {
                LogUtils.error(TAG, "getTeletextMessage catch JSONException.");
            }
        }
    }
}
