package com.huawei.rtc.rtsa4j.hianalytics;

/**
 * the constants definition of the HiAnalysis
 */
public final class HaConstant {

	/**
	 * event ids
	 */
	public static final int HA_EVENT_ID_SYSTEM_INFO = 2001;
	public static final int HA_EVENT_ID_QOS = 1022;

	/**
	 * trace type define
	 */
    public static final int HA_TRACE_TYPE_ON_STREAM_EVENT = 0;
    /**
     * Routed by HwRtsaHaClient.traceEvent; any other value is only logged there as an unknown
     * type.
     */
    public static final int HA_TRACE_TYPE_ON_EVENT = 1;
	public static final int HA_TRACE_TYPE_ON_REPORT = 2;
}
