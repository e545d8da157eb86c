/*
 * Turns incoming EventEntity records into monitoring events and local counters. Each public
 * handler switches on entity.getEvent() and either opens an IMonitorWrapper event stream with a
 * fixed id, or only adds one to a shared-preferences counter through incSp, or does both. A stream
 * is filled from the entity's error code and Bundle by the private builder and handle methods,
 * then sent and closed. Absent bundle keys read as 0 (or null for strings), and several helpers
 * write explicit zero defaults when the whole bundle is missing. P2P traversal results can also
 * produce one child stream per packet-statistics entry, which handleP2pEvent closes after the
 * parent is sent.
 */
package com.huawei.hicaas.common.core.statistical;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.p2p.Hip2pPktStatisticsBean;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.common.core.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * The overridden methods below are the entry points; the class keeps no instance state, only
 * static constants and a static lock.
 */
public class EventHandlerEx extends EventHandler {
    /**
     * Counter keys in shared preferences. Each key is passed only to incSp, so one matching event
     * adds one to its stored count.
     */
    private static final String P2P_CHANNEL_SWITCH_FAIL = "p2p_channel_switch_fail";

    private static final String P2P_CHANNEL_SWITCH_SUCCESS = "p2p_channel_switch_success";

    private static final String P2P_TRANSFER_SUCCESS = "p2p_transfer_success";

    private static final String P2P_TRANSFER_FAIL = "p2p_transfer_fail";

    private static final String SEND_MESSAGE_FAIL = "send_message_fail";

    private static final String SEND_MESSAGE_SUCCESS = "send_message_success";

    private static final String TAG = EventHandlerEx.class.getSimpleName();

    /**
     * Static monitor taken by incSp around its preference write, so it is shared by every instance
     * of the handler.
     */
    private static final Object S_LOCK = new Object();

    /**
     * Builds, but does not send, a stream of receive-side audio quality figures; parseStaticEvent
     * sends and closes it. Absent keys are reported as 0 because Bundle.getInt defaults to 0.
     */
    private static IMonitorWrapper.EventStreamWrapper getAudioMosLowStream(Bundle bundle) {
        IMonitorWrapper.EventStreamWrapper wrapper = IMonitorWrapper.openEventStream(
                907008024);
        wrapper.setParam("ver", getVer());
        wrapper.setParam("recvBitRate", bundle.getInt("recvBitRate"));
        wrapper.setParam("delay", bundle.getInt("delay"));
        wrapper.setParam("jitter", bundle.getInt("jitter"));
        wrapper.setParam("lossRate", bundle.getInt("lossRate"));
        wrapper.setParam("rtpLoss", bundle.getInt("rtpLoss"));
        return wrapper;
    }

    /**
     * Builds an unsent stream of downlink audio receive figures: bitrate, receive buffer length
     * and RTP loss.
     */
    private static IMonitorWrapper.EventStreamWrapper getDownLinkAudioStream(Bundle bundle) {
        IMonitorWrapper.EventStreamWrapper wrapper = IMonitorWrapper.openEventStream(
                907008030);
        wrapper.setParam("ver", getVer());
        wrapper.setParam("recvBitRate", bundle.getInt("recvBitRate"));
        wrapper.setParam("recvBuffLength", bundle.getInt("recvBuffLength"));
        wrapper.setParam("rtpLoss", bundle.getInt("rtpLoss"));
        return wrapper;
    }

    /**
     * Builds an unsent stream of downlink video receive figures (resolution, bitrate, frame rate,
     * loss rate), each read as an int with 0 for absent keys.
     */
    private static IMonitorWrapper.EventStreamWrapper getDownLinkVideoStream(Bundle bundle) {
        IMonitorWrapper.EventStreamWrapper wrapper = IMonitorWrapper.openEventStream(
                907008030);
        wrapper.setParam("ver", getVer());
        wrapper.setParam("recvResolution", bundle.getInt("recvResolution"));
        wrapper.setParam("recvBitRate", bundle.getInt("recvBitRate"));
        wrapper.setParam("recvFrameRate", bundle.getInt("recvFrameRate"));
        wrapper.setParam("lossRate", bundle.getInt("lossRate"));
        return wrapper;
    }

