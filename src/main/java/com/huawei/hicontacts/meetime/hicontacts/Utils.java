package com.huawei.hicontacts.meetime.hicontacts;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Utils.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Checks whether the Meetime privacy write permission is granted.
     */
    public static boolean checkMeetimePermission(Context context) {
        // False for a null context.
        return context != null&&context.checkSelfPermission("com.huawei.hwvoipservice.PRIVACY_WRITE") ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the upper-case first letter of the sort key, or "#" if it is not a letter A-Z.
     *
     * @param key key
     * @return String
     */
    public static String getSortKeyFirstAlpha(String key) {
        String SORT_KEY_OTHER = "#";
        if (key == null || key.length() < 1) {
            return SORT_KEY_OTHER;
        } else {
            // Only the first character counts, upper-cased in an English locale so that the result
            // does not depend on the device locale; for example "zhang" gives "Z" and "1abc" gives
            // "#".
            String sortKey = key.substring(0, 1).toUpperCase(Locale.ENGLISH);
            if (sortKey.matches("[A-Z]")) {
                return sortKey;
            } else {
                return SORT_KEY_OTHER;
            }
        }
    }

}
