/*
 * Handles the close event: it parses the request JSON into an AdEventReport for its click URLs,
 * resolves the ad data through processRequest, then reports the close through AdEventProcessor and
 * answers true.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.beans.inner.AdEventReport;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.processor.AdEventProcessor;
import com.huawei.openalliance.ad.utils.JsonUtil;

import java.util.List;

import org.json.JSONException;

public class ReportCloseEventHandler extends AbstractEventReportHandler{

    private static final String TAG = "JsbReportCloseEvent";
    public ReportCloseEventHandler() {
        super("pps.event.close");
    }

    @Override
    public void execute(final Context context, String content, final RemoteCallResultCallback<String> callback) throws JSONException {
        AdLog.log(TAG,"JsbReportCloseEvent");
        // Parsed before processRequest and declared final so the anonymous callback can capture
        // it.
        final AdEventReport adEventReport=  JsonUtil.toObject(content,AdEventReport.class) ;
        processRequest(context, content, new AdContentCallback() {
            @Override
            public void onAdContent(AdContentData adContentData) {
                if (adContentData!=null){
                    // Click URLs stay null when parsing gave no report; the two zeros go to
                    // reportClose as fixed values, and a result is sent only when ad data was
                    // found.
                    List clickUrl=null;
                    if(adEventReport!=null){
                        clickUrl=adEventReport.getClickUrls();
                    }
                    AdEventProcessor.reportClose(context,adContentData,0,0,clickUrl);
                    sendResult(callback,true);
                }
            }
        });
    }
}
