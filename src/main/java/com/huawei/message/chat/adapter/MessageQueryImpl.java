/*
 * Loads one chat thread's messages from the message file view through the content resolver and
 * hands them to a callback as MessageItem objects. queryMessage builds a selection string from the
 * MessageQuery's query type and runs it with the current user id added as a URI parameter. It then
 * converts the cursor with one of two loops: a forward loop for ordinary chats and a backward,
 * chat-type-filtered loop for device chats. The list is sorted by id and delivered on the fragment
 * activity's UI thread when there is one. While rows are converted, the fragment's start/end
 * message id range is widened, and rows sharing an id are merged into one item's file list.
 * Quoted, reply, official-account and share data are filled in using a per-conversion map keyed by
 * global message id.
 */
package com.huawei.message.chat.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.NotificationUtils;
import com.huawei.himsg.official.OfficialForwardTeletextEntity;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.smcmodel.SmcReplyMsg;
import com.huawei.himsg.smcmodel.TextContent;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.SystemNotifyUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.R;
import com.huawei.message.chat.manager.ChatAudioEmojiVibratorManager;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.MessageForwardUtils;
import com.huawei.message.chat.utils.RetryDownloadFileUtils;
import com.huawei.message.personification.PersonifyMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 消息查询实现类
 *
 */
public class MessageQueryImpl extends Handler {
    private static final String TAG = MessageQueryImpl.class.getSimpleName();

    private static final String AND = " AND ";

    private static final String EQUALE = " = ";

    private static final String NOT_EQUALE = " != ";

    /**
     * Drops rows whose type is 3, whose read is -1 or whose msg_opt is 15; getBaseSelection puts
     * this into every selection that buildSelection produces.
     */
    private static final String BASIC_SELECTION = "type"
            + NOT_EQUALE + 3
            + AND + "read"
            + NOT_EQUALE + (-1)
            + AND + "msg_opt"
            + NOT_EQUALE + 15;

    /**
     * The first branch can only be true when the NOT branch is also true, so in effect a row is
     * dropped only when it has read 1, status 4 and msg_opt 13 together; every other row passes.
     */
    private static final String REPORT_SELECTION = "("
            + "(" + "msg_opt" + NOT_EQUALE
            + 13
            + AND
            + "read" + EQUALE
            + 0
            + ")"
            + " OR "
            + " NOT "
            + "("
            + "read" + EQUALE
            + 1
            + AND
            + "status" + EQUALE
            + 4
            + AND
            + "msg_opt" + EQUALE
            + 13
            + ")"
            + ")";

    /**
     * Appended to the end of the selection text itself, because query passes null as the content
     * resolver's sort order.
     */
    private static final String QUERY_ORDER = " order by _id DESC";

    /**
     * May be null; every method that reads it returns early or falls back to a default. It
     * supplies the chat type and thread type, and it holds the start/end message id range that
     * updateQueryRange widens.
     */
    private MessageChatFragment mFragment;

