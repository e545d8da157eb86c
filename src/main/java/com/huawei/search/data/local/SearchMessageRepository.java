/*
 * Searches the message content provider for messages whose body contains a keyword and turns each
 * cursor row into a MessageModel with thread-group details attached. Both public queries follow
 * the same path. They run the plain-text query built by SearchMessageRepositoryHelper, then append
 * card (SMC) messages from a second query whose JSON bodies are parsed for a display text. Finally
 * they look up every collected thread id in the thread-group view and attach a SelectorGroupModel
 * to each message. Query exceptions are caught and logged, so both public methods return a present
 * Optional, possibly holding an empty list.
 */
package com.huawei.search.data.local;

import static com.huawei.base.utils.CursorHelperKt.getIntSafely;
import static com.huawei.base.utils.CursorHelperKt.getLongSafely;
import static com.huawei.base.utils.CursorHelperKt.getStringSafely;

import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContentResolverCompat;
import androidx.core.os.OperationCanceledException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.search.data.model.MessageModel;
import com.huawei.search.data.model.SelectorGroupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: Contains database-related operations for searching messages</p>
 */
public class SearchMessageRepository {


    private static final String TAG = "SearchMessageRepository";

    /**
     * 回执类卡片消息ContentType为40
     */
    private static final int SMC_REPLY_CONTENT_TYPE = 40;

    /**
     * Volatile so that a thread reading the field outside the lock sees a fully constructed
     * instance under double-checked locking.
     */
    private static volatile SearchMessageRepository sInstance;

    /**
     * Constructor
     */
    private SearchMessageRepository() {

    }

