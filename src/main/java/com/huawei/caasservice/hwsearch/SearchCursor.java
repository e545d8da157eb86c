/*
 * Wraps a cursor whose "search_result" column carries match data, exposed through two abstract
 * queries: the match type and the match positions for a column. MatchCursor reads the type from
 * bits 32 to 39 of the column's long value, and the positions from its blob at one byte per 8-byte
 * record.
 */
package com.huawei.caasservice.hwsearch;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.huawei.caasservice.util.HwLog;

/**
 * HwSearchCursor
 */
public abstract class SearchCursor extends CursorWrapper {
    public Cursor cursor;

    public SearchCursor(Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    public abstract int getMatchType();

    public abstract int[] getMatchPositions(int columnIndex);

    /**
     * MatchCursor
     */
    public static final class MatchCursor extends SearchCursor {
        public MatchCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        public int getMatchType() {
            int columnIndex = cursor.getColumnIndex("search_result");
            if (columnIndex < 0) {
                return -1;
            }

            long matchTag = 0;
            try {
                matchTag = cursor.getLong(columnIndex);
            } catch (NumberFormatException e) {
                HwLog.e("HwSearchCursor", "getMatchType: getlong error");
                return -1;
            }

            long mask = 0xFFL;
            int offset = 32;

            // 1，0xFF：byte最大值；2，32：设置偏移量
            return (int) ((matchTag >> offset) & mask);
        }

        @Override
        public int[] getMatchPositions(int columnIndex) {
            int columnPosition = cursor.getColumnIndex("search_result");
            if (columnPosition < 0) {
                return new int[0];
            }

            byte[] hitPos = cursor.getBlob(columnPosition);
            if (hitPos == null) {
                return new int[0];
            }
            // The blob holds 8-byte records, and entry i is byte columnIndex of record i,
            // sign-extended. columnIndex is expected in 0 to 7. A 16-byte blob gives two
            // positions, and bytes of an incomplete trailing record are ignored.
            int index = 8;
            int[] ret = new int[hitPos.length / index];
            for (int i = 0; i < hitPos.length / index; i++) {
                ret[i] = hitPos[i * index + columnIndex];
            }
            return ret;
        }
    }
}
