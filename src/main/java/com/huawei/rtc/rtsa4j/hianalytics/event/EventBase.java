/*
 * Holds the common header for analytics events. The static header, shared by every event, is
 * filled from native JSON through updateHeader. Each subclass instance copies that header, its own
 * event id and a fresh timestamp into its root object. The subclass then adds its own fields
 * before serialising. The static LOCK keeps header updates and header reads from interleaving.
 */
package com.huawei.rtc.rtsa4j.hianalytics.event;

import com.huawei.rtc.rtsa4j.util.Logger;

import org.json.JSONObject;

public abstract class EventBase {
	public static final String TAG = "EventBase";
	/**
	 * Shared by all events; its fields are changed in place by update while LOCK is held.
	 */
	public static volatile EventHeader header = new EventHeader();
	public static final Object LOCK = new Object();
	public int event;
	/**
	 * Per instance and reused: each getHeaderJsonObject call overwrites the same keys and returns
	 * this very object, so fields a subclass added earlier stay in it.
	 */
	public final JSONObject root = new JSONObject();

    public static void updateHeader(String json) {
		synchronized (LOCK) {
			header.update(json);
		}
	}
	
	public JSONObject getHeaderJsonObject() {
		synchronized (LOCK) {
			try {
				root.put("timestamp", System.currentTimeMillis());
				root.put("trace_id", header.traceId);
				root.put("instance_id", header.instanceId);
				root.put("room_uid", header.roomUid);
				root.put("domain", header.domain);
				root.put("appid", header.appId);
				root.put("room_id", header.roomId);
				root.put("user_id", header.userId);
				root.put("sdk_version", header.sdkVersion);
				root.put("event", event);
				root.put("sdk_name", header.sdkName);
				root.put("service_name", header.serviceName);
				root.put("operator", header.operator);
				root.put("net_type", header.netType);
			} catch (Exception e) {
				// A failed put is logged and the partly filled root is still returned.
				Logger.e(TAG, "prepare jsonObject failed", e);
			}

			return root;
		}
	}
	
	public EventBase(int event) {
		this.event = event;
	}

	/**
	 * events header
	 *
	 */
    public static class EventHeader {
        // 主要公共头
        public String corp;
        public String serviceName;
        public String operator;
        public String sdkName;
        public String sdkVersion;
        public String appId;
        public String domain;
        public String userId;
        public String roomId;
        public String roomUid;
        public int event;
        public String eventName;
        public String traceId;
        public String instanceId;
        public String timestamp;
        public String netType;
        public int quic;
        
        /**
         * Strings start empty, so getHeaderJsonObject writes "" for a field never updated, which
         * EventQoe tests for; quic starts at 1.
         */
        public EventHeader() {
            corp = "";
            serviceName = "";
            operator = "";
            sdkName = "";
            sdkVersion = "";
            appId = "";
            domain = "";
            userId = "";
            roomId = "";
            roomUid = "";
            event = 0;
            eventName = "";
            traceId = "";
            instanceId = "";
            timestamp = "";
            netType = "";
            quic = 1;
        }
        
        public void update(String jsonStr) {
        	try {
	        	if (null == jsonStr ||  jsonStr.isEmpty()) {
	        		return ;
	        	}
	        	JSONObject json = new JSONObject(jsonStr);
	        			
	        	// Applies only when the JSON has no "event" key or its "event" is "1", e.g.
	        	// {"event":"1","appid":"a"} sets appId to "a" while {"event":"2","appid":"a"}
	        	// changes nothing. Keys absent from the JSON keep their previous values, and corp,
	        	// event, eventName and timestamp are never set here.
	        	if (!(json.has("event") && !json.getString("event").equals("1"))) {
	        		if (json.has("appid")) {
	        			appId = json.getString("appid");
	        		}
	        		
	        		if (json.has("domain")) {
	        			domain = json.getString("domain");
	        		}
	        		
	        		if (json.has("instance_id")) {
	        			instanceId = json.getString("instance_id");
	        		}
	        		
	        		if (json.has("net_type")) {
	        			netType = json.getString("net_type");
	        		}

	        		if (json.has("is_quic")) {
	        			quic = json.getInt("is_quic");
	        		}

	        		if (json.has("room_id")) {
						roomId = json.getString("room_id");
					}
	        		
	        		if (json.has("room_uid")) {
	        			roomUid = json.getString("room_uid");
	        		}
	        		
	        		if (json.has("sdk_name")) {
	        			sdkName = json.getString("sdk_name");
	        		}
	        		
	        		if (json.has("sdk_version")) {
	        			sdkVersion = json.getString("sdk_version");
	        		}
	        		
	        		if (json.has("service_name")) {
	        			serviceName = json.getString("service_name");
	        		}
	        		
	        		if (json.has("trace_id")) {
	        			traceId = json.getString("trace_id");
	        		}
	    			
	    			if (json.has("user_id")) {
	    				userId = json.getString("user_id");
	    			}
	        	}
        	}
        	catch(Exception e) {
        		// A parse or type error partway through keeps the fields already assigned before
        		// it.
        		Logger.e(TAG, "update header failed", e);
        	}
        }
    }
}
