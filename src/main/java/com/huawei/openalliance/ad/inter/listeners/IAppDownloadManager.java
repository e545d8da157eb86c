package com.huawei.openalliance.ad.inter.listeners;

import android.content.Context;
import android.view.View;

import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.download.app.AppStatus;
import com.huawei.openalliance.ad.inter.data.IAd;

/**
 * AppDownloadManager for internally use
 *
 * @hide
 */
@InnerApi
public interface IAppDownloadManager {

    /**
     * Lower bound of the download progress range, inclusive.
     */
    int MIN_PROGRESS = 0;

    /**
     * Upper bound of the download progress range; 100 means fully downloaded.
     */
    int MAX_PROGRESS = 100;

    int startDownload(Context context, IAd ad);

    void pauseDownload(Context context, IAd ad);

    int resumeDownload(Context context, IAd ad);

    void cancelDownload(Context context, IAd ad);

    int getDownloadProgress(Context context, IAd ad);

    AppStatus getAppStatus(Context context, IAd ad);

    /**
     * Overload that also passes the view the download was started from.
     */
    int startDownload(Context context, View view,
                      IAd ad);

    /**
     * Set whether the app download operation list will be used or not.
     *
     * @param allow the value will be set.
     */
    void setAllowAppDownloadActionList(boolean allow);

    /**
     * Set the AGD download source.
     */
    void setAgdDownloadSource(int downloadSource);

    /**
     * Takes a boxed Integer, so a null source can be passed, unlike setAgdDownloadSource.
     */
    void setDownloadSource(Integer source);
}
