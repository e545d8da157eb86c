/*
 * Static helpers for contact and call screens: buildDeviceQuery produces an SQL selection fragment
 * over device rows, the two Cursor getters read a column with a fallback value, and the rest
 * convert dp to pixels, read the real screen size, wrap or format phone numbers and read an enable
 * flag from device-protected preferences. The methods share no state, and those taking a Context
 * or Cursor return a default when it is null.
 */
package com.huawei.caasservice.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AvatarBitmaps {
    public static final String[] CONTACT_PROJECTION = {"_id", "contact_id", "display_name", "photo_id", "photo_thumb_uri", "lookup", "sort_key", "data1", "data4", "data5", "data7", "data12", "group_concat", "data11", "data9", "data6", "data10"};
    public static final String[] DEVICE_PROJECTION = {"_id", "contact_id", "data1", "data4", "data7"};
    /**
     * True only when Build.BRAND equals the literal exactly, case included; it is evaluated once
     * when the class loads.
     */
    public static final boolean IS_HONOR = "HONOR".equals(Build.BRAND);

    /**
     * Returns a fragment starting with a space, shaped as ' _id in(A group by contact_id,data1
     * union B group by contact_id,data4,bucket) ', where A selects device rows with data5 in 0, 1
     * or 2 and B those with any other data5; each group contributes one _id.
     */
    public static String buildDeviceQuery(int callerType) {
        StringBuilder sb = new StringBuilder(16);
        String select = "select _id from view_data where (mimetype=\"vnd.huawei.cursor.item/hicall_device\") and (account_type=\"com.huawei.meetime.account\")";
        String where = select;
        // Only callerType 1 adds the bit test on data7, and because where is appended twice the
        // test applies to both halves of the union.
        if (callerType == 1) {
            where = select + " and (data7 & 64 > 0)";
        }
        sb.append(" _id in");
        sb.append("(");
        sb.append(where);
        sb.append(" and (");
        sb.append("data5");
        sb.append(" in");
        sb.append("(");
        sb.append("0,1,2");
        sb.append(")");
        sb.append(") group by ");
        sb.append("contact_id");
        sb.append(",");
        sb.append("data1");
        sb.append(" ");
        sb.append(" union ");
        sb.append(where);
        sb.append(" and (");
        sb.append("data5");
        sb.append(" not in");
        sb.append("(");
        sb.append("0,1,2");
        sb.append(")");
        sb.append(") group by ");
        sb.append("contact_id");
        sb.append(",");
        sb.append("data4");
        sb.append(",");
        // The bucket keeps data5 values 3 to 11 as they are and maps anything else to -1 ('- 1'
        // parses as unary minus), so all unlisted values of one contact and data4 fall into a
        // single group.
        sb.append("(CASE WHEN ");
        sb.append("data5");
        sb.append(" IN ");
        sb.append("(0,1,2)");
        sb.append(" THEN 1");
        sb.append(" WHEN ");
        sb.append("data5");
        sb.append(" = 3");
        sb.append(" THEN 3");
        sb.append(" WHEN ");
        sb.append("data5");
        sb.append(" = 4");
        sb.append(" THEN 4");
        sb.append(" WHEN ");
        sb.append("data5");
        sb.append(" = 5");
        sb.append(" THEN 5");
        sb.append(" WHEN ");
        sb.append("data5");
        sb.append(" = 6");
        sb.append(" THEN 6");
        sb.append(" WHEN ");
        sb.append("data5");
        sb.append(" = 7");
        sb.append(" THEN 7");
        sb.append(" WHEN ");
        sb.append("data5");
        sb.append(" = 8");
        sb.append(" THEN 8");
        sb.append(" WHEN ");
        sb.append("data5");
        sb.append(" = 9");
        sb.append(" THEN 9");
        sb.append(" WHEN ");
        sb.append("data5");
        sb.append(" = 10");
        sb.append(" THEN 10");
        sb.append(" WHEN ");
        sb.append("data5");
        sb.append(" = 11");
        sb.append(" THEN 11");
        sb.append(" ELSE - 1");
        sb.append(" END)");
        // Closes the parenthesis opened after ' _id in'.
        sb.append(")");
        sb.append(" ");
        return sb.toString();
    }

    public static int dpToPx(Context context, int dpVal) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Integer math truncates: 10 dp at densityDpi 480 gives 4800 / 160 = 30, while at 420 it
        // gives 4200 / 160 = 26 rather than 26.25.
        return (dpVal * displayMetrics.densityDpi) / 160;
    }

    public static int getIntOrDefault(Cursor cursor, int columnIndex, int defaultValue) {
        if (cursor == null) {
            return defaultValue;
        }
        try {
            // Only SQLiteException is caught; other exception types reach the caller.
            return cursor.getInt(columnIndex);
        } catch (SQLiteException e) {
            return defaultValue;
        }
    }

    public static Point getRealScreenSize(Context context) {
        Point screenSize = new Point();
        // With a null context the returned Point stays at (0, 0).
        if (context != null) {
            ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRealSize(screenSize);
        }
        return screenSize;
    }

    public static String getStringOrDefault(Cursor cursor, int columnIndex, String defaultValue) {
        if (cursor == null) {
            return defaultValue;
        }
        try {
            return cursor.getString(columnIndex);
        } catch (SQLiteException e) {
            return defaultValue;
        }
    }

    public static String wrapBidi(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        // U+202A (left-to-right embedding) and U+202C (pop directional formatting) keep the digits
        // in left-to-right order when the number is shown inside right-to-left text.
        return "\u202a" + number + "\u202c";
    }

    public static String formatPhoneNumber(String number, String countryCode) {
        // All inputs with an empty argument, and numbers containing ',' or ';', are returned
        // unchanged.
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(number) || number.contains(",") || number.contains(";")) {
            return number;
        }
        String normalizedNumber = "";
        if (!TextUtils.isEmpty(number)) {
            StringBuilder sb = new StringBuilder();
            int size = number.length();
            for (int i = 0; i < size; i++) {
                char ch = number.charAt(i);
                // Only spaces and hyphens are stripped, so '12 34-56' becomes '123456', while '+',
                // dots and brackets stay.
                if (!(ch == ' ' || ch == '-')) {
                    sb.append(ch);
                }
            }
            normalizedNumber = sb.toString();
        }
        // A number made only of spaces and hyphens normalizes to empty and is returned unchanged.
        if (TextUtils.isEmpty(normalizedNumber)) {
            return number;
        }
        String formatedNumber = PhoneNumberUtils.formatNumber(normalizedNumber, countryCode);
        // If formatNumber cannot format it returns null, and the caller then gets the original
        // input, not the stripped digits.
        return TextUtils.isEmpty(formatedNumber) ? number : formatedNumber;
    }

    public static boolean isHiCallEnable(Context context) {
        if (context != null) {
            // Device-protected storage can be read before the user first unlocks the device; mode
            // 0 is MODE_PRIVATE, and a missing key counts as disabled.
            return context.createDeviceProtectedStorageContext().getSharedPreferences("hwvoip_sharedpreference_new", 0).getBoolean("hi_call_enable_state", false);
        }
        com.huawei.dmsdpsdk.HwLog.w("ContactUtils", "isHiCallEnable: context is null");
        return false;
    }
}
