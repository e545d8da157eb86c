/*
 * Collects call, QoS, exception and network diagnostics from across the calling stack and reports
 * them as HiAnalytics stream events, and records one modem trace point for each lag query. Each
 * public upload or notify method builds an ordered string map and passes it to onStreamEvent. Most
 * maps start from device and app fields captured when the class loads. onStreamEvent drops the map
 * unless the HA switch is on and a comId is stored, then posts it to ThreadExecutor. If no
 * analytics instance exists yet, it calls init with the pending report, and init builds the
 * instance from a stored collect URL or first fetches one asynchronously. Per-call state lives in
 * static fields: QoS context, first-sample flags, throttle timestamps and modem snapshots.
 * notifyCallStart, updateBasicCallInfo and the modem callbacks update that state, and the trace
 * callback reads and resets it.
 */
package com.huawei.hicaas.common.core.statistical;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.trace.ICaasTraceCallback;
import com.huawei.caas.voipmgr.AnaUrlHolder;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.NetworkUtil;
import com.huawei.hicaas.base.utils.ThreadExecutor;
import com.huawei.hicaas.hms.modemkit.ModemKitHelper;
import com.huawei.hicaas.hms.modemkit.model.LTECellMeansInfo;
import com.huawei.hicaas.hms.modemkit.model.LTEInfo;
import com.huawei.hicaas.hms.modemkit.model.ModemSlice;
import com.huawei.hicaas.hms.modemkit.model.NDInfo;
import com.huawei.hicaas.hms.modemkit.model.NrSpCellInfo;
import com.huawei.usp.UspCfg;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and methods, and the private constructor prevents instances, so all
 * callers share one analytics instance and one set of per-call fields.
 */
public class DFXManager {
    private static final int CHANNEL_TYPE_ARGORA = 16;

    private static final int CHANNEL_TYPE_P2P = 2;

    private static final int CHANNEL_TYPE_RTN = 8;

    private static final int HIACT_STATISTICS_REPORT_INTERVAL = 86400;

    private static final String KEY_APP_VERSION = "APP_Version";

    private static final String KEY_CALLROLE = "callRole";

    private static final String KEY_CALLTYPE = "callType";

    private static final String KEY_CELLULARRSRP = "cellularRsrp";

    private static final String KEY_CELLULARSTATE = "cellularState";

    private static final String KEY_CHANNEL = "channel";

    private static final String KEY_CNTOR_ACTIONS = "actions";

    private static final String KEY_CNTOR_DATALEN = "dataLen";

    private static final String KEY_CNTOR_IPCTYPE = "ipcType";

    private static final String KEY_CNTOR_WORKMODE = "workMode";

    private static final String KEY_COMID = "comID";

    private static final String KEY_COST = "cost";

    private static final String KEY_DEVMODEL = "devModel";

    private static final String KEY_DEVTYPE = "devType";

    private static final String KEY_DUPAUDIO_ENABLE = "dupAudioEnable";

    private static final String KEY_EARLY_JOIN_CALL = "earlyJoinCall";

    private static final String KEY_EMERGENCY_CALL = "emergencyCall";

    private static final String KEY_EMUI_VERSION = "EMUI_Version";

    private static final String KEY_ERRCODE = "errCode";

    private static final String KEY_ERRTYPE = "errType";

    private static final String KEY_FUNC_NAME = "funcName";

    private static final String KEY_ISMULTIPARTY = "isMultiParty";

    private static final String KEY_LAST_CHANNEL_TYPE = "lastChannelType";

    private static final String KEY_NETACC_STATUS = "netAccStatus";

    private static final String KEY_NO_STREAM_TIME = "noStreamTime";

    private static final String KEY_PLATFORM = "platform";

    private static final String KEY_PRODUCT = "product";

    private static final String KEY_REASONCODE = "reasonCode";

    private static final String KEY_REC_AUDIO_P2P = "receiveAudioBytesByP2p";

    private static final String KEY_REC_AUDIO_RTN = "receiveAudioBytesByRtn";

    private static final String KEY_REC_CMD_RTN = "receiveCmdBytesByRtn";

    private static final String KEY_REC_VIDEO_P2P = "receiveVideoBytesByP2p";

    private static final String KEY_REC_VIDEO_RTN = "receiveVideoBytesByRtn";

    private static final String KEY_ROOMID = "roomID";

    private static final String KEY_SCENARIO = "scenario";

    private static final String KEY_SDK_VERSION = "SDK_Version";

    private static final String KEY_SEND_AUDIO_P2P = "sendAudioBytesByP2p";

    private static final String KEY_SEND_AUDIO_RTN = "sendAudioBytesByRtn";

    private static final String KEY_SEND_CMD_RTN = "sendCmdBytesByRtn";

    private static final String KEY_SEND_VIDEO_P2P = "sendVideoBytesByP2p";

    private static final String KEY_SEND_VIDEO_RTN = "sendVideoBytesByRtn";

    private static final String KEY_STARTTIME = "startTime";

    private static final String KEY_TITLE = "title";

    private static final String KEY_TRACEID = "traceId";

    private static final String KEY_TRACESTR = "traceJsonStr";

    private static final String KEY_TYPE = "type";

    private static final String KEY_WIFIRSSI = "wifiRssi";

    private static final String KEY_WIFISTATE = "wifiState";

    private static final String KEY_WORK_STATE = "workState";

    private static final int NETWORK_TYPE_LTE = 13;

    private static final int NETWORK_TYPE_NR = 20;

    private static final String SERVICE_TAG = "HICALL";

    private static final String TAG = "DFXManager";

    private static final int TYPE_DIFF = 3;

    private static final int TYPE_MAINTAIN = 1;

    private static final int TYPE_OPER = 0;

    private static final int TYPE_PRIV = 2;

    private static final int UPLOAD_INTERVAL = 2000;

    private static final String VALUE_DEFAULT_NETACC_STATUS = "-2";

    // non-final because it can init late
    private static volatile HiAnalyticsInstance sAnaInstance;

    /**
     * Source of the HiAnalytics collect URL. init stores it before the comId check can stop init,
     * so later re-initialisation from onStreamEvent, updateHaUrl and updateServiceAddress can
     * reuse it. It stays null until the public init runs.
     */
    private static AnaUrlHolder.IAnaUrlProvider sGrsUrlProvider;

    /**
     * QoS context merged into every uploadQosEvent report. Its keys are fixed by the static block,
     * and every update goes through Map.replace, which writes only keys already present. A new QoS
     * field must therefore be seeded there first, or its updates are skipped without notice.
     */
    private static LinkedHashMap<String, String> sQosBasicParams = new LinkedHashMap();

    /**
     * Device, platform and version fields computed once when the class loads. Most events copy
     * these first, so any later put with the same key overrides them.
     */
    private static LinkedHashMap<String, String> sBasicParams = new LinkedHashMap();

    /**
     * Last accepted report time for each QoS stream key, in SystemClock.elapsedRealtime
     * milliseconds. notifyCallStart does not clear it, so throttling carries over from one call to
     * the next.
     */
    private static Map<String, Long> sLastReportTime = new HashMap();

