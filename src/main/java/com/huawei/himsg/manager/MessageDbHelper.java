/*
 * Maps rows of the message, thread, file-transfer, share and config content-provider tables to and
 * from the MessageItem, ThreadItem and MessageFileItem models, and runs the single-row inserts,
 * updates, deletes and queries that the messaging code needs. Every provider URI is built by
 * getUriWithUserIdParam, so each call is scoped to the id from getCurrentUserId, and many writers
 * stop early when checkUserId rejects that id. Rows are read in two ways. Thread and
 * single-message readers look columns up by name on the cursor. initMessageIntField,
 * initMessageLongField, generateMessageFile and setExtParams instead use positions cached from
 * QUERY_PROJECTION, so their cursors must come from a query made with getQueryProjection. Card,
 * teletext and smc bodies are JSON strings that are parsed here to choose content types, service
 * types and preview fields, and most provider calls log SQLite, argument and security exceptions
 * and return an empty, zero or false result.
 */
package com.huawei.himsg.manager;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.R;
import com.huawei.himsg.device.DeviceProfileLoader;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.jscard.ExtraParams;
import com.huawei.himsg.jscard.JsGuideCardTemplateData;
import com.huawei.himsg.jscard.JsHagCardTemplateData;
import com.huawei.himsg.jscard.JsMtoCardTemplateData;
import com.huawei.himsg.jscard.JsMtoTeletextCardTemplateData;
import com.huawei.himsg.jscard.JsSnippetData;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.official.OfficialForwardTeletextEntity;
import com.huawei.himsg.official.OfficialTeletextContentEntity;
import com.huawei.himsg.official.OfficialTeletextMessageFactory;
import com.huawei.himsg.smcmodel.SmcContentType;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.CommonDbUtils;
import com.huawei.himsg.utils.FileUtil;
import com.huawei.himsg.utils.MessageDbManagerUtil;
import com.huawei.himsg.utils.SmcUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息数据库帮助类
 */
public class MessageDbHelper {
    /**
     * 全局报告已读筛选条件
     */
    public static final String REPORT_SELECTION =
            "((msg_opt != 13 AND read = 0) OR  NOT (read = 1 AND status = 4 AND msg_opt = 13))";
    /**
     * 表达式等于
     */
    public static final String EQUALE = " = ";
    /**
     * 表达式不等于
     */
    public static final String NOT_EQUALE = " != ";
    /**
     * 表达式与
     */
    public static final String AND = " AND ";
    /**
     * 通用筛选条件
     */
    public static final String BASIC_SELECTION = "type != 3 AND read != -1";
    /**
     * Column set used by queryRelateMsgItem. Unlike QUERY_PROJECTION it has no file-transfer
     * columns, but it does include data3, apply_id and protocol. buildMessageObj reads this cursor
     * by column name, so the order of this array carries no meaning.
     */
    static final String[] MESSAGE_QUERY_PROJECTION = {
            "_id",
            "global_msg_id",
            "address",
            "body",
            "type",
            "date",
            "content_type",
            "read",
            "status",
            "seen",
            "quoted_global_msg_id",
            "msg_opt",
            "date_sent",
            "account_id",
            "number",
            "story_topic_id",
            "msg_service_type",
            "story_comment_id",
            "send_type",
            "recv_account_id",
            "recv_number",
            "thread_id",
            "error_code",
            "msg_seq",
            "recv_address",
            "fts_op_info",
            "chat_type",
            "device_type",
            "display_ack_status",
            "delivery_ack_status",
            "data2",
            "pub_key_signature",
            "msg_signature",
            "msg_config",
            "ext_params",
            "msg_ctrl",
            "apply_id",
            "protocol",
            "voice_translation",
            "data3",
    };
    /**
     * Thread id 0 stands for no thread: getEmptyMessageContentValues and insertEmptyMessageIntoDb
     * both return early when they get it.
     */
    private static final long EMPTY_THREAD_ID = 0;
    private static final String ORDER_TYPE = "DESC";
    /**
     * insertEmptyMessageIntoDb writes its placeholder row only when a thread reports exactly this
     * message count; a thread with any other count is left alone.
     */
    private static final int THREAD_LIST_EMPTY = 0;
    /**
     * 未知数据类型
     */
    public static final int TYPE_UNKNOW = 0;
    /**
     * 图片数据类型
     */
    public static final int TYPE_CAPTURE = 1;
    /**
     * 语音数据类型
     */
    public static final int TYPE_AUDIO = 2;
    /**
     * Snippet kinds returned by parseContentData and its two selectors. 0 means no card snippet
     * could be decided. 1 and 2 are for a 22/"HAG" card whose content is present or is the literal
     * "null". 3 and 4 are for 23/"MTO" cards of type 0 and 1. 5 is for any other card type.
     */
    private static final int SNIPPET_RESULT_ZERO = 0;
    private static final int SNIPPET_RESULT_ONE = 1;
    private static final int SNIPPET_RESULT_TWO = 2;
    private static final int SNIPPET_RESULT_THREE = 3;
    private static final int SNIPPET_RESULT_FOUR = 4;
    private static final int SNIPPET_RESULT_FIVE = 5;
    /**
     * msg_opt value that getSystemNoticeOrNoticeContentValues writes for system notices.
     */
    private static final int MESSAGE_SYSTEM_OPTION_TYPE = 10;
    /**
     * Results of getServiceType. setJsCardData switches on them to pick a template parser, with
     * PICTURE_AND_TEXT_SERVICE_BODY_TYPE as 0 and INVALID_SERVICE_BODY_TYPE (-1) as the fallback.
     */
    private static final int SERVICE_BODY_GUIDE_TYPE = 1;
    private static final int SERVICE_BODY_MENU_TYPE = 2;
    private static final int SERVICE_BODY_NOTIFICATION_TYPE = 3;
    private static final int NO_EXPRESS_BODY = 0;
    private static final int EXPRESS_BODY_GUIDE_TYPE = 1;
    private static final int EXPRESS_BODY_MENU_TYPE = 2;
    private static final int EXPRESS_BODY_NOTIFICATION_TYPE = 3;
    private static final int PICTURE_AND_TEXT_SERVICE_BODY_TYPE = 0;
    private static final int INVALID_SERVICE_BODY_TYPE = -1;
    private static final int MESSAGE_MENU_OPTION_TYPE = 15;
    private static final String EQUAL_TO = "= ?";
    /**
     * Address stored on the placeholder rows built by getEmptyMessageContentValues. It is the same
     * text that getSystemNoticeOrNoticeContentValues falls back to when an item has no address.
     */
    private static final String INVALID_ADDRESS = "SystemNotify";
    /**
     * Maps each column name to its position in QUERY_PROJECTION. The static block fills it once
     * and getColumnIndex reads it; nothing else writes to it, so the positions are correct only
     * while QUERY_PROJECTION keeps its current order.
     */
    private static Map<String, Integer> sProjectionIndex = new HashMap<>();
    private static final String TAG = MessageDbHelper.class.getSimpleName();
    /**
     * Projection for message-list queries that join message and file-transfer columns. Its order
     * is significant because getColumnIndex returns positions in this array: "body" is at 3 and
     * "file_id" at 17. Inserting or reordering entries shifts every position-based read in this
     * class, and a cursor queried with any other projection is read from the wrong columns.
     */
    private static final String[] QUERY_PROJECTION = new String[]{
            "_id",
            "global_msg_id",
            "address",
            "body",
            "type",
            "date",
            "content_type",
            "read",
            "status",
            "seen",
            "quoted_global_msg_id",
            "msg_opt",
            "date_sent",
            "account_id",
            "number",
            "story_topic_id",
            "story_comment_id",
            "file_id",
            "file_local_path",
            "file_uri",
            "file_name",
            "file_size",
            "file_duration",
            "file_sound_wave",
            "file_width",
            "file_height",
            "thumb_local_path",
            "thumb_uri",
            "thumb_width",
            "thumb_height",
            "latitude",
            "longitude",
            "file_note",
            "transfer_status",
            "transfer_size",
            "children_files",
            "msg_service_type",
            "file_play_time",
            "file_play_status",
            "file_display_index",
            "share_file_type",
            "real_sent_hash",
            "share_title",
            "share_url",
            "quick_play_url",
            "introduction",
            "template_id",
            "aes_key",
            "send_type",
            "recv_account_id",
            "recv_number",
            "thread_id",
            "error_code",
            "msg_seq",
            "recv_address",
            "fts_op_info",
            "chat_type",
            "device_type",
            "display_ack_status",
            "delivery_ack_status",
            "data2",
            "pub_key_signature",
            "msg_signature",
            "msg_config",
            "file_local_config",
            "ext_params",
            "msg_ctrl",
            "voice_translation",
            "beidou_reply_msg_status",
            "beidou_reply_date"
    };

    static {
        // Stores each column's array position under its name. Every name appears once, so each key
        // maps to exactly one index.
        for (int i = 0; i < QUERY_PROJECTION.length; i++) {
            sProjectionIndex.put(QUERY_PROJECTION[i], Integer.valueOf(i));
        }
    }

    /**
     * Holds static helpers only. The constructor throws, so even an instance created through
     * reflection fails.
     */
    private MessageDbHelper() {
        throw new UnsupportedOperationException("Unsupported Operation, pelase check your Code");
    }

