package com.huawei.base.utils;

import android.text.TextUtils;

/**
 * Helpers for database queries.
 */
public final class DatabaseUtil {
    /**
     * Escape character that the LIKE clauses name with ESCAPE '/'.
     */
    private static final char ESCAPE = '/';

    private DatabaseUtil() {
    }

    /**
     * Escapes the LIKE wildcards and the escape character, so that the text matches literally.
     *
     * @param text search text
     * @return escaped text, empty for null
     */
    public static String escapeForSearchText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            if (ch == ESCAPE || ch == '%' || ch == '_') {
                builder.append(ESCAPE);
            }
            builder.append(ch);
        }
        return builder.toString();
    }
}
