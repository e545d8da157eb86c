/*
 * Builds the system-info event: toJson adds memory ratio, app memory and app memory ratio to the
 * header object and returns its text, or an empty string if any put fails.
 */
package com.huawei.rtc.rtsa4j.hianalytics.event;

import com.huawei.rtc.rtsa4j.hianalytics.HaConstant;
import com.huawei.rtc.rtsa4j.util.Logger;

import org.json.JSONObject;

public class EventSystemInfo extends EventBase {
	
	public static final String TAG = "EventSystemInfo";

	public float memRatio = 0;
	public long  appMem = 0;
	public float appMemRatio = 0;

	public EventSystemInfo() {
		super(HaConstant.HA_EVENT_ID_SYSTEM_INFO);
    }

    public String toJson() {
		try {
	        JSONObject jsonObject = getHeaderJsonObject();
	        jsonObject.put("mem_ratio", memRatio);
	        jsonObject.put("app_mem", appMem);
	        jsonObject.put("app_mem_ratio", appMemRatio);
	
	        return jsonObject.toString();
		}catch(Exception e) {
			Logger.e(TAG, "get EventQoe json failed");	
		}
		return "";
	}
}
