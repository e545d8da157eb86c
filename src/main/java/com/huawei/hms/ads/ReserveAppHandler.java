/*
 * Handles an app reservation request: it resolves the ad data through processRequest, reads the
 * app info from an AdContentWrapper, builds an AppDownloadTask tagged with the ad's identifiers,
 * and hands it to the shared AppDownloadDispatcher. The caller gets true on success, or
 * ERROR_INVALID_DATA (3002) when the ad data or its app info is missing.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.download.app.AppDownloadDispatcher;
import com.huawei.openalliance.ad.download.app.AppDownloadTask;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.AdContentWrapper;
import com.huawei.openalliance.ad.inter.data.AppInfo;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;

public class ReserveAppHandler extends JsbDownloadBase {

    public ReserveAppHandler() {
        super("pps.download.reserveapp");
    }

    /**
     * Builds the task from appInfo and copies the ad's record, slot, API version, show and content
     * identifiers onto it; adContentData must be non-null, which execute checks before calling.
     */
    private AppDownloadTask createTask(AppInfo appInfo, AdContentData adContentData) {
        AppDownloadTask downloadTask = new AppDownloadTask.Builder().setAppInfo(appInfo).build();
        downloadTask.setContentId(adContentData.getRecordId());
        downloadTask.setSlotId(adContentData.getSlotId());
        downloadTask.setApiVersion(adContentData.getApiVersion());
        downloadTask.setShowId(adContentData.getShowId());
        downloadTask.setContentId(adContentData.getContentId());
        return downloadTask;
    }

    @Override
    public void execute(final Context context, String content, final RemoteCallResultCallback<String> callback) {
        processRequest(context, content, new AdContentCallback() {
            @Override
            public void onAdContent(AdContentData adContentData) {
                if (adContentData != null) {
                    AdContentWrapper contentWrapper = new AdContentWrapper(adContentData);
                    AppInfo appInfo = contentWrapper.getAppInfo();
                    if (appInfo != null) {
                        AppDownloadTask task = createTask(appInfo, adContentData);
                        // The task is queued before answering, so true means the task was handed
                        // to the dispatcher.
                        AppDownloadDispatcher.getInstance(context).addTask(task);
                        sendResult(callback, true);
                    } else {
                        sendResponse(callback, message, JsbResultCode.ERROR_INVALID_DATA, null, true);
                    }
                } else {
                    sendResponse(callback, message, JsbResultCode.ERROR_INVALID_DATA, null, true);
                }
            }

        });

    }

}
