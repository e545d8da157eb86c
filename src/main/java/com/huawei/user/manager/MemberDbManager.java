/*
 * Reads and writes member and device-member avatar rows through the content resolver, mostly on a
 * table URI that carries the current user id added by MemberDbHelper.getUriWithUserIdParam. Writes
 * compare each incoming avatar with the copy cached by AvatarLoader and send only the changed ones
 * in a single bulkInsert. Queries build placeholder selections with MemberDbHelper and convert
 * each row with its cursor helpers into maps keyed by account id or com id. Each read or write
 * catches database and argument exceptions, logs them, and returns an empty or false result rather
 * than throwing.
 */
package com.huawei.user.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DatabaseUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.provider.member.MemberDatabaseHelper.MemberAvatarTable;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * MemberDatabase Manager.
 *
 */
public class MemberDbManager {
    private static final String TAG = "MemberDbManager";

    /**
     * SQL LIKE wildcard placed around the search text, so a nickname matches wherever it contains
     * the text.
     */
    private static final String REGEX_WILDCARD = "%";

    /**
     * Created lazily by getInstance while holding the class lock.
     */
    private static MemberDbManager sInstance;

    private Context mContext;

    private MemberDbManager() {
        // Taken once from AppHolder and used for the user id lookup and AvatarLoader; the resolver
        // calls fetch the context from AppHolder again.
        mContext = AppHolder.getInstance().getContext();
    }

    /**
     * Instantiation method.
     *
     * @return obj.
     */
    public static synchronized MemberDbManager getInstance() {
        if (sInstance == null) {
            sInstance = new MemberDbManager();
        }
        return sInstance;
    }

    /**
     * Update device member information to a database.
     *
     * @param memberAvatars member and avatar object list.
     */
    public void addOrUpdateDeviceMembers(List<MemberAvatar> memberAvatars) {
        // Nothing is written when the list is empty. Nothing is written when no user id is stored
        // either, because every row is stamped with that id and the URI carries it.
        if (memberAvatars == null || memberAvatars.isEmpty()) {
            return;
        }
        List<ContentValues> updateList = new ArrayList<>();
        String userId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        memberAvatars.stream().filter(Objects::nonNull).forEach(avatar -> {
            // The avatar is compared with the cached copy for the same com id through
            // isUpdateDeviceAvatar, and unchanged devices are skipped so only differing rows reach
            // the provider. A missing cache entry is passed as null.
            MemberAvatar cacheAvatar = AvatarLoader.getInstance(mContext).getDeviceMember(avatar.getComId()).orElse(null);
            if (!avatar.isUpdateDeviceAvatar(cacheAvatar)) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("current_account_id", userId);
            values.put("com_id", avatar.getComId());
            // Null fields are left out of the ContentValues instead of being written as null, so a
            // row carries only the values the avatar actually has.
            Optional.ofNullable(avatar.getDeviceId()).ifPresent(attr -> values.put("device_id", attr));
            Optional.ofNullable(avatar.getMemberNickname())
                .ifPresent(attr -> values.put("nick_name", attr));
            Optional.ofNullable(avatar.getDeviceType())
                .ifPresent(attr -> values.put("device_type", attr));
            Optional.ofNullable(avatar.getFirstDiscoveryTime())
                .ifPresent(attr -> values.put("first_discovery_time", attr));
            updateList.add(values);
        });
        try {
            // All collected rows go to the provider in a single bulkInsert on the device table URI
            // with the user id parameter. Failures are logged and swallowed, so the caller
            // receives no signal.
            MemberDbHelper.getUriWithUserIdParam(MemberAvatarTable.DEVICE_CONTENT_URI, userId).ifPresent(builder -> {
                AppHolder.getInstance().getContext().getContentResolver().bulkInsert(builder.build(), updateList.toArray(new ContentValues[0]));
            });
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "addOrUpdateDeviceMembers update failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "addOrUpdateDeviceMembers update exception.");
        }
    }


