/*
 * Reads and writes scene resource rows through the ContentResolver, addressing the table URI that
 * MediaEffectProvider publishes and converting between SceneResourceEntity objects and
 * ContentValues or cursor rows keyed by thumbnail_name. A single lazily created instance takes its
 * Context from MediaEffectAdapter and its URI from MediaEffectProvider.getTableUri; if either is
 * missing, the constructor logs the problem and leaves the fields null, and every public operation
 * then throws MediaEffectException. For this reason the adapter must hold a context and the
 * provider must have registered its table before the first getInstance call. Most database and
 * argument errors are logged and swallowed, leaving empty lists or null results, while batchInsert
 * turns them into MediaEffectException.
 */
package com.huawei.hicaas.mediaeffect.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.service.MediaEffectAdapter;

import java.util.ArrayList;
import java.util.List;

public class SceneTableOperator {
    private static final String TAG = "Media_effect:" + SceneTableOperator.class.getSimpleName();

    private final static Object OB_LOCK = new Object();
    private static SceneTableOperator sSceneTableOperator;

    private ContentResolver mContentResolver;
    private Uri mTable;

    /**
     * Each early return leaves the remaining fields null; the public methods detect that state
     * through their resolver and table null checks.
     */
    private SceneTableOperator() {
        MediaEffectAdapter mediaEffectAdapter = MediaEffectAdapter.getInstance();
        if (mediaEffectAdapter == null || mediaEffectAdapter.getContext() == null) {
            Log.e(TAG, "media effect adapter or context is null");
            return;
        }
        mContentResolver = mediaEffectAdapter.getContext().getContentResolver();
        if (mContentResolver == null) {
            Log.e(TAG, "mContentResolver is null");
            return;
        }

        // This static lookup in the provider's list is null if the provider has not registered its
        // table in this process yet.
        mTable = MediaEffectProvider.getTableUri(MediaEffectProvider.TABLE_SCENE_PICTURE);
        if (mTable == null) {
            Log.e(TAG, "mTable is null");
            return;
        }
    }

    /**
     * get instance.
     *
     * @return impl instance.
     */
    public static SceneTableOperator getInstance() {
        // Locking makes concurrent first calls create only one instance. The instance is kept even
        // if construction left its fields null, so later calls keep failing the null checks.
        synchronized (OB_LOCK) {
            if (sSceneTableOperator == null) {
                sSceneTableOperator = new SceneTableOperator();
            }

            return sSceneTableOperator;
        }
    }