    public MessageQueryImpl(MessageChatFragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * 消息查询回调
     */
    public interface MessageListChangeCallbacks {
        /**
         * 消息变更回调
         *
         * @param messageList 结果
         * @param optType     操作类型
         */
        void onMessageListChange(List<MessageItem> messageList, int optType);
    }

    /**
     * 查询消息
     *
     * @param queryParams 查询条件
     * @param callbacks   回调
     */
    public void queryMessage(final MessageQuery queryParams, final MessageListChangeCallbacks callbacks) {
        // With a null argument the callback is never called; a failed or empty query still reaches
        // the callback with an empty list.
        if (queryParams == null || callbacks == null) {
            return;
        }

        // An empty Optional becomes a null cursor, and both converters return an empty list for
        // it.
        Cursor cursor = query(queryParams).orElse(null);
        List<MessageItem> messageList;
        if (isDeviceChat()) {
            messageList = convertDeviceCursorToList(cursor, queryParams);
        } else {
            messageList = convertCursorToList(cursor, queryParams);
        }
        LogUtils.info(TAG, "queryMessage. start. optType:" + queryParams.getQueryType() + ", threadId:"
                + queryParams.getThreadId() + ", msgList size = " + messageList.size());

        // Sorts ascending by id whatever order the converter produced, so the callback always sees
        // ids in increasing order.
        Collections.sort(messageList, Comparator.comparingLong(MessageItem::getId));

        // Closed only after conversion, because the converters and every fill step read from the
        // cursor's rows.
        if (cursor != null) {
            cursor.close();
        }
        if (!CollectionHelper.isEmpty(messageList)) {
            for (MessageItem item : messageList) {
                if (item == null) {
                    continue;
                }
                if (!CollectionHelper.isEmpty(item.getMessageFileItems()) && item.getMessageFileItems().size() > 1) {
                    Collections.sort(item.getMessageFileItems(),
                        Comparator.comparingInt(MessageFileItem::getFileDisplayIndex));
                }
                if (!TextUtils.isEmpty(item.getGlobalMsgId())) {
                    String msgId = item.getGlobalMsgId();
                    // Masks the first half of the id in the log; for a 10-character id,
                    // substring(5) keeps the last five characters behind the asterisks.
                    msgId = "******" + msgId.substring(msgId.length() / 2);
                    LogUtils.info(TAG, "GlobalMsgId / global_msg_id: " + msgId);
                }
            }
        }
        // Without a fragment the callback runs on the calling thread.
        if (mFragment == null) {
            callbacks.onMessageListChange(messageList, queryParams.getQueryType());
            return;
        }
        // When the activity is present the callback is posted to its UI thread; when the fragment
        // is detached it runs on the calling thread instead.
        Optional.ofNullable(mFragment.getActivity())
            .ifPresentOrElse((activity) -> activity.runOnUiThread(() ->
                    callbacks.onMessageListChange(messageList, queryParams.getQueryType())),
                () -> callbacks.onMessageListChange(messageList, queryParams.getQueryType()));
    }

    /**
     * Walks the rows from first to last and relies on rows of the same message being adjacent, so
     * that addMessageToList can merge them. Any read exception discards the whole result and
     * returns an empty list.
     */
    private List<MessageItem> convertCursorToList(Cursor cursor, MessageQuery queryParams) {
        List<MessageItem> messageList = new ArrayList<>();
        if (cursor == null || !cursor.moveToFirst()) {
            LogUtils.info(TAG, "convertCursorToList. cursor is null.");
            return messageList;
        }
        LogUtils.info(TAG, "convertCursorToList. count: " + cursor.getCount());
        // Filled by addMessageToList with the items it keeps, so fillQuotedMsg can resolve quotes
        // from rows already converted before querying the database.
        HashMap<String, MessageItem> messageMap = new HashMap<>();
        int messageIdIndex = 0;
        while (!cursor.isAfterLast()) {
            try {
                // Resolved through MessageDbHelper rather than this cursor; a -1 index is only
                // logged, and getLongSafely then falls back to 0.
                messageIdIndex = getColumnIndex("_id");
                if (messageIdIndex == -1) {
                    LogUtils.info(TAG, "columnIndex. value: " + messageIdIndex);
                }

                long msgId = CursorHelperKt.getLongSafely(cursor, messageIdIndex, 0);
                // Rows at or above the target id are always taken; below it, taking stops once
                // queryCount items exist. Example: with target 100 and count 20, if 31 rows have
                // ids from 130 to 100, all 31 are taken and the loop ends at row 99. With only 5
                // such rows, lower rows are taken until there are 20 items.
                if (queryParams.getTargetMsgId() != -1 && msgId < queryParams.getTargetMsgId()
                        && messageList.size() >= queryParams.getQueryCount()) {
                    LogUtils.info(TAG, "convertCursorToList. has get target msg，return");
                    break;
                }
                addMessageToList(messageList, messageMap, cursor);
                cursor.moveToNext();
            } catch (IllegalArgumentException | IllegalStateException | SQLiteException exception) {
                LogUtils.error(TAG, "get cur msg id failed:" + messageIdIndex
                    + ", error type:" + exception.getClass());
                return new ArrayList<>();
            }
        }
        return messageList;
    }

    private List<MessageItem> convertDeviceCursorToList(Cursor cursor, MessageQuery queryParams) {
        List<MessageItem> messageList = new ArrayList<>();
        if (cursor == null || !cursor.moveToFirst()) {
            LogUtils.info(TAG, "convertCursorToList. cursor is null.");
            return messageList;
        }
        int queryCount = queryParams.getQueryCount();
        // With a type other than 2 and no target, the cap is queryCount, or 48 when queryCount is
        // negative; otherwise the cap is the row count. Example: type 3, target -1, count 20 gives
        // 20; count -1 gives 48; count 0 gives 0, so the list comes back empty.
        int msgCount = (queryParams.getQueryType() != 2 && queryParams.getTargetMsgId() == -1
                ? (queryCount < 0) ? 48 : queryParams.getQueryCount() : cursor.getCount());
        // Reads backward from the last row. For device chats buildSelectionForQueryLimit leaves
        // out its limit clause, so msgCount is the only cap here.
        cursor.moveToLast();
        HashMap<String, MessageItem> messageMap = new HashMap<>();
        int messageIdIndex = 0;
        // The cap counts kept items, not rows; rows that are skipped, filtered or merged do not
        // use it up.
        while (!cursor.isBeforeFirst() && messageList.size() < msgCount) {
            try {
                messageIdIndex = getColumnIndex("_id");
                if (messageIdIndex == -1) {
                    LogUtils.info(TAG, "columnIndex. value: " + messageIdIndex);
                }
                int chatType = CursorHelperKt.getIntSafely(cursor,
                        getColumnIndex("chat_type"), 0);
                long msgId = CursorHelperKt.getLongSafely(cursor, messageIdIndex, 0);
                LogUtils.debug(TAG, "msgId: " + msgId + " ,chatType:" + chatType);
                if (!isNeedAddDeviceMsg(chatType)) {
                    LogUtils.debug(TAG, "no need add device msg, msgId: " + msgId + " ,chatType:" + chatType);
                    // Rows skipped for their chat type still widen the fragment's id range, even
                    // though they never become items.
                    updateQueryRange(msgId);
                    cursor.moveToPrevious();
                    continue;
                }
                addMessageToList(messageList, messageMap, cursor);
                cursor.moveToPrevious();
            } catch (IllegalArgumentException | IllegalStateException | SQLiteException exception) {
                LogUtils.error(TAG, "get cur msg id failed:" + messageIdIndex
                    + ", error type:" + exception.getClass());
                return new ArrayList<>();
            }
        }
        LogUtils.debug(TAG, "messageList size: " + messageList.size());
        return messageList;
    }

    /**
     * Fragment chat type 2 keeps rows with chat type 2, and also rows with chat type 0 when the
     * chat menu is not supported. Any other fragment chat type keeps only rows with chat type 0,
     * and a null fragment keeps none.
     */
    private boolean isNeedAddDeviceMsg(int chatType) {
        if (mFragment == null) {
            return false;
        }
        if (mFragment.getChatType() == 2) {
            if (mFragment.isSupportChatMenu()) {
                return chatType == 2;
            } else {
                return chatType == 2
                    || chatType == 0;
            }
        }
        return chatType == 0;
    }

    private void addMessageToList(List<MessageItem> messageList, Map<String, MessageItem> messageMap, Cursor cursor) {
        // Stays 0 when the id cannot be read; the exception is logged and the row is still
        // processed.
        long msgId = 0;
        int columnIndex = 0;
        try {
            columnIndex = getColumnIndex("_id");
            msgId = CursorHelperKt.getLongSafely(cursor, columnIndex, 0);
        } catch (IllegalArgumentException | IllegalStateException | SQLiteException exception) {
            LogUtils.error(TAG, "get msg id failed:" + columnIndex
                    + ", error type:" + exception.getClass());
        } catch (Exception exception) {
            LogUtils.error(TAG, "get user failed: UnKnown Exception, error type:"
                    + exception.getClass());
        }
        // Compares only with the last kept item. A row whose id equals it adds one more file to
        // that item; a row whose same-id predecessor was filtered out builds a new item instead.
        if (!messageList.isEmpty()) {
            MessageItem lastMessageItem = CollectionHelper.getValueFromList(messageList, messageList.size() - 1)
                    .orElse(null);
            if (lastMessageItem != null && msgId == lastMessageItem.getId()) {
                lastMessageItem.addMessageFileItem(MessageDbManager.getInstance().getMessageFile(cursor));
                return;
            }
        }
        // The id range, the auto-download and the stranger-chat cache below apply to every new
        // item, including items that isNeedAddToMessageList rejects.
        MessageItem messageItem = createMessageObj(messageMap, cursor);
        boolean isNeedAdd = isNeedAddToMessageList(messageItem);
        updateQueryRange(messageItem.getId());
        RetryDownloadFileUtils.autoDownloadFile(messageItem);
        LogUtils.info(TAG, "isNeedAdd: " + isNeedAdd + ", messageId: " + messageItem.getId());
        if (isNeedAdd) {
            messageList.add(messageItem);
            // Keyed by global id; a later item with the same global id replaces the earlier entry.
            messageMap.put(messageItem.getGlobalMsgId(), messageItem);
        }

        // Unread items (read 0) in a stranger chat are handed to the vibrator manager's cache
        // whether or not they were kept.
        if (mFragment != null && mFragment.isStrangerChat() && messageItem.getRead() == 0) {
            ChatAudioEmojiVibratorManager.getInstance().cacheMessage(messageItem);
        }
    }


    /**
     * Only isNeedAddToMessageList uses this content-type set, to decide which items need a valid
     * first file entry.
     */
    private boolean isFileTypeMessageItem(MessageItem messageItem) {
        int type = messageItem.getContentType();
        return type == 2
                || type == 3
                || type == 5
                || type == 6
                || type == 7
                || type == 21
                || type == 23
                || type == 25
                || type == 29
                || type == 31
                || type == 33;
    }

    /**
     * The checks run in a fixed order. Chat type 3 is dropped before isCtrlFlagNotShow runs, so
     * its database update never happens for those items. Received personify items are decided by
     * the manager; forwarded ones are kept. Items without files are always kept.
     */
    private boolean isNeedAddToMessageList(MessageItem messageItem) {
        if (messageItem.getChatType() == 3) {
            return false;
        }
        if (isCtrlFlagNotShow(messageItem)) {
            return false;
        }
        PersonifyMessageManager personifyMessageManager = PersonifyMessageManager.getInstance();
        if (personifyMessageManager.isReceivedPersonifyMessageItem(messageItem)) {
            return personifyMessageManager.isReceivedPersonifyNeedToAdd(messageItem);
        }
        if (personifyMessageManager.isForwardPersonifyMessageItem(messageItem)) {
            return true;
        }
        if (messageItem.getMessageFileItems() != null && !messageItem.getMessageFileItems().isEmpty()) {
            if (isRecallMessage(messageItem)) {
                return true;
            }
            if (!isFileTypeMessageItem(messageItem)) {
                return true;
            }

            // Type 7 items are kept even when their first file entry is not valid.
            if (messageItem.getType() == 7) {
                return true;
            }

            // A file-type item whose first file entry has an id of zero or less is dropped.
            if (messageItem.getMessageFileItems().get(0).getId() <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断消息是否被撤回
     *
     * @param item 消息体
     * @return 布尔值是否被撤回
     */
    private boolean isRecallMessage(MessageItem item) {
        // Reads the item's type, not its status, despite the variable name; msg opt 4 with type 1
        // or 2 counts as recalled.
        int status = item.getType();
        return (item.getMsgOpt() == 4 &&
                (status == 1 || status == 2));
    }

    private Optional<Cursor> query(MessageQuery queryParams) {
        String userId = getCurrentUserId();
        // With no user id there is no query, and queryMessage delivers an empty list.
        if (TextUtils.isEmpty(userId) || queryParams == null) {
            return Optional.empty();
        }
        Uri.Builder builder = getUriWithUserIdParam(
                MessageTable.Messages.MESSAGE_FILE_VIEW, userId);
        String selection = buildSelection(queryParams);
        // The selection is empty when buildSelection matches no branch, for example an unknown
        // query type, or type 3 or 4 with no target and a count of zero or less; no query is run
        // then.
        if (TextUtils.isEmpty(selection)) {
            return Optional.empty();
        }
        Cursor cursor = null;
        try {
            cursor = AppHolder.getInstance().getContext().getContentResolver().query(builder.build(),
                    MessageDbHelper.getQueryProjection(), selection, null, null);
            // Changes the caller's MessageQuery before retrying. Because the target is now -1,
            // convertCursorToList applies no target stop afterwards. For types 3 and 4 the retry
            // becomes a limit query. Example: count 20 with only 8 rows at or above the target
            // gives a second query for the 20 newest rows. The recursion ends because the flag is
            // now false.
            if (queryParams.isNewestToTarget() && cursor != null && cursor.getCount() < queryParams.getQueryCount()) {
                queryParams.setNewestToTarget(false);
                queryParams.setTargetMsgId(-1);
                cursor.close();
                return query(queryParams);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "query failed1. threadId: " + queryParams.getThreadId());
        } catch (Exception e) {
            LogUtils.error(TAG, "query failed2. threadId: " + queryParams.getThreadId());
        }
        return Optional.ofNullable(cursor);
    }

    private String buildSelection(MessageQuery queryParams) {
        LogUtils.debug(TAG, "buildSelection queryType = " + queryParams.getQueryType()
            + " isDeviceChat = " + isDeviceChat());
        StringBuilder sbBuilder = new StringBuilder();
        // Type 2 reloads a closed id range, type 1 loads rows newer than the end id, and types 3
        // and 4 page through history. Any other type yields an empty selection.
        switch (queryParams.getQueryType()) {
            case 2:
                buildSelectionForUpdate(sbBuilder, queryParams);
                break;
            case 1:
                buildSelectionForInsert(sbBuilder, queryParams);
                break;
            case 3:
            case 4:
                // Target set with no begin id: newest-to-target or the whole thread. Both target
                // and begin id set: the range between them. Otherwise a positive count gives a
                // limited page, and a count of zero or less gives nothing.
                if (queryParams.getTargetMsgId() > 0 && queryParams.getBeginQueryId() == -1) {
                    if (queryParams.isNewestToTarget()) {
                        buildSelectionForQueryFromNewestToTarget(sbBuilder, queryParams);
                    } else {
                        buildSelectionForQueryAll(sbBuilder, queryParams);
                    }
                } else if (queryParams.getTargetMsgId() > 0 && queryParams.getBeginQueryId() > 0) {
                    buildSelectionForQueryNoLimit(sbBuilder, queryParams);
                } else if (queryParams.getQueryCount() > 0) {
                    buildSelectionForQueryLimit(sbBuilder, queryParams);
                }
                break;
            default:
                break;
        }
        return sbBuilder.toString();
    }

    /**
     * Every row from the target id up to the newest; query falls back to a limit query when this
     * returns fewer than queryCount rows.
     */
    private void buildSelectionForQueryFromNewestToTarget(StringBuilder sb, MessageQuery queryParams) {
        sb.append("thread_id").append(EQUALE).append(queryParams.getThreadId());
        queryOptMsgParams(sb, queryParams);
        sb.append(AND).append("_id").append(" >= ").append(queryParams.getTargetMsgId());
        sb.append(AND).append(getBaseSelection());
        sb.append(AND).append(REPORT_SELECTION);
        sb.append(QUERY_ORDER);
    }

    /**
     * Has no id bound; for ordinary chats convertCursorToList trims the rows at the target
     * instead.
     */
    private void buildSelectionForQueryAll(StringBuilder sb, MessageQuery queryParams) {
        sb.append("thread_id").append(EQUALE).append(queryParams.getThreadId());
        queryOptMsgParams(sb, queryParams);
        sb.append(AND).append(getBaseSelection());
        sb.append(AND).append(REPORT_SELECTION);
        sb.append(QUERY_ORDER);
    }

    /**
     * The limit is applied inside the subquery, before the base and report filters, so fewer than
     * queryCount rows can come back. Example: thread 5, count 20, begin -1, P2P supported and no
     * extra filters gives "_id in (select _id from messages where thread_id = 5 order by _id DESC
     * limit 20 )", followed by the base and report conditions.
     */
    private void buildSelectionForQueryLimit(StringBuilder sb, MessageQuery queryParams) {
        sb.append("_id").append(" in (");
        sb.append("select ").append("_id").append(" from ")
            .append("messages");
        sb.append(" where ").append("thread_id")
            .append(EQUALE).append(queryParams.getThreadId());
        queryOptMsgParams(sb, queryParams);
        if (!AppConfig.getInstance().isSupportP2pTransfer()) {
            sb.append(AND).append("type").append(NOT_EQUALE)
                .append(7);
        }
        // When set, the begin id is an exclusive upper bound, so the page holds only ids older
        // than it.
        if (queryParams.getBeginQueryId() != -1) {
            sb.append(AND).append("_id").append(" < ")
                .append(queryParams.getBeginQueryId());
        }
        sb.append(QUERY_ORDER);
        if (!isDeviceChat()) {
            sb.append(" limit ").append(queryParams.getQueryCount());
        }
        sb.append(" )");
        sb.append(AND).append(getBaseSelection());
        sb.append(AND).append(REPORT_SELECTION);
    }

    /**
     * Half-open range: target 100 and begin 150 select ids 100 to 149.
     */
    private void buildSelectionForQueryNoLimit(StringBuilder sb, MessageQuery queryParams) {
        sb.append("thread_id").append(EQUALE).append(queryParams.getThreadId());
        queryOptMsgParams(sb, queryParams);
        sb.append(AND).append("_id").append(" < ")
            .append(queryParams.getBeginQueryId());
        sb.append(AND).append("_id").append(" >= ")
            .append(queryParams.getTargetMsgId());
        sb.append(AND).append(getBaseSelection());
        sb.append(AND).append(REPORT_SELECTION);
        sb.append(QUERY_ORDER);
    }

    /**
     * Both ends are inclusive: begin 10 and end 20 select ids 10 to 20.
     */
    private void buildSelectionForUpdate(StringBuilder sb, MessageQuery queryParams) {
        sb.append("thread_id").append(EQUALE).append(queryParams.getThreadId());
        queryOptMsgParams(sb, queryParams);
        sb.append(AND).append("_id").append(" >= ")
            .append(queryParams.getBeginQueryId());
        sb.append(AND).append("_id").append(" <= ")
            .append(queryParams.getEndQueryId());
        sb.append(AND).append(getBaseSelection());
        sb.append(AND).append(REPORT_SELECTION);
        sb.append(QUERY_ORDER);
    }

    /**
     * Strictly greater than the end id, so rows already loaded up to the end id are not returned
     * again.
     */
    private void buildSelectionForInsert(StringBuilder sb, MessageQuery queryParams) {
        sb.append("thread_id").append(EQUALE).append(queryParams.getThreadId());
        queryOptMsgParams(sb, queryParams);
        sb.append(AND).append("_id").append(" > ")
            .append(queryParams.getEndQueryId());
        sb.append(AND).append(getBaseSelection());
        sb.append(AND).append(REPORT_SELECTION);
        sb.append(QUERY_ORDER);
    }

    /**
     * Each filter is added only when its value is not -1. Every builder calls this right after its
     * first thread_id condition.
     */
    private void queryOptMsgParams(StringBuilder sb, MessageQuery queryParams) {
        if (queryParams == null) {
            LogUtils.info(TAG, "queryOptMsgParams queryParams is null");
            return;
        }
        if (queryParams.getMsgOprt() != -1) {
            queryMsgSelectionParams(sb, queryParams,
                    "msg_opt");
        }
        if (queryParams.getContentType() != -1) {
            queryMsgSelectionParams(sb, queryParams,
                    "content_type");
        }
    }
    private void queryMsgSelectionParams(StringBuilder sb, MessageQuery queryParams, String type) {
        // content_type takes the content type value; any other column name takes the msg opt
        // value.
        sb.append(" AND ").append(type).append(" = ").append("content_type".equals(type)
                ? queryParams.getContentType() : queryParams.getMsgOprt());
    }

    /**
     * Start becomes the smaller id when both are positive, otherwise the larger one, so an unset
     * start of 0 or -1 takes the first positive id. Example: start 0, id 120 gives 120; start 120,
     * id 90 gives 90; a failed read with id 0 and start 90 leaves 90. End is always the larger id.
     */
    private void updateQueryRange(long msgId) {
        if (mFragment == null) {
            return;
        }
        long min;
        if (msgId > 0 && mFragment.getStartMsgId() > 0) {
            min = Math.min(msgId, mFragment.getStartMsgId());
        } else {
            min = Math.max(msgId, mFragment.getStartMsgId());
        }
        long max = Math.max(msgId, mFragment.getEndMsgId());
        mFragment.setStartMsgId(min);
        mFragment.setEndMsgId(max);
    }

    /**
     * Order matters. getMessageItem does not set msg opt, content type or type, and the steps that
     * read them run after MessageDbHelper.initMessageIntField. fillOfficialAccountData needs the
     * account ids from setAccountParameters. fillBeidouReplyMsg checks the quote fillQuotedMsg
     * set. fillShareInfo can overwrite official account data. The personify conversion may return
     * a different object, and later steps work on that object.
     */
    private MessageItem createMessageObj(Map<String, MessageItem> messageMap, Cursor cursor) {
        MessageItem messageItem = getMessageItem(cursor);
        setAccountParameters(cursor, messageItem);
        MessageDbHelper.initMessageIntField(cursor, messageItem);
        fillCommentBody(cursor, messageItem);
        fillQuotedMsg(messageMap, cursor, messageItem);
        fillBeidouReplyMsg(messageMap, cursor, messageItem);
        fillOfficialAccountData(messageItem);
        fillShareInfo(cursor, messageItem);
        MessageDbHelper.checkCardTypeContent(messageItem);
        if (DeviceChatMsgUtils.isPersonificationMsg(messageItem.getContentType())) {
            messageItem = DeviceChatMsgUtils.convertForPersonifyMsg(
                AppHolder.getInstance().getContext(), messageItem);
        }
        if (AppConfig.getInstance().isSupportStatusStoryFeature()) {
            fillStoryTopicId(cursor, messageItem);
        }
        MessageDbHelper.setJsCardData(messageItem);

        MessageDbHelper.setExtParams(messageItem, cursor);
        return messageItem;
    }

    /**
     * Missing columns fall back to 0 or an empty string. The item starts with the current row's
     * file entry, and merged rows append to it. Only voice_translation is looked up on the cursor
     * directly.
     */
    private MessageItem getMessageItem(Cursor cursor) {
        long msgId = CursorHelperKt.getLongSafely(cursor, getColumnIndex("_id"), 0);
        long threadId = CursorHelperKt.getLongSafely(cursor, getColumnIndex("thread_id"), 0);
        String globalMsgId = CursorHelperKt.getStringSafely(cursor, getColumnIndex("global_msg_id"), "");
        long date = CursorHelperKt.getLongSafely(cursor, getColumnIndex("date"), 0);
        String body = CursorHelperKt.getStringSafely(cursor, getColumnIndex("body"), "");
        long sentDate = CursorHelperKt.getLongSafely(cursor, getColumnIndex("date_sent"), 0);
        int errorCode = CursorHelperKt.getIntSafely(cursor, getColumnIndex("error_code"), 0);
        int serviceType = CursorHelperKt.getIntSafely(cursor, getColumnIndex("msg_service_type"), 0);
        int chatType = CursorHelperKt.getIntSafely(cursor, getColumnIndex("chat_type"), 0);
        int read = CursorHelperKt.getIntSafely(cursor, getColumnIndex("read"), 0);
        String ftsOpInfo = CursorHelperKt.getStringSafely(cursor, getColumnIndex("fts_op_info"), "");
        int msgConfig = CursorHelperKt.getIntSafely(cursor, getColumnIndex("msg_config"), 0);
        String msgSignature = CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("msg_signature"), "");
        String pubKeySignature = CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("pub_key_signature"), "");

        MessageItem messageItem = new MessageItem();
        messageItem.setId(msgId);
        messageItem.setThreadId(threadId);
        messageItem.setGlobalMsgId(globalMsgId);
        messageItem.setDate(date);
        messageItem.setBody(body);
        messageItem.addMessageFileItem(MessageDbManager.getInstance().getMessageFile(cursor));
        messageItem.setSentDate(sentDate);
        messageItem.setErrorCode(errorCode);
        messageItem.setServiceType(serviceType);
        messageItem.setChatType(chatType);
        messageItem.setRead(read);
        messageItem.setFtsOpInfo(ftsOpInfo);
        messageItem.setMsgConfig(msgConfig);
        messageItem.setMsgSign(msgSignature);
        messageItem.setPubKeySign(pubKeySignature);
        messageItem.setAudioMsgText(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                "voice_translation"), ""));
        return messageItem;
    }



