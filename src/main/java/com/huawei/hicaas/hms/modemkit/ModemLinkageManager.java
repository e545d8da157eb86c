/*
 * Links a VoIP call path to the cellular modem through the 5G kit query interface. It registers
 * callbacks, and once the kit reports a connection it starts a private handler thread and sends a
 * start notice, priority filter rules for the tracked sockets and buffer report thresholds.
 * Outgoing commands are posted as handler messages and sent by excuteDeliverToModem with a rising
 * sequence number stored in mSnMap, so the response callback can match and log them. Buffer
 * reports that arrive through the response callback are decoded from UTF-8 JSON and turned into
 * uplink bandwidth and buffered time for the registered listener. They may also trigger a
 * follow-up query or a buffer drop, and network events add or remove tracked sockets or request a
 * drop.
 */
package com.huawei.hicaas.hms.modemkit;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.config.CaasConfig;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.NetworkUtil;
import com.huawei.hicaas.hms.modemkit.model.ModemBuffInfo;
import com.huawei.hicaas.hms.modemkit.model.ModemData;
import com.huawei.hms5gkit.agentservice.interaction.InteractionResponse;
import com.huawei.hms5gkit.agentservice.interaction.controller.IInteractionConnectProcess;
import com.huawei.hms5gkit.agentservice.interaction.controller.IInteractionQueryModem;
import com.huawei.hms5gkit.agentservice.interaction.controller.IInteractionResProcess;
import com.huawei.hms5gkit.agentservice.interaction.controller.impl.InteractionQueryModemController;
import com.huawei.hms5gkit.agentservice.interaction.model.InteractionArg;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.DropExDataInfo;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.IpFilterRulesInfo;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.SetPriFilterRulesInfo;
import com.huawei.hms5gkit.agentservice.interaction.model.domain.SetRptThresholdInfo;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Obtain RAN information for dynamic traffic adjustment.Transmit the IP address of the voip, and obtain the uplink bandwidth and available delay.
 */
public class ModemLinkageManager {
    /**
     * Lazily created by getInstance; volatile so a reference published there is seen fully built
     * by other threads.
     */
    private static volatile ModemLinkageManager sInstance;

    private static final String TAG = "ModemLinkageManager";

    /**
     * Responses of this type carry pushed data and are parsed without needing a matching entry in
     * mSnMap.
     */
    private static final int RESPONSE_TYPE_DATA = 1;

    /**
     * Selects mQueryModem.notify in excuteDeliverToModem; the value 0 is also reused as a plain
     * zero for rule fields and as command type 0 elsewhere in this class.
     */
    private static final int DELIVER_TYPE_NOTIFY = 0;

    /**
     * Selects mQueryModem.setState; also reused as command type 1, which getTypeStr shows as
     * ConfigModemThreshold for state commands or StopService for notify commands.
     */
    private static final int DELIVER_TYPE_STATE = 1;

    /**
     * Data type of confirmation payloads; parseResponse requires the ModemData wrapper for these.
     */
    private static final int DATA_TYPE_KIT_CNF_INFO = -1;

    /**
     * Data type of buffer indications; parseResponse accepts these either wrapped in ModemData or
     * as a bare ModemBuffInfo JSON object.
     */
    private static final int DATA_TYPE_KIT_BUFFER_INFO_IND = 0;

    /**
     * Delay before a follow-up buffer query when the reported buffered time exceeds
     * MODEM_BUFF_MAX_THRESHOLD_MS.
     */
    private static final int MODEM_BUFF_QUERY_PERIOD_MS = 500;

    private static final int MODEM_BUFF_QUERY_PERIOD_FOR_CLEAR_MS = 500;

    /**
     * A recorded buffer value older than this, measured on the elapsedRealtime clock, is too stale
     * for excuteClearModemBuff to act on.
     */
    private static final int MODEM_BUFF_VALIDITY_PERIOD_MS = 1000;

    /**
     * Lower and upper report thresholds sent by deliverReportConfig; the upper one also makes
     * parseModemBuffInfo schedule a follow-up query.
     */
    private static final int MODEM_BUFF_MIN_THRESHOLD_MS = 100;

    private static final int MODEM_BUFF_MAX_THRESHOLD_MS = 250;

    /**
     * Buffered time above this makes parseModemBuffInfo request a drop of low priority data.
     */
    private static final int MODEM_BUFF_CLEAR_THRESHOLD_MS = 3000;

