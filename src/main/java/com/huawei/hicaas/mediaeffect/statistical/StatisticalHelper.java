/*
 * Turns an event map into a JSON object and sends it, with an event id and the adapter's context,
 * to the IStatisticalService obtained from ServiceFactory; every statistical class here sends
 * through report. Null values are dropped on the way, and nothing is sent for a null or empty map.
 */
package com.huawei.hicaas.mediaeffect.statistical;

import android.content.Context;
import android.util.Log;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.dfx.api.IStatisticalService;
import com.huawei.hicaas.mediaeffect.service.MediaEffectAdapter;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticalHelper {
    private static final String TAG = "Media_effect:" + StatisticalHelper.class.getSimpleName();

    private StatisticalHelper() {
    }

    private static Context getContext() {
        // Null is returned when the adapter singleton is absent. report still goes on and passes
        // that null context to the service.
        if (MediaEffectAdapter.getInstance() == null) {
            return null;
        }
        return MediaEffectAdapter.getInstance().getContext();
    }

    private static boolean needReport(Context context) {
        // This always returns true, so the context never stops a report.
        return true;
    }

    public static void report(int eventId, Map<String, Object> eventMsgMap) {
        Context context = getContext();
        if (!needReport(context)) {
            return;
        }
        if (eventMsgMap == null || eventMsgMap.isEmpty()) {
            Log.e(TAG, "eventMsgMap is null or empty.");
            return;
        }
        JSONObject jsonObject = toJsonObj(eventMsgMap);
        IStatisticalService statisticalService = ServiceFactory.get(IStatisticalService.class);
        // With no statistical service available, the event is only logged, not sent.
        if (statisticalService != null) {
            statisticalService.report(context, eventId, jsonObject);
        }
        Log.d(TAG, String.format(Locale.ROOT, "report eventID(%s) %s", eventId, jsonObject));
    }

    private static JSONObject toJsonObj(Map<String, Object> eventMsgMap) {
        if (eventMsgMap == null || eventMsgMap.isEmpty()) {
            Log.e(TAG, "eventMsgMap is null or empty.");
            return null;
        }
        JSONObject resultJson = new JSONObject();
        for (Map.Entry<String, Object> entry : eventMsgMap.entrySet()) {
            // Entries with null values are skipped, so a map holding only nulls yields an empty
            // JSON object that is still sent.
            if (entry.getValue() == null) {
                continue;
            }
            try {
                resultJson.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                // A failing entry is left out and the loop carries on with the rest.
                Log.e(TAG, "json put exception.");
            }
        }
        return resultJson;
    }
}
