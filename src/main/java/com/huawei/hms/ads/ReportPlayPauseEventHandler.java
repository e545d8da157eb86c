/*
 * Handles the play-pause event: it parses the request into an AdEventReport, resolves the ad data
 * through processRequest, and reports a "playPause" play event with the timing values before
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

public class ReportPlayPauseEventHandler extends AbstractEventReportHandler{

    private static final String TAG = "JsbReportPlayPauseEvent";

    public ReportPlayPauseEventHandler() {
        super("pps.event.playpause");
    }

    @Override
    public void execute(final Context context, String content, final RemoteCallResultCallback<String> callback) throws JSONException {
        AdLog.log(TAG,"start");
        // Parsed before processRequest and declared final so the anonymous callback can read it.
        final AdEventReport adEventReport=  JsonUtil.toObject(content,AdEventReport.class) ;
        processRequest(context, content, new AdContentCallback() {
            @Override
            public void onAdContent(AdContentData adContentData) {
                if (adEventReport!=null){
                    // Each getter returns a boxed value, so a null check comes before unboxing and
                    // a missing field becomes 0. For example, screenOnTime 3000 with
                    // screenEffectiveTime null passes 3000 and 0.
                    long showTime= adEventReport.getShowTime()==null?0:adEventReport.getShowTime();
                    long playTime= adEventReport.getPlayTime()==null?0:adEventReport.getPlayTime();
                    int screenOnTime= adEventReport.getScreenOnTime()==null?0:adEventReport.getScreenOnTime();
                    int screenEffectiveTime= adEventReport.getScreenEffectiveTime()==null?0:adEventReport.getScreenEffectiveTime();
                    AdEventProcessor.reportPlayEvent(context,adContentData,"playPause",showTime,playTime,screenOnTime,screenEffectiveTime);
                }
                // Sent outside the null check, so true is returned even when the content could not
                // be parsed into a report.
                sendResult(callback,true);

            }
        });

    }
}