    /**
     * Builds an unsent stream that holds only the version and the decoder error count.
     */
    private static IMonitorWrapper.EventStreamWrapper getDownlinkVideoDecodeStream(Bundle bundle) {
        IMonitorWrapper.EventStreamWrapper wrapper = IMonitorWrapper.openEventStream(
                907008032);
        wrapper.setParam("ver", getVer());
        wrapper.setParam("decErrorCnt", bundle.getInt("decErrorCnt"));
        return wrapper;
    }

    private static IMonitorWrapper.EventStreamWrapper getLagsStream(Bundle bundle) {
        IMonitorWrapper.EventStreamWrapper wrapper = IMonitorWrapper.openEventStream(
                907008032);
        wrapper.setParam("ver", getVer());
        // The type decides which fields follow. Type 0, which is also what a missing key yields,
        // reports the three loss figures. Any other value, for example 2, reports only lagTime.
        int type = bundle.getInt("type");
        wrapper.setParam("type", type);
        if (type == 0) {
            wrapper.setParam("rtpLoss10", bundle.getInt("rtpLoss10"));
            wrapper.setParam("rtpLoss", bundle.getInt("rtpLoss"));
            wrapper.setParam("lossRate", bundle.getInt("lossRate"));
        } else {
            wrapper.setParam("lagTime", bundle.getInt("lagTime"));
        }
        return wrapper;
    }

    /**
     * Builds an unsent stream with jitter-buffer depth, delay and jitter.
     */
    private static IMonitorWrapper.EventStreamWrapper getNetDelayStream(Bundle bundle) {
        IMonitorWrapper.EventStreamWrapper wrapper = IMonitorWrapper.openEventStream(
                907008026);
        wrapper.setParam("ver", getVer());
        wrapper.setParam("jBCurrentDepth", bundle.getInt("jBCurrentDepth"));
        wrapper.setParam("delay", bundle.getInt("delay"));
        wrapper.setParam("jitter", bundle.getInt("jitter"));
        return wrapper;
    }

    /**
     * Parses the JSON text from the packetStatics bundle entry into the bean; the caller treats a
     * null result as unusable and stops.
     */
    private static Hip2pPktStatisticsBean getPktStatistic(String pktStatStr) {
        return GsonUtils.parseObject(pktStatStr, Hip2pPktStatisticsBean.class);
    }

    /**
     * Builds an unsent stream with the capture resolution and frame rate.
     */
    private static IMonitorWrapper.EventStreamWrapper getUplinkCaptureStream(Bundle bundle) {
        IMonitorWrapper.EventStreamWrapper wrapper = IMonitorWrapper.openEventStream(
                907008027);
        wrapper.setParam("ver", getVer());
        wrapper.setParam("capResolution", bundle.getInt("capResolution"));
        wrapper.setParam("capFrameRate", bundle.getInt("capFrameRate"));
        return wrapper;
    }

    private static IMonitorWrapper.EventStreamWrapper getUplinkEncodeStream(Bundle bundle) {
        IMonitorWrapper.EventStreamWrapper wrapper = IMonitorWrapper.openEventStream(
                907008029);
        wrapper.setParam("ver", getVer());
        // Type 0, or a missing type, adds encBitRate. Every other type adds meanDecodeDelay
        // instead, so each stream carries exactly one of the two.
        int type = bundle.getInt("type");
        wrapper.setParam("type", type);
        if (type == 0) {
            wrapper.setParam("encBitRate", bundle.getInt("encBitRate"));
        } else {
            wrapper.setParam("meanDecodeDelay", bundle.getInt("meanDecodeDelay"));
        }
        return wrapper;
    }

    private static IMonitorWrapper.EventStreamWrapper getUplinkSendStream(Bundle bundle) {
        IMonitorWrapper.EventStreamWrapper wrapper = IMonitorWrapper.openEventStream(
                907008028);
        wrapper.setParam("ver", getVer());
        // Type 0 (or absent) reports only the audio send bitrate; any other value reports the
        // three video send figures instead.
        int type = bundle.getInt("type");
        wrapper.setParam("type", type);
        if (type == 0) {
            wrapper.setParam("audioSendBitRate", bundle.getInt("audioSendBitRate"));
        } else {
            wrapper.setParam("sendResolution", bundle.getInt("sendResolution"));
            wrapper.setParam("sendFrameRate", bundle.getInt("sendFrameRate"));
            wrapper.setParam("videoSendBitRate", bundle.getInt("videoSendBitRate"));
        }
        return wrapper;
    }