    /**
     * Update contact information to a database.
     *
     * @param memberAvatars member and avatar object list.
     */
    public void addOrUpdateUserPhotos(List<MemberAvatar> memberAvatars) {
        if (memberAvatars == null || memberAvatars.isEmpty()) {
            return;
        }
        List<ContentValues> updateList = new ArrayList<>();
        String userId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Avatars without an account id are dropped before the cache lookup, because the account
        // id is both the cache key and a value always written to the row.
        memberAvatars.stream()
            .filter(attr -> attr != null && !TextUtils.isEmpty(attr.getAccountId()))
            .forEach(attr -> {
                MemberAvatar cacheAvatar = AvatarLoader.getInstance(mContext).getMember(attr.getAccountId()).orElse(null);
                // isUpdateAvatar decides against the AvatarLoader copy whether anything changed; a
                // null cache entry is passed through as null.
                if (!attr.isUpdateAvatar(cacheAvatar)) {
                    return;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("current_account_id", userId);
                contentValues.put("account_id", attr.getAccountId());
                // As in the device path, only a non-null nickname, photo paths and version are
                // put.
                Optional.ofNullable(attr.getMemberNickname())
                    .ifPresent(nickName -> contentValues.put("nick_name", nickName));
                Optional.ofNullable(attr.getPhotoUri())
                    .ifPresent(photoUri -> contentValues.put("photo_uri", photoUri));
                Optional.ofNullable(attr.getPhotoThumbUri())
                    .ifPresent(thumbPhotoUri -> contentValues.put("photo_thumb_uri", thumbPhotoUri));
                Optional.ofNullable(attr.getPhotoVersion())
                    .ifPresent(photoVersion -> contentValues.put("photo_version", photoVersion));
                updateList.add(contentValues);
            });
        try {
            MemberDbHelper.getUriWithUserIdParam(MemberAvatarTable.CONTENT_URI, userId).ifPresent(builder -> {
                AppHolder.getInstance().getContext().getContentResolver().bulkInsert(builder.build(), updateList.toArray(new ContentValues[0]));
            });
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "addOrUpdateUserPhotos update failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "addOrUpdateUserPhotos update exception.");
        }
    }

    /**
     * Delete all illegal members.
     *
     * @return Boolean whether the operation is successful.
     */
    public boolean deleteInvalidMembers() {
        // The stored user id is only checked for presence; the delete runs on the table URI
        // without a user id parameter.
        String account = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(account)) {
            LogUtils.error(TAG, "deleteInvalidMembers failed");
            return false;
        }
        // With the single empty-string argument, this removes every row whose account id is null
        // or empty, which are the same rows queryMembers excludes when it is called without ids.
        String section = "account_id" + " is null or "
            + "account_id" + " = ?";
        String[] args = new String[]{""};
        try {
            int count = AppHolder.getInstance().getContext().getContentResolver().delete(MemberAvatarTable.CONTENT_URI, section, args);
            LogUtils.info(TAG, "deleteInvalidMembers success count " + count);
            // Success is reported whenever the provider call returns, even when count is 0.
            return true;
        } catch (IllegalArgumentException | SQLException e) {
            LogUtils.error(TAG, "MemberDbManager deleteInvalidMembers cursor Exception");
        } catch (Exception e) {
            LogUtils.error(TAG, "deleteInvalidMembers failed: ");
        }
        LogUtils.error(TAG, "deleteInvalidMembers failed");
        return false;
    }