    // non-final because it will update later
    private static NrSpCellInfo sNrSpCellInfo = new NrSpCellInfo();

    /**
     * LTE snapshot written by its modem query callback. Like the NR, slice and diagnosis
     * snapshots, it holds whatever the last answered query returned, so a query that has not
     * answered yet leaves the previous value in place.
     */
    private static LTEInfo sLteInfo = new LTEInfo();

    /**
     * Modem slice snapshot; only its current timestamp is read, for the trace point.
     */
    private static ModemSlice sModemSlice = new ModemSlice();

    /**
     * Network diagnosis snapshot that supplies reject counts and reject infos for both the LTE and
     * the NR trace points.
     */
    private static NDInfo sNdInfo = new NDInfo();

    /**
     * True until the first remote audio QoS sample of a call has been checked; notifyCallStart
     * sets it back to true.
     */
    private static boolean isFirstAudioRemoteQos = true;

    /**
     * Same one-time flag for the first remote video QoS sample, also reset by notifyCallStart.
     */
    private static boolean isFirstVideoRemoteQos = true;

    /**
     * Last noStreamTime taken from a remote audio QoS bundle. The trace callback reports it and
     * resets it to 0, and notifyCallStart also resets it.
     */
    private static int sNoStreamTime = 0;

    /**
     * Channel value last set by updateBasicCallInfo. It is reported and cleared by the trace
     * callback and cleared again at call start.
     */
    private static String sLastChannelType = "";

