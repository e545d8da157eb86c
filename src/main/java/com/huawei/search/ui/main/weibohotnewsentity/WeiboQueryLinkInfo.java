/*
 * Bundles a web address, a QuickAppInfo and a DeepLinkInfo as alternative links, with isValid
 * folding them into one check.
 */
package com.huawei.search.ui.main.weibohotnewsentity;

import android.text.TextUtils;

public class WeiboQueryLinkInfo {
    private String webURL;

    private QuickAppInfo quickApp;

    private DeepLinkInfo deepLink;

    public DeepLinkInfo getDeepLink() {
        return deepLink;
    }

    public QuickAppInfo getQuickApp() {
        return quickApp;
    }

    public String getWebURL() {
        return webURL;
    }

    /**
     * True once any form is usable, tested in order: web address, then quickApp.isValid, then
     * deepLink.isValid. Null parts are skipped, so webURL "" with quickApp url "q" is valid and
     * all three null is false.
     */
    public boolean isValid() {
        if (!TextUtils.isEmpty(webURL)) {
            return true;
        }
        if (null != quickApp && quickApp.isValid()) {
            return true;
        }
        if (null != deepLink && deepLink.isValid()) {
            return true;
        }

        return false;
    }

    public void setDeepLink(DeepLinkInfo deepLink) {
        this.deepLink = deepLink;
    }

    public void setQuickApp(QuickAppInfo quickApp) {
        this.quickApp = quickApp;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }
}
