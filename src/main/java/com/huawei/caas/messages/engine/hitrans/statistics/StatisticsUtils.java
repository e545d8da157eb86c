package com.huawei.caas.messages.engine.hitrans.statistics;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.event.EventReporter;
import com.huawei.caas.messages.engine.hitrans.HwFtsNetworkManager;
import com.huawei.caas.messages.engine.hitrans.HwFtsTaskRecords;
import com.huawei.caas.messages.engine.hitrans.TaskRecord;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.MtsDataManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * this class is to report hitrans events
 */
public class StatisticsUtils {
    public static final int INVALID_VALUE = -1;

    private static final String TAG = "StatisticsUtils";

    private static final int IO_ERROR = 2;

    private static final int MAX_MAP_SIZE = 100;

    private static final int ROLE_RECEIVER = 1;

    private static final int ROLE_SENDER = 0;

    private static final int TIMEOUT_ERROR = 1;

    private static final int TUNNEL_ERROR = 3;

    private static final int UNKNOWN_ERROR = 4;

    private static Context sContext;

    /**
     * Keeps only the latest P2P bundle per remoteComId; a later report for the same peer
     * overwrites the earlier one, and entries are never removed here.
     */
    private static Map<String, Bundle> sP2PEvents = new ConcurrentHashMap<>();

    /**
     * Per-task timing keyed by local msgId. Concurrent maps are used because these static hooks
     * may be called from different threads.
     */
    private static Map<Long, TaskData> sTransferTaskData = new ConcurrentHashMap<>();

    private StatisticsUtils() {
    }

    /**
     * init method
     *
     * @param context context
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext();
    }

    /**
     * on ip changed trigger when ip changed
     */
    public static void onIpChanged() {
        // Flags every task still being tracked, since one IP change affects all transfers running
        // at that moment.
        for (TaskData taskData : sTransferTaskData.values()) {
            if (taskData != null) {
                taskData.setHasIpChanged(true);
            }
        }
    }

    /**
     * on p2p event report
     *
     * @param bundle p2p event bundle, keyed by its remoteComId
     */
    public static void onP2PEventReport(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String remoteComId = bundle.getString("remoteComId");
        if (remoteComId == null) {
            return;
        }
        sP2PEvents.put(remoteComId, bundle);
    }

    /**
     * on transfer finish trigger when task finish
     *
     * @param messageData file messageData
     */
    public static void onTransferFinish(HwMessageData messageData) {
        if (messageData == null || messageData.getFileContent() == null) {
            return;
        }
        long msgId = messageData.getMsgId();
        // Only tasks seen by onTransferStart or onTransferResume are reported; a finish with no
        // tracked data reports nothing.
        TaskData data = sTransferTaskData.get(msgId);
        if (data == null) {
            return;
        }
        // Adds the last running stretch before reading the total, so a task finishing while
        // resumed counts its final interval.
        addCostTime(data);
        long costTime = data.getCostTime();
        long costTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(costTime);
        boolean hasIpChanged = data.hasIpChanged();
        // Removed before reporting, so a second finish for the same msgId reports nothing.
        sTransferTaskData.remove(msgId);
        long pureFileSize = messageData.getFileContent().getFileSize();
        // Whole-second division: 5,000,000 bytes over 2500 ms gives costTimeSeconds 2 and rate
        // 2,500,000 per second; anything under one second reports a rate of 0 instead of dividing
        // by zero.
        long transferRate = costTimeSeconds == 0 ? 0 : pureFileSize / costTimeSeconds;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("hasIpChanged", String.valueOf(hasIpChanged));
        map.put("transferRate", String.valueOf(transferRate));
        map.put("transferTime", String.valueOf(costTimeSeconds));
        map.put("comId", SharedPreferencesUtils.getComId());
        map.put("msgId", String.valueOf(messageData.getGlobalMsgId()));
        map.put("role", String.valueOf(getFtsRole(messageData)));
        reportOpAndOmEvent("4003", "4409", map);
    }

