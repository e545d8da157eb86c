package com.huawei.agconnect.applinking;

import android.net.Uri;

/**
 * What an opened link resolves to: the deep link into the app and when the link was clicked.
 */
public class ResolvedLinkData {
    private final Uri mDeepLink;

    private final long mClickTimestamp;

    public ResolvedLinkData(Uri deepLink, long clickTimestamp) {
        mDeepLink = deepLink;
        mClickTimestamp = clickTimestamp;
    }

    public Uri getDeepLink() {
        return mDeepLink;
    }
}
