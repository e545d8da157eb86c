/*
 * Entry point from the native side into analytics reporting. init builds a client and installs it
 * in the shared sender. onHaTrace checks each traced payload, then either refreshes the shared
 * event header or reshapes event "4000". It wraps the resulting text under "native_sdk" and queues
 * it. Events traced before init are held by the sender and go out once init supplies a client.
 */
package com.huawei.rtc.rtsa4j.hianalytics;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.rtc.rtsa4j.hianalytics.event.EventBase;
import com.huawei.rtc.rtsa4j.util.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * the helper class for data operation in ha
 */
public class HaHelper {
	public static final String TAG = "HaHelper";
	public static boolean mEnableLog = false;
	public static HaSender haSender = new HaSender();

	// creates the HA client and hands it to the sender
	public static synchronized void init(Context context, boolean enableHA, boolean enableLog,
										 String haTag, String haUrl) {
		Logger.i(TAG, "init haHelper: enableHa=" + enableHA
			+ ", enableHaLogprint=" + enableLog + ", haTag=" + haTag);
		// Each call builds a fresh client, so a repeated init replaces the previous one and the
		// sender flushes any backlog to the new one.
		HwRtsaHaClient haClient = new HwRtsaHaClient(context, haUrl);
		haClient.enableHA(enableHA, haTag);
		haClient.enableLog(enableLog);
		haSender.setHaClient(haClient);
		mEnableLog = enableLog;
		Logger.i(TAG, "init haHelper: finish");
	}
	
	public static void onHaTrace(int type, String eventId, String json) {
		try {
			Logger.i(TAG, "HA traceEvent：type=" + type + ", eventId=" + eventId);

			// Only the event and stream types reject empty json; a report trace goes ahead even
			// with an empty or null payload.
			boolean needReturn = false;
			switch (type) {
			case HaConstant.HA_TRACE_TYPE_ON_EVENT:
				if (TextUtils.isEmpty(json)) { needReturn = true; }
				else if (!eventId.equals("4000")){
					// Event payloads other than "4000" also refresh the header shared by all
					// EventBase events.
					EventBase.updateHeader(json);
				}
				break;
			case HaConstant.HA_TRACE_TYPE_ON_STREAM_EVENT:
				if (TextUtils.isEmpty(json)) { needReturn = true; }
				break;
			case HaConstant.HA_TRACE_TYPE_ON_REPORT:
			default:
				break;
			}
			if (needReturn) {
				Logger.e(TAG, "onHaTrace json is empty");
				return;
			}

			if (mEnableLog) {
				Logger.i(TAG, "HA traceEvent：type=" + type +
					", eventId=" + eventId + ", json=" + json);
			}

			LinkedHashMap<String, String> value = new LinkedHashMap<>();
			// event 4000 需要把native的json中的heder字段提取出来
			if (eventId.equals("4000")) {
			    // For "4000", the nested "rtc_header" object is flattened into the top level: its
			    // keys are copied in as strings, overwriting same-named keys, then "event" is set
			    // to the number 4000 and "sdk_type" and "rtc_header" are removed, e.g.
			    // {"rtc_header":{"appid":"a"},"x":1} becomes {"x":1,"appid":"a","event":4000}.
			    JSONObject result = new JSONObject(json);
				Iterator it = result.keys();
				String headerString = "";
				Map<String, String> statMap = new LinkedHashMap<>();
				while(it.hasNext()){
				   String key = (String)it.next();
				   if (key.equals("rtc_header")) {
					   headerString = result.get(key).toString();
				   }
				   else {
					   statMap.put(key, result.get(key).toString());
				   }
				}

				// Without an "rtc_header" key the payload is passed on unchanged.
				if (!headerString.isEmpty()) {
					JSONObject headerObj = new JSONObject(headerString);
					Iterator headIt = headerObj.keys();
					while(headIt.hasNext()){
						String key = (String)headIt.next();
						result.put(key, headerObj.get(key).toString());
					}

					result.put("event", 4000);

					if (result.has("sdk_type")) {
						result.remove("sdk_type");
					}
					if (result.has("rtc_header")) {
						result.remove("rtc_header");
					}

					json = result.toString();
				}
			}
			value.put("native_sdk", json);
			haSender.enqueue(type, eventId, value);
		}
		catch (Exception e) {
			// Malformed JSON throws into here, so the event is logged and dropped rather than
			// queued.
			Logger.e(TAG, "onHaTrace exception", e);
		}
	}
}
