package com.huawei.hicontacts.hap.welink;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.huawei.hicontacts.log.HwLog;

/**
 * The "search the company directory" button of the contact searches: shown only when the
 * enterprise app is installed.
 */
public class DirectoryWeLinkSearch {
    private static final String TAG = "DirectoryWeLinkSearch";

    public DirectoryWeLinkSearch() {
    }

    /**
     * Opens the enterprise app's directory search for the query; nothing happens when the app
     * cannot take it.
     */
    public void startDirectoryActivity(Context context, String query) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage(WeLinkManager.WELINK_PACKAGE_NAME);
        intent.putExtra(SearchManager.QUERY, query);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            HwLog.w(TAG, "startDirectoryActivity: the enterprise app has no directory search");
        }
    }

    /**
     * Shows or hides the button and tells whether it is shown.
     */
    public static boolean shouldShowSearchButton(View button) {
        boolean isShow = button != null && WeLinkManager.isWeLinkSupport();
        if (button != null) {
            button.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return isShow;
    }
}
