/*
 * Builds the content-provider query descriptions (URI, projection, selection, arguments, sort
 * order) used by the message keyword search and the thread-group lookup. Every URI carries the
 * current account id as userId, plus optional limit and groupBy parameters. The plain-text search
 * matches the body with instr, while the card search matches JSON fields inside the body with
 * escaped LIKE patterns. All-thread searches group by thread_id and project count(*);
 * single-thread searches do neither.
 */
package com.huawei.search.data.local;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Static helpers only; the private constructor prevents instances.
 */
class SearchMessageRepositoryHelper {

    // 默认查询的MessageFileView视图URI
    private static final Uri BASE_MESSAGE_URI = MessageTable.Messages.MESSAGE_FILE_VIEW;

    // 默认查询的ThreadsGroupView视图URI
    private static final Uri BASE_THREADS_GROUPS_URI = MessageTable.Threads.THREADS_GROUPS_CONTENT_URI;

    // 默认查询的MessageFileView字段列取集合，带count(*)字段
    private static final String[] MESSAGES_PROJECTIONS_COUNT =
        {"_id", "thread_id",
            "account_id", "recv_account_id",
            "date",
            "content_type", "recv_address",
            "body", "msg_service_type", "count(*)",
            "number",
            "address", "type", "device_type",
            "msg_ctrl", "msg_opt"};

    // 默认查询的MessageFileView字段列取集合,不带count(*)字段
    private static final String[] MESSAGES_PROJECTIONS =
        {"_id", "thread_id",
            "account_id", "recv_account_id",
            "content_type", "recv_address",
            "date",
            "body", "msg_service_type",
            "number",
            "address", "type", "device_type",
            "msg_ctrl", "msg_opt"};

    // 默认查询的ThreadsGroupView字段列取集合，id、groupId、名称、会话类型和会话标签
    private static final String[] THREAD_GROUP_PROJECTIONS =
        {"_id", "group_id",
            "name", "local_name",
            "global_group_id",
            "recipient_ids",
            "recipient_number", "recipient_account_id",
            "thread_tag",
            "type"};

    /**
     * 构造一个uri,包含一个limit参数
     *
     * @param limit 查询条数限制
     * @return uri包含一个limit参数
     */
    public static Uri generateMessageFileViewUri(int limit) {
        // An empty groupBy means no groupBy parameter is added.
        return generateMessageFileViewUri(limit, "");
    }

    /**
     * 构造一个uri
     *
     * @param limit 查询条数限制
     * @param groupBy key为groupBy的值
     * @return uri
     */
    public static Uri generateMessageFileViewUri(int limit, String groupBy) {
        // The account id is read on each call, so URIs follow the currently signed-in account.
        Uri.Builder builder =
            BASE_MESSAGE_URI
                .buildUpon()
                .appendQueryParameter("userId", AccountUtils.getAccountId(
                    AppHolder.getInstance().getContext()));
        // Only 0 omits the limit; every other value, including -1 and Integer.MAX_VALUE, is
        // appended as given.
        if (limit != 0) {
            builder.appendQueryParameter("limit", String.valueOf(limit));
        }
        if (!TextUtils.isEmpty(groupBy)) {
            builder.appendQueryParameter("groupBy", groupBy);
        }
        return builder.build();
    }

    private SearchMessageRepositoryHelper() {
    }

    /**
     * 根据参数hasCount，复制对应字段集合列表并返回
     *
     * @param hasCount 是否带count
     * @return 返回对应数组字段projections的复制
     */
    public static String[] buildMessageProjections(boolean hasCount) {
        // Returns a copy so callers cannot alter the shared arrays that later queries reuse.
        return hasCount ? MESSAGES_PROJECTIONS_COUNT.clone()
            : MESSAGES_PROJECTIONS.clone();
    }

    /**
     * 复制对应字段集合列表并返回
     *
     * @return 返回对应数组字段projections的复制
     */
    public static String[] buildThreadGroupViewProjections() {
        return THREAD_GROUP_PROJECTIONS.clone();
    }

    /**
     * Backslashes are doubled first so the escapes added for % and _ are not doubled again. For
     * example, 50%_a\b becomes 50\%\_a\\b, matching the ESCAPE "\" clause of the card selection.
     * Null or empty input gives "".
     */
    private static String escapeForLikeFunc(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        return origin.replace("\\", "\\\\")
            .replace("%", "\\%")
            .replace("_", "\\_");
    }