    /**
     * Fills the QoS decision stream opened by handleDecisionEvent for event 106; it sets
     * parameters only and leaves sending to the caller.
     */
    private static void handleDecisionP2pQosEvent(Bundle bundle,
                                                  IMonitorWrapper.EventStreamWrapper wrapperEvent) {
        // The caller in this class passes only a non-null bundle; for a null one this logs and
        // returns, leaving the stream as it was opened.
        if (bundle == null) {
            Log.e(TAG, "handleDecisionP2pQosEvent bundle is null");
            return;
        }
        // The numeric trace id is sent as unsigned hex text: 255 becomes "ff", and -1 becomes
        // "ffffffffffffffff".
        wrapperEvent.setParam("traceId", Long.toHexString(bundle.getLong("traceId")));
        wrapperEvent.setParam("ver", getVer());
        int qosStart = bundle.getInt("qosStart");
        wrapperEvent.setParam("qosStart", qosStart);
        // Details are nested. When qosStart is 0, nothing follows qosStart. Any other value adds
        // qosResult. Only qosResult 1 then adds qosIsGood plus the nine local and remote jitter,
        // bandwidth, loss and delay figures.
        if (qosStart != 0) {
            int qosResult = bundle.getInt("qosResult");
            wrapperEvent.setParam("qosResult", qosResult);
            if (qosResult == 1) {
                wrapperEvent.setParam("qosIsGood", bundle.getInt("qosIsGood"));
                wrapperEvent.setParam("localJitter", bundle.getInt("localJitter"));
                wrapperEvent.setParam("localMaxJitter", bundle.getInt("localMaxJitter"));
                wrapperEvent.setParam("localBandwidth", bundle.getInt("localBandwidth"));
                wrapperEvent.setParam("localLossRate", bundle.getInt("localLossRate"));
                wrapperEvent.setParam("remoteJitter", bundle.getInt("remoteJitter"));
                wrapperEvent.setParam("remoteMaxJitter", bundle.getInt("remoteMaxJitter"));
                wrapperEvent.setParam("remoteBandwidth", bundle.getInt("remoteBandwidth"));
                wrapperEvent.setParam("remoteLossRate", bundle.getInt("remoteLossRate"));
                wrapperEvent.setParam("timeDelay", bundle.getInt("timeDelay"));
            }
        }
    }

    /**
     * Fills a traversal-failure stream: the entity's error code becomes reasonCode, and the bundle
     * supplies the date, costs, algorithm, NAT types and trace id. A null entity or stream returns
     * before any parameter is set.
     */
    private static void handleP2pEventTraversalFail(
            EventEntity entity, IMonitorWrapper.EventStreamWrapper wrapperEvent) {
        if (entity == null || wrapperEvent == null) {
            return;
        }
        wrapperEvent.setParam("ver", getVer());
        wrapperEvent.setParam("reasonCode", entity.getErrCode());
        Bundle subBundle = entity.getBundle();
        // Without a bundle, every field is still written, using the epoch date, zeros and a null
        // traceId, so the reported parameter names match the bundle path.
        if (subBundle == null) {
            wrapperEvent.setParam("transferDate", new Date(0));
            wrapperEvent.setParam("timeCost", 0);
            wrapperEvent.setParam("networkConsume", 0);
            wrapperEvent.setParam("algorithm", 0);
            wrapperEvent.setParam("localNATType", 0);
            wrapperEvent.setParam("remoteNATType", 0);
            wrapperEvent.setParam("traceId", null);
        } else {
            // transferDate is read as milliseconds since the epoch; a missing key gives 0 and so
            // the epoch itself.
            wrapperEvent.setParam("transferDate", new Date(subBundle.getLong("transferDate")));
            wrapperEvent.setParam("timeCost", subBundle.getInt("timeCost"));
            wrapperEvent.setParam("networkConsume", subBundle.getInt("networkConsume"));
            wrapperEvent.setParam("algorithm", subBundle.getInt("algorithm"));
            wrapperEvent.setParam("localNATType", subBundle.getInt("localNATType"));
            wrapperEvent.setParam("remoteNATType", subBundle.getInt("remoteNATType"));
            wrapperEvent.setParam("traceId", Long.toHexString(subBundle.getLong("traceId")));
        }
    }

