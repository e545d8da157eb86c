/*
 * Runs a content-provider query on a background thread and turns the rows into search results for
 * one chat: either text messages that match the search string, or files grouped under date titles.
 * Callers set the URI, projection, selection, arguments, sort order and search string before
 * loading starts, while the mode and group id come from the constructor. loadInBackground queries,
 * re-registers the force-load observer on the cursor's notification URI, then hands the cursor to
 * getTextItemForSearch or getFileItemForSearch according to the mode. deliverResult caches the
 * newest list in mResult and clears the one it replaces, and onStartLoading redelivers that cache
 * or forces a fresh load. A CancellationSignal shared under the loader's monitor lets
 * cancelLoadInBackground abort a running query.
 */
package com.huawei.message.setting.search.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.model.User;
import com.huawei.message.chat.tips.TipMessageFormatter;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.MessageItemUtil;
import com.huawei.message.setting.search.model.ChatSearchFileItem;
import com.huawei.message.setting.search.model.ChatSearchTextItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 加载器
 *
 */
public class ChatSearchAsyncLoader extends AsyncTaskLoader<List<?>> {
    private static final String TAG = ChatSearchAsyncLoader.class.getSimpleName();

    private Context mContext;
    /**
     * Registered on the notification URI of each query cursor and unregistered on reset; a change
     * there calls onContentChanged, which reloads or flags the change for the next onStartLoading.
     */
    private final Loader.ForceLoadContentObserver mObserver;
    private Uri mUri;
    private String[] mProjection;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mSortOrder;

    /**
     * Last delivered list, kept so onStartLoading can redeliver it without querying again; it is
     * cleared once a different list replaces it.
     */
    private List<?> mResult;

    /**
     * Non-null only while loadInBackground is querying; always read and written while holding this
     * loader's monitor.
     */
    private CancellationSignal mCancellationSignal;

    /**
     * Expected to be ChatSearchContract.SEARCH_MODE_TEXT or SEARCH_MODE_FILE; any other value
     * makes loadInBackground return null.
     */
    private int mSearchMode;

    private TipMessageFormatter mFormatter;

    /**
     * Must be set through setSearchString before loading; while it is null or empty, isMatched and
     * isAnnouncementNotice both fail, so text mode yields an empty list.
     */
    private String mSearchText;

    /**
     * Passed to MessageItemUtil.getNameByAccountId when contact names are resolved.
     */
    private long mGroupId;

    public ChatSearchAsyncLoader(@NonNull Context context, int mode, long groupId) {
        super(context);

        mContext = context;
        mObserver = new Loader.ForceLoadContentObserver();
        mSearchMode = mode;
        mFormatter = new TipMessageFormatter(mContext);
        mGroupId = groupId;
    }

