/*
 * Feeds MessageData.convertToMessageList hand-built cursors and checks the messages it makes.
 * RowCursor hands out an index for any column name asked for, so the conversion can look up every
 * column it reads, and gets null or 0 for the ones a row lacks. The tests check how columns map to
 * message fields, that coordinates stored as doubles keep their precision, and that a null or
 * empty cursor gives an empty list. Every cursor passed in ends closed.
 */
package com.huawei.caas.messages.engine.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.AbstractCursor;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message store is read back through MessageData: each row of a message query becomes one
 * message with its file and share parts, and the cursor is closed whatever it held.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDataTest {
    /**
     * One row of a message query: knows every column that is asked for, with the given values and
     * null (0) for the rest, the way the provider's full projection answers.
     */
    private static final class RowCursor extends AbstractCursor {
        /**
         * One map per row, keyed by column name; the current row is the cursor's position.
         */
        private final List<Map<String, Object>> rows;
        /**
         * Grows as names are asked for: a name's index is the order in which it was first
         * requested, so indexes stay stable for the cursor's life.
         */
        private final List<String> columns = new ArrayList<>();

        RowCursor(List<Map<String, Object>> rows) {
            this.rows = rows;
        }

        @Override
        public int getColumnIndex(String name) {
            // Unknown names are added rather than answered with -1, so the conversion never finds
            // a column missing.
            if (!columns.contains(name)) {
                columns.add(name);
            }
            return columns.indexOf(name);
        }

        /**
         * Reads the current row's value under the column's name; a name the row lacks gives null.
         */
        private Object value(int column) {
            return rows.get(getPosition()).get(columns.get(column));
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public String[] getColumnNames() {
            return columns.toArray(new String[0]);
        }

        @Override
        public String getString(int column) {
            Object v = value(column);
            return v == null ? null : v.toString();
        }

        @Override
        public short getShort(int column) {
            return (short) getLong(column);
        }

        @Override
        public int getInt(int column) {
            return (int) getLong(column);
        }

        @Override
        public long getLong(int column) {
            Object v = value(column);
            // Nulls and non-numbers read as 0, so the numeric getters never throw on a missing
            // value.
            return v instanceof Number ? ((Number) v).longValue() : 0L;
        }

        @Override
        public float getFloat(int column) {
            Object v = value(column);
            return v instanceof Number ? ((Number) v).floatValue() : 0f;
        }

        @Override
        public double getDouble(int column) {
            Object v = value(column);
            return v instanceof Number ? ((Number) v).doubleValue() : 0d;
        }

        @Override
        public boolean isNull(int column) {
            return value(column) == null;
        }
    }

    /**
     * Fills the columns the test checks; body and file_name are the fields that change from row to
     * row.
     */
    private static Map<String, Object> row(long id, String body, String fileName) {
        Map<String, Object> row = new HashMap<>();
        row.put("_id", id);
        row.put("thread_id", 7L);
        row.put("body", body);
        row.put("type", 2);
        row.put("global_msg_id", "g-" + id);
        row.put("file_name", fileName);
        row.put("file_size", 2048L);
        row.put("file_note", "Home");
        // Stored as a float; 1.5 is exact in binary, so it reads back as exactly 1.5.
        row.put("latitude", 1.5f);
        row.put("share_title", "title");
        return row;
    }

    @Test
    public void rowsBecomeMessagesWithTheirFileAndShareParts() {
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row(1, "hello", null));
        // The second row has no body but a file name; its file part is what gets checked.
        rows.add(row(2, null, "a.jpg"));
        RowCursor cursor = new RowCursor(rows);

        List<MessageData> messages = MessageData.convertToMessageList(cursor);

        assertEquals(2, messages.size());
        MessageData first = messages.get(0);
        assertEquals(1, first.getId());
        assertEquals(7, first.getThreadId());
        assertEquals("hello", first.getBody());
        assertEquals(2, first.getType());
        assertEquals("g-1", first.getGlobalMsgId());
        MessageData second = messages.get(1);
        assertEquals("a.jpg", second.getFileTrans().getFileName());
        assertEquals(2048, second.getFileTrans().getFileSize());
        // file_note fills the location title.
        assertEquals("Home", second.getFileTrans().getLocationTitle());
        assertEquals(1.5, second.getFileTrans().getLatitude(), 0.0);
        assertEquals("title", second.getShareInfo().getShareTitle());
        // convertToMessageList closes the cursor once it has read the rows.
        assertTrue(cursor.isClosed());
    }

    @Test
    public void aSharedLocationKeepsItsStoredCoordinates() {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> location = row(3, null, "map.png");
        // Doubles here: read through getFloat they would be cut to about seven significant digits,
        // so exact equality passes only if the coordinates are read as doubles.
        location.put("latitude", 39.9087243);
        location.put("longitude", 116.3974939);
        rows.add(location);

        MessageData message = MessageData.convertToMessageList(new RowCursor(rows)).get(0);

        assertEquals(39.9087243, message.getFileTrans().getLatitude(), 0.0);
        assertEquals(116.3974939, message.getFileTrans().getLongitude(), 0.0);
    }

    @Test
    public void noCursorOrNoRowsGiveNoMessagesAndTheCursorIsClosed() {
        // A null cursor gives an empty list, not an exception.
        assertTrue(MessageData.convertToMessageList(null).isEmpty());
        MatrixCursor empty = new MatrixCursor(new String[] {"_id"});
        // A MatrixCursor with a column but no rows also gives an empty list, and it too ends
        // closed.
        assertTrue(MessageData.convertToMessageList(empty).isEmpty());
        assertTrue(empty.isClosed());
    }
}