    private static final int MSG_TYPE_QUERY_MODEM_INFO = 1;

    private static final int MSG_TYPE_DELIVER_TO_MODEM = 2;

    /**
     * While a message of this type is pending, parseResponse discards every response; when it
     * fires it sends the same buffer query as MSG_TYPE_QUERY_MODEM_INFO.
     */
    private static final int MSG_TYPE_QUERY_MODEM_INFO_FOR_CLEAR = 3;

    private static final int EMABLE_IP_FILTER = 1;

    private static final int IP_TYPE_IPV4 = 0;

    private static final int IP_TYPE_IPV6 = 1;

    /**
     * Passed as the app type to registerCallback and also used as the notify command type for
     * buffer queries, which getTypeStr labels QueryModemBuff.
     */
    private static final int APP_TYPE_VOIP = 4;

    /**
     * Any address containing a colon is treated as IPv6 and gets the 128 bit mask, otherwise IPv4
     * with the 32 bit mask.
     */
    private static final String IPV6_FLAG = ":";

    private static final int IPV4_MASK = 32;

    private static final int IPV6_MASK = 128;

    private static final int MODEM_BUFF_PRIORITY_LOW = 0;

    private static final int MODEM_BUFF_PRIORITY_HIGH = 2;

    /**
     * Each delivered command takes the next value, starting at 0; registerCallback does not reset
     * it.
     */
    private final AtomicInteger mSn = new AtomicInteger(0);

    /**
     * Maps a sent sequence number to what was sent so the response callback can label it; entries
     * go when the response arrives or the send fails, and all are cleared on registration. Guarded
     * by its own monitor.
     */
    private final HashMap<Integer, DeliverInfo> mSnMap = new HashMap<>();

    private final IInteractionQueryModem mQueryModem;

    /**
     * Tracked sockets keyed by socketType, each Bundle holding localPort, serverPort or serverIP;
     * guarded by its own monitor and turned into at most one filter rule per entry.
     */
    private final HashMap<String, Bundle> mImportSocketkMap = new HashMap<String, Bundle>();

    private IInteractionResProcess mResProcess;

    private IInteractionConnectProcess mConnectProcess;

    /**
     * 0 when idle or after a failure, 1 while registration waits for the connect callback, 2 once
     * connected; only state 2 lets commands reach the modem.
     */
    private volatile int mConnectState = 0;

    private IModemInfoListener mModemInfoListener;

    /**
     * elapsedRealtime of the last accepted buffer report, paired with mLastModemBuffMs for the
     * freshness check in excuteClearModemBuff.
     */
    private long mLastModemBuffFreshTime;

    private int mLastModemBuffMs;

    /**
     * Created by afterKitConnected and dropped by clearReportConfig under the instance monitor
     * together with mHandler; a null mHandler makes deliverToModem drop commands.
     */
    private HandlerThread mHandlerThread;

    private Handler mHandler;

    private CaasTrace mTrace;

    /**
     * The Constructor.
     */
    public ModemLinkageManager() {
        mQueryModem = InteractionQueryModemController.getInstance();
        // Response callback: data pushes go straight to parsing, and other responses must match a
        // sequence number sent earlier or they are dropped.
        mResProcess = response -> {
            if (null == response) {
                Log.e(TAG, "onResProcess, response is null.");
                return;
            }

            if (response.getResponseType() == RESPONSE_TYPE_DATA) {
                parseResponse(response);
                return;
            }

            int sn = response.getSn();
            DeliverInfo info = null;
            // Check and removal happen under one lock, so each sequence number is matched at most
            // once.
            synchronized (mSnMap) {
                if (!mSnMap.containsKey(sn)) {
                    Log.e(TAG, "onResProcess, unknown sn. sn: " + sn);
                    return;
                }
                info = mSnMap.remove(sn);
            }

            CaasTraceManager.getInstance().point(mTrace, CaasTracePoint
                    .build(CaasTracePoint.TypeEnum.NORMAL, "onModemResProcess")
                    .setFuncName("ModemLinkageManager#onResProcess")
                    .putValue("sn", sn)
                    .putValue("cmdType", getTypeStr(info))
                    .putValue("resultCode", response.getResultCode()));
            Log.i(TAG, "onResProcess, sn: " + sn + ", type: " + getTypeStr(info) + ", resultCode: "
                    + response.getResultCode());
            // Command responses are parsed too, so a confirmation can carry buffer data.
            parseResponse(response);
        };

        // Connect callback: a null or non-zero result returns the state to 0 so registerCallback
        // can run again; success sets 2 before afterKitConnected, whose commands are only sent in
        // that state.
        mConnectProcess = response -> {
            if (null == response) {
                mConnectState = 0;
                Log.e(TAG, "ConnectProcess, response is null.");
                return;
            }

            if (response.getResultCode() != 0) {
                mConnectState = 0;
                Log.e(TAG, "ConnectProcess, connect error, code:" + response.getResultCode());
                return;
            }

            mConnectState = 2;
            Log.i(TAG, "ConnectProcess, connected.");
            afterKitConnected();
        };
    }

