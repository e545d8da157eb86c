package com.huawei.hms.ads;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.download.app.AppDownloadDispatcher;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.inter.listeners.IAppDownloadManager;

/**
 * Base of the bridge's app download calls ("pps.download.*").
 */
public abstract class JsbDownloadBase extends JsbBase {
    public JsbDownloadBase(String callbackCode) {
        super(callbackCode);
    }

    /**
     * Whether the ad's app can be downloaded: the ad names an app with a package.
     *
     * @param adContentData the ad content
     * @return true when a download may start
     */
    protected boolean canStart(AdContentData adContentData) {
        AppInfo appInfo = adContentData == null ? null : adContentData.getAppInfo();
        return appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName());
    }

    /**
     * Gets the downloader of the ad's app.
     *
     * @param context context
     * @param content the request's json
     * @return the downloader
     */
    protected IAppDownloadManager getDownloader(Context context, String content) {
        return AppDownloadDispatcher.getInstance(context);
    }
}