    /**
     * Query device member information.
     *
     * @param comIds device com ids
     * @return Map all information.
     */
    public Map<String, MemberAvatar> queryDeviceMembers(List<String> comIds) {
        // This map is what gets returned, so the result is empty, never null, when the user id is
        // missing, the cursor is null or empty, or the query fails.
        Map<String, MemberAvatar> deviceMembers = new HashMap<>();
        String userId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(userId)) {
            LogUtils.info(TAG, "queryDeviceMembers result size = " + deviceMembers.size());
            return deviceMembers;
        }
        Uri.Builder builder = MemberDbHelper.getUriWithUserIdParam(MemberAvatarTable.DEVICE_CONTENT_URI, userId)
            .orElse(null);
        if (builder == null) {
            return deviceMembers;
        }
        String section = null;
        String[] selectedArgs = null;
        // A null or empty comIds list leaves both the selection and its arguments null, so every
        // device row visible under the URI is returned.
        if (comIds != null && !comIds.isEmpty()) {
            section = MemberDbHelper.buildSection("com_id", comIds);
            selectedArgs = comIds.toArray(new String[0]);
        }
        String[] projections = MemberDbHelper.buildDeviceProjections();
        Context context = AppHolder.getInstance().getContext();
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projections, section, selectedArgs,
            null)) {
            // moveToFirst positions the cursor for the do-while, which reads the first row before
            // advancing. Rows are keyed by com id, so a later row with the same com id replaces an
            // earlier one.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "query DeviceMemberAvatar fail.");
                return deviceMembers;
            }
            LogUtils.info(TAG, "queryDeviceMembers cursor.getCount = " + cursor.getCount());
            do {
                MemberDbHelper.generateDeviceMemberBySafeCursor(cursor)
                    .ifPresent(attr -> deviceMembers.put(attr.getComId(), attr));
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLException e) {
            LogUtils.error(TAG, "MemberDbManager queryDeviceMembers cursor Exception");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryDeviceMembers failed: ");
        }
        LogUtils.info(TAG, "queryDeviceMembers result size = " + deviceMembers.size());
        return deviceMembers;
    }

    /**
     * Query all member information.
     *
     * @param accountIds contact account id
     * @return Map all information.
     */
    public Map<String, MemberAvatar> queryMembers(List<String> accountIds) {
        Map<String, MemberAvatar> memberAvatarMap = new HashMap<>();
        String userId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(userId)) {
            LogUtils.info(TAG, "queryMembers result size = " + memberAvatarMap.size());
            return memberAvatarMap;
        }
        Uri.Builder builder = MemberDbHelper.getUriWithUserIdParam(MemberAvatarTable.CONTENT_URI, userId).orElse(null);
        if (builder == null) {
            return memberAvatarMap;
        }
        String section;
        String[] selectedArgs;
        // When ids are given, the selection has one placeholder per id. Without ids it falls back
        // to all rows with a non-null, non-empty account id, using the empty string as the single
        // argument.
        if (accountIds != null && !accountIds.isEmpty()) {
            section = MemberDbHelper.buildSection("account_id", accountIds);
            selectedArgs = accountIds.toArray(new String[0]);
        } else {
            section = "account_id" + " is not null and "
                    + "account_id" + " != ?";
            selectedArgs = new String[]{""};
        }
        String[] projections = MemberDbHelper.buildProjections();
        Context context = AppHolder.getInstance().getContext();
        try (Cursor cursor = context.getContentResolver().query(builder.build(), projections, section, selectedArgs,
            null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "query MemberAvatar fail.");
                return memberAvatarMap;
            }
            LogUtils.info(TAG, "queryMembers cursor.getCount = " + cursor.getCount());
            do {
                // Rows whose account id came back empty are skipped, so the map never holds an
                // empty key; for duplicate ids the last row read wins.
                MemberDbHelper.generateMemberBySafeCursor(cursor)
                    .filter(attr -> !TextUtils.isEmpty(attr.getAccountId()))
                    .ifPresent(attr -> memberAvatarMap.put(attr.getAccountId(), attr));
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLException e) {
            LogUtils.error(TAG, "MemberDbManager queryMembers cursor Exception");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryMembers failed: ");
        }
        LogUtils.info(TAG, "queryMembers result size = " + memberAvatarMap.size());
        return memberAvatarMap;
    }

    /**
     * Query Members by Nick Name.
     *
     * @param accountIds original search scope.
     * @param column attribute value.
     * @param text input text.
     * @return Optional<Map<String, MemberAvatar>> result map.
     */
    public Optional<Map<String, MemberAvatar>> queryMembersByColumn(
        List<String> accountIds, String column, String text) {
        Map<String, MemberAvatar> membersMap = new HashMap<>();

        Context context = AppHolder.getInstance().getContext();
        // Only "nick_name" is accepted as the column, because buildNickNameSearchSection splices
        // it into SQL. A rejected column, a missing context or a null id list gives an empty map.
        if (!MemberDbHelper.isValidColumn(column) || context == null || accountIds == null) {
            return Optional.ofNullable(membersMap);
        }

        // Unlike the other queries, an empty user id is not rejected here; the URI is then built
        // without the userId parameter.
        String userId = SharedPreferencesUtils.getHmsInfo(mContext);
        Uri.Builder builder = MemberDbHelper.getUriWithUserIdParam(MemberAvatarTable.CONTENT_URI, userId).orElse(null);
        if (builder == null) {
            return Optional.ofNullable(membersMap);
        }
        String section = MemberDbHelper.buildNickNameSearchSection(accountIds, column);
        // Arguments must follow the placeholder order of the section. The LIKE pattern comes
        // first, which is the text after DatabaseUtil.escapeForSearchText with % on both sides.
        // Next comes "/" for the ESCAPE clause, and then each account id for the IN list.
        String[] args = {REGEX_WILDCARD + DatabaseUtil.escapeForSearchText(text) + REGEX_WILDCARD,
            "/"};
        String[] projections = MemberDbHelper.buildProjections();
        List<String> argsList = new ArrayList<>(Arrays.asList(args));
        argsList.addAll(accountIds);

        try (Cursor cursor = context.getContentResolver().query(builder.build(), projections, section,
            argsList.toArray(new String[0]), null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "searchMembersByColumn fail, column = " + column);
                return Optional.ofNullable(membersMap);
            }
            do {
                // Unlike queryMembers, rows here are not filtered for an empty account id before
                // being keyed by it.
                MemberDbHelper.generateMemberBySafeCursor(cursor)
                    .ifPresent(attr -> membersMap.put(attr.getAccountId(), attr));
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "searchMembersByColumn query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "searchMembersByColumn failed: ");
        }
        // The Optional is always present, and callers get an empty map on any failure rather than
        // an empty Optional.
        return Optional.ofNullable(membersMap);
    }
}