    /**
     * recv_* columns are the recipient's fields and account_id/number are the sender's. The thread
     * type is copied only when the fragment's is 50; otherwise it is left unchanged.
     */
    private void setAccountParameters(@NonNull Cursor cursor, MessageItem item) {
        String recipientAccountId = CursorHelperKt.getStringSafely(cursor, getColumnIndex("recv_account_id"), "");
        String recipientPhoneNum = CursorHelperKt.getStringSafely(cursor, getColumnIndex("recv_number"), "");
        String localAddress = CursorHelperKt.getStringSafely(cursor, getColumnIndex("recv_address"), "");
        String address = CursorHelperKt.getStringSafely(cursor, getColumnIndex("address"), "");
        String senderAccountId = CursorHelperKt.getStringSafely(cursor, getColumnIndex("account_id"), "");
        String senderPhoneNum = CursorHelperKt.getStringSafely(cursor, getColumnIndex("number"), "");
        item.setRecipientAccountId(recipientAccountId);
        item.setSenderAccountId(senderAccountId);
        item.setRecipientPhoneNum(recipientPhoneNum);
        item.setLocalAddress(localAddress);
        item.setSenderPhoneNum(senderPhoneNum);
        item.setAddress(address);
        if (mFragment == null) {
            return;
        }
        if (mFragment.getThreadType() == 50) {
            item.setThreadType(50);
        }
    }