    /** Distributed network settings */
    private void afterKitConnected() {
        CaasTraceManager.getInstance().point(mTrace, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.NORMAL, "succToRegisterModemLinkage")
                .setFuncName("ModemLinkageManager#afterKitConnected")
        );

        // The handler must exist before the first deliverToModem call, because commands posted
        // while it is null are discarded; a repeated connect reuses the existing thread.
        synchronized (this) {
            if (null == mHandler) {
                mHandlerThread = new HandlerThread("ModemLinkageManagerHT");
                mHandlerThread.start();
                mHandler = new Handler(mHandlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_TYPE_QUERY_MODEM_INFO:
                            case MSG_TYPE_QUERY_MODEM_INFO_FOR_CLEAR:
                                deliverToModem(DELIVER_TYPE_NOTIFY, APP_TYPE_VOIP, null);
                                break;
                            case MSG_TYPE_DELIVER_TO_MODEM:
                                excuteDeliverToModem(msg.arg1, msg.arg2, msg.obj);
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        }
        // Notify type 0, labelled StartService, is posted first; the single handler thread sends
        // in posting order, so it goes out before the rules and thresholds below.
        deliverToModem(DELIVER_TYPE_NOTIFY, DELIVER_TYPE_NOTIFY, null);
        // The tracked sockets are reset to two defaults whose server ports come from config, so
        // sockets added before the connection are dropped here.
        synchronized (mImportSocketkMap) {
            mImportSocketkMap.clear();
            Bundle bundle = new Bundle();
            bundle.putString("socketType", "rest");
            bundle.putInt("serverPort", CaasConfig.getIntTrsConfig(8));
            mImportSocketkMap.put("rest", bundle);

            bundle = new Bundle();
            bundle.putString("socketType", "connector");
            bundle.putInt("serverPort", CaasConfig.getIntTrsConfig(41));
            mImportSocketkMap.put("connector", bundle);
        }
        deliverNetworkAccelerateConfig();
        deliverReportConfig();
    }

    /**
     * Quits the looper and forgets the handler so later posts and pending queries are dropped; the
     * null check makes a repeated call do nothing.
     */
    private void clearReportConfig() {
        synchronized (this) {
            if (null != mHandler) {
                mHandlerThread.quit();
                mHandlerThread = null;
                mHandler = null;
            }
        }
    }

    private void deliverNetworkAccelerateConfig() {
        int size;
        IpFilterRulesInfo[] rules;
        // The rules array is built from a snapshot under the lock. Entries with no localPort,
        // serverPort or serverIP are skipped, and the array and validRulesNum are trimmed to the
        // rules actually built.
        synchronized (mImportSocketkMap) {
            if (0 == mImportSocketkMap.values().size()) {
                Log.e(TAG, "deliverNetworkAccelerateConfig, no socket.");
                return;
            }
            size = mImportSocketkMap.values().size();
            rules = new IpFilterRulesInfo[size];
            int idx = 0;
            for (Map.Entry<String, Bundle> entry : mImportSocketkMap.entrySet()) {
                String type = entry.getKey();
                Bundle bundle = entry.getValue();
                IpFilterRulesInfo rulesInfo = getEmptyIpFilterRulesInfo();
                // Only the first matching key counts per bundle: localPort wins over serverPort,
                // which wins over serverIP.
                if (bundle.containsKey("localPort")) {
                    rulesInfo.setOpSrcPort(EMABLE_IP_FILTER);
                    int port = bundle.getInt("localPort", 0);
                    // The cast keeps the low 16 bits, so port 50000 is stored as -15536 with the
                    // same bit pattern.
                    rulesInfo.setSrcPortMin((short) port);
                    rulesInfo.setSrcPortMax((short) port);
                    rules[idx] = rulesInfo;
                    idx++;
                    Log.i(TAG, "deliverNetworkAccelerateConfig, type: " + type + ", port: " + port);
                } else if (bundle.containsKey("serverPort")) {
                    rulesInfo.setOpDstPort(EMABLE_IP_FILTER);
                    int port = bundle.getInt("serverPort", 0);
                    rulesInfo.setDstPortMin((short) port);
                    rulesInfo.setDstPortMax((short) port);
                    rules[idx] = rulesInfo;
                    idx++;
                    Log.i(TAG, "deliverNetworkAccelerateConfig, type: " + type + ", port: " + port);
                } else if (bundle.containsKey("serverIP")) {
                    String addr = bundle.getString("serverIP", "");
                    rulesInfo.setOpDstIpAddr(EMABLE_IP_FILTER);
                    rulesInfo.setDstIpAddr(addr);
                    if (addr.contains(IPV6_FLAG)) {
                        rulesInfo.setPktVersion(IP_TYPE_IPV6);
                        rulesInfo.setDstIpMask(IPV6_MASK);
                    } else {
                        rulesInfo.setPktVersion(IP_TYPE_IPV4);
                        rulesInfo.setDstIpMask(IPV4_MASK);
                    }
                    rules[idx] = rulesInfo;
                    idx++;
                    Log.i(TAG, "deliverNetworkAccelerateConfig, type: " + type + ", value: "
                            + MoreStrings.toSafeAddr(addr));
                }
            }
            size = idx;
            rules = Arrays.copyOf(rules, idx);
        }

        Log.i(TAG, "deliverNetworkAccelerateConfig, size: " + size);
        SetPriFilterRulesInfo filterRulesInfo = new SetPriFilterRulesInfo();
        filterRulesInfo.setIpFilterRulesInfo(rules);
        filterRulesInfo.setValidRulesNum(size);
        // Sent as state command type 0, labelled ConfigPriorityRule; for example the two default
        // entries yield two destination port rules and validRulesNum 2.
        deliverToModem(DELIVER_TYPE_STATE, 0, filterRulesInfo);
    }

    /**
     * Builds a rule with every match option off, IPv4, high priority and zero ports and masks;
     * callers then switch on exactly one match field.
     */
    private IpFilterRulesInfo getEmptyIpFilterRulesInfo() {
        IpFilterRulesInfo rulesInfo = new IpFilterRulesInfo();
        rulesInfo.setPktVersion(IP_TYPE_IPV4);
        rulesInfo.setOpSrcIpAddr(DELIVER_TYPE_NOTIFY);
        rulesInfo.setOpDstIpAddr(DELIVER_TYPE_NOTIFY);
        rulesInfo.setOpSrcPort(DELIVER_TYPE_NOTIFY);
        rulesInfo.setOpDstPort(DELIVER_TYPE_NOTIFY);
        rulesInfo.setOpDscp(DELIVER_TYPE_NOTIFY);
        rulesInfo.setDscpValue(DELIVER_TYPE_NOTIFY);
        rulesInfo.setSrcIpMask(DELIVER_TYPE_NOTIFY);
        rulesInfo.setDstIpMask(DELIVER_TYPE_NOTIFY);
        rulesInfo.setPriorityType(MODEM_BUFF_PRIORITY_HIGH);
        rulesInfo.setSrcIpAddr("");
        rulesInfo.setDstIpAddr("");
        rulesInfo.setSrcPortMin((short) 0);
        rulesInfo.setSrcPortMax((short) 0);
        rulesInfo.setDstPortMin((short) 0);
        rulesInfo.setDstPortMax((short) 0);
        return rulesInfo;
    }

    /**
     * Asks for reports on low priority buffer data using the 100 and 250 ms bounds, sent as state
     * command type 1.
     */
    private void deliverReportConfig() {
        Log.i(TAG, "deliverReportConfig, enter.");

        SetRptThresholdInfo rpdThresholdInfo = new SetRptThresholdInfo();
        rpdThresholdInfo.setPriorityType(MODEM_BUFF_PRIORITY_LOW);
        rpdThresholdInfo.setRptMaxThres(MODEM_BUFF_MAX_THRESHOLD_MS);
        rpdThresholdInfo.setRptMinThres(MODEM_BUFF_MIN_THRESHOLD_MS);
        deliverToModem(DELIVER_TYPE_STATE, DELIVER_TYPE_STATE, rpdThresholdInfo);
    }

    /**
     * Posts the command to the handler thread instead of sending it, so sends run on one thread in
     * posting order; nothing happens if the handler is gone.
     */
    private void deliverToModem(int deliverType, int type, Object args) {
        synchronized (this) {
            if (mHandler != null) {
                Message.obtain(mHandler, MSG_TYPE_DELIVER_TO_MODEM, deliverType, type, args)
                        .sendToTarget();
            }
        }
    }

    /**
     * Requests a drop only on a mobile network, when the last report exceeded 3000 ms and is at
     * most 1000 ms old; for example a 3500 ms report received 400 ms ago qualifies, one received
     * 1200 ms ago does not.
     */
    private void excuteClearModemBuff() {
        Log.i(TAG, "excuteClearModemBuff, enter. mLastModemBuffMs: " + mLastModemBuffMs);
        if (!NetworkUtil.isNetworkMobile(ContextHolder.getInstance().getContext())) {
            Log.i(TAG, "excuteClearModemBuff, not in mobile network.");
            return;
        }

        if (mLastModemBuffMs > MODEM_BUFF_CLEAR_THRESHOLD_MS
                && (SystemClock.elapsedRealtime() - mLastModemBuffFreshTime)
                <= MODEM_BUFF_VALIDITY_PERIOD_MS) {
            DropExDataInfo dropExDataInfo = new DropExDataInfo();
            dropExDataInfo.setPriorityType(MODEM_BUFF_PRIORITY_LOW);
            // Notify command type 2, which getTypeStr labels ClearModemBuff.
            deliverToModem(DELIVER_TYPE_NOTIFY, MSG_TYPE_DELIVER_TO_MODEM, dropExDataInfo);

            synchronized (this) {
                if (null != mHandler) {
                    // Pending queries are replaced by one clear-time query in 500 ms; until it
                    // fires parseResponse ignores responses, so values from before the drop cannot
                    // trigger it again.
                    mHandler.removeMessages(MSG_TYPE_QUERY_MODEM_INFO);
                    mHandler.removeMessages(MSG_TYPE_QUERY_MODEM_INFO_FOR_CLEAR);
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_QUERY_MODEM_INFO_FOR_CLEAR,
                            MODEM_BUFF_QUERY_PERIOD_FOR_CLEAR_MS);
                }
            }
        } else {
            Log.i(TAG, "excuteClearModemBuff, no need.");
        }
    }

