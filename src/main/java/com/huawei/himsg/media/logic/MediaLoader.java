/*
 * Loads the media messages of one conversation thread through the AndroidX LoaderManager and hands
 * the resulting MediaItem list to one listener. load stores the listener and restarts loader 2.
 * The manager then calls onCreateLoader, which builds a MediaAsyncLoader and sets its URI,
 * selection, bound arguments, sort order and projection. When the loader delivers, onLoadFinished
 * forwards the list and destroys the loader, so each load runs a fresh query.
 */
package com.huawei.himsg.media.logic;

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
import com.huawei.himsg.media.model.MediaItem;
import com.huawei.himsg.utils.AccountUtils;

import java.util.List;
import java.util.Optional;

public class MediaLoader implements LoaderManager.LoaderCallbacks<List<MediaItem>> {
    private static final String EQUAL_TO = " = ? ";

    private static final String LIKE_TO = " like ? ";

    private static final int MEDIA_LOADER_ID = 2;

    private static final int MESSAGE_OPT_TYPE_STEALTH = 6;

    private static final String PERCENT_SIGN = "%";

    /**
     * Newest rows come first; rows with the same date fall back to descending _id, then ascending
     * file_display_index.
     */
    private static final String QUERY_ORDER = "date DESC, _id DESC, file_display_index ASC";

    private static final String SQLITE_AND = " AND ";

    private static final String SQLITE_OR = " OR ";

    private static final String TAG = "MediaLoader";

    private static final Uri QUERY_URI = MessageTable.Messages.CONTENT_URI;

    private static final String[] QUERY_PROJECTION = new String[] {
            "_id",
            "address",
            "body",
            "type",
            "date",
            "content_type",
            "read",
            "status",
            "seen",
            "file_local_path",
            "file_uri",
            "file_id",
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
            "file_display_index",
            "file_local_config",
            "msg_ctrl",
            "msg_opt",
            "msg_service_type",
            "share_file_type"
    };

    private Context mContext;

    /**
     * Only the listener from the latest load call is kept; when it is null the loaded list is
     * dropped.
     */
    private MediaContract.Model.OnLoadFinishedListener mCallbacks;

    private LoaderManager mLoaderManger;

    private long mThreadId;

    public MediaLoader(@NonNull Context context, long threadId, LoaderManager loaderManager) {
        mContext = context;
        mThreadId = threadId;
        mLoaderManger = loaderManager;
    }

    /**
     * Builds the parenthesised media filter with eight placeholders: five content_type equalities,
     * two type equalities and one fts_op_info LIKE. The second to ninth entries of
     * generateSelectionArgs fill them in that order.
     */
    private String buildMediaSelection() {
        StringBuilder selectionPrefix = new StringBuilder();
        selectionPrefix.append("(")
                .append("content_type")
                .append(EQUAL_TO)
                .append(SQLITE_OR)
                .append("content_type")
                .append(EQUAL_TO)
                .append(SQLITE_OR)
                .append("content_type")
                .append(EQUAL_TO)
                .append(SQLITE_OR)
                .append("content_type")
                .append(EQUAL_TO)
                .append(SQLITE_OR)
                .append("content_type")
                .append(EQUAL_TO)
                .append(SQLITE_AND)
                .append("(")
                .append("type")
                .append(EQUAL_TO)
                .append(SQLITE_OR)
                .append("type")
                .append(EQUAL_TO)
                .append(SQLITE_AND)
                .append("fts_op_info")
                .append(LIKE_TO)
                .append("))");
        return selectionPrefix.toString();
    }

    /**
     * When the account id is empty, setUri is not called here and the loader keeps whatever URI it
     * already holds; the other query parts are set in either case.
     */
    private void configureLoader(MediaAsyncLoader loader) {
        String userId = AccountUtils.getAccountId(mContext);
        getUriWithUserIdParam(QUERY_URI, userId).ifPresent(builder -> loader.setUri(builder.build()));
        loader.setSelection(generateSelection());
        loader.setSelectionArgs(generateSelectionArgs());
        loader.setSortOrder(QUERY_ORDER);
        loader.setProjection(QUERY_PROJECTION);
    }

    /**
     * The selection has eleven placeholders, bound position by position from
     * generateSelectionArgs: the thread id, then the media filter, then two msg_opt values
     * excluded with NOT IN. It also drops rows with status '3' and rows with bit 1 or bit 2 set in
     * msg_ctrl. For example, msg_ctrl 5 has bit 1 set and is dropped, while 4 passes.
     */
    private String generateSelection() {
        return "thread_id"
                + EQUAL_TO
                + SQLITE_AND
                + buildMediaSelection()
                + " AND status != '3' AND msg_opt not in (?,?) "
                + "AND msg_ctrl & 1 != 1 AND msg_ctrl & 2 != 2";
    }

    /**
     * This array must stay in step with generateSelection, because a placeholder added or removed
     * there without a matching change here misbinds every later value. The ninth entry wraps 1013
     * in percent signs so LIKE matches it anywhere in fts_op_info.
     */
    private String[] generateSelectionArgs() {
        return new String[] {
                String.valueOf(mThreadId),
                String.valueOf(21),
                String.valueOf(33),
                String.valueOf(3),
                String.valueOf(4),
                String.valueOf(26),
                String.valueOf(2),
                String.valueOf(1),
                PERCENT_SIGN + "1013" + PERCENT_SIGN,
                String.valueOf(MESSAGE_OPT_TYPE_STEALTH),
                String.valueOf(5)
        };
    }

    /**
     * Returns empty and logs a warning for a null or empty id, so no URI with a blank userId
     * parameter is built.
     */
    private Optional<Uri.Builder> getUriWithUserIdParam(Uri uri, String userId) {
        if (TextUtils.isEmpty(userId)) {
            LogUtils.warn(TAG, "HwAccount userId is empty.");
            return Optional.empty();
        }
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("userId", userId);

        return Optional.of(builder);
    }

    private void startLoading() {
        LogUtils.info(TAG, "startLoading called ");
        // restartLoader discards any loader already held under this id and calls onCreateLoader
        // again, so each call queries with the current account id.
        mLoaderManger.restartLoader(MEDIA_LOADER_ID, null, this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<MediaItem>> loader, List<MediaItem> mediaItemList) {
        LogUtils.info(TAG, "onLoadFinished ");
        if (mCallbacks != null) {
            mCallbacks.onLoadFinished(mediaItemList);
        }
        // Destroying right after delivery means no loader stays registered under MEDIA_LOADER_ID
        // between loads.
        mLoaderManger.destroyLoader(MEDIA_LOADER_ID);
    }

    public void load(MediaContract.Model.OnLoadFinishedListener callbacks) {
        LogUtils.info(TAG, "load called");
        mCallbacks = callbacks;
        startLoading();
    }

    @NonNull
    @Override
    public Loader<List<MediaItem>> onCreateLoader(int id, @Nullable Bundle args) {
        MediaAsyncLoader loader = new MediaAsyncLoader(mContext);
        loader.setThreadId(mThreadId);
        configureLoader(loader);
        return loader;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<MediaItem>> loader) {

    }
}
