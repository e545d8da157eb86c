/*
 * Stand-in for the customer service FAQ SDK's entry (com.huawei.phoneservice.faq.base.util.FaqSdk).
 */
package com.huawei.phoneservice.faq.base.util;

import android.util.Log;

public final class FaqSdk {
    private static final FaqSdk INSTANCE = new FaqSdk();

    private boolean mIsShowReleaseLog;

    private FaqSdk() {
    }

    public static FaqSdk getISdk() {
        return INSTANCE;
    }

    /**
     * Whether the SDK writes its log in release builds.
     */
    public void showReleaseLog(boolean isShow) {
        mIsShowReleaseLog = isShow;
        Log.i("FaqSdk", "release log " + mIsShowReleaseLog);
    }
}