    /**
     * Expands the JSON packet statistics in the bundle into child streams, one per list entry.
     * Each child is linked into the parent's packetStatics array and also appended to streamList,
     * so handleP2pEvent can close it later. A list of two entries gives two children and two array
     * items.
     */
    private static void handleP2pPacketStatisticsEvent(EventEntity entity,
                                                       IMonitorWrapper.EventStreamWrapper wrapperEvent,
                                                       ArrayList<IMonitorWrapper.EventStreamWrapper> streamList) {
        String pktStat;
        // A missing bundle, and a missing or empty key, all end in the same log-and-return,
        // leaving the parent without packetStatics.
        if (entity.getBundle() == null) {
            pktStat = "";
        } else {
            pktStat = entity.getBundle().getString("packetStatics");
        }
        if (pktStat == null || pktStat.isEmpty()) {
            Log.e(TAG, "handleP2pPacketStatisticsEvent pktStat is null");
            return;
        }
        Hip2pPktStatisticsBean pktStatGson = getPktStatistic(pktStat);
        // A null bean or a null statistics list also ends with a log and no child streams.
        if (pktStatGson == null) {
            Log.e(TAG, "handleP2pPacketStatisticsEvent pktStatGson is null");
            return;
        }
        if (pktStatGson.getPktStatistics() == null) {
            Log.e(TAG, "handleP2pPacketStatisticsEvent getPktStatistics is null");
            return;
        }
        for (Hip2pPktStatisticsBean.PktStatisticsBean pktStatistic : pktStatGson.getPktStatistics()) {
            IMonitorWrapper.EventStreamWrapper packetStatics = IMonitorWrapper.openEventStream(
                    907008100);
            packetStatics.setParam("type", pktStatistic.getType());
            // socket_type is always reported as 0 here, whatever the entry holds.
            packetStatics.setParam("socket_type", 0);
            packetStatics.setParam("audio_rtp_cnt", pktStatistic.getAudioRtpCnt());
            packetStatics.setParam("audio_rtcp_cnt", pktStatistic.getAudioRtcpCnt());
            packetStatics.setParam("video_rtp_cnt", pktStatistic.getVideoRtpCnt());
            packetStatics.setParam("video_rtcp_cnt", pktStatistic.getVideoRtcpCnt());
            packetStatics.setParam("audio_rtp_bytes", pktStatistic.getAudioRtpBytes());
            packetStatics.setParam("audio_rtcp_bytes", pktStatistic.getAudioRtcpBytes());
            packetStatics.setParam("video_rtp_bytes", pktStatistic.getVideoRtpBytes());
            packetStatics.setParam("video_rtcp_bytes", pktStatistic.getVideoRtcpBytes());
            // Children are collected here rather than closed, because the parent that references
            // them is sent afterwards by handleP2pEvent.
            streamList.add(packetStatics);
            wrapperEvent.fillArrayParam("packetStatics", packetStatics);
        }
    }

    /**
     * Runs in a fixed order: the version, then either the bundle fields or the zero defaults, then
     * the packet statistics. The statistics step runs even without a bundle, and in that case it
     * only logs and returns.
     */
    private static void handleP2pTraversalRstEvent(
            EventEntity entity, IMonitorWrapper.EventStreamWrapper wrapperEvent,
            ArrayList<IMonitorWrapper.EventStreamWrapper> streamList) {
        wrapperEvent.setParam("ver", getVer());
        Bundle subBundle = entity.getBundle();
        if (subBundle == null) {
            handleP2pTraversalRstEventWithoutBundle(wrapperEvent);
        } else {
            handleP2pTraversalRstEventWithBundle(subBundle, wrapperEvent);
        }
        handleP2pPacketStatisticsEvent(entity, wrapperEvent, streamList);
    }

