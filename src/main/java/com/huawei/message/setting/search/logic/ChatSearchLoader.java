/*
 * Runs a chat's message search through the AndroidX LoaderManager in one of two modes: text search
 * over message bodies, or file search over a file view. load records the mode and the listener,
 * then restarts a loader whose id is the mode. onCreateLoader builds a ChatSearchAsyncLoader and
 * fills in its URI, sort order, selection, arguments and projection from the current fields.
 * Results reach the listener only if the finished loader's id still equals the current mode, and
 * the loader is destroyed either way. Selection strings and argument arrays are built separately,
 * so their placeholders must stay in step.
 */
package com.huawei.message.setting.search.logic;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.utils.AccountUtils;

import java.util.List;
import java.util.Optional;

/**
 * Chat search loader.
 */
public class ChatSearchLoader implements LoaderManager.LoaderCallbacks<List<?>> {
    /**
     * Content URI used for file search; text search queries MessageTable.Messages.CONTENT_URI
     * instead.
     */
    private static final Uri QUERY_URI = MessageTable.Messages.MESSAGE_FILE_VIEW;

    private static final String REGEX_SPACE = " ";

    private static final String REGEX_WILDCARD = "%";

    private static final String SQLITE_AND = " AND ";

    /**
     * Text-search sort puts the newest first, with _id breaking ties between rows of the same
     * date.
     */
    private static final String QUERY_TEXT_ORDER = "date" + " " + "DESC, "
        + "_id" + " " + "DESC";

    /**
     * File-search sort adds file_display_index as a last tie-breaker for rows that share both date
     * and _id.
     */
    private static final String QUERY_ORDER = "date" + " " + "DESC, " + "_id"
        + " " + "DESC, " + "file_display_index" + " " + "DESC";

    private static final String TAG = "ChatSearchLoader";

    /**
     * Columns requested in text mode; file mode uses QUERY_PROJECTION instead.
     */
    private static final String[] MESSAGE_PROJECTION = new String[]{
        "_id",
        "thread_id",
        "body",
        "date",
        "content_type",
        "msg_service_type",
        "address",
        "account_id",
        "number",
        "type",
        "device_type",
        "msg_ctrl",
        "msg_opt"};

    private static final String[] QUERY_PROJECTION = MessageDbHelper.getQueryProjection();

    /**
     * Listener from the most recent load call; each call replaces it.
     */
    private ChatSearchContract.Model.OnSearchFinishedListener mCallbacks;

    private Context mContext;

    private LoaderManager mLoaderManger;

    /**
     * Trimmed query of the latest search, read when building the selection, the arguments and the
     * loader's search string.
     */
    private String mSearchString = "";

    // 100: text search, 101: file search
    private int mSearchMode = 100;

    /**
     * Bound to the first placeholder of every selection, so results stay within one thread.
     */
    private long mThreadId;

    private long mGroupId;

    public ChatSearchLoader(@NonNull Context context, long threadId,
        @NonNull LoaderManager loaderManager, long groupId) {
        mContext = context;
        mThreadId = threadId;
        mLoaderManger = loaderManager;
        mGroupId = groupId;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<?>> loader, List<?> data) {
        LogUtils.info(TAG, "onLoadFinished");
        if (mCallbacks != null && loader.getId() == mSearchMode) {
            mCallbacks.onSearchFinished(data);
        }
        mLoaderManger.destroyLoader(loader.getId());
    }

    /**
     * Builds the file-mode filter with five placeholders, bound in order to two content_type
     * values, two type values and an fts_op_info pattern. A sixth placeholder, for file_name, is
     * added only when the query holds something besides % characters.
     */
    private String buildFileSelection() {
        StringBuilder sb = new StringBuilder();
        sb.append("(").append("content_type").append(" = ? OR ")
            .append("content_type").append(" = ? ");
        sb.append(SQLITE_AND);
        sb.append("(").append("type").append(" = ? OR ")
            .append("type").append(" = ? ");
        sb.append(SQLITE_AND);
        sb.append("fts_op_info").append(" like ? ").append("))");

        //When pure blank, there is no trigger for 'file_name like ?'
        if (mSearchString.replaceAll(REGEX_WILDCARD , "").length() != 0) {
            sb.append(SQLITE_AND);
            sb.append("file_name").append(" like ? ");
        }
        return sb.toString();
    }

    /**
     * Fills a fresh loader from the current mode and query. With no account id it returns before
     * setting the selection, arguments, search string, URI or projection.
     */
    private void configureLoader(ChatSearchAsyncLoader loader) {
        String accountId = AccountUtils.getAccountId(mContext);
        Uri.Builder uriBuilder;

        //Mode text search by default
        if (mSearchMode == 100) {
            uriBuilder = getUriWithUserIdParam(MessageTable.Messages.CONTENT_URI, accountId);
            loader.setSortOrder(QUERY_TEXT_ORDER);
        } else {
            uriBuilder = getUriWithUserIdParam(QUERY_URI, accountId);
            loader.setSortOrder(QUERY_ORDER);
        }

        if (uriBuilder == null) {
            return;
        }

        generateSelection().ifPresent(selection -> loader.setSelection(selection));
        if (generateSelectionArgs() != null) {
            loader.setSelectionArgs(generateSelectionArgs());
        }

        loader.setSearchString(mSearchString);
        loader.setUri(uriBuilder.build());
        // An unknown mode leaves the projection unset; its selection and arguments are skipped as
        // well.
        switch (mSearchMode) {
            case 100:
                loader.setProjection(MESSAGE_PROJECTION);
                break;
            case 101:
                loader.setProjection(QUERY_PROJECTION);
                break;
            default:
                LogUtils.error(TAG, "Invalid mode!! to config");
                break;
        }
    }

