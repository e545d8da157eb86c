/*
 * Wraps an analytics instance and forwards trace events to it. enableHA picks the instance: one
 * already registered under the caller's tag, or else one built for the fixed tag with this
 * client's collect URL. It records the tag actually in use in realHaTag. traceEvent maps the trace
 * type to a stream event, a normal event or a report, and drops events while disabled or while no
 * instance exists.
 */
package com.huawei.rtc.rtsa4j.hianalytics;

import android.content.Context;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.rtc.rtsa4j.util.Logger;

import java.util.LinkedHashMap;

/**
 * the client for operating in HiAnalysis server
 */
public class HwRtsaHaClient{
	public static final String TAG = "HwRtsaHaClient";
	
	// HA相关配置参数 Start
	public static final String HA_TAG_FOR_RTSA = "TAG_HA_INSTANCE_FOR_RTC_ANDROID";
	public static final int HA_DATA_TYPE = 1;
	
	// HA相关配置参数 End
	public final Context mContext;
	public boolean mEnableHA = false;
	public boolean mEnableLog = false;
	public String haTag = "";
	public String realHaTag = "";
	public String url;
	public HiAnalyticsInstance instance = null;
	public boolean mIsRealTimeReport = false;
	
	public HwRtsaHaClient(Context context, String url) {
		mContext = context;
		this.url = url;
	}

	/**
	 * Refreshes the fixed-tag instance with the collect URL and reads it back by tag; any
	 * exception, including a null lookup making setAppid throw, yields null.
	 */
	private HiAnalyticsInstance createRtsaHaInstance(Context context) {
		HiAnalyticsInstance hiAnalyticsInstance = null;
		try {
			Logger.i(TAG, "refresh hiAnalyticsInstance HaUrl:" + url);
			new HiAnalyticsInstance.Builder(context).
				setMaintConf(new HiAnalyticsConfig.Builder().
				setChannel("com.huawei.rtcsdk").
				setCollectURL(url).
				build()).refresh(HA_TAG_FOR_RTSA);
			hiAnalyticsInstance = HiAnalyticsManager.getInstanceByTag(HA_TAG_FOR_RTSA);
			hiAnalyticsInstance.setAppid("com.huawei.rtcsdk");
			Logger.i(TAG, "HA For Rtc hiAnalyticsInstance... init success " +
				"hiAnalyticsInstance != null?" + (hiAnalyticsInstance != null));
		}
		catch (Exception e) {
			Logger.w(TAG, "HA For Rtc hiAnalyticsInstance... init fail:", e);
		}
		return hiAnalyticsInstance;
	}

	public void enableHA(boolean enableHA, String haTag) {
		Logger.i(TAG, "enableHA：" + "enableHA = " + enableHA + " haTag = " + haTag);
		// The flag is stored before the lookup, so HA can be enabled while instance stays null, in
		// which case traceEvent drops every event.
		mEnableHA = enableHA;

		try {
			this.haTag = haTag;
			instance = HiAnalyticsManager.getInstanceByTag(haTag);
			if (instance == null) {
				instance = createRtsaHaInstance(mContext);
				realHaTag = HA_TAG_FOR_RTSA;
			}
			else {
				realHaTag = haTag;
			}
		} catch (Exception e) {
			Logger.w(TAG, "enableHA exception...", e);
		}
		Logger.i(TAG, "enableHA is %b; haTag is %s; realHaTag is %s; ha instance == null: %b",
			mEnableHA, this.haTag, realHaTag, (instance == null));
	}

	public void enableLog(boolean enableLog) {
		mEnableLog = enableLog;
		if (mEnableLog) {
			HiAnalyticTools.enableLog(mContext);
		}
		Logger.i(TAG, "set HiAnalyticTools.enableLog " + enableLog);
	}

	public synchronized String getRealHaTag() {
		return realHaTag;
	}

	/**
	 * Synchronized so calls on one client do not interleave with each other or with getRealHaTag.
	 */
	public synchronized void traceEvent(int type, String eventId, LinkedHashMap<String, String> value) {
		// 关闭HA，return
		if (!mEnableHA) {
			return;
		}

		try {
			if (null == instance) {
				return;
			}

			if (type == HaConstant.HA_TRACE_TYPE_ON_STREAM_EVENT) {
				instance.onStreamEvent(HA_DATA_TYPE, eventId, value);
			}
			else if (type == HaConstant.HA_TRACE_TYPE_ON_EVENT) {
				instance.onEvent(HA_DATA_TYPE, eventId, value);
			}
			else if (type == HaConstant.HA_TRACE_TYPE_ON_REPORT) {
                // A report ignores eventId and value and passes only the data type.
                instance.onReport(HA_DATA_TYPE);
				Logger.i(TAG, "HA traceEvent：onReport");
			}
			else {
				// Any other type is logged and ignored, not forwarded.
				Logger.e(TAG, " unknown type: " + type);
			}
		} catch (Exception e) {
			Logger.e(TAG, "HA traceEvent：onTraceHAEvent fail", e);
		}
	}
	
}