    /**
     * 获取SearchMessageRepository的实例
     *
     * @return SearchMessageRepository
     */
    public static SearchMessageRepository getInstance() {
        // Unlocked fast path; once the instance exists no call takes the lock.
        if (sInstance == null) {
            synchronized (SearchMessageRepository.class) {
                // Checked again inside the lock so two threads that both passed the first check
                // still create only one instance.
                if (sInstance == null) {
                    sInstance = new SearchMessageRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs only for rows whose content_type is 40 (reply card) and overwrites the sender account
     * and address that getMessageModel set. A null number selects account_id/address; any other
     * value, including the "" default, selects recv_account_id/recv_address.
     */
    private void addReplySmcMsgInSearch(Cursor cursor, MessageModel message) {
        if (getIntSafely(cursor, cursor.getColumnIndex("content_type"), 0)
            == SMC_REPLY_CONTENT_TYPE) {
            String phoneNumber = getStringSafely(cursor,
                cursor.getColumnIndex("number"), "");
            if (phoneNumber == null) {
                // 自身发出
                message.setSenderAccountId(getStringSafely(cursor,
                    cursor.getColumnIndex("account_id"), ""));
                message.setAddress(getStringSafely(cursor,
                    cursor.getColumnIndex("address"), ""));
            } else {
                // 接收
                message.setSenderAccountId(getStringSafely(cursor,
                    cursor.getColumnIndex("recv_account_id"), ""));
                message.setAddress(getStringSafely(cursor,
                    cursor.getColumnIndex("recv_address"), ""));
            }
        }
    }

    /**
     * 按键路径逐层从JSONObject中取字符串
     *
     * @param jsonObject jsonObject
     * @param keys 逐层的key
     * @return json字符串
     */
    private String getStringFromJsonObject(JSONObject jsonObject, String[] keys) {
        // Walks a key path where each intermediate value is itself a JSON string. For example,
        // keys {"mTextContent","content","templateString"} on
        // {"mTextContent":"{\"content\":\"{\\\"templateString\\\":\\\"hi\\\"}\"}"} yields "hi". A
        // null or empty key array, a missing key at any level, or an unparseable intermediate
        // string (getJsonObject gives null, so the next lookup gives null) all end in null.
        String content = null;
        if (keys == null || keys.length <= 0) {
            return content;
        }
        JSONObject newJsonObject = jsonObject;
        for (int i = 0; i < keys.length; i++) {
            content = getStringFromJsonObject(newJsonObject, keys[i]);
            if (null == content) {
                break;
            }
            // Stops before parsing the last value, because the final value is the wanted text and
            // need not be JSON.
            if (i == keys.length - 1) {
                break;
            }
            newJsonObject = getJsonObject(content);
        }
        return content;
    }

    /**
     * 从JSONObject中取key对应的字符串
     *
     * @param jsonObject jsonObject
     * @param key key
     * @return json字符串
     */
    private String getStringFromJsonObject(JSONObject jsonObject, String key) {
        // A null object or empty key gives null instead of throwing, which the key-path loop
        // relies on after a failed parse.
        if (jsonObject == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // A missing key returns null quietly; only a JSONException from getString is logged.
        if (!jsonObject.has(key)) {
            return null;
        }
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            LogUtils.error(TAG, "getStringFromJsonObject exception");
            return null;
        }
    }

    /**
     * Returns null for null input and for malformed JSON (logged), never throwing.
     */
    private JSONObject getJsonObject(String jsonString) {
        JSONObject jsonObject = null;
        if (jsonString != null) {
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                LogUtils.error(TAG, "getJsonObject exception");
            }
        }
        return jsonObject;
    }

    /**
     * Maps the current row of the plain-text query. Absent columns (getColumnIndex gives -1) fall
     * back to 0 or "" through the get*Safely helpers. The cursor must already be positioned on a
     * row.
     */
    private Optional<MessageModel> getMessageItemCountByCursor(final Cursor cursor, boolean isSingleThread) {
        if (cursor == null) {
            return Optional.empty();
        }
        long id = getLongSafely(cursor, cursor.getColumnIndex("_id"), 0);
        long threadId = getLongSafely(cursor, cursor.getColumnIndex("thread_id"), 0);
        long date = getLongSafely(cursor, cursor.getColumnIndex("date"), 0);
        String senderAccountId = getStringSafely(cursor,
            cursor.getColumnIndex("account_id"), "");
        String senderPhoneNum = getStringSafely(cursor,
            cursor.getColumnIndex("number"), "");
        String body = getStringSafely(cursor, cursor.getColumnIndex("body"), "");
        int serviceType = getIntSafely(cursor, cursor.getColumnIndex("msg_service_type"), 0);
        // Single-thread queries project no count(*) column and are not grouped, so each row is one
        // message and count is 1. Grouped queries report how many matching messages the thread
        // holds.
        int count = (isSingleThread) ? 1
            : getIntSafely(cursor, cursor.getColumnIndex("count(*)"), 0);
        String address = getStringSafely(cursor, cursor.getColumnIndex("address"), "");
        int type = getIntSafely(cursor, cursor.getColumnIndex("type"), 0);
        int deviceType = getIntSafely(cursor, cursor.getColumnIndex("device_type"), 0);
        MessageModel messageModel = new MessageModel();
        messageModel.setId(id);
        messageModel.setDate(date);
        messageModel.setThreadId(threadId);
        messageModel.setSenderAccountId(senderAccountId);
        messageModel.setSenderPhoneNum(senderPhoneNum);
        messageModel.setBody(body);
        messageModel.setServiceType(serviceType);
        messageModel.setCount(count);
        messageModel.setAddress(address);
        messageModel.setType(type);
        messageModel.setDeviceType(deviceType);
        return Optional.of(messageModel);
    }

    /**
     * Same column mapping as getMessageItemCountByCursor, except the body is replaced by the text
     * extracted from the card JSON.
     */
    @NonNull
    private MessageModel getMessageModel(Cursor cursor, boolean isSingleThread, String templateString) {
        MessageModel messageModel = new MessageModel();
        messageModel.setBody(templateString);
        messageModel.setId(getLongSafely(cursor, cursor.getColumnIndex("_id"), 0));
        messageModel.setThreadId(getLongSafely(cursor, cursor.getColumnIndex("thread_id"), 0));
        messageModel.setDate(getLongSafely(cursor, cursor.getColumnIndex("date"), 0));
        messageModel.setSenderAccountId(getStringSafely(cursor,
            cursor.getColumnIndex("account_id"), ""));
        messageModel.setSenderPhoneNum(getStringSafely(cursor,
            cursor.getColumnIndex("number"), ""));
        messageModel.setServiceType(
            getIntSafely(cursor, cursor.getColumnIndex("msg_service_type"), 0));
        messageModel.setCount((isSingleThread) ? 1
            : getIntSafely(cursor, cursor.getColumnIndex("count(*)"), 0));
        messageModel.setAddress(getStringSafely(cursor, cursor.getColumnIndex("address"), ""));
        messageModel.setType(getIntSafely(cursor, cursor.getColumnIndex("type"), 0));
        messageModel.setDeviceType(getIntSafely(cursor, cursor.getColumnIndex("device_type"), 0));
        return messageModel;
    }

    /**
     * Extracts card text from the JSON body in the fixed order extContent, msgContent,
     * templateString, then the nested key path. The first key present decides the result:
     * extContent present but empty drops the row without trying msgContent.
     */
    private Optional<MessageModel> getSmcMessageItemCountByCursor(final Cursor cursor, boolean isSingleThread) {
        if (cursor == null) {
            return Optional.empty();
        }
        String jsonArray = getStringSafely(cursor, cursor.getColumnIndex("body"), "");
        // 从body中取content字段
        try {
            // A body that is not a JSON object throws JSONException, which is caught below and
            // skips only this row.
            JSONObject jsonObject = new JSONObject(jsonArray);
            // 表示所有搜索字符串
            String[] keyStrings = {"mTextContent", "content", "templateString"};
            String templateString;
            if (jsonObject.has("extContent")) {
                templateString = jsonObject.getString("extContent");
                if (TextUtils.isEmpty(templateString)) {
                    return Optional.empty();
                }
            } else if (jsonObject.has("msgContent")) {
                templateString = jsonObject.getString("msgContent");
                if (TextUtils.isEmpty(templateString)) {
                    return Optional.empty();
                }
            } else if (jsonObject.has("templateString")) {
                templateString = jsonObject.getString("templateString");
                if (TextUtils.isEmpty(templateString)) {
                    return Optional.empty();
                }
            } else {
                templateString = getStringFromJsonObject(jsonObject, keyStrings);
                if (TextUtils.isEmpty(templateString)) {
                    return Optional.empty();
                }
            }
            // getMessageModel must run first, because addReplySmcMsgInSearch overwrites its sender
            // and address for reply cards.
            MessageModel messageModel = getMessageModel(cursor, isSingleThread, templateString);
            addReplySmcMsgInSearch(cursor, messageModel);
            return Optional.of(messageModel);
        } catch (JSONException exception) {
            LogUtils.error(TAG, "jsonArray invalid");
            return Optional.empty();
        }
    }

    /**
     * 根据游标构造会话对象
     *
     * @param cursor 游标
     * @return SelectorGroupModel Optional
     */
    private static Optional<SelectorGroupModel> getThreadGroupViewByCursor(final Cursor cursor) {
        // The view's _id is the thread id, which queryThreadIdMap uses as the map key. A missing
        // type column falls back to 10.
        if (cursor == null) {
            return Optional.empty();
        }
        SelectorGroupModel selectorGroupModel = new SelectorGroupModel();
        selectorGroupModel.setThreadId(getLongSafely(cursor, cursor.getColumnIndex("_id"), 0));
        selectorGroupModel.setId(getLongSafely(cursor, cursor.getColumnIndex("group_id"), 0));
        selectorGroupModel.setName(getStringSafely(cursor, cursor.getColumnIndex("name"), ""));
        selectorGroupModel
            .setLocalName(getStringSafely(cursor, cursor.getColumnIndex("local_name"), ""));
        selectorGroupModel.setGlobalGroupId(
            getStringSafely(cursor, cursor.getColumnIndex("global_group_id"), ""));
        selectorGroupModel
            .setRecipientId(getStringSafely(cursor, cursor.getColumnIndex("recipient_ids"), ""));
        selectorGroupModel.setRecipientNumber(
            getStringSafely(cursor, cursor.getColumnIndex("recipient_number"), ""));
        selectorGroupModel.setRecipientAccountId(
            getStringSafely(cursor, cursor.getColumnIndex("recipient_account_id"), ""));
        selectorGroupModel
            .setThreadType(getIntSafely(cursor, cursor.getColumnIndex("type"), 10));
        selectorGroupModel
            .setThreadTag(getLongSafely(cursor, cursor.getColumnIndex("thread_tag"), 0));
        return Optional.of(selectorGroupModel);
    }

    /**
     * 查询卡片消息
     *
     * @param searchKeyWords  检索关键字
     * @param queryLimitCount 查询限制条数
     * @param messageModels   返回会话列表
     * @param threadId        会话id，为0时不限会话
     */
    private void querySmcMessage(String searchKeyWords, int queryLimitCount, List<MessageModel> messageModels,
        long threadId) {
        // 如果所有smc开关关闭
        if (!SmcHelperApi.create().isAllowSmcFeatureDisplay()) {
            // With every card switch off the caller's list is left untouched.
            LogUtils.info(TAG, "all switch is close, don't search smc");
            return;
        }
        // threadId 0 searches all threads grouped by thread; any other value restricts the search
        // to that thread and makes each count 1.
        boolean isSingleThread = threadId != 0;
        // generateSmcMsgQueryModel always returns a value, so the default-model fallback is not
        // reached from here.
        ContentProviderQueryModel contentProviderQueryModel = SearchMessageRepositoryHelper
            .generateSmcMsgQueryModel(searchKeyWords, queryLimitCount, threadId).orElse(
                new ContentProviderQueryModel());
        // Try-with-resources closes the cursor even when a row mapping throws.
        try (Cursor cursor = ContentResolverCompat.query(
            AppHolder.getInstance().getContext().getContentResolver(), contentProviderQueryModel.getUri(),
            contentProviderQueryModel.getProjection(), contentProviderQueryModel.getSelection(),
            contentProviderQueryModel.getSelectionArgs(), contentProviderQueryModel.getSortOrder(), null)) {
            // cursor成功或者count大于0情况 执行操作
            if (cursor != null && !cursor.isClosed() && cursor.getCount() != 0) {
                // Results are appended to the caller's list, after any plain-text results already
                // in it; rows yielding no card text are skipped.
                while (cursor.moveToNext()) {
                    getSmcMessageItemCountByCursor(cursor, isSingleThread).ifPresent(messageItem -> {
                        messageModels.add(messageItem);
                    });
                }
            } else {
                LogUtils.warn(TAG, "querySmcMessage fail or empty.");
            }
        } catch (SQLException | IllegalStateException | IllegalArgumentException
            | SecurityException | OperationCanceledException exception) {
            LogUtils.error(TAG, "querySmcMessage throws exception");
        }
    }

    /**
     * 查询消息的拉群信息
     *
     * @param threadIdList threadId列表
     * @return Optional&ltMap&ltLong, SelectorGroupModel&gt&gt Optional
     */
    private Optional<Map<Long, SelectorGroupModel>> queryThreadIdMap(List<String> threadIdList) {
        // Builds a selection such as _id in (3,7,3) from the thread ids. Duplicate ids are
        // harmless because the map is keyed by thread id and a later row for the same id replaces
        // the earlier one.
        Map<Long, SelectorGroupModel> threadIdSelectorGroupMap = new HashMap<>(16);
        String threadIdSelection = "_id" + " in (" + String.join(",", threadIdList)
            + ")";
        Uri localUri = SearchMessageRepositoryHelper.generateThreadGroupViewUri();
        String[] projections = SearchMessageRepositoryHelper.buildThreadGroupViewProjections();
        try (Cursor cursor = ContentResolverCompat.query(
            AppHolder.getInstance().getContext().getContentResolver(), localUri, projections,
            threadIdSelection, null, null, null)) {
            // Returns an empty Optional for a null or empty cursor, which leaves every message
            // without a SelectorGroupModel.
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                LogUtils.error(TAG, "queryThreadIdMap fail or empty.");
                return Optional.empty();
            }
            while (cursor.moveToNext()) {
                getThreadGroupViewByCursor(cursor).ifPresent(
                    selectorGroupModel -> threadIdSelectorGroupMap.put(selectorGroupModel.getThreadId(),
                        selectorGroupModel));
            }
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, " generateThreadIdMapCursor failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "generateThreadIdMapCursor failed.");
        }
        // After a caught exception the map may be empty or partly filled, yet it is still
        // returned. Callers then assign a blank SelectorGroupModel to any thread missing from it.
        return Optional.of(threadIdSelectorGroupMap);
    }

    /**
     * Plain-text search across all threads (threadId 0), grouped by thread with per-thread counts.
     * queryLimitCount -1 means no limit; another negative value makes the ArrayList constructor
     * throw.
     */
    public Optional<List<MessageModel>> queryMessages(String searchKeyWords, int queryLimitCount) {
        // 标记是否需要限制查询条数, 查询每组的message
        boolean isLimit = (queryLimitCount != -1);
        // -1 maps to Integer.MAX_VALUE in the query URI but to a capacity of 10 here.
        List<MessageModel> messages = new ArrayList<>(isLimit ? queryLimitCount : 10);
        // 查询会话 会话所关联的消息内容 二次检索需要使用 发生时间, 方便日志定位, 查看耗时操作
        LogUtils.info(TAG, " start querying messages. ");
        final long startTime = SystemClock.elapsedRealtime();
        // An empty keyword makes the helper return empty, and the query then runs with a default
        // ContentProviderQueryModel.
        ContentProviderQueryModel contentProviderQueryModel = SearchMessageRepositoryHelper
            .generateMessageRepoQueryModel(searchKeyWords, isLimit ? queryLimitCount : Integer.MAX_VALUE, 0).orElse(
                new ContentProviderQueryModel());
        try (Cursor cursor = ContentResolverCompat.query(
            AppHolder.getInstance().getContext().getContentResolver(), contentProviderQueryModel.getUri(),
            contentProviderQueryModel.getProjection(), contentProviderQueryModel.getSelection(),
            contentProviderQueryModel.getSelectionArgs(), contentProviderQueryModel.getSortOrder(), null)) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                LogUtils.error(TAG, "Query messages fail or empty.");
            } else {
                while (cursor.moveToNext()) {
                    getMessageItemCountByCursor(cursor, false).ifPresent(messageItem -> {
                        messages.add(messageItem);
                    });
                }
            }
        } catch (SQLException | IllegalStateException | IllegalArgumentException | SecurityException
            | OperationCanceledException exception) {
            LogUtils.error(TAG, "queryMessages " + ExceptionMapping.getMappedException("SQLException"));
        }
        // Card messages are fetched only while room remains, but with the full limit rather than
        // the remainder. For example, with limit 20: 20 plain results skip the card query, while
        // 15 plain results allow up to 20 more, giving 35. With -1, the -1 is passed on unchanged.
        if (!isLimit || messages.size() < queryLimitCount) {
            querySmcMessage(searchKeyWords, queryLimitCount, messages, 0L);
        }

        // 根据查出来的threadId去查询拉群信息
        List<String> threadIds = new ArrayList<>(10);
        // Skipped when nothing matched, so no query is issued with an empty IN list.
        if (!messages.isEmpty()) {
            messages.forEach(messageItem -> threadIds.add(String.valueOf(messageItem.getThreadId())));
            // Each message gets its thread's model, or a new blank SelectorGroupModel when the
            // view had no row for that thread.
            queryThreadIdMap(threadIds).ifPresent(messageItem -> messages.forEach(convs -> convs
                .setSelectorGroupModel(messageItem.getOrDefault(convs.getThreadId(), new SelectorGroupModel()))));
        }
        // 结束查询的时间, 记录方便查看耗时的操作
        final long endTime = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic, so the logged duration is unaffected by wall-clock
        // changes.
        LogUtils.info(TAG, " end querying messages. querying messages has consumed: " + (endTime - startTime)
            + " ms");
        return Optional.of(messages);
    }