    private boolean isCtrlFlagNotShow(MessageItem messageItem) {
        // Only service type 5 items whose ctrl value passes SystemNotifyUtils.checkMsgCtrl are
        // hidden; all of them return true below.
        if (messageItem.getServiceType() != 5 || !SystemNotifyUtils.checkMsgCtrl(messageItem.getMsgCtrl())) {
            return false;
        }
        //可疑消息
        if ((messageItem.getMsgCtrl() &
                1) != 0) {
            // Clears bit value 1 and sets bit value 2, so ctrl 1 becomes 2 and ctrl 5 becomes 6.
            // Only the stored row is updated; the in-memory item keeps its old value.
            int ctrl = ((messageItem.getMsgCtrl()
                    & (~1))
                    | 2);
            String globalMsgId = messageItem.getGlobalMsgId();
            MessageDbHelper.updateMsgCtrl(globalMsgId, ctrl, false);
            SystemNotifyUtils.reviewStrangeMessages(NotificationUtils.buildMessageObj(messageItem));
        }
        return true;
    }

    private void fillOfficialAccountData(MessageItem messageItem) {
        String accountId = "";
        // For service type 8 the sender's account is used unless the sender is the current user.
        // Otherwise content type 40 uses the sender for type 1 and the recipient for other types.
        // Nothing is set when no account is found.
        if (messageItem.getServiceType() == 8
                && !TextUtils.equals(messageItem.getSenderAccountId(), AccountNameUtils.getCurrentUserId())) {
            accountId = messageItem.getSenderAccountId();
        } else if (messageItem.getContentType() == 40) {
            if (messageItem.getType() == 1) {
                accountId = messageItem.getSenderAccountId();
            } else {
                accountId = messageItem.getRecipientAccountId();
            }
        }
        if (!TextUtils.isEmpty(accountId)) {
            OfficialAccountDbManager.queryOfficialAccountById(accountId).
                ifPresent(data -> messageItem.setOfficialAccountData(data));
        }
    }