    /**
     * Copies the bundle's traversal fields onto the stream; the timing and remaining fields are
     * set by the Ext method. Two names change on the way: localNATType is sent as srcNATType, and
     * remoteNATType as desNATType.
     */
    private static void handleP2pTraversalRstEventWithBundle(
            Bundle subBundle, IMonitorWrapper.EventStreamWrapper wrapperEvent) {
        wrapperEvent.setParam("transferDate", new Date(subBundle.getLong("transferDate")));
        wrapperEvent.setParam("traceId", Long.toHexString(subBundle.getLong("traceId")));
        wrapperEvent.setParam("result", subBundle.getInt("result"));
        wrapperEvent.setParam("srcNetworkType", subBundle.getInt("srcNetworkType"));
        wrapperEvent.setParam("srcNetworkOperation", subBundle.getInt("srcNetworkOperation"));
        wrapperEvent.setParam("srcWLANType", subBundle.getInt("srcWLANType"));
        wrapperEvent.setParam("srcDataType", subBundle.getInt("srcDataType"));
        wrapperEvent.setParam("srcNATType", subBundle.getInt("localNATType"));
        wrapperEvent.setParam("srcSupportUPnP", subBundle.getInt("srcSupportUPnP"));
        wrapperEvent.setParam("srcSupportIPv6", subBundle.getInt("srcSupportIPv6"));
        wrapperEvent.setParam("srcInWhitelist", subBundle.getInt("srcInWhitelist"));
        wrapperEvent.setParam("desNetworkType", subBundle.getInt("desNetworkType"));
        wrapperEvent.setParam("desNetworkOperation", subBundle.getInt("desNetworkOperation"));
        wrapperEvent.setParam("desWLANType", subBundle.getInt("desWLANType"));
        wrapperEvent.setParam("desDataType", subBundle.getInt("desDataType"));
        wrapperEvent.setParam("desNATType", subBundle.getInt("remoteNATType"));
        wrapperEvent.setParam("desSupportIPv6", subBundle.getInt("desSupportIPv6"));
        wrapperEvent.setParam("flowControl", subBundle.getInt("flowControl"));
        wrapperEvent.setParam("transferRoute", subBundle.getInt("transferRoute"));
        wrapperEvent.setParam("algorithm", subBundle.getInt("algorithm"));
        wrapperEvent.setParam("TTL", subBundle.getInt("TTL"));
        wrapperEvent.setParam("delayTime", subBundle.getInt("delayTime"));
        handleP2pTraversalRstEventWithBundleExt(subBundle, wrapperEvent);
    }

    private static void handleP2pTraversalRstEventWithBundleExt(
            Bundle subBundle, IMonitorWrapper.EventStreamWrapper wrapperEvent) {
        // The bundle key natIpChanged is sent as srcNatIpChanged. roomId falls back to an empty
        // string when it is absent.
        wrapperEvent.setParam("trsTimeCost", subBundle.getInt("trsTimeCost"));
        wrapperEvent.setParam("natTimeCost", subBundle.getInt("natTimeCost"));
        wrapperEvent.setParam("handshakeTimeCost", subBundle.getInt("handshakeTimeCost"));
        wrapperEvent.setParam("bindTimeCost", subBundle.getInt("bindTimeCost"));
        wrapperEvent.setParam("p2pTimeCost", subBundle.getInt("p2pTimeCost"));
        wrapperEvent.setParam("allTimeCost", subBundle.getInt("allTimeCost"));
        wrapperEvent.setParam("NATIP", subBundle.getInt("NATIP"));
        wrapperEvent.setParam("tunnelPrio", subBundle.getInt("tunnelPrio"));
        wrapperEvent.setParam("networkSpeed", subBundle.getInt("networkSpeed"));
        wrapperEvent.setParam("srcTTLModified", subBundle.getInt("srcTTLModified"));
        wrapperEvent.setParam("srcNatIpChanged", subBundle.getInt("natIpChanged"));
        wrapperEvent.setParam("roomId", subBundle.getString("roomId", ""));
    }