    /**
     * Runs on the handler thread, except for the stop notice from unregisterCallback. The sequence
     * entry is stored before sending so a fast response finds it, and removed if the send reports
     * failure; an invalid deliverType also counts as failure.
     */
    private void excuteDeliverToModem(int deliverType, int type, Object args) {
        if (mConnectState != 2) {
            Log.i(TAG, "excuteDeliverToModem, not connected.");
            return;
        }

        int sn = mSn.getAndIncrement();
        InteractionArg obj = new InteractionArg(type, sn);
        obj.setArgs(args);

        boolean resultCode = false;
        DeliverInfo deliverInfo = new DeliverInfo();
        deliverInfo.deliverType = deliverType;
        deliverInfo.type = type;
        synchronized (mSnMap) {
            mSnMap.put(sn, deliverInfo);
        }

        if (deliverType == DELIVER_TYPE_NOTIFY) {
            resultCode = mQueryModem.notify(obj);
        } else if (deliverType == DELIVER_TYPE_STATE) {
            resultCode = mQueryModem.setState(obj);
        } else {
            Log.e(TAG, "excuteDeliverToModem, invalid deliverType.");
        }

        if (resultCode) {
            Log.i(TAG, "excuteDeliverToModem, succ. sn: " + sn + ", type: " + getTypeStr(deliverInfo));
        } else {
            Log.e(TAG, "excuteDeliverToModem, failed. sn: " + sn + ", type: "
                    + getTypeStr(deliverInfo));
            synchronized (mSnMap) {
                mSnMap.remove(sn);
            }
        }

        CaasTraceManager.getInstance().point(mTrace, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.NORMAL, "excuteDeliverToModem")
                .setFuncName("ModemLinkageManager#excuteDeliverToModem")
                .putValue("sn", sn)
                .putValue("cmdType", getTypeStr(deliverInfo))
                .putValue("resultCode", resultCode));
    }

    /**
     * The Get Instance.
     *
     * @return the ModemLinkageManager.
     */
    public static synchronized ModemLinkageManager getInstance() {
        // The method is synchronized on the class, so concurrent first calls create only one
        // instance.
        if (null == sInstance) {
            sInstance = new ModemLinkageManager();
        }
        return sInstance;
    }

    /**
     * Maps a command's delivery kind and type to the label used in logs and traces; unmatched
     * pairs give Unknown. info is dereferenced, so callers pass a stored entry.
     */
    private String getTypeStr(DeliverInfo info) {
        if (info.deliverType == DELIVER_TYPE_NOTIFY) {
            switch (info.type) {
                case 0:
                    return "StartService";
                case 1:
                    return "StopService";
                case 2:
                    return "ClearModemBuff";
                case 4:
                    return "QueryModemBuff";
                default:
                    break;
            }
        } else if (info.deliverType == DELIVER_TYPE_STATE) {
            switch (info.type) {
                case 0:
                    return "ConfigPriorityRule";
                case 1:
                    return "ConfigModemThreshold";
                default:
                    break;
            }
        }
        return "Unknown";
    }

    /**
     * if Enable Modem Linkage Or Not.
     *
     * @return if Enable Modem Linkage Or Not.
     */
    private boolean isEnableModemLinkage() {
        // Linkage is on only when call feature flag 512 reads 0; handleNetworkEvent and
        // registerCallback both check it.
        return CaasConfig.getCfgCallFeatureFlag(512) == 0;
    }

    /**
     * Rejects a null bundle, an empty socketType, and any localPort, serverPort or serverIP that
     * is present but 0 or empty; a bundle with none of the three passes but later yields no rule.
     */
    private boolean isValidSocketInfo(Bundle bundle) {
        if (null == bundle) {
            return false;
        }

        if (TextUtils.isEmpty(bundle.getString("socketType"))) {
            return false;
        }

        if (bundle.containsKey("localPort") && (bundle.getInt("localPort", 0) == 0)) {
            return false;
        }

        if (bundle.containsKey("serverPort") && (bundle.getInt("serverPort", 0) == 0)) {
            return false;
        }

        return !(bundle.containsKey("serverIP") && TextUtils.isEmpty(bundle.getString("serverIP", "")));
    }

    /**
     * Fallback for indications that are a bare ModemBuffInfo object; a parse failure yields null,
     * which the overload logs.
     */
    private void parseModemBuffInfo(String data) {
        ModemBuffInfo modemBuffInfo = GsonUtils.parseObject(data, ModemBuffInfo.class);
        parseModemBuffInfo(modemBuffInfo);
    }

    private void parseModemBuffInfo(ModemBuffInfo modemBuffInfo) {
        Log.d(TAG, "parseModemBuffInfo, enter.");
        if (modemBuffInfo == null) {
            Log.e(TAG, "parseModemBuffInfo, failed to parse.");
            return;
        }

        // A report is kept unless both throughput and buffered time are zero or negative.
        if (modemBuffInfo.getUlMacThr() <= 0 && modemBuffInfo.getLowBufferTime() <= 0) {
            Log.i(TAG, "parseModemBuffInfo, illegal value.");
            return;
        }

        mLastModemBuffMs = modemBuffInfo.getLowBufferTime();
        mLastModemBuffFreshTime = SystemClock.elapsedRealtime();
        // Above 250 ms a follow-up query is scheduled 500 ms later, and above 3000 ms a drop is
        // also requested; for example 400 ms schedules only the query.
        if (modemBuffInfo.getLowBufferTime() > MODEM_BUFF_MAX_THRESHOLD_MS) {
            queryModemInfo();
        }

        if (modemBuffInfo.getLowBufferTime() > MODEM_BUFF_CLEAR_THRESHOLD_MS) {
            excuteClearModemBuff();
        }

        // Throughput times 8, then integer division by 1024; for example 12800 gives 100.
        int bandwidthKbps = (modemBuffInfo.getUlMacThr() * 8) / 1024;
        // The listener hears only reports taken on a mobile network, but every accepted report is
        // still traced.
        if (NetworkUtil.isNetworkMobile(ContextHolder.getInstance().getContext())) {
            if (mModemInfoListener != null) {
                mModemInfoListener.onRecvModemInfo(bandwidthKbps, modemBuffInfo.getLowBufferTime());
            }
        } else {
            Log.i(TAG, "parseModemBuffInfo, not in mobile network.");
        }

        CaasTraceManager.getInstance().point(mTrace, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.NORMAL, "onRecvModemBuffInfo")
                .setFuncName("ModemLinkageManager#parseModemBuffInfo")
                .putValue("uplinkBwKbps", bandwidthKbps)
                .putValue("lowBufferTimeMs", modemBuffInfo.getLowBufferTime())
        );
    }

    /**
     * Decodes the payload, a list of bytes, as UTF-8 JSON and routes buffer data to
     * parseModemBuffInfo; responses with a non-zero result or no data are only logged.
     */
    private void parseResponse(InteractionResponse response) {
        synchronized (this) {
            if (null != mHandler && mHandler.hasMessages(MSG_TYPE_QUERY_MODEM_INFO_FOR_CLEAR)) {
                Log.i(TAG, "parseModemBuffInfo, just performed a cleanup, return.");
                return;
            }
        }

        if (response.getResultCode() != 0 || null == response.getData()) {
            Log.w(TAG, "onResProcess, dataType: " + response.getDataType() + ", resultCode: "
                    + response.getResultCode());
            return;
        }

        byte[] bytes = new byte[response.getData().size()];
        for (int idx = 0; idx < response.getData().size(); idx++) {
            bytes[idx] = response.getData().get(idx);
        }
        try {
            String data = new String(bytes, "UTF-8");
            Log.i(TAG, "onResProcess, dataType: " + response.getDataType() + ", data: " + data);
            if (response.getDataType() == DATA_TYPE_KIT_BUFFER_INFO_IND) {
                ModemData modemData = GsonUtils.parseObject(data, ModemData.class);
                if (modemData == null || modemData.getQOE_KIT_BufferData() == null) {
                    parseModemBuffInfo(data);
                    return;
                }

                // Only wrappers whose message name is 15 are passed on; other names are ignored.
                if (modemData.getQOE_KIT_BufferData().getMsgName() == 15) {
                    parseModemBuffInfo(modemData.getQOE_KIT_BufferData().getModemBuffInfo());
                }
            } else if (response.getDataType() == DATA_TYPE_KIT_CNF_INFO) {
                ModemData modemData = GsonUtils.parseObject(data, ModemData.class);
                if (modemData == null || modemData.getQOE_KIT_BufferData() == null) {
                    Log.e(TAG, "parseModemBufferData, failed to parse.");
                    return;
                }

                if (modemData.getQOE_KIT_BufferData().getMsgName() == 15) {
                    parseModemBuffInfo(modemData.getQOE_KIT_BufferData().getModemBuffInfo());
                }
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "onResProcess, toString error.");
        }
    }

    /**
     * Replacing any pending query keeps a single one scheduled, so repeated high reports do not
     * pile up queries.
     */
    private void queryModemInfo() {
        synchronized (this) {
            if (null != mHandler) {
                mHandler.removeMessages(MSG_TYPE_QUERY_MODEM_INFO);
                mHandler.sendEmptyMessageDelayed(MSG_TYPE_QUERY_MODEM_INFO,
                        MODEM_BUFF_QUERY_PERIOD_MS);
            }
        }
    }

    /**
     * Removes the entry for the bundle's socketType and, when connected, resends the full rule set
     * built from what remains.
     */
    private void removeImportSocket(Bundle bundle) {
        if (!isValidSocketInfo(bundle)) {
            Log.e(TAG, "removeImportSocket, illegal param.");
            return;
        }

        synchronized (mImportSocketkMap) {
            String type = bundle.getString("socketType");
            // The entry stored under the given socket type is removed.
            mImportSocketkMap.remove(type);
            Log.i(TAG, "removeImportSocket, socketType: " + type);
        }

        if (mConnectState == 2) {
            deliverNetworkAccelerateConfig();
        }
    }

    /**
     * Adds or replaces the entry for the socketType; while not connected the change only waits in
     * the map, which afterKitConnected resets on connection.
     */
    private void updateImportSocket(Bundle bundle) {
        if (!isValidSocketInfo(bundle)) {
            Log.e(TAG, "updateImportSocket, illegal param.");
            return;
        }

        synchronized (mImportSocketkMap) {
            String type = bundle.getString("socketType");
            mImportSocketkMap.put(type, bundle);
            Log.i(TAG, "updateImportSocket, socketType: " + type);
        }

        if (mConnectState == 2) {
            Log.i(TAG, "updateImportSocket, need to config.");
            deliverNetworkAccelerateConfig();
        } else {
            Log.i(TAG, "updateImportSocket, not connected. state: " + mConnectState);
        }
    }

    /**
     * the IModemInfoListener interface.
     */
    public interface IModemInfoListener {
        /**
         * OnRecvModemInfo.
         *
         * @param bandwidthKbps bandwidthKbps.
         * @param lowBuffMs lowBuffMs.
         */
        void onRecvModemInfo(int bandwidthKbps, int lowBuffMs);
    }

    /**
     * add Modem InfoListener.
     *
     * @param listener listener.
     */
    public void addModemInfoListener(IModemInfoListener listener) {
        // Only one listener is kept; a later call replaces it, and null stops delivery.
        Log.i(TAG, "addModemInfoListener, enter.");
        mModemInfoListener = listener;
    }

    /**
     * Handle the network events.
     *
     * @param event the EventEntity.
     */
    public void handleNetworkEvent(EventEntity event) {
        if (null == event) {
            Log.e(TAG, "handleNetworkEvent, illegal param.");
            return;
        }

        if (!isEnableModemLinkage()) {
            Log.i(TAG, "handleNetworkEvent, not enable modem-linkage.");
            return;
        }

        // Event 82 adds or replaces a socket, 83 removes one, and 86 requests a buffer drop.
        switch (event.getEvent()) {
            case 82:
                updateImportSocket(event.getBundle());
                break;
            case 83:
                removeImportSocket(event.getBundle());
                break;
            case 86:
                excuteClearModemBuff();
                break;
            default:
                Log.e(TAG, "handleNetworkEvent, invalid event");
                break;
        }
    }

    /**
     * register Callback.
     *
     * @param context the context.
     * @param traceName the traceName.
     * @return true or false.
     */
    public boolean registerCallback(Context context, String traceName) {
        // Needs a ready SIM, the feature flag and a context; while the state is 1 or 2 it returns
        // true without registering again.
        if (!NetworkUtil.isSimReady(ContextHolder.getInstance().getContext())) {
            Log.i(TAG, "registerCallback, no sim.");
            return false;
        }

        if (!isEnableModemLinkage()) {
            Log.i(TAG, "registerCallback, not enable modem-linkage.");
            return false;
        }

        if (context == null) {
            Log.i(TAG, "registerCallback, context is null.");
            return false;
        }

        if (mConnectState != 0) {
            Log.i(TAG, "registerCallback, no need to register again. mConnectState: " + mConnectState);
            return true;
        }

        // A fresh trace, cleared buffer values and an empty sequence map are set before the call
        // that can trigger the callbacks.
        mTrace = new CaasTrace(traceName);
        mConnectState = 1;
        mLastModemBuffMs = 0;
        mLastModemBuffFreshTime = 0;
        synchronized (mSnMap) {
            mSnMap.clear();
        }

        // True here only means registration started; the connect callback later sets the state to
        // 2 or back to 0.
        if (!mQueryModem.registerCallback(context, mResProcess, mConnectProcess, APP_TYPE_VOIP)) {
            mConnectState = 0;
            Log.e(TAG, "registerCallback, failed to register.");
            return false;
        }
        Log.i(TAG, "registerCallback, wait callback.");
        return true;
    }

    /**
     * unRegister Callback.
     */
    public void unregisterCallback() {
        Log.i(TAG, "unregisterCallback, enter.");
        // The handler is stopped first, then the stop notice (notify type 1, StopService) is sent
        // directly on the caller's thread because deliverToModem would drop it; this must run
        // while the state is still 2, or excuteDeliverToModem returns early.
        if (mConnectState == 2) {
            clearReportConfig();
            excuteDeliverToModem(DELIVER_TYPE_NOTIFY, DELIVER_TYPE_STATE, null);
        }
        mConnectState = 0;
        mQueryModem.unRegisterCallback();
    }

    /**
     * Record of a sent command kept in mSnMap; its private constructor means only this class
     * creates it.
     */
    public class DeliverInfo {
        int deliverType;

        int type;

        private DeliverInfo() {
        }
    }
}
