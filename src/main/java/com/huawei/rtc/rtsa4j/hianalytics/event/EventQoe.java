/*
 * Builds the QoS event, using the id from HA_EVENT_ID_QOS. toJson takes the shared header through
 * getHeaderJsonObject and fills room and user ids from its arguments where the header has none. It
 * then appends the wireless link and speed metrics held in the public fields, all defaulting to 0.
 */
package com.huawei.rtc.rtsa4j.hianalytics.event;

import com.huawei.rtc.rtsa4j.hianalytics.HaConstant;
import com.huawei.rtc.rtsa4j.util.Logger;

import org.json.JSONObject;

public class EventQoe extends EventBase {

    public static final String TAG = "EventQoe";

    public int wifiRssi = 0;
    public int wifiLevel = 0;
    public int ulRtt = 0;
    public int dlRtt = 0;
    public int ulBandwidth = 0;
    public int dlBandwidth = 0;
    public int ulRate = 0;
    public int dlRate = 0;
    public int netQoeLevel = 0;
    public int ulPkgLossRate  = 0;
    public int channelIndex = 0;
    public int channelNum = 0;

    public int speedSendAvg = 0;
    public int speedReceivedAvg = 0;
    public int speedSendGlobalAvg = 0;
    public int speedReceivedGlobalAvg = 0;

    public EventQoe() {
        super(HaConstant.HA_EVENT_ID_QOS);
    }

    public String toJson(String roomId, String userId) {
        try {
            JSONObject jsonObject = getHeaderJsonObject();
            // The header value wins; the argument is used only when the header value is the empty
            // string, e.g. header room_id "" and roomId "r1" gives "r1". A null argument leaves ""
            // in place because putOpt skips null values.
            if (jsonObject.has("room_id") && jsonObject.get("room_id").equals("")) {
                jsonObject.putOpt("room_id", roomId);
            }
            if (jsonObject.has("user_id") && jsonObject.get("user_id").equals("")) {
                jsonObject.putOpt("user_id", userId);
            }
            jsonObject.put("wifi_rssi", wifiRssi);
            jsonObject.put("wifi_level", wifiLevel);
            jsonObject.put("wireless_ulrtti", ulRtt);
            jsonObject.put("wireless_dlrtti", dlRtt);
            jsonObject.put("wireless_dlratei", dlRate);
            jsonObject.put("wireless_ulratei", ulRate);
            jsonObject.put("wireless_channalindexi", channelIndex);
            jsonObject.put("wireless_ulbandwidthi", ulBandwidth);
            jsonObject.put("wireless_dlbandwidthi", dlBandwidth);
            jsonObject.put("wireless_channalnum", channelNum);
            jsonObject.put("wireless_netqoeleveli", netQoeLevel);
            jsonObject.put("wireless_ulpkglossratei", ulPkgLossRate);
            jsonObject.put("speed_send_avg", speedSendAvg);
            jsonObject.put("speed_received_avg", speedReceivedAvg);
            jsonObject.put("speed_send_global_avg", speedSendGlobalAvg);
            jsonObject.put("speed_received_global_avg", speedReceivedGlobalAvg);
            return jsonObject.toString();
        } catch (Exception e) {
            // Any JSON failure yields an empty string instead of a partial document.
            Logger.e(TAG, "get EventQoe json failed");
        }
        return "";
    }
}
