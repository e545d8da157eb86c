/*
 * Reports statistics events through whichever reporter the device supports. When both HiAnalytics
 * and HiView are supported, the event goes to HiView and is also passed as an EventEntity to
 * EventReporter. Otherwise the BD reporter gets it, with the event ID first mapped by
 * transferToOldEventId. If no reporter is available, only an error is logged. The overloads feed
 * into two paths: plain ID, or ID with JSON, where a Map is first turned into JSON.
 */
package com.huawei.hicaas.dfx.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.dfx.api.IStatisticalService;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CaasStatisticalService implements IStatisticalService {
    /**
     * Same value as the literal 1015 passed as the second EventEntity argument.
     */
    private static final int EVENT_CALL_UE = 1015;
    private static final String PARAM_UE_MSG = "UEMsg";
    private static final String TAG = CaasStatisticalService.class.getSimpleName();

    /**
     * Registers this instance with ServiceFactory under IStatisticalService, so creating one is
     * how the service is made available.
     */
    public CaasStatisticalService() {
        ServiceFactory.bindService(IStatisticalService.class, this);
    }

    @Override // com.huawei.hicaas.dfx.api.IStatisticalService
    public void report(Context context, int eventID) {
        report(context, eventID, 0);
    }

    @Override // com.huawei.hicaas.dfx.api.IStatisticalService
    public void report(Context context, int eventID, int eventType) {
        if (context == null) {
            return;
        }
        // Both checks must hold; if only one does, the BD reporter branch is tried instead.
        if (CompatibleUtil.isSupportHiAnalytics() && CompatibleUtil.isSupportHiView()) {
            HiEventEx hiEventEx = new HiEventEx(eventID);
            hiEventEx.putAppInfo(context);
            HiViewEx.report(hiEventEx);
            // A plain event carries no data bundle, unlike the JSON path below.
            EventEntity eventEntity = new EventEntity(153, 1015, eventID, "", null);
            EventReporter.getInstance().report(2, eventEntity);
        } else if (CompatibleUtil.isSupportBdReporter()) {
            int eventIDToReport = transferToOldEventId(eventID);
            boolean ret = CompatibleUtil.bdReportEventC(context, eventIDToReport, false);
            Log.d(TAG, String.format(Locale.ROOT, "report eventID(%s) %s", Integer.valueOf(eventIDToReport), Boolean.valueOf(ret)));
        } else {
            Log.e(TAG, "no available event reporter, " + eventID);
        }
    }

    @Override // com.huawei.hicaas.dfx.api.IStatisticalService
    public void report(Context context, int eventId, JSONObject eventJson) {
        report(context, eventId, eventJson, 0);
    }

    @Override // com.huawei.hicaas.dfx.api.IStatisticalService
    public void report(Context context, int eventId, JSONObject eventJson, int eventType) {
        // A null JSON object drops the event silently, before any reporter is chosen.
        if (context == null || eventJson == null) {
            return;
        }
        if (CompatibleUtil.isSupportHiAnalytics() && CompatibleUtil.isSupportHiView()) {
            HiViewEx.report(HiViewEx.byJson(eventId, eventJson).putAppInfo(context));
            String json = eventJson.toString();
            Bundle data = new Bundle();
            // The whole JSON payload travels as one string under the "UEMsg" key.
            data.putString(PARAM_UE_MSG, json);
            EventEntity eventEntity = new EventEntity(153, 1015, eventId, "", data);
            EventReporter.getInstance().report(2, eventEntity);
        } else if (CompatibleUtil.isSupportBdReporter()) {
            int reportJToReport = transferToOldEventId(eventId);
            boolean ret = CompatibleUtil.bdReportEventJ(context, reportJToReport, eventJson, false);
            Log.d(TAG, String.format(Locale.ROOT, "report eventID(%s) %s", Integer.valueOf(reportJToReport), Boolean.valueOf(ret)));
        } else {
            Log.e(TAG, "no available event reporter, " + eventId);
        }
    }

    @Override // com.huawei.hicaas.dfx.api.IStatisticalService
    public void report(Context context, int eventId, Map<String, Object> eventMap) {
        // An empty or null map is rejected here, so toJsonObj never returns null on this path.
        if (eventMap == null || eventMap.isEmpty() || context == null) {
            return;
        }
        report(context, eventId, toJsonObj(eventMap));
    }

    /**
     * Copies the entries into a JSONObject and skips null values. A put that throws is logged and
     * that entry is left out, while the rest are still added; for example {a=1, b=null} becomes
     * {"a":1}.
     */
    private JSONObject toJsonObj(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    Log.e(TAG, "json put exception.");
                }
            }
        }
        return jsonObject;
    }

    /**
     * IDs below 990531000 pass through unchanged. Higher IDs lose 990530000, so 990531005 becomes
     * 1005, and the smallest mapped result is 1000.
     */
    private int transferToOldEventId(int eventID) {
        if (eventID < 990531000) {
            return eventID;
        }
        return eventID - 990530000;
    }
}
