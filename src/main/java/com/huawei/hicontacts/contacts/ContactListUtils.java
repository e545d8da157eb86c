package com.huawei.hicontacts.contacts;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.hicontacts.utils.ContactQueryUtilsKt;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

/**
 * Helpers of the contact lists: their scroll bar and the values a list row reads by column name
 * (the contact's photo and when it last changed).
 */
public final class ContactListUtils {
    private static final String COLUMN_LAST_UPDATED_TIMESTAMP = "contact_last_updated_timestamp";

    private ContactListUtils() {
    }

    /**
     * Lets the list show its own scroll bar in place of the separate bar view.
     */
    public static void bindScrollBar(Context context, HwScrollbarView scrollbarView, ListView listView) {
        if (context == null || listView == null) {
            return;
        }
        HwScrollbarHelper.bindListView(listView, scrollbarView);
    }

    /**
     * The contact's photo uri, or null when the row has none.
     */
    public static String getPhotoUrl(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        int index = cursor.getColumnIndex(ContactQueryUtilsKt.getPhotoUriColumnNameCompat());
        return index < 0 ? null : CursorHelperKt.getStringSafely(cursor, index, null);
    }

    /**
     * When the contact last changed (milliseconds), 0 when the row does not say.
     */
    public static long getLastUpdatedTimestamp(Cursor cursor) {
        if (cursor == null) {
            return 0L;
        }
        int index = cursor.getColumnIndex(COLUMN_LAST_UPDATED_TIMESTAMP);
        return index < 0 ? 0L : CursorHelperKt.getLongSafely(cursor, index, 0L);
    }
}
