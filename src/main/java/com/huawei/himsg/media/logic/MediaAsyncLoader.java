/*
 * Loads the media messages of a conversation in the background and turns them into a
 * date-sectioned list. The URI, projection, selection, arguments, sort order and thread id must be
 * set before loading starts. The query runs with a CancellationSignal that loadInBackground and
 * cancelLoadInBackground share under this object's lock. Rows pass a content-type filter, become
 * MediaItems and are grouped by date title in cursor order. The groups are then flattened into
 * header entries of view type 0, each followed by its items of view type 1. A content observer on
 * the cursor's notification URI forces a reload when the data changes, and the last result is
 * cached so it can be delivered again on restart.
 */
package com.huawei.himsg.media.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.utils.DeviceChatMsgUtils;
import com.huawei.himsg.device.utils.MediaPath;
import com.huawei.himsg.media.model.MediaItem;
import com.huawei.himsg.media.utils.MediaDateUtils;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Obtain multimedia file data
 */
public class MediaAsyncLoader extends AsyncTaskLoader<List<MediaItem>> {
    private static final String TAG = "MediaAsyncLoader";
    /**
     * Non-null only while a query runs. It is read and written only inside synchronized(this).
     */
    private CancellationSignal mCancellationSignal;
    private Context mContext;
    /**
     * One observer, registered for the notification URI of every loaded cursor, forces a reload
     * whenever the queried data changes.
     */
    private final Loader<List<MediaItem>>.ForceLoadContentObserver mObserver;
    private String[] mProjection;
    /**
     * Last delivered list. It is delivered again by onStartLoading and cleared once a different
     * list replaces it.
     */
    private List<MediaItem> mResult;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mSortOrder;
    /**
     * Stamped onto every loaded item by groupMediaByDate, so it must be set before the load runs.
     */
    private long mThreadId = 0;
    private Uri mUri;

    public MediaAsyncLoader(@NonNull Context context) {
        super(context);
        this.mContext = context;
        // A single observer instance lets each load unregister it and then register it again
        // without duplicates.
        this.mObserver = new ForceLoadContentObserver();
    }

    /**
     * Submit query results in the main thread
     *
     * @param data data results processed in the child thread are converted
     *             into data types displayed by the adapter in the main thread
     */
    @Override public void deliverResult(List<MediaItem> data) {
        // After a reset a late result is emptied and dropped instead of cached.
        if (isReset()) {
            if (data != null) {
                data.clear();
                return;
            }
            return;
        }
        List<MediaItem> oldResult = this.mResult;
        this.mResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old list is cleared only if it is a different instance, so delivering the cached
        // list again from onStartLoading does not empty it.
        if (oldResult != null && oldResult != data) {
            oldResult.clear();
        }
    }

