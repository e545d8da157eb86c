/*
 * Resolves theme attributes to resource IDs and colors, using 0 to mean the attribute did not
 * resolve.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.util.TypedValue;

public class RcsThemeUtils {

    private static final int DEFAULT_VAULE = 0;

    /*
     * set DEFAULT_VAULE means the attribute is not applicable under the current theme
     */
    public static int getAttribute(Theme theme, int attrRes) {
        // A new TypedValue has resourceId 0, so a null theme or an unresolved attribute yields 0.
        // Passing true follows attribute references.
        TypedValue tv = new TypedValue();
        if (theme != null) {
            theme.resolveAttribute(attrRes, tv, true);
        }
        return tv.resourceId;
    }

    public static int getColor(Resources res, Theme theme, int attrRes) {
        if (res == null || theme == null) {
            return DEFAULT_VAULE;
        }
        int id = getAttribute(theme, attrRes);
        // Returning early avoids looking up ID 0, which Resources would reject with
        // NotFoundException.
        if (id == DEFAULT_VAULE) {
            return DEFAULT_VAULE;
        }
        return res.getColor(id, theme);
    }
}