    /**
     * Sets the same parameter names as the bundle path and its Ext part, using the epoch date, a
     * null traceId and zeros. A field added to one path needs the same name here, or the two kinds
     * of report will differ.
     */
    private static void handleP2pTraversalRstEventWithoutBundle(
            IMonitorWrapper.EventStreamWrapper wrapperEvent) {
        wrapperEvent.setParam("transferDate", new Date(0));
        wrapperEvent.setParam("traceId", null);
        wrapperEvent.setParam("result", 0);
        wrapperEvent.setParam("srcNetworkType", 0);
        wrapperEvent.setParam("srcNetworkOperation", 0);
        wrapperEvent.setParam("srcWLANType", 0);
        wrapperEvent.setParam("srcDataType", 0);
        wrapperEvent.setParam("srcNATType", 0);
        wrapperEvent.setParam("srcSupportUPnP", 0);
        wrapperEvent.setParam("srcSupportIPv6", 0);
        wrapperEvent.setParam("srcInWhitelist", 0);
        wrapperEvent.setParam("desNetworkType", 0);
        wrapperEvent.setParam("desNetworkOperation", 0);
        wrapperEvent.setParam("desWLANType", 0);
        wrapperEvent.setParam("desDataType", 0);
        wrapperEvent.setParam("desNATType", 0);
        wrapperEvent.setParam("desSupportIPv6", 0);
        wrapperEvent.setParam("flowControl", 0);
        wrapperEvent.setParam("transferRoute", 0);
        wrapperEvent.setParam("algorithm", 0);
        wrapperEvent.setParam("TTL", 0);
        wrapperEvent.setParam("delayTime", 0);
        wrapperEvent.setParam("trsTimeCost", 0);
        wrapperEvent.setParam("natTimeCost", 0);
        wrapperEvent.setParam("handshakeTimeCost", 0);
        wrapperEvent.setParam("bindTimeCost", 0);
        wrapperEvent.setParam("p2pTimeCost", 0);
        wrapperEvent.setParam("allTimeCost", 0);
        wrapperEvent.setParam("NATIP", 0);
        wrapperEvent.setParam("tunnelPrio", 0);
        wrapperEvent.setParam("networkSpeed", 0);
        wrapperEvent.setParam("srcTTLModified", 0);
        wrapperEvent.setParam("srcNatIpChanged", 0);
        wrapperEvent.setParam("roomId", 0);
    }

    /**
     * Sets parameters only when a bundle exists. Otherwise nothing is set, yet handleP2pEvent
     * still sends and closes the stream it opened.
     */
    private static void handlerNtppStatsEvent(EventEntity entity, IMonitorWrapper.EventStreamWrapper wrapper) {
        Bundle subBundle = entity.getBundle();
        if (subBundle != null) {
            wrapper.setParam("ver", getVer());
            wrapper.setParam("transferDate", new Date(subBundle.getLong("transferDate")));
            wrapper.setParam("traceId", Long.toHexString(subBundle.getLong("traceId")));
            wrapper.setParam("getParamResult", subBundle.getInt("getParamResult"));
            wrapper.setParam("getParamRetry", subBundle.getInt("getParamRetry"));
            wrapper.setParam("networkConsistent", subBundle.getInt("networkConsistent"));
            wrapper.setParam("assistSurvey", subBundle.getInt("assistSurvey"));
            wrapper.setParam("packageLoss", subBundle.getInt("packageLoss"));
            wrapper.setParam("paramCalculate", subBundle.getInt("paramCalculate"));
            wrapper.setParam("errCode", subBundle.getInt("errCode"));
            wrapper.setParam("mappingExist", subBundle.getInt("mappingExist"));
            wrapper.setParam("percentage", subBundle.getInt("percentage"));
            wrapper.setParam("packageNum", subBundle.getInt("packageNum"));
        }
    }

    // Increments the counter stored in shared preferences under the given key.
    private static void incSp(String key) {
        Log.d(TAG, "incSp key:" + key);
        // The current count is read, and value + 1 is written back under S_LOCK; a stored 4
        // becomes 5.
        int value = SharedPreferencesUtils.getInt(ContextHolder.getInstance().getContext(), key);
        synchronized (S_LOCK) {
            SharedPreferencesUtils.put(ContextHolder.getInstance().getContext(), key, value + 1);
        }
    }

