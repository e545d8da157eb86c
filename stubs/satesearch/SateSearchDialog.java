/*
 * Stand-in for the system search service SDK's support check (the SDK ships it in this short
 * package). There is no search service here, so it is never supported.
 */
package satesearch;

import android.content.Context;

public class SateSearchDialog {
    private SateSearchDialog() {
    }

    /** Whether the phone's global search service can take the app's index; none exists here. */
    public static boolean isSearchServiceSupported(Context context) {
        return false;
    }
}
