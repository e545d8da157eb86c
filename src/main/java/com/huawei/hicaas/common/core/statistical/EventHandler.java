/*
 * Receives engine events through handle, filters them by type bits, and routes each one by module
 * number to a handler for contacts, account, call, decision, P2P, message or sign events. Each
 * handler either forwards the event's code and Bundle to DFXManager, or builds a HiEventEx from
 * named Bundle values and reports it through HiViewEx. Most built events are tagged with the
 * version string from getVer. Call-quality and call-exception events also get a nested array of
 * network snapshots from CaasNetworkManager before they are reported. getInstance chooses this
 * class or EventHandlerEx once, based on platform support.
 */
package com.huawei.hicaas.common.core.statistical;

import android.os.Bundle;
import android.util.Log;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.IEventListener;
import com.huawei.caas.common.model.CaasNetInfo;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.net.CaasNetworkManager;
import com.huawei.caas.p2p.Hip2pPktStatisticsBean;
import com.huawei.hicaas.base.capability.CapabilityId;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.hms.modemkit.ModemKitHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds no instance fields. Handlers work only from the passed EventEntity, the static version
 * string and the static managers they call, so one shared instance can serve every caller.
 */
public class EventHandler implements IEventListener {
    private static final String TAG = "EventHandler";
    /**
     * Event code matched in handleCallEvent. Its error code goes to DFXManager.updateNetAccStatus
     * instead of an exception upload.
     */
    private static final int EVENT_WLAC_STATUS = 100001;
    /**
     * qosResult value for which handleDecisionP2pQosEvent adds the detailed jitter, bandwidth,
     * loss and delay fields. It is protected so subclasses can compare against it.
     */
    protected static final int P2P_QOS_RESULT_OK = 1;
    /**
     * Error code, not event code, that makes the account and contacts handlers call
     * DFXManager.updateServiceAddress after their upload.
     */
    private static final int RSPCODE_DNS_ERR = 7;
    /**
     * Set once in the static block below. getVer splits it on every call.
     */
    private static final String CAAS_VERSION;
    /**
     * getVer accepts only a version with exactly three dash-separated parts and returns the part
     * at index 2, the last one.
     */
    private static final int VERSION_INDEX_TWO = 2;
    private static final int VERSION_INDEX_THREE = 3;
    /**
     * Volatile, so the unlocked first check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile EventHandler sInstance;

    static {
        // Read at class initialization, so later changes to the engine version are never seen
        // here.
        CAAS_VERSION = HwCaasEngine.getVersion();
    }

    public EventHandler() {
    }

    /**
     * Lists the network info records in CaasNetworkManager, one child HiEventEx per record stamped
     * with that record's own time. It attaches them as the "networkInfo" array and then reports
     * the parent. Used by parseStaticEvent and uploadCallException. With an empty list the parent
     * is still reported, with a zero-length array. Iterating a CopyOnWriteArrayList walks a
     * snapshot, so records added meanwhile cannot throw ConcurrentModificationException.
     */
    private static void addNetInfoAndReport(HiEventEx hiEventBean) {
        CopyOnWriteArrayList<CaasNetInfo> netInfoList =
                CaasNetworkManager.getInstance().getNetInfoList();
        ArrayList<HiEventEx> list = new ArrayList<>();
        for (CaasNetInfo netInfo : netInfoList) {
            HiEventEx hiEvent = new HiEventEx(907008101);
            hiEvent.setTime(netInfo.getTime()).putInt("networkType",
                    netInfo.getNetworkType()).putInt("networkClass",
                    netInfo.getNetworkClass()).putInt("wifiRssi",
                    netInfo.getWifiRssi()).putInt("cellularRsrp",
                    netInfo.getCellularRsrp()).putInt("cellularRsrq",
                    netInfo.getCellularRsrq()).putInt("cellularRssi",
                    netInfo.getCelluarRssi()).putInt("cellularSnr",
                    netInfo.getCellularSnr()).putInt("cellularRscp",
                    netInfo.getCelluarRscp()).putInt("level",
                    netInfo.getLevel());
            list.add(hiEvent);
        }
        // Sized to the list so toArray fills this array, because putHiEventArray takes an array,
        // not a list.
        HiEventEx[] arr = new HiEventEx[list.size()];
        list.toArray(arr);
        hiEventBean.putHiEventArray("networkInfo", arr);
        HiViewEx.report(hiEventBean);
    }

    // Frequent call info and QoS events are not logged.
    private boolean canIgnore(int eventType) {
        // Only the log line in handleEvent is skipped for these codes. They are still dispatched
        // and end up in parseCallStaticEvent.
        return eventType == 1013 || eventType == 1014;
    }

