/*
 * Handles a download start request: it resolves the ad data through processRequest with the flag
 * set to true, checks canStart, and runs startDownload through TaskUtils.execute, reporting its
 * integer result. Missing ad data gives ERROR_INVALID_DATA (3002), and a refused start gives
 * ERROR_DOWNLOAD_FAILED (3004).
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.AdContentWrapper;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.utils.TaskUtils;

public class StartDownloadHandler extends JsbDownloadBase {

    public StartDownloadHandler() {
        super("pps.download.start");
    }

    @Override
    public void execute(final Context context, final String content, final RemoteCallResultCallback<String> callback) {
        processRequest(context, content, true,new AdContentCallback() {
            @Override
            public void onAdContent(AdContentData adContentData) {
                if (adContentData != null) {
                    final AdContentWrapper contentWrapper = new AdContentWrapper(adContentData);
                    if (canStart(adContentData)) {
                        TaskUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The response is sent from inside the Runnable after
                                // startDownload returns; SUCCESS only says the call ran, while
                                // resultCode carries the downloader's own outcome.
                                int resultCode = getDownloader(context, content).startDownload(context, contentWrapper);
                                sendResponse(callback, message, JsbResultCode.SUCCESS, resultCode, true);
                            }
                        });
                    } else {
                        // No download is attempted when canStart rejects the ad.
                        sendResponse(callback, message, JsbResultCode.ERROR_DOWNLOAD_FAILED, null, true);
                    }
                } else {
                    sendResponse(callback, message, JsbResultCode.ERROR_INVALID_DATA, null, true);
                }
            }

        });

    }


}
