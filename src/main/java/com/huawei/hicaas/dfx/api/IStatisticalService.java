package com.huawei.hicaas.dfx.api;

import android.content.Context;
import java.util.Map;
import org.json.JSONObject;

/**
 * Service that reports statistic events of the CaaS services.
 */
public interface IStatisticalService {
    void report(Context context, int eventID);

    void report(Context context, int eventID, int eventType);

    void report(Context context, int eventId, JSONObject eventJson);

    void report(Context context, int eventId, JSONObject eventJson, int eventType);

    void report(Context context, int eventId, Map<String, Object> eventMap);
}