    /**
     * 构造对象ContentProviderQueryModel（query_messages）
     *
     * @param searchKeyWords 查询关键字
     * @param queryLimitCount 查询条数限制
     * @param threadId 会话id
     * @return ConentProviderQueryModel对象
     */
    public static Optional<ContentProviderQueryModel> generateMessageRepoQueryModel(String searchKeyWords,
        int queryLimitCount, long threadId) {
        // Only this builder rejects an empty keyword; the card builder does not.
        if (TextUtils.isEmpty(searchKeyWords)) {
            return Optional.empty();
        }
        List<String> selectionList = new ArrayList<>(10);
        List<String> selectionArgs = new ArrayList<>(10);
        // instr is a plain substring test with no wildcards, so the keyword needs no escaping
        // here.
        selectionList.add("instr(" + "body"
                + ",?)>0");
        selectionArgs.add(searchKeyWords);
        boolean isSingleThread = (threadId != 0);
        if (isSingleThread) {
            selectionList.add("thread_id" + "=?");
            selectionArgs.add(String.valueOf(threadId));
        }
        selectionList.add("content_type" + "=?");
        selectionArgs.add(String.valueOf(1));
        selectionList.add("msg_opt" + " not in (4,6,5)");
        selectionList.add("(msg_service_type=11 or msg_service_type=5 or msg_service_type=7)");
        selectionList.add("msg_ctrl" + " & 1!=1");
        selectionList.add("msg_ctrl" + " & 2!=2");
        // A single thread gets no groupBy, giving one row per message; otherwise rows are grouped
        // by thread_id with count(*) projected.
        Uri localUri = isSingleThread ? generateMessageFileViewUri(queryLimitCount)
            : generateMessageFileViewUri(queryLimitCount, "thread_id");
        String[] projections = buildMessageProjections(!isSingleThread);
        // Conditions are joined with " and "; "date DESC" puts the newest rows first.
        return Optional.of(new ContentProviderQueryModel(localUri, projections,
            String.join(" and ", selectionList), selectionArgs.toArray(new String[0]), "date DESC"));
    }

    /**
     * Always returns a value. An empty keyword escapes to "" and leaves patterns that match any
     * body containing the field sequence.
     */
    public static Optional<ContentProviderQueryModel> generateSmcMsgQueryModel(String searchKeyWords,
        int queryLimitCount, long threadId) {
        List<String> selections = new ArrayList<>(10);
        List<String> selectionArgs = new ArrayList<>(10);
        boolean isSingleThread = (threadId != 0);
        if (isSingleThread) {
            selections.add("thread_id" + "=?");
            selectionArgs.add(String.valueOf(threadId));
        }
        // 自定义业务消息/业务卡消息/回执卡片
        selections.add("content_type" + " in (37,40)");
        selections.add("msg_service_type" + "=?");
        selectionArgs.add(String.valueOf(8));
        selections.add("msg_opt" + " not in (4,6,5)");
        selections.add("msg_ctrl" + " & 1!=1");
        selections.add("msg_ctrl" + " & 2!=2");
        // 通过body中的各内容字段检索
        selections.add(
            "(body LIKE ? ESCAPE \"\\\"" + " or " + "body LIKE ? ESCAPE \"\\\""
                + " or " + "body LIKE ? ESCAPE \"\\\"" + " or " + "body"
                + " LIKE ? " + "ESCAPE \"\\\")");
        // 搜索关键字符中可能包含%和上面的搜索通配符冲突，需要做转译
        selectionArgs.add(
            "{%,\"msgContent\":\"%" + escapeForLikeFunc(searchKeyWords) + "%,\"replyFlag\"%}");
        // Each pattern requires the named field to be followed later by a fixed neighbouring
        // field. For example, keyword a%b becomes {%,"extContent":"%a\%b%,"fromTempVersion"%}, so
        // the % in the keyword matches only a literal percent sign.
        selectionArgs.add(
            "{%,\"extContent\":\"%" + escapeForLikeFunc(searchKeyWords) + "%,\"fromTempVersion\"%}");
        selectionArgs.add(
            "{%,\"templateString\":\"%" + escapeForLikeFunc(searchKeyWords) + "%,\"templateVersion\"%}");
        selectionArgs.add("{%,\\\\\\\\\\\\\"templateString\\\\\\\\\\\\\":\\\\\\\\\\\\\"%"
            + escapeForLikeFunc(searchKeyWords) + "%,\\\\\\\\\\\\\"templateVersion\\\\\\\\\\\\\"%}");
        // Same limit, groupBy and projection rules as generateMessageRepoQueryModel.
        Uri localUri = isSingleThread ? generateMessageFileViewUri(queryLimitCount)
            : generateMessageFileViewUri(queryLimitCount, "thread_id");
        String[] projections = buildMessageProjections(!isSingleThread);
        return Optional.of(new ContentProviderQueryModel(localUri, projections,
            String.join(" and ", selections), selectionArgs.toArray(new String[0]), "date DESC"));
    }

    /**
     * 构造一个uri,为BASE_THREADS_GROUPS_URI
     *
     * @return BASE_THREADS_GROUPS_URI
     */
    public static Uri generateThreadGroupViewUri() {
        // Thread-group lookups are scoped to the current account through the same userId
        // parameter.
        return BASE_THREADS_GROUPS_URI.buildUpon().appendQueryParameter("userId",
                AccountUtils.getAccountId(AppHolder.getInstance().getContext()))
            .build();
    }
}
