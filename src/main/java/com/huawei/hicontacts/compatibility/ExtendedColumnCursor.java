/*
 * Wraps a cursor and appends virtual columns whose value is the same on every row. Indexes below
 * the wrapped cursor's column count go to the wrapped cursor. Indexes in the appended range are
 * answered from two parallel arrays of names and values. Each getter converts the stored object:
 * numbers by cast, text by parsing, and anything else as null or 0. Subclasses add columns through
 * extendColumn, as ExtendedSubscriptionCursor does in its constructor.
 */
package com.huawei.hicontacts.compatibility;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Arrays;

/**
 * A cursor that adds columns with one fixed value each to the wrapped cursor's columns, so code
 * written for a provider that has those columns also reads a provider that lacks them. The added
 * columns come after the wrapped cursor's own, in the order they were added.
 */
public class ExtendedColumnCursor extends CursorWrapper {
    /** The wrapped cursor; null when nothing was wrapped. */
    protected final Cursor mCursor;

    /**
     * Parallel to mExtraValues: the name at index i belongs to the value at index i.
     */
    private String[] mExtraColumns = new String[0];

    private Object[] mExtraValues = new Object[0];

    /**
     * Taken once at construction. Appended column i has index mBaseColumnCount + i.
     */
    private int mBaseColumnCount;

    public ExtendedColumnCursor(Cursor cursor) {
        super(cursor);
        mCursor = cursor;
        mBaseColumnCount = cursor == null ? 0 : cursor.getColumnCount();
    }

    /**
     * Adds columns; names and values are paired by index, extra names without a value are
     * ignored.
     */
    protected final void extendColumn(String[] columns, Object[] values) {
        if (columns == null || values == null) {
            return;
        }
        // Names or values beyond the shorter array are dropped; two names and one value add one
        // column.
        int count = Math.min(columns.length, values.length);
        int old = mExtraColumns.length;
        // Both arrays grow by the same count, so they stay aligned and earlier columns keep their
        // indexes.
        mExtraColumns = Arrays.copyOf(mExtraColumns, old + count);
        mExtraValues = Arrays.copyOf(mExtraValues, old + count);
        System.arraycopy(columns, 0, mExtraColumns, old, count);
        System.arraycopy(values, 0, mExtraValues, old, count);
    }

    private Object extraValue(int columnIndex) {
        // Valid only for indexes that isExtra accepts; any other index would read outside the
        // array.
        return mExtraValues[columnIndex - mBaseColumnCount];
    }

    private boolean isExtra(int columnIndex) {
        // With 3 base columns and 1 extra, only index 3 is extra; index 4 falls through to the
        // wrapped cursor.
        return columnIndex >= mBaseColumnCount && columnIndex < mBaseColumnCount + mExtraColumns.length;
    }

    @Override
    public int getColumnCount() {
        return mBaseColumnCount + mExtraColumns.length;
    }

    @Override
    public String[] getColumnNames() {
        String[] base = mCursor == null ? new String[0] : mCursor.getColumnNames();
        String[] names = Arrays.copyOf(base, base.length + mExtraColumns.length);
        System.arraycopy(mExtraColumns, 0, names, base.length, mExtraColumns.length);
        return names;
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Appended names are searched first, so an appended column shadows a wrapped column of the
        // same name. Matching is exact and case-sensitive.
        for (int i = 0; i < mExtraColumns.length; i++) {
            if (mExtraColumns[i].equals(columnName)) {
                return mBaseColumnCount + i;
            }
        }
        // Returns -1 when no cursor is wrapped and no appended name matches, the same result
        // Cursor.getColumnIndex gives for an unknown name.
        return mCursor == null ? -1 : mCursor.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        int index = getColumnIndex(columnName);
        if (index < 0) {
            // Throws the same exception type as the framework's getColumnIndexOrThrow, so existing
            // catch blocks still apply.
            throw new IllegalArgumentException("column '" + columnName + "' does not exist");
        }
        return index;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return isExtra(columnIndex) ? mExtraColumns[columnIndex - mBaseColumnCount] : super.getColumnName(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        if (isExtra(columnIndex)) {
            Object value = extraValue(columnIndex);
            // A non-string value is converted to text, so the subscription value 0 reads as "0".
            return value == null ? null : value.toString();
        }
        return super.getString(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        // The long is narrowed by a cast, so values outside the int range wrap instead of failing.
        return isExtra(columnIndex) ? (int) number(columnIndex) : super.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return isExtra(columnIndex) ? number(columnIndex) : super.getLong(columnIndex);
    }

    @Override
    public short getShort(int columnIndex) {
        return isExtra(columnIndex) ? (short) number(columnIndex) : super.getShort(columnIndex);
    }

    @Override
    public float getFloat(int columnIndex) {
        return isExtra(columnIndex) ? (float) realNumber(columnIndex) : super.getFloat(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex) {
        return isExtra(columnIndex) ? realNumber(columnIndex) : super.getDouble(columnIndex);
    }

    @Override
    public boolean isNull(int columnIndex) {
        return isExtra(columnIndex) ? extraValue(columnIndex) == null : super.isNull(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        if (!isExtra(columnIndex)) {
            return super.getType(columnIndex);
        }
        Object value = extraValue(columnIndex);
        if (value == null) {
            return FIELD_TYPE_NULL;
        }
        // Float and Double are checked before Number; both are Numbers and would otherwise report
        // as integer.
        if (value instanceof Float || value instanceof Double) {
            return FIELD_TYPE_FLOAT;
        }
        if (value instanceof Number) {
            return FIELD_TYPE_INTEGER;
        }
        // Anything that is neither a number nor a byte array, such as a String, reports as a
        // string.
        return value instanceof byte[] ? FIELD_TYPE_BLOB : FIELD_TYPE_STRING;
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        if (isExtra(columnIndex)) {
            Object value = extraValue(columnIndex);
            // A non-binary value gives null, not a converted array.
            return value instanceof byte[] ? (byte[]) value : null;
        }
        return super.getBlob(columnIndex);
    }

    /** A numeric extra value; text is parsed, anything else reads as 0. */
    private long number(int columnIndex) {
        Object value = extraValue(columnIndex);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // For example, "12" reads as 12, while "1.5" or "abc" fail to parse and read as 0.
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    /** A fractional extra value; text is parsed, anything else reads as 0. */
    private double realNumber(int columnIndex) {
        Object value = extraValue(columnIndex);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0d;
            }
        }
        return 0d;
    }
}
