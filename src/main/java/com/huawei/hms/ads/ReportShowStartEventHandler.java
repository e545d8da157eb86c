/*
 * Handles the show-start event: once processRequest supplies the ad data, it reports a show start
 * through AdEventProcessor and answers the caller with true.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.processor.AdEventProcessor;

public class ReportShowStartEventHandler extends AbstractEventReportHandler{


    private static final String TAG = "JsbReportShowStartEvent";

    public ReportShowStartEventHandler() {
        super("pps.event.showstart");
    }

    @Override
    public void execute(final Context context, String content, final RemoteCallResultCallback<String> callback)         {
        AdLog.log(TAG,"start");
        processRequest(context, content, new AdContentCallback() {
            @Override
            public void onAdContent(AdContentData adContentData) {
                // The ad data goes to reportShowStart as received, and the result is sent after
                // that call returns.
                AdEventProcessor.reportShowStart(context,adContentData);
                sendResult(callback,true);
            }
        });

    }
}
