package com.huawei.contacts.dialpadfeature.dialpad.hwsearch;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

import java.nio.ByteBuffer;

/**
 * A search result of a contacts provider with the "senior search": besides the rows it tells how
 * the query matched (in the extras) and, per row, where (a blob of match positions).
 */
public class HwSearchCursor extends CursorWrapper {
    /** The extras key of the kind of match of the whole search. */
    public static final String EXTRA_MATCH_TYPE = "search_match_type";

    public HwSearchCursor(Cursor cursor) {
        super(cursor);
    }

    /** The kind of match of the search; -1 when the provider gave none. */
    public int getMatchType() {
        Bundle extras = getExtras();
        return extras == null ? -1 : extras.getInt(EXTRA_MATCH_TYPE, -1);
    }

    /** The match positions of the current row: the column's blob read as 32-bit integers. */
    public int[] getMatchInfoArray(int columnIndex) {
        if (columnIndex < 0 || columnIndex >= getColumnCount() || getType(columnIndex) != FIELD_TYPE_BLOB) {
            return new int[0];
        }
        byte[] blob = getBlob(columnIndex);
        if (blob == null) {
            return new int[0];
        }
        ByteBuffer buffer = ByteBuffer.wrap(blob);
        int[] result = new int[blob.length / Integer.BYTES];
        for (int i = 0; i < result.length; i++) {
            result[i] = buffer.getInt();
        }
        return result;
    }

    /**
     * A contacts search result.
     */
    public static class HwSearchContactsCursor extends HwSearchCursor {
        public HwSearchContactsCursor(Cursor cursor) {
            super(cursor);
        }
    }

    /**
     * A dialpad search result.
     */
    public static class HwSearchDialerCursor extends HwSearchCursor {
        /** The extras key of the row where the yellow page (predefined numbers) section starts. */
        public static final String EXTRA_YELLOW_PAGE_FIRST_POSITION = "yellow_page_first_position";

        /** The extras key of the row where the enterprise contacts section starts. */
        public static final String EXTRA_ENTERPRISE_FIRST_POSITION = "enterprise_first_position";

        /** The extras key of the number of enterprise contacts rows. */
        public static final String EXTRA_ENTERPRISE_ITEM_COUNT = "enterprise_item_count";

        public HwSearchDialerCursor(Cursor cursor) {
            super(cursor);
        }

        /** The first row of the yellow page section; Integer.MAX_VALUE when there is none. */
        public int getYellowPageFirstPosition() {
            Bundle extras = getExtras();
            return extras == null ? Integer.MAX_VALUE : extras.getInt(EXTRA_YELLOW_PAGE_FIRST_POSITION, Integer.MAX_VALUE);
        }

        /** The first row of the enterprise section; Integer.MAX_VALUE when there is none. */
        public int getEnterpriseFirstPosition() {
            Bundle extras = getExtras();
            return extras == null ? Integer.MAX_VALUE : extras.getInt(EXTRA_ENTERPRISE_FIRST_POSITION, Integer.MAX_VALUE);
        }

        /** The number of enterprise rows; 0 when there are none. */
        public int getEnterpriseItemCount() {
            Bundle extras = getExtras();
            return extras == null ? 0 : extras.getInt(EXTRA_ENTERPRISE_ITEM_COUNT, 0);
        }
    }
}
