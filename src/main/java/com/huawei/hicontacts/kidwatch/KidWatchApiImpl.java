/*
 * Reads hicall device rows from the contacts Data provider and returns them through KidWatchApi as
 * string maps or as a yes/no check. Each lookup builds a selection whose subquery keeps only
 * view_data rows of the hicall_device mimetype with DATA5 equal to '5', or not equal for the
 * "other" lookup. The selection can be narrowed by one column value. It runs through DbUtils.query
 * with a fixed five-column projection, and the resulting cursor goes to a reader that closes it.
 * The map reader writes every row into the same keys, so when several rows match, the last row
 * wins. hasKidWatchContact instead scans for any row whose DATA14 has the message bit set.
 */
package com.huawei.hicontacts.kidwatch;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.contact.kidapi.KidWatchApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only static constants, so the single shared instance carries no state between calls.
 */
@ApiDefine(uri = KidWatchApi.class)
@Singleton
public class KidWatchApiImpl implements KidWatchApi {
    private static final String TAG = KidWatchApiImpl.class.getSimpleName();

    /**
     * This is the value Cursor.getColumnIndex returns when a column is not in the result; it is
     * used to skip optional columns.
     */
    private static final int NOT_EXIST = -1;

    // Bit in data14 telling that the device supports kid messages.
    private static final int MESSAGE_FLAG = 0x08;

    /**
     * Shortcut that always selects kid watch rows, meaning DATA5 equal to '5'.
     */
    @NotNull
    private String getSelectionString(String field, String value) {
        return getSelectionString(field, value, true);
    }

    @NotNull
    private String getSelectionString(String field, String value, boolean isKidWatch) {
        StringBuilder selection = new StringBuilder();
        // Sets how DATA5 is compared to '5': equality keeps kid watch devices, and isKidWatch
        // false switches to inequality so every other hicall device row is selected.
        String type = " = '";
        if (!isKidWatch) {
            type = " != '";
        }
        // Builds "_id in( select _id from view_data where mimetype =
        // 'vnd.huawei.cursor.item/hicall_device' and data5 = '5' ". The optional column filter
        // below goes inside this subquery, before the closing parenthesis is added.
        selection.append(RawContacts._ID).append(" in( ")
             .append("select ").append(RawContacts._ID)
             .append(" from view_data where ")
             .append(Data.MIMETYPE).append(" = '")
             .append("vnd.huawei.cursor.item/hicall_device")
             .append("' and ")
             .append(Phone.DATA5).append(type)
             .append(5).append("' ");

        // A filter is added only when both field and value are non-empty; otherwise the selection
        // matches all such device rows. Example: field data15 with value a'b appends "and data15 =
        // 'a''b' ".
        if (!TextUtils.isEmpty(field) && !TextUtils.isEmpty(value)) {
            // Quotes in the value are doubled so it stays inside the SQL string literal.
            selection.append("and ").append(field).append(" = '").append(value.replace("'", "''")).append("' ");
        } else {
            // Among the shown callers, only hasKidWatchContact reaches this branch, because the
            // lookup helpers return early on an empty value.
            Log.info(TAG, "get kid watch contact.");
        }
        selection.append(")");
        return selection.toString();
    }

    /**
     * Returns an empty map for a null or empty cursor. Every row writes the same keys, so the map
     * ends up with the last row's values. The keys hw_uid, hw_account_id and hw_is_support_kid_msg
     * are left out when their column is absent.
     */
    private Map<String, String> getContactInfoToMap(Cursor imContactCursor) {
        Map<String, String> item = new HashMap<>();
        if (imContactCursor != null && CursorHelperKt.getCountSafely(imContactCursor) > 0) {
            while (CursorHelperKt.moveToNextSafely(imContactCursor)) {
                String deviceComId = CursorHelperKt.getStringSafely(imContactCursor,
                        imContactCursor.getColumnIndex(Phone.DATA4), "");
                // A null column value is stored as an empty string, so callers never get null for
                // this key.
                item.put("device_com_id", deviceComId == null ? "" : deviceComId);
                item.put("phone_number",
                        HiCallOverSeaHelper.removeCustomNumberFlag(CursorHelperKt
                                .getStringSafely(imContactCursor,
                                        imContactCursor.getColumnIndex(Phone.DATA10), "")));

                int hwAccountIdIndex = imContactCursor.getColumnIndex(Data.SYNC3);
                if (hwAccountIdIndex != NOT_EXIST) {
                    String hwUid = CursorHelperKt
                            .getStringSafely(imContactCursor, hwAccountIdIndex, "");
                    item.put("hw_uid", hwUid == null ? "" : hwUid);
                }
                int slotAccountIdIndex = imContactCursor.getColumnIndex(Phone.DATA15);
                if (slotAccountIdIndex != NOT_EXIST) {
                    String slotAccountId = CursorHelperKt
                            .getStringSafely(imContactCursor, slotAccountIdIndex, "");
                    item.put("hw_account_id", slotAccountId == null ? "" : slotAccountId);
                }
                int messageSupportIndex = imContactCursor.getColumnIndex(Phone.DATA14);
                if (messageSupportIndex != NOT_EXIST) {
                    // Tests bit 0x08. A stored 12 (binary 1100) gives 12 & 8 = 8, so the result is
                    // "1"; a stored 4 gives 0, so "0". The fallback 0 passed here also yields "0".
                    boolean hasMsgSup = ((CursorHelperKt.getLongSafely(imContactCursor,
                            messageSupportIndex, 0) & (long) MESSAGE_FLAG) == (long) MESSAGE_FLAG);
                    item.put("hw_is_support_kid_msg", hasMsgSup ? "1" : "0");
                }
            }
        }
        // The cursor is closed here, so callers must not use it after this call.
        CloseUtils.closeQuietly(imContactCursor);
        return item;
    }

