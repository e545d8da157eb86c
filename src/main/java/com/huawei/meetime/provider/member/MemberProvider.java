/*
 * Serves four SQLite tables (members, device_members, video_ringtone, wallpaper_settings) through
 * Android's ContentProvider interface, plus a "clear" path that only delete understands. Each
 * entry point maps the URI to a table through URI_MATCHER, checks with isContextEffective that a
 * Context exists and the user is unlocked, and then works on the database from the helper that
 * onCreate obtains. Query and update scope rows to the account given in the "userId" query
 * parameter, using appendCurUserSelection. Insert ignores conflicts and falls back to updating the
 * matching row. Successful writes notify observers of the request URI, while query cursors watch a
 * per-table URI.
 */
package com.huawei.meetime.provider.member;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.login.LoginUtils;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * contain members, device members, video ringtone & wallpaper settings tables
 *
 */
public class MemberProvider extends ContentProvider {
    private static final String TAG = MemberProvider.class.getSimpleName();

    /**
     * Maps paths under the provider's authority to the codes below. An unmatched URI yields
     * UriMatcher.NO_MATCH, which every switch sends to its default branch.
     */
    private static final UriMatcher URI_MATCHER;

    private static final int MEMBERS = 1;

    private static final int CLEAR_DATA = 2;

    private static final int DEVICE_MEMBERS = 3;

    private static final int VIDEO_RINGTONE = 4;

    private static final int WALLPAPER_SETTINGS = 5;

    /**
     * Returned by the delete and update paths when the context is unusable, the URI is unknown or
     * SQL throws. This keeps failure apart from a real result of 0 rows.
     */
    private static final int INVALID_NUMBER = -1;

    /**
     * Used only by the fallback update in insertInternal for device_members. The first argument is
     * the row's com_id and the second is its current_account_id.
     */
    private static final String COM_ID_EQUALS = "com_id=? AND current_account_id=?";

    /**
     * Fallback update selection for the members, video_ringtone and wallpaper_settings tables,
     * with arguments in the order account_id, current_account_id.
     */
    private static final String ACCOUNT_ID_EQUALS = "account_id=? AND current_account_id=?";

