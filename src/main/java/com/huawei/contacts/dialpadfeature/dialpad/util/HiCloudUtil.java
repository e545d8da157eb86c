/*
 * Reads the contacts auto-sync switch from a sync-state content provider and reports whether a
 * cloud account is signed in on the device. isHicloudSyncStateEnabled queries the provider's
 * isopen column, parses it as a boolean string and, when the column is present, records both a
 * loaded flag and the switch state in static fields shared by every caller. The two setters write
 * the same fields directly, so those fields hold whichever write came last. getHicloudAccountState
 * is independent of the provider and asks AccountManager instead.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;

/**
 * 读取hiCloud联系人云同步开关状态的工具类
 */
public class HiCloudUtil {

    private HiCloudUtil() {
    }

    private static final String TAG = "HiCloudSyncState";
    private static final Uri HICLOUD_PROVIDER_URI = Uri.parse(
            "content://com.huawei.android.hicloud.syncstate/contacts_autosyncswitch");
    private static final String COLUMN_ISOPEN = "isopen";
    private static final String HICLOUD_ACCOUNT_TYPE = "com.huawei.hwid";
    private static final int SWITCH_SYNC_OFF = 0;
    private static final int SWITCH_SYNC_ON = 1;

    /**
     * Cached switch value, SWITCH_SYNC_ON or SWITCH_SYNC_OFF; starts off and changes only through
     * setHiCloudSyncSwitchState.
     */
    private static int sSyncSwitchState = 0;

    /**
     * Becomes true once a query returns a row with the isopen column; the query itself never sets
     * it back to false.
     */
    private static boolean sIsHiCloudSyncStateLoad = false;

    private static final int INVALID_COLUMN_INDEX = -1;

    /**
     * hiCloud云同步开关是否开启，供外部调用
     *
     * @param context context
     * @return boolean
     */
    public static boolean isHicloudSyncStateEnabled(Context context) {
        boolean isHicloudSyncEnabled = false;
        int switchState = SWITCH_SYNC_OFF;
        if (context == null) {
            return isHicloudSyncEnabled;
        }
        final ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {COLUMN_ISOPEN};
        // The Optional from DbUtils.query is turned into a possibly null cursor, so a failed query
        // follows the same path as an empty result.
        Cursor cursor = DbUtils.query("HiCloudSyncState", "isHicloudSyncStateEnabled",
                contentResolver,
                new DbUtils.QueryParam(HICLOUD_PROVIDER_URI, projection, null, null, null)).orElse(null);
        // A null or empty cursor skips the parse and leaves the cached fields untouched, returning
        // false.
        if (cursor != null && CursorHelperKt.moveToFirstSafely(cursor)) {
            final int isOpenIndex = cursor.getColumnIndex(COLUMN_ISOPEN);
            if (isOpenIndex != INVALID_COLUMN_INDEX) {
                setHiCloudSyncStateLoad(true);
                // parseBoolean accepts only "true" in any case: "TRUE" gives true and switch state
                // 1, while "1" or "yes" give false and state 0.
                String isOpen = CursorHelperKt.getStringSafely(cursor, isOpenIndex, "");
                if (isOpen != null && isOpen.length() > 0) {
                    isHicloudSyncEnabled = Boolean.parseBoolean(isOpen);
                }
                switchState = isHicloudSyncEnabled ? SWITCH_SYNC_ON : SWITCH_SYNC_OFF;
                setHiCloudSyncSwitchState(switchState);
                CloseUtils.closeQuietly(cursor);
                return isHicloudSyncEnabled;
            }
        }
        // Reached when the query failed, returned no rows or lacked the isopen column.
        CloseUtils.closeQuietly(cursor);
        return isHicloudSyncEnabled;
    }

    /**
     * Sets sIsHiCloudSyncStateLoad value
     *
     * @param isStateLoad isStateLoad
     */
    public static void setHiCloudSyncStateLoad(boolean isStateLoad) {
        sIsHiCloudSyncStateLoad = isStateLoad;
    }

    /**
     * Sets sSyncSwitchState value
     *
     * @param switchState switchState
     */
    public static void setHiCloudSyncSwitchState(int switchState) {
        Log.info(TAG, "[setHiCloudSyncSwitchState] switchState = " + switchState);
        sSyncSwitchState = switchState;
    }

    /**
     * Whether a cloud account is signed in on the phone: 1 when one is, 0 when none is (the state
     * the cloud sync switch depends on).
     *
     * @param context context
     * @return 1 or 0
     */
    public static int getHicloudAccountState(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            return android.accounts.AccountManager.get(context).getAccountsByType(HICLOUD_ACCOUNT_TYPE).length > 0
                    ? 1 : 0;
        } catch (SecurityException e) {
            return 0;
        }
    }
}
