/*
 * Loads the phone numbers of a group's members from the group members content provider through the
 * LoaderManager and reports them to an IContactsQueryCallback. load stores the group id and
 * restarts the loader. onCreateLoader then builds a CursorLoader whose selection comes from that
 * id, and onLoadFinished turns the returned cursor into a list of User objects, keeping the last
 * list in mtContacts. A failed query goes to onQueryFailure, and results, including an empty one,
 * go to onQuerySuccess.
 */
package com.huawei.himsg.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.callback.IContactsQueryCallback;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.GroupMembersDBHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = GroupMembersLoader.class.getSimpleName();

    // 群成員加載器ID
    private static final int GROUP_MEMBERS_LOADER_ID = 2;
    private Context mContext;
    private LoaderManager mLoaderManager;
    // 查詢的群組ID
    private long mInnerGroupId;
    /**
     * Holds the members from the last successful load; reset to null when a load fails or finds no
     * rows.
     */
    private List<User> mtContacts = null;
    private IContactsQueryCallback contactsCallback;

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // A null or already closed cursor counts as a failure and is reported with code 1.
        if (data == null || data.isClosed()) {
            // 查詢失敗
            LogUtils.error(TAG, "onLoadFinished: fail");
            contactsCallback.onQueryFailure(1);
            mtContacts = null;
            return;
        }

        // An empty result clears the cached list and reports an empty list to onQuerySuccess.
        if (data.getCount() == 0) {
            // 查詢結果為空
            LogUtils.error(TAG, "onLoadFinished: result is empty");
            mtContacts = null;
            contactsCallback.onQuerySuccess(new ArrayList<>());
            return;
        }

        // Non-empty results are converted and delivered inside saveData.
        saveData(data);
        LogUtils.info(TAG, "onLoadFinished: success. Count: " + data.getCount());
    }

    /**
     * 构造
     *
     * @param pContext Context
     * @param loaderManager LoaderManager
     * @param callback IContactsQueryCallback
     */
    public GroupMembersLoader(Context pContext, LoaderManager loaderManager, IContactsQueryCallback callback) {
        this.mContext = pContext;
        this.mLoaderManager = loaderManager;
        this.contactsCallback = callback;
    }

    /**
     * 設置loader的配置
     *
     * @param loader CursorLoader
     */
    private void configureLoader(CursorLoader loader) {
        // query uri
        loader.setUri(MessageTable.GroupMembers.CONTENT_URI);
        // query project
        loader.setProjection(GroupMembersDBHelper.buildProjections());
        // query selections
        loader.setSelection(GroupMembersDBHelper.buildSection(mInnerGroupId));
        // order by
        loader.setSortOrder(GroupMembersDBHelper.buildSortOrder());
    }

    /**
     * 讀取完cursor后處理數據
     *
     * @param cursor Cursor
     */
    private void saveData(Cursor cursor) {
        try {
            // moveToFirst is checked as well, so the do-while below never reads from a cursor that
            // has no current row.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                mtContacts = null;
                return;
            }

            List<User> members = new ArrayList<>();
            do {
                // Reads column index 3 of each row, which depends on the column order produced by
                // GroupMembersDBHelper.buildProjections; an empty string is passed as the fallback
                // value.
                String phoneNumber = CursorHelperKt.getStringSafely(cursor, 3, "");
                members.add(new User("", phoneNumber, ""));
            } while (cursor.moveToNext());
            mtContacts = members;
            contactsCallback.onQuerySuccess(members);
            LogUtils.info(TAG, "saveMtData: size: " + members.size() + ", CursorCount: " + cursor.getCount());
        } finally {
            LogUtils.info(TAG, "saveData: finish");
        }
    }

    /**
     * 啟動群組查詢加載器
     */
    private void startLoading() {
        // restartLoader discards any existing loader with this id and calls onCreateLoader again,
        // so a new group id is queried instead of the previous cursor being reused.
        mLoaderManager.restartLoader(GROUP_MEMBERS_LOADER_ID, null, this);
    }

    /**
     * 加載群組成員
     *
     * @param innerGroupId long
     */
    public void load(long innerGroupId) {
        LogUtils.info(TAG, "load innerGroupId: " + innerGroupId);
        // The id must be stored before starting, because onCreateLoader reads it through
        // configureLoader to build the selection.
        this.mInnerGroupId = innerGroupId;
        startLoading();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new CursorLoader(mContext);
        configureLoader(loader);
        return loader;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        LogUtils.info(TAG, "onLoaderReset");
    }
}