    @Override
    public void deliverResult(List<?> data) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            if (data != null) {
                data.clear();
            }
            return;
        }

        // The new list is stored before delivery so a later onStartLoading redelivers the newest
        // one. The old list is cleared only when it is a different object, so redelivering mResult
        // itself, as onStartLoading does, does not empty it.
        List<?> oldCursor = mResult;
        mResult = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // At this point we can release the resources associated with 'oldCursor'
        // if needed; now that the new result is delivered we know that it is no longer in use.
        if (oldCursor != null && oldCursor != data) {
            oldCursor.clear();
        }
    }

    @Override
    public List<?> loadInBackground() {
        // The cancel check and the signal are done under the same lock that
        // cancelLoadInBackground reads it with, so a cancel request either sees this signal or is
        // seen by the check.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                LogUtils.error(TAG, "loadInBackground, the operation has been canceled.");
                return Collections.emptyList();
            }
            mCancellationSignal = new CancellationSignal();
        }

        // Without setUri there is nothing to query, so an empty list is returned rather than null.
        if (mUri == null) {
            return Collections.emptyList();
        }

        List<?> result = null;

        try {
            // Passing the signal lets cancelLoadInBackground abort the query; the resulting
            // OperationCanceledException lands in the generic catch below and becomes an empty
            // list.
            Cursor cursor = ContentResolverCompat.query(getContext().getContentResolver(), mUri,
                mProjection, mSelection, mSelectionArgs, mSortOrder, mCancellationSignal);
            if (cursor != null) {
                try {
                    // Calling getCount makes the cursor run its query and fill its window here on
                    // the background thread, as CursorLoader does.
                    cursor.getCount();
                    // The observer triggers a reload when the underlying data changes. It is
                    // registered for the cursor's notification URI, since the cursor is closed at
                    // the end of this block.
                    Uri notifyUri = cursor.getNotificationUri();
                    // Unregistering first keeps the observer attached to at most the latest URI
                    // across repeated loads; notifyForDescendants is true, so changes to child
                    // URIs also trigger a reload.
                    getContext().getContentResolver().unregisterContentObserver(mObserver);
                    if (notifyUri != null) {
                        getContext().getContentResolver().registerContentObserver(notifyUri, true, mObserver);
                    }
                    if (mSearchMode == ChatSearchContract.SEARCH_MODE_TEXT) {
                        // Text mode needs all known users keyed by account id to fill contact and
                        // photo ids. When no group manager is available, an empty map is used and
                        // those fields stay unset.
                        Optional<IGroupManager> instance = HiMsgManagerFactory.getGroupInstance();
                        Map<String, User> userListMap  = instance.flatMap(manager -> {
                            return manager.getAllUsers(null, true);
                        }).orElse(Collections.emptyMap());
                        result = getTextItemForSearch(cursor, userListMap);
                    } else if (mSearchMode == ChatSearchContract.SEARCH_MODE_FILE) {
                        result = getFileItemForSearch(cursor);
                    } else {
                        LogUtils.error(TAG, "Invalid mode!!");
                    }
                } finally {
                    // The helpers also close the cursor; this close covers the invalid-mode branch
                    // and any exception raised before a helper runs.
                    cursor.close();
                }
            }

        } catch (SQLException | IllegalArgumentException e) {
            LogUtils.error(TAG, "exception during text cursor access");
            return Collections.emptyList();
        } catch (Exception e) {
            LogUtils.error(TAG, "common exception during text cursor access: " + e.getClass());
            return Collections.emptyList();
        } finally {
            // Cleared under the lock so a late cancelLoadInBackground cannot reach the signal of a
            // query that has already finished.
            synchronized (this) {
                mCancellationSignal = null;
            }
        }

        // Null when the mode matched neither search mode.
        return result;
    }

    @Override
    public void onCanceled(List<?> data) {
        // A result that arrives after cancellation is never delivered, so its contents are dropped
        // here.
        if (data != null) {
            data.clear();
        }
    }

    /**
     * Flattens date groups into one adapter list: a title row (view type 0) holding the group key,
     * followed by each non-null item of that group marked view type 1. Example: {"Today": [a, b],
     * "Yesterday": [c]} becomes [title Today, a, b, title Yesterday, c]. Groups keep the
     * LinkedHashMap's insertion order, and a group whose items are all null still gets its title
     * row.
     */
    private List<ChatSearchFileItem> createCombinedFileList(
        LinkedHashMap<String, List<ChatSearchFileItem>> map) {
        List<ChatSearchFileItem> combinedList = new ArrayList<>();

        for (Map.Entry<String, List<ChatSearchFileItem>> entry : map.entrySet()) {
            if (entry == null) {
                continue;
            }

            // view type 0: date title row
            ChatSearchFileItem title = new ChatSearchFileItem();
            title.setItemViewType(0);
            title.setDateTitle(entry.getKey());
            combinedList.add(title);

            // view type 1: file content row
            List<ChatSearchFileItem> items = entry.getValue();
            for (ChatSearchFileItem listElement : items) {
                if (listElement == null) {
                    continue;
                }
                listElement.setItemViewType(1);
                combinedList.add(listElement);
            }
        }

        return combinedList;
    }

    /**
     * The index comes from MessageDbHelper by column name rather than from the cursor being read.
     */
    private int getColumnIndex(String columnName) {
        return MessageDbHelper.getColumnIndex(columnName);
    }

    /**
     * Returns an empty list for a null or empty cursor. The cursor is moved to its first row
     * before grouping, because getStringListLinkedHashMap reads the current row before it
     * advances. It closes the cursor in every case, and an IllegalArgumentException leaves the
     * list empty.
     */
    private List<?> getFileItemForSearch(Cursor cursor) {
        List<ChatSearchFileItem> resultList = new ArrayList<>();

        if (cursor == null) {
            return resultList;
        }

        try {
            if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "No file data");
                return resultList;
            }

            LinkedHashMap<String, List<ChatSearchFileItem>> map = getStringListLinkedHashMap(
                cursor);
            resultList = createCombinedFileList(map);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "exception during file cursor access");
        } finally {
            cursor.close();
        }

        return resultList;
    }

    /**
     * Prefers the name found for this account in this group; when that is empty, falls back to the
     * address converted by CommonUtils.convertPhoneNumber.
     */
    private String getNameForUser(String accountId, String address) {
        String name = MessageItemUtil.getNameByAccountId(mContext, accountId, mGroupId, address);
        if (TextUtils.isEmpty(name)) {
            // can not query the user from the address book, so set the address instead
            name = CommonUtils.convertPhoneNumber(address);
        }

        return name;
    }

    /**
     * Builds one ChatSearchFileItem per row, starting at the current row, which must be valid
     * because of the do/while, and groups the items by the date title from
     * ChatSearchViewDateUtils. Missing or unreadable values default to "" or 0. Each title keeps
     * the position where it first appeared, and items keep cursor order within their group.
     */
    private LinkedHashMap<String, List<ChatSearchFileItem>> getStringListLinkedHashMap(
        Cursor cursor) {
        LinkedHashMap<String, List<ChatSearchFileItem>> resultMap = new LinkedHashMap<>();
        do {
            ChatSearchFileItem resultItem = new ChatSearchFileItem();

            String fileName = CursorHelperKt.getStringSafely(
                cursor,
                getColumnIndex("file_name"),
                "");
            String address = CursorHelperKt.getStringSafely(
                cursor,
                getColumnIndex("address"),
                "");
            String filePath = CursorHelperKt.getStringSafely(
                cursor,
                getColumnIndex("file_local_path"),
                "");
            int fileLength = CursorHelperKt.getIntSafely(
                cursor,
                getColumnIndex("file_size"),
                0);
            long date = CursorHelperKt.getLongSafely(
                cursor,
                getColumnIndex("date"),
                0L);
            int msgOpt = CursorHelperKt.getIntSafely(
                cursor,
                getColumnIndex("msg_opt"),
                0);
            int type = CursorHelperKt.getIntSafely(
                cursor,
                getColumnIndex("type"),
                0);
            int transferStatus = CursorHelperKt.getIntSafely(
                cursor,
                getColumnIndex("transfer_status"),
                0);
            // The file URI column is stored as the item's media key id.
            String uri = CursorHelperKt.getStringSafely(cursor, getColumnIndex("file_uri"), "");

            long messageId = CursorHelperKt.getLongSafely(
                cursor,
                getColumnIndex("_id"),
                0L);

            resultItem.setFileName(fileName);
            resultItem.setAddress(address);
            resultItem.setPath(filePath);
            resultItem.setFileSize(fileLength);
            resultItem.setDate(date);
            resultItem.setMsgOpt(msgOpt);
            resultItem.setType(type);
            resultItem.setTransferStatus(transferStatus);
            resultItem.setMediaKeyId(uri);
            resultItem.setMessageId(messageId);

            String dateTitle = ChatSearchViewDateUtils.getDateTitle(mContext, date);

            resultItem.setDateTitle(dateTitle);

            // A row whose title was already seen joins that title's list; the first row with a new
            // title creates the list.
            if (resultMap.containsKey(dateTitle)) {
                Optional.ofNullable(resultMap.get(dateTitle)).ifPresent(
                        list -> list.add(resultItem)
                );
            } else {
                List<ChatSearchFileItem> resultList = new ArrayList<>();
                resultList.add(resultItem);
                resultMap.put(dateTitle, resultList);
            }

        } while (cursor.moveToNext());

        return resultMap;
    }

    /**
     * get text items
     *
     * @param cursor cursor
     * @param userListMap user list map
     * @return text items
     */
    private List<ChatSearchTextItem> getTextItemForSearch(Cursor cursor,
        Map<String, User> userListMap) {
        List<ChatSearchTextItem> result = new ArrayList<>();

        // This early return leaves the cursor open; the finally block in loadInBackground closes
        // it.
        if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
            LogUtils.error(TAG, "No data");

            return result;
        }

        try {
            // "body" is looked up once, while other columns are looked up per row with
            // getColumnIndexOrThrow. A missing column throws IllegalArgumentException, which ends
            // the loop and returns the items gathered so far.
            int columnIndex = cursor.getColumnIndexOrThrow("body");
            do {
                ChatSearchTextItem resultItem = new ChatSearchTextItem();
                String body = cursor.getString(columnIndex);
                int serviceType = cursor.getInt(
                    cursor.getColumnIndexOrThrow("msg_service_type"));
                // service type 9 is a system notice, matched against its formatted tip instead of the raw body
                if (serviceType == 9
                    || isMatched(body)) {
                    resultItem.setSnippet(body);
                    // Ordinary rows reach here only after isMatched succeeded. A service type 9
                    // row skips that check and is kept only if isAnnouncementNotice matches, which
                    // also swaps the snippet for the formatted tip; a type 9 row that is not an
                    // announcement is dropped even if its body contains the search text.
                    if (serviceType != 9
                        || isAnnouncementNotice(resultItem, body)) {
                        resultItem.setDate(cursor.getLong(
                            cursor.getColumnIndexOrThrow("date")));
                        resultItem.setAddress(cursor.getString(
                            cursor.getColumnIndexOrThrow("address")));
                        resultItem.setSearchMessageId(cursor.getLong(
                            cursor.getColumnIndexOrThrow("_id")));
                        String id = cursor.getString(cursor.getColumnIndexOrThrow(
                            "account_id"));
                        resultItem.setAccountId(id);
                        // Contact and photo ids are set only when the account id is in the user
                        // map.
                        User user = userListMap.get(id);
                        if (user != null) {
                            resultItem.setContactId(user.getContactId());
                            resultItem.setPhotoId(user.getPhotoId());
                        }

                        String number = cursor.getString(cursor.getColumnIndexOrThrow(
                            "number"));
                        resultItem.setContactName(getNameForUser(id, number));
                        resultItem.setPhoneNumber(number);
                        resultItem.setType(cursor.getInt(
                            cursor.getColumnIndexOrThrow("type")));
                        resultItem.setDeviceType(cursor.getInt(
                            cursor.getColumnIndexOrThrow("device_type")));

                        result.add(resultItem);
                    }
                }
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "exception during text cursor access");
        } finally {
            cursor.close();
        }

        return result;
    }

    /**
     * if searched notice is announcement
     *
     * @param item notice item
     * @param body body
     * @return notice is matched
     */
    private boolean isAnnouncementNotice(ChatSearchTextItem item, String body) {
        if (!MessageItemUtil.isAnnouncementType(body)) {
            LogUtils.info("Search supported only for announcement");
            return false;
        }

        // The formatted tip, not the raw body, is tested with a case-sensitive contains against
        // the search text.
        String message = mFormatter.getSystemMessageTip(body);
        if (TextUtils.isEmpty(mSearchText) || TextUtils.isEmpty(message) ||
            !message.contains(mSearchText)) {
            LogUtils.info("System notice has not matched");
            return false;
        }

        item.setSnippet(message);

        return true;
    }

    /**
     * judge whether the search text matches the data in database
     *
     * @param body the data in database(message content)
     * @return match result
     */
    private boolean isMatched(String body) {
        // Removes every square-bracketed span before a case-sensitive contains, so text inside
        // brackets never matches. Example: body "hi [smile] there" with search "smile" becomes "hi
        // there", which gives false.
        return !TextUtils.isEmpty(body)
            && !TextUtils.isEmpty(mSearchText)
            && body.replaceAll("\\[[^\\[]*?\\]", "").contains(mSearchText);
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();

        LogUtils.debug(TAG, "ChatSearchAsyncLoader cancelLoadInBackground");

        // Only a query running inside loadInBackground has a signal, so otherwise there is nothing
        // to abort.
        synchronized (this) {
            if (mCancellationSignal != null) {
                mCancellationSignal.cancel();
            }
        }
    }

    @Nullable
    public String getSelection() {
        return mSelection;
    }

    @Nullable
    public String getSortOrder() {
        return mSortOrder;
    }

    @NonNull
    public Uri getUri() {
        return mUri;
    }

    @Override
    public void onReset() {
        // Stops any running load and detaches the observer, so data changes cause no reload after
        // reset.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
        getContext().getContentResolver().unregisterContentObserver(mObserver);
    }

    @Override
    public void onStartLoading() {
        // The cached result is delivered at once; a new load starts only if the observer flagged a
        // change while stopped or nothing has loaded yet.
        if (mResult != null) {
            deliverResult(mResult);
        }

        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    public void setProjection(String[] projection) {
        // Stores a copy of the array, so later edits to the caller's array do not change the
        // query; a null array throws.
        mProjection = projection.clone();
    }

    public void setSearchString(String searchStr) {
        mSearchText = searchStr;
    }

    public void setSelection(@Nullable String selection) {
        // A null selection is ignored and the previous selection stays.
        if (selection == null) {
            LogUtils.error(TAG, "selection is null");
            return;
        }
        mSelection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        // Null arguments are ignored, so earlier arguments stay; otherwise a copy is stored.
        if (selectionArgs == null) {
            return;
        }
        mSelectionArgs = selectionArgs.clone();
    }

    public void setSortOrder(@Nullable String sortOrder) {
        // Null leaves ordering to the provider's default.
        mSortOrder = sortOrder;
    }

    public void setUri(@NonNull Uri uri) {
        mUri = uri;
    }
}