    private void fillCommentBody(Cursor cursor, MessageItem messageItem) {
        // Only msg opt 11 reads data2, and only when that column index exists.
        if (messageItem.getMsgOpt() != 11) {
            return;
        }
        int columnIndex = getColumnIndex("data2");
        if (columnIndex != -1) {
            messageItem.setCommentBody(CursorHelperKt.getStringSafely(cursor, columnIndex, ""));
        }
    }

    private void fillStoryTopicId(Cursor cursor, MessageItem messageItem) {
        // Same msg opt 11 rule as fillCommentBody; createMessageObj calls this only when the
        // status story feature is enabled.
        if (messageItem.getMsgOpt() != 11) {
            return;
        }
        int columnIndex = getColumnIndex("story_topic_id");
        if (columnIndex != -1) {
            messageItem.setStoryTopicId(CursorHelperKt.getStringSafely(cursor, columnIndex, ""));
        }
    }

    private void fillShareInfo(Cursor cursor, MessageItem messageItem) {
        String title = CursorHelperKt.getStringSafely(cursor, getColumnIndex("share_title"), "");
        String url = CursorHelperKt.getStringSafely(cursor, getColumnIndex("share_url"), "");
        String quickPlayUrl = CursorHelperKt.getStringSafely(cursor, getColumnIndex("quick_play_url"), "");
        // Always set, using empty strings when the columns are missing, before the teletext check
        // can override them.
        messageItem.setShareTitle(title);
        messageItem.setShareUrl(url);
        messageItem.setShareQuickUrl(quickPlayUrl);
        if (OfficialTeletextMessageFactory.isSupportTeletextForward(messageItem.getContentType(),
            messageItem.getBody())) {
            // Service type 8 passes the raw body; other items first parse the body into an entity,
            // and a null entity leaves the share fields as they were.
            if (messageItem.getServiceType() == 8) {
                MessageForwardUtils.setTeletextShareInfo(messageItem, messageItem.getBody());
            } else {
                OfficialForwardTeletextEntity entity =
                    OfficialTeletextMessageFactory.getOfficialForwardTeletextEntity(messageItem.getBody());
                if (entity != null) {
                    MessageForwardUtils.setTeletextShareInfo(messageItem, entity.getBody());
                    messageItem.setOfficialAccountData(entity.getOfficialAccountData());
                }
            }
        }
    }