    /**
     * Shared prefix of both selections; its one placeholder is the thread id, which is why each
     * argument array starts with mThreadId.
     */
    private void defaultSelection(StringBuilder sb) {
        sb.append("thread_id").append(" = ? ");
        sb.append(SQLITE_AND);
        // exclude messages with msg_ctrl bit 1 or bit 2 set
        sb.append("msg_ctrl").append(" & ").append(1).append(" != ")
            .append(1);
        sb.append(SQLITE_AND);
        sb.append("msg_ctrl").append(" & ").append(2).append(" != ")
            .append(2);
    }

    /**
     * Text mode matches rows whose body contains the query as a substring through instr, plus
     * three msg_opt placeholders. File mode uses buildFileSelection plus two msg_opt placeholders.
     * The content_type and status values are written in as quoted literals and take no argument.
     */
    private Optional<String> generateSelection() {
        StringBuilder sb = new StringBuilder();
        defaultSelection(sb);
        switch (mSearchMode) {
            case 100:
                sb.append(SQLITE_AND);
                sb.append("instr(").append("body").append(",?)>0");
                sb.append(SQLITE_AND).append("content_type").append(" = '")
                    .append(1).append("'");
                sb.append(SQLITE_AND).append("status").append(" != '")
                    .append(3).append("'");
                sb.append(SQLITE_AND);
                sb.append("msg_opt").append(" not in (?,?,?)");
                break;
            case 101:
                sb.append(SQLITE_AND);
                sb.append(buildFileSelection());
                sb.append(SQLITE_AND).append("status").append(" != '")
                    .append(3).append("'");
                sb.append(SQLITE_AND);
                sb.append("msg_opt").append(" not in (?,?)");
                break;
            default:
                LogUtils.error(TAG, "Invalid mode for selection!!");
                return Optional.empty();
        }

        // The built string is never null, so the Optional is present for both known modes.
        return Optional.ofNullable(sb.toString());
    }

    /**
     * Returns arguments in the order their placeholders appear in generateSelection. Text mode
     * gives five: thread id, query, then three msg_opt values. File mode gives nine for a query
     * such as "abc", with "%abc%" sixth for file_name. It gives eight for an empty query or one
     * such as "%%", where that entry is left out. Unknown modes return null.
     */
    private String[] generateSelectionArgs() {
        String[] selectionArgs = null;
        switch (mSearchMode) {
            case 100:
                selectionArgs = new String[]{String.valueOf(mThreadId), mSearchString,
                    String.valueOf(6),
                    String.valueOf(15),
                    String.valueOf(5)};
                break;
            case 101:
                if (mSearchString.replaceAll(REGEX_WILDCARD, "").length() != 0) {
                    selectionArgs = new String[]{String.valueOf(mThreadId),
                        String.valueOf(5),
                        String.valueOf(25),
                        String.valueOf(2),
                        String.valueOf(1),
                        "%" + "1013" + "%",
                        "%" + mSearchString + "%",
                        String.valueOf(6),
                        String.valueOf(5)};
                } else {
                    selectionArgs = new String[]{String.valueOf(mThreadId),
                        String.valueOf(5),
                        String.valueOf(25),
                        String.valueOf(2),
                        String.valueOf(1),
                        "%" + "1013" + "%",
                        String.valueOf(6),
                        String.valueOf(5)};
                }
                break;
            default:
                LogUtils.error(TAG, "Invalid mode for sel args!!");
                break;
        }
        return selectionArgs;
    }

    /**
     * Appends the account as a userId query parameter; returns null when the account is null or
     * empty.
     */
    private Uri.Builder getUriWithUserIdParam(Uri uri, String userId) {
        if (!TextUtils.isEmpty(userId)) {
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("userId", userId);
            return uriBuilder;
        }
        LogUtils.warn(TAG, "HwAccount userId is empty.");
        return null;
    }

    /**
     * Trimming turns an all-space query into an empty string, which file mode treats as having no
     * file-name filter. restartLoader with the mode as id replaces any loader already under that
     * id and calls onCreateLoader again.
     */
    private void startLoading(String query) {
        mSearchString = query.trim();
        mLoaderManger.restartLoader(mSearchMode, null, this);
        LogUtils.info(TAG, "startLoading exit ");
    }

    /**
     * load.
     * @param query String query string
     * @param mode int query mode
     * @param callbacks ChatSearchContract.Model.OnSearchFinishedListener listener
     */
    public void load(String query, int mode, ChatSearchContract.Model.OnSearchFinishedListener callbacks) {
        // The mode must be set before startLoading, because the loader id and the whole
        // configuration are read from it.
        mSearchMode = mode;
        mCallbacks = callbacks;
        startLoading(query);
        LogUtils.info(TAG, "load exit");
    }

    @NonNull
    @Override
    public Loader<List<?>> onCreateLoader(int id, @Nullable Bundle args) {
        // The async loader gets the mode and group id directly; the rest comes from
        // configureLoader.
        ChatSearchAsyncLoader loader = new ChatSearchAsyncLoader(mContext, mSearchMode, mGroupId);
        configureLoader(loader);
        return loader;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<?>> loader) {
    }
}
