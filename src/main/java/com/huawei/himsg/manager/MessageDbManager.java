/*
 * Reads and writes the chat database through the application ContentResolver for one app-wide
 * singleton: threads, messages, the message-file view and the file-transfer table. Most calls go
 * straight to the provider with a URI that carries a userId query parameter from
 * getUriWithUserIdParam; the rest are handed to MessageDbUtil, MessageDbHelper or HwMsgManager.
 * Public methods typically check the current user id first, build a SQL selection, and open
 * cursors in try-with-resources so they are closed. Rows are mapped into ThreadItem or MessageItem
 * objects, and provider exceptions are logged rather than rethrown. State shared between calls is
 * the cached current user, plus the stop flag and timer used by batched message deletion; after
 * some deletes an empty message is inserted through MessageDbHelper.insertEmptyMessageIntoDb.
 */
package com.huawei.himsg.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.caas.messages.engine.hitrans.HwFtsManager;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.MtsDataManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.callback.MessageIdCallBack;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IMessageManager;
import com.huawei.himsg.media.model.MediaItem;
import com.huawei.himsg.model.MessageConfig;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.NewestMessageParams;
import com.huawei.himsg.model.ThreadConfigData;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.tips.model.ContactNumberTip;
import com.huawei.himsg.utils.MessageDbManagerUtil;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.QueryMessageType;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.QueryThreadType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 〈功能简述〉消息数据库管理类
 */
public final class MessageDbManager {
    // 删除消息时分批处理，每批处理500条
    private static final int DELETE_BY_GROUP = 500;

    /**
     * Upper bound in milliseconds, measured with SystemClock.uptimeMillis, that
     * deleteMessagesFromDb allows from its start or from its last flushed batch to the next id.
     * 20000 is 20 seconds; once it is exceeded, the remaining ids are not queued.
     */
    private static final long DELETE_TIME_OUT = 20000L;

    private static final String TAG = "MessageDbManager";

    private static final String EQUAL_TO = "= ?";

    /**
     * Value of the read column that marks a message unread. It is bound as an argument in the
     * unread filters of queryMessageByThread and markAllUnreadMessagesAsRead.
     */
    private static final int IS_MESSAGE_READ_NO = 0;

    // 系统通知的地址
    private static final String INVALID_ADDRESS = "SystemNotify";

    public static final long ONE_WEEK_TO_MILLIS = 604800000L; // 7*24*3600*1000，7天的毫秒数

    /**
     * Row count that getThreadItems treats as an empty thread list.
     */
    private static final int THREAD_LIST_EMPTY = 0;

    private static final String SORTED_DESC = "DESC";

    private static final String SORTED_SPACE = " ";

    /**
     * Sort order used by queryGroupIdwithMsg. The casts make stick_time and date compare as
     * integers, so a value stored as text "9" sorts below "10" rather than above it. Threads with
     * a positive stick_time come before those whose stick_time is 0.
     */
    private static final String SORTED_ORDER =
        "cast(stick_time as int) desc, cast(date as int) desc";

    private static final int ZERO = 0;

    /**
     * Value of beidou_reply_msg_status that, together with content type 40, makes
     * updateSmcMessageStatus also set the row's type to 4.
     */
    private static final int BEIDOU_REPLY_FAILED_CAUSE_TOO_FREQUENTLY = 3;

    /**
     * Despite its name, this is a sort order, "date DESC". getNewestMessageShareTitle passes it so
     * that the first returned message is the one with the largest date.
     */
    private static final String MESSAGE_LIST_ITEM_SELECTION =
        new StringBuffer().append("date")
            .append(SORTED_SPACE).append(SORTED_DESC).toString();

    /**
     * Prefix for the per-file where clause in updateFileToDB. The id is appended as a literal,
     * e.g. "_id = 15".
     */
    private static final String FILE_ID = "_id = ";
    private static final String EQUAL = "=";

    /**
     * Set by another caller through setNeedStopDelete and read inside the deleteMessagesFromDb
     * loop, so it is volatile and the loop sees the change. The loop clears it again when it
     * honours a stop.
     */
    private volatile boolean isNeedStopDelete = false;
    /**
     * Start of the current delete window. It is set when deleteMessagesFromDb begins and reset by
     * getIndex after each flushed batch, so the timeout applies to each batch rather than to the
     * whole call.
     */
    private long mStartDeleteTime;

    // 当前用户
    private User mCurrentUser;

    /**
     * Fills the cached user once. If the factory yields no message manager, mCurrentUser stays
     * null until a later getCurrentUser call succeeds.
     */
    private MessageDbManager() {
        // 获取CurrentUser
        HiMsgManagerFactory.getMessageInstance().ifPresent(iMessageManager -> {
            Optional<User> optional = iMessageManager.getCurrentUser();
            mCurrentUser = optional.orElse(null);
        });
    }

    /**
     * Returns the instance held by MessageManagerInner. The JVM initialises that holder class
     * once, on first access and under its own lock, so the instance is created lazily without
     * explicit synchronisation.
     */
    public static MessageDbManager getInstance() {
        return MessageManagerInner.MESSAGE_MANAGER;
    }

    /**
     * MessageDbManager 单例持有类
     */
    public static class MessageManagerInner {
        /**
         * Created when MessageManagerInner is first touched, which only getInstance does from this
         * class.
         */
        static final MessageDbManager MESSAGE_MANAGER = new MessageDbManager();

        private MessageManagerInner() {
        }
    }

