/*
 * Reads contact rows from the Android contacts provider and turns each row that has a server
 * account id into a MemberAvatar. A lazily created singleton holds the application context taken
 * from AppHolder. The two public queries differ only in base selection, account column, projection
 * and an extra capability filter, and both share the same cursor walk and row mapping. Without
 * read-contacts permission, both return an empty list without querying.
 */
package com.huawei.user.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.user.model.HiCallContract;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class ContactDbManager {

    private static final String TAG = ContactDbManager.class.getSimpleName();

    private static ContactDbManager sInstance;

    private Context mContext;

    private ContactDbManager() {
        mContext = AppHolder.getInstance().getContext();
    }

    /**
     * Synchronized lazy creation; the context is taken from AppHolder on the first call.
     */
    public static synchronized ContactDbManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContactDbManager();
        }
        return sInstance;
    }

    /**
     * With ids [a, b], the selection gets " AND data15 IN (?,?) AND " plus the capability clause,
     * and args [a, b]. With a null or empty list, only the base selection runs with null args, so
     * the capability filter is not applied.
     */
    public Optional<List<MemberAvatar>> getAllUsers(List<String> accountIdList) {
        if (!MeetimePermissionManager.hasReadContactsPermission()) {
            return Optional.of(new ArrayList<>());
        }
        StringBuilder selection = HiCallContract.getHiContactSelection();
        String[] args = null;
        // One "?" per id keeps the ids out of the SQL text and matches the args array length.
        if (accountIdList != null && accountIdList.size() > 0) {
            selection.append(" AND ").append("data15").append(" IN ").append("(");
            String[] placeholders = new String[accountIdList.size()];
            Arrays.fill(placeholders, "?");
            selection.append(String.join(",", Arrays.asList(placeholders))).append(")");
            selection.append(" AND ").append(HiCallContract.getHiMessageCapabilitySelection());
            args = accountIdList.toArray(new String[0]);
        }
        return Optional.ofNullable(getAllUserListInner(ContactsContract.Data.CONTENT_URI,
                getContactsProjection(), selection.toString(), args));
    }

    /**
     * Same placeholder build as getAllUsers, but it filters on hw_account_id, adds no capability
     * clause and uses the photo projection.
     */
    public Optional<List<MemberAvatar>> getAllContactPhotos(List<String> accountIdList) {
        if (!MeetimePermissionManager.hasReadContactsPermission()) {
            return Optional.of(new ArrayList<>());
        }
        StringBuilder selection = HiCallContract.getHiContactPhotoSelection();
        String[] args = null;
        if (!CollectionHelper.isEmpty(accountIdList)) {
            selection.append(" AND ").append("hw_account_id").append(" IN ").append("(");
            String[] placeholders = new String[accountIdList.size()];
            Arrays.fill(placeholders, "?");
            selection.append(String.join(",", Arrays.asList(placeholders))).append(")");
            args = accountIdList.toArray(new String[0]);
        }
        return Optional.ofNullable(getAllUserListInner(ContactsContract.Data.CONTENT_URI,
                getProjection(), selection.toString(), args));
    }

    /**
     * Always returns a non-null list, so the Optional from callers is always present. If an
     * exception occurs mid-walk, the rows already added are kept and returned.
     */
    private List<MemberAvatar> getAllUserListInner(Uri uri, String[] projection,
                                                   String selection, String[] args) {
        List<MemberAvatar> userList = new ArrayList<>();
        try (Cursor cursor = mContext.getContentResolver().query(uri, projection, selection,
                args, null)) {
            // A null, empty or unpositionable cursor is logged and yields an empty list.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "get Contact User failed");
                return userList;
            }
            do {
                fillUserList(userList, cursor);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SQLException ex) {
            LogUtils.error(TAG, "ContactDbManager getAllUserListInner cursor IllegalArgumentException");
        } catch (Exception ex) {
            LogUtils.error(TAG, "ContactDbManager getUserAvatarVersion cursor Exception");
        }
        return userList;
    }

    private String[] getProjection() {
        return HiCallContract.getHicallProjections();
    }

    private String[] getContactsProjection() {
        return HiCallContract.getHicallContactsProjections();
    }

    /**
     * Reads by fixed positions, so every projection passed in must put the contact id at index 0,
     * the nickname at 2 and the server id at 3. Missing values fall back to 0L or "".
     */
    private void fillUserList(List<MemberAvatar> userList, Cursor cursor) {
        long contactId = CursorHelperKt.getLongSafely(cursor, 0, 0L);
        String nickname = CursorHelperKt.getStringSafely(cursor, 2, "");
        String serverId = CursorHelperKt.getStringSafely(cursor, 3, "");
        String photoFileId = "";
        // The photo file id is looked up by name because only some projections include it;
        // getColumnIndex returns -1 when it is absent.
        if (cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_FILE_ID) != -1) {
            photoFileId = CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_FILE_ID), "");
        }
        // Rows without a server id are dropped. A photo file id of "42" becomes the display photo
        // content URI followed by "/42", and an empty id gives "".
        if (!TextUtils.isEmpty(serverId)) {
            MemberAvatar avatar = new MemberAvatar.Builder()
                    .accountId(serverId)
                    .contactId(contactId)
                    .nickname(nickname)
                    .photoUri(TextUtils.isEmpty(photoFileId) ? ""
                            : ContactsContract.DisplayPhoto.CONTENT_URI  + "/" + photoFileId)
                    .build();
            userList.add(avatar);
        }
    }
}
