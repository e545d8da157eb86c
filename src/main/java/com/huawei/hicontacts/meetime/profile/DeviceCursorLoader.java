/*
 * Runs the loader's query in the background and, when built with includeMySelf, rebuilds the
 * MyDeviceInfo singleton's device set from the result before passing the cursor on. The set is
 * cleared and then filled with the string in column 2 of each row. The cursor itself is returned
 * either way, even when that pass ends early or fails.
 */
package com.huawei.hicontacts.meetime.profile;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;

import com.huawei.hicontacts.log.HwLog;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.hicontacts.utils.MyDeviceInfo;

public class DeviceCursorLoader extends CursorLoader {
    private static final String TAG = "DeviceCursorLoader";

    private boolean mIncludeMySelf;

    /**
     * Base constructor.
     *
     * @param context the context to hold
     */
    public DeviceCursorLoader(@NonNull Context context, boolean includeMySelf) {
        super(context);
        mIncludeMySelf = includeMySelf;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor data = super.loadInBackground();
        int col = -1;
        if (mIncludeMySelf) {
            try {
                if (data == null || data.isClosed()) {
                    HwLog.w(TAG, "loadInBackground data is null or closed");
                    return data;
                }
                // A cursor without an _id column is returned before MyDeviceInfo is cleared, so
                // the entries from an earlier load stay.
                col = data.getColumnIndex("_id");
                if (col == -1) {
                    HwLog.w(TAG, "loadInBackground result is invalid");
                    return data;
                }
                // Cleared before the loop so that ids from an earlier load do not survive; an
                // empty cursor leaves the set empty.
                MyDeviceInfo.Companion.getInstance().clearDeviceOrMyself();
                if (data.moveToFirst()) {
                    do {
                        // A null value in column 2 becomes the empty string, which is still added.
                        // After the loop the cursor sits past its last row, so readers must move
                        // it before reading.
                        String dcId = CursorHelperKt.getStringSafely(
                                /* cursor */ data,
                                /* columnIndex */ 2,
                                /* defaultValue */ "");
                        MyDeviceInfo.Companion.getInstance().addDeviceOrMyself(dcId);
                    } while (data.moveToNext());
                }
            } catch (SQLiteException e) {
                HwLog.e(TAG, "exception occurred when adding DeviceComId.");
            }
        }
        return data;
    }
}
