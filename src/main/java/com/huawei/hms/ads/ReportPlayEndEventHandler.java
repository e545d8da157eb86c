/*
 * Handles the play-end event: it parses the request into an AdEventReport, resolves the ad data
 * through processRequest, and reports a "playEnd" play event with the timing values before
 * answering true.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.beans.inner.AdEventReport;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.processor.AdEventProcessor;
import com.huawei.openalliance.ad.utils.JsonUtil;

import org.json.JSONException;

public class ReportPlayEndEventHandler extends AbstractEventReportHandler{

    private static final String TAG = "JsbReportPlayEndEvent";

    public ReportPlayEndEventHandler() {
        super("pps.event.playend");
    }

    @Override
    public void execute(final Context context, String content, final RemoteCallResultCallback<String> callback) throws JSONException {
        AdLog.log(TAG,"start");
        // Parsed up front and declared final so the callback below can capture it.
        final AdEventReport adEventReport=  JsonUtil.toObject(content,AdEventReport.class) ;
        processRequest(context, content, new AdContentCallback() {
            @Override
            public void onAdContent(AdContentData adContentData) {

                if (adEventReport!=null){
                    // The getters return boxed values; the null checks avoid an unboxing exception
                    // and default missing fields to 0. For example, showTime null and playTime
                    // 1500 give reportPlayEvent(..., 0, 1500, ...).
                    long showTime= adEventReport.getShowTime()==null?0:adEventReport.getShowTime();
                    long playTime= adEventReport.getPlayTime()==null?0:adEventReport.getPlayTime();
                    int screenOnTime= adEventReport.getScreenOnTime()==null?0:adEventReport.getScreenOnTime();
                    int screenEffectiveTime= adEventReport.getScreenEffectiveTime()==null?0:adEventReport.getScreenEffectiveTime();
                    AdEventProcessor.reportPlayEvent(context,adContentData,"playEnd",showTime,playTime,screenOnTime,screenEffectiveTime);
                }
                // Sent whether or not a report was parsed, so the caller gets true even when no
                // play event was reported.
                sendResult(callback,true);

            }
        });

    }
}