    /**
     * Unlike queryMessages, the plain-text query here ignores queryLimitCount (always
     * Integer.MAX_VALUE), and the card query always runs with the limit. A threadId of 0 gives the
     * grouped all-threads search.
     */
    public Optional<List<MessageModel>> queryMessagesByThreadId(String searchKeyWords, int queryLimitCount,
        long threadId) {
        // 标记是否需要限制查询条数, 查询每组的message
        boolean isLimit = (queryLimitCount != -1);
        List<MessageModel> messages = new ArrayList<>(isLimit ? queryLimitCount : 10);
        // 标记是否为单会话搜索
        boolean isSingleThread = (threadId != 0);
        // 查询会话 会话所关联的消息内容 二次检索需要使用 发生时间, 方便日志定位, 查看耗时操作
        LogUtils.info(TAG, " start querying messages. ");
        final long startTime = SystemClock.elapsedRealtime();
        ContentProviderQueryModel contentProviderQueryModel = SearchMessageRepositoryHelper
            .generateMessageRepoQueryModel(searchKeyWords, Integer.MAX_VALUE, threadId).orElse(
                new ContentProviderQueryModel());
        try (Cursor cursor = ContentResolverCompat.query(
            AppHolder.getInstance().getContext().getContentResolver(), contentProviderQueryModel.getUri(),
            contentProviderQueryModel.getProjection(), contentProviderQueryModel.getSelection(),
            contentProviderQueryModel.getSelectionArgs(), contentProviderQueryModel.getSortOrder(), null)) {
            if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
                LogUtils.error(TAG, "Query messages fail or empty.");
            } else {
                while (cursor.moveToNext()) {
                    getMessageItemCountByCursor(cursor, isSingleThread).ifPresent(messageItem -> {
                        messages.add(messageItem);
                    });
                }
            }
        } catch (SQLException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, " queryMessages failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryMessages failed unknown exception.");
        }
        // Runs even if the plain-text query failed, so card results can still be returned.
        querySmcMessage(searchKeyWords, queryLimitCount, messages, threadId);
        // 根据查出来的threadId去查询拉群信息
        List<String> threadIds = new ArrayList<>(10);
        if (!messages.isEmpty()) {
            messages.forEach(messageItem -> threadIds.add(String.valueOf(messageItem.getThreadId())));
            queryThreadIdMap(threadIds).ifPresent(messageItem -> messages.forEach(convs -> convs
                .setSelectorGroupModel(messageItem.getOrDefault(convs.getThreadId(), new SelectorGroupModel()))));
        }
        // 结束查询的时间, 记录方便查看耗时的操作
        final long endTime = SystemClock.elapsedRealtime();
        LogUtils.info(TAG, " end querying messages. querying messages has consumed: " + (endTime - startTime)
            + " ms");
        return Optional.of(messages);
    }
}