    @Override
    public void handleDecisionEvent(EventEntity entity) {
        // Stays null in cases that only count or ignore the event, so the send-and-close at the
        // end runs only when a stream was opened.
        IMonitorWrapper.EventStreamWrapper wrapperEvent = null;
        switch (entity.getEvent()) {
            case 100:
                // Error code 0 only bumps the success counter. Any other code builds a failure
                // stream and bumps the failure counter; the stream's switch reason, source and
                // destination default to 0 when there is no bundle.
                if (entity.getErrCode() == 0) {
                    incSp(P2P_CHANNEL_SWITCH_SUCCESS);
                    break;
                } else {
                    wrapperEvent = IMonitorWrapper.openEventStream(
                            907008014);
                    wrapperEvent.setParam("ver", getVer());
                    wrapperEvent.setParam("reasonCode", entity.getBundle() == null ? 0
                            : entity.getBundle().getInt("switchReason"));
                    wrapperEvent.setParam("source", entity.getBundle() == null ? 0
                            : entity.getBundle().getInt("source"));
                    wrapperEvent.setParam("destination", entity.getBundle() == null ? 0
                            : entity.getBundle().getInt("destination"));
                    incSp(P2P_CHANNEL_SWITCH_FAIL);
                    break;
                }

            // Event 106 opens a stream only when a bundle exists; without one, nothing is sent.
            case 106:
                Bundle bundle = entity.getBundle();
                if (bundle != null) {
                    wrapperEvent = IMonitorWrapper.openEventStream(
                            907008034);
                    handleDecisionP2pQosEvent(bundle, wrapperEvent);
                    break;
                }
                break;
            default:
                break;
        }

        // The stream is sent first and closed second, the same order every public handler uses for
        // its main stream.
        if (wrapperEvent != null) {
            IMonitorWrapper.sendEvent(wrapperEvent);
            IMonitorWrapper.closeEventStream(wrapperEvent);
        }
    }

    @Override
    public void handleMessageEvent(EventEntity entity) {
        IMonitorWrapper.EventStreamWrapper wrapperEvent = null;
        switch (entity.getEvent()) {
            // Event 0 always produces a stream whose errorType is the entity's error code, and
            // only errorType 1 also bumps the failure counter. Event 1 only counts a success, and
            // other events are ignored.
            case 0:
                wrapperEvent = IMonitorWrapper.openEventStream(
                        907008006);
                int errorType = entity.getErrCode();
                BaseBundle bundle = entity.getBundle();
                String uniqueMsgId = null;
                wrapperEvent.setParam("ver", getVer());
                wrapperEvent.setParam("errorType", errorType);
                if (bundle != null) {
                    // traceId carries the global message id, or null when there is no bundle or no
                    // such key.
                    uniqueMsgId = bundle.getString("globalMsgId");
                }
                wrapperEvent.setParam("traceId", uniqueMsgId);
                if (errorType == 1) {
                    incSp(SEND_MESSAGE_FAIL);
                }
                break;
            case 1:
                incSp(SEND_MESSAGE_SUCCESS);
                break;
            default:
                break;
        }
        if (wrapperEvent != null) {
            IMonitorWrapper.sendEvent(wrapperEvent);
            IMonitorWrapper.closeEventStream(wrapperEvent);
        }
    }