    /**
     * on transfer pause trigger when task pause
     *
     * @param msgId msgId
     */
    public static void onTransferPause(long msgId) {
        TaskData data = sTransferTaskData.get(msgId);
        if (data == null) {
            return;
        }
        // Adds the time up to now before switching to PAUSED, because addCostTime only counts time
        // while the state is RESUMED.
        addCostTime(data);
        data.setState(TaskData.PAUSED);
        data.setLastPointTime(SystemClock.elapsedRealtime());
    }

    /**
     * on transfer resume trigger when task resume(if null, create a new data)
     *
     * @param msgId msgId
     */
    public static void onTransferResume(long msgId) {
        TaskData data = sTransferTaskData.get(msgId);
        if (data == null) {
            // A resume for an untracked task starts timing fresh, which keeps the map bounded
            // through onTransferStart.
            onTransferStart(msgId);
            return;
        }
        data.setState(TaskData.RESUMED);
        data.setLastPointTime(SystemClock.elapsedRealtime());
    }

    /**
     * on transfer start trigger when task start(remove old entry if out of max map size)
     *
     * @param msgId msgId
     */
    public static void onTransferStart(long msgId) {
        // Evicts one entry, the first the iterator yields, which is not necessarily the oldest in
        // a ConcurrentHashMap. Entries are evicted until the size is below the limit.
        while (sTransferTaskData.size() >= MAX_MAP_SIZE) {
            // remove old data
            for (long id : sTransferTaskData.keySet()) {
                sTransferTaskData.remove(id);
                break;
            }
        }
        TaskData data = new TaskData();
        data.setMsgId(msgId);
        data.setLastPointTime(SystemClock.elapsedRealtime());
        data.setState(TaskData.RESUMED);
        sTransferTaskData.put(msgId, data);
    }

