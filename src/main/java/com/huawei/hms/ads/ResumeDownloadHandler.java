/*
 * Handles a download resume request: after processRequest resolves the ad data, it wraps it and
 * runs the resume through TaskUtils.execute, then reports SUCCESS with the downloader's integer
 * result as a string.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.AdContentWrapper;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.utils.TaskUtils;

public class ResumeDownloadHandler extends JsbDownloadBase {

    public ResumeDownloadHandler() {
        super("pps.download.resume");
    }

    @Override
    public void execute(final Context context, final String content, final RemoteCallResultCallback<String> callback)     {
        processRequest(context, content, new AdContentCallback() {
            @Override
            public void onAdContent(AdContentData adContentData)    {
                // stays -1 unless the resume call stores its result
                final int[] result = {-1};
                if (adContentData != null) {
                    final AdContentWrapper contentWrapper = new AdContentWrapper(adContentData);
                    TaskUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Writing into the captured one-element array works because an
                            // anonymous class can only capture final locals; getDownloader
                            // receives the same request content as processRequest.
                            result[0] = getDownloader(context, content).resumeDownload(context, contentWrapper);
                            sendResponse(callback, message, JsbResultCode.SUCCESS, Integer.toString(result[0]),true);
                        }
                    });
                    // Returning here keeps the fallback response below from also being sent, since
                    // the response comes from the Runnable instead.
                    return;
                }
                // Reached only when no resume was attempted, so the reported value is -1.
                sendResponse(callback, message, JsbResultCode.SUCCESS, Integer.toString(result[0]),true);
            }

        });

    }
}
