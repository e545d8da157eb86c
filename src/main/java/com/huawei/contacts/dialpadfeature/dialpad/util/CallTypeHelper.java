package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.util.ThemeUtils;

public class CallTypeHelper {
    private final int mNewMissedColor;

    public CallTypeHelper(@NonNull Context context) {
        // The highlight color is resolved once from the theme's colorError; a later theme change
        // needs a new helper.
        mNewMissedColor = ThemeUtils.getColor(context.getResources(), context.getTheme(),
                android.R.attr.colorError);
    }

    /**
     * Get highlighted call type color
     *
     * @param callType calllog type
     * @return the highlight color, or null if the call type is not highlighted.
     */
    public Integer getHighlightedColor(int callType) {
        switch (callType) {
            case 3:
            case 5:
            // These call types share the highlight color; any other type returns null, so callers
            // must handle a null result.
            case 304:
                return mNewMissedColor;
            default:
                break;
        }
        return null;
    }
}