    /**
     * Registered with CaasTraceManager by init and run for each finished trace. It reports the
     * trace JSON together with the basic fields, the stored comId, and the no-stream time and last
     * channel gathered since the previous trace or call start. It then clears those two values so
     * the next trace does not repeat them.
     */
    private static ICaasTraceCallback sTraceCallback = (traceId, traceJson) -> {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            HwLogUtil.e("DFXManager", "receive trace, context is null");
            return;
        }
        // The stored comId is passed through CaasSecurityManager.decrypt before each report.
        String comId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context));
        LinkedHashMap map = new LinkedHashMap();
        map.putAll(sBasicParams);
        map.put(KEY_COMID, comId);
        map.put(KEY_TRACEID, traceId);
        map.put(KEY_TRACESTR, traceJson);
        map.put(KEY_NO_STREAM_TIME, String.valueOf(sNoStreamTime));
        map.put(KEY_LAST_CHANNEL_TYPE, String.valueOf(sLastChannelType));
        onStreamEvent(1, String.valueOf(907009013), map);
        HwLogUtil.i("DFXManager", "receive trace json string id = " + traceId
                + ", noStreamTime:" + sNoStreamTime
                + ", lastChannelType: " + sLastChannelType);
        sNoStreamTime = 0;
        sLastChannelType = "";
    };

    static {
        // Seeds every QoS key so that the replace calls in notifyCallStart, updateBasicCallInfo
        // and updateNetAccStatus have an entry to overwrite. netAccStatus starts at -2 until
        // updateNetAccStatus is called.
        sQosBasicParams.put(KEY_CHANNEL, "");
        sQosBasicParams.put(KEY_WIFISTATE, "");
        sQosBasicParams.put(KEY_WIFIRSSI, "");
        sQosBasicParams.put(KEY_CELLULARSTATE, "");
        sQosBasicParams.put(KEY_CELLULARRSRP, "");
        sQosBasicParams.put(KEY_DUPAUDIO_ENABLE, "");
        sQosBasicParams.put(KEY_ROOMID, "");
        sQosBasicParams.put(KEY_COMID, "");
        sQosBasicParams.put(KEY_ISMULTIPARTY, "");
        sQosBasicParams.put(KEY_PRODUCT, Build.PRODUCT);
        sQosBasicParams.put(KEY_NETACC_STATUS, VALUE_DEFAULT_NETACC_STATUS);
        // These values are read once; the app version uses whatever context ContextHolder holds
        // when the class first loads.
        sBasicParams.put(KEY_DEVMODEL, Build.MODEL);
        sBasicParams.put(KEY_DEVTYPE, String.valueOf(CaasCommonUtil.getDeviceType()));
        sBasicParams.put(KEY_EMUI_VERSION, Build.VERSION.RELEASE);
        sBasicParams.put(KEY_SDK_VERSION, HwCaasEngine.getVersion());
        sBasicParams.put(KEY_APP_VERSION,
                CaasCommonUtil.getAppVersion(ContextHolder.getInstance().getContext()));
        sBasicParams.put("platform", CompatibleUtil.getPlatform());
    }

    /**
     * Public entry point; it passes no pending report, so nothing extra runs once the instance is
     * ready.
     */
    public static void init(Context context, AnaUrlHolder.IAnaUrlProvider provider) {
        init(context, provider, null);
    }

    /**
     * Shortcut that reports channel -1 and an empty room ID.
     */
    public static void uploadException(int eventId, int errType, int errCode) {
        uploadException(eventId, errType, errCode, -1, "");
    }

    /**
     * Sets up reporting in a fixed order: store the URL provider, register the trace callback,
     * apply debug stats timing, enable engine statistics, then stop unless a comId is stored. With
     * a stored collect URL, the instance is created at once and the pending runnable is posted.
     * With none, the URL is fetched and the runnable waits for that callback; it is lost if the
     * fetch fails or the comId check stops init. A call made after success only runs the runnable,
     * on the caller's own thread.
     */
    private static void init(
            Context context, AnaUrlHolder.IAnaUrlProvider provider, Runnable runnable) {
        // A null provider also ends here, which is what happens when onStreamEvent re-initialises
        // before the public init has ever run.
        if (context == null || provider == null) {
            HwLogUtil.e("DFXManager", "init: context or provider is null");
        } else if (sAnaInstance != null) {
            HwLogUtil.e("DFXManager", "init: already init");
            if (runnable != null) {
                runnable.run();
            }
        } else {
            sGrsUrlProvider = provider;
            // Registered before the comId check, so traces are still received when init stops
            // there; their reports are then dropped by onStreamEvent.
            CaasTraceManager.setTraceCallback(sTraceCallback);
            setSttReportTime(context);
            // Passes HIACT_STATISTICS_REPORT_INTERVAL to the engine each time init gets past the
            // first two checks.
            HwVoipManager.getInstance().enableStatisticsReport(HIACT_STATISTICS_REPORT_INTERVAL);
            if (!isHiCallEnabled().booleanValue()) {
                HwLogUtil.e("DFXManager", "init: privacy state is not agree.");
                return;
            }
            setEnableSttReport();
            String haAddress = CaasSharedPreferencesUtil.getHaAddress(context);
            if (TextUtils.isEmpty(haAddress)) {
                asyncGetHiAnaUrl(context, runnable);
                return;
            }
            // The instance is created even when the stored URL has expired. The refresh below only
            // saves a new URL for the next creation and does not rebuild this instance.
            createHaInstance(context, haAddress);
            if (runnable != null) {
                // Runs even when createHaInstance failed, which is why the queued report rechecks
                // sAnaInstance before sending.
                ThreadExecutor.getInstance().execute(runnable);
            }
            if (CaasSharedPreferencesUtil.isHaAddressExpired(context)) {
                updateHaUrl(context);
            }
        }
    }

    /**
     * Builds an error event without the basic device fields: it carries only comId, SDK and app
     * versions, error type and code, channel and room. An eventId of -1 means there is nothing to
     * report.
     */
    public static void uploadException(int eventId, int errType, int errCode, int channel, String roomId) {
        if (eventId == -1) {
            return;
        }
        HwLogUtil.d("DFXManager", "uploadException eventId:" + eventId);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            HwLogUtil.e("DFXManager", "uploadException failed, context is null");
            return;
        }
        linkedHashMap.put(KEY_COMID, CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context)));
        linkedHashMap.put("SDK_Version", HwCaasEngine.getVersion());
        linkedHashMap.put("APP_Version", CaasCommonUtil.getAppVersion(context));
        linkedHashMap.put(KEY_ERRTYPE, String.valueOf(errType));
        linkedHashMap.put(KEY_ERRCODE, String.valueOf(errCode));
        linkedHashMap.put(KEY_CHANNEL, String.valueOf(channel));
        linkedHashMap.put("roomID", roomId);
        onStreamEvent(1, String.valueOf(eventId), linkedHashMap);
    }

    private DFXManager() {
    }

    /**
     * Copies every entry whose key starts with rtnUserId, so a bundle holding rtnUserId0 and
     * rtnUserId1 adds both under the same names. A non-string value under such a key is stored as
     * null, because Bundle.getString returns null for other types.
     */
    private static void addRtnUserIdList(LinkedHashMap<String, String> map, Bundle bundle) {
        if (map == null || bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            if (key != null && key.startsWith("rtnUserId")) {
                map.put(key, bundle.getString(key));
            }
        }
    }

    /**
     * Fetches the collect URL once. On success, the URL is saved, the instance is built, the
     * pending report is posted and both report types are flushed. On failure nothing is retried
     * here and the pending report is lost; the next onStreamEvent starts another fetch.
     */
    private static void asyncGetHiAnaUrl(Context context, Runnable runnable) {
        HwLogUtil.i("DFXManager", "asyncGetHiAnaUrl");
        sGrsUrlProvider.asyncGetHiAnaUrl((success, url) -> {
            if (!success || TextUtils.isEmpty(url)) {
                HwLogUtil.e("DFXManager", "asyncGetHiAnaUrl fail, " + success + " " + url);
                return;
            }
            CaasSharedPreferencesUtil.saveHaAddress(context, url);
            createHaInstance(context, url);
            if (runnable != null) {
                ThreadExecutor.getInstance().execute(runnable);
            }
            triggerReport();
        });
    }

    /**
     * Builds the instance with separate oper and maint configs on the same collect URL, and the
     * maint config also carries the app ID as its channel. Only a non-null result is stored, so
     * after a failure hasInited stays false and the next report tries again.
     */
    private static void createHaInstance(Context context, String collectUrl) {
        HiAnalyticsConfig operConfig = new HiAnalyticsConfig.Builder()
                .setCollectURL(collectUrl).setEnableUDID(true).build();
        String appId = CaasCommonUtil.getAppId();
        HiAnalyticsConfig maintConfig = new HiAnalyticsConfig.Builder().setChannel(appId)
                .setCollectURL(collectUrl).setEnableUDID(true).build();
        HiAnalyticsInstance instance = new HiAnalyticsInstance.Builder(context)
                .setOperConf(operConfig).setMaintConf(maintConfig).create(SERVICE_TAG);
        if (instance != null) {
            sAnaInstance = instance;
            String packageName = context.getPackageName();
            // The package name, not the app ID, is set as the HiAnalytics appid, both globally and
            // on this instance.
            HiAnalyticsManager.setAppid(packageName);
            sAnaInstance.setAppid(packageName);
            HwLogUtil.i("DFXManager", "HiAnalytics init appid: " + appId + "  " + packageName);
            return;
        }
        HwLogUtil.e("DFXManager", "create HiAnalyticsInstance fail!");
    }

    /**
     * Fires asynchronous modem queries whose callbacks overwrite the static snapshots. One query
     * matches the radio type, NR serving cell or LTE, when the type is one of those two; the slice
     * and network diagnosis queries are always sent. Nothing waits here; getAndRecordModemInfo
     * reads the snapshots two seconds later.
     */
    private static void doModemInfoQuery(int radioType) {
        if (radioType == NETWORK_TYPE_NR) {
            ModemKitHelper.getInstance()
                    .queryModem("NR.spcellInfo", (key, data) -> {
                        HwLogUtil.d("DFXManager", "key:" + key + ", data:" + data);
                        // The result of parseData is cast straight into the snapshot; if it is
                        // null, the field becomes null, which handleModemQueryResult checks before
                        // use.
                        sNrSpCellInfo = (NrSpCellInfo) ModemKitHelper.parseData(key, data);
                    });
        } else if (radioType == NETWORK_TYPE_LTE) {
            ModemKitHelper.getInstance().queryModem("LTE", (key, data) -> {
                HwLogUtil.d("DFXManager", "key:" + key + ", data:" + data);
                sLteInfo = (LTEInfo) ModemKitHelper.parseData(key, data);
            });
        } else {
            HwLogUtil.e("DFXManager", "doModemInfoQuery unknown radio type.");
        }
        ModemKitHelper.getInstance().queryModem("MODEMSLICE", (key, data) -> {
            HwLogUtil.d("DFXManager", "key:" + key + ", data:" + data);
            sModemSlice = (ModemSlice) ModemKitHelper.parseData(key, data);
        });
        ModemKitHelper.getInstance().queryModem("NETDIAGNOSIS", (key, data) -> {
            HwLogUtil.d("DFXManager", "key:" + key + ", data:" + data);
            sNdInfo = (NDInfo) ModemKitHelper.parseData(key, data);
        });
    }

    /**
     * Records one lag trace point when ModemKit is connected and the active network is cellular;
     * otherwise it only logs. The network type from TelephonyManager selects the queries, and the
     * same value is passed on so that the result handler reads the matching snapshot.
     */
    public static void getAndRecordModemInfo(int lagType) {
        if (!ModemKitHelper.getInstance().getConnectStatus()) {
            HwLogUtil.d("DFXManager", "modemkit not connected.");
        } else if (!NetworkUtil.isNetworkMobile(ContextHolder.getInstance().getContext())) {
            HwLogUtil.d("DFXManager", "getAndRecordModemInfo cellular not connect");
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) ContextHolder
                    .getInstance().getContext().getSystemService("phone");
            if (telephonyManager == null) {
                return;
            }
            // Compared with NETWORK_TYPE_LTE (13) and NETWORK_TYPE_NR (20), which equal the
            // TelephonyManager constants of the same names. Any other type still gets the slice
            // and diagnosis queries.
            int networkType = telephonyManager.getNetworkType();
            doModemInfoQuery(networkType);
            // give the modem queries time to answer before collecting the results
            ThreadExecutor.getInstance().execute(() -> {
                try {
                    // Sleeps on an executor thread, not the caller's; if that thread is
                    // interrupted, the trace point is never recorded.
                    Thread.sleep(2000L);
                    handleModemQueryResult(lagType, networkType);
                } catch (InterruptedException unused) {
                    HwLogUtil.i("DFXManager", "handle modem query thread interrupt.");
                }
            });
        }
    }

    /**
     * Formats the current time as 14 digits, from year down to second, in the device's default
     * time zone.
     */
    private static String getCurrentTime() {
        Date date = new Date();
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    /**
     * SHA-256 yields 32 bytes, so the Base64 text is 44 characters, and the value from getSn
     * itself is not placed in the trace point. Returns an empty string if the digest algorithm is
     * unavailable.
     */
    private static String getHashedSn() {
        String sn = CaasCommonUtil.getSn();
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            instance.update(sn.getBytes(StandardCharsets.UTF_8));
            return new String(Base64.getEncoder().encode(instance.digest()));
        } catch (NoSuchAlgorithmException unused) {
            HwLogUtil.e("DFXManager", "sn hash failed.");
            return "";
        }
    }

    /**
     * Always records a lagEvent point with the lag type, hashed SN, time, radio type and ModemKit
     * failure event. Radio fields are added only when the matching snapshots are all non-null.
     */
    private static void handleModemQueryResult(int lagType, int radioType) {
        CaasTracePoint tracePoint = CaasTracePoint
                .build(CaasTracePoint.TypeEnum.NORMAL, "lagEvent")
                .setFuncName("getAndRecordModemInfo").putValue("lagType", lagType)
                .putValue("SN", getHashedSn()).putValue("lagTime", getCurrentTime())
                .putValue("radioType", radioType)
                .putValue("failureEvent", ModemKitHelper.getInstance().getFailureEvent());
        if (radioType == NETWORK_TYPE_NR) {
            NrSpCellInfo nrSpCellInfo = sNrSpCellInfo;
            if (nrSpCellInfo != null && sNdInfo != null && sModemSlice != null) {
                // CGI is high times 2^32 plus low, computed as a double: high 1 and low 5 give
                // 4294967301.0, which String.valueOf renders as 4.294967301E9. RSRP, RSRQ and SINR
                // join the CSI and SSB values with an underscore, so CSI -95 and SSB -97 give
                // "-95_-97".
                tracePoint.putValue("nrBasicInfo", nrSpCellInfo.getBasicInfo().toString())
                        .putValue(
                                "CGI",
                                String.valueOf(
                                        (sNrSpCellInfo.getCfgInfo().getCgiHighBit()
                                                * Math.pow(2.0d, 32.0d))
                                                + sNrSpCellInfo.getCfgInfo().getCgiLowBit()))
                        .putValue("MCC", sNrSpCellInfo.getCfgInfo().getMcc())
                        .putValue("MNC", sNrSpCellInfo.getCfgInfo().getMnc())
                        .putValue("RSRP", sNrSpCellInfo.getMeasInfo()
                                .getCsiMeasInfo().getRsrp() + "_" + sNrSpCellInfo.getMeasInfo()
                                .getSsbMeasInfo().getRsrp())
                        .putValue("RSRQ", sNrSpCellInfo.getMeasInfo()
                                .getCsiMeasInfo().getRsrq() + "_" + sNrSpCellInfo.getMeasInfo()
                                .getSsbMeasInfo().getRsrq())
                        .putValue("SINR", sNrSpCellInfo.getMeasInfo()
                                .getCsiMeasInfo().getSinr() + "_" + sNrSpCellInfo.getMeasInfo()
                                .getSsbMeasInfo().getSinr())
                        .putValue("rejectCnt", sNdInfo.getNrinfo().getRejCnt()).putValue(
                                "rejectInfos", sNdInfo.getNrinfo().getRejInfos().toString())
                        .putValue("pdnRejectCnt", sNdInfo.getNrinfo().getPduRejCnt())
                        .putValue("MODEMSLICE", sModemSlice.getCurTimeStamp());
            }
        } else if (radioType == NETWORK_TYPE_LTE) {
            LTEInfo lteInfo = sLteInfo;
            if (lteInfo != null && sNdInfo != null && sModemSlice != null) {
                // LTE measurements come from the first measured cell only, and rejectInfos is
                // rendered with Arrays.toString as a bracketed, comma-separated list.
                tracePoint.putValue("TAC", lteInfo.getTrackAreaCode())
                        .putValue("CGI", sLteInfo.getCellIdentity())
                        .putValue("MCC", sLteInfo.getMcc()).putValue("MNC", sLteInfo.getMnc())
                        .putValue("RSRP", sLteInfo.getMeasCell().get(0).getRsrp())
                        .putValue("RSRQ", sLteInfo.getMeasCell().get(0).getRsrq())
                        .putValue("SINR", sLteInfo.getMeasCell().get(0).getSinr())
                        .putValue("rejectCnt", sNdInfo.getLteinfo().getRejCnt()).putValue(
                                "rejectInfos", Arrays.toString(
                                        sNdInfo.getLteinfo().getRejInfos().toArray()))
                        .putValue("pdnRejectCnt", sNdInfo.getLteinfo().getPduRejCnt())
                        .putValue("MODEMSLICE", sModemSlice.getCurTimeStamp());
            }
        } else {
            HwLogUtil.e("DFXManager", "handleModemQueryResult unknown radio type.");
        }
        // The point is recorded under the CALL tag whether or not any radio fields were added.
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.CALL, tracePoint);
    }

    /**
     * True once createHaInstance has stored an instance; sAnaInstance is only ever assigned
     * non-null values.
     */
    private static boolean hasInited() {
        return sAnaInstance != null;
    }

    /**
     * Treats any non-empty stored comId, before decryption, as permission to report; both init and
     * onStreamEvent stop when it is empty.
     */
    private static Boolean isHiCallEnabled() {
        return !TextUtils.isEmpty(SharedPreferencesUtils.getComId(
                ContextHolder.getInstance().getContext()));
    }

    /**
     * Caller entries are added last, so they override the basic fields and comId under the same
     * key; a null map sends only those.
     */
    public static void notifyCallEnd(Map map) {
        HwLogUtil.i("DFXManager", "notifyCallEnd");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Context context = ContextHolder.getInstance().getContext();
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_COMID,
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context)));
        if (map != null) {
            linkedHashMap.putAll(map);
        }
        onStreamEvent(1, String.valueOf(1012), linkedHashMap);
    }

    /**
     * Reports the call start, then primes the QoS context with this call's comId, room and
     * multi-party flag. It also clears the per-call counters and first-sample flags, so later QoS
     * events and traces describe this call. The room is read from the key roomID here.
     */
    public static void notifyCallStart(Bundle bundle) {
        if (bundle == null) {
            HwLogUtil.e("DFXManager", "notifyCallStart bundle is null");
            return;
        }
        HwLogUtil.d("DFXManager", "notifyCallStart");
        String comId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(
                ContextHolder.getInstance().getContext()));
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_ROOMID, bundle.getString("roomID"));
        linkedHashMap.put(KEY_CALLTYPE, String.valueOf(bundle.getInt(KEY_CALLTYPE)));
        linkedHashMap.put(KEY_COMID, comId);
        linkedHashMap.put(KEY_CHANNEL, String.valueOf(bundle.getInt(KEY_CHANNEL)));
        linkedHashMap.put(KEY_CALLROLE, String.valueOf(bundle.getInt(KEY_CALLROLE)));
        linkedHashMap.put("emergencyCall", String.valueOf(bundle.getBoolean("emergencyCall")));
        linkedHashMap.put(KEY_ISMULTIPARTY, String.valueOf(bundle.getBoolean(KEY_ISMULTIPARTY)));
        onStreamEvent(1, String.valueOf(907009001), linkedHashMap);
        sQosBasicParams.replace(KEY_COMID, comId);
        sQosBasicParams.replace(KEY_ROOMID, bundle.getString("roomID"));
        sQosBasicParams.replace(KEY_ISMULTIPARTY,
                String.valueOf(bundle.getBoolean(KEY_ISMULTIPARTY)));
        // Clearing this state means the first remote audio and video samples are checked again and
        // traces start from zero for the new call.
        sNoStreamTime = 0;
        sLastChannelType = "";
        isFirstAudioRemoteQos = true;
        isFirstVideoRemoteQos = true;
    }

    /**
     * Turns the named parcelable into field-name and string pairs by reflection over the fields
     * its runtime class declares, static ones included but inherited ones not. Strings are copied
     * as they are; other values go through String.valueOf, so a null field becomes "null" and a
     * number becomes its decimal text. A field that raises a reflection exception is logged and
     * skipped.
     */
    private static LinkedHashMap<String, String> objectToMap(Bundle bundle, String key) {
        Parcelable parcelable = bundle.getParcelable(key);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        Class<?> cls = parcelable.getClass();
        for (Field field : cls.getDeclaredFields()) {
            try {
                Field declaredField = cls.getDeclaredField(field.getName());
                declaredField.setAccessible(true);
                String name = field.getName();
                Object value = declaredField.get(parcelable);
                if (value instanceof String) {
                    linkedHashMap.put(name, (String) value);
                } else {
                    linkedHashMap.put(name, String.valueOf(value));
                }
            } catch (NoSuchFieldException unused) {
                HwLogUtil.e("DFXManager", "objectToMap NoSuchFieldException");
            } catch (IllegalAccessException unused) {
                HwLogUtil.e("DFXManager", "objectToMap IllegalAccessException");
            }
        }
        return linkedHashMap;
    }

    /**
     * Single exit for every report. It drops the map when the HA switch is off or no comId is
     * stored, and posts it to ThreadExecutor when the instance exists. Otherwise it hands the map
     * to init as the pending runnable, so the first report after start-up or after a failed
     * creation triggers initialisation. Reports that arrive while a URL fetch is still running
     * each call init again.
     */
    private static void onStreamEvent(int type, String eventId,
            LinkedHashMap<String, String> params) {
        if (!CaasCommonUtil.getHAEnabled()) {
            HwLogUtil.d("DFXManager", "onStreamEvent: HA switch off, dont report.");
            return;
        } else if (!isHiCallEnabled().booleanValue()) {
            return;
        }
        // Rechecks the instance because init can run this runnable even when createHaInstance
        // failed.
        Runnable runnable = () -> {
            if (sAnaInstance == null) {
                return;
            }
            sAnaInstance.onStreamEvent(type, eventId, params);
        };
        if (hasInited()) {
            ThreadExecutor.getInstance().execute(runnable);
            return;
        }
        HwLogUtil.i("DFXManager", "hicall enabled and privacy agreed, need to reinit HA");
        Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            // Uses the application context and the provider stored by the public init; if that
            // never ran, the provider is null and init only logs.
            init(context.getApplicationContext(), sGrsUrlProvider, runnable);
        }
    }

    /**
     * Writes 1 to a USP config item of the engine's initial instance; init calls this only after
     * the comId check passes.
     */
    private static void setEnableSttReport() {
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 91);
        uspCfg.setUint(41, 1);
    }

    /**
     * Applies debug timing from two system properties that default to 0. Unless both are positive,
     * nothing is written and HiAnalytics logging is not enabled. init calls this before the comId
     * check, so it runs even when reporting then stops.
     */
    public static void setSttReportTime(Context context) {
        UspCfg uspCfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 91);
        int interval = com.huawei.hicaas.base.utils.CompatibleUtil
                .getSystemProperty("ro.hwvoip.dbg_caas_stt_interval", 0);
        int randScope = com.huawei.hicaas.base.utils.CompatibleUtil
                .getSystemProperty("ro.hwvoip.dbg_caas_stt_randscope", 0);
        if (interval <= 0 || randScope <= 0) {
            return;
        }
        uspCfg.setUint(42, interval);
        uspCfg.setUint(43, randScope);
        HiAnalyticTools.enableLog(context);
        HwLogUtil.i("DFXManager",
                "setSttReportTime(" + interval + ", " + randScope + ")");
    }

    /**
     * Flushes report types 0 and 1, which match TYPE_OPER and TYPE_MAINTAIN; it does nothing while
     * no instance exists.
     */
    private static void triggerReport() {
        Optional.ofNullable(sAnaInstance).ifPresent(instance -> {
            instance.onReport(0);
            instance.onReport(1);
        });
    }

    /**
     * Expects exactly seven integers, in order: channel, Wi-Fi state, Wi-Fi RSSI, cellular state,
     * cellular RSRP, duplicate-audio flag and multi-party flag. Any other size, or a missing list,
     * leaves the context unchanged. For the two flags, 0 is stored as "true" and anything else as
     * "false", so [3, 1, -60, 0, -100, 0, 1] gives dupAudioEnable true and isMultiParty false. The
     * channel is also kept for the next trace report.
     */
    public static void updateBasicCallInfo(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ArrayList<Integer> integerArrayList = bundle.getIntegerArrayList("basicCallInfoChange");
        if (integerArrayList != null && integerArrayList.size() == 7) {
            sQosBasicParams.replace(KEY_CHANNEL, String.valueOf(integerArrayList.get(0)));
            sQosBasicParams.replace(KEY_WIFISTATE, String.valueOf(integerArrayList.get(1)));
            sQosBasicParams.replace(KEY_WIFIRSSI, String.valueOf(integerArrayList.get(2)));
            sQosBasicParams.replace(KEY_CELLULARSTATE, String.valueOf(integerArrayList.get(3)));
            sQosBasicParams.replace(KEY_CELLULARRSRP, String.valueOf(integerArrayList.get(4)));
            sQosBasicParams.replace(KEY_DUPAUDIO_ENABLE,
                    integerArrayList.get(5).intValue() == 0  ? String.valueOf(true) : String.valueOf(false));
            sQosBasicParams.replace(KEY_ISMULTIPARTY,
                    integerArrayList.get(6).intValue() == 0  ? String.valueOf(true) : String.valueOf(false));
            sLastChannelType = sQosBasicParams.get(KEY_CHANNEL);
        }
    }

    /**
     * Only saves a fresh URL; the current instance keeps the address it was built with until a new
     * instance is created.
     */
    private static void updateHaUrl(Context context) {
        HwLogUtil.i("DFXManager", "updateHaUrl");
        sGrsUrlProvider.asyncGetHiAnaUrl((success, url) -> {
            if (!success || TextUtils.isEmpty(url)) {
                HwLogUtil.e("DFXManager", "updateHaUrl fail, " + success + " " + url);
            } else {
                CaasSharedPreferencesUtil.saveHaAddress(context, url);
            }
        });
    }

    /**
     * Replaces the -2 default seeded in the static block; the value appears in every later QoS
     * event.
     */
    public static void updateNetAccStatus(int status) {
        sQosBasicParams.replace(KEY_NETACC_STATUS, String.valueOf(status));
    }

    /**
     * Does nothing until the public init has stored a provider.
     */
    public static void updateServiceAddress() {
        AnaUrlHolder.IAnaUrlProvider provider = sGrsUrlProvider;
        if (provider != null) {
            provider.updateHiAnaUrl();
        }
    }

    /**
     * Uses the local comId from HwCaasUtil instead of decrypting the stored one; absent booleans
     * are reported as false.
     */
    public static void uploadCallDialEvent(Bundle bundle) {
        if (bundle == null) {
            HwLogUtil.e("DFXManager", "uploadCallDialEvent bundle is null");
            return;
        }
        String localComid = HwCaasUtil.getLocalComid();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_COMID, localComid);
        linkedHashMap.put(KEY_EMERGENCY_CALL, String.valueOf(bundle.getBoolean(KEY_EMERGENCY_CALL)));
        linkedHashMap.put(KEY_ISMULTIPARTY, String.valueOf(bundle.getBoolean(KEY_ISMULTIPARTY)));
        onStreamEvent(1, String.valueOf(907009004), linkedHashMap);
    }

    /**
     * Reports byte counts for each path, and comId comes from the bundle's userID entry instead of
     * stored settings. Any absent count is reported as 0, the default of getLong.
     */
    public static void uploadCallFlow(Bundle bundle) {
        if (bundle == null) {
            HwLogUtil.e("DFXManager", "uploadCallFlow bundle is null");
            return;
        }
        HwLogUtil.d("DFXManager", "uploadCallFlow");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_ROOMID, bundle.getString("roomId"));
        linkedHashMap.put(KEY_COMID, bundle.getString("userID"));
        linkedHashMap.put(KEY_CHANNEL, String.valueOf(bundle.getInt(KEY_CHANNEL)));
        linkedHashMap.put(KEY_SEND_VIDEO_RTN, String.valueOf(bundle.getLong(KEY_SEND_VIDEO_RTN)));
        linkedHashMap.put(KEY_SEND_AUDIO_RTN, String.valueOf(bundle.getLong(KEY_SEND_AUDIO_RTN)));
        linkedHashMap.put(KEY_SEND_CMD_RTN, String.valueOf(bundle.getLong(KEY_SEND_CMD_RTN)));
        linkedHashMap.put(KEY_REC_VIDEO_RTN, String.valueOf(bundle.getLong(KEY_REC_VIDEO_RTN)));
        linkedHashMap.put(KEY_REC_AUDIO_RTN, String.valueOf(bundle.getLong(KEY_REC_AUDIO_RTN)));
        linkedHashMap.put(KEY_REC_CMD_RTN, String.valueOf(bundle.getLong(KEY_REC_CMD_RTN)));
        linkedHashMap.put(KEY_SEND_VIDEO_P2P, String.valueOf(bundle.getLong(KEY_SEND_VIDEO_P2P)));
        linkedHashMap.put(KEY_SEND_AUDIO_P2P, String.valueOf(bundle.getLong(KEY_SEND_AUDIO_P2P)));
        linkedHashMap.put(KEY_REC_VIDEO_P2P, String.valueOf(bundle.getLong(KEY_REC_VIDEO_P2P)));
        linkedHashMap.put(KEY_REC_AUDIO_P2P, String.valueOf(bundle.getLong(KEY_REC_AUDIO_P2P)));
        onStreamEvent(1, String.valueOf(907009007), linkedHashMap);
    }

    /**
     * The bundle keys costType and costTime are renamed to type and cost, and rtnUserId entries
     * are appended last. Absent ints and booleans are reported as 0 and false.
     */
    public static void uploadCallSetupCost(Bundle bundle) {
        if (bundle == null) {
            HwLogUtil.e("DFXManager", "uploadCallSetupCost bundle is null");
            return;
        }
        HwLogUtil.d("DFXManager", "uploadCallSetupCost");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        String localComid = HwCaasUtil.getLocalComid();
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_COMID, localComid);
        linkedHashMap.put(KEY_ROOMID, bundle.getString("roomId"));
        linkedHashMap.put(KEY_TYPE, String.valueOf(bundle.getInt("costType")));
        linkedHashMap.put(KEY_COST, String.valueOf(bundle.getLong("costTime")));
        linkedHashMap.put(KEY_EMERGENCY_CALL, String.valueOf(bundle.getBoolean(KEY_EMERGENCY_CALL)));
        linkedHashMap.put(KEY_ISMULTIPARTY, String.valueOf(bundle.getBoolean(KEY_ISMULTIPARTY)));
        linkedHashMap.put(KEY_CHANNEL, String.valueOf(bundle.getInt(KEY_CHANNEL)));
        linkedHashMap.put(KEY_CALLROLE, String.valueOf(bundle.getInt(KEY_CALLROLE)));
        linkedHashMap.put(KEY_EARLY_JOIN_CALL, String.valueOf(bundle.getBoolean(KEY_EARLY_JOIN_CALL)));
        linkedHashMap.put(KEY_CALLTYPE, String.valueOf(bundle.getInt(KEY_CALLTYPE)));
        addRtnUserIdList(linkedHashMap, bundle);
        onStreamEvent(1, String.valueOf(907009003), linkedHashMap);
    }

    /**
     * The only event sent with type 0. The UEMsg JSON is flattened one level: each top-level key
     * becomes an entry with its value coerced to a string, so {"a":1,"b":{"c":2}} gives a=1 and
     * b={"c":2}. A null bundle sends only comId. A bundle without UEMsg, or with malformed JSON,
     * sends nothing.
     */
    public static void uploadCallUE(int eventId, Bundle bundle) {
        if (ContextHolder.getInstance().getContext() == null) {
            HwLogUtil.e("DFXManager", "uploadCallUE failed, context is null");
            return;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put(KEY_COMID, HwCaasUtil.getLocalComid());
        if (bundle != null) {
            String ueMsg = bundle.getString("UEMsg");
            if (ueMsg == null) {
                HwLogUtil.e("DFXManager", "uploadCallUE UEMsg is null");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(ueMsg);
                Iterator keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    linkedHashMap.put(key, jsonObject.getString(key));
                }
            } catch (JSONException unused) {
                HwLogUtil.e("DFXManager", "uploadCallUE JSONException");
                return;
            }
        }
        HwLogUtil.d("DFXManager", "uploadCallUE id:" + eventId);
        onStreamEvent(0, String.valueOf(eventId), linkedHashMap);
    }

    /**
     * Reports the error code from an event entity, and adds the scenario string only when the
     * entity carries a bundle.
     */
    public static void uploadHMSException(EventEntity eventEntity) {
        if (eventEntity == null) {
            return;
        }
        int errCode = eventEntity.getErrCode();
        HwLogUtil.i("DFXManager", "uploadHMSException errCode:" + errCode);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Context context = ContextHolder.getInstance().getContext();
        String comId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context));
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_COMID, comId);
        linkedHashMap.put(KEY_ERRCODE, String.valueOf(errCode));
        BaseBundle bundle = eventEntity.getBundle();
        if (bundle != null) {
            linkedHashMap.put(KEY_SCENARIO, bundle.getString(KEY_SCENARIO));
        }
        onStreamEvent(1, String.valueOf(907009005), linkedHashMap);
    }

    /**
     * An eventId of -1 means there is nothing to report. The bundle must be non-null because
     * funcName is read from it directly; a missing funcName becomes an empty string.
     */
    public static void uploadMediaEffect(int eventId, Bundle bundle) {
        if (eventId == -1) {
            return;
        }
        HwLogUtil.d("DFXManager", "uploadMediaEffect eventId:" + eventId);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            HwLogUtil.e("DFXManager", "uploadMediaEffect failed, context is null");
            return;
        }
        String comId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context));
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_FUNC_NAME, bundle.getString(KEY_FUNC_NAME, ""));
        linkedHashMap.put(KEY_COMID, comId);
        onStreamEvent(1, String.valueOf(eventId), linkedHashMap);
    }

    /**
     * traceId is always sent, as 0 when absent. Start time, reason code (from migrateReasonCode)
     * and cost (from costTime) are added only when present, so an absent value stays distinct from
     * zero.
     */
    public static void uploadMigrate(Bundle bundle) {
        if (bundle == null) {
            HwLogUtil.e("DFXManager", "uploadMigrate bundle is null");
            return;
        }
        HwLogUtil.d("DFXManager", "uploadMigrate");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Context context = ContextHolder.getInstance().getContext();
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_COMID,
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context)));
        linkedHashMap.put(KEY_ROOMID, bundle.getString("roomId"));
        linkedHashMap.put(KEY_TRACEID, String.valueOf(bundle.getLong(KEY_TRACEID)));
        if (bundle.containsKey(KEY_STARTTIME)) {
            linkedHashMap.put(KEY_STARTTIME, String.valueOf(bundle.getLong(KEY_STARTTIME)));
        }
        if (bundle.containsKey("migrateReasonCode")) {
            linkedHashMap.put(KEY_REASONCODE, String.valueOf(bundle.getInt("migrateReasonCode")));
        }
        if (bundle.containsKey("costTime")) {
            linkedHashMap.put(KEY_COST, String.valueOf(bundle.getLong("costTime")));
        }
        onStreamEvent(1, String.valueOf(907009017), linkedHashMap);
    }

    /**
     * Copies every entry of the caller's map through String.valueOf after the basic fields and
     * comId, so the caller's keys win. The map must not be null, because it is iterated directly.
     */
    public static void uploadP2pEvent(int eventId, Map<String, Object> map) {
        HwLogUtil.d("DFXManager", "uploadP2pEvent " + eventId);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Context context = ContextHolder.getInstance().getContext();
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_COMID,
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context)));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            linkedHashMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        onStreamEvent(1, String.valueOf(eventId), linkedHashMap);
    }

    /**
     * Each TURN field is copied only when the bundle contains it, so an absent value is left out
     * rather than sent as 0. The bundle's reasonCode is stored under KEY_REASONCODE.
     */
    public static void uploadP2pTurnStatus(Bundle bundle) {
        if (bundle == null) {
            HwLogUtil.e("DFXManager", "uploadP2pTurnStatus bundle is null");
            return;
        }
        HwLogUtil.d("DFXManager", "uploadP2pTurnStatus");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Context context = ContextHolder.getInstance().getContext();
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_COMID,
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context)));
        if (bundle.containsKey(KEY_TRACEID)) {
            linkedHashMap.put(KEY_TRACEID, String.valueOf(bundle.getLong(KEY_TRACEID)));
        }
        if (bundle.containsKey("turnStartDate")) {
            linkedHashMap.put("turnStartDate",
                    String.valueOf(bundle.getLong("turnStartDate")));
        }
        if (bundle.containsKey("reasonCode")) {
            linkedHashMap.put(KEY_REASONCODE, String.valueOf(bundle.getInt("reasonCode")));
        }
        if (bundle.containsKey("turnResult")) {
            linkedHashMap.put("turnResult", String.valueOf(bundle.getInt("turnResult")));
        }
        if (bundle.containsKey("rfcReasonCode")) {
            linkedHashMap.put("rfcReasonCode", String.valueOf(bundle.getInt("rfcReasonCode")));
        }
        if (bundle.containsKey("turnConnectTimeCost")) {
            linkedHashMap.put("turnConnectTimeCost",
                    String.valueOf(bundle.getInt("turnConnectTimeCost")));
        }
        if (bundle.containsKey("turnNetworkConsume")) {
            linkedHashMap.put("turnNetworkConsume",
                    String.valueOf(bundle.getInt("turnNetworkConsume")));
        }
        if (bundle.containsKey("turnSendType")) {
            linkedHashMap.put("turnSendType", String.valueOf(bundle.getInt("turnSendType")));
        }
        if (bundle.containsKey("allocationTimeCost")) {
            linkedHashMap.put("allocationTimeCost",
                    String.valueOf(bundle.getInt("allocationTimeCost")));
        }
        if (bundle.containsKey("permissionTimeCost")) {
            linkedHashMap.put("permissionTimeCost",
                    String.valueOf(bundle.getInt("permissionTimeCost")));
        }
        if (bundle.containsKey("channelBindTimeCost")) {
            linkedHashMap.put("channelBindTimeCost",
                    String.valueOf(bundle.getInt("channelBindTimeCost")));
        }
        if (bundle.containsKey("turnNetworkSpeed")) {
            linkedHashMap.put("turnNetworkSpeed",
                    String.valueOf(bundle.getInt("turnNetworkSpeed")));
        }
        onStreamEvent(1, String.valueOf(907009018), linkedHashMap);
    }

    /**
     * Sends the push title and trace ID as strings; either one is null when missing from the
     * bundle.
     */
    public static void uploadPushEvent(Bundle bundle) {
        if (bundle == null) {
            HwLogUtil.e("DFXManager", "uploadPushEvent bundle is null");
            return;
        }
        HwLogUtil.d("DFXManager", "uploadPushEvent");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        String comId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(
                ContextHolder.getInstance().getContext()));
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_COMID, comId);
        linkedHashMap.put("title", bundle.getString("title"));
        linkedHashMap.put(KEY_TRACEID, bundle.getString(KEY_TRACEID));
        onStreamEvent(1, String.valueOf(907009006), linkedHashMap);
    }

    /**
     * Turns one QoS sample into a report. qosType 0 to 3 selects local audio, remote audio, local
     * video or remote video, and each reads its own parcelable; any other type, or a null bundle,
     * is ignored. The first remote sample of a call may be dropped, and each stream is then
     * throttled to one report per UPLOAD_INTERVAL before the shared fields are merged in.
     */
    public static void uploadQosEvent(int qosType, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        String reportKey;
        int eventId;
        if (qosType == 0) {
            linkedHashMap = objectToMap(bundle, "localAudioStatusChange");
            // Local audio uses one fixed key, so all local audio samples share a single throttle
            // slot.
            reportKey = "LocalAudio" + null + null;
            eventId = 907009008;
        } else if (qosType == 1) {
            linkedHashMap = objectToMap(bundle, "remoteAudioStatusChange");
            // The bundle's noStreamTime is both reported here and stored for the next trace
            // callback; an absent value gives 0.
            linkedHashMap.put(KEY_NO_STREAM_TIME,
                    String.valueOf(sNoStreamTime = bundle.getInt(KEY_NO_STREAM_TIME)));
            // Remote audio is throttled per userId; for example, user u1 gives the key
            // RemoteAudiou1null.
            reportKey = "RemoteAudio" + linkedHashMap.get("userId") + null;
            // The flag clears before the check, so only the first remote audio sample after call
            // start is examined. For example, a mos of "1.0" is within 0.0001 of 1 and is dropped,
            // while "3.2" goes on. An unparsable value is logged and the sample is kept.
            if (isFirstAudioRemoteQos) {
                isFirstAudioRemoteQos = false;
                try {
                    // the first remote audio sample is dropped when its MOS is 1
                    if (Math.abs(Float.parseFloat(linkedHashMap.get("mos")) - 1.0f) < 1.0E-4f) {
                        return;
                    }
                } catch (NumberFormatException unused) {
                    HwLogUtil.e(TAG, "parseFloat NumberFormatException");
                }
            }
            eventId = 907009010;
        } else if (qosType == 2) {
            linkedHashMap = objectToMap(bundle, "localVideoStatusChange");
            linkedHashMap.put("windowStatus", bundle.getString("windowStatus"));
            linkedHashMap.put("localScreenOffState", bundle.getString("localScreenOffState"));
            linkedHashMap.put("cameraState", bundle.getString("cameraState"));
            // Local video is throttled per streamId.
            reportKey = "LocalVideo" + null + linkedHashMap.get("streamId");
            eventId = 907009009;
        } else if (qosType == 3) {
            linkedHashMap = objectToMap(bundle, "remoteVideoStatusChange");
            linkedHashMap.put("windowStatus", bundle.getString("windowStatus"));
            linkedHashMap.put("decOverTime600", String.valueOf(bundle.getLong("decOverTime600")));
            linkedHashMap.put("decOverTimeCnt600", String.valueOf(bundle.getInt("decOverTimeCnt600")));
            linkedHashMap.put("cameraState", bundle.getString("cameraState"));
            // Remote video is throttled per pair of user and stream.
            reportKey = "RemoteVideo" + linkedHashMap.get("userId") + linkedHashMap.get("streamId");
            // The same one-time check as for audio, made against a score of 0: an sVMosScore of
            // "0" is dropped and "0.5" is kept.
            if (isFirstVideoRemoteQos) {
                isFirstVideoRemoteQos = false;
                try {
                    // the first remote video sample is dropped when its MOS score is 0
                    if (Math.abs(Float.parseFloat(linkedHashMap.get("sVMosScore"))) < 1.0E-4f) {
                        return;
                    }
                } catch (NumberFormatException unused) {
                    HwLogUtil.e(TAG, "parseFloat NumberFormatException");
                }
            }
            eventId = 907009011;
        } else {
            return;
        }
        // the same stream is reported at most once per upload interval
        if (sLastReportTime.containsKey(reportKey)
                && SystemClock.elapsedRealtime() < sLastReportTime.get(reportKey).longValue() + UPLOAD_INTERVAL) {
            return;
        }
        sLastReportTime.put(reportKey, Long.valueOf(SystemClock.elapsedRealtime()));
        // Shared fields are merged after the reflected ones, so a parcelable field named like a
        // basic or QoS key, such as channel or roomID, is overwritten by the stored context.
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.putAll(sQosBasicParams);
        // A missing callRole falls back to the INVALID role value instead of 0.
        linkedHashMap.put(KEY_CALLROLE, String.valueOf(bundle
                .getInt(KEY_CALLROLE, HwCallSession.CallRole.INVALID.getValue())));
        // networkType is read fresh for each report instead of being taken from the QoS context.
        linkedHashMap.put("networkType",
                String.valueOf(NetUtils.getDataNetworkType(
                        ContextHolder.getInstance().getContext())));
        addRtnUserIdList(linkedHashMap, bundle);
        onStreamEvent(1, String.valueOf(eventId), linkedHashMap);
    }

    /**
     * Caller entries are added after the basic fields and comId and override them; a null map
     * sends just those.
     */
    public static void uploadUpdateVideoParamByWindow(Map map) {
        HwLogUtil.d("DFXManager", "uploadUpdateVideoParamByWindow");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Context context = ContextHolder.getInstance().getContext();
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_COMID,
                CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context)));
        if (map != null) {
            linkedHashMap.putAll(map);
        }
        onStreamEvent(1, String.valueOf(907009016), linkedHashMap);
    }

    /**
     * An eventId of -1 means there is nothing to report. The bundle must be non-null; workState,
     * roomId and channel are read from it, and an absent channel is sent as 0.
     */
    public static void uploadWorkState(int eventId, Bundle bundle) {
        if (eventId == -1) {
            return;
        }
        HwLogUtil.d("DFXManager", "uploadWorkState eventId:" + eventId);
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            HwLogUtil.e("DFXManager", "uploadWorkState failed, context is null");
            return;
        }
        String comId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(context));
        linkedHashMap.putAll(sBasicParams);
        linkedHashMap.put(KEY_COMID, comId);
        linkedHashMap.put(KEY_WORK_STATE, bundle.getString(KEY_WORK_STATE));
        linkedHashMap.put(KEY_ROOMID, bundle.getString("roomId"));
        linkedHashMap.put(KEY_CHANNEL, String.valueOf(bundle.getInt(KEY_CHANNEL)));
        onStreamEvent(1, String.valueOf(eventId), linkedHashMap);
    }
}
