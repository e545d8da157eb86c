/*
 * Builds the selection strings, projections and content URIs that MemberDbManager passes to the
 * content resolver, and turns cursor rows or ContactsUser objects into MemberAvatar values. The
 * selection builders emit one "?" per id, so callers must pass the matching ids as selection
 * arguments in the same order. Each projection array fixes which columns a query reads, and its
 * cursor converter looks up those same column names, so a column added on one side must be added
 * on the other. Every member is static and no mutable state is kept.
 */
package com.huawei.user.manager;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.caas.messages.aidl.user.model.ContactsUser;
import com.huawei.caas.messages.aidl.user.model.ProfilePhotoRsp;
import com.huawei.user.model.MemberAvatar;
import com.huawei.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * MemberDatabase Helper.
 *
 */
public class MemberDbHelper {
    private static final String IN_SYMBOL = " in ";
    private static final String LEFT_BRACKETS = "(";
    private static final String RIGHT_BRACKETS = ")";

    /**
     * Columns for contact members; generateMemberBySafeCursor looks up each of these names, so the
     * two must stay in step.
     */
    private static final String[] MEMBERS_PROJECTIONS = new String[]{
        "_id", "account_id", "nick_name",
        "photo_uri", "photo_thumb_uri", "photo_version"};

    /**
     * Columns for device members; each name here is looked up by generateDeviceMemberBySafeCursor.
     */
    private static final String[] DEVICE_MEMBERS_PROJECTIONS = new String[]{
        "_id", "com_id", "device_id",
        "device_udid", "product_id",
        "chat_menu", "name", "nick_name",
        "device_type", "weldefen_device_type",
        "weldefen_manu_id", "first_discovery_time",
        "photo_url", "device_status",
        "menu_update_time", "menu_language",
        "weldefen_id", "weldefen_bind_time",
        "meetime_bind_time"};

    public static String[] buildDeviceProjections() {
        // Returns a copy, so a caller that edits its array cannot alter the shared constant used
        // by later queries.
        return DEVICE_MEMBERS_PROJECTIONS.clone();
    }

    /**
     * Build the section of the nickname database query that can be queried.
     *
     * @param accountIds input list.
     * @param column input column name.
     * @return String query String.
     */
    public static String buildNickNameSearchSection(List<String> accountIds, String column) {
        StringBuilder sb = new StringBuilder();
        // An unsupported column or a null id list yields an empty string rather than a partial
        // clause; the column is concatenated into SQL, so only names that pass isValidColumn can
        // reach it.
        if (!isValidColumn(column) || accountIds == null) {
            return sb.toString();
        }
        // For ids ["a","b"] and column "nick_name" the result is "(nick_name LIKE ? ESCAPE ?) AND
        // (account_id IN (?,?))", so the caller must pass the pattern, then the escape character,
        // then every id in order.
        String[] questions = new String[accountIds.size()];
        Arrays.fill(questions, "?");
        String questionText = String.join(",", Arrays.asList(questions));
        sb.append(LEFT_BRACKETS).append(column);
        sb.append(" LIKE ? ESCAPE ?").append(RIGHT_BRACKETS).append(" AND (");
        sb.append("account_id").append(" IN ");
        sb.append(LEFT_BRACKETS + questionText + RIGHT_BRACKETS).append(")");
        return sb.toString();
    }

    public static String[] buildProjections() {
        return MEMBERS_PROJECTIONS.clone();
    }

    /**
     * Build the section of a database query that can be queried.
     *
     * @param column input column name.
     * @param comIds input list.
     * @return String query String.
     */
    public static String buildSection(String column, List<String> comIds) {
        // Null or empty ids give an empty string; callers that want all rows handle that case
        // themselves and pass a null or different selection.
        if (comIds == null || comIds.isEmpty()) {
            return "";
        }
        // For column "com_id" and three ids this yields "com_id in (?,?,?)"; the column name goes
        // in as given, while the ids go in as selection arguments.
        StringBuilder sb = new StringBuilder(column).append(IN_SYMBOL);
        String[] questions = new String[comIds.size()];
        Arrays.fill(questions, "?");
        String questionText = String.join(",", Arrays.asList(questions));
        String questionSection = LEFT_BRACKETS + questionText + RIGHT_BRACKETS;
        return sb.append(questionSection).toString();
    }

