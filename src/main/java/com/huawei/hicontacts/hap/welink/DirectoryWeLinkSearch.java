package com.huawei.hicontacts.hap.welink;

import android.view.View;

/**
 * The "search the company directory" button of the contact searches: shown only when the
 * enterprise app is installed.
 */
public class DirectoryWeLinkSearch {
    private DirectoryWeLinkSearch() {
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