    /**
     * 获取线程详情
     *
     * @param cursor 数据预览游标
     * @return 线程详情数据
     */
    public static ThreadItem fetchOneThread(Cursor cursor) {
        LogUtils.info(TAG, "fetchOneThread");
        ThreadItem threadItem = new ThreadItem();
        // A null cursor gives a blank ThreadItem rather than null, so the result can always be
        // dereferenced.
        if (cursor == null) {
            return threadItem;
        }
        // Columns are found by name on the cursor itself, so any thread projection works. Each
        // read passes its own fallback: 0 for numbers, an empty string for text, and
        // DeviceTypeEnum.UNKNOWN's value for the recipient device type.
        threadItem.setId(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0));
        threadItem.setType(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("type"), 0));
        threadItem.setGroupTag(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("thread_tag"), 0));
        threadItem.setRecipientIds(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("recipient_ids"), ""));
        threadItem.setStickTime(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("stick_time"), 0));
        threadItem.setMessageCount(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("message_count"), 0));
        threadItem.setUnreadMessageCount(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("unread_message_count"), 0));
        threadItem.setPhoneNumber(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("recipient_number"), ""));
        threadItem.setAccountId(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("recipient_account_id"), ""));
        threadItem.setDeviceType(CursorHelperKt.getIntSafely(
                cursor, cursor.getColumnIndex(
                        "recipient_device_type"),
                DeviceTypeEnum.UNKNOWN.value()));
        threadItem.setError(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("error"), 0));
        threadItem.setThreadConfig(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("thread_config"), ""));
        return threadItem;
    }

    /**
     * 获取群组线程详情
     *
     * @param cursor cursor
     * @return 线程详情
     */
    public static ThreadItem fetchGroupThread(Cursor cursor) {
        ThreadItem threadItem = new ThreadItem();
        if (cursor == null) {
            return threadItem;
        }
        int index = cursor.getColumnIndex("_id");
        threadItem.setId(CursorHelperKt.getLongSafely(cursor, index, 0));
        int typeIndex = cursor.getColumnIndex("type");
        threadItem.setType(CursorHelperKt.getIntSafely(cursor, typeIndex, 0));
        int groupTagIndex = cursor.getColumnIndex("thread_tag");
        threadItem.setGroupTag(CursorHelperKt.getLongSafely(cursor, groupTagIndex, 0));
        int recipientIdsIndex = cursor.getColumnIndex("recipient_ids");
        threadItem.setRecipientIds(CursorHelperKt.getStringSafely(cursor, recipientIdsIndex, ""));
        int stickTimeIndex = cursor.getColumnIndex("stick_time");
        threadItem.setStickTime(CursorHelperKt.getLongSafely(cursor, stickTimeIndex, 0));
        int unreadMsgCountIndex = cursor.getColumnIndex("unread_message_count");
        threadItem.setUnreadMessageCount(CursorHelperKt.getIntSafely(cursor, unreadMsgCountIndex, 0));
        int msgListIndex = cursor.getColumnIndex("recipient_number");
        threadItem.setPhoneNumber(CursorHelperKt.getStringSafely(cursor, msgListIndex, ""));
        int accountIdIndex = cursor.getColumnIndex("recipient_account_id");
        threadItem.setAccountId(CursorHelperKt.getStringSafely(cursor, accountIdIndex, ""));
        int errorIndex = cursor.getColumnIndex("error");
        threadItem.setError(CursorHelperKt.getIntSafely(cursor, errorIndex, 0));
        // Unlike fetchOneThread, this reads group_id and local_name. It skips message_count,
        // recipient_device_type and thread_config, which keep whatever the new ThreadItem starts
        // with.
        int groupIdIndex = cursor.getColumnIndex("group_id");
        threadItem.setGroupId(CursorHelperKt.getLongSafely(cursor, groupIdIndex, 0));
        int localNameIndex = cursor.getColumnIndex("local_name");
        String localName = CursorHelperKt.getStringSafely(cursor, localNameIndex, "");
        // The stored local name becomes the contact name, and the item is flagged as using a local
        // name even when local_name is empty.
        threadItem.setContactName(localName);
        threadItem.setLocalName(true);
        return threadItem;
    }

    /**
     * 创建草稿消息内容值
     *
     * @param msgItem     消息体
     * @param recipient   接受者
     * @return 写入DB的内容值
     */
    @NotNull
    public static Optional<ContentValues> getDraftMessageContentValues(MessageItem msgItem,
                                                                       User recipient) {
        if (msgItem == null || recipient == null) {
            return Optional.empty();
        }
        ContentValues values = new ContentValues();
        values.put("body", msgItem.getBody());
        values.put("thread_id", msgItem.getThreadId());
        // Type 3 is the value BASIC_SELECTION excludes with type != 3, so rows written from these
        // values stay out of lists filtered that way. Read is stored as 1, so the draft starts out
        // already read.
        values.put("type", 3);
        values.put("content_type", 1);
        values.put("read", 1);
        values.put("date", msgItem.getDate());
        // address takes the recipient's com id and number takes its normal number, while
        // account_id is the local user from getCurrentUserId, not the recipient.
        values.put("address", recipient.getComId());
        values.put("account_id", getCurrentUserId());
        values.put("number", recipient.getNormalNum());
        values.put("date_sent", msgItem.getSentDate());
        values.put("msg_opt", msgItem.getMsgOpt());
        values.put("quoted_global_msg_id", msgItem.getQuotedGlobalMsgId());
        values.put("chat_type", msgItem.getChatType());
        values.put("device_type", msgItem.getDeviceType());
        values.put("data2", msgItem.getCommentBody());
        values.put("msg_service_type", msgItem.getServiceType());
        values.put("story_comment_id", msgItem.getStoryCommentId());
        values.put("story_topic_id", msgItem.getStoryTopicId());
        // values is never null at this point, so once both inputs are non-null the returned
        // Optional is always present.
        return Optional.ofNullable(values);
    }

    /**
     * 更新thread tag
     *
     * @param threadItem 线程项
     * @return 结果
     */
    public static boolean updateThreadItemIntoDb(ThreadItem threadItem) {
        // Needs a non-null item and a non-empty current user id; if either is missing, no provider
        // call is made and false is returned.
        if (threadItem != null && checkUserId(getCurrentUserId())) {
            // Builds the threads URI with the userId query parameter, then appends the thread id
            // as a path segment. Uri.Builder keeps the query apart from the path, so id 42 becomes
            // a path ending in /42 and the userId parameter is kept.
            Uri.Builder builder = getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, getCurrentUserId());
            builder.appendPath(String.valueOf(threadItem.getId()));
            ContentValues values = new ContentValues();
            // Only the tag and the stick time are written, so every other thread column is left as
            // it was.
            values.put("thread_tag", threadItem.getGroupTag());
            values.put("stick_time", threadItem.getStickTime());
            int updateResult = 0;
            try {
                updateResult = AppHolder.getInstance()
                        .getContext().getContentResolver()
                        .update(builder.build(), values, null, null);
                LogUtils.info(TAG, "updateThreadItemIntoDb" + updateResult + " row");
            } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                updateResult = 0;
                LogUtils.error(TAG, "updateThreadItemIntoDb update failed.");
            } catch (Exception ex) {
                LogUtils.error(TAG, "updateThreadItemIntoDb exception: " + ex.getClass().getSimpleName());
            }
            // true means the provider reported at least one changed row. A thread id with no row,
            // or any caught exception, ends in false.
            if (updateResult > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * update thread tag
     *
     * @param threadItemList thread item list
     */
    public static void updateThreadItemIntoDb(List<ThreadItem> threadItemList) {
        // A null list or an empty user id makes this a no-op. Nothing is returned, so callers
        // cannot tell how many rows changed.
        if (threadItemList == null || !checkUserId(getCurrentUserId())) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(threadItemList.size());
        // Null entries are skipped instead of failing the batch. Each remaining item becomes one
        // update operation on its own thread URI, carrying only its tag and stick time.
        for (ThreadItem threadItem : threadItemList) {
            if (threadItem == null) {
                continue;
            }
            Uri.Builder builder = getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, getCurrentUserId());
            builder.appendPath(String.valueOf(threadItem.getId()));
            ContentValues contentValues = new ContentValues();
            contentValues.put("thread_tag", threadItem.getGroupTag());
            contentValues.put("stick_time", threadItem.getStickTime());
            operations.add(ContentProviderOperation.newUpdate(builder.build()).withValues(contentValues).build());
        }
        // All operations are handed together to CommonDbUtils.applyBatchOperation in one call,
        // against the message table authority.
        CommonDbUtils.applyBatchOperation(AppHolder.getInstance().getContext(),
                MessageTable.getAuthority(), operations);
    }

    /**
     * 设置消息的控制数据、语音转文字内容及所属会话id
     *
     * @param message    消息model
     * @param cursor     消息体
     * @param threadId   消息所属会话id
     * @param voiceTrans 语音转文字
     */
    private static void buildMessageObj(MessageItem message, Cursor cursor, long threadId,
                                        String voiceTrans) {
        // data3 is looked up by name. It is in MESSAGE_QUERY_PROJECTION but not in
        // QUERY_PROJECTION, so a cursor from the list projection has no such column and this field
        // gets only the empty fallback.
        message.setmControlData(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("data3"), ""));
        message.setAudioMsgText(voiceTrans);
        message.setThreadId(threadId);
    }

    /**
     * 设置接收到的MessageObj对象
     *
     * @param message 消息实体
     * @param cursor  消息表查询得到的cursor
     */
    public static void buildMessageObj(MessageItem message, Cursor cursor) {
        // Every column here is found through cursor.getColumnIndex by name, so any projection with
        // these names works, including MESSAGE_QUERY_PROJECTION from queryRelateMsgItem. There is
        // no null check: cursor and message must be non-null, and the cursor must already sit on a
        // row.
        message.setId(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("_id"), 0));
        message.setRead(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("read"), 0));
        message.setMsgOpt(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("msg_opt"), 0));
        message.setType(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("type"), 0));
        message.setDate(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("date"), 0));
        message.setSentDate(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("date_sent"), 0));
        message.setServiceType(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("msg_service_type"), 0));
        message.setMsgSeq(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("msg_seq"), 0));
        message.setContentType(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("content_type"), 0));
        message.setErrorCode(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("error_code"), 0));
        // String fields go through initMessageStringField with false, so share title, url and
        // quick-play url are not read on this path.
        initMessageStringField(cursor, message, false);
        int displayStatus = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                "display_ack_status"), 0);
        int deliveryStatus = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                "delivery_ack_status"), 0);
        message.setDisplayStatus(displayStatus);
        message.setDeliveryStatus(deliveryStatus);
        message.setChatType(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                "chat_type"), 0));
        message.setLocalAddress(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("recv_address"), ""));
        String voiceTranslation = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
                "voice_translation"), "");
        long threadId = CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("thread_id"), 0);
        // The private overload completes the item with control data from data3, the voice
        // transcription and the thread id.
        buildMessageObj(message, cursor, threadId, voiceTranslation);
    }

    /**
     * 在接收到消息时检测是否是卡片类型消息
     *
     * @param message messageObj实体
     */
    public static void checkCardTypeContent(MessageItem message) {
        if (message == null) {
            LogUtils.info(TAG, "message is null");
            return;
        }
        // Only content types 22 and 23 are examined. isSupportExpress also requires the body to
        // parse as a JSON object with both a type key and a source key, so the get calls below
        // never look up an absent key.
        if (message.getContentType() == 22
                || message.getContentType() == 23) {
            if (isSupportExpress(message.getContentType(), message.getBody())) {
                String body = message.getBody();
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                JsonObject jsonObject = GsonUtils.parseObject(body);
                if (jsonObject == null) {
                    return;
                }
                try {
                    int type = jsonObject.get("type").getAsInt();
                    String source = jsonObject.get("source").getAsString();
                    // Only a type 2 card whose source is "HAG" is rewritten. When its template
                    // content is empty or the literal text "null", the body becomes the
                    // im_express_no_information string resource and the content type becomes 1, so
                    // the card is then handled as a plain text message.
                    if (type == 2 && "HAG".equals(source)) {
                        JsMtoCardTemplateData cardTemplateData =
                                JsonUtils.fromJson(body, JsMtoCardTemplateData.class);
                        if (cardTemplateData != null) {
                            String content = cardTemplateData.getContent();
                            LogUtils.info(TAG, " checkCardTypeContent content is null "
                                    + "null".equals(content));
                            if (TextUtils.isEmpty(content)
                                    || "null".equals(content)) {
                                message.setBody(AppHolder.getInstance().getContext().getString(R.string.im_express_no_information));
                                message.setContentType(1);
                            }
                        }
                    }
                } catch (UnsupportedOperationException ex) {
                    // getAsInt and getAsString throw this when the JSON element cannot be read as
                    // that single value, for example a JSON null. The message is then left
                    // unchanged.
                    LogUtils.error(TAG, "checkCardTypeContent, UnsupportedOperationException");
                }
            }
        }
    }

    /**
     * 收到消息发送成功的通知后，更新db中该消息的类型、状态及时间
     *
     * @param messageId 消息的_id，用来定位唯一的消息记录
     * @param sendDate  发送时间
     */
    public static void updateSuccessMessageToTable(long messageId, long sendDate) {
        // A non-positive message id or an empty user id stops the method before any write.
        if (messageId <= 0 || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "updateSuccessMessageToTable invalid param");
            return;
        }
        LogUtils.info(TAG, "updateSuccessMessageToTable, message : " + messageId);
        Uri.Builder builder = getUriWithUserIdParam(ContentUris.withAppendedId(MessageTable.Messages.CONTENT_URI,
                messageId), getCurrentUserId());
        ContentValues values = new ContentValues();
        // Marks the row as type 2 and clears status and error code. Type 2 is the same value
        // getTextContentValues gives outgoing text.
        values.put("type", 2);
        values.put("status", 0);
        values.put("error_code", 0);
        // A send time of 0 or less falls back to the current server time. For example, sendDate 0
        // writes CaasUtil.getCurServerTime() into both date and date_sent, so the row is dated by
        // its confirmed send time.
        long sentDate = sendDate > 0 ? sendDate : CaasUtil.getCurServerTime();
        values.put("date_sent", sentDate);
        values.put("date", sentDate);
        try {
            int updateResult = AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), values, null, null);
            LogUtils.info(TAG, "updateSuccessMessageToTable, result = " + updateResult);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateSuccessMessageToTable update failed.");
        }
    }

    /**
     * 查询对应消息内容
     *
     * @param serverMsgId server生成的消息唯一id
     * @return 查询到的消息
     */
    public static MessageItem queryRelateMsgItem(String serverMsgId) {
        String userId = getCurrentUserId();
        // The result is never null. A bad id, no matching row or a failed query all return this
        // blank item, so callers must test its fields, as updateSmcMessageStatus does with the id
        // and body.
        MessageItem messageItem = new MessageItem();
        if (TextUtils.isEmpty(serverMsgId) || !checkUserId(userId)) {
            LogUtils.error(TAG, "queryRelateMsgItem globalMsgId is null");
            return messageItem;
        }
        String[] selectionArgs = new String[]{serverMsgId};
        String sortOrder = null;
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI,
                getCurrentUserId());
        // Matches rows by global_msg_id. No sort order is given, so if several rows share the id,
        // only the first row the provider returns is used.
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
                .query(
                        builder.build(),
                        MESSAGE_QUERY_PROJECTION,
                        "global_msg_id = ?",
                        selectionArgs,
                        sortOrder
                )
        ) {
            // try-with-resources closes the cursor once the block ends, so all reads have to
            // happen inside it.
            if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0 && cursor.moveToFirst()) {
                buildMessageObj(messageItem, cursor);
            } else {
                LogUtils.info(TAG, "queryRelateMsgItem is null.");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryRelateMsgItem query failed.");
        } catch (Exception ex) {
            LogUtils.error(TAG, "queryRelateMsgItem failed: ");
        }
        return messageItem;
    }

    /**
     * 设置消息的评论、故事、分享及签名字段
     *
     * @param cursor           cursor游标
     * @param messageObj       消息实体
     * @param isParseShareData 是否解析分享数据
     */
    private static void initMessageData(Cursor cursor, MessageItem messageObj,
                                        boolean isParseShareData) {
        // Each optional column is read only when the cursor has it (index not -1). A projection
        // without comment, story or signature columns leaves those fields as they were.
        int columnIndex = cursor.getColumnIndex("data2");
        if (columnIndex != -1) {
            messageObj.setCommentBody(CursorHelperKt.getStringSafely(cursor, columnIndex, ""));
        }
        int storyIdIndex = cursor.getColumnIndex("story_comment_id");
        if (storyIdIndex != -1) {
            messageObj.setStoryCommentId(CursorHelperKt.getStringSafely(cursor, storyIdIndex, ""));
        }
        int storyCommentIdIndex = cursor.getColumnIndex("story_topic_id");
        if (storyCommentIdIndex != -1) {
            String storyTopicId = CursorHelperKt.getStringSafely(cursor, storyCommentIdIndex, "");
            messageObj.setStoryTopicId(storyTopicId);
        }
        // Share columns are read only when the caller asks for them, through setShareInfo.
        if (isParseShareData) {
            setShareInfo(cursor, messageObj);
        }
        int signIndex = cursor.getColumnIndex("msg_signature");
        if (signIndex != -1) {
            messageObj.setMsgSign(CursorHelperKt.getStringSafely(cursor, signIndex, ""));
        }
        int pubKeySignIndex = cursor.getColumnIndex("pub_key_signature");
        if (pubKeySignIndex != -1) {
            String pubKeySign = CursorHelperKt.getStringSafely(cursor, pubKeySignIndex, "");
            messageObj.setPubKeySign(pubKeySign);
        }
    }

    /**
     * 设置消息listItem的显示数据
     *
     * @param cursor        cursor
     * @param messageObj    消息体
     * @param isHaveAddress 是否解析分享数据
     */
    public static void initMessageStringField(Cursor cursor, MessageItem messageObj,
                                              boolean isHaveAddress) {
        // isHaveAddress is only passed on to initMessageData, where true makes setShareInfo read
        // the share columns. It does not change how the address field itself is read.
        if (cursor == null || messageObj == null) {
            LogUtils.info(TAG, "cursor or message is null");
            return;
        }
        // Every read here goes by column name on the cursor, with an empty string as the fallback.
        messageObj.setGlobalMsgId(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("global_msg_id"), ""));
        messageObj.setAddress(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("address"), ""));
        messageObj.setBody(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("body"), ""));
        messageObj.setSenderAccountId(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("account_id"), ""));
        messageObj.setSenderPhoneNum(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("number"), ""));
        messageObj.setQuotedGlobalMsgId(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("quoted_global_msg_id"), ""));
        messageObj.setRecipientAccountId(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("recv_account_id"), ""));
        messageObj.setRecipientPhoneNum(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("recv_number"), ""));
        messageObj.setFtsOpInfo(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("fts_op_info"), ""));
        initMessageData(cursor, messageObj, isHaveAddress);
    }

    /**
     * 生成新消息时初始化数据
     *
     * @param messageObj 消息实体对象
     * @param cursor     cursor
     */
    public static void initApplyMessageField(MessageItem messageObj, Cursor cursor) {
        // Fills a subset of the message from name-based lookups. There is no null check, so both
        // arguments must be non-null and the cursor must sit on a row. Status, file data and the
        // sender and recipient strings are not set here.
        int columnId = cursor.getColumnIndex("_id");
        messageObj.setId(CursorHelperKt.getIntSafely(cursor, columnId, 0));
        int columnRead = cursor.getColumnIndex("read");
        messageObj.setRead(CursorHelperKt.getIntSafely(cursor, columnRead, 0));
        int columnIdOpt = cursor.getColumnIndex("msg_opt");
        messageObj.setMsgOpt(CursorHelperKt.getIntSafely(cursor, columnIdOpt, 0));
        int columnType = cursor.getColumnIndex("type");
        messageObj.setType(CursorHelperKt.getIntSafely(cursor, columnType, 0));
        int columnDate = cursor.getColumnIndex("date");
        messageObj.setDate(CursorHelperKt.getLongSafely(cursor, columnDate, 0));
        int columnSrvType = cursor.getColumnIndex("msg_service_type");
        messageObj.setServiceType(CursorHelperKt.getIntSafely(cursor, columnSrvType, 0));
        int columnMsgSeq = cursor.getColumnIndex("msg_seq");
        messageObj.setMsgSeq(CursorHelperKt.getIntSafely(cursor, columnMsgSeq, 0));
        int columnBody = cursor.getColumnIndex("body");
        messageObj.setBody(CursorHelperKt.getStringSafely(cursor, columnBody, ""));
        int columnChatType = cursor.getColumnIndex("chat_type");
        messageObj.setChatType(CursorHelperKt.getIntSafely(cursor, columnChatType, 0));
        int columnDeviceType = cursor.getColumnIndex("device_type");
        messageObj.setDeviceType(CursorHelperKt.getIntSafely(cursor, columnDeviceType, 0));
        int columnTime = cursor.getColumnIndex("date_sent");
        messageObj.setSentDate(CursorHelperKt.getLongSafely(cursor, columnTime, 0));
    }

    /**
     * 解析cursor int属性值
     *
     * @param cursor  cursor
     * @param message 消息实体
     */
    public static void initMessageIntField(Cursor cursor, MessageItem message) {
        if (cursor == null || message == null) {
            return;
        }
        // Unlike the name-based readers, these indices come from getColumnIndex, which gives
        // positions in QUERY_PROJECTION. The cursor must therefore have been queried with
        // getQueryProjection; with any other projection each value would come from a different
        // column.
        int read = CursorHelperKt.getIntSafely(cursor, getColumnIndex("read"), 0);
        // Fallbacks differ per field: status and beidou_reply_msg_status use -1, msg_opt uses 1,
        // and every other field uses 0.
        int status = CursorHelperKt.getIntSafely(cursor, getColumnIndex("status"), -1);
        int type = CursorHelperKt.getIntSafely(cursor, getColumnIndex("type"), 0);
        int seen = CursorHelperKt.getIntSafely(cursor, getColumnIndex("seen"), 0);
        int contentType = CursorHelperKt.getIntSafely(cursor, getColumnIndex("content_type"), 0);
        int msgOpt = CursorHelperKt.getIntSafely(cursor, getColumnIndex("msg_opt"), 1);
        int serviceType = CursorHelperKt.getIntSafely(cursor, getColumnIndex("msg_service_type"), 0);
        int sendType = CursorHelperKt.getIntSafely(cursor, getColumnIndex("send_type"), 0);
        int chatType = CursorHelperKt.getIntSafely(cursor, getColumnIndex("chat_type"), 0);
        int deviceType = CursorHelperKt.getIntSafely(cursor, getColumnIndex("device_type"), 0);
        int msgSeq = CursorHelperKt.getIntSafely(cursor, getColumnIndex("msg_seq"), 0);
        int deliveryStatus = CursorHelperKt.getIntSafely(cursor, getColumnIndex("delivery_ack_status"), 0);
        int displayStatus = CursorHelperKt.getIntSafely(cursor, getColumnIndex("display_ack_status"), 0);
        int msgConfig = CursorHelperKt.getIntSafely(cursor, getColumnIndex("msg_config"), 0);
        int msgCtrl = CursorHelperKt.getIntSafely(cursor, getColumnIndex("msg_ctrl"), 0);
        int beidouReplyMsgStatus = CursorHelperKt.getIntSafely(cursor, getColumnIndex("beidou_reply_msg_status"), -1);
        message.setBeidouReplyMsgStatus(beidouReplyMsgStatus);
        message.setMsgConfig(msgConfig);
        message.setRead(read);
        message.setStatus(status);
        message.setType(type);
        message.setSeen(seen);
        message.setContentType(contentType);
        message.setMsgOpt(msgOpt);
        message.setServiceType(serviceType);
        message.setSendType(sendType);
        message.setChatType(chatType);
        message.setDeviceType(deviceType);
        message.setMsgSeq(msgSeq);
        message.setDeliveryStatus(deliveryStatus);
        message.setDisplayStatus(displayStatus);
        message.setMsgCtrl(msgCtrl);
    }

    /**
     * 设置cursor long属性值
     *
     * @param cursor  cursor
     * @param message 消息实体
     */
    public static void initMessageLongField(Cursor cursor, MessageItem message) {
        if (cursor == null || message == null) {
            LogUtils.info(TAG, "message or cursor is null");
            return;
        }
        // Uses the same QUERY_PROJECTION positions as initMessageIntField. The id falls back to -1
        // instead of 0.
        long id = CursorHelperKt.getLongSafely(cursor, getColumnIndex("_id"), -1);
        long threadId = CursorHelperKt.getLongSafely(cursor, getColumnIndex("thread_id"), 0);
        long date = CursorHelperKt.getLongSafely(cursor, getColumnIndex("date"), 0);
        long sentDate = CursorHelperKt.getLongSafely(cursor, getColumnIndex("date_sent"), 0);
        long beidouReplyTime = CursorHelperKt.getLongSafely(cursor, getColumnIndex("beidou_reply_date"), 0);
        message.setId(id);
        message.setDate(date);
        message.setThreadId(threadId);
        // Builds a MessageFileItem from the same row and appends it to the message, so the file
        // columns also come from this cursor and its projection.
        message.addMessageFileItem(generateMessageFile(cursor));
        message.setSentDate(sentDate);
        message.setReplyTime(beidouReplyTime);
    }

    /**
     * 获取查询列在QUERY_PROJECTION中的columnIndex
     *
     * @param columnName 列名
     * @return columnIndex，不存在时为-1
     */
    public static int getColumnIndex(String columnName) {
        // Looks up the cached position. For example, "body" returns 3, and a name outside
        // QUERY_PROJECTION such as "data3" returns -1. The result is a position in
        // QUERY_PROJECTION, not in an arbitrary cursor.
        Integer index = sProjectionIndex.get(columnName);
        if (index != null) {
            return index.intValue();
        }
        return -1;
    }

    /**
     * 获取当前用户id
     *
     * @return 当前用户id
     */
    public static String getCurrentUserId() {
        // Uses the signed-in User's id when there is one, otherwise the account id stored for the
        // app context. An empty result makes checkUserId fail and makes getUriWithUserIdParam
        // leave out the userId parameter.
        User user = AccountUtils.getCurrentUser().orElse(null);
        if (user != null) {
            return user.getId();
        }
        return AccountUtils.getAccountId(AppHolder.getInstance().getContext());
    }

    /**
     * 空消息筛选条件
     *
     * @param threadId 会话id
     * @return 筛选条件
     */
    public static String emptyMessageSelection(long threadId) {
        // In SQL, AND binds tighter than OR, so this reads as (thread_id IN(t) AND read=-1) OR
        // (msg_opt=15 AND status<>64). For threadId 7 it yields "(thread_id IN(7) AND read=-1) OR
        // msg_opt=15 AND status<>64". The first part matches rows with read -1, like those from
        // getEmptyMessageContentValues; the second part is not limited to that thread.
        return "(thread_id IN(" + threadId + ") AND read=-1) OR msg_opt=15 AND status<>64";
    }

    /**
     * 设置thread的long字段
     *
     * @param cursor     cursor
     * @param threadItem 线程item
     */
    public static void initThreadLongField(Cursor cursor, ThreadItem threadItem) {
        if (cursor == null || threadItem == null) {
            return;
        }
        // When the cursor has date_sent, the thread date is the later of date and date_sent. For
        // example, date 1000 and date_sent 1200 give 1200. Without that column, date is used as it
        // is.
        long date = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("date"), 0);
        int sendTimeIndex = cursor.getColumnIndex("date_sent");
        if (sendTimeIndex != -1) {
            long sendTime = CursorHelperKt.getLongSafely(cursor, sendTimeIndex, 0);
            threadItem.setDate(Math.max(date, sendTime));
        } else {
            threadItem.setDate(date);
        }
        threadItem.setId(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0));
        // The thread cursor's message_id becomes the thread's newest message id.
        threadItem.setNewestMsgId(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("message_id"), 0));
        threadItem.setGroupTag(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("thread_tag"), 0));
        threadItem.setStickTime(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("stick_time"), 0));
        threadItem.setLastModified(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("last_modified"), 0));
        threadItem.setThreadConfig(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("thread_config"), ""));
    }

    /**
     * 设置thread的字符串字段
     *
     * @param cursor     cursor
     * @param threadItem 线程item
     */
    public static void initThreadStringField(Cursor cursor, ThreadItem threadItem) {
        if (cursor == null || threadItem == null) {
            return;
        }
        String snippet = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("body"), "");
        // Turns a null body into an empty string, so setSnippet always gets a non-null value.
        if (TextUtils.isEmpty(snippet)) {
            snippet = "";
        }
        threadItem.setSnippet(snippet);
        // The remaining fields copy the recipient and last-message address columns by name, each
        // with an empty-string fallback.
        threadItem.setRecipientIds(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("recipient_ids"), ""));
        threadItem.setPhoneNumber(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("recipient_number"), ""));
        threadItem.setAccountId(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("recipient_account_id"), ""));
        threadItem.setMsgAccountId(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("account_id"), ""));
        threadItem.setMsgNumber(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("number"), ""));
        threadItem.setAddress(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("address"), ""));
        threadItem.setMsgRecvNumber(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("recv_number"), ""));
    }

    /**
     * 设置thread的int字段
     *
     * @param cursor     cursor
     * @param threadItem 线程item
     */
    public static void initThreadIntField(Cursor cursor, ThreadItem threadItem) {
        if (cursor == null || threadItem == null) {
            return;
        }
        // Every read goes by column name. The recipient device type falls back to
        // DeviceTypeEnum.UNKNOWN's value, and every other field falls back to 0.
        threadItem.setMsgServiceType(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("msg_service_type"), 0));
        threadItem.setMessageCount(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("message_count"), 0));
        threadItem.setRead(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("read"), 0));
        threadItem.setSnippetStatus(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("status"), 0));
        threadItem.setType(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("type"), 0));
        threadItem.setMsgOpt(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("msg_opt"), 0));
        threadItem.setMessageType(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("message_type"), 0));
        threadItem.setContentType(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("content_type"), 0));
        threadItem.setUnreadMessageCount(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("unread_message_count"), 0));
        threadItem.setType(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("type"), 0));
        threadItem.setDeviceType(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("recipient_device_type"),
                DeviceTypeEnum.UNKNOWN.value()));
    }

    /**
     * 创建系统通知或通知消息的内容值
     *
     * @param msgObj          消息实体
     * @param user            发送对象
     * @param isSystemNotices 是否系统消息
     * @return 写入DB的内容值
     */
    @NotNull
    public static Optional<ContentValues> getSystemNoticeOrNoticeContentValues(MessageItem msgObj,
                                                                               User user, boolean isSystemNotices) {
        if (msgObj == null || user == null) {
            return Optional.empty();
        }
        ContentValues values = new ContentValues();
        values.put("thread_id", msgObj.getThreadId());
        // An empty item address is replaced with "SystemNotify", the same text as INVALID_ADDRESS.
        values.put("address", TextUtils.isEmpty(msgObj.getAddress()) ?
                "SystemNotify" : msgObj.getAddress());
        // date and date_sent come from two separate server-time reads, so they can differ by the
        // time that passes between the two calls.
        values.put("date", CaasUtil.getCurServerTime());
        values.put("date_sent", CaasUtil.getCurServerTime());
        // read starts at 1. Only a system notice whose address is "SysNotifyInvite" replaces it
        // with the item's own read flag.
        values.put("read", 1);
        values.put("body", msgObj.getBody());
        values.put("status", msgObj.getStatus());
        // System notices get fixed values: type 1, content type 1, msg_opt 10 and service type 9,
        // plus the sender and recipient ids from the item. Plain notices copy type, msg_opt,
        // content type and service type from the item and write no sender or recipient columns.
        if (isSystemNotices) {
            values.put("type", 1);
            values.put("content_type", 1);
            values.put("msg_opt", MESSAGE_SYSTEM_OPTION_TYPE);
            values.put("device_type", msgObj.getDeviceType());
            values.put("chat_type", msgObj.getChatType());
            values.put("msg_service_type", 9);
            values.put("recv_account_id", msgObj.getRecipientAccountId());
            values.put("recv_number", msgObj.getRecipientPhoneNum());
            values.put("account_id", msgObj.getSenderAccountId());
            values.put("number", msgObj.getSenderPhoneNum());
            if (TextUtils.equals(msgObj.getAddress(), "SysNotifyInvite")) {
                values.put("read", msgObj.getRead());
            }
        } else {
            values.put("type", msgObj.getType());
            values.put("msg_opt", msgObj.getMsgOpt());
            values.put("content_type", msgObj.getContentType());
            values.put("msg_service_type", msgObj.getServiceType());
        }
        return Optional.ofNullable(values);
    }

    /**
     * 创建空消息内容值
     *
     * @param threadId 会话id
     * @param thread   会话实体
     * @return 消息dbcontentvalues
     */
    @NotNull
    private static Optional<ContentValues> getEmptyMessageContentValues(long threadId, ThreadItem thread) {
        // Thread id 0 or a null thread gives no values, so insertEmptyMessageIntoDb inserts
        // nothing.
        if (threadId == EMPTY_THREAD_ID || thread == null) {
            return Optional.empty();
        }
        // Builds a placeholder row for a thread with no messages: read -1, status -1, msg_opt 13,
        // address INVALID_ADDRESS, and both dates copied from the thread. Because read is -1,
        // BASIC_SELECTION (read != -1) leaves this row out, while the first clause of
        // emptyMessageSelection matches it.
        ContentValues values = new ContentValues();
        values.put("thread_id", threadId);
        values.put("type", 1);
        values.put("status", -1);
        values.put("date_sent", thread.getDate());
        values.put("address", INVALID_ADDRESS);
        values.put("date", thread.getDate());
        values.put("read", -1);
        values.put("content_type", 1);
        values.put("msg_opt", 13);
        values.put("msg_service_type", 9);
        return Optional.ofNullable(values);
    }

    /**
     * 创建发送文字消息内容值
     *
     * @param msgItem    消息体
     * @param recipient 接受者
     * @return 写入DB的内容值
     */
    @NotNull
    public static Optional<ContentValues> getTextContentValues(MessageItem msgItem,
                                                               User recipient) {
        if (msgItem == null || recipient == null) {
            return Optional.empty();
        }
        ContentValues values = new ContentValues();
        values.put("body", msgItem.getBody());
        values.put("thread_id", msgItem.getThreadId());
        // Type 2 is also the value updateSuccessMessageToTable writes after a send succeeds.
        values.put("type", 2);
        values.put("content_type", 1);
        values.put("read", 1);
        // One clock reading is shared by date and date_sent, so an item with both set to 0 gets
        // identical values. A non-zero date or sent date from the item is kept unchanged.
        long time = System.currentTimeMillis();
        values.put("date", msgItem.getDate() == 0 ? time : msgItem.getDate());
        values.put("address", recipient.getComId());
        values.put("account_id", getCurrentUserId());
        values.put("number", recipient.getNormalNum());
        values.put("date_sent", msgItem.getSentDate() == 0 ? time : msgItem.getSentDate());
        values.put("msg_opt", msgItem.getMsgOpt());
        values.put("quoted_global_msg_id", msgItem.getQuotedGlobalMsgId());
        values.put("chat_type", msgItem.getChatType());
        values.put("device_type", msgItem.getDeviceType());
        return Optional.ofNullable(values);
    }

    /**
     * 将消息转换为contentvalue
     *
     * @param messageObjs 消息列表
     * @return 内容值列表
     */
    public static Optional<List<ContentValues>> getMessageContentValues(List<MessageItem> messageObjs) {
        // A null or empty list gives an empty Optional, not an empty list.
        if (CollectionHelper.isEmpty(messageObjs)) {
            return Optional.empty();
        }
        List<ContentValues> contentValuesList = new ArrayList<>();
        // Builds one ContentValues per item, in list order, so the items must be non-null. Nothing
        // is defaulted here: every column is copied from the item as it is.
        for (MessageItem messageObj : messageObjs) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("thread_id",
                    messageObj.getThreadId());
            contentValues.put("address",
                    messageObj.getAddress());
            contentValues.put("number",
                    messageObj.getSenderPhoneNum());
            contentValues.put("account_id",
                    messageObj.getSenderAccountId());
            contentValues.put("recv_address",
                    messageObj.getLocalAddress());
            contentValues.put("recv_account_id",
                    messageObj.getRecipientAccountId());
            contentValues.put("recv_number",
                    messageObj.getRecipientPhoneNum());
            contentValues.put("date", messageObj.getDate());
            contentValues.put("date_sent",
                    messageObj.getSentDate());
            contentValues.put("read", messageObj.getRead());
            contentValues.put("body", messageObj.getBody());
            contentValues.put("status", messageObj.getStatus());
            contentValues.put("content_type",
                    messageObj.getContentType());
            contentValues.put("msg_opt", messageObj.getMsgOpt());
            contentValues.put("device_type",
                    messageObj.getDeviceType());
            contentValues.put("chat_type",
                    messageObj.getChatType());
            contentValues.put("msg_service_type",
                    messageObj.getServiceType());
            contentValues.put("type", messageObj.getType());
            contentValuesList.add(contentValues);
        }
        return Optional.of(contentValuesList);
    }

    /**
     * 消息列表查询列
     *
     * @return 查询列
     */
    public static String[] getQueryProjection() {
        // Returns a copy, so callers cannot reorder the shared array that getColumnIndex positions
        // depend on. Pass this copy to any query whose cursor goes to the position-based readers.
        return QUERY_PROJECTION.clone();
    }

    /**
     * 统计名称以指定内容结尾的文件数
     *
     * @param fileName 文件名
     * @return 文件数
     */
    public static int getSameFileNameCount(String fileName) {
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
                getCurrentUserId());
        // The pattern is "%" followed by the name, so LIKE matches any file_name ending with it.
        // For "a.jpg", both "a.jpg" and "photo_a.jpg" are counted.
        String[] selectionArgs = new String[]{"%" + fileName};
        int count = 0;
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
                .query(builder.build(), null, "file_name LIKE ?", selectionArgs, null)) {
            // A null cursor or no rows returns 0. A failed query also ends with 0, because count
            // is still at its starting value.
            if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0) {
                count = cursor.getCount();
            } else {
                LogUtils.error(TAG, "getSameFileNameCount fail.");
                return 0;
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "getSameFileNameCount query failed.");
        }
        return count;
    }

    /**
     * 统计指定表内容的未读条数
     *
     * @param messageCursor 消息列表游标
     * @return 未读消息条数
     */
    public static int getUnreadCount(Cursor messageCursor) {
        // Expects a thread cursor. The cursor is moved to its first row here and left after its
        // last row, so its position cannot be reused afterwards.
        if (messageCursor == null || messageCursor.getCount() == 0 || !messageCursor.moveToFirst()) {
            LogUtils.error(TAG, "getAllUnreadMessagesCount fail.");
            return 0;
        }
        String userId = MessageDbHelper.getCurrentUserId();
        // Column positions are found once by name before the loop, not once per row.
        int columnTypeIndex = messageCursor.getColumnIndex("type");
        int columnRecipientIdsIndex = messageCursor.getColumnIndex("recipient_ids");
        int columnMessageCountIndex = messageCursor.getColumnIndex(
                "unread_message_count");
        int columnTidIndex = messageCursor.getColumnIndex("thread_tag");
        int phoneNumberIndex = messageCursor
                .getColumnIndex("recipient_number");
        int accountIdIndex = messageCursor
                .getColumnIndex("recipient_account_id");
        int unreadCount = 0;
        while (!messageCursor.isAfterLast()) {
            int type = CursorHelperKt.getIntSafely(messageCursor, columnTypeIndex, 0);
            String recipientIds = CursorHelperKt.getStringSafely(
                    messageCursor, columnRecipientIdsIndex, "");
            int messageCount = CursorHelperKt.getIntSafely(
                    messageCursor, columnMessageCountIndex, 0);
            Long groupTag = CursorHelperKt.getLongSafely(messageCursor, columnTidIndex, 0L);
            String phoneNumber = CursorHelperKt.getStringSafely(
                    messageCursor, phoneNumberIndex, "");
            String accountId = CursorHelperKt.getStringSafely(
                    messageCursor, accountIdIndex, "");
            // The cursor moves on before the filters run, so the continue statements below cannot
            // keep the loop on the same row.
            messageCursor.moveToNext();
            // 查询不到对应群组或联系人的会话不计入未读数
            if (type == 10
                    && GroupDbManager.getInstance().queryGroupById(recipientIds).orElse(null) == null) {
                continue;
            } else if (type != 40
                    && !TextUtils.equals(accountId, userId)
                    && ChatUtils.getUser(recipientIds, phoneNumber, false, false)
                            .orElse(null) == null) {
                continue;
            }

            // Threads that pass the filters still add nothing when their tag is muted. For
            // example, threads with 2, 5 and 3 unread where the second is muted give 2 + 3 = 5.
            // Type 40 threads, and threads whose recipient account is the current user, skip the
            // contact lookup.
            if (!ThreadUtils.getMute(groupTag)) {
                unreadCount += messageCount;
            }
        }
        return unreadCount;
    }

    /**
     * 将指定的未读消息更新为已读
     *
     * @param recSerTokenId 消息的_id
     */
    public static void markMsgIdUnreadMessagesAsRead(long recSerTokenId) {
        // No user-id check is made. With an empty id, the URI simply has no userId parameter.
        if (recSerTokenId <= 0) {
            LogUtils.info(TAG, "markMsgIdUnreadMessagesAsRead invalid params");
            return;
        }
        Uri.Builder builder = getUriWithUserIdParam(
                MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        ContentValues value = new ContentValues();
        value.put("read", 1);
        // Matches only a row still at read 0. A message already read, or one with another read
        // value such as -1, is left unchanged, and the logged result is then 0.
        String where = "_id = ? AND read = ?";
        String[] sss = new String[]{String.valueOf(recSerTokenId),
                String.valueOf(0)};
        int updateResult = 0;
        try {
            updateResult = AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), value, where, sss);
            LogUtils.info(TAG, "markMsgIdUnreadMessagesAsRead:result = " + updateResult);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "markMsgIdUnreadMessagesAsRead update failed.");
        } catch (Exception ex) {
            LogUtils.error(TAG, "markMsgIdUnreadMessagesAsRead failed: ");
        }
    }

    /**
     * 插入系统通知消息
     *
     * @param messageObj 系统通知消息
     */
    public static void insertSystemNotifyMessage(MessageItem messageObj) {
        if (messageObj == null || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "insertSystemNotifyMessage invalid param");
            return;
        }
        // The columns come from MessageDbUtil.getSystemNotifyContentValues. When it yields
        // nothing, no row is inserted.
        ContentValues values = MessageDbUtil
                .getSystemNotifyContentValues(messageObj).orElse(null);
        if (values == null) {
            return;
        }
        Uri.Builder letterBuild = getUriWithUserIdParam(
                MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        if (letterBuild != null) {
            try {
                Uri uri = AppHolder.getInstance().getContext().getContentResolver()
                        .insert(letterBuild.build(), values);
                // A null URI means nothing was inserted. It shows only as a missing success log
                // line and is not reported to the caller.
                if (uri != null) {
                    LogUtils.info(TAG, "insertSystemNotifyMessage success");
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "insertSystemNotifyMessage insert failed.");
            } catch (Exception ex) {
                LogUtils.error(TAG, "insertSystemNotifyMessage failed: ");
            }
        }
    }

    /**
     * Only emptiness is checked, so any non-empty string passes. A rejected id is logged before
     * false is returned.
     */
    public static boolean checkUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            LogUtils.error(TAG, "checkUserId: User id is empty.");
            return false;
        }
        return true;
    }

    /**
     * 插入smc消息
     *
     * @param msgId   消息id
     * @param type    消息类型
     * @param body    smc数据json串
     * @param address 地址
     * @param number  号码
     * @return 全局消息id，失败时为空串
     */
    public static String insertSmcMessage(long msgId, int type, String body, String address, String number) {
        // body may be empty but not null, the address must be non-empty, and a current user id is
        // needed. Every failure path returns an empty string instead of a global id.
        if (body == null || TextUtils.isEmpty(address) || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "insertSmcMessage invalid param");
            return "";
        }
        // The item is built first. The body is parsed separately below to choose the content type.
        MessageItem messageItem = MessageDbUtil.createSmcMessageItem(msgId, type, body, address, number);
        SmcMapLocationData smcMapLocationData = JsonUtils.fromJson(body, SmcMapLocationData.class);
        if (smcMapLocationData == null) {
            LogUtils.error(TAG, "insertSmcMessage smcMapLocationData is null");
            return "";
        } else {
            // Picture send modes give content type 43, audio modes give 44, and all other modes
            // give 37. The same classification later decides whether a file-transfer row is added.
            if (getCurrentDataType(smcMapLocationData) == TYPE_CAPTURE) {
                messageItem.setContentType(43);
            } else if (getCurrentDataType(smcMapLocationData) == TYPE_AUDIO) {
                messageItem.setContentType(44);
            } else {
                messageItem.setContentType(37);
            }
        }
        ContentValues values = getSmcMsgContentValues(messageItem).orElse(null);
        if (values == null) {
            LogUtils.info(TAG, "insertSmcMessage values invalid param");
            return "";
        }
        // The beidou id is added here, on top of the values from getSmcMsgContentValues, which do
        // not include it.
        String beidouMsgId = smcMapLocationData.getBeidouMsgId();
        values.put("beidou_msg_id", beidouMsgId);
        LogUtils.info(TAG, "insertSmcMessage beidouMsgId() " + smcMapLocationData.getBeidouMsgId());
        Uri.Builder letterBuild = getUriWithUserIdParam(
                MessageTable.Messages.CONTENT_URI, getCurrentUserId());
        try {
            if (letterBuild == null) {
                LogUtils.error(TAG, "insertSmcMessage messageBuilder null.");
                return "";
            }
            Uri uri = AppHolder.getInstance().getContext().getContentResolver()
                    .insert(letterBuild.build(), values);
            if (uri != null) {
                if (getCurrentDataType(smcMapLocationData) == TYPE_CAPTURE
                        || getCurrentDataType(smcMapLocationData) == TYPE_AUDIO) {
                    // Only picture and audio messages get a file-transfer row, linked to the new
                    // message through the row id parsed from the returned URI. Failures in that
                    // second insert are only logged, so the global id is still returned.
                    insertFileTransfer(smcMapLocationData, ContentUris.parseId(uri));
                }
                // On success, returns the item's global id, which was also written as
                // global_msg_id. It is the key that updateSmcMessage and updateSmcMessageStatus
                // later use to find this row.
                return messageItem.getGlobalMsgId();
            } else {
                LogUtils.error(TAG, "insertSmcMessage failed");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "insertSmcMessage insert failed");
        } catch (Exception ex) {
            LogUtils.error(TAG, "insertSmcMessage failed");
        }
        return "";
    }

    /**
     * 针对图片和语音类型，插入对应的文件传输记录
     *
     * @param smcData smc数据
     * @param msgId   消息id
     */
    private static void insertFileTransfer(SmcMapLocationData smcData, long msgId) {
        String userId = getCurrentUserId();
        if (smcData == null || !checkUserId(userId)) {
            LogUtils.error(TAG, "insertFileTransfer invalid param");
            return;
        }
        // Base columns come from MessageDbUtil.getFileTransferContentValues. message_id then links
        // the new row to its message.
        ContentValues values = MessageDbUtil.getFileTransferContentValues().orElse(null);
        if (values == null) {
            LogUtils.error(TAG, "insertFileTransfer values invalid param");
            return;
        }
        values.put("message_id", msgId);
        // Pictures store the super-resolution path as the file and the compressed figure as the
        // thumbnail. Any other type stores the compressed PCM path with its duration and wave; the
        // only caller passes picture or audio data.
        if (getCurrentDataType(smcData) == TYPE_CAPTURE) {
            values.put("file_local_path", smcData.getSuperResolutionPath());
            // file_name is taken from the same path through FileUtil.getFileNameByPath, so the
            // name always matches the stored file path.
            values.put("file_name", FileUtil.getFileNameByPath(smcData.getSuperResolutionPath()));
            values.put("thumb_local_path", smcData.getCompressFigurePath());
        } else {
            values.put("file_local_path", smcData.getCompressPcmPath());
            values.put("file_name", FileUtil.getFileNameByPath(smcData.getCompressPcmPath()));
            values.put("file_duration", smcData.getAudioDuration());
            values.put("file_sound_wave", smcData.getAudioWave());
        }
        LogUtils.info(TAG, "insertFileTransfer msgId " + msgId);
        Uri.Builder newMsg = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI, userId);
        if (newMsg != null) {
            try {
                Uri uri = AppHolder.getInstance().getContext().getContentResolver()
                        .insert(newMsg.build(), values);
                if (uri != null) {
                    LogUtils.info(TAG, "insertFileTransfer success");
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "insertFileTransfer insert failed.");
            } catch (Exception ex) {
                LogUtils.error(TAG, "insertFileTransfer failed");
            }
        }
    }

    /**
     * smc消息message content
     *
     * @param messageObj 消息实体
     * @return 内容值
     */
    private static Optional<ContentValues> getSmcMsgContentValues(MessageItem messageObj) {
        // Starts from the system-notify values or, when there are none, an empty set, so the
        // returned Optional is always present. smc_msg_number and global_msg_id are then added on
        // top.
        ContentValues values = MessageDbUtil.getSystemNotifyContentValues(messageObj)
                .orElse(new ContentValues());
        values.put("smc_msg_number", messageObj.getSmcMsgNumber());
        values.put("global_msg_id", messageObj.getGlobalMsgId());
        return Optional.ofNullable(values);
    }

    /**
     * 根据消息id查询缩略图本地路径
     *
     * @param messageId 消息id
     * @return 缩略图本地路径
     */
    public static String queryThumbLocalPathByMsgId(long messageId) {
        // Reads thumb_local_path from the first file-transfer row of the message. No row or a
        // failed query returns an empty string.
        String filePath = "";
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
                getCurrentUserId());
        String[] messageIdArgs = new String[]{String.valueOf(messageId)};
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
                .query(builder.build(), null, "message_id= ?",
                        messageIdArgs, null)) {
            if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0 && cursor.moveToFirst()) {
                filePath = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("thumb_local_path"), "");
            } else {
                LogUtils.error(TAG, "queryThumbLocalPathByMsgId fail.");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryThumbLocalPathByMsgId query failed.");
        }
        return filePath;
    }

    /**
     * 更新消息的msg_ctrl字段
     *
     * @param globalMsgId 全局消息id
     * @param apiCode     msg_ctrl值
     * @param needRead    是否将read字段置为0
     */
    public static void updateMsgCtrl(String globalMsgId, int apiCode, boolean needRead) {
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(globalMsgId) || !checkUserId(userId)) {
            LogUtils.error(TAG, "updateMsgCtrl globalMsgId is null");
            return;
        }
        LogUtils.info(TAG, "updateMsgCtrl globalMsgId is:" + globalMsgId + " msgCtrl is:" + apiCode
                + " verificationSucceed:" + needRead);
        String[] selectionArgs = new String[]{globalMsgId};
        ContentValues values = new ContentValues();
        // msg_ctrl is written to every row that has this global id.
        values.put("msg_ctrl", apiCode);
        // With needRead true, read is reset to 0. The message then matches unread filters again,
        // such as the read = 0 clause of REPORT_SELECTION.
        if (needRead) {
            values.put("read", 0);
        }
        try {
            Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
            AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), values,
                            "global_msg_id = ?", selectionArgs);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateMsgCtrl update failed.");
        } catch (Exception ex) {
            LogUtils.error(TAG, "updateMsgCtrl failed: ");
        }
    }

    /**
     * Sets date and date_sent to sendDate on every row with the given global id. sendDate is not
     * checked, so 0 is written as it is.
     */
    public static void updateDuplicateMessageDate(String globalMsgId, long sendDate) {
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(globalMsgId) || !checkUserId(userId)) {
            LogUtils.error(TAG, "updateDuplicateMessageDate globalMsgId is null");
            return;
        }
        LogUtils.info(TAG, "updateDuplicateMessageDate globalMsgId is:" + globalMsgId + " date is:" + sendDate);
        String[] selectionArgs = new String[]{String.valueOf(globalMsgId)};
        ContentValues values = new ContentValues();
        values.put("date_sent", sendDate);
        values.put("date", sendDate);
        try {
            Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
            AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), values,
                            "global_msg_id = ?", selectionArgs);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateDuplicateMessageDate update failed.");
        } catch (Exception ex) {
            LogUtils.error(TAG, "updateDuplicateMessageDate failed: ");
        }
    }

    /**
     * 更新存入消息表的json串
     *
     * @param body        json串
     * @param globalMsgId 全局消息id
     * @param beidouMsgId 北斗消息id
     */
    public static void updateSmcMessage(String body, String globalMsgId, String beidouMsgId) {
        String userId = getCurrentUserId();
        // Needs a current user id, a non-empty body and a global id. The new body replaces the
        // stored JSON entirely.
        if (!checkUserId(userId) || TextUtils.isEmpty(body) || TextUtils.isEmpty(globalMsgId)) {
            LogUtils.info(TAG, "updateSmcMessage invalid param");
            return;
        }
        String[] selectionArgs = new String[]{globalMsgId};
        ContentValues values = new ContentValues();
        values.put("body", body);
        // beidou_msg_id is written only when one is given, so an empty id leaves the stored value
        // untouched.
        if (!TextUtils.isEmpty(beidouMsgId)) {
            values.put("beidou_msg_id", beidouMsgId);
        }
        try {
            Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
            AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), values,
                            "global_msg_id = ?", selectionArgs);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateSmcMessage update failed.");
        } catch (Exception ex) {
            LogUtils.error(TAG, "updateSmcMessage failed: ");
        }
    }

    /**
     * 更新smc消息发送状态
     *
     * @param sendStatus         发送状态
     * @param globalMsgId        消息id，为空时取最近发送的消息id
     * @param cause              失败原因
     * @param smcMapLocationData smc数据对象
     */
    public static void updateSmcMessageStatus(int sendStatus, String globalMsgId, int cause,
                                              SmcMapLocationData smcMapLocationData) {
        LogUtils.info(TAG, "updateSmcMessage sendStatus:" + sendStatus + " cause:" + cause);
        String userId = getCurrentUserId();
        if (!checkUserId(userId)) {
            LogUtils.info(TAG, "updateSmcMessage invalid param");
            return;
        }
        String serverMsgId = globalMsgId;
        if (TextUtils.isEmpty(serverMsgId)) {
            // With no global id given, the id of the latest sent smc message is read from shared
            // preferences under "smc_latest_messages_sent".
            serverMsgId = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(),
                    "smc_latest_messages_sent");
        }
        // 查找对应消息,更新其状态
        if (TextUtils.isEmpty(serverMsgId) || !checkUserId(userId)) {
            LogUtils.info(TAG, "updateSmcMessage globalMsgId invalid param");
            return;
        }
        // A missing row comes back as a blank item rather than null, so the id and body checks are
        // what stop the update.
        MessageItem messageItem = MessageDbHelper.queryRelateMsgItem(serverMsgId);
        if (messageItem == null || messageItem.getId() < 0 || TextUtils.isEmpty(messageItem.getBody())) {
            LogUtils.info(TAG, "updateSmcMessage msg invalid param.");
            return;
        }
        try {
            // Edits the stored JSON body: status and mCause are always set, and replyFlag and
            // beidouMsgId only when location data was passed. The result is written back through
            // updateSmcMessage, which also stores the beidou id when it is non-empty.
            JSONObject params = new JSONObject(messageItem.getBody());
            params.put("status", sendStatus);
            params.put("mCause", cause);
            String beidouMsgId = "";
            if (smcMapLocationData != null) {
                params.put("replyFlag", smcMapLocationData.getReplyFlag());
                params.put("beidouMsgId", smcMapLocationData.getBeidouMsgId());
                beidouMsgId = smcMapLocationData.getBeidouMsgId();
            }
            updateSmcMessage(params.toString(), serverMsgId, beidouMsgId);
        } catch (JSONException e) {
            LogUtils.error(TAG, "smc catch JSONException.");
        }
        // The status report is parsed from the body as read before the update, with status and
        // cause then set explicitly. A JSONException above skips the database write but not this
        // step, which parses the body on its own.
        SmcMapLocationData storedLocationData = JsonUtils.fromJson(messageItem.getBody(),
                SmcMapLocationData.class);
        if (storedLocationData == null) {
            LogUtils.info(TAG, "updateSmcMessage smcMapLocationData is null.");
            return;
        }
        storedLocationData.setStatus(sendStatus);
        storedLocationData.setCause(cause);
        SmcUtils.onSendStatusToHa(sendStatus, cause, serverMsgId, storedLocationData);
    }

    /**
     * Returns str_value from the first config row whose key matches. A missing user id, no match
     * or a failed query all return an empty string.
     */
    public static String queryConfigTable(String key) {
        if (!checkUserId(getCurrentUserId())) {
            return "";
        }
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Config.CONTENT_URI, getCurrentUserId());
        String[] selectionArgs = new String[]{key};
        String data = "";
        try (Cursor cursor = AppHolder
                .getInstance().getContext().getContentResolver()
                .query(builder.build(),
                        null, "key = ?", selectionArgs, null);
        ) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryConfigTable fail.");
            } else {
                data = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("str_value"), "");
                LogUtils.info(TAG, "queryConfigTable");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryConfigTable query failed.");
        }
        return data;
    }

    /**
     * 查询设备信息
     *
     * @return 设备列表
     */
    public static List<SmartDevice> queryDeviceProfile() {
        // Reads device rows from the contacts profile data table, not from the messaging provider.
        Uri uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data");
        String[] projection = new String[]{"data1", "data4", "data5", "data6", "data7", "data8", "data9",
                "data10", "data11", "data12", "data13", "data14", "data15", "data_sync1"};
        // Keeps rows of the device mimetype with a non-empty data1 that are either smart TVs
        // (data5 equals DeviceTypeEnum.SMART_TV's value) or have bit 128 set in data15. For
        // example, data15 = 129 passes because 129 & 128 = 128. Results are ordered by data5,
        // ascending.
        String selection = "mimetype= ? AND data1 not null AND data1!='' AND (data5="
                + DeviceTypeEnum.SMART_TV.value() + " OR data15& 128=128)";
        String[] selectionArgs = new String[]{"vnd.huawei.cursor.item/hicall_device"};
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
                .query(uri, projection, selection, selectionArgs, "data5 ASC")) {
            // Conversion happens inside the try, while the cursor is still open. A failed query
            // returns Collections.emptyList(), which cannot be modified.
            return DeviceProfileLoader.convertCursorToList(cursor);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryDeviceProfile query failed.");
            return Collections.emptyList();
        }
    }

    /**
     * 从数据库获取不显示的会话id
     *
     * @param phoneNumber 号码
     * @return 线程id
     */
    private static long queryNotShowThreadId(String phoneNumber) {
        String userId = getCurrentUserId();
        if (TextUtils.isEmpty(phoneNumber) || !checkUserId(userId)) {
            LogUtils.error(TAG, "queryNotShowThreadId phoneNumber is null");
            return 0;
        }
        // The number is formatted with PhoneNumberUtil.formatHwAccountNumber. The formatted form
        // is used when it is non-empty; otherwise the raw number is used.
        String formatNum = PhoneNumberUtil.formatHwAccountNumber(AppHolder.getInstance().getContext(), phoneNumber);
        String where = "recipient_number = ? AND type = ?";
        if (!TextUtils.isEmpty(formatNum)) {
            phoneNumber = formatNum;
        }

        // Only threads of type 60 are searched. The first match's _id is returned, and 0 means no
        // match or a failed query.
        String[] queryArgs = new String[]{phoneNumber, String.valueOf(60)};
        long threadId = 0;
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, getCurrentUserId());
        try (Cursor cursor = AppHolder.getInstance()
                .getContext().getContentResolver()
                .query(
                        builder.build(),
                        null,
                        where,
                        queryArgs,
                        null
                )
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "queryNotShowThreadId get thread null");
            } else {
                threadId = CursorHelperKt.getLongSafely(cursor,
                        cursor.getColumnIndex("_id"), 0);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryNotShowThreadId query failed.");
        }
        return threadId;
    }

    /**
     * Finds the type-60 thread for the number and, when one exists, sets its type to the given
     * value. The returned id is 0 when nothing was found, and then no update is made. A negative
     * type is rejected inside updateMessageThreadType, but the found id is still returned.
     */
    public static long queryAndUpdateThreadType(String phoneNumber, int type) {
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtils.error(TAG, "queryAndUpdateThreadType phoneNumber is null");
            return 0;
        }
        long threadId = MessageDbHelper.queryNotShowThreadId(phoneNumber);
        LogUtils.info(TAG, "threadId is" + threadId);
        if (threadId != 0) {
            MessageDbHelper.updateMessageThreadType(threadId, type);
        }
        return threadId;
    }

    /**
     * 根据message_id更新FileTransfer表的file_local_path字段信息
     *
     * @param messageId 即数据库的message_id字段
     * @param zipPath   文件路径
     */
    public static void updateFileLocalPathByMsgId(long messageId, @NonNull String zipPath) {
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
                getCurrentUserId());
        // Updates every file-transfer row linked to messageId. There is no user-id check; an empty
        // id just leaves out the userId parameter.
        String[] messageIdArgs = new String[]{String.valueOf(messageId)};
        ContentValues value = new ContentValues();
        value.put("file_local_path", zipPath);
        try {
            int updateResult = AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), value, "message_id= ?", messageIdArgs);
            LogUtils.info(TAG, "updateFileLocalPathByMsgId:updateResult = " + updateResult);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateFileLocalPathByMsgId update failed.");
        }
    }

    /**
     * 根据message_id清除对应FileTransfer表的数据
     *
     * @param messageId 消息id
     */
    public static void clearBurningDataForFileTable(long messageId) {
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
                getCurrentUserId());
        String[] messageIdArgs = new String[]{String.valueOf(messageId)};
        // Blanks both the file and thumbnail URIs and local paths instead of deleting the rows, so
        // the file-transfer rows stay with empty references.
        ContentValues value = new ContentValues();
        value.put("file_uri", "");
        value.put("file_local_path", "");
        value.put("thumb_uri", "");
        value.put("thumb_local_path", "");
        int updateFileResult = 0;
        try {
            updateFileResult = AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), value, "message_id= ?", messageIdArgs);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "clear failed");
        } catch (Exception ex) {
            LogUtils.error(TAG, "got Exception");
        }
        // The logged count stays 0 when the update threw.
        LogUtils.info(TAG, "clearBurningDataForFileTable:updateFileResult = "
                + updateFileResult);
    }

    /**
     * 根据_id清除对应消息表的body内容
     *
     * @param messageId 消息的_id
     */
    public static void clearBurningDataForMessageTable(long messageId) {
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI,
                getCurrentUserId());
        String[] messageIdArgs = new String[]{String.valueOf(messageId)};
        ContentValues value = new ContentValues();
        // Only body is cleared; the row and all its other columns stay.
        value.put("body", "");
        int updateBodyResult = 0;
        try {
            updateBodyResult = AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), value, "_id= ?",
                            messageIdArgs);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "clearBurningData failed");
        } catch (Exception ex) {
            LogUtils.error(TAG, "unknown reason failed");
        }
        LogUtils.info(TAG, "clearBurningDataForMessageTable:updateBodyResult = "
                + updateBodyResult);
    }

    /**
     * 删除config表记录
     *
     * @param key key
     * @return 删除条数
     */
    public static int deleteConfigTable(String key) {
        // Returns the number of rows deleted. An empty key, a missing user id or a failed delete
        // gives 0.
        if (TextUtils.isEmpty(key) || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "updateConfigTable invalid param");
            return 0;
        }

        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Config.CONTENT_URI, getCurrentUserId());
        String[] selectionArgs = new String[]{key};
        int result = 0;
        try {
            result = AppHolder.getInstance().getContext()
                    .getContentResolver().delete(builder.build(), "key = ?", selectionArgs);
            LogUtils.info(TAG, "deleteConfigTable, result = " + result);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateConfigTable update failed.");
        }
        return result;
    }

    /**
     * 会话无消息时插入空消息到DB
     *
     * @param threadId 会话id
     */
    public static void insertEmptyMessageIntoDb(long threadId) {
        String userId = getCurrentUserId();
        // An empty user id or thread id 0 stops the method early.
        if (TextUtils.isEmpty(userId) || threadId == EMPTY_THREAD_ID) {
            return;
        }
        // Nothing happens when queryThreadById finds no thread. The return statements inside only
        // leave the lambda, not the method.
        MessageDbManager.getInstance().queryThreadById(threadId).ifPresent(thread -> {
            int count = thread.getMessageCount();
            // A placeholder is inserted only when the thread reports zero messages, so a thread
            // with any message is left untouched.
            if (count != THREAD_LIST_EMPTY) {
                return;
            }
            ContentValues values =
                    MessageDbHelper.getEmptyMessageContentValues(threadId, thread).orElse(null);
            if (values == null) {
                return;
            }
            Uri.Builder letterBuild = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI,
                    userId);
            if (letterBuild != null) {
                try {
                    Uri uri = AppHolder.getInstance().getContext().getContentResolver()
                            .insert(letterBuild.build(), values);
                    if (uri != null) {
                        LogUtils.info(TAG, "insertEmptyMessageIntoDb success");
                    }
                } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                    LogUtils.error(TAG, "insertEmptyMessageIntoDb insert failed.");
                }
            }
        });
    }

    /**
     * 删除smc会话
     *
     * @param address   地址
     * @param serviceId 服务id
     * @param type      类型
     */
    public static void deleteSmcThread(String address, String serviceId, int type) {
        if (TextUtils.isEmpty(address)) {
            LogUtils.info(TAG, "deleteSmcThread accountId is null");
            return;
        }
        // Deletion is attempted only when ActivityStartUtils accepts the address. The thread is
        // looked up with an empty first argument plus the address, service id and type.
        if (ActivityStartUtils.isJudgmisisentBeiDouAuuthorization(address)) {
            Optional<ThreadItem> optional = MessageDbManager.getInstance()
                    .queryThreadByComIdThreadType("", address, serviceId, type);
            // A null or zero id counts as no thread. Otherwise that single id is passed to
            // MessageDataManager.deleteThreadByThreadIds.
            if (optional.isPresent() && optional.get().getId() != null && optional.get().getId() != 0) {
                long id = optional.get().getId();
                long[] param = new long[]{id};
                MessageDataManager.getInstance().deleteThreadByThreadIds(param);
                LogUtils.info(TAG, "deleteSmcThread threadId:" + id);
            }
        }
    }

    /**
     * 获取数据类型
     *
     * @param smcMapLocationData smc数据类
     * @return 数据类型
     */
    private static int getCurrentDataType(SmcMapLocationData smcMapLocationData) {
        // Classifies by send mode: the three picture modes give TYPE_CAPTURE, the three audio
        // modes give TYPE_AUDIO, and any other mode, or null data, gives TYPE_UNKNOW.
        if (smcMapLocationData == null) {
            return TYPE_UNKNOW;
        }
        SmcContentType sendMode = smcMapLocationData.getSendMode();
        LogUtils.info(TAG, "isPicture smcMapLocationData: " + sendMode);
        if (sendMode == SmcContentType.PICTURE_AND_USER_INPUT ||
                sendMode == SmcContentType.PICTURE_AND_SHORTCUT_PHRASES
                || sendMode == SmcContentType.PICTURE_AND_QUICK_HELP) {
            return TYPE_CAPTURE;
        } else if (sendMode == SmcContentType.AUDIO_AND_USER_INPUT
                || sendMode == SmcContentType.AUDIO_AND_SHORTCUT_PHRASES
                || sendMode == SmcContentType.AUDIO_AND_QUICK_HELP) {
            return TYPE_AUDIO;
        }
        return TYPE_UNKNOW;
    }

    /**
     * 更新会话类型
     *
     * @param threadId 会话id
     * @param type     会话类型
     */
    public static void updateMessageThreadType(long threadId, int type) {
        String userId = getCurrentUserId();
        // A negative type or a missing user id stops the method before any write.
        if (type < 0 || !checkUserId(userId)) {
            LogUtils.error(TAG, "updateMessageThreadType threadType is invalid");
            return;
        }
        // The id is written directly into an IN list of one, e.g. threadId 42 gives "_id IN(42)",
        // so no selection arguments are passed.
        StringBuilder where = new StringBuilder();
        where.append("_id").append(" IN").append("(").append(threadId).append(")");
        ContentValues value = new ContentValues();
        value.put("type", type);
        try {
            Uri.Builder builder = getUriWithUserIdParam(MessageTable.Threads.CONTENT_URI, userId);
            AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), value, where.toString(), null);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateMessageThreadType update failed.");
        } catch (Exception ex) {
            LogUtils.error(TAG, "updateMessageThreadType failed: ");
        }
    }

    /**
     * 根据当前用户id获取DB对应的uri
     *
     * @param uri    对应db地址
     * @param userId 当前用户的id
     * @return 目标uri
     */
    private static Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        // Returns a builder, never null, so callers can append path segments before build(). With
        // user id "u1" the URI gains ?userId=u1; with an empty id it is left unchanged.
        if (TextUtils.isEmpty(userId)) {
            return uri.buildUpon();
        }
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("userId", userId);
        return builder;
    }

    /**
     * Changes str_value only on rows that already have this key. With no matching row nothing is
     * written, so a new key needs insertConfigTable. An empty key or value, or a missing user id,
     * stops the method early.
     */
    public static void updateConfigTable(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "updateConfigTable invalid param");
            return;
        }
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Config.CONTENT_URI, getCurrentUserId());
        ContentValues values = new ContentValues();
        values.put("str_value", value);
        String[] selectionArgs = new String[] {key};
        try {
            int result = AppHolder.getInstance().getContext()
                    .getContentResolver().update(builder.build(), values, "key = ?", selectionArgs);
            LogUtils.info(TAG, "updateConfigTable, result = " + result);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateConfigTable update failed.");
        }
    }

    /**
     * 插入config表记录
     *
     * @param key   key值
     * @param value 插入值
     */
    public static void insertConfigTable(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || !checkUserId(getCurrentUserId())) {
            LogUtils.info(TAG, "insertConfigTable invalid param");
            return;
        }
        // Inserts a key row without first looking for an existing one. Changing a key that is
        // already stored goes through updateConfigTable.
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("str_value", value);
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Config.CONTENT_URI, getCurrentUserId());
        if (builder != null) {
            try {
                Uri uri = AppHolder.getInstance().getContext().getContentResolver()
                        .insert(builder.build(), values);
                if (uri != null) {
                    LogUtils.info(TAG, "insertConfigTable success");
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "insertConfigTable insert failed.");
            }
        }
    }

    /**
     * 设置消息的分享相关字段
     *
     * @param cursor     cursor
     * @param messageObj 消息实体
     */
    private static void setShareInfo(Cursor cursor, MessageItem messageObj) {
        // Reads the share columns by name. It is called only from initMessageData, and only when
        // share parsing was requested.
        String shareTitle = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("share_title"), "");
        String shareUrl = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("share_url"), "");
        String quickUrl = CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("quick_play_url"), "");
        messageObj.setShareTitle(shareTitle);
        messageObj.setShareUrl(shareUrl);
        messageObj.setShareQuickUrl(quickUrl);

    }

    /**
     * 更新音频消息转文本内容
     *
     * @param messageItem 消息实体
     * @param globalMsgId 全局消息id
     */
    public static void updateAudioMessageText(MessageItem messageItem, String globalMsgId) {
        LogUtils.info(TAG, "updateAudioMessageText globalMsgId = " + globalMsgId);
        String userId = getCurrentUserId();
        if (!checkUserId(userId) || messageItem == null || TextUtils.isEmpty(globalMsgId)) {
            LogUtils.info(TAG, "updateAudioMessageText invalid param");
            return;
        }
        String[] selectionArgs = new String[]{globalMsgId};
        ContentValues values = new ContentValues();
        // Only voice_translation changes, taken from the item's audio text, on every row with this
        // global id. buildMessageObj reads the same column back into the audio text field.
        values.put("voice_translation", messageItem.getAudioMsgText());
        try {
            Uri.Builder builder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, userId);
            AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), values,
                            "global_msg_id = ?", selectionArgs);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateAudioMessageText update failed.");
        } catch (Exception ex) {
            LogUtils.error(TAG, "updateAudioMessageText failed: ");
        }
    }

    /**
     * 查询消息是否@了我
     *
     * @param messageObj 消息体
     * @return 是否@了当前用户
     */
    public static boolean isMsgAddressedMe(MessageObj messageObj) {
        String atMemberText = "";
        if (TextUtils.isEmpty(getCurrentUserId())
                || messageObj == null) {
            return false;
        }
        // Queries only the at_member_list column of the row whose _id is the message id.
        String[] colName = new String[] {"at_member_list"};
        String[] msgId = new String[] {String.valueOf(messageObj.getId())};
        Uri.Builder letterBuild = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI,
                getCurrentUserId());
        try (Cursor cursor = AppHolder.getInstance().getContext()
                .getContentResolver().query(
                        letterBuild.build(), colName, "_id" + " = ?", msgId, null)
        ) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "no unread message.");
                return false;
            } else {
                atMemberText = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("at_member_list"), "");
            }
            // The check is a substring test: the message counts as addressed to the user when the
            // stored list text is non-empty and contains the current user id anywhere in it.
            if (atMemberText != null
                    && 0 != atMemberText.compareTo("")
                    && atMemberText.contains(getCurrentUserId())) {
                return true;
            } else {
                return false;
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "query unread addressed members query failed.");
            return false;
        } catch (Exception ex) {
            LogUtils.error(TAG, "query unread addressed members failed with exception");
            return false;
        }
    }

    /**
     * 解析会话摘要的卡片类型
     *
     * @param threadItem 会话实体
     * @return 摘要类型
     */
    public static int parseContentData(ThreadItem threadItem) {
        if (threadItem == null) {
            LogUtils.info(TAG, "threadItem is null");
            return SNIPPET_RESULT_ZERO;
        }
        JsSnippetData snippetData;
        // An empty snippet, or one that does not parse into JsSnippetData, gives 0.
        if (TextUtils.isEmpty(threadItem.getSnippet())) {
            return SNIPPET_RESULT_ZERO;
        } else {
            snippetData = JsonUtils.fromJson(threadItem.getSnippet(), JsSnippetData.class);
        }
        if (snippetData == null) {
            LogUtils.info(TAG, "snippetData is null");
            return SNIPPET_RESULT_ZERO;
        }
        int type = snippetData.getType();
        String source = snippetData.getSource();
        String snippetContent = snippetData.getContent().toString();
        int messageContentType = threadItem.getContentType();
        int contentType = SNIPPET_RESULT_ZERO;
        // The choice depends on both the thread's content type and the snippet source. 22 with
        // "HAG" goes to messageTypeSelection, 23 with "MTO" goes to selectionMessageType, and any
        // other pair is logged and gives 0.
        if (messageContentType == 22
                && "HAG".equals(source)) {
            contentType = messageTypeSelection(snippetContent, type);
        } else if (messageContentType == 23
                && "MTO".equals(source)) {
            contentType = selectionMessageType(type);
        } else {
            LogUtils.error(TAG, "parseContentData: contentType:"
                    + messageContentType + " sourceType " + source);
        }
        return contentType;
    }

    /**
     * 按卡片类型判别摘要类型
     *
     * @param type       卡片类型
     * @return 摘要类型
     */
    private static int selectionMessageType(int type) {
        // Maps card type 0 to 3 and card type 1 to 4; every other type gives 5.
        int contentType = SNIPPET_RESULT_FIVE;
        switch (type) {
            case SNIPPET_RESULT_ZERO:
                contentType = SNIPPET_RESULT_THREE;
                break;
            case SNIPPET_RESULT_ONE:
                contentType = SNIPPET_RESULT_FOUR;
                break;
            default:
                break;
        }
        return contentType;
    }

    /**
     * 按卡片类型判别摘要类型
     *
     * @param jsonString 解析数据
     * @param type       卡片类型
     * @return 摘要类型
     */
    private static int messageTypeSelection(String jsonString, int type) {
        // For card types 2 and 3, the result is 2 when the content text is null or the literal
        // "null", and 1 otherwise. Other types give 5. Example: type 3 with content "null" gives
        // 2.
        int contentType = SNIPPET_RESULT_FIVE;
        switch (type) {
            case SNIPPET_RESULT_TWO:
                if (jsonString == null || "null".equals(jsonString)) {
                    contentType = SNIPPET_RESULT_TWO;
                } else {
                    contentType = SNIPPET_RESULT_ONE;
                }
                break;
            case SNIPPET_RESULT_THREE:
                if (jsonString == null || "null".equals(jsonString)) {
                    contentType = SNIPPET_RESULT_TWO;
                } else {
                    contentType = SNIPPET_RESULT_ONE;
                }
                break;
            default:
                break;
        }
        return contentType;
    }

    /**
     * 更新传输状态
     *
     * @param messageId      即数据库的message_id字段
     * @param transferStatus 传输状态
     */
    public static void updateTransferStatusByMsgId(long messageId, int transferStatus) {
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.FileTransfer.CONTENT_URI,
                getCurrentUserId());
        String[] messageIdArgs = new String[]{String.valueOf(messageId)};
        ContentValues value = new ContentValues();
        // Sets transfer_status on every file-transfer row of the message.
        value.put("transfer_status", transferStatus);
        try {
            int updateResult = AppHolder.getInstance().getContext().getContentResolver()
                    .update(builder.build(), value, "message_id= ?", messageIdArgs);
            LogUtils.info(TAG, "updateTransferStatusByMsgId:updateResult = " + updateResult);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "updateTransferStatusByMsgId update failed.");
        }
    }

    /**
     * 查询消息文件信息
     *
     * @param cursor cursor
     * @return 消息文件实体
     */
    public static MessageFileItem generateMessageFile(Cursor cursor) {
        // Always returns an item; a null cursor gives a blank one.
        MessageFileItem messageFile = new MessageFileItem();
        if (cursor == null) {
            return messageFile;
        }
        try {
            addMessageFileField(cursor, messageFile);
        } catch (IllegalArgumentException | IllegalStateException | SQLiteException exception) {
            LogUtils.error(TAG, "error type catch Exception");
            // A read failure throws away the partly filled item and returns a fresh blank one, so
            // callers never get an item with only some fields set.
            messageFile = new MessageFileItem();
        }
        return messageFile;
    }

    /**
     * 将消息文件信息设置到MessageFileItem
     *
     * @param cursor      cursor
     * @param messageFile 消息文件实体
     */
    private static void addMessageFileField(Cursor cursor, MessageFileItem messageFile) {
        // Every read here uses QUERY_PROJECTION positions through getColumnIndex, so the cursor
        // must come from a query made with getQueryProjection.
        messageFile.setId(CursorHelperKt.getLongSafely(cursor,
                getColumnIndex("file_id"), 0));
        messageFile.setFileLocalPath(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_local_path"), ""));
        messageFile.setFileUrl(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_uri"), ""));
        // The media key is worked out from file_uri and from the row's type, content type and send
        // type before the remaining fields are read.
        setMsgMediaKeyId(cursor, messageFile);
        messageFile.setFileName(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_name"), ""));
        messageFile.setFileSize(CursorHelperKt.getLongSafely(cursor,
                getColumnIndex("file_size"), 0));
        messageFile.setFileDuration(CursorHelperKt.getLongSafely(cursor,
                getColumnIndex("file_duration"), 0));
        messageFile.setFileSoundWave(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_sound_wave"), ""));
        messageFile.setFileWidth(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("file_width"), 0));
        generateMessageFileHelper(cursor, messageFile);
        // MessageDbManagerUtil.setMessageFileInfo sets more file fields from the same cursor after
        // the helper runs. The share type, sent hash and local config are set last.
        MessageDbManagerUtil.setMessageFileInfo(cursor, messageFile);
        messageFile.setShareFileType(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("share_file_type"), 0));
        messageFile.setSentFileHash(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("real_sent_hash"), ""));
        messageFile.setFileLocalConfig(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_local_config"), ""));
    }

    /**
     * 设置文件的尺寸、缩略图、位置及传输属性
     *
     * @param cursor      cursor
     * @param messageFile 消息文件实体
     */
    private static void generateMessageFileHelper(Cursor cursor, MessageFileItem messageFile) {
        messageFile.setFileHeight(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("file_height"), 0));
        messageFile.setThumbLocalPath(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("thumb_local_path"), ""));
        messageFile.setThumbUrl(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("thumb_uri"), ""));
        messageFile.setThumbWidth(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("thumb_width"), 0));
        messageFile.setThumbHeight(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("thumb_height"), 0));
        // Coordinates fall back to 0.0 when they cannot be read.
        messageFile.setLatitude(CursorHelperKt.getDoubleSafely(cursor,
                getColumnIndex("latitude"), 0.0));
        messageFile.setLongitude(CursorHelperKt.getDoubleSafely(cursor,
                getColumnIndex("longitude"), 0.0));
        // file_note is used both as the location title and as the file note.
        String note = CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_note"), "");
        messageFile.setLocationTitle(note);
        messageFile.setFileNote(note);
        messageFile.setTransferStatus(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("transfer_status"), 0));
        messageFile.setTransferSize(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("transfer_size"), 0));
        messageFile.setChildrenFiles(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("children_files"), ""));
        messageFile.setShareFileType(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("share_file_type"), 0));
    }

    /**
     * 设置文件的媒体key
     *
     * @param cursor      cursor
     * @param messageFile 消息文件实体
     */
    private static void setMsgMediaKeyId(Cursor cursor, MessageFileItem messageFile) {
        String fileUri = CursorHelperKt.getStringSafely(cursor, getColumnIndex("file_uri"), "");
        int contentType = CursorHelperKt.getIntSafely(cursor, getColumnIndex("content_type"), 0);
        int sendType = CursorHelperKt.getIntSafely(cursor, getColumnIndex("send_type"), 0);
        // Rows of type 1 always use file_uri as the key and skip the checks below.
        if (CursorHelperKt.getIntSafely(cursor, getColumnIndex("type"), 0) == 1) {
            messageFile.setMediaKeyId(fileUri);
            return;
        }
        // For content type 21, the key is file_uri when send_type is 1 or 2. Otherwise it is
        // file_display_index as text, with -1 as that column's fallback, giving "-1".
        if (contentType == 21) {
            if (sendType != 1 && sendType != 2) {
                messageFile.setMediaKeyId(String.valueOf(CursorHelperKt.getIntSafely(cursor,
                        getColumnIndex("file_display_index"), -1)));
            } else {
                messageFile.setMediaKeyId(fileUri);
            }
        }
        // Content type 5 gets file_uri only when send_type is 2. Any other combination leaves the
        // media key unset.
        if (contentType == 5 && sendType == 2) {
            messageFile.setMediaKeyId(fileUri);
        }
    }

    /**
     * 设置消息的扩展参数
     *
     * @param messageObj 消息实体
     * @param cursor     cursor
     */
    public static void setExtParams(MessageItem messageObj, Cursor cursor) {
        if (messageObj == null || cursor == null) {
            LogUtils.info(TAG, "message or cursor is null");
            return;
        }
        // Reads ext_params by its QUERY_PROJECTION position. Whatever JsonUtils.fromJson returns
        // is stored on the message as it is.
        String extraParamsJson = CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("ext_params"), "");
        if (extraParamsJson == null) {
            LogUtils.info(TAG, "no extPrams");
            return;
        }
        ExtraParams extraParams = JsonUtils.fromJson(extraParamsJson, ExtraParams.class);
        messageObj.setExtParams(extraParams);
    }

    /**
     * 获取卡片消息的服务类型
     *
     * @param body            消息内容
     * @param senderAccountId 发送者账号id
     * @param contentType     内容类型
     * @return 服务类型，无效时为-1
     */
    public static int getServiceType(String body, String senderAccountId, int contentType) {
        // Both the body and the sender account id must be non-empty; otherwise the result is -1.
        if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(senderAccountId)) {
            JsonObject jsonObject = GsonUtils.parseObject(body);
            if (jsonObject == null) {
                return INVALID_SERVICE_BODY_TYPE;
            }
            // Only content types 22 and 23 with both type and source keys are classified. Type 3
            // with "HAG" gives 3, 2 with "HAG" gives 2, 1 with "MTO" gives 1, and 0 with "MTO"
            // gives 0; every other pair falls through to -1. The content type does not limit the
            // source, so 22 with "MTO" is classified too.
            if ((contentType == 22 || contentType == 23)
                    && jsonObject.has("type") && jsonObject.has("source")) {
                int type = jsonObject.get("type").getAsInt();
                String source = jsonObject.get("source").getAsString();
                if (type == 3 && "HAG".equals(source)) {
                    return SERVICE_BODY_NOTIFICATION_TYPE;
                }
                if (type == 2 && "HAG".equals(source)) {
                    return SERVICE_BODY_MENU_TYPE;
                }
                if (type == 1 && "MTO".equals(source)) {
                    return SERVICE_BODY_GUIDE_TYPE;
                }
                if (type == 0 && "MTO".equals(source)) {
                    return PICTURE_AND_TEXT_SERVICE_BODY_TYPE;
                }
            }
        }
        return INVALID_SERVICE_BODY_TYPE;
    }

    /**
     * 设置卡片消息的模板数据
     *
     * @param messageItem 消息实体
     */
    public static void setJsCardData(MessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        String senderAccountId = messageItem.getSenderAccountId();
        String body = messageItem.getBody();
        // Picks one template parser based on the service type. -1, or any value without a branch,
        // leaves the item's card data unset.
        int serviceType = getServiceType(body, senderAccountId, messageItem.getContentType());
        LogUtils.info(TAG, "type:" + serviceType + " msgId:" + messageItem.getId());
        if (serviceType == PICTURE_AND_TEXT_SERVICE_BODY_TYPE) {
            initMtoTeletextData(messageItem, body);
        } else if (serviceType == SERVICE_BODY_GUIDE_TYPE) {
            initMtoCardData(messageItem, body);
        } else if (serviceType == SERVICE_BODY_MENU_TYPE) {
            JsGuideCardTemplateData guideData = JsonUtils.fromJson(body, JsGuideCardTemplateData.class);
            if (guideData == null) {
                return;
            }
            // The guide content is inserted as raw JSON into a menuContent field, so content [1,2]
            // becomes {"menuContent":[1,2]}. The content must therefore itself be valid JSON text.
            // Source and type are then copied from the guide data.
            JsHagCardTemplateData hagData = JsonUtils.fromJson("{\"menuContent\":" + guideData.getContent() + "}",
                    JsHagCardTemplateData.class);
            if (hagData == null) {
                return;
            }
            hagData.setSource(guideData.getSource());
            hagData.setType(guideData.getType());
            messageItem.setJsHagCardTemplateData(hagData);
        } else if (serviceType == SERVICE_BODY_NOTIFICATION_TYPE) {
            // The notification template is passed through MessageDbUtil.handleAgentHagData before
            // it is stored on the item.
            messageItem.setJsHagCardTemplateData(MessageDbUtil.handleAgentHagData(JsonUtils.fromJson(body,
                    JsHagCardTemplateData.class)));
        }
    }

    /**
     * Parses three layers: the body into JsMtoCardTemplateData, its content string into
     * JsonContent, and that JSON text into PushContent. An empty layer before the last stops
     * parsing and leaves the item without card data, while a missing PushContent still stores the
     * card.
     */
    private static void initMtoCardData(MessageItem messageItem, String body) {
        JsMtoCardTemplateData cardData = JsonUtils.fromJson(body, JsMtoCardTemplateData.class);
        if (cardData == null || TextUtils.isEmpty(cardData.getContent())) {
            return;
        }
        JsMtoCardTemplateData.JsonContent jsonContent = JsonUtils.fromJson(cardData.getContent(),
                JsMtoCardTemplateData.JsonContent.class);
        if (jsonContent == null || TextUtils.isEmpty(jsonContent.getJsonContent())) {
            return;
        }
        cardData.setJsonContent(jsonContent);
        JsMtoCardTemplateData.PushContent pushContent = JsonUtils.fromJson(jsonContent.getJsonContent(),
                JsMtoCardTemplateData.PushContent.class);
        if (pushContent != null) {
            cardData.setPushContent(pushContent);
        }
        messageItem.setJsMtoCardTemplateData(cardData);
    }

    /**
     * Parses the body, then its content string as teletext card data, and copies title, url,
     * introduction and url type into the item's share fields. Any missing layer leaves the item
     * unchanged.
     */
    private static void initMtoTeletextData(MessageItem messageItem, String body) {
        JsMtoCardTemplateData cardData = JsonUtils.fromJson(body, JsMtoCardTemplateData.class);
        if (cardData == null) {
            return;
        }
        JsMtoTeletextCardTemplateData teletextData = JsonUtils.fromJson(cardData.getContent(),
                JsMtoTeletextCardTemplateData.class);
        if (teletextData == null) {
            return;
        }
        JsMtoTeletextCardTemplateData.JsonContent content = teletextData.getContent();
        if (content == null) {
            return;
        }
        messageItem.setShareTitle(content.getTitle());
        messageItem.setShareUrl(content.getUrl());
        messageItem.setShareIntroduction(content.getIntroduction());
        messageItem.setShareUrlType(content.getUrlType());
    }

    /**
     * 解析图文消息内容
     *
     * @param body 消息内容
     * @return 图文内容实体
     */
    public static Optional<OfficialTeletextContentEntity> getTeletextMessage(String body) {
        if (TextUtils.isEmpty(body)) {
            LogUtils.warn(TAG, "telemessage body is null");
            return Optional.empty();
        }
        OfficialTeletextContentEntity entity = new OfficialTeletextContentEntity();
        try {
            // templateType and content are read with opt methods, so missing keys give 0 and an
            // empty string. org.json's optString also returns a nested object as its JSON text.
            JSONObject jsonObject = new JSONObject(body);
            return getTeletext(entity, jsonObject.optInt("templateType"), jsonObject.optString("content"));
        } catch (JSONException e) {
            LogUtils.error(TAG, "getTeletextMessage catch JSONException.");
            return Optional.empty();
        }
    }

    /**
     * Only templateType 1 with non-empty content produces an entity. Its fields use opt reads, so
     * a missing templateId or urlType becomes 0 and missing strings become empty. Any other
     * template type returns empty.
     */
    private static Optional<OfficialTeletextContentEntity> getTeletext(OfficialTeletextContentEntity entity,
                                                                       int templateType, String content) {
        if (TextUtils.isEmpty(content)) {
            return Optional.empty();
        }
        if (templateType == 1) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                int templateId = jsonObject.optInt("templateId");
                String url = jsonObject.optString("url");
                String introduction = jsonObject.optString("introduction");
                String title = jsonObject.optString("title");
                int urlType = jsonObject.optInt("urlType");
                entity.setTemplateId(templateId);
                entity.setUrl(url);
                entity.setTitle(title);
                entity.setIntroduction(introduction);
                entity.setUrlType(urlType);
                return Optional.of(entity);
            } catch (JSONException e) {
                LogUtils.error(TAG, "getTeletextMessage catch JSONException.");
            }
        }
        return Optional.empty();
    }

    /**
     * 解析图文消息并写入分享表
     *
     * @param body      消息内容
     * @param messageId 消息id
     * @return 是否写入成功
     */
    public static boolean initTeletextMessage(String body, long messageId) {
        if (TextUtils.isEmpty(body)) {
            LogUtils.warn(TAG, "telemessage body is null");
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            // Uses the same parsing entry as getTeletextMessage, but the parsed entity is written
            // to the share table instead of being returned.
            return initTeletext(jsonObject.optInt("templateType"), jsonObject.optString("content"), messageId);
        } catch (JSONException e) {
            LogUtils.error(TAG, "initTeletextMessage catch JSONException.");
            return false;
        }
    }

    /**
     * Stricter than getTeletext: templateType must be 1 and templateId must also be 1. url,
     * introduction and title are read with getters that throw when a key is missing, which ends in
     * false. urlType is not read here.
     */
    private static boolean initTeletext(int templateType, String content, long messageId) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        if (templateType == 1) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                int templateId = jsonObject.getInt("templateId");
                if (templateId == 1) {
                    String url = jsonObject.getString("url");
                    String introduction = jsonObject.getString("introduction");
                    String title = jsonObject.getString("title");
                    OfficialTeletextContentEntity entity = new OfficialTeletextContentEntity();
                    entity.setTemplateId(templateId);
                    entity.setUrl(url);
                    entity.setTitle(title);
                    entity.setIntroduction(introduction);
                    return insertShareTitleToDb(entity, messageId);
                }
            } catch (JSONException e) {
                LogUtils.error(TAG, "initTeletext catch JSONException.");
            }
        }
        return false;
    }

    /**
     * Inserts one share row linked to messageId, with title, url, introduction and template id.
     * Returns true only when the provider gives back a URI for the new row.
     */
    private static boolean insertShareTitleToDb(OfficialTeletextContentEntity entity, long messageId) {
        if (entity == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("message_id", messageId);
        values.put("share_title", entity.getTitle());
        values.put("share_url", entity.getUrl());
        values.put("introduction", entity.getIntroduction());
        values.put("template_id", entity.getTemplateId());
        Uri.Builder builder = getUriWithUserIdParam(MessageTable.Share.CONTENT_URI, getCurrentUserId());
        if (builder != null) {
            try {
                Uri uri = AppHolder.getInstance().getContext().getContentResolver()
                        .insert(builder.build(), values);
                if (uri != null) {
                    LogUtils.info(TAG, "inserShareTitleToDb success");
                    return true;
                }
            } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "inserShareTitleToDb insert failed.");
            }
        }
        return false;
    }

    /**
     * 设置图文消息的转发预览数据
     *
     * @param messageItem 消息实体
     */
    public static void setTeletextPreviewData(MessageItem messageItem) {
        // Runs only when OfficialTeletextMessageFactory accepts the content type and body for
        // teletext forwarding.
        if (messageItem == null
                || !OfficialTeletextMessageFactory.isSupportTeletextForward(messageItem.getContentType(),
                messageItem.getBody())) {
            return;
        }
        // For service type 8, the sender becomes the forward account, and its official account
        // data is attached when found.
        if (messageItem.getServiceType() == 8) {
            messageItem.setForwardA2pAccountId(messageItem.getSenderAccountId());
            OfficialAccountDbManager.queryOfficialAccountById(messageItem.getSenderAccountId())
                    .ifPresent(data -> messageItem.setOfficialAccountData(data));
        }
        // Share fields are first set from the body itself. setTeletextForwardPreviewData may then
        // overwrite them from a forwarded inner body, so the inner values win when both parse.
        setTeletextShareInfo(messageItem, messageItem.getBody());
        setTeletextForwardPreviewData(messageItem);
    }

    /**
     * Unwraps a forwarded teletext body. Its inner body sets the share fields, and its account
     * data, when present, replaces any the caller attached.
     */
    private static void setTeletextForwardPreviewData(MessageItem messageItem) {
        OfficialForwardTeletextEntity forwardEntity =
                OfficialTeletextMessageFactory.getOfficialForwardTeletextEntity(messageItem.getBody());
        if (forwardEntity == null) {
            return;
        }
        setTeletextShareInfo(messageItem, forwardEntity.getBody());
        OfficialAccountData officialAccountData = forwardEntity.getOfficialAccountData();
        if (officialAccountData != null) {
            messageItem.setOfficialAccountData(officialAccountData);
        }
    }

    /**
     * Copies title, url, introduction and url type from getTeletextMessage. A body it cannot parse
     * leaves the item unchanged.
     */
    private static void setTeletextShareInfo(MessageItem messageItem, String body) {
        getTeletextMessage(body).ifPresent(entity -> {
            messageItem.setShareTitle(entity.getTitle());
            messageItem.setShareUrl(entity.getUrl());
            messageItem.setShareIntroduction(entity.getIntroduction());
            messageItem.setShareUrlType(entity.getUrlType());
        });
    }

    /**
     * 判断是否符合表达消息要求
     *
     * @param contentType 内容类型
     * @param messageBody 消息内容
     * @return 是否支持
     */
    public static boolean isSupportExpress(int contentType, String messageBody) {
        // True only when the body parses to a JSON object, the content type is 22 or 23, and both
        // type and source keys are present. The values of those keys are not checked here.
        boolean isSupported = false;
        JsonObject jsonObject = GsonUtils.parseObject(messageBody);
        if (jsonObject == null) {
            return false;
        }
        if ((contentType == 22 ||
                contentType == 23)
                && jsonObject.has("type")
                && jsonObject.has("source")) {
            isSupported = true;
        }
        return isSupported;
    }
}
