package com.huawei.openalliance.ad.inter.listeners;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.AppInfo;

/**
 * Interface definition callback of OpenSDK App Download.
 *
 * @hide
 */
@InnerApi
public interface AppDownloadListener {
    /**
     * Called when the Ad app Download status changed.
     *
     * @param status the current App Status.
     * @param ad The ad data
     */
    void onStatusChanged(AppStatus status, AppInfo ad);

    /**
     * Called when the Ad app downloading progress changed.
     *
     * @param progress the current App Download Progress.
     */
    void onDownloadProgress(AppInfo ad, int progress);

    /**
     * Called when the app is opened.
     *
     * @param ad App info.
     */
    void onAppOpen(AppInfo ad);

    /**
     * Called when the app is opened.
     *
     * @param pkg app package.
     */
    void onAppOpen(String pkg);
}