    @NotNull
    private String[] getProjection() {
        // Columns are later looked up by name, so their order here does not matter. Unlike the
        // other three, DATA4 and DATA10 are read without an index check.
        return new String[]{Phone.DATA4, Phone.DATA15, Phone.DATA10,
            Data.SYNC3, Phone.DATA14};
    }

    /**
     * Returns no cursor for a null context or an empty value, which the map reader turns into an
     * empty map. Otherwise it queries Data rows limited to kid watch devices where queryCol equals
     * queryValue.
     */
    private Optional<Cursor> getQueryContactInfoCursor(Context context, String queryCol, String queryValue) {
        if (context == null || TextUtils.isEmpty(queryValue)) {
            Log.info(TAG, "queryContactInfoByAccountId context is null.");
            return Optional.empty();
        }
        return DbUtils.query(TAG, "can't get slot accountId", context.getContentResolver(),
                new DbUtils.QueryParam(Data.CONTENT_URI, getProjection(),
                        getSelectionString(queryCol, queryValue),
                        null, null));
    }

    /**
     * Same as getQueryContactInfoCursor, but selects hicall device rows whose DATA5 is not '5'.
     */
    private Optional<Cursor> getQueryOtherContactInfoCursor(Context context, String queryCol, String queryValue) {
        if (context == null || TextUtils.isEmpty(queryValue)) {
            Log.info(TAG, "queryContactInfoByAccountId context is null.");
            return Optional.empty();
        }
        return DbUtils.query(TAG, "can't get slot accountId", context.getContentResolver(),
                new DbUtils.QueryParam(Data.CONTENT_URI, getProjection(),
                        getSelectionString(queryCol, queryValue, false),
                        null, null));
    }

    /**
     * Reads forward from the cursor's current position and stops at the first row with bit 0x08
     * set in DATA14. Rows without the column are skipped, and the cursor stays open for the caller
     * to close.
     */
    private boolean isHasSupportMsgKidWatchDev(Cursor imContactCursor) {
        while (CursorHelperKt.moveToNextSafely(imContactCursor)) {
            int messageSupportIndex = imContactCursor.getColumnIndex(Phone.DATA14);
            if (messageSupportIndex == NOT_EXIST) {
                continue;
            }
            if ((CursorHelperKt.getLongSafely(imContactCursor, messageSupportIndex, 0)
                    & (long) MESSAGE_FLAG) == (long) MESSAGE_FLAG) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> queryContactInfoByAccountId(Context context, String accountId) {
        Optional<Cursor> imContactCursor = getQueryContactInfoCursor(context, Phone.DATA15, accountId);
        return getContactInfoToMap(imContactCursor.orElse(null));
    }

    /**
     * Matches SYNC3 against uid and returns the same keys as the account id lookup.
     */
    private Map<String, String> queryContactInfoByUid(Context context, String uid) {
        Optional<Cursor> imContactCursor = getQueryContactInfoCursor(context, Data.SYNC3, uid);
        return getContactInfoToMap(imContactCursor.orElse(null));
    }

    private Map<String, String> queryOtherInfoByAccountId(Context context, String accountId) {
        Optional<Cursor> imContactCursor = getQueryOtherContactInfoCursor(context, Phone.DATA15, accountId);
        return getContactInfoToMap(imContactCursor.orElse(null));
    }

    @Override
    public Map<String, String> getKidWatchInfoByAccountId(Context context, String accountId) {
        return queryContactInfoByAccountId(context, accountId);
    }

    @Override
    public Map<String, String> getKidWatchInfoByUid(Context context, String uid) {
        return queryContactInfoByUid(context, uid);
    }

    /**
     * Returns data for hicall device rows that are not kid watches, matched on DATA15.
     */
    @Override
    public Map<String, String> getOtherInfoByAccountId(Context context, String accountId) {
        return queryOtherInfoByAccountId(context, accountId);
    }

    @Override
    public boolean hasKidWatchContact(Context context) {
        if (context == null) {
            Log.error(TAG, "hasKidWatchContact context is null.");
            return false;
        }
        // Uses no column filter, so this selects all kid watch device rows.
        Cursor contactCursor = DbUtils.query(TAG, "getUidForDeviceNumbers",
            context.getContentResolver(), new DbUtils.QueryParam(Data.CONTENT_URI, getProjection(),
            getSelectionString("", ""), null, null)).orElse(null);

        // An empty or missing result returns false without scanning. In both branches the cursor
        // is closed before returning.
        if (contactCursor != null && CursorHelperKt.getCountSafely(contactCursor) > 0) {
            boolean hasMsgSupport = isHasSupportMsgKidWatchDev(contactCursor);
            CloseUtils.closeQuietly(contactCursor);
            Log.info(TAG, "hasKidWatchContact:" + hasMsgSupport
                    + " size:" + CursorHelperKt.getCountSafely(contactCursor));
            return hasMsgSupport;
        }
        CloseUtils.closeQuietly(contactCursor);
        Log.info(TAG, "hasKidWatchContact false");
        return false;
    }
}