    private void fillQuotedMsg(Map<String, MessageItem> messageMap, Cursor cursor, MessageItem item) {
        String quotedGlobalMsgId = CursorHelperKt.getStringSafely(cursor, getColumnIndex("quoted_global_msg_id"), "");
        if (TextUtils.isEmpty(quotedGlobalMsgId)) {
            return;
        }
        // The map is checked first; a database lookup by global id happens only when it misses.
        // The user id comes from the group manager and may be null.
        MessageItem quotedItem = messageMap.get(quotedGlobalMsgId);
        if (quotedItem == null) {
            LogUtils.info(TAG, "fillQuotedMsg query database");
            String currentUserId = HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser)
                .map(User::getId).orElse(null);
            quotedItem = MessageDbManager.getInstance()
                .queryMessageByMsgId(quotedGlobalMsgId, currentUserId, false).orElse(null);
        }
        // A missing quote, a quote with msg opt 4, or a quote with msg opt 13 and status 4 is
        // replaced by a new content-type-1 item that carries a localized deleted or revoked text.
        MessageItem errorMessageItem = new MessageItem();
        if (quotedItem == null) {
            errorMessageItem.setContentType(1);
            errorMessageItem.setBody(
                AppHolder.getInstance().getContext().getString(R.string.im_chat_reply_message_deleted));
            quotedItem = errorMessageItem;
        } else if (quotedItem.getMsgOpt() == 4) {
            errorMessageItem.setContentType(1);
            errorMessageItem.setBody(
                AppHolder.getInstance().getContext().getString(R.string.im_chat_reply_message_revoked));
            quotedItem = errorMessageItem;
        } else if (quotedItem.getMsgOpt() == 13
            && quotedItem.getStatus() == 4) {
            errorMessageItem.setContentType(1);
            errorMessageItem.setBody(
                AppHolder.getInstance().getContext().getString(R.string.im_chat_reply_message_deleted));
            quotedItem = errorMessageItem;
        }
        item.setQuotedMessageItem(quotedItem);
    }

    private void fillBeidouReplyMsg(Map<String, MessageItem> messageMap, Cursor cursor, MessageItem item) {
        if (item.getContentType() != 40) {
            return;
        }
        String body = item.getBody();
        LogUtils.debug(TAG, "fillBeidouReplyMsg message body {" + body + " }");
        // Type 1 bodies are the reply JSON itself. Other types wrap it twice: a
        // NewPipelineMsgContent whose text content parses to a TextContent, whose content is the
        // reply JSON. Any failed parse leaves the item without reply data.
        if (item.getType() != 1) {
            final NewPipelineMsgContent newPipelineMsgContent =
                JsonUtils.fromJson(body, NewPipelineMsgContent.class);
            if (newPipelineMsgContent == null) {
                LogUtils.error(TAG, "fillBeidouReplyMsg newPipMsgContent is null.");
                return;
            }
            TextContent textMessage = GsonUtils.toBean(newPipelineMsgContent.getTextContent(), TextContent.class);
            if (textMessage == null) {
                LogUtils.error(TAG, "fillBeidouReplyMsg textContent is null.");
                return;
            }
            body = textMessage.getContent();
        }
        SmcReplyMsg smcReplyMsg = JsonUtils.fromJson(body, SmcReplyMsg.class);
        if (smcReplyMsg == null) {
            LogUtils.error(TAG, "fillBeidouReplyMsg smcReply is null.");
            return;
        }
        item.setBeidouReplyBody(smcReplyMsg);

        int columnIndex = getColumnIndex("beidou_reply_msg_status");
        final int invalidIndex = -1;
        if (columnIndex != invalidIndex) {
            final int defaultBeidouReplyMsgStatus = 0;
            final int beidouReplyMsgStatus = CursorHelperKt.getIntSafely(cursor, columnIndex, defaultBeidouReplyMsgStatus);
            item.setBeidouReplyMsgStatus(beidouReplyMsgStatus);
        } else {
            LogUtils.debug(TAG, "fillBeidouReplyStatus invalid index");
        }

        // A quote already set by fillQuotedMsg takes precedence over the lookup by the reply's
        // message id.
        if (item.getQuotedMessageItem() != null) {
            return;
        }
        String beidouMsgId = smcReplyMsg.getBeidouMsgId();
        fillBeidouQuotedMsg(messageMap, item, beidouMsgId);

    }

    /**
     * Resolves in two steps: first the sent message with that message id, then its global id,
     * looked up in the map and then the database. Unlike fillQuotedMsg it can set a null quote and
     * uses no placeholder.
     */
    private void fillBeidouQuotedMsg(Map<String, MessageItem> messageMap,
                                     MessageItem item, String beidouMsgId) {
        LogUtils.info(TAG, "fillBeidouQuotedMsg get bei dou msg");
        if (TextUtils.isEmpty(beidouMsgId)) {
            LogUtils.error(TAG, "fillBeidouQuotedMsg invalid bei dou msg id");
            return;
        }
        LogUtils.info(TAG, "fillBeidouQuotedMsg query database");
        String currentUserId =
            HiMsgManagerFactory.getGroupInstance().flatMap(IGroupManager::getCurrentUser)
                .map(User::getId).orElse(null);
        final MessageItem beidouSendMsgItem =
            MessageDbManager.getInstance()
                .querySendMessageByBeidouMsgId(beidouMsgId, currentUserId, false)
                .orElse(null);
        if (beidouSendMsgItem != null) {
            String msgId = beidouSendMsgItem.getGlobalMsgId();
            LogUtils.info(TAG, "fillBeidouQuotedMsg globalMsgId = " + msgId);
            MessageItem quotedItem = messageMap.get(msgId);
            if (quotedItem == null) {
                quotedItem =
                    MessageDbManager.getInstance()
                        .queryMessageByMsgId(msgId, currentUserId, false).orElse(null);
            }
            LogUtils.info(TAG, "fillBeidouQuotedMsg messageItem = " + quotedItem);
            item.setQuotedMessageItem(quotedItem);
        } else {
            LogUtils.error(TAG, "fillBeidouQuotedMsg no bei dou msg");
        }
    }

    /**
     * Resolves against MessageDbHelper's column layout, not the given cursor, so it matches
     * cursors built with MessageDbHelper.getQueryProjection, as query builds them.
     */
    private int getColumnIndex(String column) {
        return MessageDbHelper.getColumnIndex(column);
    }

    /**
     * 获取当前用户id
     *
     * @return 当前用户id
     */
    public static String getCurrentUserId() {
        // Prefers the current user's id and falls back to the account id read through the
        // application context.
        User user = AccountUtils.getCurrentUser().orElse(null);
        if (user != null) {
            return user.getId();
        }
        return AccountUtils.getAccountId(AppHolder.getInstance().getContext());
    }

    private static Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        Uri.Builder builder = uri.buildUpon();
        // query already returns early on an empty user id, so on that path the parameter is always
        // added.
        if (!TextUtils.isEmpty(userId)) {
            builder.appendQueryParameter("userId", userId);
        }
        return builder;
    }

    private boolean isDeviceChat() {
        if (mFragment == null) {
            LogUtils.info(TAG, "isDeviceChat mFragment is null");
            return false;
        }
        // Chat types 1 and 2 count as device chats; this switches both the converter and the limit
        // clause in buildSelectionForQueryLimit.
        return mFragment.getChatType() == 2 ||
            mFragment.getChatType() == 1;
    }

    private String getBaseSelection() {
        // Without P2P support the result is "type != 7 AND type != 3 AND read != -1 AND msg_opt !=
        // 15".
        if (!AppConfig.getInstance().isSupportP2pTransfer()) {
            return "type" + NOT_EQUALE
                + 7 + AND + BASIC_SELECTION;
        } else {
            return BASIC_SELECTION;
        }
    }
}
