/*
 * Loads the messages of one chat thread from the message content provider through an AndroidX
 * CursorLoader and turns the rows into MessageItem objects for a listener. load stores the query
 * and the callback, then restarts the loader. onCreateLoader builds the URI, projection, selection
 * and sort order from that stored state. onLoadFinished converts the cursor unless the fragment's
 * menu status is set or a voice message is being dragged. Rows sharing an _id are folded into one
 * item, each item is filtered and filled with quote, share and comment data, and group-block
 * notices are held aside and added to the list after the callback runs.
 */
package com.huawei.message.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadMessageQuery;
import com.huawei.himsg.official.OfficialTeletextContentEntity;
import com.huawei.himsg.tips.model.GroupTip;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.ChildTouchListenerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageChatLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = MessageChatLoader.class.getSimpleName();

    /**
     * Fixed id, so restartLoader in load replaces this fragment's earlier loader instead of adding
     * a second query.
     */
    private static final int MESSAGE_LOADER_ID = 1001;

    private static final Uri QUERY_URI = MessageTable.Messages.CONTENT_URI;

    private static final String[] QUERY_PROJECTION = MessageDbHelper.getQueryProjection();

    private static final String EMPTY_STRING = "";

    /**
     * Ordering by _id keeps the rows of one message next to each other and in file order, which
     * addMessageToList relies on to merge them; it also puts every quoted message before the
     * messages that quote it.
     */
    private static final String QUERY_ORDER = "_id ASC, file_display_index ASC";

    /**
     * The operator constants carry surrounding spaces so plain string concatenation in
     * configureSelection yields separated SQL tokens.
     */
    private static final String EQUALE = " = ";

    private static final String AND = " AND ";

    private static final String NOT_EQUALE = " != ";

    /**
     * Set by load and attached to every MessageItem built from the cursor.
     */
    private ThreadMessageQuery mMessageQuery;

    /**
     * Copied from the query in load; it is used both in the SQL selection and on each item, and it
     * stays 0 until load succeeds.
     */
    private long mThreadId;

    private MessageListChangeCallbacks mCallbacks;

    private Context mContext;

    private MessageChatFragment mFragment;

    /**
     * Group-block system notices found during conversion; onLoadFinished appends the last one and
     * then clears the list.
     */
    private List<MessageItem> mSystemMessageItem = new ArrayList<>();

    /**
     * Returned by getScrollingChangeLoading and reset to false whenever onLoadFinished goes on to
     * convert a cursor.
     */
    private boolean mIsChangeLoader = false;

    private boolean mIsRecyclerScrolling = false;

    /**
     * Volatile so that a value written through setDeletedMessages on one thread is visible to
     * reads on other threads.
     */
    private volatile boolean mIsDeletedMessages = false;

    /**
     * Message Loader callback
     *
     */
    public interface MessageListChangeCallbacks {
        /**
         * notify the message is change
         *
         * @param allMessageList all msglist
         */
        void onMessageListChange(List<MessageItem> allMessageList);
    }

    /**
     * Loads a batch of messages
     *
     * @param context context
     * @param messageMessageChatFragment init param
     */
    public MessageChatLoader(@NonNull Context context, MessageChatFragment messageMessageChatFragment) {
        mContext = context;
        mFragment = messageMessageChatFragment;
    }

    /**
     * configure message loader
     *
     * @param messageQuery loader query conditions
     * @param messageCallbacks receives the loaded message list
     */
    public void load(ThreadMessageQuery messageQuery, MessageListChangeCallbacks messageCallbacks) {
        // Both arguments are required; on failure the earlier query, thread and callback stay in
        // place and no reload starts.
        if (messageQuery == null || messageCallbacks == null) {
            LogUtils.error(TAG, "params invalid, please check your code");
            return;
        }
        LogUtils.info(TAG, "load. threadId: " + messageQuery.getThreadId());
        mMessageQuery = messageQuery;
        mThreadId = mMessageQuery.getThreadId();
        mCallbacks = messageCallbacks;
        // The fragment owns the loader, so it follows the fragment's lifecycle; restarting with
        // this class as the callbacks makes onCreateLoader build a fresh query from the fields
        // just set.
        LoaderManager.getInstance(mFragment).restartLoader(MESSAGE_LOADER_ID, null, this);
    }

    /**
     * Gets the scrolling check loading flag
     *
     * @return Scrolling check loading flag
     */
    public boolean getScrollingChangeLoading() {
        return mIsChangeLoader;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // A new CursorLoader is configured on each restart, so mThreadId must already be set,
        // which load guarantees.
        return configureLoader(new CursorLoader(mContext));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // While the menu status is on, the result is dropped: the list is not delivered and
        // mIsChangeLoader keeps its value.
        if (mFragment.getMenuStatus()) {
            LogUtils.info(TAG, "onLoadFinished: status invalid, not need proc");
            return;
        }
        // An active child touch listener means a voice message is being dragged, so this result is
        // skipped to leave the list as it is.
        if (ChildTouchListenerUtils.getChildTouchListener() != null) {
            LogUtils.info(TAG, "onLoadFinished: The user is dragging a voice message, return");
            return;
        }
        mIsChangeLoader = false;
        LogUtils.info(TAG, "onLoadFinished enter");
        List<MessageItem> allMessageList = convertCursorToList(data);
        if (mCallbacks != null) {
            mCallbacks.onMessageListChange(allMessageList);
        }
        // Only the last held notice is appended; clear then discards it together with any earlier
        // ones. If the Optional is empty, the list is not cleared.
        if (!mSystemMessageItem.isEmpty()) {
            CollectionHelper.getValueFromList(mSystemMessageItem, mSystemMessageItem.size() - 1)
                .ifPresent(systemMessageItem -> {
                    LogUtils.info(TAG, "report message at end of messagelist");
                    // The item is added after the callback has already received allMessageList, so
                    // the receiver sees it only if it keeps this same list object.
                    allMessageList.add(systemMessageItem);
                    mSystemMessageItem.clear();
                });
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // empty
    }

    /**
     * The URI gets a userId query parameter from the current account, and the selection is built
     * from mThreadId.
     */
    private CursorLoader configureLoader(CursorLoader cursorLoader) {
        cursorLoader.setProjection(QUERY_PROJECTION);
        configureSelection(cursorLoader);
        cursorLoader.setSortOrder(QUERY_ORDER);
        cursorLoader.setUri(getUriWithUserIdParam(QUERY_URI, AccountUtils.getAccountId(mContext)).build());
        return cursorLoader;
    }

    private void configureSelection(CursorLoader cursorLoader) {
        // Example for thread 42: "thread_id = 42 AND type != 3 AND ((msg_opt != 13 AND read = 0)
        // OR  NOT (read = 1 AND status = 4 AND msg_opt = 13)) AND read != -1 AND msg_opt != 15".
        String selection = "thread_id" + EQUALE + mThreadId
            + AND + "type" + NOT_EQUALE + 3
            + AND + reportMessageSelection() + AND + "read" + NOT_EQUALE
            + (-1) + AND + "msg_opt"
            + NOT_EQUALE + 15;
        cursorLoader.setSelection(selection);
    }

    /**
     * For non-null values this clause rejects only a row whose read is 1, status is 4 and msg_opt
     * is 13 all at once. Such a row already fails the first branch, because its msg_opt is 13.
     */
    private String reportMessageSelection() {
        StringBuilder updateSelectionBuilder = new StringBuilder();
        updateSelectionBuilder.append("((").append("msg_opt").append(NOT_EQUALE)
            .append(13);
        updateSelectionBuilder.append(AND).append("read").append(EQUALE)
            .append(0).append(")");
        updateSelectionBuilder.append(" OR ").append(" NOT ").append("(").append("read")
            .append(EQUALE).append(1);
        updateSelectionBuilder.append(AND).append("status").append(EQUALE)
            .append(4).append(AND)
            .append("msg_opt")
            .append(EQUALE).append(13).append("))");
        return updateSelectionBuilder.toString();
    }

    /**
     * When the account id is empty, the URI is returned unchanged with no userId parameter.
     */
    private Uri.Builder getUriWithUserIdParam(Uri uri, String accountId) {
        Uri.Builder uriWithUserIdParam = uri.buildUpon();
        if (!TextUtils.isEmpty(accountId)) {
            uriWithUserIdParam.appendQueryParameter("userId", accountId);
        }
        return uriWithUserIdParam;
    }

    private List<MessageItem> convertCursorToList(Cursor cursor) {
        List<MessageItem> allMessageList = new ArrayList<>();
        Map<String, MessageItem> localMessageMap = new HashMap<>();
        // An empty cursor makes moveToFirst return false, so the callback still receives an empty
        // list rather than nothing.
        if (cursor == null || !cursor.moveToFirst()) {
            LogUtils.info(TAG, "convertCursorToList. cursor is null.");
            return allMessageList;
        }
        LogUtils.info(TAG, "convertCursorToList. count: " + cursor.getCount());
        while (!cursor.isAfterLast()) {
            addMessageToList(allMessageList, localMessageMap, cursor);
            cursor.moveToNext();
        }
        return allMessageList;
    }

    /**
     * Each row either adds a file to the previous item or yields a new item; localMessageMap
     * collects the kept items so that later rows can resolve their quotes.
     */
    private void addMessageToList(List<MessageItem> allMessage, Map<String, MessageItem> localMessageMap,
                                  Cursor cursor) {
        int columnId = 0;
        long id = 0L;
        try {
            columnId = getColumnIndex("_id");
            id = CursorHelperKt.getLongSafely(cursor, columnId, 0L);
        } catch (IllegalArgumentException | IllegalStateException | SQLiteException e) {
            LogUtils.warn(TAG, "get msg id failed:" + columnId + ", error type:" + e.getClass());
            return;
        } catch (Exception e) {
            LogUtils.error(TAG, "get user failed: UnKnown Exception, error type:" + e.getClass());
            return;
        }
        // Rows with the same id as the previous one carry further files of that message
        if (!allMessage.isEmpty()
            && CollectionHelper.getValueFromList(allMessage, allMessage.size() - 1).orElse(null) != null
            && id == allMessage.get(allMessage.size() - 1).getId()) {
            // If the earlier row with this id was filtered out, the last kept item has a different
            // id, so this row goes to the else branch and is built as a new item holding only this
            // row's file.
            allMessage.get(allMessage.size() - 1).addMessageFileItem(
                MessageDbManager.getInstance().getMessageFile(cursor));
        } else {
            MessageItem messageItem = createMessageObj(localMessageMap, cursor);
            if (isNeedAddToMessageList(messageItem)) {
                allMessage.add(messageItem);
                // Keyed by global message id; a duplicate id overwrites the earlier entry. Only
                // kept items are stored, so a quote pointing at a filtered-out message resolves as
                // deleted.
                localMessageMap.put(messageItem.getGlobalMsgId(), messageItem);
            }
        }
    }

    /**
     * Decides in order: chat type 3 is dropped, group-block notices are held aside, items without
     * files are kept, recall items are kept, and content types 2, 3 and 21 are then checked
     * against their first file.
     */
    private boolean isNeedAddToMessageList(MessageItem messageItem) {
        if (messageItem.getChatType() == 3) {
            return false;
        }
        // A SysNotify item with status -1 whose body parses to a GroupTip with event GRP_BLOCK
        // goes to mSystemMessageItem instead of the list.
        if (TextUtils.equals(messageItem.getAddress(), "SysNotify") && messageItem.getStatus() == -1) {
            GroupTip groupTip = JsonUtils.fromJson(messageItem.getBody(), GroupTip.class);
            if (groupTip != null) {
                if (TextUtils.equals(groupTip.getEventType(), "GRP_BLOCK")) {
                    mSystemMessageItem.add(messageItem);
                    return false;
                }
            }
        }
        if (messageItem.getMessageFileItems() == null || messageItem.getMessageFileItems().isEmpty()) {
            return true;
        }
        if (isRecallMessage(messageItem)) {
            return true;
        }
        int messageContentType = messageItem.getContentType();
        // Content type 2 is dropped when its first file's duration is below 1, for example a
        // duration of 0.
        if (messageContentType == 2
            && messageItem.getFirstMessageFileItem().getFileDuration() < 1L) {
            return false;
        }
        if (messageContentType == 21 || messageContentType == 3) {
            // Content types 21 and 3 are dropped when their first file has an id of 0 or less.
            if (messageItem.getMessageFileItems().get(0).getId() <= 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for msg_opt 4 when type is 1 or 2; such items are kept whatever their files hold.
     */
    private boolean isRecallMessage(MessageItem messageItem) {
        int type = messageItem.getType();
        return messageItem.getMsgOpt() == 4
            && (type == 2 || type == 1);
    }

    /**
     * Column indexes come from the helper's projection and are the same for every row; missing
     * values fall back to 0 or the empty string.
     */
    private MessageItem createMessageObj(Map<String, MessageItem> localMessageMap, Cursor cursor) {
        long messageId = CursorHelperKt.getLongSafely(cursor, getColumnIndex("_id"), 0L);
        String globalMsgId = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("global_msg_id"), EMPTY_STRING);
        long date = CursorHelperKt.getLongSafely(cursor, getColumnIndex("date"), 0L);
        String body = CursorHelperKt.getStringSafely(cursor, getColumnIndex("body"), EMPTY_STRING);
        long sentDate = CursorHelperKt.getLongSafely(cursor, getColumnIndex("date_sent"), 0L);
        int errorCode = CursorHelperKt.getIntSafely(cursor, getColumnIndex("error_code"), 0);
        int serviceType = CursorHelperKt.getIntSafely(cursor, getColumnIndex(
            "msg_service_type"), 0);
        int chatType = CursorHelperKt.getIntSafely(cursor, getColumnIndex("chat_type"), 0);
        int readState = CursorHelperKt.getIntSafely(cursor, getColumnIndex("read"), 0);
        String ftsOpInfo = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("fts_op_info"), EMPTY_STRING);

        MessageItem messageItem = new MessageItem();
        messageItem.setId(messageId);
        messageItem.setThreadMessageQuery(mMessageQuery);
        messageItem.setGlobalMsgId(globalMsgId);
        messageItem.setDate(date);
        messageItem.setBody(body);
        messageItem.setThreadId(mThreadId);
        messageItem.addMessageFileItem(MessageDbManager.getInstance().getMessageFile(cursor));
        messageItem.setSentDate(sentDate);
        messageItem.setErrorCode(errorCode);
        messageItem.setServiceType(serviceType);
        messageItem.setChatType(chatType);
        messageItem.setRead(readState);
        messageItem.setFtsOpInfo(ftsOpInfo);
        // Runs before the fill steps below, which branch on getMsgOpt and getContentType.
        setAccountParameters(cursor, messageItem);
        MessageDbHelper.initMessageIntField(cursor, messageItem);

        // Process the message content of the comment
        fillCommentBody(cursor, messageItem);
        // Process quotation information
        fillQuotedMsg(localMessageMap, cursor, messageItem);
        fillShareInfo(cursor, messageItem);
        if (AppConfig.getInstance().isSupportStatusStoryFeature()) {
            fillStoryTopicId(cursor, messageItem);
        }
        return messageItem;
    }

    /**
     * Only msg_opt 11 gets a comment body, taken from data2; when data2 is empty the body is set
     * to the empty string.
     */
    private void fillCommentBody(Cursor cursor, MessageItem messageItem) {
        if (messageItem.getMsgOpt() != 11) {
            return;
        }
        String commentBody = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("data2"), "");
        if (!TextUtils.isEmpty(commentBody)) {
            messageItem.setCommentBody(commentBody);
        } else {
            messageItem.setCommentBody("");
        }
    }

    /**
     * The lookup sees only messages kept earlier in this same load. An id that is missing gives a
     * placeholder of content type 1 with the deleted text. msg_opt 4, or msg_opt 13 with status 4,
     * gives the revoked text.
     */
    private void fillQuotedMsg(Map<String, MessageItem> localMessageMap, Cursor cursor, MessageItem messageItem) {
        String quotedMsgId = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("quoted_global_msg_id"), "");
        if (TextUtils.isEmpty(quotedMsgId)) {
            return;
        }
        MessageItem quotedMessage = localMessageMap.get(quotedMsgId);
        MessageItem quoteMessageItem = new MessageItem();
        if (quotedMessage == null) {
            quoteMessageItem.setContentType(1);
            quoteMessageItem.setBody(mContext.getString(R.string.im_chat_reply_message_deleted));
            quotedMessage = quoteMessageItem;
        } else if (quotedMessage.getMsgOpt() == 4) {
            quoteMessageItem.setContentType(1);
            quoteMessageItem.setBody(mContext.getString(R.string.im_chat_reply_message_revoked));
            quotedMessage = quoteMessageItem;
        } else if (quotedMessage.getMsgOpt() == 13
            && quotedMessage.getStatus() == 4) {
            quoteMessageItem.setContentType(1);
            quoteMessageItem.setBody(mContext.getString(R.string.im_chat_reply_message_revoked));
            quotedMessage = quoteMessageItem;
        }
        messageItem.setQuotedMessageItem(quotedMessage);
    }

    /**
     * The share columns are copied first. For content type 23 a parsed body overrides title and
     * url and replaces the body with the introduction; if parsing fails, the copied columns
     * remain.
     */
    private void fillShareInfo(Cursor cursor, MessageItem messageItem) {
        String shareTitle = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("share_title"), "");
        String shareUrl = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("share_url"), "");
        String shareQuickUrl = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("quick_play_url"), "");
        messageItem.setShareTitle(shareTitle);
        messageItem.setShareUrl(shareUrl);
        messageItem.setShareQuickUrl(shareQuickUrl);
        if (messageItem.getContentType() == 23) {
            getTeletextMessage(messageItem.getBody()).ifPresent(teletextContent -> {
                messageItem.setShareTitle(teletextContent.getTitle());
                messageItem.setShareUrl(teletextContent.getUrl());
                messageItem.setBody(teletextContent.getIntroduction());
            });
        }
    }

    /**
     * Only msg_opt 11 items read story_topic_id, and only when the helper reports that column,
     * meaning an index other than -1.
     */
    private void fillStoryTopicId(Cursor cursor, MessageItem messageItem) {
        if (messageItem.getMsgOpt() != 11) {
            return;
        }
        int columnIndex = getColumnIndex("story_topic_id");
        if (columnIndex != -1) {
            String storyTopicId = CursorHelperKt.getStringSafely(cursor, columnIndex, "");
            messageItem.setStoryTopicId(storyTopicId);
        }
    }

    /**
     * The index comes from the helper rather than from the cursor; the loader queries with the
     * same helper's projection, so the indexes line up with the cursor's columns.
     */
    private int getColumnIndex(String columnName) {
        return MessageDbHelper.getColumnIndex(columnName);

    }

    /**
     * Expects a body such as
     * {"templateType":1,"content":"{\"title\":\"T\",\"url\":\"U\",\"introduction\":\"I\"}"}, which
     * yields title T, url U and introduction I. A missing templateType reads as 0 and gives an
     * empty result.
     */
    private Optional<OfficialTeletextContentEntity> getTeletextMessage(String contentBody) {
        if (TextUtils.isEmpty(contentBody)) {
            LogUtils.warn(TAG, "telemessage body is null");
            return Optional.empty();
        }
        OfficialTeletextContentEntity teletextEntity = new OfficialTeletextContentEntity();
        try {
            JSONObject bodyJson = new JSONObject(contentBody);
            int templateType = bodyJson.optInt("templateType");
            String content = bodyJson.optString("content");
            return getTeletext(teletextEntity, templateType, content);
        } catch (JSONException e) {
            LogUtils.error(TAG, "getTeletextMessage catch JSONException.");
            return Optional.empty();
        }
    }

    /**
     * Only template type 1 is parsed. Missing inner fields become empty strings, while malformed
     * content JSON falls through to an empty result.
     */
    private Optional<OfficialTeletextContentEntity> getTeletext(
        OfficialTeletextContentEntity teletextEntity, int templateType, String content) {
        if (TextUtils.isEmpty(content)) {
            return Optional.empty();
        }
        if (templateType == 1) {
            try {
                JSONObject contentJson = new JSONObject(content);
                int templateId = contentJson.optInt("templateId");
                String url = contentJson.optString("url");
                String introduction = contentJson.optString("introduction");
                String title = contentJson.optString("title");
                teletextEntity.setTemplateId(templateId);
                teletextEntity.setUrl(url);
                teletextEntity.setTitle(title);
                teletextEntity.setIntroduction(introduction);
                return Optional.of(teletextEntity);
            } catch (JSONException e) {
                LogUtils.error(TAG, "getTeletextMessage catch JSONException.");
            }
        }
        return Optional.empty();
    }

    /**
     * The address set here is what isNeedAddToMessageList compares with SysNotify. Thread type 50
     * is copied from the fragment onto each item; other thread types leave the item's value
     * untouched.
     */
    private void setAccountParameters(@NonNull Cursor cursor, MessageItem messageItem) {
        String recvAccountId = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("recv_account_id"), EMPTY_STRING);
        String recvNumber = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("recv_number"), EMPTY_STRING);
        String recvAddress = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("recv_address"), EMPTY_STRING);
        String address = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("address"), EMPTY_STRING);
        String accountId = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("account_id"), EMPTY_STRING);
        String senderPhoneNumber = CursorHelperKt.getStringSafely(
            cursor, getColumnIndex("number"), EMPTY_STRING);
        messageItem.setRecipientAccountId(recvAccountId);
        messageItem.setSenderAccountId(accountId);
        messageItem.setRecipientPhoneNum(recvNumber);
        messageItem.setLocalAddress(recvAddress);
        messageItem.setSenderPhoneNum(senderPhoneNumber);
        messageItem.setAddress(address);
        if (mFragment.getThreadType() == 50) {
            messageItem.setThreadType(50);
        }
    }

    /**
     * set the multi-select delete flag bit
     *
     * @param isDeletedMessages True means that multi-select messages need to be deleted
     */
    public void setDeletedMessages(boolean isDeletedMessages) {
        // Stored for other callers; the flag is not read anywhere during loading or conversion.
        mIsDeletedMessages = isDeletedMessages;
    }

    /**
     * set the RecyclerView is scrolling
     *
     * @param isRecyclerScroll True indicates that the session list is scrolling
     */
    public void setRecyclerScroll(boolean isRecyclerScroll) {
        // Stored for other callers; the flag is not read anywhere during loading or conversion.
        mIsRecyclerScrolling = isRecyclerScroll;
    }
}
