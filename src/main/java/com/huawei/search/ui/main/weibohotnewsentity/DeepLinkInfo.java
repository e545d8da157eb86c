package com.huawei.search.ui.main.weibohotnewsentity;

import android.text.TextUtils;

/**
 * The app link of a hot news entry, as the news service sends it: the address that opens the
 * entry in the news app. Plain getter and setter.
 */
public class DeepLinkInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** A link needs an address. */
    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }
}
