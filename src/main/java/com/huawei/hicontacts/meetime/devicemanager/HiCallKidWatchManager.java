/*
 * Starts device info queries for watch contacts. The first query on Data only checks whether any
 * hicall_device row exists and stops when none do. The second query reads DATA10 from
 * hicall_device rows whose DATA5 is '5' and whose data_sync3 is null. It strips the custom number
 * flag from each value, sets the upgrade query UID flag, and hands the numbers to
 * BatchRemoteDeviceQuerier in batches of at most 50.
 */
package com.huawei.hicontacts.meetime.devicemanager;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.contacts.standardlib.util.DbUtils.QueryParam;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 手表管理相关类。
 */
public class HiCallKidWatchManager {
    private static final String TAG = "HiCallKidWatchManager";

    @NotNull
    private static String getKidWatchContactsSelectionString() {
        // Matches hicall_device rows in view_data whose DATA5 holds '5' and whose data_sync3 is
        // null; DATA10 of these rows holds the numbers to query.
        return "_id in( "
                + "select "
                + ContactsContract.Data._ID
                + " from "
                + "view_data"
                + " where "
                + ContactsContract.Data.MIMETYPE
                + " = '"
                + "vnd.huawei.cursor.item/hicall_device"
                + "' and "
                + ContactsContract.Data.DATA5
                + " = '"
                + 5
                + "' and "
                + "data_sync3"
                + " is NULL "
                + ")";
    }

    @NotNull
    private static String getMeeTimeContactsSelectionString() {
        // Matches every hicall_device row in view_data with no further condition and is used only
        // to test that such rows exist.
        return "_id in( "
                + "select "
                + ContactsContract.Data._ID
                + " from "
                + "view_data"
                + " where "
                + ContactsContract.Data.MIMETYPE
                + " = '"
                + "vnd.huawei.cursor.item/hicall_device"
                + "' )";
    }

    /**
    * 关联手表触发的查询。
    */
    public static void queryKidWatchContact(Context context) {
        if (context == null) {
            Log.error(TAG, "queryKidWatchContact context is null.");
            return;
        }
        QueryParam meetimeParam = new QueryParam(ContactsContract.Data.CONTENT_URI,
                null, getMeeTimeContactsSelectionString(), null, null);
        Optional<Cursor> hicallCursorOptional = DbUtils.query(TAG, "query meetime contact", context.getContentResolver(), meetimeParam);
        Cursor hiCallCursor = hicallCursorOptional.orElse(null);
        // The watch query only runs when at least one hicall_device row exists; this cursor is
        // used only for that count and is closed once the count is known.
        if (hiCallCursor == null || CursorHelperKt.getCountSafely(hiCallCursor) <= 0) {
            Log.info(TAG, "queryMeeTimeContact cursor is empty.");
            CloseUtils.closeQuietly(hiCallCursor);
            return;
        }
        CloseUtils.closeQuietly(hiCallCursor);

        QueryParam queryParam = new QueryParam(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.DATA10},
                getKidWatchContactsSelectionString(), null, null);

        Optional<Cursor> phoneCursorOptional = DbUtils.query(TAG, "query kid watch contact", context.getContentResolver(), queryParam);
        Cursor phoneCursor = phoneCursorOptional.orElse(null);
        List<String> phoneNumberList = new ArrayList<>();
        // A missing or empty cursor leaves the list empty, and the flag is still set below.
        if (phoneCursor != null && CursorHelperKt.getCountSafely(phoneCursor) > 0) {
            while (CursorHelperKt.moveToNextSafely(phoneCursor)) {
                String phoneNumber = CursorHelperKt.getStringSafely(phoneCursor, phoneCursor.getColumnIndex(ContactsContract.Data.DATA10), "");
                phoneNumberList.add(HiCallOverSeaHelper.removeCustomNumberFlag(phoneNumber));
            }
        }
        Log.info(TAG, "queryKidWatchContact number count:" + phoneNumberList.size());
        CloseUtils.closeQuietly(phoneCursor);
        Context appContext = AppHolder.getInstance().getContext();
        // The flag is written before any batch is sent, even when no numbers were found.
        SharedPreferencesUtils.putUpgradeQueryUidFlag(appContext, true);
        // Each loop sends the first 50 numbers and keeps the rest as a sublist view. For 120
        // numbers, two batches of 50 go out here and the last 20 are sent below. Exactly 50
        // numbers skip the loop and are sent as one batch below.
        while (phoneNumberList.size() > 50) {
            List<String> batchQueryList = phoneNumberList.subList(0, 50);
            phoneNumberList = phoneNumberList.subList(50, phoneNumberList.size());
            BatchRemoteDeviceQuerier
                    .Companion
                    .getInstance(appContext)
                    .queryKidWatchDeviceInfo(batchQueryList);
        }

        if (!CollectionHelper.isEmpty(phoneNumberList)) {
            BatchRemoteDeviceQuerier.Companion.getInstance(appContext)
                    .queryKidWatchDeviceInfo(phoneNumberList);
        }
    }
}
