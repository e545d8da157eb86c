/*
 * Provides static helpers that copy file-message columns from a database cursor row into a
 * MessageFileItem and fill a ThreadItem's official-account fields from AccountDataCache. It also
 * holds a fixed SQL where-clause string that filters file messages by type, transfer status,
 * content type, age relative to the current time, and msg_opt. Both methods reject a null item
 * with an error log. Each cursor column falls back to a default value.
 * setThreadOfficialAccountProperty resets the thread's account fields to defaults before any
 * lookup, so every false return leaves those defaults in place.
 */
package com.huawei.himsg.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.meetime.util.HiSharedPreferencesUtils;

import java.util.Optional;

/**
 * Message database util, using to instead of message db manager.
 *
 */
public class MessageDbManagerUtil {
    /**
     * the selection of retry download files.
     */
    public static final String RETRY_DOWNLOAD_FILE_SELECTION = new StringBuffer()
            .append("type")
            .append(" = ")
            .append(1)
            .append(" and ")
            .append("transfer_status")
            .append(" in ( ")
            .append(64)
            .append(" , ")
            .append(16)
            .append(" , ")
            .append(8)
            .append(" ) and ")
            .append("content_type")
            .append(" in ( ")
            .append(21)
            .append(" , ")
            .append(3)
            .append(" , ")
            .append(2)
            .append(" , ")
            .append(4)
            .append(" , ")
            .append(38)
            .append(" , ")
            .append(43)
            .append(" , ")
            .append(44)
            .append(" , ")
            .append(7)
            .append(" ) and ")
            .append("( ")
            .append("strftime('%s', 'now') * 1000 - ")
            .append("date")
            .append(" < ")
            .append(604800000)
            .append(" ) and ")
            .append("msg_opt")
            .append(" != ")
            .append(20)
            .toString();

    private static final String TAG = MessageDbManagerUtil.class.getSimpleName();

    /**
     * The private constructor keeps the class from being instantiated, since all of its members
     * are static.
     */
    private MessageDbManagerUtil() {
    }

    /**
     * set message file info.
     *
     * @param cursor select from message db
     * @param fileItem message file data
     */
    public static void setMessageFileInfo(Cursor cursor, MessageFileItem fileItem) {
        // Only fileItem is checked. The cursor is passed to the CursorHelperKt getters as is, and
        // they read the cursor's current row.
        if (fileItem == null) {
            LogUtils.error(TAG, "setMessageFileInfo params error.");
            return;
        }

        // Column positions are looked up by name through MessageDbHelper rather than through the
        // cursor itself. Play time and play state fall back to 0.
        final long mediaPlayTime = CursorHelperKt.getLongSafely(
                cursor,
                MessageDbHelper.getColumnIndex("file_play_time"),
                0);
        fileItem.setPlayTime(mediaPlayTime);

        final int mediaPlayState = CursorHelperKt.getIntSafely(
                cursor,
                MessageDbHelper.getColumnIndex("file_play_status"),
                0);
        fileItem.setPlayState(mediaPlayState);

        // The display index falls back to -1 rather than 0, so a missing value never reads as the
        // first index.
        final int fileDisplayIndex = CursorHelperKt.getIntSafely(
                cursor,
                MessageDbHelper.getColumnIndex("file_display_index"),
                -1);
        fileItem.setFileDisplayIndex(fileDisplayIndex);

        int msgContentType = CursorHelperKt.getIntSafely(
                cursor,
                MessageDbHelper.getColumnIndex("content_type"),
                0);
        fileItem.setMsgContentType(msgContentType);

        // The AES key falls back to an empty string, so the item never receives a null key from
        // this path.
        fileItem.setFileAesKey(
                CursorHelperKt.getStringSafely(
                        cursor,
                        MessageDbHelper.getColumnIndex("aes_key"),
                        ""));
    }

    /**
     * set group official account property.
     *
     * @param groupItem group data.
     */
    public static boolean setThreadOfficialAccountProperty(ThreadItem groupItem) {
        if (groupItem == null) {
            LogUtils.error(TAG, "setThreadOfficialAccountProperty params error.");
            return false;
        }

        // The defaults are written first, so non-official threads and failed lookups never keep
        // stale account values from an earlier call.
        groupItem.setAccountType(
                OfficialAccountDbManager.OfficialAccountType.TYPE_MEETIME_OFFICIAL_DEFAULT.getValue());
        groupItem.setAccountIdentity(
                OfficialAccountDbManager.OfficialMeeTimeIdentity.TYPE_MEETIME_ACCOUNT_DEFAULT.getValue());

        // Only official account threads carry account data
        if (groupItem.getType() != 40) {
            // Any thread whose type is not 40 counts as handled. For example, a thread of type 5
            // returns true with only the default account type and identity set.
            return true;
        }

        final Optional<OfficialAccountData> accountDataOpt =
                AccountDataCache.getInstance().getAccountDataById(groupItem.getAccountId());
        // On a cache miss the method returns false, and the contact name is left untouched.
        if (!accountDataOpt.isPresent()) {
            return false;
        }

        final OfficialAccountData accountData = accountDataOpt.get();
        final String officialAccountName = accountData.getOfficialAccountName();
        if (TextUtils.isEmpty(officialAccountName)) {
            LogUtils.info(TAG, "getOfficeAccount officialAccountName isEmpty");
            // An empty name returns false in either case. The first-time-obtain-group flag is set
            // to true in shared preferences only when not in offline mode.
            if (!HwMsgManager.isOfflineMode()) {
                HiSharedPreferencesUtils.setFirstTimeObtainGroupFlag(
                        AppHolder.getInstance().getContext(), true);
            }
            return false;
        }

        // The name, type and identity are copied only after a non-empty name is found. A cached
        // entry without a name therefore changes nothing beyond the defaults.
        groupItem.setContactName(officialAccountName);
        final int officialAccountType = accountData.getOfficialAccountType();
        groupItem.setAccountType(officialAccountType);
        groupItem.setAccountIdentity(accountData.getOfficialAccountIentity());
        LogUtils.info(TAG,
                "getOfficeAccount accountType:" + officialAccountType
                        + " identity:" + accountData.getOfficialAccountIentity());
        // Returns true, meaning the thread now carries the cached official-account name, type and
        // identity.
        return true;
    }
}