    /**
     * Media Search logic
     *
     * @return loaded media list, empty if nothing was loaded
     */
    @Override public List<MediaItem> loadInBackground() {
        // Checking for cancellation and creating the signal under the same lock as
        // cancelLoadInBackground means a cancel either stops the load here or reaches this new
        // signal.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                LogUtils.error(TAG, "loadInBackground, The operation has been canceled.");
                return new ArrayList<>();
            }
            this.mCancellationSignal = new CancellationSignal();
        }
        final List<MediaItem> list = new ArrayList<>();
        // With no URI set, the load returns an empty list.
        Optional.ofNullable(this.mUri).ifPresent(uri -> {
            try {
                Cursor cursor =
                        ContentResolverCompat.query(getContext().getContentResolver(), uri, this.mProjection, this.mSelection, this.mSelectionArgs,
                                this.mSortOrder, this.mCancellationSignal);
                if (cursor != null) {
                    try {
                        // Reading the count makes the cursor run its query here, inside the
                        // surrounding try.
                        cursor.getCount();
                        Uri notifyUri = cursor.getNotificationUri();
                        // Unregistering first keeps the observer on the latest notification URI
                        // only.
                        getContext().getContentResolver().unregisterContentObserver(this.mObserver);
                        if (notifyUri != null) {
                            getContext().getContentResolver().registerContentObserver(notifyUri, true, this.mObserver);
                        }
                        list.addAll(getMediaItemForSearch(cursor));
                    } catch (Throwable e) {
                        try {
                            cursor.close();
                        } catch (Throwable th) {
                            e.addSuppressed(th);
                        }
                        throw e;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLiteException e2) {
                LogUtils.error(TAG, "MediaAsyncLoader : SQLiteException");
            } catch (IllegalStateException e3) {
                LogUtils.error(TAG, "MediaAsyncLoader : IllegalStateException");
            } catch (Exception e4) {
                LogUtils.error(TAG, "MediaAsyncLoader : Exception");
            } finally {
                // Clearing the signal in finally means a later cancel cannot reach a finished
                // query.
                synchronized (this) {
                    this.mCancellationSignal = null;
                }
            }
        });
        return list;
    }

    /**
     * Results of a canceled load are emptied.
     */
    @Override public void onCanceled(List<MediaItem> data) {
        if (data != null) {
            data.clear();
        }
    }

    /**
     * Create media data display list
     *
     * @param map mapping list of cursor date<key> and media<value>
     * @return Media data display list
     */
    private List<MediaItem> createCombinedMediaList(LinkedHashMap<String, List<MediaItem>> map) {
        LogUtils.info(TAG, "createCombinedMediaList entry size : " + map.size());
        List<MediaItem> newList = new ArrayList<>();
        for (Map.Entry<String, List<MediaItem>> entry : map.entrySet()) {
            MediaItem header = new MediaItem();
            header.setItemViewType(0);
            header.setDateTitle(entry.getKey());
            newList.add(header);
            int position = 0;
            for (MediaItem item : entry.getValue()) {
                if (item != null) {
                    item.setItemViewType(1);
                    // Position counts only non-null items and restarts at 0 for each date group,
                    // cycling 0 to 3.
                    item.setGridColumnPosition(position % 4);
                    newList.add(item);
                    position++;
                }
            }
        }
        LogUtils.info(TAG, "Combined List exit size : " + newList.size());
        return newList;
    }

    /**
     * Returns true when a row must be excluded. Only content type 33 can be excluded. Such a row
     * is kept only when its card id is one of the two listed values and its local path is valid.
     * Every other content type is always kept.
     */
    private boolean filterSupportType(String content, int shareFileType, String fileLocalPath) {
        if (shareFileType != 33) {
            return false;
        }
        String optCommandCardId = DeviceChatMsgUtils.getOptCommandCardId(content);
        if (TextUtils.equals("LOCAL_PHOTO_SCREENSHOT", optCommandCardId) || TextUtils.equals("CARD_ID_VIDEO_FRAME", optCommandCardId)) {
            return !CommonUtils.isValidLocalPath(fileLocalPath);
        }
        return true;
    }

    /**
     * Media search conditions
     *
     * @param cursor cursor data
     * @return Media List
     */
    @SuppressWarnings({"checkstyle:NPathComplexity", "UnusedParams"})
    private List<MediaItem> getMediaItemForSearch(Cursor cursor) {
        LogUtils.info(TAG, "Media Search begin : cursor data size : " + (cursor == null ? 0 : cursor.getCount()));
        List<MediaItem> mediaItemList = null;
        if (cursor != null) {
            try {
                try {
                    // moveToFirst is required because getMediaObjList reads the current row before
                    // calling moveToNext.
                    if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                        LogUtils.error(TAG, "No media data");
                        return Collections.emptyList();
                    }
                    mediaItemList = getMediaObjList(cursor);
                } catch (IllegalArgumentException e) {
                    LogUtils.error(TAG, "exception during cursor access");
                }
            } finally {
                // The cursor is closed here on every path, including the empty case.
                cursor.close();
            }
        }
        LogUtils.info(TAG, "Media Search end list size " + (mediaItemList == null ? 0 : mediaItemList.size()));
        return mediaItemList;
    }

    /**
     * Obtain multimedia file data
     *
     * @param cursor query file data
     * @return the cursor data of type List
     */
    private List<MediaItem> getMediaObjList(Cursor cursor) {
        // Column indexes are resolved once for the whole cursor. The "type", "share_file_type" and
        // "file_size" columns are looked up again for each row.
        int idColumn = cursor.getColumnIndexOrThrow("_id");
        int fileIdColumn = cursor.getColumnIndexOrThrow("file_id");
        int contentTypeColumn = cursor.getColumnIndexOrThrow("content_type");
        int fileLocalPathColumn = cursor.getColumnIndexOrThrow("file_local_path");
        int thumbPathColumn = cursor.getColumnIndexOrThrow("thumb_local_path");
        int durationColumn = cursor.getColumnIndexOrThrow("file_duration");
        int dateColumn = cursor.getColumnIndexOrThrow("date");
        int fileDisplayColumn = cursor.getColumnIndexOrThrow("file_display_index");
        int fileUriColumn = cursor.getColumnIndexOrThrow("file_uri");
        int bodyColumn = cursor.getColumnIndexOrThrow("body");
        int fileLocalConfig = cursor.getColumnIndexOrThrow("file_local_config");
        LinkedHashMap<String, List<MediaItem>> dateSentMap = new LinkedHashMap<>();
        do {
            long currId = CursorHelperKt.getLongSafely(cursor, idColumn, 0);
            long fileId = CursorHelperKt.getLongSafely(cursor, fileIdColumn, 0);
            int shareFileType = CursorHelperKt.getIntSafely(cursor, contentTypeColumn, 0);
            String body = cursor.getString(bodyColumn);
            String fileLocalPath = cursor.getString(fileLocalPathColumn);
            // Excluded rows produce no item and are never grouped.
            if (!filterSupportType(body, shareFileType, fileLocalPath)) {
                String thumbPath = cursor.getString(thumbPathColumn);
                int duration = CursorHelperKt.getIntSafely(cursor, durationColumn, 0);
                long messageDate = cursor.getLong(dateColumn);
                MediaItem singleMediaObj = new MediaItem();
                singleMediaObj.setId(currId);
                singleMediaObj.setFileId(fileId);
                // For this card the item gets media type 3, and its paths come from the JSON in
                // file_local_config. Its duration is measured from the mp4 file instead of
                // file_duration. If the JSON yields no object, type, paths and duration stay
                // unset, but the item is still added.
                if (isHarmonyDeviceVideo(body, shareFileType)) {
                    String configInfo = cursor.getString(fileLocalConfig);
                    MediaPath mediaPath = JsonUtils.fromJson(configInfo, MediaPath.class);
                    if (mediaPath != null) {
                        setMediaItem(singleMediaObj, 3, mediaPath.getMp4Path(), mediaPath.getImagePath(),
                                VideoUtils.getLocalVideoDuration(mediaPath.getMp4Path()));
                    }
                } else {
                    setMediaItem(singleMediaObj, shareFileType, fileLocalPath, thumbPath, duration);
                }
                singleMediaObj.setDate(messageDate);
                int shareType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                singleMediaObj.setMessageType(shareType);
                singleMediaObj.setMediaKeyMessageId(currId);
                int mediaType = cursor.getInt(fileDisplayColumn);
                String displayFileUri = cursor.getString(fileUriColumn);
                // The media key id depends on the message type and content type. See setMediaKey.
                setMediaKey(shareFileType, shareType, mediaType, displayFileUri, singleMediaObj);
                // Adds the item to its date group.
                setFileInformation(cursor, dateSentMap, messageDate, singleMediaObj);
            }
        } while (cursor.moveToNext());
        return createCombinedMediaList(dateSentMap);
    }

    /**
     * Media data is divided by date
     *
     * @param singleMediaItem single data of media
     * @param date date information
     * @param dateSentMap cursor data mapping relationship
     */
    private void groupMediaByDate(MediaItem singleMediaItem, String date,
                                  LinkedHashMap<String, List<MediaItem>> dateSentMap) {
        // Stamps the date title and thread id, then appends the item to the list for that date,
        // creating the list on the first use of a date.
        singleMediaItem.setDateTitle(date);
        singleMediaItem.setThreadId(this.mThreadId);
        if (dateSentMap.containsKey(date)) {
            dateSentMap.get(date).add(singleMediaItem);
        } else {
            List<MediaItem> newList = new ArrayList<>();
            newList.add(singleMediaItem);
            dateSentMap.put(date, newList);
        }
    }

    /**
     * True only for content type 33 rows whose card id equals CARD_ID_VIDEO_FRAME.
     */
    private boolean isHarmonyDeviceVideo(String content, int shareFileType) {
        if (shareFileType == 33) {
            String optCommandCardId = DeviceChatMsgUtils.getOptCommandCardId(content);
            return TextUtils.equals("CARD_ID_VIDEO_FRAME", optCommandCardId);
        }
        return false;
    }

    /**
     * True only for content type 21 combined with message type 2, 4 or 5.
     */
    private boolean isType(int shareFileType, int messageType) {
        return shareFileType == 21 && (messageType == 2 || messageType == 4 || messageType == 5);
    }

    /**
     * Cancels any running load and unregisters the observer, so data changes no longer force loads
     * after reset.
     */
    @Override public void onReset() {
        super.onReset();
        onStopLoading();
        getContext().getContentResolver().unregisterContentObserver(this.mObserver);
    }

    /**
     * A cached result is delivered at once. A new load is forced only if content changed while
     * stopped or nothing has been loaded yet.
     */
    @Override public void onStartLoading() {
        List<MediaItem> list = this.mResult;
        if (list != null) {
            deliverResult(list);
        }
        if (takeContentChanged() || this.mResult == null) {
            forceLoad();
        }
    }

    /**
     * Stopping cancels any load in progress, which also signals the running query.
     */
    @Override public void onStopLoading() {
        cancelLoad();
    }

    /**
     * Obtain file information
     *
     * @param cursor tempory variable
     * @param dateSentMap dateSentMap variable
     * @param imgMillis MediaItem date showed
     * @param singleMediaItem singleMediaItem variable
     */
    private void setFileInformation(Cursor cursor, LinkedHashMap<String, List<MediaItem>> dateSentMap,
                                    long imgMillis, MediaItem singleMediaItem) {
        // Marks the item as a full image when share_file_type equals 3 and records file_size. The
        // date title is computed from the message date with the loader's context.
        MessageFileItem fileItem = new MessageFileItem();
        int shareFileTypeColumn = cursor.getColumnIndexOrThrow("share_file_type");
        int shareFileType = cursor.getInt(shareFileTypeColumn);
        int fileSizeColumn = cursor.getColumnIndexOrThrow("file_size");
        long fileSize = cursor.getLong(fileSizeColumn);
        fileItem.setShareFileType(shareFileType);
        singleMediaItem.setIsFullImg(fileItem.getShareFileType() == 3);
        singleMediaItem.setSize(fileSize);
        groupMediaByDate(singleMediaItem, MediaDateUtils.getDateTitle(this.mContext, imgMillis), dateSentMap);
    }

    /**
     * Set media data
     *
     * @param singleMediaItem single data of media
     * @param contentType Type of file
     * @param path local path of file
     * @param thumbPath Preview path
     * @param duration Playback time
     */
    private void setMediaItem(MediaItem singleMediaItem, int contentType, String path, String thumbPath, int duration) {
        singleMediaItem.setMediaType(contentType);
        singleMediaItem.setPath(path);
        singleMediaItem.setThumbPath(thumbPath);
        singleMediaItem.setDuration(duration);
    }

    /**
     * Determine the ID of the media file
     *
     * @param shareFileType file type
     * @param messageType messsage type
     * @param mediaType media type
     * @param fileUri uri path
     * @param singleMediaItem singleMediaItem variable
     */
    private void setMediaKey(int shareFileType, int messageType, int mediaType, String fileUri, MediaItem singleMediaItem) {
        // Message type 1 uses the file URI as the media id. Otherwise isType decides whether
        // file_display_index, as a string, is used. If neither applies, no media id is set.
        if (messageType == 1) {
            singleMediaItem.setMediaKeyMediaId(fileUri);
        } else {
            if (isType(shareFileType, messageType)) {
                singleMediaItem.setMediaKeyMediaId(String.valueOf(mediaType));
                return;
            }
            LogUtils.info(TAG, "mediaId is null");
        }
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        LogUtils.debug(TAG, "MediaAsyncLoader cancelLoadInBackground");
        synchronized (this) {
            CancellationSignal cancellationSignal = this.mCancellationSignal;
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Nullable public String getSelection() {
        return this.mSelection;
    }

    @Nullable public String getSortOrder() {
        return this.mSortOrder;
    }

    @NonNull public Uri getUri() {
        return this.mUri;
    }

    public void setProjection(String[] fileCursorProjection) {
        // The array is cloned, so later changes by the caller do not reach the query. A null array
        // throws NullPointerException.
        this.mProjection = fileCursorProjection.clone();
    }

    public void setSelection(@Nullable String fileCursorSelection) {
        this.mSelection = fileCursorSelection;
    }

    public void setSelectionArgs(String[] fileCursorSelectionArgs) {
        // The arguments are cloned in the same way. A null array throws NullPointerException.
        this.mSelectionArgs = fileCursorSelectionArgs.clone();
    }

    public void setSortOrder(@Nullable String fileCursorSortOrder) {
        this.mSortOrder = fileCursorSortOrder;
    }

    public void setThreadId(long mediaThreadId) {
        this.mThreadId = mediaThreadId;
    }

    public void setUri(@NonNull Uri fileCursorUri) {
        this.mUri = fileCursorUri;
    }
}
