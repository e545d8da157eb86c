/*
 * Stand-in for the app market distribution SDK (AppGallery direct distribution), which no registry
 * serves: there is no app market here, so a client never connects (it reports the service missing)
 * and a detail page request answers that the market is not connected.
 */
package com.huawei.appgallery.agd.api;

import android.content.Intent;

/** What the market's detail page returned, read from its result intent. */
public class OpenDetailResult {
    private final int loadResult;
    private final String loadResultDesc;
    private final String bundleName;

    private OpenDetailResult(int loadResult, String loadResultDesc, String bundleName) {
        this.loadResult = loadResult;
        this.loadResultDesc = loadResultDesc;
        this.bundleName = bundleName;
    }

    /** The result in the intent, or null without one. */
    public static OpenDetailResult from(Intent data) {
        if (data == null) {
            return null;
        }
        return new OpenDetailResult(data.getIntExtra("loadResult", -1), data.getStringExtra("loadResultDesc"),
                data.getStringExtra("bundleName"));
    }

    public int getLoadResult() {
        return loadResult;
    }

    public String getLoadResultDesc() {
        return loadResultDesc;
    }

    public String getBundleName() {
        return bundleName;
    }

    @Override
    public String toString() {
        return "OpenDetailResult{loadResult=" + loadResult + ", desc=" + loadResultDesc + ", bundle=" + bundleName + "}";
    }
}