    /**
     * Name of the URI query parameter whose value limits queries and updates to one
     * current_account_id.
     */
    private static final String KEY_USER_ID = "userId";

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.huawei.meetime.member", "members", MEMBERS);
        URI_MATCHER.addURI("com.huawei.meetime.member", "clear", CLEAR_DATA);
        URI_MATCHER.addURI("com.huawei.meetime.member", "device_members",
            DEVICE_MEMBERS);
        URI_MATCHER.addURI("com.huawei.meetime.member", "video_ringtone",
            VIDEO_RINGTONE);
        URI_MATCHER.addURI("com.huawei.meetime.member",
            "wallpaper_settings", WALLPAPER_SETTINGS);
    }

    /**
     * Assigned in onCreate; every internal method dereferences it without a null check, so it
     * relies on onCreate having run first.
     */
    private MemberDatabaseHelper mDbHelper;

    /**
     * Add current account id selection
     *
     * @param selection selection string
     * @param userId userId
     * @return selection with userId
     */
    private String appendCurUserSelection(String selection, String userId) {
        // Starting with "1" keeps the result a valid WHERE clause even when both parts are empty.
        // With user "u1" and selection "a=?", the result is 1 AND current_account_id='u1' AND (a=?).
        StringBuilder sb = new StringBuilder("1");
        // If the context is unusable, the result is just "1", which matches every row and drops
        // both the caller's selection and the account filter.
        Context context = getContext();
        if (!isContextEffective(context)) {
            return sb.toString();
        }
        if (!TextUtils.isEmpty(userId)) {
            // The user id is quoted by DatabaseUtils.sqlEscapeString, so a quote inside it cannot
            // end the literal early.
            sb.append(" AND ").append("current_account_id").append(
                "=")
                .append(DatabaseUtils.sqlEscapeString(userId));
        }
        if (!TextUtils.isEmpty(selection)) {
            // The parentheses keep an OR inside the caller's selection from widening the match
            // beyond the account filter.
            sb.append(" AND (").append(selection).append(")");
        }
        return sb.toString();
    }

    /**
     * Sets the table on the builder again and picks the URI that query cursors watch for changes.
     * For an unmatched URI it returns Uri.EMPTY, which queryInternal treats as failure.
     */
    private Uri customizedQuery(Uri uri, SQLiteQueryBuilder builder) {
        Uri notifyUri;
        switch (URI_MATCHER.match(uri)) {
            case MEMBERS: {
                builder.setTables("members");
                notifyUri = MemberDatabaseHelper.MemberAvatarTable.CONTENT_URI;
                break;
            }
            case DEVICE_MEMBERS: {
                builder.setTables("device_members");
                notifyUri = MemberDatabaseHelper.MemberAvatarTable.DEVICE_CONTENT_URI;
                break;
            }
            case VIDEO_RINGTONE: {
                builder.setTables("video_ringtone");
                notifyUri = MemberDatabaseHelper.VideoRingtoneTable.CONTENT_URI;
                break;
            }
            case WALLPAPER_SETTINGS: {
                builder.setTables("wallpaper_settings");
                notifyUri = MemberDatabaseHelper.WallpaperSettingsTable.CONTENT_URI;
                break;
            }
            default: {
                LogUtils.error(TAG, "customizedQuery, unknown uri : " + uri);
                return Uri.EMPTY;
            }
        }
        return notifyUri;
    }

    /**
     * Passes the caller's where clause through unchanged, so deletes get no current_account_id
     * scoping, unlike query and update. It returns the deleted-row count and notifies observers
     * only when at least one row went.
     */
    private int deleteInternal(Uri uri, String tableName, String whereClause,
        String[] whereArgs) {
        Context context = getContext();
        if (!isContextEffective(context)) {
            return INVALID_NUMBER;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try {
            int ret = db.delete(tableName, whereClause, whereArgs);
            if (ret > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
            }
            return ret;
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "deleteInternal table failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "deleteInternal table error.");
        }
        return INVALID_NUMBER;
    }

    /**
     * Insert Internal
     *
     * @param uri uri
     * @param contentValues contentValues
     * @return Uri
     */
    private Optional<Uri> insertInternal(Uri uri, ContentValues contentValues) {
        Context context = getContext();
        if (!isContextEffective(context)) {
            return Optional.empty();
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String tableName;
        // These defaults match an existing row on account_id; only device_members switches to
        // com_id.
        String whereClause = ACCOUNT_ID_EQUALS;
        String whereValue = "account_id";
        switch (URI_MATCHER.match(uri)) {
            case MEMBERS: {
                tableName = "members";
                break;
            }
            case DEVICE_MEMBERS: {
                tableName = "device_members";
                whereClause = COM_ID_EQUALS;
                whereValue = "com_id";
                break;
            }
            case VIDEO_RINGTONE: {
                tableName = "video_ringtone";
                break;
            }
            case WALLPAPER_SETTINGS: {
                tableName = "wallpaper_settings";
                break;
            }
            default: {
                LogUtils.error(TAG, "insertInternal, unknown uri : " + uri);
                return Optional.empty();
            }
        }
        // The key value is read before the insert so that the fallback update can use it.
        Object whereWalue = contentValues.get(whereValue);
        try {
            // With CONFLICT_IGNORE a constraint clash returns -1 instead of throwing. That -1 is
            // what triggers the update of the existing row for the same key and account.
            long rowId = db.insertWithOnConflict(tableName, null, contentValues,
                SQLiteDatabase.CONFLICT_IGNORE);
            if (rowId == -1L) {
                Object curUserId =
                    contentValues.get("current_account_id");
                // The fallback runs only when both the key and current_account_id are String
                // values; otherwise rowId stays -1 and the result is empty.
                if (whereWalue instanceof String && curUserId instanceof String) {
                    // On this path rowId becomes the number of updated rows, not a row id. For
                    // example, one matching member row gives a returned URI ending in /members/1.
                    rowId = db.update(tableName, contentValues, whereClause,
                        new String[] {(String) whereWalue, (String) curUserId});
                }
            }
            if (rowId > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
                return Optional.of(ContentUris.withAppendedId(uri, rowId));
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "insertInternal table failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "insertInternal table error.");
        }
        return Optional.empty();
    }

    /**
     * Every public and internal entry point gates on this check. It is false when the Context is
     * null or when LoginUtils.isUserUnlocked reports false.
     */
    private boolean isContextEffective(@Nullable Context context) {
        if (context == null) {
            LogUtils.error(TAG, "can not get Context");
            return false;
        }
        if (!LoginUtils.isUserUnlocked(context)) {
            LogUtils.warn(TAG, "user locked");
            return false;
        }
        return true;
    }

    /**
     * Builds a strict SQLiteQueryBuilder on the mapped table. It passes the projection, selection
     * arguments and sort order through, and combines the selection with the account filter. The
     * cursor watches the table URI from customizedQuery, not the request URI.
     */
    private Optional<Cursor> queryInternal(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        if (!isContextEffective(context)) {
            return Optional.empty();
        }
        String tableName;
        switch (URI_MATCHER.match(uri)) {
            case MEMBERS: {
                tableName = "members";
                break;
            }
            case DEVICE_MEMBERS: {
                tableName = "device_members";
                break;
            }
            case VIDEO_RINGTONE: {
                tableName = "video_ringtone";
                break;
            }
            case WALLPAPER_SETTINGS: {
                tableName = "wallpaper_settings";
                break;
            }
            default: {
                LogUtils.error(TAG, "queryInternal, unknown uri : " + uri);
                return Optional.empty();
            }
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setStrict(true);
        builder.setTables(tableName);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // If the parameter is absent or empty, appendCurUserSelection adds no account filter and
        // the query sees all accounts' rows.
        String curUserId = MemberDatabaseHelper.getQueryParameter(uri, KEY_USER_ID);
        try {
            Cursor cursor = builder.query(db, projection,
                appendCurUserSelection(selection, curUserId), selectionArgs,
                null, null, sortOrder, null);
            Uri notifyUri = customizedQuery(uri, builder);
            if (notifyUri == Uri.EMPTY) {
                return Optional.empty();
            }
            if (cursor != null) {
                cursor.setNotificationUri(context.getContentResolver(), notifyUri);
            }
            return Optional.ofNullable(cursor);
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "queryInternal failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "queryInternal error.");
        }
        return Optional.empty();
    }

    /**
     * Resolves the table before checking the context, the reverse of the other internal methods.
     * Both failures still return INVALID_NUMBER.
     */
    private int updateInternal(Uri uri, ContentValues values, String selection,
        String[] selectionArgs) {
        String tableName;
        switch (URI_MATCHER.match(uri)) {
            case MEMBERS: {
                tableName = "members";
                break;
            }
            case DEVICE_MEMBERS: {
                tableName = "device_members";
                break;
            }
            case VIDEO_RINGTONE: {
                tableName = "video_ringtone";
                break;
            }
            case WALLPAPER_SETTINGS: {
                tableName = "wallpaper_settings";
                break;
            }
            default: {
                LogUtils.error(TAG, "updateInternal, unknown uri : " + uri);
                return INVALID_NUMBER;
            }
        }
        Context context = getContext();
        if (!isContextEffective(context)) {
            return INVALID_NUMBER;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String curUserId = MemberDatabaseHelper.getQueryParameter(uri, KEY_USER_ID);
        try {
            // The caller's selection is combined with the account filter exactly as in
            // queryInternal, and its arguments are passed unchanged.
            int ret = db.update(tableName, values, appendCurUserSelection(selection, curUserId),
                selectionArgs);
            if (ret > 0) {
                context.getContentResolver().notifyChange(uri, null, false);
            }
            return ret;
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "updateInternal table failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "updateInternal table error.");
        }
        return INVALID_NUMBER;
    }


    /**
     * Runs each row through insert inside one transaction on the writable database. insertInternal
     * catches its own SQL errors, so a failed row does not abort the others. The result is set to
     * values.length before the loop. For example, three rows where one is ignored without a match
     * still return 3. An unusable context returns 0.
     */
    @Override
    public int bulkInsert(@NotNull Uri uri, @NotNull ContentValues[] values) {
        if (!isContextEffective(getContext())) {
            return 0;
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int result = 0;
        db.beginTransaction();
        try {
            int length = values.length;
            result = length;
            for (int i = 0; i < length; i++) {
                insert(uri, values[i]);
            }
            db.setTransactionSuccessful();
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "bulkInsert table failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "bulkInsert table error.");
        } finally {
            db.endTransaction();
        }
        return result;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Stays -1 for an unmatched URI, because the default branch only logs.
        int ret = -1;
        try {
            switch (URI_MATCHER.match(uri)) {
                case MEMBERS: {
                    ret = deleteInternal(uri, "members", selection,
                        selectionArgs);
                    break;
                }
                // Clears members and device_members with the same selection and returns the sum of
                // the two results. For example, 2 members and 3 device members give 5.
                case CLEAR_DATA: {
                    int members = deleteInternal(uri, "members", selection,
                        selectionArgs);
                    int deviceMembers = deleteInternal(uri,
                        "device_members", selection, selectionArgs);
                    ret = members + deviceMembers;
                    break;
                }
                case DEVICE_MEMBERS: {
                    ret = deleteInternal(uri, "device_members", selection,
                        selectionArgs);
                    break;
                }
                case VIDEO_RINGTONE: {
                    ret = deleteInternal(uri, "video_ringtone", selection,
                        selectionArgs);
                    break;
                }
                case WALLPAPER_SETTINGS: {
                    ret = deleteInternal(uri, "wallpaper_settings",
                        selection, selectionArgs);
                    break;
                }
                default: {
                    LogUtils.error(TAG, "delete, unknown uri : " + uri);
                    break;
                }
            }

            return ret;
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "Unknown URL ");
            return -1;
        }
    }

    /**
     * Every matched table is reported as a directory MIME type. The clear path and unknown URIs
     * get an empty string.
     */
    @Override
    public String getType(@NotNull Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case MEMBERS: {
                return "vnd.android.cursor.dir/members";
            }
            case DEVICE_MEMBERS: {
                return "vnd.android.cursor.dir/device_members";
            }
            case VIDEO_RINGTONE: {
                return "vnd.android.cursor.dir/video_ringtone";
            }
            case WALLPAPER_SETTINGS: {
                return "vnd.android.cursor.dir/wallpaper_settings";
            }
            default: {
                LogUtils.error(TAG, "getType, unknown uri : " + uri);
                return "";
            }
        }
    }

    /**
     * Returns null whenever insertInternal yields an empty result: unusable context, unknown URI,
     * an ignored conflict with no fallback, or an exception.
     */
    @Override
    public Uri insert(@NotNull Uri uri, ContentValues contentValues) {
        return insertInternal(uri, contentValues).orElse(null);
    }

    /**
     * Returns true whatever the helper lookup does; later calls depend on mDbHelper being set
     * here.
     */
    @Override
    public boolean onCreate() {
        mDbHelper = MemberDatabaseHelper.getInstance(getContext());
        return true;
    }

    /**
     * Returns null for an unusable context, an unknown URI or a failed query.
     */
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return queryInternal(uri, projection, selection, selectionArgs, sortOrder).orElse(null);
    }

    /**
     * Returns -1 on failure; updateInternal already reports its own failures as INVALID_NUMBER,
     * also -1.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
        @Nullable String selection, @Nullable String[] selectionArgs) {
        int rowCount = -1;
        try {
            rowCount = updateInternal(uri, values, selection, selectionArgs);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "Unknown URL ");
        } catch (Exception e) {
            LogUtils.error(TAG, "Unknown URL.");
        }
        return rowCount;
    }
}
