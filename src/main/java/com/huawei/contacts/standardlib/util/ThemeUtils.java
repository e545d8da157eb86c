package com.huawei.contacts.standardlib.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Reads a value of the theme: a colour or dimension that the theme sets through an attribute.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** The colour of the theme attribute; 0 when the theme does not set it. */
    public static int getColor(Resources resources, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        if (value == null) {
            return 0;
        }
        if (value.resourceId != 0 && resources != null) {
            return resources.getColor(value.resourceId, theme);
        }
        return value.data;
    }

    public static int getDimensionPixelSize(Resources resources, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        if (value == null || resources == null) {
            return 0;
        }
        return (int) (value.getDimension(resources.getDisplayMetrics()) + 0.5f);
    }

    public static int getDimensionPixelOffset(Resources resources, Resources.Theme theme, int attr) {
        TypedValue value = resolve(theme, attr);
        if (value == null || resources == null) {
            return 0;
        }
        return (int) value.getDimension(resources.getDisplayMetrics());
    }

    private static TypedValue resolve(Resources.Theme theme, int attr) {
        if (theme == null) {
            return null;
        }
        TypedValue value = new TypedValue();
        return theme.resolveAttribute(attr, value, true) ? value : null;
    }
}