    /**
     * All four columns are written, thumbnail_name being the table's primary key, so one entity
     * maps to exactly one row.
     */
    private ContentValues getResourceContent(SceneResourceEntity sceneResourceEntity) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME,
                sceneResourceEntity.getThumbnailName());
        contentValue.put(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_NAME,
                sceneResourceEntity.getResourceName());
        contentValue.put(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_STATUS,
                sceneResourceEntity.getResourceStatus());
        contentValue.put(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_TYPE,
                sceneResourceEntity.getResourceType());
        return contentValue;
    }

    /**
     * Column indices are looked up by name; the queries here use a null projection, which returns
     * all columns, so every index is found.
     */
    private SceneResourceEntity getSceneResourceEntity(Cursor cursor) {
        int thumbnailNameIndex = cursor
                .getColumnIndex(SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME);
        int resourceNameIndex = cursor
                .getColumnIndex(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_NAME);
        int resourceTypeIndex = cursor
                .getColumnIndex(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_TYPE);
        int resourceStatusIndex = cursor
                .getColumnIndex(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_STATUS);

        SceneResourceEntity sceneResourceEntity = new SceneResourceEntity();
        sceneResourceEntity.setThumbnailName(cursor.getString(thumbnailNameIndex));
        sceneResourceEntity.setResourceName(cursor.getString(resourceNameIndex));
        sceneResourceEntity.setResourceType(cursor.getInt(resourceTypeIndex));
        sceneResourceEntity.setResourceStatus(cursor.getInt(resourceStatusIndex));
        return sceneResourceEntity;
    }

    /**
     * Emits one placeholder per key, for example three keys give " in(?, ?, ?)", so the selection
     * becomes "thumbnail_name in(?, ?, ?)" and values are bound through selectionArgs rather than
     * spliced into the SQL. Callers return early on an empty list, which would otherwise produce "
     * in()".
     */
    private String getWhereInStatement(List<String> thumbList) {
        StringBuilder sql = new StringBuilder();
        sql.append(" in(");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < thumbList.size(); i++) {
            if (i == 0) {
                builder.append("?");
            } else {
                builder.append(", ?");
            }
        }
        sql.append(builder);
        sql.append(")");
        return sql.toString();
    }

    /**
     * insert background pic items.
     *
     * @param sceneResourceEntityList scene resource entities to insert.
     */
    public void batchInsert(List<SceneResourceEntity> sceneResourceEntityList) throws MediaEffectException {
        if (mContentResolver == null || mTable == null) {
            Log.e(TAG, "input param invalid.");
            throw new MediaEffectException("insertOrUpdate failed, input param invalid.");
        }

        // A null or empty list is a silent no-op rather than an error.
        if (sceneResourceEntityList == null || sceneResourceEntityList.isEmpty()) {
            Log.e(TAG, "sceneResourceEntityList param invalid.");
            return;
        }

        ContentValues[] contentValuesArray = sceneResourceEntityList.stream()
                .map(sceneResourceEntity -> getResourceContent(sceneResourceEntity)).toArray(ContentValues[]::new);
        try {
            // The inserted-row count from bulkInsert is not checked; only the two caught exception
            // types are turned into MediaEffectException.
            mContentResolver.bulkInsert(mTable, contentValuesArray);
        } catch (IllegalArgumentException exp) {
            Log.e(TAG, "batchInsert:ContentResolver.bulkInsert fail.");
            throw new MediaEffectException("batchInsert failed, bulkInsert fail.");
        } catch (SecurityException e) {
            Log.e(TAG, "batchInsert SecurityException");
            throw new MediaEffectException("batchInsert failed, SecurityException.");
        }
    }

    /**
     * delete entity according to thumbnail name.
     *
     * @param key thumbnail name key.
     */
    public void delete(String key) throws MediaEffectException {
        if (mContentResolver == null || mTable == null) {
            Log.e(TAG, "input param invalid.");
            throw new MediaEffectException("delete failed, input param invalid.");
        }
        // A null or empty key is ignored without touching the database.
        if (TextUtils.isEmpty(key)) {
            Log.d(TAG, "thumbnailName param invalid.");
            return;
        }

        String selection = SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME + "=?";
        String[] selectionArgs = {key};
        try {
            // The deleted count is ignored; SQLite and argument errors are only logged, while a
            // SecurityException is not caught here and reaches the caller.
            mContentResolver.delete(mTable, selection, selectionArgs);
        } catch (SQLiteException | IllegalArgumentException sqlException) {
            Log.e(TAG, "delete SceneResourceEntity fail.");
        }
    }

    /**
     * delete entity according to thumbnail name key list.
     *
     * @param thumbList thumbnail name key list.
     */
    public void deleteByKeyList(List<String> thumbList) throws MediaEffectException {
        if (mContentResolver == null || mTable == null) {
            Log.e(TAG, "input param invalid.");
            throw new MediaEffectException("deleteByKeyList failed, input param invalid.");
        }
        if (thumbList == null || thumbList.isEmpty()) {
            Log.e(TAG, "thumbList is empty.");
            return;
        }

        String selection = SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME + getWhereInStatement(thumbList);
        Log.d(TAG, "selection sql is " + selection);
        // Arguments follow the list order, matching the placeholders produced by
        // getWhereInStatement one to one.
        String[] selectionArgs = thumbList.toArray(new String[thumbList.size()]);
        try {
            mContentResolver.delete(mTable, selection, selectionArgs);
        } catch (SQLiteException | IllegalArgumentException sqlException) {
            Log.e(TAG, "delete SceneResourceEntity fail.");
        } catch (SecurityException e) {
            Log.e(TAG, "deleteByKeyList SecurityException");
        }
    }

    /**
     * insert or update entity according to thumbnail name key.
     *
     * @param sceneResourceEntity scene picture resource entity.
     */
    public void insertOrUpdate(SceneResourceEntity sceneResourceEntity) throws MediaEffectException {
        if (mContentResolver == null || mTable == null) {
            Log.e(TAG, "input param invalid..");
            throw new MediaEffectException("insertOrUpdate failed, input param invalid");
        }

        // An entity without a thumbnail name cannot be keyed, so it is dropped with a log instead
        // of an exception.
        if (!isSceneEntityValid(sceneResourceEntity)) {
            Log.e(TAG, "sceneResourceEntity param invalid.");
            return;
        }

        ContentValues contentValue = null;
        String selection = SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME + "=?";
        String[] selectArgs = {sceneResourceEntity.getThumbnailName()};

        Cursor cursor = null;
        try {
            // Looks for an existing row with the same thumbnail name to decide between insert and
            // update.
            cursor = mContentResolver.query(mTable, null, selection, selectArgs, null);
            // A null cursor is treated the same as no matching row, so the entity is inserted.
            if (cursor == null || cursor.getCount() == 0) {
                contentValue = getResourceContent(sceneResourceEntity);
                mContentResolver.insert(mTable, contentValue);
            } else {
                // Moves to the first row; because thumbnail_name is the primary key, at most one
                // row can match.
                cursor.moveToNext();
                int thumbnailNameIndex = cursor
                        .getColumnIndex(SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME);
                int resourceNameIndex = cursor
                        .getColumnIndex(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_NAME);

                Log.i(TAG, cursor.getString(thumbnailNameIndex) + ", " + cursor.getString(resourceNameIndex));
                contentValue = getResourceContent(sceneResourceEntity);
                // The update reuses the lookup selection and rewrites all four columns, writing
                // thumbnail_name back with its unchanged value.
                mContentResolver.update(mTable, contentValue, selection, selectArgs);
            }
        } catch (SQLiteException | IllegalArgumentException sqlException) {
            Log.e(TAG, "insertOrUpdate: SceneResourceEntity fail.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * check entity valid.
     *
     * @param sceneResourceEntity scene picture resource entity.
     */
    public boolean isSceneEntityValid(SceneResourceEntity sceneResourceEntity) {
        // Only null is rejected; an empty thumbnail name passes here, unlike the TextUtils.isEmpty
        // checks in delete and queryByKey.
        if (sceneResourceEntity == null || sceneResourceEntity.getThumbnailName() == null) {
            return false;
        }
        return true;
    }

    /**
     * query all entitys.
     *
     * @return list of entity.
     */
    public List<SceneResourceEntity> queryAll() throws MediaEffectException {
        if (mContentResolver == null || mTable == null) {
            Log.e(TAG, "input param invalid.");
            throw new MediaEffectException("queryAll failed, input param invalid.");
        }
        List<SceneResourceEntity> sceneResourceEntityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(mTable, null, null, null, null);
            // The loop stops when the cursor is null, empty or past its last row, so no rows
            // yields an empty list.
            while (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                SceneResourceEntity sceneResourceEntity = getSceneResourceEntity(cursor);
                Log.d(TAG, "sceneResourceEntity is " + sceneResourceEntity);
                sceneResourceEntityList.add(sceneResourceEntity);
            }
        } catch (SQLiteException | IllegalArgumentException e) {
            Log.e(TAG, "queryAll SceneResourceEntity fail.");
        } catch (SecurityException exp) {
            Log.e(TAG, "queryAll SecurityException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // After a caught error this holds whatever rows were read before the failure, possibly
        // none.
        return sceneResourceEntityList;
    }

    /**
     * query entity according to thumbnail name key.
     *
     * @param thumbnailName thumbnail name key.
     * @return the entity query.
     */
    public SceneResourceEntity queryByKey(String thumbnailName) throws MediaEffectException {
        if (mContentResolver == null || mTable == null) {
            Log.e(TAG, "input param invalid.");
            throw new MediaEffectException("insertOrUpdate failed, input param invalid.");
        }
        if (TextUtils.isEmpty(thumbnailName)) {
            Log.e(TAG, "input param thumbnailName invalid.");
            return null;
        }
        String selection = SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME + "=?";
        String[] selectionArgs = {thumbnailName};
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(mTable, null, selection, selectionArgs, null);
            if (cursor == null || cursor.getCount() == 0) {
                Log.e(TAG, "queryByKeyList: find no this SceneResourceEntity.");
                return null;
            }
            // Only the first matching row is read; the primary key allows no more than one.
            cursor.moveToNext();
            int thumbnailNameIndex = cursor.getColumnIndex(SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME);
            int resourceNameIndex = cursor.getColumnIndex(SceneDataBaseHelper.SceneResourceColumns.RESOURCE_NAME);
            Log.i(TAG, cursor.getString(thumbnailNameIndex) + ", " + cursor.getString(resourceNameIndex));
            SceneResourceEntity sceneResourceEntitys = getSceneResourceEntity(cursor);
            Log.d(TAG, "sceneResourceEntitys is " + sceneResourceEntitys);
            // The entity already holds copied values, so the finally block can close the cursor
            // after this return.
            return sceneResourceEntitys;
        } catch (SQLiteException | IllegalArgumentException exp) {
            Log.e(TAG, "queryByKey SceneResourceEntity fail.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached only after a caught exception, so a database error and a missing row both give
        // null.
        return null;
    }

    /**
     * query entity according to thumbnail name key list.
     *
     * @param thumbList thumbnail name key list.
     * @return the entity list queried.
     */
    public List<SceneResourceEntity> queryByKeyList(List<String> thumbList) throws MediaEffectException {
        // Created before the checks so that empty input returns an empty list rather than null.
        List<SceneResourceEntity> sceneResourceEntityList = new ArrayList<>();
        if (mContentResolver == null || mTable == null) {
            Log.e(TAG, "input param invalid.");
            throw new MediaEffectException("queryByKeyList failed, input param invalid.");
        }
        if (thumbList == null || thumbList.isEmpty()) {
            Log.e(TAG, "thumbList in empty.");
            return sceneResourceEntityList;
        }
        String selection = SceneDataBaseHelper.SceneResourceColumns.THUMBNAIL_NAME + getWhereInStatement(thumbList);
        Log.d(TAG, "selection sql is " + selection);
        String[] selectionArgs = thumbList.toArray(new String[thumbList.size()]);
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(mTable, null, selection, selectionArgs, null);
            // Each matching row becomes one entity; keys with no row are simply absent from the
            // result.
            while (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                SceneResourceEntity sceneResourceEntity = getSceneResourceEntity(cursor);
                Log.d(TAG, "sceneResourceEntity is " + sceneResourceEntity);
                sceneResourceEntityList.add(sceneResourceEntity);
            }
        } catch (SQLiteException | IllegalArgumentException exp) {
            Log.e(TAG, "queryByKeyList SceneResourceEntity fail.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sceneResourceEntityList;
    }

}
