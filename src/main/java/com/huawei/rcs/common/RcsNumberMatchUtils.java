/*
 * Decides whether two phone numbers match by wrapping them in a minimal in-memory Cursor and
 * handing it to the platform CallerInfoHW matcher. isNumbersMatched builds a one-row ArrayCursor.
 * getMatchedIndex passes that cursor and a column key to CallerInfoHW and turns its failures into
 * negative codes, and any negative result counts as no match. In ArrayCursor only column lookup,
 * movement and getString have real behaviour; the other members return fixed defaults or do
 * nothing.
 */
package com.huawei.rcs.common;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.CallerInfoHW;
import android.util.Log;

import com.huawei.android.util.NoExtAPIException;

import java.util.ArrayList;

public class RcsNumberMatchUtils {
    private static final String TAG = "RcsNumberMatchUtils";
    /**
     * Returned when CallerInfoHW throws NoExtAPIException, distinct from the -1 given for any
     * other exception.
     */
    public static final int HW_CALLERINFO_NOMETHOD_EXCEPTION = -2;

    /**
     * Uses "data1", which ArrayCursor.getColumnIndex maps to column 0.
     */
    public static int getMatchedIndex(Cursor cursor, String phoneNumber) {
        return getMatchedIndex(cursor, phoneNumber, "data1");
    }

    /**
     * Returns whatever index CallerInfoHW reports for the cursor, number and key; both catch
     * branches give negative values, so results below zero mean no match.
     */
    public static int getMatchedIndex(Cursor cursor, String phoneNumber, String key) {
        try {
            return CallerInfoHW.getInstance().getCallerIndex(cursor, phoneNumber, key);
        } catch (NoExtAPIException e) {
            Log.e("RcsNumberMatchUtils", "getMatchedIndex NoExtAPIException ,use mms application's number matched method isNumberMatch!");
            return HW_CALLERINFO_NOMETHOD_EXCEPTION;
        } catch (Exception e2) {
            Log.e("RcsNumberMatchUtils", "getMatchedIndex exception");
            return -1;
        }
    }

    public static boolean isNumbersMatched(String number, String cmpNumber) {
        // A null on either side is a mismatch without calling the matcher; otherwise the first
        // number becomes a one-row cursor searched for the second, and both -1 and -2 yield false.
        return !(number == null || cmpNumber == null || getMatchedIndex(new ArrayCursor(new String[]{number}), cmpNumber) < 0);
    }

    /**
     * Read-only single-column cursor over a String array; the position starts at -1 (before first)
     * and changes only through moveToPosition.
     */
    public static class ArrayCursor implements Cursor {
        final String[] mNumbers;
        private int mMaxSize;
        private int mPosition;

        public ArrayCursor(ArrayList<String> numbers) {
            this(numbers.toArray(new String[numbers.size()]));
        }

        public ArrayCursor(String[] numbers) {
            this.mNumbers = numbers;
            this.mPosition = -1;
            this.mMaxSize = numbers.length;
            // Trailing nulls are dropped from the row count, interior ones kept: {"a", null, null}
            // ends with mMaxSize 1, logging 2 and then 1.
            while (this.mMaxSize > 0 && numbers[this.mMaxSize - 1] == null) {
                this.mMaxSize--;
                Log.w("RcsNumberMatchUtils", "ArrayCursor has empty data " + this.mMaxSize);
            }
        }

        /**
         * Uses size as the row count as given, without trimming or checking it against the array
         * length.
         */
        public ArrayCursor(String[] numbers, int size) {
            this.mNumbers = numbers;
            this.mPosition = -1;
            this.mMaxSize = size;
        }

        public void close() {
        }

        public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        }

        @Deprecated
        public void deactivate() {
        }

        public byte[] getBlob(int columnIndex) {
            return new byte[0];
        }

        public int getColumnCount() {
            return 1;
        }

        public int getColumnIndex(String columnName) {
            // "data1" and "number", in any case, both resolve to column 0; any other name gives
            // -1.
            return ("data1".equalsIgnoreCase(columnName) || "number".equalsIgnoreCase(columnName)) ? 0 : -1;
        }

        public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
            int index = getColumnIndex(columnName);
            if (index >= 0) {
                return index;
            }
            throw new IllegalArgumentException("HwNumberUtils-ArrayCurosr, getColumnIndexOrThrow for " + columnName);
        }

        public String getColumnName(int columnIndex) {
            return "data1";
        }

        public String[] getColumnNames() {
            return new String[]{"data1"};
        }

        public int getCount() {
            return this.mMaxSize;
        }

        public double getDouble(int columnIndex) {
            return 0.0d;
        }

        public Bundle getExtras() {
            return null;
        }

        public float getFloat(int columnIndex) {
            return 0.0f;
        }

        public int getInt(int columnIndex) {
            return 0;
        }

        public long getLong(int columnIndex) {
            return 0;
        }

        public Uri getNotificationUri() {
            return null;
        }

        public int getPosition() {
            return this.mPosition;
        }

        public short getShort(int columnIndex) {
            return (short) 0;
        }

        public String getString(int columnIndex) {
            // Yields null before the first row or for any column but 0; the bound here is the
            // array length, while moveToPosition separately keeps the position below mMaxSize.
            if (this.mNumbers == null || columnIndex != 0 || this.mPosition < 0 || this.mPosition >= this.mNumbers.length) {
                return null;
            }
            return this.mNumbers[this.mPosition];
        }

        public int getType(int columnIndex) {
            return 0;
        }

        public boolean getWantsAllOnMoveCalls() {
            return false;
        }

        public boolean isAfterLast() {
            return this.mPosition == getCount();
        }

        public boolean isBeforeFirst() {
            return -1 == this.mPosition;
        }

        public boolean isClosed() {
            return false;
        }

        public boolean isFirst() {
            return this.mPosition == 0;
        }

        public boolean isLast() {
            return getCount() - 1 == this.mPosition;
        }

        public boolean isNull(int columnIndex) {
            return false;
        }

        public boolean move(int offset) {
            return moveToPosition(this.mPosition + offset);
        }

        public boolean moveToFirst() {
            return moveToPosition(0);
        }

        public boolean moveToLast() {
            // With no rows there is no last position, so the position is left unchanged.
            if (this.mNumbers == null || this.mMaxSize <= 0) {
                return false;
            }
            return moveToPosition(this.mMaxSize - 1);
        }

        public boolean moveToNext() {
            return move(1);
        }

        /**
         * Valid targets run from -1 to mMaxSize - 1, and a rejected move leaves mPosition as it
         * was: with mMaxSize 3, moveToPosition(3) fails, moveToPosition(-1) succeeds, and
         * moveToNext on the last row returns false and stays put.
         */
        public boolean moveToPosition(int position) {
            if (position < -1 || position >= this.mMaxSize) {
                return false;
            }
            this.mPosition = position;
            return true;
        }

        public boolean moveToPrevious() {
            return move(-1);
        }

        public void registerContentObserver(ContentObserver observer) {
        }

        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Deprecated
        public boolean requery() {
            return false;
        }

        public Bundle respond(Bundle extras) {
            return null;
        }

        public void setExtras(Bundle extras) {
        }

        public void setNotificationUri(ContentResolver cr, Uri uri) {
        }

        public void unregisterContentObserver(ContentObserver observer) {
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
