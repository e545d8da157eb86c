/*
 * Object whose two annotated methods a WebView page can call from JavaScript. One opens the
 * privacy center activity in another package by explicit component name. The other tells the page
 * whether to show that entry, based on device and version checks and on the URL last passed to
 * setCurrentUrl.
 */
package com.huawei.meetime.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.contacts.standardlib.log.Log;

public class HiPrivacyJs {
    private static final String TAG = "HiPrivacyJs";

    private static final String SYSTEM_MANAGER_PACKAGE = "com.huawei.systemmanager";
    private static final String CLASS_NAME_FOR_PRIVACY_CENTER = "com.huawei.dataprivacycenter.MainActivity";
    private static final String CONTENT_TAG_DEFAULT = "contenttag=default";
    private String mCurrentUrl;
    private Context mContext;

    public HiPrivacyJs(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void agreementCheckMore() {
        if (mContext == null) {
            Log.error(TAG, "findMorePrivacy context is null");
            return;
        }
        Log.info(TAG, "findMorePrivacy ");
        Intent intent = new Intent();
        intent.setClassName(SYSTEM_MANAGER_PACKAGE, CLASS_NAME_FOR_PRIVACY_CENTER);
        ActivityHelper.startActivity(mContext, intent);
    }

    @JavascriptInterface
    public boolean needDisplay() {
        // setCurrentUrl must be called before the page calls this, since mCurrentUrl is
        // dereferenced without a null check.
        return Utils.isHwProduct() && (EmuiVersionUtil.getEmuiVersionCode() >= 21)
                && mCurrentUrl.contains(CONTENT_TAG_DEFAULT);
    }

    public void setCurrentUrl(String currentUrl) {
        mCurrentUrl = currentUrl;
    }
}