    @Override
    public void handleP2pEvent(EventEntity entity) {
        IMonitorWrapper.EventStreamWrapper wrapperEvent = null;
        // Collects the child packet-statistics streams created for event 102; it stays empty for
        // every other event.
        ArrayList<IMonitorWrapper.EventStreamWrapper> streamList = new ArrayList<>();
        switch (entity.getEvent()) {
            case 103:
                BaseBundle subBundle = entity.getBundle();
                if (subBundle != null) {
                    // Transfer results are only counted, never streamed: 0 counts a success, 1
                    // counts a failure, and any other value is logged. A null bundle is skipped
                    // without a log.
                    if (subBundle.getInt("result") == 0) {
                        incSp(P2P_TRANSFER_SUCCESS);
                    } else if (subBundle.getInt("result") == 1) {
                        incSp(P2P_TRANSFER_FAIL);
                    } else {
                        Log.e(TAG, "transfer result is invalid!");
                    }
                }
                break;
            case 101:
                wrapperEvent = IMonitorWrapper.openEventStream(
                        907008013);
                handleP2pEventTraversalFail(entity, wrapperEvent);
                break;
            case 102:
                wrapperEvent = IMonitorWrapper.openEventStream(
                        907008021);
                handleP2pTraversalRstEvent(entity, wrapperEvent, streamList);
                break;
            case 105:
                wrapperEvent = IMonitorWrapper.openEventStream(
                        907008022);
                handlerNtppStatsEvent(entity, wrapperEvent);
                break;
            default:
                break;
        }
        if (wrapperEvent != null) {
            IMonitorWrapper.sendEvent(wrapperEvent);
            IMonitorWrapper.closeEventStream(wrapperEvent);
        }
        // Child streams are closed only after the parent has been sent, and they are not sent on
        // their own here.
        for (IMonitorWrapper.EventStreamWrapper wrapperStream : streamList) {
            if (wrapperStream != null) {
                IMonitorWrapper.closeEventStream(wrapperStream);
            }
        }
    }

    @Override
    public void parseStaticEvent(EventEntity entity) {
        IMonitorWrapper.EventStreamWrapper wrapperEvent = null;
        Bundle bundle = entity.getBundle();
        // Without a bundle nothing is built for any event id, so the builders below can read the
        // bundle directly.
        if (bundle == null) {
            Log.e(TAG, "parseCallDefaultEvent bundle is null");
            return;
        }
        // Each known id selects one builder. Ids outside 1002 to 1010 leave wrapperEvent null, and
        // nothing is sent.
        switch (entity.getEvent()) {
            case 1002:
                wrapperEvent = getAudioMosLowStream(bundle);
                break;
            case 1003:
                wrapperEvent = getNetDelayStream(bundle);
                break;
            case 1004:
                wrapperEvent = getUplinkCaptureStream(bundle);
                break;
            case 1005:
                wrapperEvent = getUplinkSendStream(bundle);
                break;
            case 1006:
                wrapperEvent = getUplinkEncodeStream(bundle);
                break;
            case 1007:
                wrapperEvent = getDownLinkAudioStream(bundle);
                break;
            case 1008:
                wrapperEvent = getDownLinkVideoStream(bundle);
                break;
            case 1009:
                wrapperEvent = getDownlinkVideoDecodeStream(bundle);
                break;
            case 1010:
                wrapperEvent = getLagsStream(bundle);
                break;
            default:
                break;
        }
        if (wrapperEvent != null) {
            IMonitorWrapper.sendEvent(wrapperEvent);
            IMonitorWrapper.closeEventStream(wrapperEvent);
        }
    }

    @Override
    public void uploadCallException(int eventId, EventEntity entity, int callExceptionType) {
        // An eventId of -1 means nothing is uploaded and no stream is opened.
        if (eventId != -1) {
            IMonitorWrapper.EventStreamWrapper wrapperEvent = IMonitorWrapper.openEventStream(eventId);
            wrapperEvent.setParam("ver", getVer());
            // For the single id compared here, errorType is left out; every other id records the
            // call exception type.
            if (eventId != 907008015) {
                wrapperEvent.setParam("errorType", callExceptionType);
            }
            wrapperEvent.setParam("reasonCode", entity.getErrCode());
            // traceId is the hex form of the bundle's long, and callType defaults to 0. Both guard
            // against a missing bundle, but the entity itself must not be null.
            wrapperEvent.setParam("traceId", entity.getBundle() == null ? null :
                    Long.toHexString(entity.getBundle().getLong("traceId")));
            wrapperEvent.setParam("callType", entity.getBundle() == null ? 0 :
                    entity.getBundle().getInt("callType"));
            IMonitorWrapper.sendEvent(wrapperEvent);
            IMonitorWrapper.closeEventStream(wrapperEvent);
        }
    }
}
