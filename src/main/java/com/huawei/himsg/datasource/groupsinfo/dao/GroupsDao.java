/*
 * Reads and writes group rows keyed by global group id. getGroupFromDbThenUpdateCache copies a
 * database group into GroupCache. The version methods track a group's current and previous version
 * numbers through SqlUtil queries and updates against the group content URI.
 * updateGroupVersionToDb reads the stored current version first, then writes it as the last
 * version beside the new one, so each successful call moves the versions forward one step.
 */
package com.huawei.himsg.datasource.groupsinfo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.model.GroupVersionEntity;
import com.huawei.caas.messages.engine.provider.SqlUtil;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;

import java.util.Optional;

/**
 * DAO for group information.
 *
 */
public class GroupsDao {
    private static final String TAG = "GroupsDao";

    public static GroupsDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 根据群的全局Id从数据库获取群信息并更新缓存
     *
     * @param groupId 群的全局Id
     * @return 群聊信息
     */
    public synchronized Optional<Group> getGroupFromDbThenUpdateCache(String groupId) {
        LogUtils.info(TAG, "getGroupFromDbThenUpdateCache");
        Optional<Group> groupOptional = GroupDbManager.getInstance()
                .queryGroupById(groupId);
        if (groupOptional.isPresent()) {
            // 更新缓存
            GroupCache.getInstance().putGroup(groupOptional.get());
        } else {
            LogUtils.info(TAG, "getGroupFromDbThenUpdateCache, group is null");
        }
        return groupOptional;
    }

    /**
     * 查询数据库中群的当前版本号
     *
     * @param groupId global group id
     * @return 当前版本号，未找到时为-1
     */
    public long queryGroupCurrentVersion(String groupId) {
        // -1 means not found, covering both a null cursor and zero rows. When several rows match,
        // only the first row's version is returned.
        long groupCurrentVersion = -1;
        Cursor cursor = SqlUtil.query(AppHolder.getInstance().getContext(),
                GroupDbHelper.generateGroupUri().build(),
                new String[]{"group_current_version"},
                "global_group_id =? ", new String[]{groupId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            groupCurrentVersion = cursor.getLong(cursor.getColumnIndex("group_current_version"));
        } else {
            LogUtils.error(TAG, "query group current version not find");
        }
        // The cursor is closed on both the found and the not-found paths before returning.
        if (cursor != null) {
            cursor.close();
        }
        return groupCurrentVersion;
    }

    /**
     * 将新的群版本号更新到数据库，并记录旧版本号
     *
     * @param groupId global group id
     * @param groupVersionInfo group version entity
     */
    public void updateGroupVersionToDb(String groupId, GroupVersionEntity groupVersionInfo) {
        if (groupVersionInfo == null) {
            LogUtils.error(TAG, "update group version to db, group info is null");
            return;
        }
        long newGroupVersion = groupVersionInfo.getGroupVersion();
        long newGroupTimeStamp = groupVersionInfo.getGroupTimeStamp();
        // A zero or negative version or timestamp stops the update and leaves the stored versions
        // unchanged. The timestamp is only checked here, never written.
        if (newGroupVersion <= 0 || newGroupTimeStamp <= 0) {
            LogUtils.error(TAG, "updateGroupVersionToDb, group current version is null");
            return;
        }
        // Example: a stored current version 5 and a new version 6 store last 5 and current 6. If
        // the lookup finds nothing, -1 is what gets written as the last version.
        long oldGroupVersion = queryGroupCurrentVersion(groupId);
        Context context = AppHolder.getInstance().getContext();
        ContentValues values = new ContentValues();
        values.put("group_last_version", oldGroupVersion);
        values.put("group_current_version", newGroupVersion);
        Uri.Builder builder = GroupDbHelper.generateGroupUri();
        LogUtils.info(TAG, "updateGroupVersionToDb, oldVersion : " + oldGroupVersion + " , newVersion : " + newGroupVersion);
        String whereClause = "global_group_id =? ";
        String[] whereArgs = new String[]{groupId};
        // count is the number of rows matched by the global id, so zero means no group row was
        // changed.
        int count = SqlUtil.update(context, builder.build(), values, whereClause, whereArgs);
        LogUtils.info(TAG, "updateGroupVersionToDb, update count :" + count);
    }

    /**
     * 单例持有者内部类
     */
    public static class SingletonHolder {
        private static final GroupsDao INSTANCE = new GroupsDao();

        private SingletonHolder() {
        }
    }
}