    /**
     * Reads only the row at the cursor's current position and never moves it, so the caller drives
     * iteration. Each field is fetched by column name, with 0 or an empty string as the default
     * argument, so the cursor should come from a query using DEVICE_MEMBERS_PROJECTIONS. A null
     * cursor gives an empty Optional; otherwise an avatar is always returned.
     */
    public static Optional<MemberAvatar> generateDeviceMemberBySafeCursor(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }
        return Optional.of(new MemberAvatar.Builder()
            .id(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0L))
            .comId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("com_id"),
                ""))
            .deviceId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("device_id"),
                ""))
            .deviceUdid(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("device_udid"),
                ""))
            .productId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("product_id"),
                ""))
            .chatMenu(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("chat_menu"),
                ""))
            .name(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("name"),
                ""))
            .nickname(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("nick_name"),
                ""))
            .deviceType(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("device_type"),
                0))
            .weldeFenDeviceType(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("weldefen_device_type"), ""))
            .weldeFenManuId(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("weldefen_manu_id"), ""))
            .firstDiscoveryTime(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("first_discovery_time"), 0L))
            .photoUrl(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("photo_url"), ""))
            .deviceStatus(CursorHelperKt.getIntSafely(cursor,
                cursor.getColumnIndex("device_status"), 0))
            .menuUpdateTime(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("menu_update_time"), 0L))
            .menuLanguage(CursorHelperKt.getStringSafely(cursor,
                cursor.getColumnIndex("menu_language"), ""))
            .weldeFenId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("weldefen_id"),
                ""))
            .weldefenBindTime(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("weldefen_bind_time"), 0L))
            .meetimeBindTime(CursorHelperKt.getLongSafely(cursor,
                cursor.getColumnIndex("meetime_bind_time"), 0L))
            .build());
    }

    /**
     * Generate and return member's photo and cache.
     *
     * @param cursor input cursor.
     * @return Object generated member's photo and cache.
     */
    public static Optional<MemberAvatar> generateMemberBySafeCursor(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }
        // Starts from an empty built avatar and fills it through setters from the current row; the
        // columns match MEMBERS_PROJECTIONS.
        MemberAvatar memberAvatar = new MemberAvatar.Builder().build();
        memberAvatar.setId(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"), 0L));
        memberAvatar.setAccountId(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("account_id"), ""));
        memberAvatar.setMemberNickname(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("nick_name"), ""));
        memberAvatar.setPhotoUri(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("photo_uri"), ""));
        memberAvatar.setPhotoThumbUri(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("photo_thumb_uri"), ""));
        memberAvatar.setPhotoVersion(CursorHelperKt.getLongSafely(cursor,
            cursor.getColumnIndex("photo_version"), 0L));
        return Optional.of(memberAvatar);
    }

    /**
     * Get the database Uri.
     *
     * @param uri origin Uri.
     * @param userId current user id.
     * @return Uri.Builder database Uri.
     */
    public static Optional<Uri.Builder> getUriWithUserIdParam(Uri uri, String userId) {
        // A null uri gives an empty Optional. A non-empty userId is appended as the "userId" query
        // parameter, while a null or empty userId returns a builder for the unchanged uri.
        if (uri == null) {
            return Optional.empty();
        }
        if (!TextUtils.isEmpty(userId)) {
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("userId", userId);
            return Optional.of(builder);
        } else {
            return Optional.ofNullable(uri.buildUpon());
        }
    }

    /**
     * Whether the PARAM to query is available.
     *
     * @param param parameters to query.
     * @return {@link Boolean} true：available；false：not available。
     */
    public static boolean isValidColumn(String param) {
        // Acts as the whitelist for names spliced straight into SQL by buildNickNameSearchSection;
        // only "nick_name" passes. Null input is rejected before the switch, which would throw on
        // a null string.
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        switch (param) {
            case "nick_name":
                return true;
            default:
                return false;
        }
    }

    /**
     * Converts a contact record into an avatar for storage. A null contact or an empty account id
     * returns a bare avatar. Fields, including the account id, are filled only when a profile
     * photo response exists with media tag 1; otherwise the account id is also left unset.
     */
    public static MemberAvatar transMember(ContactsUser contactsUser) {
        MemberAvatar memberAvatar = new MemberAvatar.Builder().build();
        if (contactsUser == null || TextUtils.isEmpty(contactsUser.getAccountId())) {
            return memberAvatar;
        }
        Optional.ofNullable(contactsUser.getProfilePhotoRsp()).filter(profileRsp -> profileRsp.getMediaTag() == 1)
            .ifPresent(profileRsp -> {
                memberAvatar.setAccountId(contactsUser.getAccountId());
                // Each path is copied only when CommonUtils.isValidImg accepts it, so a rejected
                // full image can still leave a thumbnail set, and the reverse.
                if (CommonUtils.isValidImg(profileRsp.getFilePath())) {
                    memberAvatar.setPhotoUri(profileRsp.getFilePath());
                }
                if (CommonUtils.isValidImg(profileRsp.getThumbFilePath())) {
                    memberAvatar.setPhotoThumbUri(profileRsp.getThumbFilePath());
                }
                // The contact's version is converted by UserAvatarManager.parseUserPhotoVersion; a
                // null nickname leaves the avatar's nickname untouched.
                memberAvatar.setPhotoVersion(UserAvatarManager.parseUserPhotoVersion(contactsUser.getVersion()));
                Optional.ofNullable(contactsUser.getNickName()).ifPresent(memberAvatar::setMemberNickname);
            });
        return memberAvatar;
    }
}