    /**
     * report accept event, invoke after the user accept the receiving file.
     *
     * @param messageData file messageData to send
     * @param isServer whether sender's server is mts server
     */
    public static void reportAcceptEvent(HwMessageData messageData, boolean isServer) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        addFileContent(map, messageData);
        map.put("isServer", String.valueOf(isServer));
        reportOpAndOmEvent("4008", "4412", map);
    }

    /**
     * report accept rejected event, invoke after the user rejected the receiving file.
     *
     * @param messageData file messageData to send
     */
    public static void reportAcceptRejectedEvent(HwMessageData messageData) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        reportOpAndOmEvent("4012", "4416", map);
    }

    /**
     * report agree reject event, invoke after agree to reject one file.
     *
     * @param messageData file message data
     * @param remoteComId remote comId
     */
    public static void reportAgreeRejectEvent(HwMessageData messageData, String remoteComId) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        map.put("remoteId", remoteComId);
        reportOpAndOmEvent("4019", "4422", map);
    }

    /**
     * report allow cellular event, invoke when user allow to use the cellular connection
     * to transfer file that is initiated by wifi network.
     *
     * @param messageData file messageData to send
     * @param errorCode status
     */
    public static void reportAllowCellularEvent(HwMessageData messageData, int errorCode) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        map.put("role", String.valueOf(getFtsRole(messageData)));
        map.put("status", String.valueOf(errorCode));
        reportOpAndOmEvent("4022", "4425", map);
    }

    /**
     * report auto resume event, invoke when file transfer automatically resumed.
     *
     * @param messageData file messageData to send
     */
    public static void reportAutoResumeEvent(HwMessageData messageData) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        map.put("role", String.valueOf(getFtsRole(messageData)));
        reportOpAndOmEvent("4024", "4427", map);
    }

    /**
     * report downloading event, invoke when not fetched the entire file.
     *
     * @param messageData file messageData to send
     * @param isServer whether sender's server is mts server
     */
    public static void reportDownloadingEvent(HwMessageData messageData, boolean isServer) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        addFileContent(map, messageData);
        map.put("isServer", String.valueOf(isServer));
        addTraversalTime(map, messageData);
        reportOpAndOmEvent("4017", "4421", map);
    }

    /**
     * report local link timeout event, invoke when local site waits for the peer site to send the
     * file/picture transfer, but times out.
     *
     * @param messageData file messageData to send
     */
    public static void reportLinkTimeoutEvent(HwMessageData messageData) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        map.put("role", String.valueOf(getFtsRole(messageData)));
        reportOpAndOmEvent("4013", "4417", map);
    }

    /**
     * report local error event.
     *
     * @param messageData file messageData to send
     * @param ftsErrorCode fts error code
     * @param errorCode error code
     */
    public static void reportLocalErrorEvent(HwMessageData messageData, int ftsErrorCode,
        int errorCode) {
        if (messageData == null) {
            return;
        }
        final int reasonCode = getFtsErrorCode(ftsErrorCode);
        // Error codes not listed in getFtsErrorCode are not reported.
        if (reasonCode == INVALID_VALUE) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        map.put("reasonCode", String.valueOf(reasonCode));
        TaskRecord record = HwFtsTaskRecords.getInstance().getRecord(messageData.getMsgId());
        // A status of 0 is reported when no task record exists.
        map.put("status", String.valueOf(record == null ? 0 : record.getTransStatus()));
        map.put("role", String.valueOf(getFtsRole(messageData)));
        map.put("errorCode", String.valueOf(errorCode));
        reportOpAndOmEvent("4011", "4415", map);
    }

    /**
     * Each of these events goes out twice from the same map, as an op event with reporter type 1
     * and an om event with type 0, so both carry identical fields.
     */
    private static void reportOpAndOmEvent(String opEvent, String omEvent, LinkedHashMap<String, String> map) {
        EventReporter.getInstance().report(1, opEvent, map);
        EventReporter.getInstance().report(0, omEvent, map);
    }

    /**
     * Sends the om counterpart of a P2P event ID; IDs not in the switch send only the op event.
     */
    private static void reportOperationP2pEvent(String eventId, LinkedHashMap<String, String> map) {
        String operateEventId;
        switch (eventId) {
            case "4000":
                operateEventId = "4406";
                break;
            case "4001":
                operateEventId = "4407";
                break;
            case "4002":
                operateEventId = "4408";
                break;
            case "4025":
                operateEventId = "4428";
                break;
            default:
                operateEventId = null;
                break;
        }
        if (operateEventId != null) {
            EventReporter.getInstance().report(0, operateEventId, map);
        }
    }

    /**
     * report p2p event.
     *
     * @param eventId Event ID, 4000, 4001, 4002, 4025
     * @param msgId local msgId of the file task
     * @param reasonCode Only when eventId is 4000, 4002 or 4025 is this field filled in.
     * @param remoteComId remote comId
     * @param isServer whether sender's server is mts server
     */
    public static void reportP2pEvent(String eventId, long msgId, int reasonCode,
        String remoteComId, boolean isServer) {
        // MTS data may be missing, in which case msgId is reported as null.
        final MessageParams messageData = MtsDataManager.getInstance().getFtsMessageData(msgId);
        final String globalMsgId = messageData == null ? null : messageData.getGlobalMsgId();
        // The NAT types and traceId stay 0 when no P2P bundle has been recorded for the peer.
        int localNatType = 0;
        int remoteNatType = 0;
        long traceId = 0;
        if (remoteComId != null) {
            Bundle bundle = sP2PEvents.get(remoteComId);
            if (bundle != null) {
                localNatType = bundle.getInt("localNATType");
                remoteNatType = bundle.getInt("remoteNATType");
                traceId = bundle.getLong("traceId");
            }
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // reasonCode is only meaningful for these event IDs, as the javadoc states.
        if ("4000".equals(eventId) || "4002".equals(eventId) || "4025".equals(eventId)) {
            map.put("reasonCode", String.valueOf(reasonCode));
        }
        map.put("ipType", String.valueOf(getIpType(eventId, remoteComId)));
        map.put("msgId", globalMsgId);
        // The HwFtsNetworkManager network type is put under the "networkType" key, while the
        // telephony network type from getPhoneState goes under "cellularType".
        addP2pConnectInfo(map, getPhoneState(),
                HwFtsNetworkManager.getInstance().getNetworkType(), localNatType, remoteNatType);
        if ("4002".equals(eventId)) {
            TaskData data = sTransferTaskData.get(msgId);
            map.put("hasIpChanged", String.valueOf(data != null && data.hasIpChanged()));
        }
        map.put("comId", SharedPreferencesUtils.getComId());
        // Here isServer, not the message direction, decides the role.
        map.put("role", String.valueOf(isServer ? ROLE_SENDER : ROLE_RECEIVER));
        // Event 4025 carries no traceId.
        if (!"4025".equals(eventId)) {
            map.put("traceId", String.valueOf(traceId));
        }

        EventReporter.getInstance().report(1, eventId, map);
        reportOperationP2pEvent(eventId, map);
    }

    /**
     * report receive resend event, invoke after receiver send resend message
     *
     * @param msgId file message data to receive
     * @param isServer whether receiver's server is mts server
     */
    public static void reportReceiveResendEvent(HwMessageData msgId, boolean isServer) {
        if (msgId == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, msgId);
        addFileContent(map, msgId);
        map.put("isServer", String.valueOf(isServer));
        reportOpAndOmEvent("4007", "4411", map);
    }

    /**
     * report receive send event, invoke after receiver send receive message.
     *
     * @param messageData file message data to receive
     * @param isServer whether receiver's server is mts server
     */
    public static void reportReceiveSendEvent(HwMessageData messageData, boolean isServer) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        addFileContent(map, messageData);
        map.put("isServer", String.valueOf(isServer));
        reportOpAndOmEvent("4006", "4410", map);
    }

    /**
     * report receiver start connect event.
     *
     * @param messageData file messageData to send
     * @param isServer whether receiver's server is mts server
     */
    public static void reportReceiverStartConnectEvent(HwMessageData messageData, boolean isServer) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        map.put("isServer", String.valueOf(isServer));
        reportOpAndOmEvent("4015", "4419", map);
    }

    /**
     * report reject event, invoke after reject a file.
     *
     * @param messageData file messageData
     */
    public static void reportRejectEvent(HwMessageData messageData) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        EventReporter.getInstance().report(1, "4018", map);
    }

    /**
     * report remote error event.
     *
     * @param messageData file messageData to send
     * @param error error code
     */
    public static void reportRemoteErrorEvent(HwMessageData messageData, int error) {
        if (messageData == null) {
            return;
        }
        final int reasonCode = getFtsErrorCode(error);
        if (reasonCode == INVALID_VALUE) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        map.put("reasonCode", String.valueOf(reasonCode));
        TaskRecord record = HwFtsTaskRecords.getInstance().getRecord(messageData.getMsgId());
        map.put("status", String.valueOf(record == null ? 0 : record.getTransStatus()));
        map.put("role", String.valueOf(getFtsRole(messageData)));
        reportOpAndOmEvent("4010", "4414", map);
    }

    /**
     * report resend event.
     *
     * @param messageData file messageData to send
     */
    public static void reportResendEvent(HwMessageData messageData) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        addFileContent(map, messageData);
        EventReporter.getInstance().report(1, "4005", map);
    }

    /**
     * report send event.
     *
     * @param messageData file messageData to send
     */
    public static void reportSendEvent(HwMessageData messageData) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        addFileContent(map, messageData);
        EventReporter.getInstance().report(1, "4004", map);
    }

    /**
     * report start connect event.
     *
     * @param messageData file messageData to send
     * @param isServer whether sender's server is mts server
     */
    public static void reportSenderStartConnectEvent(HwMessageData messageData, boolean isServer) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        map.put("isServer", String.valueOf(isServer));
        reportOpAndOmEvent("4014", "4418", map);
    }

    /**
     * report uploading event, invoke when uploading is in progress.
     *
     * @param messageData file messageData to send
     * @param isServer whether sender's server is mts server
     */
    public static void reportUploadingEvent(HwMessageData messageData, boolean isServer) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        addFileContent(map, messageData);
        map.put("isServer", String.valueOf(isServer));
        addTraversalTime(map, messageData);
        reportOpAndOmEvent("4016", "4420", map);
    }

    /**
     * report user cancel event, invoke after user click cancel button
     *
     * @param messageData file messageData to send
     */
    public static void reportUserCancelEvent(HwMessageData messageData) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        map.put("role", String.valueOf(getFtsRole(messageData)));
        reportOpAndOmEvent("4020", "4423", map);
    }

    /**
     * report user delete event, invoke after user delete transferred message.
     *
     * @param msgId global msgId of the file message
     * @param status status of the message
     * @param isServer whether receiver's server is mts server
     */
    public static void reportUserDeleteEvent(String msgId, int status, boolean isServer) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The caller passes the global msgId directly, because no message object exists here.
        addMsgAndComId(map, msgId);
        map.put("status", String.valueOf(status));
        map.put("role", String.valueOf(isServer ? ROLE_SENDER : ROLE_RECEIVER));
        reportOpAndOmEvent("4009", "4413", map);
    }

    /**
     * report wait wifi connect event
     *
     * @param messageData file messageData
     * @param errorCode status
     */
    public static void reportWaitWifiConnectEvent(HwMessageData messageData, int errorCode) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        map.put("role", String.valueOf(getFtsRole(messageData)));
        map.put("status", String.valueOf(errorCode));
        reportOpAndOmEvent("4023", "4426", map);
    }

    /**
     * report wifi to cellular event, invoke when using cellular connection to transfer
     * file/picture automatically.
     *
     * @param messageData file messageData
     */
    public static void reportWifiToCellularEvent(HwMessageData messageData) {
        if (messageData == null) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        addMsgAndComId(map, messageData);
        map.put("role", String.valueOf(getFtsRole(messageData)));
        reportOpAndOmEvent("4021", "4424", map);
    }

    /**
     * set ue event content
     *
     * @param map file transfer ue event contents
     * @param messageData file messageData
     */
    public static void setUeEventContent(LinkedHashMap<String, String> map, HwMessageData messageData) {
        if (map == null || messageData == null) {
            Log.e(TAG, "setUEEventContent: error params");
            return;
        }
        MessageFileContent fileContent = messageData.getFileContent();
        if (fileContent == null) {
            Log.e(TAG, "setUEEventContent: null file content");
            return;
        }
        int fileType = messageData.getMsgContentType();
        long fileSize = fileContent.getFileSize();
        String msgId = messageData.getGlobalMsgId();
        map.put("fileType", String.valueOf(fileType));
        map.put("fileSize", String.valueOf(fileSize));
        map.put("msgId", msgId);
    }

    /**
     * Adds the time since the last resume to the total only while the task is RESUMED. A paused
     * task's time is already counted, so counting it again would double it.
     */
    private static void addCostTime(TaskData data) {
        if (data == null) {
            return;
        }
        long current = SystemClock.elapsedRealtime();
        if (data.getState() == TaskData.RESUMED) {
            long costTime = data.getCostTime() + current - data.getLastPointTime();
            data.setCostTime(costTime);
        }
    }

    private static void addMsgAndComId(LinkedHashMap<String, String> map,
        HwMessageData messageData) {
        if (messageData != null) {
            addMsgAndComId(map, messageData.getGlobalMsgId());
        }
    }

    private static void addMsgAndComId(LinkedHashMap<String, String> map, String msgId) {
        if (map == null) {
            return;
        }
        map.put("msgId", msgId);
        map.put("comId", SharedPreferencesUtils.getComId());
    }

    private static void addFileContent(LinkedHashMap<String, String> map,
        HwMessageData messageData) {
        if (map == null || messageData == null) {
            return;
        }
        MessageFileContent fileContent = messageData.getFileContent();
        // Both the type and the size fall back to -1 when there is no file content, even though
        // the type itself does not come from the file content.
        int msgContentType = fileContent == null ? INVALID_VALUE :
            messageData.getMsgContentType();
        long fileSize = fileContent == null ? INVALID_VALUE : fileContent.getFileSize();
        map.put("fileType", String.valueOf(msgContentType));
        map.put("fileSize", String.valueOf(fileSize));
    }

    private static void addP2pConnectInfo(LinkedHashMap<String, String> map,
        PhoneState phoneState, int cellularType, int localNatType, int remoteNatType) {
        if (map == null || phoneState == null) {
            return;
        }
        map.put("networkType", String.valueOf(cellularType));
        map.put("callState", String.valueOf(phoneState.getCallState()));
        map.put("screenStatus", String.valueOf(isScreenOn()));
        map.put("localNATType", String.valueOf(localNatType));
        map.put("remoteNATType", String.valueOf(remoteNatType));
        map.put("cellularType", String.valueOf(phoneState.getNetworkType()));
        map.put("signalStrength", String.valueOf(phoneState.getSignalStrength()));
        map.put("wifiFrequency", String.valueOf(phoneState.getWifiFrequency()));
    }

    private static void addTraversalTime(LinkedHashMap<String, String> map,
        HwMessageData messageData) {
        if (map == null || messageData == null) {
            return;
        }
        long traversalTime = 0;
        TaskRecord record = HwFtsTaskRecords.getInstance().getRecord(messageData.getMsgId());
        if (record != null) {
            // Time since the connection started, in milliseconds of elapsedRealtime; 0 when no
            // record exists.
            traversalTime = SystemClock.elapsedRealtime() - record.getStartConnectTime();
        }
        map.put("traversalTime", String.valueOf(traversalTime));
    }

    /**
     * These are the values reported when the system services are unavailable.
     */
    private static PhoneState getDefaultPhoneState() {
        PhoneState state = new PhoneState();
        state.setWifiFrequency(INVALID_VALUE);
        state.setSignalStrength(INVALID_VALUE);
        state.setNetworkType(0);
        state.setCallState(0);
        return state;
    }

    // maps transfer engine error codes to reported reason codes
    private static int getFtsErrorCode(int error) {
        int errCode = INVALID_VALUE;
        switch (error) {
            case 12:
                errCode = TIMEOUT_ERROR;
                break;
            case 14:
                errCode = IO_ERROR;
                break;
            case 15:
                errCode = TUNNEL_ERROR;
                break;
            case 13:
                errCode = UNKNOWN_ERROR;
                break;
            default:
                break;
        }
        return errCode;
    }

    private static int getFtsRole(HwMessageData messageData) {
        if (messageData == null) {
            return INVALID_VALUE;
        }
        boolean isReceiver = messageData.isInboxMessage();
        return isReceiver ? ROLE_RECEIVER : ROLE_SENDER;
    }

    /**
     * For event 4001 the tunnel type comes from the peer's recorded P2P bundle (-1 if none is
     * recorded); for all other events it is the current IP type.
     */
    private static int getIpType(String eventId, String remoteComId) {
        int ipType = INVALID_VALUE;
        if ("4001".equals(eventId)) {
            if (TextUtils.isEmpty(remoteComId)) {
                return ipType;
            }
            Bundle bundle = sP2PEvents.get(remoteComId);
            if (bundle != null) {
                ipType = bundle.getInt("tunnelType");
            }
        } else {
            ipType = HwFtsNetworkManager.getInstance().getIpType();
        }
        return ipType;
    }

    private static PhoneState getPhoneState() {
        PhoneState state = getDefaultPhoneState();
        if (sContext == null) {
            return state;
        }
        Object object = sContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (object instanceof TelephonyManager) {
            TelephonyManager manager = (TelephonyManager) object;
            int callState = manager.getCallState();
            int networkType = manager.getNetworkType();
            SignalStrength signalStrength = manager.getSignalStrength();
            // Starts as the cellular signal level (0 to 4) and is replaced by the Wi-Fi RSSI in
            // dBm when Wi-Fi is connected.
            int level = signalStrength != null ? signalStrength.getLevel() : INVALID_VALUE;
            int wifiFre = INVALID_VALUE;
            object = sContext.getSystemService(Context.WIFI_SERVICE);
            if (object instanceof WifiManager) {
                WifiManager wifiManager = (WifiManager) object;
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Only a completed supplicant association gives a meaningful frequency and RSSI.
                if (wifiInfo != null && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    wifiFre = wifiInfo.getFrequency();
                    level = wifiInfo.getRssi();
                }
            }
            state.setCallState(callState);
            state.setNetworkType(networkType);
            state.setSignalStrength(level);
            state.setWifiFrequency(wifiFre);
        }
        return state;
    }

    private static boolean isScreenOn() {
        if (sContext == null) {
            return false;
        }
        Object object = sContext.getSystemService(Context.POWER_SERVICE);
        // isInteractive is reported as the screen status; it is false when no context or
        // PowerManager is available.
        return object instanceof PowerManager && ((PowerManager) object).isInteractive();
    }
}