    /**
     * Picks the thread URI for getThreadItems: the newest-message thread URI when full thread rows
     * are wanted, the plain thread URI otherwise. Both carry the current userId when it passes the
     * check.
     */
    private Uri getQueryAllThreadUri(boolean projection) {
        Uri.Builder uriBuilder;
        if (projection) {
            uriBuilder =
                getUriWithUserIdParam(MessageTable.Threads.NEWEST_MSG_CONTENT_URI,
                    getCurrentUserId());
        } else {
            uriBuilder =
                getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, getCurrentUserId());
        }
        return uriBuilder.build();
    }

    /**
     * 为uri增加userId参数
     *
     * @param uri uri
     * @param userId user id
     * @return the Uri.Builder
     */
    public Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        // A null uri or user id yields a bare Uri.Builder with no scheme or path. Callers then
        // pass an empty URI to the provider instead of failing here with a NullPointerException.
        if (uri == null || userId == null) {
            return new Uri.Builder();
        }
        // An id that fails MessageDbHelper.checkUserId still yields the original URI, only without
        // the userId parameter.
        if (!checkUserId(userId)) {
            return uri.buildUpon();
        }
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("userId", userId);
        return builder;
    }

    /**
     * Thread table URI used to read and write the thread_config column, in
     * queryThreadConfigByThreadId and updateThreadConfigByThreadId.
     */
    private Uri generateFlocatWindowUri() {
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, getCurrentUserId());
        return uriBuilder.build();
    }

    /**
     * 为uri增加收件人号码参数
     *
     * @param builder uri builder
     * @param contactsList recipient number
     * @return the Uri.Builder
     */
    private Uri.Builder getUriWithNumber(Uri.Builder builder, String contactsList) {
        // An empty number is only logged; the builder comes back unchanged, so the provider sees
        // no recipient_num parameter.
        if (!TextUtils.isEmpty(contactsList)) {
            builder.appendQueryParameter("recipient_num", contactsList);
        } else {
            LogUtils.warn(TAG, "number is empty.");
        }
        return builder;
    }

    /**
     * Same pattern as getUriWithNumber for the recipient parameter: an empty value adds nothing to
     * the builder.
     */
    private Uri.Builder getUriWithRecipient(Uri.Builder builder, String recipient) {
        if (!TextUtils.isEmpty(recipient)) {
            builder.appendQueryParameter("recipient", recipient);
        } else {
            LogUtils.warn(TAG, "HwAccount userId is empty.");
        }
        return builder;
    }

    /**
     * Same pattern for recipient_accountid: an empty account id leaves the builder unchanged.
     */
    private Uri.Builder getUriWithAccountId(Uri.Builder builder, String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            builder.appendQueryParameter("recipient_accountid", accountId);
        } else {
            LogUtils.warn(TAG, "accountId is empty.");
        }
        return builder;
    }

    /**
     * Only thread types 0, 10, 40 and 50 are forwarded as thread_type; any other value leaves the
     * builder unchanged.
     */
    private Uri.Builder getUriWithThreadType(Uri.Builder builder, int threadType) {
        if (threadType == 0 || threadType == 10 || threadType == 40 || threadType == 50) {
            builder.appendQueryParameter("thread_type", String.valueOf(threadType));
        } else {
            LogUtils.warn(TAG, "HwAccount userId is empty.");
        }
        return builder;
    }

    /**
     * 获取或创建会话标识
     *
     * @param accountId account id
     * @param userId user id
     * @param address address
     * @param threadType thread type
     * @return the thread id
     */
    public long getOrCreateThreadId(String accountId, String userId, String address,
        int threadType) {
        // Delegates to MessageDbUtil with DeviceTypeEnum.UNKNOWN as the device type.
        return MessageDbUtil.getOrCreateThreadId(accountId, userId, address, threadType,
            DeviceTypeEnum.UNKNOWN.value());
    }

    /**
     * 获取或创建会话标识
     *
     * @param context context
     * @param accountId account id
     * @param address address
     * @param userId user id
     * @param threadType thread type
     * @return the thread id, 0 if context is null
     */
    public static long getOrCreateThreadId(Context context, String accountId, String address,
        String userId, int threadType) {
        // Only the context is checked. The returned value comes from getOrCreateThreadMsgCount,
        // called with device type UNKNOWN.
        if (context == null) {
            LogUtils.warn(TAG, "get or create thread id context is null.");
            return 0;
        }
        return getOrCreateThreadMsgCount(accountId, address, userId, threadType,
            DeviceTypeEnum.UNKNOWN.value());
    }

    /**
     * 获取或创建会话标识
     *
     * @param accountId account id
     * @param address address
     * @param userId user id
     * @param threadType thread type
     * @param type device type
     * @return the thread id
     */
    public long getOrCreateThreadId(String accountId, String address, String userId,
        int threadType, int type) {
        return MessageDbUtil.getOrCreateThreadId(accountId, address, userId, threadType, type);
    }

    /**
     * Static pass-through to MessageDbUtil.getOrCreateThreadMsgCount, keeping the argument order
     * unchanged.
     */
    public static long getOrCreateThreadMsgCount(String accountId, String address, String userId,
        int threadType, int type) {
        return MessageDbUtil.getOrCreateThreadMsgCount(accountId, address, userId, threadType, type);
    }

    private boolean checkUserId(String userId) {
        return MessageDbHelper.checkUserId(userId);
    }

    /**
     * queryAllThreads
     *
     * @param queryType query type
     * @param threadType thread type
     * @param sortOrder sort order
     * @param projection query the full thread or not
     * @param lastModified last modified time of incremental threads
     * @return the thread list
     */
    public Optional<List<ThreadItem>> queryAllThreads(QueryThreadType queryType, int threadType,
        @Nullable String sortOrder, boolean projection, long lastModified) {
        // Bails out only when the cached user is missing and the current user id also fails the
        // check; either one alone lets the query run. It returns an empty list, not an empty
        // Optional.
        if (getCurrentUser() == null && !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "can't get current user");
            return Optional.of(Collections.emptyList());
        }
        // The incremental path needs both a nonzero timestamp and ONLY_INCREMENTAL_THREADS. For
        // example, lastModified 1700 selects threads with last_modified > 1700 and ignores
        // threadType. With lastModified 0 the same query type falls through to the overload below,
        // which sets no filter for it and so returns every thread.
        if (lastModified != 0L && queryType == QueryThreadType.ONLY_INCREMENTAL_THREADS) {
            // 查询增量会话
            return getThreadItems(queryType, sortOrder, projection, "last_modified > ? ",
                new String[]{String.valueOf(lastModified)});
        }
        return queryAllThreads(queryType, threadType, sortOrder, projection);
    }

    /**
     * queryAllThreads
     *
     * @param queryType query type
     * @param threadType thread type
     * @param sortOrder sort order
     * @param projection query the full thread or not
     * @return the thread list
     */
    public Optional<List<ThreadItem>> queryAllThreads(QueryThreadType queryType, int threadType,
        @Nullable String sortOrder, boolean projection) {
        // getCurrentUser refreshes the cached user as a side effect before the check.
        User user = getCurrentUser();
        // 查询会话前条件查询
        if (user == null && !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "can't get current user");
            return Optional.of(Collections.emptyList());
        }
        String selection = null;
        String[] selectionArgs = null;
        switch (queryType) {
            case ALL_THREADS:
                // 所有会话
                break;
            case ONLY_STRANGER_THREADS:
                // 查询所有陌生人会话
                selection = "type IN ( '0','50','70')";
                break;
            case ONLY_SPECIFIC_THREADS:
                // 查询特定类型(传入的threadType类型)会话
                selection = "type= ?";
                selectionArgs = new String[]{String.valueOf(threadType)};
                break;
            case ONLY_INCREMENTAL_THREADS:
                break;
            case ONLY_DEVICE_THREADS:
                // 查询多机型类型会话
                selection = "type IN ( '50','70')";
                break;
            default:
                break;
        }
        // A null selection (ALL_THREADS, ONLY_INCREMENTAL_THREADS or any unlisted type) lets the
        // provider return all of the user's threads.
        return getThreadItems(queryType, sortOrder, projection, selection, selectionArgs);
    }

    /**
     * 获取会话列表数据 Query for a list of thread.
     *
     * @param queryType query type
     * @param sortOrder sort type
     * @param projection show or hide
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @return An Opitional List ThreadItem
     */
    @NonNull
    private Optional<List<ThreadItem>> getThreadItems(QueryThreadType queryType,
        @Nullable String sortOrder, boolean projection, String selection, String[] selectionArgs) {
        // Filled as rows are read. If the query throws partway, the rows read so far are still
        // returned.
        List<ThreadItem> threadItems = new ArrayList<>();
        try {
            Context context = AppHolder.getInstance().getContext();
            ContentResolver resolver = context.getContentResolver();
            try (final Cursor cursor = resolver.query(getQueryAllThreadUri(projection), null, selection,
                selectionArgs, sortOrder)) {
                // A null cursor, zero rows or a failed move all return an empty list at once,
                // skipping the member-status update at the end.
                if (cursor == null || cursor.getCount() == THREAD_LIST_EMPTY
                    || !cursor.moveToFirst()) {
                    LogUtils.error(TAG, "no thread list.");
                    return Optional.of(Collections.emptyList());
                }
                // 构造每一个会话对象
                while (true) {
                    ThreadItem item;
                    // Full rows from the newest-message URI are mapped with the query type; the
                    // plain URI uses fetchOneThread. Rows that map to null are dropped.
                    if (projection) {
                        item = MessageDbUtil.fetchOneFullThread(queryType, cursor).orElse(null);
                    } else {
                        item = MessageDbHelper.fetchOneThread(cursor);
                    }
                    if (item != null) {
                        threadItems.add(item);
                    }
                    // Reading before advancing works because moveToFirst already placed the cursor
                    // on the first row. The loop stops when no row is left.
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryAllThreads query failed.");
        }
        // Runs after the cursor is closed, and also after a caught exception, on whatever full
        // thread items were collected.
        if (projection) {
            MessageDbUtil.updateAddressedMemberStatus(threadItems);
        }
        return Optional.of(threadItems);
    }

    /**
     * queryAllDraftSendMsg
     *
     * @return the List Message
     */
    public Optional<List<MessageItem>> queryAllDraftSendMsg() {
        return queryAllDraftSendMsg(null);
    }

    /**
     * queryAllDraftSendMsg
     *
     * @param threadIds threadIds
     * @return the List Message
     */
    public Optional<List<MessageItem>> queryAllDraftSendMsg(List<Long> threadIds) {
        // Builds a literal where clause. For example, threadIds [5, 9] gives "type=3 and
        // (thread_id = 5 or thread_id = 9 ) ". A null or empty list gives just "type=3", across
        // all threads.
        StringBuilder selectionBuilder = new StringBuilder();
        if (threadIds == null || threadIds.isEmpty()) {
            selectionBuilder.append("type").append(EQUAL).append(3);
        } else {
            int siz = threadIds.size();
            selectionBuilder.append("type").append(EQUAL).append(3).append(" and (");
            for (int i = 0; i < siz; i++) {
                long threadId = threadIds.get(i);
                selectionBuilder.append("thread_id").append(" = ").append(
                    threadId);
                // No " or " is written after the last id, so the parenthesised list stays valid.
                if (i == siz - 1) {
                    continue;
                }
                selectionBuilder.append(" or ");
            }
            selectionBuilder.append(" ) ");
        }
        // uri需要增加userId
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        List<MessageItem> sendingDraft = new ArrayList<>();
        try {
            Context context = AppHolder.getInstance().getContext();
            ContentResolver resolver = context.getContentResolver();
            // Rows come from the messages URI with MESSAGE_QUERY_PROJECTION and no sort order, so
            // they arrive in whatever order the provider returns.
            try (final Cursor cursor = resolver.query(uriBuilder.build(),
                MessageDbHelper.MESSAGE_QUERY_PROJECTION, selectionBuilder.toString(), null, null)) {
                if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                    LogUtils.error(TAG, "no thread list. ");
                    return Optional.of(Collections.emptyList());
                } else {
                    // Each row becomes its own MessageItem through
                    // MessageDbHelper.buildMessageObj.
                    while (!cursor.isAfterLast()) {
                        MessageItem item = new MessageItem();
                        MessageDbHelper.buildMessageObj(item, cursor);
                        sendingDraft.add(item);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryAllDraftSendMsg query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryAllDraftSendMsg failed: ");
        }
        // Reached after success or after either catch; in the failure case the items built before
        // the exception are returned.
        return Optional.of(sendingDraft);
    }

    /**
     * 查询消息列表 Query for message by thread.
     *
     * @param type type (query the message's type)
     * @param threadId the given thread id
     * @param sortOrder the message sort order.
     * @return The List Message
     */
    public Optional<List<MessageItem>> queryMessageByThread(QueryMessageType type, long threadId,
        @Nullable String sortOrder) {
        // The thread id is always the first bound argument. The unread case rebuilds the array to
        // add the read value second, matching the order of the two placeholders.
        String selection = "thread_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(threadId)};
        switch (type) {
            case ALL_MESSAGE:
                break;
            case ALL_UNREAD_MESSAGE:
                selection = selection + " AND " + "read" + " = ?";
                selectionArgs = new String[]{String.valueOf(threadId),
                    String.valueOf(IS_MESSAGE_READ_NO)};
                break;
            default:
                break;
        }

        // Query message list as per given conditions.
        return MessageDbUtil.queryMessage(selection, selectionArgs, sortOrder);
    }

    /**
     * queryMessageByMsgId
     *
     * @param msgId msgId
     * @param sortOrder sortOrder
     * @return the List Message
     */
    public Optional<List<MessageItem>> queryMessageByMsgId(long msgId, @Nullable String sortOrder) {
        // Looks up by the local _id and returns the match as a list through
        // MessageDbUtil.queryMessage.
        String[] selectionArgs = {String.valueOf(msgId)};
        String selection = "_id = ?";
        return MessageDbUtil.queryMessage(selection, selectionArgs, sortOrder);
    }

    /**
     * 根据全局消息id查询消息
     *
     * @param messageId global message id
     * @param userId user id
     * @param queryFile query the file info or not
     * @return the MessageItem
     */
    public Optional<MessageItem> queryMessageByMsgId(String messageId, String userId,
        boolean queryFile) {
        // Both the global id and the user id must be non-empty. The user id is used as given, not
        // replaced with the current one.
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(userId)) {
            return Optional.empty();
        }
        // The message-file view yields one row per attached file of the same message. Sorting by
        // file_display_index keeps those rows in display order.
        String sortOrder = "file_display_index ASC";
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW, userId);
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append("global_msg_id").append(EQUAL).append("?");
        String[] selectionArgs = {messageId};
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), MessageDbHelper.getQueryProjection(),
                selectionBuilder.toString(), selectionArgs, sortOrder)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryMessageByMsgId fail");
                return Optional.empty();
            }

            // The first row builds the message through MessageDbUtil.getMessageItemByCursor with
            // the queryFile flag; each later row only adds one MessageFileItem. For example, three
            // rows give the item from row one plus two appended file items.
            MessageItem item = getMessageItemByCursor(cursor, queryFile);
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
                MessageFileItem fileItem = getMessageFile(cursor);
                item.addMessageFileItem(fileItem);
                cursor.moveToNext();
            }
            return Optional.ofNullable(item);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryMessageByMsgId query failed");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryMessageByMsgId failed");
        }
        return Optional.empty();
    }

    /**
     * queryMessagesByMsgId List
     *
     * @param msgIds msgIds
     * @return the List Message
     */
    public Optional<List<MessageItem>> queryMessagesByMsgIdList(List<Long> msgIds) {
        return queryMessagesByMsgIdList(msgIds, false);
    }

    /**
     * queryMessagesByMsgId List
     *
     * @param messageIds message ids
     * @param queryFile query the file info or not
     * @return the List Message
     */
    public Optional<List<MessageItem>> queryMessagesByMsgIdList(List<Long> messageIds,
        boolean queryFile) {
        // Returns an empty Optional, not an empty list, for a null or empty id list or for a
        // current user id that fails the check.
        String userId = getCurrentUserId();
        if (messageIds == null || messageIds.isEmpty() || !checkUserId(userId)) {
            return Optional.empty();
        }
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW,
            getCurrentUserId());

        StringBuilder idStr = new StringBuilder();
        for (Long id : messageIds) {
            if (id == null) {
                continue;
            }
            // Null ids are left out. A comma is placed before every id except the first one
            // written.
            if (idStr.length() > 0) {
                idStr.append(",");
            }
            idStr.append(id);
        }
        // For example, ids [3, null, 7] give idStr "3,7" and the selection "_id in (3,7)". The ids
        // are written as literals, not bound.
        StringBuilder selection = new StringBuilder();
        selection.append("_id").append(" in ");
        selection.append("(");
        selection.append(idStr.toString());
        selection.append(")");
        List<MessageItem> items = new ArrayList<>();
        // Sorting by _id and then file_display_index makes rows reach
        // MessageDbUtil.addMessageToList grouped per message, with files in display order.
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), MessageDbHelper.getQueryProjection(), selection.toString(),
                null, "_id ASC, file_display_index ASC")) {
            // A cursor with no rows returns an empty Optional. An exception instead falls through
            // and returns whatever was collected.
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    addMessageToList(items, cursor, queryFile);
                } while (cursor.moveToNext());
            } else {
                LogUtils.error(TAG, "queryMessagesByMsgIdList fail.");
                return Optional.empty();
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryMessagesByMsgIdList query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryMessagesByMsgIdList failed: ");
        }
        return Optional.ofNullable(items);
    }

    /**
     * bulkInsertMessages
     *
     * @param messageList messageList
     */
    public void bulkInsertMessages(List<MessageItem> messageList) {
        // Nothing is inserted for an empty list or a current user id that fails the check.
        if (CollectionHelper.isEmpty(messageList) || !checkUserId(getCurrentUserId())) {
            LogUtils.error(TAG, "bulk insert apply messages invalid param");
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        // All rows are converted before any insert. If MessageDbHelper yields nothing, no row is
        // written.
        List<ContentValues> contentValuesList =
            MessageDbHelper.getMessageContentValues(messageList).orElse(null);
        if (uriBuilder == null || contentValuesList == null) {
            return;
        }
        try {
            Context context = AppHolder.getInstance().getContext();
            ContentResolver resolver = context.getContentResolver();
            // One bulkInsert call carries every row; the returned count is used only for logging.
            int num = resolver.bulkInsert(uriBuilder.build(),
                contentValuesList.toArray(new ContentValues[0]));
            if (num != 0) {
                LogUtils.info(TAG, "bulk insert apply messages success");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "bulk insert apply messages insert exception.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "bulk insert apply messages exception.");
        }
    }

    /**
     * 清除阅后即焚消息的数据
     *
     * @param globalMsgId global message id
     */
    public void clearBurningDataFromDb(String globalMsgId) {
        LogUtils.info(TAG, "clearBurningDataFromDb:globalMsgId = " + globalMsgId);
        if (TextUtils.isEmpty(globalMsgId) || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "clearBurningDataFromDb:params invalid.");
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        String[] selectionArgs = {globalMsgId};
        // Resolves the global id to a local row; only the first matching row is used.
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), MessageDbHelper.MESSAGE_QUERY_PROJECTION,
                "global_msg_id= ?", selectionArgs, null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "clearBurningDataFromDb: query fail,cursor exception.");
                return;
            }
            // Falls back to 0 when the _id column is missing or unreadable, in which case the
            // file-table clearing is skipped.
            long msgId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0L);
            if (msgId > 0L) {
                MessageDbHelper.clearBurningDataForFileTable(msgId);
            }
            // The message-table clearing runs after the file-table step, with the id read above.
            MessageDbHelper.clearBurningDataForMessageTable(msgId);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "clearBurningDataFromDb failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "clearBurningDataFromDb failed exception.");
        }
    }

    /**
     * delete the messages
     *
     * @param messageList messageList
     * @param userId user id
     */
    public void deleteMessagesFromDB(@NonNull List<MessageItem> messageList,
        @NonNull String userId) {
        // Also deletes attached files, by passing needDeleteFile true to the three-argument
        // overload.
        deleteMessagesFromDB(messageList, userId, true);
    }

    /**
     * insertNoticeMessage
     *
     * @param messageItem messageItem
     */
    public void insertNoticeMessage(MessageItem messageItem) {
        if (messageItem == null || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "insertNoticeMessage invalid param");
            return;
        }
        // The false flag selects the notice variant in MessageDbHelper; insertSystemNoticeMessage
        // passes true. mCurrentUser is used as cached, without the refresh that getCurrentUser
        // performs.
        ContentValues contentValues =
            MessageDbHelper.getSystemNoticeOrNoticeContentValues(messageItem, mCurrentUser, false)
                .orElse(null);
        if (contentValues == null) {
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        if (uriBuilder != null) {
            try {
                Uri ret = AppHolder.getInstance().getContext().getContentResolver()
                    .insert(uriBuilder.build(), contentValues);
                if (ret != null) {
                    LogUtils.info(TAG, "insertNoticeMessage success");
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "insertNoticeMessage insert failed.");
            } catch (Exception exception) {
                LogUtils.error(TAG, "insertNoticeMessage failed: ");
            }
        }
    }

    /**
     * insertDraftSendMessage
     *
     * @param messageItem messageItem
     * @return the id of the inserted message
     */
    public Optional<Long> insertDraftSendMessage(MessageItem messageItem) {
        if (messageItem == null || !checkUserId(getCurrentUserId())) {
            return Optional.empty();
        }
        // Read from the cache without a refresh. If no user has been loaded, no draft is inserted.
        User user = this.mCurrentUser;
        if (user == null) {
            return Optional.empty();
        }

        ContentValues contentValues =
            MessageDbHelper.getDraftMessageContentValues(messageItem, user)
                .orElse(null);
        if (contentValues == null) {
            return Optional.empty();
        }

        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        try {
            Uri uri = AppHolder.getInstance().getContext().getContentResolver()
                .insert(uriBuilder.build(), contentValues);
            if (uri == null) {
                return Optional.empty();
            }
            // The provider's returned URI ends with the new row id; a path ending in "/42", for
            // example, yields 42. A trailing part that is not a number goes through
            // NumericUtils.toLong with 0 as the fallback.
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                return Optional.empty();
            }
            String id = path.substring(path.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(id)) {
                return Optional.of(NumericUtils.toLong(id, 0L));
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "insertDraftSendMessage insert failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "insertDraftSendMessage failed: ");
        }
        return Optional.empty();
    }

    /**
     * insertSystemNoticeMessage
     *
     * @param messageItem messageItem
     */
    public void insertSystemNoticeMessage(MessageItem messageItem) {
        if (messageItem == null || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "insertSystemNoticeMessage invalid param");
            return;
        }
        // Same as insertNoticeMessage except for the true flag passed to MessageDbHelper.
        ContentValues contentValues =
            MessageDbHelper.getSystemNoticeOrNoticeContentValues(messageItem, mCurrentUser, true)
                .orElse(null);
        if (contentValues == null) {
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        if (uriBuilder != null) {
            try {
                Uri ret = AppHolder.getInstance().getContext().getContentResolver()
                    .insert(uriBuilder.build(), contentValues);
                if (ret != null) {
                    LogUtils.info(TAG, "insertSystemNoticeMessage success");
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "insertSystemNoticeMessage insert failed.");
            } catch (Exception exception) {
                LogUtils.error(TAG, "insertSystemNoticeMessage failed: ");
            }
        }
    }

    /**
     * insertThreadIntoDb
     *
     * @param threadItem threadItem
     * @return the thread item
     */
    public Optional<ThreadItem> insertThreadIntoDb(ThreadItem threadItem) {
        LogUtils.info(TAG, "insertThreadIntoDb.");
        // A thread needs a recipient id, a type, an account id and a phone number. Missing any of
        // them returns an empty Optional.
        if (threadItem == null || !checkUserId(getCurrentUserId())
            || TextUtils.isEmpty(threadItem.getRecipientId())) {
            return Optional.empty();
        }
        if (threadItem.getType() == null || TextUtils.isEmpty(threadItem.getAccountId())
            || TextUtils.isEmpty(threadItem.getPhoneNumber())) {
            return Optional.empty();
        }
        // Every thread attribute travels as a query parameter on the new-thread URI, not as
        // ContentValues. The provider is called through query, not insert, and the _id of the
        // returned row is copied onto the item.
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Threads.NEW_THREAD_CONTENT_URI,
                getCurrentUserId());
        uriBuilder = getUriWithRecipient(uriBuilder, threadItem.getRecipientId());
        uriBuilder = MessageDbUtil.getUriWithThreadType(uriBuilder, threadItem.getType());
        uriBuilder = getUriWithAccountId(uriBuilder, threadItem.getAccountId());
        uriBuilder = getUriWithNumber(uriBuilder, threadItem.getPhoneNumber());
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), null, null, null, null)) {
            // With no row back, the item is returned with its id untouched.
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0
                || !cursor.moveToFirst()) {
                return Optional.ofNullable(threadItem);
            }
            long id = CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("_id"), 0L);
            // Mutates and returns the caller's own ThreadItem.
            threadItem.setId(id);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "insertThreadIntoDb query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "insertThreadIntoDb failed: ");
        }
        return Optional.ofNullable(threadItem);
    }

    /**
     * 会话入库 updateThreadItemIntoDb.
     *
     * @param threadList threadList
     */
    public void updateThreadItemIntoDb(List<ThreadItem> threadList) {
        MessageDbHelper.updateThreadItemIntoDb(threadList);
    }

    /**
     * 会话入库 updateThreadItemIntoDb.
     *
     * @param threadItem threadItem
     * @return the result
     */
    public boolean updateThreadItemIntoDb(ThreadItem threadItem) {
        return MessageDbHelper.updateThreadItemIntoDb(threadItem);
    }

    /**
     * clear the messages by thread id
     *
     * @param threadId threadId
     */
    public void clearMessagesByThreadId(long threadId) {
        LogUtils.info(TAG, "11clear messages by thread id: " + threadId);
        if (!checkUserId(getCurrentUserId())) {
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        try {
            // Deletes every message of the thread in one call.
            int delete = AppHolder.getInstance().getContext().getContentResolver()
                .delete(uriBuilder.build(),
                    "thread_id= ?",
                    new String[]{String.valueOf(threadId)});
            // Notifies HwMtsManager with the thread id and 2, whether or not any row was deleted.
            // The batched deleteMessagesFromDb passes a message id and 1 instead.
            HwMtsManager.getInstance().onMessageDelete(threadId, 2);

            if (delete > 0) {
                // 删除掉会话中的所有消息后，插入一条空消息保留会话
                MessageDbHelper.insertEmptyMessageIntoDb(threadId);
            }
            LogUtils.info(TAG, "delete message" + delete);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "clearMessagesByThreadId query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "clearMessagesByThreadId failed: ");
        }
    }

    /**
     * getAllSendFailedMessages List
     *
     * @return the List Message
     */
    public Optional<List<MessageItem>> getAllSendFailedMessages() {
        // A failing user id gives an empty list, while a query with no rows gives an empty
        // Optional; callers must accept both.
        if (!checkUserId(getCurrentUserId())) {
            return Optional.of(Collections.emptyList());
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW, getCurrentUserId());
        StringBuilder selection = new StringBuilder();
        // Literal filter on type 4 and status 64; SQLite accepts "==" as equality.
        selection.append("type").append("==").append(4).append(" AND ")
            .append("status").append("==").append(64);
        List<MessageItem> items = new ArrayList<>();
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), MessageDbHelper.getQueryProjection(), selection.toString(),
                null, "_id ASC, file_display_index ASC")) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "get all send failed messages fail.");
                return Optional.empty();
            }
            while (!cursor.isAfterLast()) {
                addMessageToList(items, cursor, false);
                cursor.moveToNext();
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getAllSendFailedMessages query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getAllSendFailedMessages failed: ");
        }
        return Optional.ofNullable(items);
    }

    /**
     * deleteMessagesFromDB
     *
     * @param messageList messageList
     * @param userId user id
     * @param needDeleteFile delete the files too or not
     */
    public void deleteMessagesFromDB(@NonNull List<MessageItem> messageList,
        @NonNull String userId, boolean needDeleteFile) {
        // Returns without deleting for an empty list or an empty user id. The user id is used as
        // passed and is not run through checkUserId.
        if (CollectionHelper.isEmpty(messageList) || TextUtils.isEmpty(userId)) {
            return;
        }
        // The thread for the empty-message clause and the follow-up insert comes from the first
        // list entry only, or is 0 if that entry is absent.
        long threadId =
            CollectionHelper.getValueFromList(messageList, 0).map(MessageItem::getThreadId)
                .orElse(0L);
        StringBuilder selection = new StringBuilder();
        selection.append("_id").append(" IN(");
        List<String> idList = new ArrayList<>(messageList.size());
        // Adds one placeholder per present item. For example, ids 11 and 12 end up as "_id IN(?,?)
        // OR <empty-message clause>" with args ["11", "12"].
        for (int i = 0; i < messageList.size(); i++) {
            Optional<MessageItem> messageFileItem =
                CollectionHelper.getValueFromList(messageList, i);
            if (messageFileItem.isPresent()) {
                MessageItem msgFileItem = messageFileItem.get();
                idList.add(String.valueOf(msgFileItem.getId()));
                // 加入删除项
                selection.append("?").append(",");
            }
        }
        // Strips the comma after the last placeholder so the list can be closed.
        if (selection.toString().endsWith(",")) {
            selection.delete(selection.lastIndexOf(","), selection.length());
        }
        // The OR clause from MessageDbHelper.emptyMessageSelection for the thread is matched and
        // deleted in the same call.
        selection.append(")")
            .append(" OR ")
            .append(MessageDbHelper.emptyMessageSelection(threadId));
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        String[] selectionArgs = idList.toArray(new String[]{});
        // The fileDeleteFlag=false parameter is added only when files should be kept; when
        // needDeleteFile is true, no flag is sent.
        if (!needDeleteFile) {
            uriBuilder.appendQueryParameter("fileDeleteFlag", String.valueOf(needDeleteFile));
        }
        int num = deleteMessage(uriBuilder.build(), selection.toString(), selectionArgs);
        // Runs only when at least one row was deleted. The thread is tagged with 1 in
        // MessageConfig's empty-message map before the placeholder is inserted.
        if (num > 0) {
            LogUtils.info(TAG, "insert fake message to keep send data");
            Map<Long, Integer> map = MessageConfig.getInstance().getEmptyMsgTagMap();
            if (map != null) {
                map.put(threadId, 1);
            }
            // 插入一条数据来标识保留发送记录
            MessageDbHelper.insertEmptyMessageIntoDb(threadId);
        }
    }

    /**
     * query thread by recipient
     *
     * @param recipientIds recipientIds
     * @return the thread item
     */
    public Optional<ThreadItem> queryThreadByRecipient(String recipientIds) {
        if (TextUtils.isEmpty(recipientIds) || !checkUserId(getCurrentUserId())) {
            return Optional.empty();
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, getCurrentUserId());
        String selection = "recipient_ids = ?";
        String[] selectionArgs = new String[]{recipientIds};
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), null, selection, selectionArgs, null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "get thread null");
                return Optional.empty();
            }
            // fetchOneThread maps the first row, and its recipient ids are then overwritten with
            // the value searched for.
            ThreadItem threadItem = MessageDbHelper.fetchOneThread(cursor);
            threadItem.setRecipientIds(recipientIds);
            return Optional.ofNullable(threadItem);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryThreadByRecipient query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryThreadByRecipient failed: ");
        }
        return Optional.empty();
    }

    /**
     * deleteFileFromDB
     *
     * @param mediaItems mediaItems
     * @param userId user id
     * @param messageItems messageItems
     */
    public void deleteFileFromDB(List<MediaItem> mediaItems, String userId,
        List<MessageItem> messageItems) {
        if (mediaItems == null || TextUtils.isEmpty(userId) || messageItems == null) {
            return;
        }
        try {
            // One delete per media item, keyed by its file id; null entries are skipped. An
            // exception ends the loop and leaves later items in place.
            for (MediaItem mediaObj : mediaItems) {
                if (mediaObj == null) {
                    continue;
                }
                Uri.Builder uriBuilder =
                    getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, userId);
                AppHolder.getInstance().getContext().getContentResolver()
                    .delete(uriBuilder.build(), "_id = ?",
                        new String[]{String.valueOf(mediaObj.getFileId())});
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "deleteFileFromDB delete failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "deleteFileFromDB failed: ");
        }
        // Runs after the loop even when a delete failed, passing the message items to
        // MessageDbUtil.updateSentTextMessageList.
        MessageDbUtil.updateSentTextMessageList(messageItems);
    }

    /**
     * queryThreadConfigByThreadId
     *
     * @param threadId threadId
     * @return the thread config
     */
    public Optional<ThreadConfigData> queryThreadConfigByThreadId(long threadId) {
        if (!checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "queryThreadConfigByThreadId checkUserId");
            return Optional.empty();
        }
        String[] projection = {"thread_config"};
        // The thread id is concatenated as a literal, e.g. "_id = 8".
        String selection = "_id = " + threadId;
        // This default instance is what the method returns if the query throws.
        ThreadConfigData configData = new ThreadConfigData();
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(generateFlocatWindowUri(), projection, selection, null, null)) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                LogUtils.info(TAG, "no thread list. ");
                return Optional.empty();
            }
            cursor.moveToFirst();
            String threadConfigDataStr =
                CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex("thread_config"), "");
            // The column holds JSON. A null parse result, for example from the empty default used
            // when the column is absent, yields an empty Optional.
            configData = JsonUtils.fromJson(threadConfigDataStr, ThreadConfigData.class);
            if (configData == null) {
                return Optional.empty();
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryThreadConfigByThreadId query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryThreadConfigByThreadId failed: ");
        }
        return Optional.of(configData);
    }

    /**
     * deleteThreadByIds
     *
     * @param threadIds threadIds
     */
    public void deleteThreadByIds(long[] threadIds) {
        // A null array is ignored, but an empty one is still passed on to HwMsgManager.
        if (threadIds == null) {
            return;
        }
        LogUtils.info(TAG, "deleteThreadByIds");
        HwMsgManager.deleteThreadById(threadIds);
    }

    /**
     * insertBlackListTip
     *
     * @param eventType eventType
     * @param threadId threadId
     */
    public void insertBlackListTip(String eventType, long threadId) {
        if (TextUtils.isEmpty(eventType) || threadId <= 0) {
            LogUtils.error(TAG, "insertBlockListTip eventType is null or threadId:" + threadId);
            return;
        }
        // The stored body is the JSON form of a ContactNumberTip that holds only the event type.
        ContactNumberTip item = new ContactNumberTip();
        item.setEventType(eventType);
        String body = JsonUtils.toJson(item);

        // The message is created already read (1) and addressed to "SysNotify". Its date and sent
        // date both take the current server time from CaasUtil.
        MessageItem messageItem = new MessageItem();
        messageItem.setThreadId(threadId);
        messageItem.setAddress("SysNotify");
        messageItem.setRead(1);
        messageItem.setType(2);
        messageItem.setBody(body);
        messageItem.setContentType(1);
        messageItem.setMsgOpt(1);
        messageItem.setServiceType(9);
        messageItem.setStatus(0);
        messageItem.setDate(CaasUtil.getCurServerTime());
        messageItem.setSentDate(CaasUtil.getCurServerTime());

        // Saved through the notice path, so it also relies on the cached current user and the user
        // id check there.
        insertNoticeMessage(messageItem);
    }

    /**
     * queryContactNumberTipsCountByThread
     *
     * @param threadId threadId
     * @return the newest contact number tip
     */
    public Optional<ContactNumberTip> queryContactNumberTipsCountByThread(long threadId) {
        if (threadId <= 0 || !checkUserId(getCurrentUserId())) {
            return Optional.empty();
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        StringBuilder selection = new StringBuilder();
        // Filters on the literal thread id and the fixed address ContactNumberTip. The sort "_id
        // desc limit 1" keeps only the most recent such row.
        selection.append("thread_id").append(" = ").append(threadId).append(" AND ")
            .append("address").append(" = ").append("'")
            .append("ContactNumberTip").append("'");
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), null, selection.toString(), null,
                "_id desc limit 1")) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0
                || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryContactNumberTipsCountByThread fail.");
                return Optional.empty();
            }
            String body = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("body"), "");
            // Despite the method name, the result is the parsed tip itself, not a count.
            ContactNumberTip tip = JsonUtils.fromJson(body, ContactNumberTip.class);
            return Optional.ofNullable(tip);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryContactNumberTipsCountByThread query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryContactNumberTipsCountByThread failed: ");
        }
        return Optional.empty();
    }

    /**
     * 查询会话的草稿消息
     *
     * @param messageItem messageItem
     * @return the draft message, or the given message if none found
     */
    public Optional<MessageItem> queryDraftSendMessage(MessageItem messageItem) {
        if (messageItem == null || !checkUserId(getCurrentUserId())) {
            return Optional.empty();
        }
        StringBuilder selection = new StringBuilder();
        selection.append("thread_id").append(EQUAL).append(messageItem.getThreadId())
            .append(" AND ").append("type").append(EQUAL).append(3);
        MessageItem draftItem = new MessageItem();
        // The thread id is copied onto the new item before initApplyMessageField fills it from the
        // row, and only for thread type 10.
        if (messageItem.getThreadType() == 10) {
            draftItem.setThreadId(messageItem.getThreadId());
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), MessageDbHelper.MESSAGE_QUERY_PROJECTION,
                selection.toString(), null, "_id desc limit 1")) {
            // With no stored row the caller's own item is returned, so a present Optional does not
            // prove a row was found. The same happens after a caught exception.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "no thread list. ");
                return Optional.ofNullable(messageItem);
            }
            MessageDbHelper.initApplyMessageField(draftItem, cursor);
            return Optional.ofNullable(draftItem);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryDraftSendMessage query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryDraftSendMessage failed: ");
        }
        return Optional.ofNullable(messageItem);
    }

    /**
     * 查询首条消息 queryFirstMsgByThread.
     *
     * @param threadId threadId
     * @return Optional
     */
    public Optional<ContactNumberTip> queryFirstMsgByThread(long threadId) {
        return MessageDbUtil.queryFirstMsgByThread(threadId);
    }

    /**
     * 删除会话中的ContactNumberTip消息
     *
     * @param threadId threadId
     */
    public void deleteContactNumberTipsByThread(long threadId) {
        if (!checkUserId(getCurrentUserId())) {
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        // The thread id and the address are both bound arguments, so the address must equal
        // ContactNumberTip exactly.
        StringBuilder selectionSb = new StringBuilder();
        selectionSb.append("thread_id").append("= ?")
            .append(" AND ")
            .append("address").append("= ?");
        try {
            AppHolder.getInstance().getContext().getContentResolver().delete(uriBuilder.build(),
                selectionSb.toString(),
                new String[]{String.valueOf(threadId), "ContactNumberTip"});
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "deleteFileFromDB delete failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "deleteFileFromDB failed: ");
        }
    }

    /**
     * 删除所有的ContactNumberTip消息
     */
    public void deleteAllContactNumberTips() {
        // Only an empty user id is rejected here; checkUserId is not called.
        if (TextUtils.isEmpty(getCurrentUserId())) {
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        try {
            // Removes ContactNumberTip rows from every thread of the user.
            AppHolder.getInstance().getContext().getContentResolver()
                .delete(uriBuilder.build(),
                    "address= ?",
                    new String[]{"ContactNumberTip"});
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "deleteFileFromDB delete failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "deleteFileFromDB failed: ");
        }
    }

    /**
     * deleteMessage
     *
     * @param uri uri
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @return int
     */
    private int deleteMessage(Uri uri, String selection, String[] selectionArgs) {
        // Returns 0 when the provider throws, so callers cannot tell a failure from a delete that
        // matched nothing.
        int num = 0;
        try {
            Context context = AppHolder.getInstance().getContext();
            ContentResolver resolver = context.getContentResolver();
            num = resolver.delete(uri, selection, selectionArgs);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "delete messages failed");
        } catch (Exception exception) {
            LogUtils.error(TAG, "got Exception");
        }
        return num;
    }

    /**
     * Fetches the FTS record for the message from MtsDataManager and runs it through
     * MessageDataManager.fixFtsMessage. It then reports the record to HwFtsManager as deleted.
     */
    private void deleteP2pMessage(Context context, long messageId) {
        MtsDataManager instance = MtsDataManager.getInstance();
        HwMessageData data = instance.getFtsMessageData(messageId);
        MessageDataManager.fixFtsMessage(data);
        HwFtsManager.onMessageDeleted(context, data);
    }

    /**
     * deleteMessagesFromDb
     *
     * @param msgIdList msgIdList
     * @param p2pIdSet ids of the p2p messages
     * @param threadId threadId
     * @return int
     */
    public int deleteMessagesFromDb(List<Long> msgIdList, Set<Long> p2pIdSet, long threadId) {
        // The timeout window starts before the arguments are checked.
        mStartDeleteTime = SystemClock.uptimeMillis();
        String userId = getCurrentUserId();
        // 参数不满足条件,返回0
        if (CollectionHelper.isEmpty(msgIdList) || TextUtils.isEmpty(userId)) {
            return 0;
        }
        StringBuilder selection = new StringBuilder();
        // Placeholders accumulate one per id. The prefix "_id IN(" must match the selectionBegin
        // passed to getIndex, which truncates the selection back to exactly that length after each
        // batch.
        selection.append("_id IN(");
        List<String> idList = new ArrayList<>(msgIdList.size());
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        int delNum = 0;
        // Each id is reported for deletion (through deleteP2pMessage or HwMtsManager) before its
        // row is removed, and rows are removed in batches. For example, 1203 ids flush two batches
        // of 500 inside getIndex and the remaining 203 in the final delete below.
        for (Long msgId : msgIdList) {
            // 用户取消
            if (isNeedStopDelete) {
                LogUtils.info(TAG, "stop delete");
                // Clears the flag so the next run starts fresh. Ids already queued in the current
                // batch are still deleted below.
                isNeedStopDelete = false;
                break;
            }
            // 超时
            if (SystemClock.uptimeMillis() - mStartDeleteTime > DELETE_TIME_OUT) {
                // The queued ids of the current batch are still deleted; later ids are neither
                // reported nor deleted.
                LogUtils.info(TAG, "delete timeout");
                break;
            }
            if (msgId == null) {
                continue;
            }
            // 加入删除项
            delNum++;
            selection.append("?").append(",");
            idList.add(String.valueOf(msgId));
            Context context = AppHolder.getInstance().getContext();
            // Ids in p2pIdSet go through deleteP2pMessage; all others are reported to HwMtsManager
            // with the flag 1.
            if (!CollectionHelper.isEmpty(p2pIdSet) && p2pIdSet.contains(msgId)) {
                deleteP2pMessage(context, msgId);
            } else {
                HwMtsManager.getInstance().onMessageDelete(msgId, 1);
            }
            // 每满DELETE_BY_GROUP条执行一次批量删除
            delNum = getIndex(selection, "_id IN(", delNum, uriBuilder, idList);
        }
        // Zero means nothing was queued since the last flush: either no id was added, or the last
        // id completed a batch of exactly 500. In both cases the empty-message clause below is not
        // applied.
        if (delNum == 0) { // 没有待删除项，提前退出
            return 0;
        }
        if (selection.toString().endsWith(",")) {
            selection.delete(selection.lastIndexOf(","), selection.length());
        }
        // Only this final batch carries the OR clause for the thread's empty message.
        selection.append(")")
            .append(" OR ")
            .append(MessageDbHelper.emptyMessageSelection(threadId));
        // The returned count is that of this final delete only; rows removed by earlier batches
        // are not added.
        return deleteMessage(uriBuilder.build(), selection.toString(),
            idList.toArray(new String[]{}));
    }

    /**
     * Flushes when the running count reaches a multiple of DELETE_BY_GROUP. Because the count
     * resets to 0 after each flush, that means exactly 500 queued ids. Returns the new count.
     */
    private int getIndex(StringBuilder selection, String selectionBegin, int delNumber,
        Uri.Builder uriBuilder, List<String> idList) {
        int index = delNumber;
        if (index % DELETE_BY_GROUP == 0) { // 已经达到500条了
            // 构造一条where子句
            if (selection.toString().endsWith(",")) {
                // Turns "_id IN(?,?,...," into a closed list for this batch's delete.
                selection.delete(selection.lastIndexOf(","), selection.length());
            }
            selection.append(")");
            // 删除已遍历到的记录
            deleteMessage(uriBuilder.build(), selection.toString(), idList.toArray(new String[]{}));
            // The arguments and the selection are reset together, so placeholders and arguments
            // stay paired for the next batch.
            idList.clear();
            // 清空以便后面重新构造记录
            selection.delete(selectionBegin.length(), selection.length());
            index = 0;
            // Resetting the timer gives each batch its own 20-second window.
            mStartDeleteTime = SystemClock.uptimeMillis();
        }
        return index;
    }

    /**
     * getAllUnreadMessagesCount
     *
     * @return the int
     */
    public int getAllUnreadMessagesCount() {
        if (!checkUserId(getCurrentUserId())) {
            return 0;
        }

        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Threads.NEWEST_MSG_CONTENT_URI,
                getCurrentUserId());

        int unreadMessagesCount = 0;

        StringBuilder selection = new StringBuilder();
        // Counts over the newest-message thread rows, excluding recipient_ids equal to
        // INVALID_ADDRESS and thread types 20 and 60. The four values are bound in the order of
        // the placeholders.
        selection.append("read").append(" == ?")
            .append(" AND ")
            .append("recipient_ids").append(" != ?")
            .append(" AND ")
            .append("type")
            .append(" != ?")
            .append(" AND ")
            .append("type")
            .append(" != ?");
        String[] selectionArgs = {Integer.toString(0), INVALID_ADDRESS,
            Integer.toString(20),
            Integer.toString(60)};

        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), null, selection.toString(), selectionArgs, null)) {
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                // The number is read by MessageDbHelper.getUnreadCount from the cursor positioned
                // on its first row.
                unreadMessagesCount = MessageDbHelper.getUnreadCount(cursor);
            } else {
                LogUtils.error(TAG, "getAllUnreadMessagesCount query fail.");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getAllUnreadMessagesCount query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getAllUnreadMessagesCount failed: ");
        }

        return unreadMessagesCount;
    }

    /**
     * initNewestMessageShareTitle
     *
     * @param targetMsgId targetMsgId
     * @return the result
     */
    public boolean initNewestMessageShareTitle(long targetMsgId) {
        // Looks up the message by local id and passes its body and the id to
        // MessageDbHelper.initTeletextMessage. Returns false when no message is found.
        List<MessageItem> messageList = queryMessageByMsgId(targetMsgId, "date" + SORTED_SPACE
            + SORTED_DESC).orElse(null);
        MessageItem msgObj = CollectionHelper.getValueFromList(messageList, 0).orElse(null);
        if (msgObj != null) {
            String body = msgObj.getBody();
            return MessageDbHelper.initTeletextMessage(body, targetMsgId);
        }
        return false;
    }

    /**
     * getRelationShip
     *
     * @param number number
     * @param hwAccountID hwAccountID
     * @return the relationship
     */
    public int getRelationShip(String number, String hwAccountID) {
        return MessageDbUtil.getRelationShip(number, hwAccountID);
    }

    /**
     * getNewestMessageShareTitle
     *
     * @param threadId threadId
     * @return the share title
     */
    public Optional<String> getNewestMessageShareTitle(long threadId) {
        // With "date DESC" the first element is the message with the latest date, and that message
        // is used for the title.
        List<MessageItem> messageList = queryMessageByThread(QueryMessageType.ALL_MESSAGE,
            threadId, MESSAGE_LIST_ITEM_SELECTION).orElse(null);
        if (messageList != null && messageList.size() > ZERO) {
            MessageItem targetMessage =
                CollectionHelper.getValueFromList(messageList, 0).orElse(null);
            return MessageDbUtil.getMessageShareTitle(targetMessage, threadId);
        } else {
            return Optional.empty();
        }
    }

    /**
     * add a message to the message list which be passed to here
     *
     * @param messageList the list to hold message
     * @param cursor db cursor
     * @param isQueryFileInfo query the file info or not
     */
    private void addMessageToList(List<MessageItem> messageList, Cursor cursor,
        boolean isQueryFileInfo) {
        MessageDbUtil.addMessageToList(messageList, cursor, isQueryFileInfo);
    }

    /**
     * 获取缩略图本地路径
     *
     * @param fileId MediaItem fileId
     * @return 缩略图本地路径
     */
    public String queryThumbLocalPathByMsgId(long fileId) {
        return MessageDbHelper.queryThumbLocalPathByMsgId(fileId);
    }

    /**
     * updateHideMessageIntoDb
     *
     * @param item MessageItem
     */
    public void updateHideMessageIntoDb(MessageItem item) {
        if (item == null || !checkUserId(getCurrentUserId())) {
            return;
        }
        MessageDbUtil.updateHideMessage(item);
    }

    /**
     * 更新消息内容
     *
     * @param messageItemList a list of MessageItem
     */
    public void updateMessageIntoDb(List<MessageItem> messageItemList) {
        if (messageItemList == null || !checkUserId(getCurrentUserId())) {
            return;
        }
        MessageDbUtil.updateSentTextMessageList(messageItemList);
    }

    /**
     * updateMessageBody
     *
     * @param messageItem messageItem
     */
    public void updateMessageBody(MessageItem messageItem) {
        String userId = getCurrentUserId();
        if (messageItem == null || !checkUserId(userId)) {
            return;
        }
        long id = messageItem.getId();
        ContentValues contentValues = new ContentValues();
        // Only body and read are written; the row's other columns stay as they are.
        contentValues.put("body", messageItem.getBody());
        contentValues.put("read", messageItem.getRead());
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        LogUtils.debug(TAG, "update message to db");
        // The id goes into an IN list as a literal, e.g. "_id IN(42)".
        MessageDbUtil.updateDbWithExceptionCatch(uriBuilder.build(), contentValues,
            "_id IN(" + id + ")", null);
    }

    /**
     * updateMessageStatus
     *
     * @param messageId messageId
     * @param status status
     * @param msgType message type
     * @return the count of updated rows
     */
    public int updateMessageStatus(long messageId, int status, int msgType) {
        String userId = getCurrentUserId();
        // A non-positive id or a failing user id returns 0 without touching the database, the same
        // as an update that matched nothing.
        if (messageId <= 0 || !checkUserId(userId)) {
            return 0;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status);
        contentValues.put("type", msgType);
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        LogUtils.info(TAG, "update message to db");
        // Returns the updated row count reported by MessageDbUtil.updateDbWithExceptionCatch.
        return MessageDbUtil.updateDbWithExceptionCatch(uriBuilder.build(), contentValues,
            "_id IN(" + messageId + ")", null);
    }

    public void updateSmcMessageBody(MessageItem messageItem) {
        LogUtils.info(TAG, "updateSmcMessageBody");
        String userId = getCurrentUserId();
        if (messageItem == null || !checkUserId(userId)) {
            return;
        }
        // Writes the body, the beidou reply date, repeat hash and message id, and the quoted
        // global message id onto the row with this local id.
        long id = messageItem.getId();
        ContentValues contentValues = new ContentValues();
        contentValues.put("body", messageItem.getBody());
        contentValues.put("beidou_reply_date",
            messageItem.getReplyTime());
        contentValues.put("beidou_repeat_hash",
            messageItem.getBeidouHash());
        contentValues.put("beidou_msg_id", messageItem.getBeidouMsgid());
        contentValues.put("quoted_global_msg_id", messageItem.getQuotedGlobalMsgId());
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        MessageDbUtil.updateDbWithExceptionCatch(uriBuilder.build(), contentValues,
            "_id IN(" + id + ")", null);
    }

    public void updateSmcMessageStatus(MessageItem messageItem,
        boolean isNeedUpdateTime) {
        LogUtils.info(TAG, "updateSmcMessageStatus update message to db");
        String userId = getCurrentUserId();
        if (messageItem == null || !checkUserId(userId)) {
            return;
        }
        // 更新标识
        StringBuilder selection = new StringBuilder();
        selection.append("_id").append(" IN(").append(
            messageItem.getId()).append(")");

        ContentValues contentValues = new ContentValues();
        contentValues.put("beidou_reply_msg_status",
            messageItem.getBeidouReplyMsgStatus());
        // Only content type 40 with reply status 3 also moves the row's type to 4; other
        // combinations keep the stored type.
        if (messageItem.getContentType() == 40
            && messageItem.getBeidouReplyMsgStatus()
            == BEIDOU_REPLY_FAILED_CAUSE_TOO_FREQUENTLY) {
            contentValues.put("type", 4);
        }
        contentValues.put("beidou_msg_id",
            messageItem.getBeidouMsgid());
        // The repeat count and reply date are written only when the caller asks for a time update.
        if (isNeedUpdateTime) {
            contentValues.put("beidou_repeat_count",
                messageItem.getReplyMsgNo());
            contentValues.put("beidou_reply_date",
                messageItem.getReplyTime());
            LogUtils.info(TAG, "getReplyTime =  " + messageItem.getReplyTime());
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        MessageDbUtil.updateDbWithExceptionCatch(uriBuilder.build(), contentValues,
            selection.toString(), null);
    }

    public Optional<MessageItem> queryHideMessageByMsgId(String messageId,
        String userId) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(userId)) {
            return Optional.empty();
        }
        String sortOrder = "file_display_index ASC";
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW, userId);
        StringBuilder selectionBuilder = new StringBuilder();
        // Same lookup as queryMessageByMsgId(String, String, boolean), but restricted to rows with
        // msg_opt 13. The first row is always built without file info.
        selectionBuilder.append("msg_opt").append(EQUAL)
            .append(13).append(" AND ")
            .append("global_msg_id").append(EQUAL).append("?");
        String[] selectionArgs = {messageId};

        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), MessageDbHelper.getQueryProjection(),
                selectionBuilder.toString(), selectionArgs, sortOrder)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryMessageByMsgId fail.");
                return Optional.empty();
            }

            MessageItem item = getMessageItemByCursor(cursor, false);
            cursor.moveToNext();
            while (!cursor.isAfterLast()) {
                MessageFileItem fileItem = getMessageFile(cursor);
                item.addMessageFileItem(fileItem);
                cursor.moveToNext();
            }
            return Optional.ofNullable(item);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryMessageByMsgId query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryMessageByMsgId failed: ");
        }
        return Optional.empty();
    }

    public Optional<MessageItem> queryBeidouMessageByGlobalMsgId(String beidouMessageId, String userId) {
        LogUtils.info(TAG, "queryBeidouMessageByGlobalMsgId");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(beidouMessageId)) {
            LogUtils.error(TAG, "queryBeidouMessageByGlobalMsgId error");
            return Optional.empty();
        }
        StringBuilder selection =
            new StringBuilder().append("global_msg_id").append(EQUAL).append("?");
        String[] selectionArgs = {beidouMessageId};
        // uri需要增加userId
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        // Sorted by date descending, so the newest row for the global id is the one read.
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), null, selection.toString(), selectionArgs,
                "date DESC")) {
            // 不存在该信息
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryBeidouMessageByGlobalMsgId fail");
                return Optional.empty();
            }
            String globalMsgId = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("global_msg_id"), "");
            MessageItem message = new MessageItem();
            message.setGlobalMsgId(globalMsgId);
            // Only the global id, local id and the three reply fields are filled in; other fields
            // keep their MessageItem defaults.
            int msgId = CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("_id"), 0);
            message.setId(msgId);
            int msgRepeatCount = CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("beidou_repeat_count"), 0);
            long msgReplyTime = CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("beidou_reply_date"), 0L);
            int replyState = CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("beidou_reply_msg_status"), 0);
            LogUtils.info(TAG, "queryMessageByBeidouMsgId date = " + msgReplyTime);
            message.setReplyMsgNo(msgRepeatCount);
            message.setReplyTime(msgReplyTime);
            message.setBeidouReplyMsgStatus(replyState);
            return Optional.ofNullable(message);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryBeidouMessageByGlobalMsgId failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryBeidouMessageByGlobalMsgId failed: ");
        }
        LogUtils.info(TAG, "queryBeidouMessageByGlobalMsgId empty");
        return Optional.empty();
    }

    /**
     * 根据申请id查询消息
     *
     * @param applyId apply id
     * @param sortOrder sort order
     * @return the message list
     */
    public Optional<List<MessageItem>> queryMessageByApplyId(String applyId, @NonNull String sortOrder) {
        // The argument array is built before the user check. A failing user id gives an empty
        // list.
        String[] selectionArgs = {applyId};
        if (!checkUserId(getCurrentUserId())) {
            return Optional.of(Collections.emptyList());
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        List<MessageItem> applyMessages = new ArrayList<>();
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), MessageDbHelper.MESSAGE_QUERY_PROJECTION, "apply_id= ?",
                selectionArgs, sortOrder)) {
            // No rows also returns the list, which is empty here, so every path of this method
            // yields a present Optional.
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0
                || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "query apply message failed");
                return Optional.of(applyMessages);
            }
            LogUtils.info(TAG, "apply message count: " + cursor.getCount());
            // Each row is mapped with MessageDbHelper.initApplyMessageField, in the caller's sort
            // order.
            do {
                MessageItem item = new MessageItem();
                MessageDbHelper.initApplyMessageField(item, cursor);
                applyMessages.add(item);
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "query apply message query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "query apply message failed: ");
        }
        return Optional.of(applyMessages);
    }

    /**
     * queryMessageByBeidouMsgId
     *
     * @param beidouMsgId beidou message id
     * @param userId user id
     * @param isReceive is received message
     * @param beidouRepeatHash beidou repeat hash
     * @return the MessageItem
     */
    public Optional<MessageItem> queryMessageByBeidouMsgId(String beidouMsgId, String userId,
        boolean isReceive, int beidouRepeatHash) {
        if (TextUtils.isEmpty(userId)) {
            return Optional.empty();
        }
        // 查询条件beidou_msg_id、消息类型和重复哈希
        StringBuilder selection = new StringBuilder();
        // Only beidou_msg_id is bound. The type and the repeat hash are written as quoted
        // literals; hash 123, for example, gives beidou_repeat_hash='123'.
        selection.append("beidou_msg_id").append(EQUAL).append("?");
        selection.append(" AND ").append("type")
            .append(EQUAL).append("'")
            .append(1).append("'");
        selection.append(" AND ").append("beidou_repeat_hash")
            .append(EQUAL)
            .append("'").append(beidouRepeatHash)
            .append("'");
        String[] selectionArgs = {beidouMsgId};
        // uri需要增加userId
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        // Ordering by beidou_reply_date descending makes the first row the latest reply.
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), null, selection.toString(), selectionArgs,
                "beidou_reply_date DESC")) {
            // 不存在该信息
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryMessageByBeidouMsgId fail");
                return Optional.empty();
            }
            int msgRepeatCount = CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("beidou_repeat_count"), 0);
            long msgReplyTime = CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("beidou_reply_date"), 0L);
            // Only the repeat count and reply time are copied to the result.
            MessageItem message = new MessageItem();
            message.setReplyMsgNo(msgRepeatCount);
            message.setReplyTime(msgReplyTime);
            return Optional.ofNullable(message);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryMessageByBeidouMsgId failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryMessageByBeidouMsgId failed: ");
        }
        return Optional.empty();
    }

    /**
     * queryMessageItemByBodyKeyWords
     *
     * @param key message key word
     * @param maxMsgId message max id
     * @return the Optional
     */
    public Optional<MessageItem> queryMessageItemByBodyKeyWords(@NonNull String key,
        long maxMsgId) {
        if (!checkUserId(getCurrentUserId())) {
            return Optional.empty();
        }
        StringBuilder builder = new StringBuilder();
        // Matches rows of type 1, older than maxMsgId, whose body contains key. A % or _ inside
        // key also acts as a LIKE wildcard.
        builder.append("body LIKE ?")
            .append(" AND _id < ? AND type = 1");
        String selection = builder.toString();
        String[] selectionArgs = {"%" + key + "%", String.valueOf(maxMsgId)};
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        // This instance is returned with default fields if the query throws.
        MessageItem messageObj = new MessageItem();
        // "_id DESC" makes the first row the closest match below maxMsgId; matches 40 and 90 with
        // maxMsgId 100, for example, give 90.
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), MessageDbHelper.MESSAGE_QUERY_PROJECTION, selection,
                selectionArgs,
                "_id DESC")) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0
                || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "queryMessageItemByBodyKeyWords.");
                return Optional.empty();
            }
            MessageDbHelper.buildMessageObj(messageObj, cursor);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryMessageItemByBodyKeyWords query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryMessageItemByBodyKeyWords failed: ");
        }
        return Optional.of(messageObj);
    }

    /**
     * 按内容类型和聊天类型查询会话中的消息
     *
     * @param threadId threadId
     * @param contentType content type
     * @param chatType chat type
     * @return the message list
     */
    public Optional<List<MessageItem>> queryMessagesByContentAndChatType(long threadId, int contentType,
        int chatType) {
        if (!checkUserId(getCurrentUserId())) {
            return Optional.empty();
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW, getCurrentUserId());
        StringBuilder selection = getSelection(threadId, contentType, chatType);
        List<MessageItem> items = new ArrayList<>();
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), MessageDbHelper.getQueryProjection(), selection.toString(),
                null, "_id ASC, file_display_index ASC")) {
            // No rows gives an empty Optional, while an exception gives the items read so far.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.warn(TAG, "queryMessagesByContentType fail.");
                return Optional.empty();
            }
            do {
                addMessageToList(items, cursor, false);
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryMessagesByContentType query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryMessagesByContentType failed: ");
        }
        return Optional.of(items);
    }

    /**
     * Builds a literal selection. For example, thread 5, content type 21 and chat type 1 give
     * "thread_id = 5 AND chat_type = 1 AND (content_type = 3 OR content_type = 21 OR content_type
     * = 33)". Content type 7 instead gives "... AND content_type = 7".
     */
    private StringBuilder getSelection(long threadId, int contentType, int chatType) {
        StringBuilder selection = new StringBuilder();
        selection.append("thread_id").append(" = ").append(threadId)
            .append(" AND ").append("chat_type").append(" = ").append(chatType);
        if (contentType != 3 && contentType != 21 && contentType != 33) {
            selection.append(" AND ").append("content_type").append(" = ").append(contentType);
        } else {
            // 类型3、21、33一起查询
            selection.append(" AND ").append("(")
                .append("content_type").append(" = ").append(3)
                .append(" OR ").append("content_type").append(" = ").append(21)
                .append(" OR ").append("content_type").append(" = ").append(33)
                .append(")");
        }
        return selection;
    }

    public Optional<MessageItem> querySendMessageByBeidouMsgId(String beidouMsgId, String userId,
        boolean isSend) {
        LogUtils.info(TAG, "querySendMessageByBeidouMsgId");
        if (TextUtils.isEmpty(userId)) {
            return Optional.empty();
        }
        // 查询条件beidou_msg_id、消息类型和内容类型
        StringBuilder selection = createSelectionBuilder();
        String[] selectionArgs = {beidouMsgId};
        // uri需要增加userId
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
        // "date_sent ASC" makes the first row the earliest sent match, and only its global id is
        // returned.
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), null, selection.toString(), selectionArgs,
                "date_sent ASC")) {
            // 不存在该信息
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "querySendMessageByBeidouMsgId fail");
                return Optional.empty();
            }
            String globalMsgId = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("global_msg_id"), "");
            MessageItem message = new MessageItem();
            message.setGlobalMsgId(globalMsgId);
            return Optional.ofNullable(message);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "querySendMessageByBeidouMsgId failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "querySendMessageByBeidouMsgId failed: ");
        }
        return Optional.empty();
    }

    /**
     * Produces beidou_msg_id = ? AND type='1' AND content_type in ('37','43','44'), with only the
     * message id bound.
     */
    private StringBuilder createSelectionBuilder() {
        StringBuilder selection = new StringBuilder();
        selection.append("beidou_msg_id").append(EQUAL).append("?")
            .append(" AND ").append("type").append(EQUAL)
            .append("'")
            .append(1).append("'").append(" AND ")
            .append("content_type").append(" in (")
            .append("'")
            .append(37)
            .append("'").append(",'")
            .append(43)
            .append("'").append(",'")
            .append(44)
            .append("'").append(")");
        return selection;
    }

    /**
     * updateInviteMessageStatus
     *
     * @param messageList messageList
     */
    public void updateInviteMessageStatus(List<MessageItem> messageList) {
        MessageDbUtil.updateInviteMessageStatus(messageList);
    }

    /**
     * updateFileLocalPathByMsgId
     *
     * @param fileId file id
     * @param filePath file path
     */
    public void updateFileLocalPathByMsgId(long fileId, @NonNull String filePath) {
        MessageDbHelper.updateFileLocalPathByMsgId(fileId, filePath);
    }

    /**
     * queryThreadById
     *
     * @param threadId threadId
     * @return the ThreadItem
     */
    public Optional<ThreadItem> queryThreadById(long threadId) {
        if (!checkUserId(getCurrentUserId())) {
            return Optional.empty();
        }
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Threads.NEWEST_MSG_CONTENT_URI,
            getCurrentUserId());
        // The id is a concatenated literal, e.g. "_id = 8". The row comes from the newest-message
        // URI and is mapped as a full thread with ALL_THREADS.
        String selection = "_id = " + threadId;
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), null, selection, null, null)) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0
                || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryThreadById fail.");
                return Optional.empty();
            }
            return Optional.ofNullable(
                MessageDbUtil.fetchOneFullThread(QueryThreadType.ALL_THREADS, cursor)
                    .orElse(null));
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryThreadById query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryThreadById failed: ");
        }
        return Optional.empty();
    }

    /**
     * queryThreadByComIdThreadType
     *
     * @param contactNumber contactNumber
     * @param userId account id
     * @param groupId group id
     * @param threadType thread type
     * @return the ThreadItem
     */
    public Optional<ThreadItem> queryThreadByComIdThreadType(String contactNumber, String userId,
        String groupId, int threadType) {
        if (!checkUserId(getCurrentUserId())) {
            return Optional.empty();
        }
        LogUtils.info(TAG, "threadType is: " + threadType);
        String number = contactNumber;
        // The number is normalised with PhoneNumberUtil.formatHwAccountNumber; an empty result
        // keeps the number as given.
        String formattedNumber =
            PhoneNumberUtil.formatHwAccountNumber(AppHolder.getInstance().getContext(), contactNumber);
        if (!TextUtils.isEmpty(formattedNumber)) {
            number = formattedNumber;
        }
        Uri.Builder uriBuilder = getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, getCurrentUserId());
        String selection;
        String[] selectionArgs;
        // Each thread type matches on different columns. Type 0 uses recipient_number; 20 and 40
        // use recipient_account_id with the userId argument; 10 and 30 use recipient_ids with
        // groupId. Any other type uses both recipient_number and recipient_ids.
        if (threadType == 0) {
            selectionArgs = new String[]{number, String.valueOf(threadType)};
            selection = "recipient_number = ? AND type = ?";
        } else if (threadType == 20 || threadType == 40) {
            selection = "recipient_account_id = ? AND type = ?";
            selectionArgs = new String[]{userId, String.valueOf(threadType)};
        } else if (threadType == 10 || threadType == 30) {
            selectionArgs = new String[]{groupId, String.valueOf(threadType)};
            selection = "recipient_ids = ? AND type = ?";
        } else {
            selection = "recipient_number = ? AND recipient_ids = ? AND type = ?";
            selectionArgs = new String[]{number, groupId, String.valueOf(threadType)};
        }
        // Only SQLite, argument and security exceptions are caught here; any other runtime
        // exception from the query or mapping reaches the caller.
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), null, selection, selectionArgs, null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "get thread null");
                return Optional.empty();
            }
            return Optional.ofNullable(MessageDbHelper.fetchOneThread(cursor));
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryThreadByRecipientPhoneNumber query failed.");
        }
        return Optional.empty();
    }

    /**
     * queryThreadByGlobalGroupId
     *
     * @param globalGroupId String
     * @return the ThreadItem
     */
    public Optional<ThreadItem> queryThreadByGlobalGroupId(String globalGroupId) {
        if (TextUtils.isEmpty(globalGroupId) || !checkUserId(getCurrentUserId())) {
            return Optional.empty();
        }
        LogUtils.info(TAG, "query thread by global group id start");
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Threads.THREADS_GROUPS_CONTENT_URI,
                getCurrentUserId());
        String selection = "recipient_ids = ?";
        String[] selectionArgs = new String[]{globalGroupId};
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), null, selection, selectionArgs, null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "query global group Id get thread is empty");
                return Optional.empty();
            }
            // Mapped with fetchGroupThread from the groups URI; the recipient ids are then set to
            // the queried global group id.
            ThreadItem threadItem = MessageDbHelper.fetchGroupThread(cursor);
            threadItem.setRecipientIds(globalGroupId);
            return Optional.ofNullable(threadItem);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "query Thread failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "query failed: ");
        }
        return Optional.empty();
    }

    /**
     * queryGroupIdwithMsg
     *
     * @return the List
     */
    public List<String> queryGroupIdwithMsg() {
        if (!checkUserId(getCurrentUserId())) {
            return new ArrayList<>();
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Threads.NEWEST_MSG_CONTENT_URI,
                getCurrentUserId());
        String[] projection = {"recipient_ids"};
        String selection = "type = ?";
        // Reads only threads of type 10, ordered by SORTED_ORDER.
        String[] selectionArgs = new String[]{String.valueOf(10)};
        String sortOrder = SORTED_ORDER;
        LogUtils.info(TAG, "queryGroupIdwithMsg");
        // 会话查询
        List<String> result = new ArrayList<>();
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), projection, selection, selectionArgs, sortOrder)) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                LogUtils.error(TAG, "no thread list. ");
                return new ArrayList<>();
            }
            LogUtils.info(TAG, "thread list. count: " + cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row, including
            // the first.
            while (cursor.moveToNext()) {
                String groupId = CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex(projection[0]), "");
                result.add(groupId);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryGroupIdwithMsg query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryGroupIdwithMsg failed: ");
        }
        return result;
    }

    /**
     * getFirstUnReadMsgId
     *
     * @param threadId threadId
     * @return the first unread message id
     */
    public long getFirstUnReadMsgId(long threadId) {
        return MessageDbUtil.getFirstUnReadMsgId(threadId);
    }

    /**
     * updateAudioPlayState
     *
     * @param fileItem MessageFileItem
     */
    public void updateAudioPlayState(MessageFileItem fileItem) {
        if (fileItem == null || !checkUserId(getCurrentUserId())) {
            return;
        }
        LogUtils.info(
            "update Audio||Video PlayState: message id is " + fileItem.getId()
                + ", play state is "
                + fileItem.getPlayState());
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, getCurrentUserId());
        // The file row is addressed through the fileID query parameter, not through a selection.
        uriBuilder.appendQueryParameter("fileID",
            String.valueOf(fileItem.getId()));
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_play_status", fileItem.getPlayState());
        try {
            int num = AppHolder.getInstance().getContext().getContentResolver().update(
                uriBuilder.build(), contentValues, null, null);
            LogUtils.info(TAG,
                "update Audio||Video PlayState: result" + num);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "update Audio||Video PlayState update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "update Audio||Video PlayState failed: ");
        }
    }

    /**
     * get message file
     *
     * @param cursor cursor
     * @return MessageFileItem
     */
    public MessageFileItem getMessageFile(Cursor cursor) {
        return MessageDbHelper.generateMessageFile(cursor);
    }

    /**
     * get message item
     *
     * @param cursor cursor
     * @param isQueryFileInfo query the file info or not
     * @return MessageItem
     */
    private MessageItem getMessageItemByCursor(Cursor cursor, boolean isQueryFileInfo) {
        return MessageDbUtil.getMessageItemByCursor(cursor, isQueryFileInfo);
    }

    /**
     * updateFileToDB
     *
     * @param userId String
     * @param messageId long
     * @param fileItems List fileItems
     */
    public void updateFileToDB(@NonNull String userId, long messageId,
        @NonNull List<MessageFileItem> fileItems) {
        // Nothing happens for an empty list or a non-positive message id. The user id is not
        // checked here.
        if (fileItems.isEmpty() || messageId <= 0) {
            return;
        }
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, userId);
        ContentValues contentValues = new ContentValues();
        contentValues.put("message_id", messageId);
        // The same values, message_id = messageId, are applied to each file's row, one update per
        // file using FILE_ID plus its id.
        for (MessageFileItem item : fileItems) {
            MessageDbUtil.updateDbWithExceptionCatch(builder.build(), contentValues,
                FILE_ID + item.getId(), null);
        }
    }

    /**
     * get min messageId of the thread
     *
     * @param threadId thread id
     * @param callback callback
     */
    public void getMinMsgIdByThread(long threadId, MessageIdCallBack callback) {
        if (callback == null || threadId <= 0 || !checkUserId(getCurrentUserId())) {
            LogUtils.warn(TAG, "getMinMsgIdByThread invalid params");
            return;
        }
        Uri uri =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId()).build();
        StringBuilder selectionBuilder = new StringBuilder();
        // Combines the thread filter with MessageDbHelper.BASIC_SELECTION and REPORT_SELECTION.
        // "_id ASC limit 1" returns the smallest matching id.
        selectionBuilder.append("thread_id").append(EQUAL).append(threadId)
            .append(" AND ").append(MessageDbHelper.BASIC_SELECTION).append(" AND ")
            .append(MessageDbHelper.REPORT_SELECTION);
        String[] projection = {"_id"};
        String sort = "_id ASC limit 1";
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uri, projection, selectionBuilder.toString(), null, sort)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.warn(TAG, "getMinMsgIdByThread fail.");
                return;
            }
            long msgId = CursorHelperKt.getLongSafely(cursor,
                MessageDbHelper.getColumnIndex("_id"), 0L);
            // The callback fires only on success. Invalid input, no rows or an exception produce
            // no callback at all.
            callback.onGetMinMsgId(msgId);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getMinMsgIdByThread query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getMinMsgIdByThread failed: ");
        }
    }

    /**
     * get the newest message for thread
     *
     * @param threadId threadId
     * @param params params
     * @return Optional
     */
    public Optional<MessageItem> getNewestMessageForThread(long threadId,
        NewestMessageParams params) {
        if (threadId <= 0 || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "getNewestMessageForThread invalid params");
            return Optional.empty();
        }
        Uri uri =
            getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW, getCurrentUserId()).build();
        String selection;
        String[] selectionArgs;
        // A params object adds an address filter, whose value is bound second, after the thread
        // id.
        if (params != null) {
            selection = "thread_id = ?" + " AND " + "address" + " = ?";
            selectionArgs = new String[]{String.valueOf(threadId), params.getAddress()};
        } else {
            selection = "thread_id = ?";
            selectionArgs = new String[]{String.valueOf(threadId)};
        }
        String sort = "_id desc limit 1";
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uri, MessageDbHelper.getQueryProjection(), selection, selectionArgs, sort)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "getNewestMessageForThread fail.");
                return Optional.empty();
            }
            // The newest row by _id from the message-file view is mapped without file info.
            MessageItem item = getMessageItemByCursor(cursor, false);
            return Optional.of(item);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getNewestMessageForThread query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getNewestMessageForThread failed: ");
        }
        return Optional.empty();
    }

    /**
     * 查询消息列表 getNewestMessageForThreadList.
     *
     * @param threadList threadList
     * @param messageParams messageParams
     * @return Optional List MessageItem
     */
    public Optional<List<MessageItem>> getNewestMessageForThreadList(List<ThreadItem> threadList,
        NewestMessageParams messageParams) {
        String userId = getCurrentUserId();
        if (CollectionHelper.isEmpty(threadList) || !checkUserId(userId)) {
            LogUtils.info(TAG, "getNewestMessageForThread invalid params");
            return Optional.empty();
        }
        StringBuilder selection = new StringBuilder();
        // Threads with ids 4 and 7 plus an address, for example, give "_id IN(?,?) AND address =
        // ?" with args ["4", "7", address]. Each thread's getId() is matched against the view's
        // _id column.
        selection.append("_id").append(" IN(");
        List<String> idList = new ArrayList<>(threadList.size());
        for (int i = 0; i < threadList.size(); i++) {
            Optional<ThreadItem> messageFileItem =
                CollectionHelper.getValueFromList(threadList, i);
            if (messageFileItem.isPresent()) {
                idList.add(String.valueOf(messageFileItem.get().getId()));
                selection.append("?").append(",");
            }
        }
        if (selection.toString().endsWith(",")) {
            selection.delete(selection.lastIndexOf(","), selection.length());
        }
        selection.append(")");
        if (messageParams != null) {
            selection.append(" AND ").append("address").append(" = ?");
            // The address goes last in the argument list because its placeholder follows the IN
            // list.
            idList.add(messageParams.getAddress());
        }
        List<MessageItem> messageList = new ArrayList<>();
        Uri uri =
            getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW, userId).build();
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uri, MessageDbHelper.getQueryProjection(), selection.toString(),
                idList.toArray(new String[]{}), null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "getNewestMessageForThread zero.");
                return Optional.empty();
            }
            do {
                addMessageToList(messageList, cursor, false);
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getNewestMessageForThread query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "getNewestMessageForThread failed: ");
        }
        return Optional.of(messageList);
    }

    /**
     * updateThreadTag
     *
     * @param threadId threadId
     * @param threadTag threadTag
     * @param isConfigSticky specified whether you want to refresh the value
     *            of StickTime.
     * @param currentUserId current userId
     * @return the count of updated rows, -1 if the params are invalid
     */
    public int updateThreadTag(long threadId, Long threadTag, boolean isConfigSticky,
        String currentUserId) {
        // A negative id, a null tag or a failing user id return -1, so bad input can be told apart
        // from an update of 0 rows.
        if (threadId < 0 || threadTag == null || !checkUserId(currentUserId)) {
            return -1;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, currentUserId);
        ContentValues contentValues = new ContentValues();
        int result = 0;
        contentValues.put("thread_tag", threadTag);
        // When requested, stick_time becomes the current server time if
        // ThreadUtils.getTagValue(threadTag, 30) is true, and 0 otherwise. SORTED_ORDER then
        // orders threads by that value.
        if (isConfigSticky) {
            contentValues.put("stick_time",
                ThreadUtils.getTagValue(threadTag, 30)
                    ? CaasUtil.getCurServerTime() : 0L);
        }

        try {
            result = AppHolder.getInstance().getContext().getContentResolver()
                .update(uriBuilder.build(),
                    contentValues,
                    "_id= ?",
                    new String[]{String.valueOf(threadId)});
            LogUtils.info(TAG, "updateThreadTag:" + threadTag + ",result" + result);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateThreadTag update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updateThreadTag failed: ");
        }

        return result;
    }

    /**
     * updateThreadsTable
     *
     * @param accountId HwAccount account id
     * @param userId HwAccount number
     * @param threadId thread id
     */
    public void updateThreadsTable(String accountId, String userId, long threadId) {
        if (threadId < 0 || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(userId)
            || !checkUserId(getCurrentUserId())) {
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, getCurrentUserId());
        String[] selectionArgs = {String.valueOf(threadId)};
        ContentValues contentValues = new ContentValues();
        // Overwrites the thread's recipient account id and recipient ids with the given values.
        contentValues.put("recipient_account_id", accountId);
        contentValues.put("recipient_ids", userId);

        try {
            Context context = AppHolder.getInstance().getContext();
            ContentResolver resolver = context.getContentResolver();
            int num =
                resolver.update(uriBuilder.build(), contentValues,
                    "_id= ?", selectionArgs);
            LogUtils.info("TAG", "updateThreadsTable:result" + num);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateThreadsTable query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updateThreadsTable failed: ");
        }
    }

    /**
     * updateMessageErrorCode
     *
     * @param errorCode error code
     * @param msgId message id
     */
    public void updateMessageErrorCode(int errorCode, long msgId) {
        String userId = getCurrentUserId();
        if (msgId < 0 || !checkUserId(userId)) {
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        // The id is both appended to the URI path and bound in the selection.
        uriBuilder.appendPath(String.valueOf(msgId));
        ContentValues contentValues = new ContentValues();
        contentValues.put("error_code", errorCode);
        try {
            int num = AppHolder.getInstance().getContext().getContentResolver().update(
                uriBuilder.build(), contentValues, "_id= ?",
                new String[]{String.valueOf(msgId)});
            LogUtils.info(TAG, "updateMessageErrorCode:result" + num);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateMessageErrorCode query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updateMessageErrorCode failed: ");
        }
    }

    /**
     * updateSystemNoticeMessage
     *
     * @param messageBody messageBody
     * @param msgId message id
     */
    public void updateSystemNoticeMessage(String messageBody, long msgId) {
        User user = getCurrentUser();
        // Uses the refreshed user's own id for the URI rather than getCurrentUserId. The row is
        // addressed only through the id in the path, with no selection.
        if (user == null || msgId <= 0) {
            LogUtils.info(TAG, "updateSystemNoticeMessage invalid param");
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, user.getId());
        uriBuilder.appendPath(String.valueOf(msgId));
        ContentValues contentValues = new ContentValues();
        contentValues.put("body", messageBody);
        try {
            int num = AppHolder.getInstance().getContext().getContentResolver().update(
                uriBuilder.build(), contentValues, null, null);
            LogUtils.info(TAG, "updateSystemNoticeMessage:result" + num);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateSystemNoticeMessage update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updateSystemNoticeMessage failed: ");
        }
    }

    /**
     * getCurrentUser
     *
     * @return the User
     */
    public User getCurrentUser() {
        // 获取CurrentUser
        HiMsgManagerFactory.getMessageInstance().ifPresent(iMessageManager -> {
            Optional<User> optional = iMessageManager.getCurrentUser();
            mCurrentUser = optional.orElse(null);
        });
        // With no message manager, the previously cached user, possibly null, is returned
        // unchanged. Otherwise the cache is replaced, with null if the manager has no user.
        return mCurrentUser;
    }

    /**
     * get current user id
     *
     * @return the current user id
     */
    public String getCurrentUserId() {
        return MessageDbHelper.getCurrentUserId();
    }

    /**
     * queryFileFromMessageFileView
     *
     * @param selection selection
     * @param order sort order
     * @return List MessageItem
     */
    private List<MessageItem> queryFileFromMessageFileView(String selection, String order) {
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.MESSAGE_FILE_VIEW, getCurrentUserId());
        List<MessageItem> result = new LinkedList<>();
        try (final Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
            .query(uriBuilder.build(), MessageDbHelper.getQueryProjection(), selection, null,
                order)) {
            // No rows give the empty list, and errors give what was read so far.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                return result;
            }
            do {
                addMessageToList(result, cursor, false);
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryFileFromMessageFileView query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryFileFromMessageFileView failed: ");
        }
        return result;
    }

    /**
     * query the recent messages whose file download failed
     *
     * @param limit max count
     * @return the message list
     */
    @NonNull
    public List<MessageItem> queryRecentDownloadFailedMessages(int limit) {
        List<MessageItem> result = new LinkedList<>();
        if (!checkUserId(getCurrentUserId())) {
            LogUtils.error(TAG, "queryRecentDownloadFailedMessages failed, current user is wrong");
            return result;
        }
        // The limit is appended to the sort order, newest first; limit 20, for example, gives
        // "date desc LIMIT 20".
        String order = "date desc LIMIT " + limit;
        result = queryFileFromMessageFileView(MessageDbManagerUtil.RETRY_DOWNLOAD_FILE_SELECTION,
            order);
        // query finished
        LogUtils.info(TAG, " queryRecentDownloadFailedMessages finished");
        return result;
    }

    /**
     * query the messages of the thread whose file download failed
     *
     * @param threadId thread id
     * @return the message list
     */
    @NonNull
    public List<MessageItem> queryThreadDownloadFailedMessages(long threadId) {
        List<MessageItem> result = new LinkedList<>();
        if (!checkUserId(getCurrentUserId())) {
            LogUtils.error(TAG, "queryThreadDownloadFailedMessages failed, current user is wrong");
            return result;
        }
        // Adds a literal thread filter to the shared retry selection and sorts by date ascending,
        // oldest first.
        String selection =
            MessageDbManagerUtil.RETRY_DOWNLOAD_FILE_SELECTION + " and thread_id = " + threadId;
        result = queryFileFromMessageFileView(selection, "date");
        // query finished
        LogUtils.info(TAG, " queryThreadDownloadFailedMessages finished : " + threadId);
        return result;
    }

    /**
     * 注册Comment表的观察者
     *
     * @param observer observer
     */
    public void registerSpaceObserver(ContentObserver observer) {
        if (observer == null) {
            return;
        }
        try {
            // Registered with notifyForDescendants true, so changes to URIs below the Comment URI
            // also reach the observer.
            AppHolder.getInstance().getContext().getContentResolver()
                .registerContentObserver(MessageTable.Comment.CONTENT_URI, true, observer);
        } catch (SecurityException exception) {
            LogUtils.error(TAG, "fails to register thread list observer");
        }
    }

    /**
     * 注册会话列表的观察者
     *
     * @param observer observer
     */
    public void registerThreadContentObserver(ContentObserver observer) {
        if (observer == null) {
            return;
        }
        try {
            // Also registered for descendants of the newest-message thread URI, so changes under
            // it notify the observer.
            AppHolder.getInstance().getContext().getContentResolver()
                .registerContentObserver(MessageTable.Threads.NEWEST_MSG_CONTENT_URI, true, observer);
        } catch (SecurityException exception) {
            LogUtils.error(TAG, "fails to register thread list observer");
        }
    }

    /**
     * 发送正在输入状态
     *
     * @param data message data
     * @param isComposing is composing or not
     */
    public void sendComposingState(HwMessageData data, boolean isComposing) {
        if (data == null) {
            return;
        }
        HwMsgManager.sendComposingState(data, isComposing);
    }

    /**
     * Asks a running deleteMessagesFromDb to stop before its next id; the loop clears the flag
     * once it sees it.
     */
    public void setNeedStopDelete(boolean isNeedStopDelete) {
        this.isNeedStopDelete = isNeedStopDelete;
    }

    /**
     * 按消息序号将会话中的消息置为已读
     *
     * @param obj message
     * @param userId user id
     */
    public void setThreadAllReadByMsgSeq(MessageObj obj, String userId) {
        if (obj == null) {
            return;
        }
        long threadId = obj.getThreadId();
        long seq = obj.getMsgSeq();
        // Skipped for thread 0, for an empty user id, and for sequence 0 unless the content type
        // is 29. The user id is only checked; the update itself runs for the current user.
        if (threadId == 0 || (seq == 0 && obj.getContentType() != 29)
            || TextUtils.isEmpty(userId)) {
            return;
        }
        markSeqUnreadMessagesAsRead(seq, threadId);
    }

    /**
     * 注销会话列表的观察者
     *
     * @param observer observer
     */
    public void unregisterThreadContentObserver(ContentObserver observer) {
        if (observer == null) {
            return;
        }
        try {
            AppHolder.getInstance().getContext().getContentResolver().unregisterContentObserver(observer);
        } catch (SecurityException exception) {
            LogUtils.error(TAG, "fail to register thread list observer");
        }
    }

    /**
     * markAllUnreadMessagesAsRead
     *
     * @param threadId threadId
     * @param recipientDevType recipientDevType
     */
    public void markAllUnreadMessagesAsRead(long threadId, int recipientDevType) {
        if (threadId <= 0) {
            LogUtils.info(TAG, "markAllUnreadMessagesAsRead invalid params");
            return;
        }
        // HwMsgManager.setMessageRead is called with the thread and device type before the local
        // rows are updated, and it runs even if that update later fails.
        HwMessageData data = new HwMessageData();
        data.setThreadId(threadId);
        data.setRecipientDevType(recipientDevType);
        HwMsgManager.setMessageRead(data);
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        ContentValues contentValues = new ContentValues();
        contentValues.put("read", 1);
        // Only rows still unread (read = 0) are changed to 1.
        String selection = "thread_id = ? AND read = ?";
        String[] selectArgs = new String[]{String.valueOf(threadId), String.valueOf(IS_MESSAGE_READ_NO)};
        try {
            int num = AppHolder.getInstance().getContext().getContentResolver().update(
                uriBuilder.build(), contentValues, selection, selectArgs);
            LogUtils.info(TAG, "markAllUnreadMessagesAsRead:result = " + num);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "markAllUnreadMessagesAsRead update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "markAllUnreadMessagesAsRead failed: ");
        }
    }

    /**
     * 更新消息状态 markMessageReadForDisplayStatus.
     *
     * @param threadId threadId
     */
    public void markMessageReadForDisplayStatus(long threadId) {
        // Nothing is sent when the thread has no newest message.
        this.getNewestMessageForThread(threadId, null).ifPresent(item -> {
            // 发送已读回执前先尝试登录
            boolean tokenState = HiMsgManagerFactory.getMessageInstance()
                .map(IMessageManager::tryLoginBeforeSendingMessage).orElse(false);
            // The login result is passed to sendMessageDisplayed; it is false when no message
            // manager exists.
            MessageDeliveryHelper.getInstance().sendMessageDisplayed(item, tokenState);
        });
    }

    /**
     * markSeqUnreadMessagesAsRead
     *
     * @param seq seq
     * @param threadId threadId
     */
    public void markSeqUnreadMessagesAsRead(long seq, long threadId) {
        if (threadId <= 0) {
            LogUtils.info(TAG, "markAllUnreadMessagesAsRead invalid params");
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        ContentValues contentValues = new ContentValues();
        contentValues.put("read", 1);
        // Marks rows whose read is 0 or 3 and whose msg_seq is at most seq; seq 50, for example,
        // covers every such row numbered up to 50. Rows with other read values are left alone.
        String selection = "thread_id = ? AND (read = ? OR read = ? ) AND msg_seq <= ?";

        String[] selectArgs = new String[]{String.valueOf(threadId), String.valueOf(0),
            String.valueOf(3), String.valueOf(seq)};
        try {
            int num = AppHolder.getInstance().getContext().getContentResolver()
                .update(uriBuilder.build(), contentValues, selection, selectArgs);
            LogUtils.info(TAG, "markAllUnreadMessagesAsRead:result = " + num);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "markAllUnreadMessagesAsRead update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "markAllUnreadMessagesAsRead failed: ");
        }
    }

    public void markThreadNewestMessageAsUnread(long threadId) {
        if (threadId <= 0) {
            LogUtils.info(TAG, "markAllUnreadMessagesAsRead invalid params");
            return;
        }
        Uri.Builder uriBuilder =
            getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        ContentValues contentValues = new ContentValues();
        contentValues.put("read", 0);
        // The subquery finds the highest _id in the thread among rows whose type is not 3, and
        // only that row is set to read 0. For example, rows 10 and 11 plus a type-3 row 12 mark
        // row 11.
        String selection =
            "thread_id = ? and _id = (select max(_id) from messages where (thread_id = ? and type != ?))";

        String[] selectArgs = new String[]{String.valueOf(threadId), String.valueOf(threadId),
            String.valueOf(3)};
        try {
            int num = AppHolder.getInstance().getContext().getContentResolver()
                .update(uriBuilder.build(), contentValues, selection, selectArgs);
            LogUtils.info(TAG, "markThreadNewestMessageAsUnread:result = " + num);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "markThreadNewestMessageAsUnread update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "markThreadNewestMessageAsUnread failed: ");
        }
    }

    /**
     * insertEmptyMessageIntoDb
     *
     * @param threadId threadId
     */
    public void insertEmptyMessageIntoDb(long threadId) {
        LogUtils.info(TAG, "insert fake message to keep send data");
        MessageDbHelper.insertEmptyMessageIntoDb(threadId);
    }

    /**
     * 判断会话的最新消息是否为清空全部消息后插入的空消息
     *
     * @param threadId threadId
     * @return true if all messages of the thread have been cleaned
     */
    public boolean isFirstMessageItemEmpty(Long threadId) {
        // Thread 0 is never reported as cleaned.
        if (threadId == 0) {
            return false;
        }
        // At most one row comes back: the newest by _id whose type is not 3. The last element of
        // the list is therefore that row.
        List<MessageItem> messageList = MessageDbUtil.queryMessage(
            "thread_id = ? AND type != ?",
            new String[]{String.valueOf(threadId),
                String.valueOf(3)}, "_id DESC limit 1")
            .orElse(null);
        if (messageList != null && messageList.size() > 0) {
            MessageItem item = CollectionHelper.getValueFromList(messageList,
                messageList.size() - 1).orElse(null);
            // True only when that row has read -1, msg_opt 13 and service type 9.
            if (item != null && item.getRead() == -1
                && item.getMsgOpt() == 13
                && item.getServiceType() == 9) {
                LogUtils.info(TAG, threadId + " thread has cleaned all message");
                return true;
            }
        }
        return false;
    }

    /**
     * updateThreadConfigByThreadId
     *
     * @param threadId threadId
     * @param threadConfigStr threadConfigStr
     */
    public void updateThreadConfigByThreadId(long threadId, String threadConfigStr) {
        LogUtils.info(TAG, "updateThreadConfigByThreadId:threadId = " + threadId);
        if (!checkUserId(getCurrentUserId()) || TextUtils.isEmpty(threadConfigStr)) {
            LogUtils.info(TAG, "updateThreadConfigByThreadId threadConfigData is empty");
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("thread_config", threadConfigStr);
        try {
            // Writes the raw string into thread_config; queryThreadConfigByThreadId later parses
            // it as JSON into ThreadConfigData.
            int num = AppHolder.getInstance().getContext().getContentResolver().update(
                generateFlocatWindowUri(), contentValues, "_id= ?",
                new String[]{String.valueOf(threadId)});
            LogUtils.info(TAG, "updateMediaFloatWindowLocation:result = " + num);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateMediaFloatWindowLocation update failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updateMediaFloatWindowLocation failed: ");
        }
    }

    /**
     * True only for content type 43.
     */
    public static boolean isAutoDownloadFile(int contentType) {
        return contentType == 43;
    }
}
