package com.huawei.hicontacts.numbermark;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;

import java.util.Optional;

/**
 * The marks that this phone keeps for numbers (the number identification service's local table).
 */
public class NumberMarkManager {
    /** Local mark table of the number identification service. */
    public static final Uri CONTENT_URI_LOCAL = Uri.parse("content://com.android.contacts.app/number_mark_local");

    /**
     * Columns of {@link #getLocalMarkCursor}: 0 id, 1 number, 2 name, 3 classify, 4 marked count,
     * 5 cloud mark (1) or the user's own (0), 6 description, 7 save time, 8 supplier.
     */
    public static final String[] LOCAL_MARK_COLUMNS = {
        "_ID", "NUMBER", "NAME", "CLASSIFY", "MARKED_COUNT", "IS_CLOUD", "DESCRIPTION", "SAVE_TIMESTAMP", "SUPPLIER"
    };

    private static final String TAG = "NumberMarkManager";

    private NumberMarkManager() {
    }

    /**
     * The mark text followed by the name of whoever supplied the mark, when there is one.
     */
    public static String appendSupplierInfo(Context context, String markText, String supplier) {
        if (TextUtils.isEmpty(supplier) || TextUtils.isEmpty(markText)) {
            return markText;
        }
        return markText + " (" + supplier + ")";
    }

    /**
     * The local marks of the number; empty when there is no table or it cannot be read.
     */
    public static Optional<Cursor> getLocalMarkCursor(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(context.getContentResolver().query(CONTENT_URI_LOCAL, LOCAL_MARK_COLUMNS,
                    "NUMBER=?", new String[] {number}, null));
        } catch (RuntimeException e) {
            Log.error(TAG, "getLocalMarkCursor failed: " + e.getClass().getSimpleName());
            return Optional.empty();
        }
    }
}
