package android.telephony;

import android.database.Cursor;
import android.text.TextUtils;

/**
 * Stands in for the system extension's caller number matcher: numbers are matched with Android's
 * PhoneNumberUtils.compare; Android has no number-to-country table, so no country is found and no
 * international prefix is recognised.
 */
public class CallerInfoHW {
    private static final String DEFAULT_NUMBER_COLUMN = "number";
    private static final CallerInfoHW INSTANCE = new CallerInfoHW();

    public CallerInfoHW() {
    }

    public static CallerInfoHW getInstance() {
        return INSTANCE;
    }

    public boolean compareNums(String number1, String number2) {
        return PhoneNumberUtils.compare(number1, number2);
    }

    public boolean compareNums(String number1, String mccIso1, String number2, String mccIso2) {
        return PhoneNumberUtils.compare(number1, number2);
    }

    /**
     * Position of the first row whose number matches.
     *
     * @return the row, -1 when none matches
     */
    public int getCallerIndex(Cursor cursor, String number, String columnNumber, String countryIso) {
        if (cursor == null || TextUtils.isEmpty(number)) {
            return -1;
        }
        int column = cursor.getColumnIndex(TextUtils.isEmpty(columnNumber) ? DEFAULT_NUMBER_COLUMN : columnNumber);
        if (column < 0 || !cursor.moveToFirst()) {
            return -1;
        }
        do {
            if (PhoneNumberUtils.compare(number, cursor.getString(column))) {
                return cursor.getPosition();
            }
        } while (cursor.moveToNext());
        return -1;
    }

    public int getCallerIndex(Cursor cursor, String number, String columnNumber) {
        return getCallerIndex(cursor, number, columnNumber, null);
    }

    public int getCallerIndex(Cursor cursor, String number) {
        return getCallerIndex(cursor, number, DEFAULT_NUMBER_COLUMN, null);
    }

    public String getCountryIsoFromDbNumber(String number) {
        return null;
    }

    public int getIntlPrefixAndCCLen(String number) {
        return 0;
    }
}