    /**
     * Returns null for a null Bundle, which parseStaticEvent treats as nothing to report. Missing
     * keys read as 0 through Bundle.getInt's default, so a partial Bundle still produces an event.
     */
    private static HiEventEx getAudioMosLowEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return new HiEventEx(907008024).
                putString("ver", getVer()).putInt("recvBitRate",
                        bundle.getInt("recvBitRate")).putInt("delay",
                        bundle.getInt("delay")).putInt("jitter",
                        bundle.getInt("jitter")).putInt("lossRate",
                        bundle.getInt("lossRate")).putInt("rtpLoss",
                        bundle.getInt("rtpLoss"));
    }

    /**
     * Same null and missing-key rules as getAudioMosLowEvent. It copies only the three
     * receive-side audio counters.
     */
    private static HiEventEx getDownLinkAudioEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return new HiEventEx(907008030).
                putString("ver", getVer()).putInt("recvBitRate",
                        bundle.getInt("recvBitRate")).
                putInt("recvBuffLength", bundle.getInt("recvBuffLength")).
                putInt("rtpLoss", bundle.getInt("rtpLoss"));
    }

    /**
     * Copies the four receive-side video values. A null Bundle yields null, so nothing is
     * reported.
     */
    private static HiEventEx getDownLinkVideoEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return new HiEventEx(907008031).
                putString("ver", getVer()).putInt("recvResolution",
                        bundle.getInt("recvResolution")).
                putInt("recvBitRate", bundle.getInt("recvBitRate")).
                putInt("recvFrameRate", bundle.getInt("recvFrameRate")).
                putInt("lossRate", bundle.getInt("lossRate"));
    }

    /**
     * Carries only the decode error count besides the version tag.
     */
    private static HiEventEx getDownlinkVideoDecodeEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return new HiEventEx(907008032).
                putString("ver", getVer()).putInt("decErrorCnt",
                        bundle.getInt("decErrorCnt"));
    }

    /**
     * Double-checked locking. It prefers this class when both HiAnalytics and HiView are
     * supported, falls back to EventHandlerEx when capability 19 is present, and otherwise returns
     * null, which callers must handle. A null result is not cached, so each later call takes the
     * lock and re-evaluates support.
     */
    public static EventHandler getInstance() {
        if (null == sInstance) {
            synchronized (EventHandler.class) {
                // Another thread may have created the instance between the unlocked check and
                // acquiring the lock.
                if (null != sInstance) {
                    return sInstance;
                } else if (CompatibleUtil.isSupportHiAnalytics() && CompatibleUtil.isSupportHiView()) {
                    sInstance = new EventHandler();
                    Log.i(TAG, "use HiView and HiAnalytics to report");
                } else if (CapabilityId.isSupportCapability(19)) {
                    sInstance = new EventHandlerEx();
                    Log.i(TAG, "use IMonitor to report");
                } else {
                    Log.i(TAG, "no available event handler");
                    sInstance = null;
                }
            }
        }
        return sInstance;
    }

    /**
     * The "type" value selects the payload. Type 0 carries the loss counters rtpLoss10, rtpLoss
     * and lossRate. Any other value, for example 2, carries only lagTime. "type" itself is always
     * written.
     */
    private static HiEventEx getLagsEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        HiEventEx event = new HiEventEx(907008033).
                putString("ver", getVer());
        int type = bundle.getInt("type");
        event.putInt("type", type);
        if (type == 0) {
            event.putInt("rtpLoss10", bundle.getInt("rtpLoss10")).
                    putInt("rtpLoss", bundle.getInt("rtpLoss")).
                    putInt("lossRate", bundle.getInt("lossRate"));
        } else {
            event.putInt("lagTime", bundle.getInt("lagTime"));
        }
        return event;
    }

    /**
     * Copies jitter buffer depth, delay and jitter. Returns null for a null Bundle.
     */
    private static HiEventEx getNetDelayEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return new HiEventEx(907008026).
                putString("ver", getVer()).putInt("jBCurrentDepth",
                        bundle.getInt("jBCurrentDepth")).putInt("delay",
                        bundle.getInt("delay")).putInt("jitter",
                        bundle.getInt("jitter"));
    }

    /**
     * Copies capture resolution, capture frame rate and jitter. Returns null for a null Bundle.
     */
    private static HiEventEx getUplinkCaptureEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return new HiEventEx(907008027).
                putString("ver", getVer()).putInt("capResolution",
                        bundle.getInt("capResolution")).putInt("capFrameRate",
                        bundle.getInt("capFrameRate")).putInt("jitter",
                        bundle.getInt("jitter"));
    }

    /**
     * Type 0 adds encBitRate. Every other type adds meanDecodeDelay instead, so exactly one metric
     * accompanies "type".
     */
    private static HiEventEx getUplinkEncodeEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        HiEventEx event = new HiEventEx(907008029).
                putString("ver", getVer());
        int type = bundle.getInt("type");
        event.putInt("type", type);
        if (type == 0) {
            event.putInt("encBitRate", bundle.getInt("encBitRate"));
        } else {
            event.putInt("meanDecodeDelay", bundle.getInt("meanDecodeDelay"));
        }
        return event;
    }

    /**
     * Type 0 is treated as the audio branch with a single bit rate. Any other type writes the
     * three video send values: resolution, frame rate and bit rate.
     */
    private static HiEventEx getUplinkSendEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        HiEventEx event = new HiEventEx(907008028).
                putString("ver", getVer());
        int type = bundle.getInt("type");
        event.putInt("type", type);
        if (type == 0) {
            event.putInt("audioSendBitRate", bundle.getInt("audioSendBitRate"));
        } else {
            event.putInt("sendResolution", bundle.getInt("sendResolution"));
            event.putInt("sendFrameRate", bundle.getInt("sendFrameRate"));
            event.putInt("videoSendBitRate", bundle.getInt("videoSendBitRate"));
        }
        return event;
    }

    /**
     * Splits the engine version on "-" on every call. For "x-y-z" the split has three parts and
     * "z" is returned. For "x-y" or "w-x-y-z" the count is not three and the empty string is
     * returned, so the "ver" field is then empty.
     */
    public static String getVer() {
        String[] tmp = CAAS_VERSION.split("-");
        if (tmp.length == VERSION_INDEX_THREE) {
            Log.d(TAG, "ver:" + tmp[VERSION_INDEX_TWO]);
            return tmp[VERSION_INDEX_TWO];
        }
        return "";
    }

    /**
     * Maps account event codes to an eventId and errType pair. Codes 0, 1, 7, 11 and 12 keep
     * 907008001 with errType 0 to 4. Codes 2, 3 and 6 switch eventId and use errType -1. Any other
     * code goes to parseHMSEvent first, and uploadException is still called afterward with -1 for
     * both.
     */
    private void handleAccountEvent(EventEntity event) {
        int eventId = 907008001;
        int errType;
        switch (event.getEvent()) {
            case 0:
                errType = 0;
                break;
            case 1:
                errType = 1;
                break;
            case 2:
                eventId = 907008003;
                errType = -1;
                break;
            case 3:
                eventId = 907008004;
                errType = -1;
                break;
            case 6:
                eventId = 907008005;
                errType = -1;
                break;
            case 7:
                errType = 2;
                break;
            case 11:
                errType = 3;
                break;
            case 12:
                errType = 4;
                break;
            default:
                // Covers the HMS event codes. The -1 pair is what reaches uploadException for them
                // after parseHMSEvent has run.
                parseHMSEvent(event);
                eventId = -1;
                errType = -1;
                break;
        }
        DFXManager.uploadException(eventId, errType, event.getErrCode());
        // Checked after the upload for every event code, including the default branch. Event code
        // 7 (errType 2) and error code 7 are independent checks.
        if (event.getErrCode() == RSPCODE_DNS_ERR) {
            DFXManager.updateServiceAddress();
        }
    }

    /**
     * Call events leave in one of three ways. Listed error codes go through uploadCallException
     * with their eventId and errType. Codes 81 and 79 are forwarded to DFXManager and return. Any
     * other code is treated as a statistic and passed to parseStaticEvent. Case 50 keeps the
     * defaults, 907008010 with errType 0.
     */
    private void handleCallEvent(EventEntity event) {
        int eventId = 907008010;
        int errType = 0;
        switch (event.getEvent()) {
            case 50:
                break;
            case 51:
                errType = 1;
                break;
            case 55:
                errType = 2;
                break;
            case 56:
                errType = 3;
                break;
            case 57:
                eventId = 907008015;
                break;
            case 58:
                eventId = 907008016;
                break;
            case 60:
                eventId = 907008016;
                errType = 2;
                break;
            case 66:
                errType = 5;
                break;
            case 74:
                errType = 6;
                break;
            case 75:
                errType = 7;
                break;
            case 76:
                errType = 8;
                break;
            // eventId -1 makes uploadCallException skip both the DFXManager upload and the HiView
            // report, so this code only updates the accelerator status.
            case EVENT_WLAC_STATUS:
                DFXManager.updateNetAccStatus(event.getErrCode());
                eventId = -1;
                errType = -1;
                break;
            case 81:
                DFXManager.uploadMigrate(event.getBundle());
                return;
            case 79:
                DFXManager.uploadMediaEffect(907009014, event.getBundle());
                return;
            // Includes the 1002 to 1015 statistic codes, which parseStaticEvent and
            // parseCallStaticEvent recognize. Unrecognized codes are dropped there without a log.
            default:
                parseStaticEvent(event);
                return;
        }
        uploadCallException(eventId, event, errType);
    }

    /**
     * Codes 0 to 3 use 907008008 with errType equal to the code. Codes 4 to 6 keep 907008011 with
     * errType 0, 1 and 2; for example, code 5 gives (907008011, 1). Other codes still reach
     * uploadException with -1 for both values.
     */
    private void handleContactsEvent(EventEntity event) {
        int eventId = 907008011;
        int errType = 0;
        switch (event.getEvent()) {
            case 0:
                eventId = 907008008;
                break;
            case 1:
                errType = 1;
                eventId = 907008008;
                break;
            case 2:
                errType = 2;
                eventId = 907008008;
                break;
            case 3:
                errType = 3;
                eventId = 907008008;
                break;
            case 4:
                break;
            case 5:
                errType = 1;
                break;
            case 6:
                errType = 2;
                break;
            default:
                eventId = -1;
                errType = -1;
                break;
        }
        // Called for every code, including the -1 default, followed by the same DNS error check as
        // in handleAccountEvent.
        DFXManager.uploadException(eventId, errType, event.getErrCode());
        if (event.getErrCode() == RSPCODE_DNS_ERR) {
            DFXManager.updateServiceAddress();
        }
    }

    /**
     * Always writes ver, traceId and qosStart. qosResult is added only when qosStart is non-zero,
     * and the ten metrics only when qosResult is P2P_QOS_RESULT_OK. For example, qosStart 1 with
     * qosResult 0 gives just four fields. traceId is formatted by Long.toHexString, so 255 becomes
     * "ff" and a negative id becomes 16 hex digits.
     */
    private static void handleDecisionP2pQosEvent(Bundle bundle, HiEventEx p2p) {
        p2p.putString("ver", getVer()).
                putString("traceId", Long.toHexString(bundle.getLong("traceId")));
        int qosStart = bundle.getInt("qosStart");
        p2p.putInt("qosStart", qosStart);
        if (qosStart != 0) {
            int qosResult = bundle.getInt("qosResult");
            p2p.putInt("qosResult", qosResult);
            if (qosResult == P2P_QOS_RESULT_OK) {
                p2p.putInt("qosIsGood", bundle.getInt("qosIsGood")).
                        putInt("localJitter", bundle.getInt("localJitter")).
                        putInt("localMaxJitter", bundle.getInt("localMaxJitter")).
                        putInt("localBandwidth", bundle.getInt("localBandwidth")).
                        putInt("localLossRate", bundle.getInt("localLossRate")).
                        putInt("remoteJitter", bundle.getInt("remoteJitter")).
                        putInt("remoteMaxJitter", bundle.getInt("remoteMaxJitter")).
                        putInt("remoteBandwidth", bundle.getInt("remoteBandwidth")).
                        putInt("remoteLossRate", bundle.getInt("remoteLossRate")).
                        putInt("timeDelay", bundle.getInt("timeDelay"));
            }
        }
    }

    /**
     * Entry after type filtering. A null event is logged and dropped, and module numbers not
     * listed here are only logged. Each module handler reads event.getEvent() as its own code
     * space, so the same code means different things in different modules.
     */
    private void handleEvent(EventEntity event) {
        if (event == null) {
            Log.e(TAG, "handleEvent:event is null");
            return;
        }
        if (!canIgnore(event.getEvent())) {
            Log.i(TAG, "handleEvent:" + event.toString());
        }
        int module = event.getModule();
        if (module == 154) {
            handleContactsEvent(event);
        } else if (module == 150) {
            handleAccountEvent(event);
        } else if (module == 153) {
            handleCallEvent(event);
        } else if (module == 158) {
            handleDecisionEvent(event);
        } else if (module == 157) {
            handleP2pEvent(event);
        } else if (module == 156) {
            handleMessageEvent(event);
        } else if (module == 151) {
            handleSignEvent(event);
        } else {
            Log.e(TAG, "handleEvent: invalid module");
        }
    }

    /**
     * Writes ver and reasonCode from the error code even without a Bundle. With a Bundle, the time
     * comes from "transferDate" in milliseconds, and a missing key reads as 0, so the time becomes
     * the epoch.
     */
    private static void handleP2pEventTraversalFail(EventEntity event, HiEventEx hiEventBean) {
        hiEventBean.putString("ver", getVer());
        hiEventBean.putInt("reasonCode", event.getErrCode());
        Bundle bundle = event.getBundle();
        if (bundle != null) {
            hiEventBean.
                    setTime(new Date(bundle.getLong("transferDate"))).
                    putInt("timeCost", bundle.getInt("timeCost")).
                    putInt("networkConsume", bundle.getInt("networkConsume")).
                    putInt("algorithm", bundle.getInt("algorithm")).
                    putInt("localNATType", bundle.getInt("localNATType")).
                    putInt("remoteNATType", bundle.getInt("remoteNATType")).
                    putString("traceId", Long.toHexString(bundle.getLong("traceId")));
        }
    }

    /**
     * Parses the JSON string under "packetStatics" with GsonUtils into one child event per entry,
     * with socket_type fixed at 0, and attaches the whole list to traversalRst. A missing or empty
     * string, a failed parse or a null statistics list returns without attaching anything. An
     * empty statistics list attaches a zero-length array.
     */
    private static void handleP2pPacketStatisticsEvent(EventEntity event, HiEventEx traversalRst,
        ArrayList<HiEventEx> eventArray) {
        // Starting from "" lets a null Bundle fall into the same empty-string branch as a missing
        // key.
        String pktStat = "";
        if (event.getBundle() != null) {
            pktStat = event.getBundle().getString("packetStatics");
        }
        if (pktStat == null || pktStat.isEmpty()) {
            Log.e(TAG, "handleP2pPacketStatisticsEvent pktStat is null");
        } else {
            Hip2pPktStatisticsBean pktStatGson =
                    GsonUtils.parseObject(pktStat, Hip2pPktStatisticsBean.class);
            if (pktStatGson == null) {
                Log.e(TAG, "handleP2pPacketStatisticsEvent pktStatGson is null");
                return;
            }
            if (pktStatGson.getPktStatistics() == null) {
                Log.e(TAG, "handleP2pPacketStatisticsEvent getPktStatistics is null");
                return;
            }
            for (Hip2pPktStatisticsBean.PktStatisticsBean pktStatisticsBean : pktStatGson.getPktStatistics()) {
                HiEventEx packetStatics = new HiEventEx(907008100);
                packetStatics.
                        putInt("type", pktStatisticsBean.getType()).
                        putInt("socket_type", 0).
                        putInt("audio_rtp_cnt", pktStatisticsBean.
                                getAudioRtpCnt()).
                        putInt("audio_rtcp_cnt", pktStatisticsBean.
                                getAudioRtcpCnt()).
                        putInt("video_rtp_cnt", pktStatisticsBean.
                                getVideoRtpCnt()).
                        putInt("video_rtcp_cnt", pktStatisticsBean.
                                getVideoRtcpCnt()).
                        putInt("audio_rtp_bytes", pktStatisticsBean.
                                getAudioRtpBytes()).
                        putInt("audio_rtcp_bytes", pktStatisticsBean.
                                getAudioRtcpBytes()).
                        putInt("video_rtp_bytes", pktStatisticsBean.
                                getVideoRtpBytes()).
                        putInt("video_rtcp_bytes", pktStatisticsBean.
                                getVideoRtcpBytes());
                eventArray.add(packetStatics);
            }
            // eventArray belongs to the caller, so the children stay in that list after the array
            // is attached.
            HiEventEx[] arr = new HiEventEx[eventArray.size()];
            eventArray.toArray(arr);
            traversalRst.putHiEventArray("packetStatics", arr);
        }
    }

    /**
     * Order is ver, then the Bundle fields, then packet statistics. The statistics step runs even
     * without a Bundle; it then finds nothing and only logs.
     */
    private static void handleP2pTraversalRstEvent(EventEntity event, HiEventEx traversalRst,
        ArrayList<HiEventEx> eventArray) {
        traversalRst.putString("ver", getVer());
        Bundle bundle = event.getBundle();
        if (bundle != null) {
            handleP2pTraversalRstEventWithBundle(bundle, traversalRst);
        }
        handleP2pPacketStatisticsEvent(event, traversalRst, eventArray);
    }

    /**
     * Some output names differ from their Bundle keys: srcNATType is read from "localNATType" and
     * desNATType from "remoteNATType". The remaining fields are appended by
     * handleP2pTraversalRstEventWithBundleExt.
     */
    private static void handleP2pTraversalRstEventWithBundle(Bundle bundle,
        HiEventEx p2pTraversalRst) {
        p2pTraversalRst.setTime(new Date(bundle.getLong("transferDate")));
        p2pTraversalRst.
                putString("traceId",
                        Long.toHexString(bundle.getLong("traceId"))).
                putInt("result", bundle.getInt("result")).
                putInt("srcNetworkType", bundle.getInt("srcNetworkType")).
                putInt("srcNetworkOperation",
                        bundle.getInt("srcNetworkOperation")).
                putInt("srcWLANType", bundle.getInt("srcWLANType")).
                putInt("srcDataType", bundle.getInt("srcDataType")).
                putInt("srcNATType", bundle.getInt("localNATType")).
                putInt("srcSupportUPnP", bundle.getInt("srcSupportUPnP")).
                putInt("srcSupportIPv6", bundle.getInt("srcSupportIPv6")).
                putInt("srcInWhitelist", bundle.getInt("srcInWhitelist")).
                putInt("desNetworkType", bundle.getInt("desNetworkType")).
                putInt("desNetworkOperation",
                        bundle.getInt("desNetworkOperation")).
                putInt("desWLANType", bundle.getInt("desWLANType")).
                putInt("desDataType", bundle.getInt("desDataType")).
                putInt("desNATType", bundle.getInt("remoteNATType")).
                putInt("desSupportIPv6",
                        bundle.getInt("desSupportIPv6")).
                putInt("flowControl", bundle.getInt("flowControl")).
                putInt("transferRoute",
                        bundle.getInt("transferRoute")).
                putInt("algorithm", bundle.getInt("algorithm")).
                putInt("TTL", bundle.getInt("TTL")).
                putInt("delayTime", bundle.getInt("delayTime"));
        handleP2pTraversalRstEventWithBundleExt(bundle, p2pTraversalRst);
    }

    /**
     * srcNatIpChanged is read from "natIpChanged". roomId defaults to "", while detectNatPorts,
     * natSubtype and remoteNatIp use Bundle.getString without a default and so are null when
     * absent.
     */
    private static void handleP2pTraversalRstEventWithBundleExt(Bundle bundle,
        HiEventEx p2pTraversalRst) {
        p2pTraversalRst.
                putInt("trsTimeCost",
                        bundle.getInt("trsTimeCost")).
                putInt("natTimeCost",
                        bundle.getInt("natTimeCost")).
                putInt("handshakeTimeCost",
                        bundle.getInt("handshakeTimeCost")).
                putInt("bindTimeCost",
                        bundle.getInt("bindTimeCost")).
                putInt("p2pTimeCost",
                        bundle.getInt("p2pTimeCost")).
                putInt("allTimeCost",
                        bundle.getInt("allTimeCost")).
                putInt("NATIP", bundle.getInt("NATIP")).
                putInt("tunnelPrio",
                        bundle.getInt("tunnelPrio")).
                putInt("networkSpeed",
                        bundle.getInt("networkSpeed")).
                putInt("srcTTLModified",
                        bundle.getInt("srcTTLModified")).
                putInt("srcNatIpChanged",
                        bundle.getInt("natIpChanged")).
                putString("roomId", bundle.getString("roomId", "")).
                putInt("localIpv6Segment",
                        bundle.getInt("localIpv6Segment")).
                putInt("remoteIpv6Segment",
                        bundle.getInt("remoteIpv6Segment")).
                putString("detectNatPorts",
                        bundle.getString("detectNatPorts")).
                putString("natSubtype",
                        bundle.getString("natSubtype")).
                putString("remoteNatIp",
                        bundle.getString("remoteNatIp"));
    }

    /**
     * Every upload uses errType -1. Code 40 with error code 1 maps to eventId -1, and any other
     * error code maps to 907008002. Code 78 is forwarded with its Bundle and returns without an
     * exception upload.
     */
    private void handleSignEvent(EventEntity event) {
        int eventId;
        switch (event.getEvent()) {
            case 40:
                if (event.getErrCode() != 1) {
                    eventId = 907008002;
                } else {
                    eventId = -1;
                }
                break;
            case 41:
                eventId = 907008007;
                break;
            case 78:
                DFXManager.uploadWorkState(907009012, event.getBundle());
                return;
            default:
                eventId = -1;
                break;
        }
        DFXManager.uploadException(eventId, -1, event.getErrCode());
    }

    /**
     * Fills the event only when a Bundle is present. Otherwise the event keeps just its id,
     * without even the ver field, and handleP2pEvent still reports it.
     */
    private static void handlerNtppStatsEvent(EventEntity event, HiEventEx ntpStats) {
        Bundle bundle = event.getBundle();
        if (bundle != null) {
            ntpStats.setTime(new Date(bundle.getLong("transferDate")));
            ntpStats.
                    putString("ver", getVer()).
                    putString("traceId",
                            Long.toHexString(bundle.getLong("traceId"))).
                    putInt("getParamResult",
                            bundle.getInt("getParamResult")).
                    putInt("getParamRetry",
                            bundle.getInt("getParamRetry")).
                    putInt("networkConsistent",
                            bundle.getInt("networkConsistent")).
                    putInt("assistSurvey",
                            bundle.getInt("assistSurvey")).
                    putInt("packageLoss",
                            bundle.getInt("packageLoss")).
                    putInt("paramCalculate",
                            bundle.getInt("paramCalculate")).
                    putInt("errCode", bundle.getInt("errCode")).
                    putInt("mappingExist",
                            bundle.getInt("mappingExist")).
                    putInt("percentage",
                            bundle.getInt("percentage")).
                    putInt("packageNum",
                            bundle.getInt("packageNum"));
        }
    }

    // Only event types with one of the lowest three bits set are handled.
    public static boolean isValidEventType(int flag) {
        return (flag & 7) != 0;
    }

    /**
     * Reached from parseStaticEvent for codes that are not quality events. Each listed code is
     * forwarded to DFXManager, some with the Bundle, some with the extra string and some with the
     * error code. Other codes are dropped.
     */
    private static void parseCallStaticEvent(EventEntity event) {
        Bundle bundle = event.getBundle();
        switch (event.getEvent()) {
            case 67:
                DFXManager.uploadCallSetupCost(bundle);
                return;
            case 68:
                DFXManager.uploadCallFlow(event.getBundle());
                return;
            case 80:
                DFXManager.uploadUpdateVideoParamByWindow(event.getExtra());
                return;
            case 1001:
                DFXManager.uploadCallDialEvent(event.getBundle());
                return;
            case 1013:
                DFXManager.updateBasicCallInfo(bundle);
                return;
            case 1014:
                DFXManager.uploadQosEvent(event.getErrCode(), bundle);
                return;
            case 1015:
                DFXManager.uploadCallUE(event.getErrCode(), event.getBundle());
                return;
            case 1011:
                DFXManager.notifyCallStart(bundle);
                return;
            case 1012:
                DFXManager.notifyCallEnd(event.getExtra());
                return;
            default:
                return;
        }
    }

    /**
     * Only two HMS codes are handled. uploadHMSException receives the whole entity, the push event
     * only its Bundle.
     */
    private static void parseHMSEvent(EventEntity event) {
        switch (event.getEvent()) {
            case 907009005:
                DFXManager.uploadHMSException(event);
                return;
            case 907009006:
                DFXManager.uploadPushEvent(event.getBundle());
                return;
            default:
                return;
        }
    }

    @Override
    public void handle(int eventType, EventEntity eventEntity) {
        // Type 8 carries network events for the modem kit.
        if (eventType == 8) {
            ModemKitHelper.getInstance().handleNetworkEvent(eventEntity);
            return;
        }
        // For example, 5 & 7 = 5 passes, while 8 & 7 = 0 would fail, which is why type 8 is routed
        // before this check.
        if (!isValidEventType(eventType)) {
            Log.e(TAG, "event type is invalid!");
            return;
        }
        handleEvent(eventEntity);
    }

    /**
     * Code 100 with a non-zero error code describes a switch. It is reported to HiView with source
     * and destination as strings and switchReason as reasonCode, and uploaded to DFXManager. Code
     * 106 builds a QoS event only when a Bundle exists. Other codes build nothing, so nothing is
     * reported.
     */
    public void handleDecisionEvent(EventEntity event) {
        HiEventEx hiEventBean = null;
        int eventId;
        switch (event.getEvent()) {
            case 100:
                if (event.getErrCode() != 0) {
                    Bundle bundle = event.getBundle();
                    // All three values fall back to 0 when there is no Bundle, so a switch without
                    // details is still reported as 0 to 0 with reason 0.
                    int source = (bundle == null) ? 0 : event.getBundle().
                            getInt("source");
                    int destination = (null == event.getBundle()) ? 0 : event.getBundle().
                            getInt("destination");
                    int switchReason = (null == event.getBundle()) ? 0 : event.getBundle().
                            getInt("switchReason");
                    eventId = 907008014;
                    hiEventBean = new HiEventEx(907008014).
                            putString("ver", getVer()).
                            putString("source",
                                    String.valueOf(source)).
                            putString("destination",
                                    String.valueOf(destination)).
                            putInt("reasonCode", switchReason);
                    // Here destination takes the errType slot and switchReason the code slot.
                    DFXManager.uploadException(eventId, destination, switchReason);
                }
                break;
            case 106:
                Bundle bundle = event.getBundle();
                if (bundle != null) {
                    hiEventBean = new HiEventEx(907008034);
                    handleDecisionP2pQosEvent(bundle, hiEventBean);
                }
                break;
            default:
                break;
        }
        if (hiEventBean != null) {
            HiViewEx.report(hiEventBean);
        }
    }

    /**
     * Only code 0 is handled. The error code becomes the errType, and the reason code comes from
     * the Bundle, or -1 when there is none.
     */
    public void handleMessageEvent(EventEntity event) {
        if (event.getEvent() == 0) {
            int errtype = event.getErrCode();
            Bundle bundle = event.getBundle();
            DFXManager.uploadException(907008006, errtype,
                    (null == bundle) ? -1 : bundle.getInt("reasonCode"));
        }
    }

    /**
     * Produces two outputs: a flat key-to-value map for DFXManager.uploadP2pEvent and a HiEventEx
     * for HiViewEx. Code 114 is forwarded and returns. Unknown codes leave eventId at -1 and
     * hiEventBean null, so nothing is sent.
     */
    public void handleP2pEvent(EventEntity event) {
        HiEventEx hiEventBean = null;
        ArrayList<HiEventEx> eventArray = new ArrayList<>();
        Map<String, Object> p2pEvent = new LinkedHashMap<>();
        int eventId;
        switch (event.getEvent()) {
            case 102:
                hiEventBean = new HiEventEx(907008021);
                handleP2pTraversalRstEvent(event, hiEventBean, eventArray);
                eventId = 907008021;
                break;
            case 114:
                DFXManager.uploadP2pTurnStatus(event.getBundle());
                return;
            case 101:
                hiEventBean = new HiEventEx(907008013);
                handleP2pEventTraversalFail(event, hiEventBean);
                eventId = 907008013;
                // Put first so it leads the LinkedHashMap. If the Bundle also holds "reasonCode",
                // the value below replaces it but keeps this first position.
                p2pEvent.put("reasonCode", event.getErrCode());
                break;
            case 105:
                hiEventBean = new HiEventEx(907008022);
                handlerNtppStatsEvent(event, hiEventBean);
                eventId = 907008022;
                break;
            default:
                eventId = -1;
                break;
        }
        Bundle bundle = event.getBundle();
        if (bundle != null && eventId != -1) {
            Object value = null;
            // Copies every Bundle key in keySet order, with traceId rewritten as hex like in the
            // HiView events. The raw "packetStatics" JSON is left out of the map; for code 102 it
            // reaches HiView only as parsed child events.
            for (String key : bundle.keySet()) {
                value = bundle.get(key);
                if ("traceId".equals(key)) {
                    value = Long.toHexString(bundle.getLong("traceId"));
                }
                if ("packetStatics".equals(key)) {
                    continue;
                }
                p2pEvent.put(key, value);
            }
            DFXManager.uploadP2pEvent(eventId, p2pEvent);
        }
        // Reported even without a Bundle, then carrying only what the builder could set without
        // one.
        if (hiEventBean != null) {
            HiViewEx.report(hiEventBean);
        }
    }

    /**
     * Codes 1002 to 1010 build quality events. When one is built, the modem info for that code is
     * recorded before the network snapshots are attached and the event is reported. A null Bundle
     * makes the builder return null, so nothing happens. Other codes go to parseCallStaticEvent.
     */
    public void parseStaticEvent(EventEntity event) {
        HiEventEx hiEventBean;
        Bundle bundle = event.getBundle();
        switch (event.getEvent()) {
            case 1002:
                hiEventBean = getAudioMosLowEvent(bundle);
                break;
            case 1003:
                hiEventBean = getNetDelayEvent(bundle);
                break;
            case 1004:
                hiEventBean = getUplinkCaptureEvent(bundle);
                break;
            case 1005:
                hiEventBean = getUplinkSendEvent(bundle);
                break;
            case 1006:
                hiEventBean = getUplinkEncodeEvent(bundle);
                break;
            case 1007:
                hiEventBean = getDownLinkAudioEvent(bundle);
                break;
            case 1008:
                hiEventBean = getDownLinkVideoEvent(bundle);
                break;
            case 1009:
                hiEventBean = getDownlinkVideoDecodeEvent(bundle);
                break;
            case 1010:
                hiEventBean = getLagsEvent(bundle);
                break;
            default:
                hiEventBean = null;
                parseCallStaticEvent(event);
                break;
        }
        if (hiEventBean != null) {
            DFXManager.getAndRecordModemInfo(event.getEvent());
            addNetInfoAndReport(hiEventBean);
        }
    }

    /**
     * eventId -1 skips everything. Otherwise it uploads to DFXManager with channel (default -1)
     * and roomId (default "") and then builds the HiView event. 907008010 gets callType, traceId
     * and reasonCode, 907008015 gets callType and traceId, and any other id, such as 907008016,
     * gets only ver and errorType. Without a Bundle, callType is 0 and traceId is null.
     */
    public void uploadCallException(int eventId, EventEntity event, int errType) {
        if (eventId != -1) {
            Bundle eventBundle = event.getBundle();
            if (eventBundle != null) {
                DFXManager.uploadException(eventId, errType, event.getErrCode(), eventBundle.getInt("channel", -1),
                        eventBundle.getString("roomId", ""));
            } else {
                DFXManager.uploadException(eventId, errType, event.getErrCode(), -1, "");
            }
            HiEventEx hiEventBean = new HiEventEx(eventId).
                    putString("ver", getVer()).
                    putInt("errorType", errType);
            switch (eventId) {
                case 907008010:
                    hiEventBean.
                            putInt("callType",
                                    (null != event.getBundle()) ? event.getBundle().getInt("callType") : 0).
                            putString("traceId",
                                    (null != event.getBundle()) ? Long.toHexString(event.getBundle().
                                            getLong("traceId")) : null).
                            putInt("reasonCode", event.getErrCode());
                    break;
                case 907008015:
                    hiEventBean.
                            putInt("callType",
                                    (null != event.getBundle()) ? event.getBundle().getInt("callType") : 0).
                            putString("traceId",
                                    (null != event.getBundle()) ? Long.toHexString(event.getBundle().
                                            getLong("traceId")) : null);
                    break;
                default:
                    break;
            }
            addNetInfoAndReport(hiEventBean);
        }
    }
}
