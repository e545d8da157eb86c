/*
 * Tracks the call sessions on this side and moves a single call to a TV device or back, reporting
 * progress through one of two channels. startTransfer checks a JSON device description and
 * processTransfer runs the migration, either directly or through EarlyJoinManager; stopTransfer
 * cancels a pending migration or resumes a moved call. Static callbacks from the call layer keep
 * the shared state current: the session set, the device state, the active session id and the
 * device id. When isSupportHiplay2() is true, device state changes go to EmcomManagerApi as JSON.
 * Otherwise, call state changes go to the IHiCallStateListener objects, which are keyed by call
 * session id. All state is static, so every instance and every static caller works on the same
 * data.
 */
package com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telecom.Connection;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.calladapter.EarlyJoinManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnection;
import com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionManager;
import com.huawei.hicaas.hicall.nativeadapter.MigrateInfo;
import com.huawei.hicaas.hicall.nativeadapter.continuity.decision.DecisionClient;
import com.huawei.hicaas.hicall.nativeadapter.continuity.decision.model.CDevice;
import com.huawei.hicaas.hicall.nativeadapter.continuity.decision.model.Extras;
import com.huawei.hicaas.hicom.api.EmcomManagerApi;
import com.huawei.hicaas.hicom.api.IHiComService;
import com.huawei.hwvoipservice.IHiCallStateListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance fields, so every instance reads and writes the same static state.
 */
public class CallTransferServiceImpl implements ICallTransferService {

    private static final String TAG = "CallTransferService";

    /**
     * Return codes of the transfer entry points; handleMigrateCallResult and stopTransfer also
     * compare the results of migrateCall and resumeCall against SUCCESS.
     */
    private static final int FAIL = -1;

    private static final int SUCCESS = 0;

    /**
     * Device connection states kept in sDeviceState and sent as processState; getDeviceState maps
     * transfer states onto these four values.
     */
    private static final int DEVICE_STATE_IDLE = 0;

    private static final int DEVICE_STATE_CONNECTING = 1;

    private static final int DEVICE_STATE_CONNECTED = 2;

    private static final int DEVICE_STATE_DISCONNECTING = 3;

    /**
     * Codes sent in DeviceStateInfo.errorCode; getErrorCode picks one from the transfer disconnect
     * cause, and notifyMigrateResult uses the connection-failed code.
     */
    private static final int ERROR_CODE_SUCCESS = 0;

    private static final int ERROR_CODE_DEVICE_CONNECTION_FAILED = 7004;

    private static final int ERROR_CODE_PEER_DEVICE_NO_RESPONSE = 7003;

    private static final int ERROR_CODE_PEER_DEVICE_BUSY = 7002;

    private static final int ERROR_CODE_PEER_DEVICE_REJECT = 7001;

    /**
     * Keys of the params map that notifyCallStateChanged and addHiCallStateChangedListener pass to
     * listeners.
     */
    private static final String NOTIFY_SESSION_ID = "sessionId";

    private static final String NOTIFY_DEV_ID = "deviceId";

    private static final String NOTIFY_CHANGED_REASON_CODE = "changedReasonCode";

    private static final String CONNECT_SOURCE_HIPLAY = "HiPlay";

    private static final String CONNECT_SOURCE_OTHERS = "Others";

    /**
     * Service type passed with every EmcomManagerApi call, so registration, unregistration and
     * reports all use the same pair of device id and service.
     */
    private static final String SERVICE_TYPE_HICALL = "HiCall";

    /**
     * Fixed device type written into every DeviceStateInfo; makeDeviceStateInfo never reads the
     * device's own type.
     */
    private static final String DEVICE_TYPE_TV = "09C";

    /**
     * Bundle key under which the target device JSON is attached to the start-transfer connection
     * event.
     */
    private static final String TRANSFERRED_DEVICE_ITEM = "deviceItem";

    /**
     * Key in the startTransfer map whose value must be a String holding a CDevice as JSON.
     */
    private static final String START_TRANSFER_MAP_KEY = "hiCallDeviceInfo";

    /**
     * Connection events sent on the first connection after a successful migration and after a
     * successful resume.
     */
    private static final String EVENT_HIPLAY_START_TRANSFER =
            "huawei.telephony.event.HIPLAY_TRANSFER";

    private static final String EVENT_HIPLAY_STOP_TRANSFER =
            "huawei.telephony.event.HIPLAY_RESUME";

    /**
     * Resolved once, when the class loads. It stays null when no IHiComService is available, and
     * then notifyDeviceConnectState and both callback methods log and return without calling the
     * API.
     */
    private static EmcomManagerApi sEmcomManagerApi =
            ServiceFactory.get(IHiComService.class) == null
                    ? null
                    : ServiceFactory.get(IHiComService.class).getEmcomManagerApi();

    /**
     * Last device state recorded, one of the DEVICE_STATE_ values and idle at start;
     * onTransferStateChanged reports only when the newly derived state differs from it.
     */
    private static int sDeviceState;

    /**
     * Session id of the last type 1 session seen in call state 5 or 9; state 7 handling compares
     * against it to tell whether the ending session is the one being transferred.
     */
    private static int sActiveSessionId;

    /**
     * Target device id, set from DecisionClient's id map, the discovered device list or an event
     * JSON. While it is empty, makeDeviceStateInfo returns null and nothing is reported. It is set
     * to null in unRegisterDeviceStateManagerCb.
     */
    private static String sDeviceId;

    /**
     * Listeners keyed by call session id; the concurrent map lets notifyCallStateChanged iterate
     * while other threads add or remove entries.
     */
    private static Map<String, IHiCallStateListener> sHiCallStateListenerMap =
            new ConcurrentHashMap<>(8, 0.9f, 1);

    /**
     * Sessions known to this side, in a set backed by a concurrent map. Entries are added in
     * addCaasVoipConnection and updateCallSession and removed on call state 7 or on replacement.
     * Both transfer entry points require exactly one entry.
     */
    private static Set<HwCallSession> sCallSessions =
            Collections.newSetFromMap(new ConcurrentHashMap<HwCallSession, Boolean>(8, 0.9f, 1));

    /**
     * Payload of one device-state report, turned into JSON by GsonUtils.parseJsonString in
     * notifyDeviceConnectState.
     */
    public static class DeviceStateInfo {

        private String deviceId;

        private int processState;

        private int errorCode;

        private String deviceType;

        private String connectSource;

        private long eventTime;

        /**
         * Private, so only makeDeviceStateInfo creates instances, always with a device id and the
         * current state filled in.
         */
        private DeviceStateInfo() {}

        /**
         * Masks deviceId and leaves out eventTime, so log lines don't carry the full device id.
         */
        @Override
        public String toString() {
            return "DeviceStateInfo{"
                    + "deviceId="
                    + MoreStrings.maskPhoneNumber(deviceId)
                    + ", processState="
                    + processState
                    + ", errorCode="
                    + errorCode
                    + ", deviceType="
                    + deviceType
                    + ", connectSource="
                    + connectSource
                    + '}';
        }
    }

    /**
     * Registers a listener once per call session id and pushes the current state to it at once.
     * Does nothing when isSupportHiplay2() is true, since listeners are only notified on the other
     * path. A second listener for an id already present is ignored, not swapped in. A
     * RemoteException from these first callbacks reaches the caller after the listener has already
     * been stored.
     */
    @Override
    public void addHiCallStateChangedListener(String callSessionId, IHiCallStateListener listener)
            throws RemoteException {
        if (isSupportHiplay2()) {
            Log.i(TAG, "addHiCallStateChangedListener return, emui11.1 no support");
            return;
        }
        Log.i(TAG, "addHiCallStateChangedListener");
        if (listener == null) {
            Log.e(TAG, "addHiCallStateChangedListener listener is null");
            return;
        }
        if (!sHiCallStateListenerMap.containsKey(callSessionId)) {
            sHiCallStateListenerMap.put(callSessionId, listener);
            if (sCallSessions.isEmpty()) {
                // With no sessions there is nothing to describe, so the listener receives state 0
                // and an empty map.
                listener.onHiCallStateChanged(0, new HashMap<>());
            } else {
                for (HwCallSession session : sCallSessions) {
                    Map<String, String> params = new HashMap<>();
                    params.put(NOTIFY_SESSION_ID, String.valueOf(session.getSessionId()));
                    // The device id is added only when the session has a transfer target comm id
                    // and DecisionClient maps that comm id to a device id; otherwise params carry
                    // just the session id.
                    String devComId = getDevComIdToTransfer(session);
                    if (TextUtils.isEmpty(devComId) == false) {
                        Map<String, String> dmsdpId = DecisionClient.getDeviceIdMap();
                        if (dmsdpId.containsKey(devComId)) {
                            params.put(NOTIFY_DEV_ID, dmsdpId.get(devComId));
                        }
                    }
                    int state = session.getState();
                    Log.i(TAG, "onHiCallStateChanged state=" + state);
                    listener.onHiCallStateChanged(state, params);
                }
            }
        } else {
            Log.w(TAG, "listener has exist");
        }
    }

    @Override
    public void removeHiCallStateChangedListener(String callSessionId) {
        // Like registration, removal is skipped when isSupportHiplay2() is true; empty or unknown
        // ids are ignored.
        if (isSupportHiplay2()) {
            Log.i(TAG, "removeHiCallStateChangedListener return, emui11.1 no support");
            return;
        }
        Log.i(TAG, "removeHiCallStateChangedListener");
        if (!TextUtils.isEmpty(callSessionId) && sHiCallStateListenerMap.containsKey(callSessionId)) {
            sHiCallStateListenerMap.remove(callSessionId);
        }
    }

    @Override
    public void onUnbind() {
        // Drops every listener; sessions, device state and device id are left as they are.
        Log.i(TAG, "onUnbind");
        sHiCallStateListenerMap.clear();
    }

    @Override
    public int startTransfer(Map info) {
        Log.i(TAG, "startTransfer " + System.currentTimeMillis());
        if (info == null) {
            Log.e(TAG, "startTransfer fail, map is null!");
            return FAIL;
        }
        // With zero or several sessions there is no single call to move; for example, two sessions
        // give size 2 and FAIL.
        int callSession = sCallSessions.size();
        if (callSession != 1) {
            Log.e(TAG, "startTransfer fail, callSession size is " + sCallSessions.size());
            return FAIL;
        }
        Object param = info.get(START_TRANSFER_MAP_KEY);
        if (!(param instanceof String)) {
            Log.e(TAG, "startTransfer fail, param is invalid!");
            return FAIL;
        }
        CDevice deviceInfo = GsonUtils.parseObject((String) param, CDevice.class);
        Log.d(TAG, "startTransfer deviceInfo:" + deviceInfo);
        if (deviceInfo == null) {
            Log.e(TAG, "startTransfer fail, deviceInfo is null!");
            return FAIL;
        }
        Extras extras = deviceInfo.getExtras();
        if (extras == null) {
            Log.e(TAG, "startTransfer fail, extras is null!");
            return FAIL;
        }
        String deviceComId = extras.getDeviceComId();
        if (TextUtils.isEmpty(deviceComId)) {
            Log.e(TAG, "startTransfer fail, deviceComId is null!");
            return FAIL;
        }
        int deviceType = extras.getHiCallDeviceType();
        if (deviceType != DeviceTypeEnum.TV.value()) {
            Log.e(TAG, "startTransfer fail, deviceType is not TV!");
            return FAIL;
        }
        return processTransfer(deviceComId, deviceType);
    }

    /**
     * Takes the single session that startTransfer checked for. When EarlyJoinManager.onMigrateCall
     * accepts migrateMethod, SUCCESS is returned without migrating here, and any result arrives
     * through handleMigrateResult. Otherwise, migrateCall runs at once and its result is both
     * handled and returned.
     */
    private int processTransfer(final String deviceComId, final int deviceType) {
        final HwCallSession callSession = sCallSessions.iterator().next();
        Log.i(TAG, "startTransfer callSession=" + callSession);
        // Sessions of type 0, and sessions in call state 10, are refused before any state or
        // device id is touched.
        if (callSession.getType() == 0 || callSession.getState() == 10) {
            Log.e(TAG, "startTransfer failed, type or state is wrong");
            return FAIL;
        }

        DeviceStateInfo deviceStateInfo = makeDeviceStateInfo();
        // On the isSupportHiplay2() path, a request while already connected does not migrate
        // again. It re-sends the current state, if a device id is known, and returns SUCCESS.
        if (isSupportHiplay2() && (sDeviceState == DEVICE_STATE_CONNECTED)) {
            if (deviceStateInfo != null) {
                notifyDeviceConnectState(deviceStateInfo);
            }
            return SUCCESS;
        }
        // Stores the target device id before migrating so reports made during the migration carry
        // it; an unknown deviceComId leaves the previous sDeviceId in place.
        Map<String, String> dmsdpId = DecisionClient.getDeviceIdMap();
        if (dmsdpId.containsKey(deviceComId)) {
            sDeviceId = dmsdpId.get(deviceComId);
        }
        // Both paths run migrateCall and handleMigrateCallResult; only the deferred path's
        // handleMigrateResult also calls notifyMigrateResult.
        EarlyJoinManager.MigrateMethod migrateMethod =
                new EarlyJoinManager.MigrateMethod() {
                    @Override
                    public int migrate() {
                        return callSession.migrateCall(deviceComId, deviceType);
                    }

                    @Override
                    public void handleMigrateResult(int resultCode) {
                        handleMigrateCallResult(callSession, deviceComId, resultCode);
                        notifyMigrateResult(resultCode);
                    }
                };
        int result = SUCCESS;
        if (!EarlyJoinManager.getInstance().onMigrateCall(callSession, migrateMethod)) {
            result = migrateMethod.migrate();
            handleMigrateCallResult(callSession, deviceComId, result);
        }
        return result;
    }

    /**
     * On SUCCESS, sends the start event with the target's JSON to the first connection and marks
     * this side as the migration source. The begin time comes from elapsedRealtime, which
     * wall-clock changes do not affect. Migrate event 1 is then reported. Any other code reports
     * event 1 and then event 2 carrying that code.
     */
    private void handleMigrateCallResult(HwCallSession callSession, String deviceComId,
            int resultCode) {
        if (resultCode == SUCCESS) {
            final Connection connection =
                    CaasVoipConnectionManager.getInstance().getConnections().iterator().next();
            String deviceItem =
                    DecisionClient.getDeviceInfoJsonMap().get(deviceComId);
            Bundle bundle = new Bundle();
            bundle.putString(TRANSFERRED_DEVICE_ITEM, deviceItem);
            connection.sendConnectionEvent(EVENT_HIPLAY_START_TRANSFER, bundle);
            MigrateInfo.setMigrateSrcFlag(true);
            MigrateInfo.setMigrateBeginTime(SystemClock.elapsedRealtime());
            CaasVoipConnection.reportMigrateEvent(1, 0, callSession);
        } else {
            CaasVoipConnection.reportMigrateEvent(1, 0, callSession);
            CaasVoipConnection.reportMigrateEvent(2, resultCode, callSession);
            Log.w(TAG, "startTransfer fail");
        }
    }

    /**
     * Only result code 1 leads to a report: the state drops to idle and the connection-failed code
     * is sent. The state is reset even when no device id is known and nothing goes out. Other
     * codes, SUCCESS included, change nothing here.
     */
    private void notifyMigrateResult(int result) {
        if (result == 1) {
            sDeviceState = DEVICE_STATE_IDLE;
            DeviceStateInfo deviceStateInfo = makeDeviceStateInfo();
            if (deviceStateInfo == null) {
                return;
            }
            deviceStateInfo.errorCode = ERROR_CODE_DEVICE_CONNECTION_FAILED;
            notifyDeviceConnectState(deviceStateInfo);
        }
    }

    @Override
    public int stopTransfer(Map para) {
        Log.i(TAG, "stopTransfer " + System.currentTimeMillis());
        int callSession = sCallSessions.size();
        if (callSession != 1) {
            Log.e(TAG, "stopTransfer fail, callSession is " + sCallSessions.size());
            return FAIL;
        }
        HwCallSession session = sCallSessions.iterator().next();
        Log.i(TAG, "stopTransfer callSession=" + session);
        int state = session.getState();
        DeviceStateInfo deviceStateInfo = makeDeviceStateInfo();
        // On HiPlay 2, stopping when no device is connected only re-reports the idle state, when
        // a device id is known, and returns success.
        if (isSupportHiplay2() && (sDeviceState == DEVICE_STATE_IDLE)) {
            if (deviceStateInfo != null) {
                notifyDeviceConnectState(deviceStateInfo);
            }
            return SUCCESS;
        }

        int result = FAIL;
        if (state == 10 && session.getTransferState() == 0) {
            Log.i(TAG, "cancelMigrate");
            session.cancelMigrate();
            result = SUCCESS;
        } else if (state == 9) {
            result = session.resumeCall();
            Log.i(TAG, "resumeCall result=" + result);
            // The resume event goes to the first connection only when resumeCall reported SUCCESS,
            // so a failed resume leaves the connection unchanged.
            if (result == SUCCESS) {
                final Connection connection =
                        CaasVoipConnectionManager.getInstance().getConnections().iterator().next();
                connection.sendConnectionEvent(EVENT_HIPLAY_STOP_TRANSFER, null);
            }
        } else {
            Log.w(TAG, "transfer no start , can't stop transfer!");
        }
        return result;
    }

    /**
     * 通话创建或结束时调用
     *
     * @param connection CaasVoipConnection对象
     */
    public static void addCaasVoipConnection(CaasVoipConnection connection) {
        // Null connections are ignored. DecisionClient.notifyTransferEvent(false) is sent once the
        // manager holds more than one connection, in line with the rule in onHiCallStateChanged
        // that only a lone type 1 session turns transfer back on.
        if (connection == null) {
            return;
        }
        if (CaasVoipConnectionManager.getInstance().getConnections().size() > 1) {
            DecisionClient.notifyTransferEvent(false);
        }

        // The set keeps one entry per equal session, so adding the same session again has no
        // effect.
        HwCallSession callSession = connection.getCallSession();
        if (callSession != null) {
            sCallSessions.add(callSession);
        }
    }

    public static void cleanResource() {
        // Tears down in this order: transfer off, DecisionClient's device id map emptied,
        // DecisionClient unbound, then the device-state callback unregistered, which also clears
        // sDeviceId. Sessions, listeners and sDeviceState are kept.
        DecisionClient.notifyTransferEvent(false);
        DecisionClient.getDeviceIdMap().clear();
        DecisionClient.unbindService(ContextHolder.getInstance().getContext());
        unRegisterDeviceStateManagerCb();
    }

    public static Set<HwCallSession> getCallSessions() {
        // Returns the shared set itself, so changes made by callers alter the single-session
        // checks in startTransfer and stopTransfer.
        return sCallSessions;
    }

    /**
     * 通话状态发生变化
     *
     * @param callSession 会话对象
     */
    public static void onHiCallStateChanged(HwCallSession callSession) {
        // Keeps transfer availability and the session set in step with the call state. States 5
        // and 9 on a type 1 session turn transfer on and make that session the active one. State 7
        // removes the session. Listeners are told of every change at the end, but only when
        // isSupportHiplay2() is false.
        if (callSession == null) {
            return;
        }
        int state = callSession.getState();
        Log.i(TAG, "notifyHiCallStateChanged newState=" + HwCallSession.stateToString(state));
        switch (state) {
            case 5:
            case 9:
                if (callSession.getType() == 1) {
                    DecisionClient.notifyTransferEvent(true);
                    sActiveSessionId = callSession.getSessionId();
                }
                break;
            case 7:
                sCallSessions.remove(callSession);
                // For example, two sessions with one reaching state 7 leaves size 1, and transfer
                // is turned on again if the remaining one is type 1.
                if (sCallSessions.size() == 1) {
                    HwCallSession session = sCallSessions.iterator().next();
                    if (session.getType() == 1) {
                        // 只有一个iot呼叫才能发起通话中的迁移
                        DecisionClient.notifyTransferEvent(true);
                    }
                }
                if (sDeviceState != DEVICE_STATE_IDLE
                        && sActiveSessionId == callSession.getSessionId()) {
                    // 当前迁移对象结束时，发送消息清空dmsdp缓存
                    sDeviceState = DEVICE_STATE_IDLE;
                    DeviceStateInfo deviceStateInfo = makeDeviceStateInfo();
                    // Returning here when no device id is known also skips the listener
                    // notification at the end of the method.
                    if (deviceStateInfo == null) {
                        return;
                    }
                    notifyDeviceConnectState(deviceStateInfo);
                }
                break;
            default:
                break;
        }

        if (isSupportHiplay2() == false) {
            notifyCallStateChanged(callSession);
        }
    }

    /**
     * 呼叫迁移相关状态发生变化
     *
     * @param callSession 会话对象
     */
    public static void onTransferStateChanged(
            HwCallSession callSession, List<String> discoveredDeviceList) {
        // Derives the device state from the session's transfer state and, while connecting, looks
        // up the device id. Nothing is reported without a device id or when the derived state
        // equals the last recorded one. A drop from connecting straight to idle carries an error
        // code. On the listener path, transfer state 6 is also passed to listeners.
        if (callSession == null) {
            Log.e(TAG, "onTransferStateChanged callSession: null");
            return;
        }
        Log.i(TAG, "onTransferStateChanged "
                + HwCallSession.transferStateToString(callSession.getTransferState()));
        final int state = getDeviceState(callSession);
        if (state == DEVICE_STATE_CONNECTING) {
            String devComId = getDevComIdToTransfer(callSession);
            if (TextUtils.isEmpty(devComId) == false) {
                Map<String, String> dmsdpId = DecisionClient.getDeviceIdMap();
                if (dmsdpId.containsKey(devComId)) {
                    sDeviceId = dmsdpId.get(devComId);
                }
                // An id left from an earlier transfer is kept unless the map supplies a new one;
                // the discovered device list is consulted only when no id is set.
                if (TextUtils.isEmpty(sDeviceId)) {
                    sDeviceId = getDeviceIdFromDiscover(devComId, discoveredDeviceList);
                }
            }
        }
        if (TextUtils.isEmpty(sDeviceId)) {
            Log.e(TAG, "onTransferStateChanged sDeviceId: null");
            return;
        }
        int oldDeviceState = sDeviceState;
        // For example, transfer states 0, 1 and 3 all map to connecting, so moving between them
        // produces one report only.
        if (oldDeviceState == state) {
            return;
        }
        sDeviceState = state;
        DeviceStateInfo deviceStateInfo = makeDeviceStateInfo();
        if (deviceStateInfo == null) {
            return;
        }
        // Only the connecting-to-idle step counts as a failure; idle reached from connected or
        // disconnecting keeps errorCode 0.
        if (oldDeviceState == DEVICE_STATE_CONNECTING && sDeviceState == DEVICE_STATE_IDLE) {
            deviceStateInfo.errorCode = getErrorCode(callSession);
        }
        notifyDeviceConnectState(deviceStateInfo);

        if (isSupportHiplay2() == false && callSession.getTransferState() == 6) {
            notifyCallStateChanged(callSession);
        }
    }

    /**
     * Snapshots sDeviceId and sDeviceState with the fixed TV type, the source constant and the
     * current wall-clock time. Returns null while no device id is known, and every caller then
     * skips the report.
     */
    private static DeviceStateInfo makeDeviceStateInfo() {
        if (TextUtils.isEmpty(sDeviceId)) {
            Log.w(TAG, "sDeviceId is empty");
            return null;
        }
        DeviceStateInfo deviceStateInfo = new DeviceStateInfo();
        deviceStateInfo.deviceId = sDeviceId;
        deviceStateInfo.processState = sDeviceState;
        deviceStateInfo.deviceType = DEVICE_TYPE_TV;
        deviceStateInfo.connectSource = CONNECT_SOURCE_HIPLAY;
        deviceStateInfo.eventTime = System.currentTimeMillis();
        return deviceStateInfo;
    }

    /**
     * Maps transfer states 0, 1 and 3 to connecting, 4 to connected, 5 to disconnecting and every
     * other value to idle. A session in call state 7 counts as idle whatever its transfer state,
     * so transfer state 4 with call state 7 gives idle.
     */
    private static int getDeviceState(HwCallSession callSession) {
        int transferState = callSession.getTransferState();
        int deviceState;
        switch (transferState) {
            case 0:
            case 1:
            case 3:
                deviceState = DEVICE_STATE_CONNECTING;
                break;
            case 4:
                deviceState = DEVICE_STATE_CONNECTED;
                break;
            case 5:
                deviceState = DEVICE_STATE_DISCONNECTING;
                break;
            default:
                deviceState = DEVICE_STATE_IDLE;
                break;
        }
        if (callSession.getState() == 7) {
            deviceState = DEVICE_STATE_IDLE;
        }
        return deviceState;
    }

    /**
     * Returns ERROR_CODE_SUCCESS unless the transfer state is 6 and the disconnect cause is 5, 10,
     * 17 or 18, each mapped as the comments below describe; for example, cause 18 gives 7002 and
     * cause 3 gives 0.
     */
    private static int getErrorCode(HwCallSession callSession) {
        int errorCode = ERROR_CODE_SUCCESS;
        if (callSession.getTransferState() == 6) {
            int reason = callSession.getTransferDisconnectCause();
            // 设备连接失败
            if (reason == 5) {
                errorCode = ERROR_CODE_DEVICE_CONNECTION_FAILED;
            }
            // 对端设备无响应
            if (reason == 10) {
                errorCode = ERROR_CODE_PEER_DEVICE_NO_RESPONSE;
            }
            // 对端设备拒绝
            if (reason == 17) {
                errorCode = ERROR_CODE_PEER_DEVICE_REJECT;
            }
            // 对端繁忙
            if (reason == 18) {
                errorCode = ERROR_CODE_PEER_DEVICE_BUSY;
            }
        }
        return errorCode;
    }

    /**
     * Does nothing when isSupportHiplay2() is false, so on that path the device state is tracked
     * but never sent. Otherwise the info goes to EmcomManagerApi as JSON under sDeviceId.
     */
    private static void notifyDeviceConnectState(DeviceStateInfo deviceStateInfo) {
        if (isSupportHiplay2() == false) {
            return;
        }
        // Registration is repeated before every report and its return code is not checked here, so
        // a failed registration does not stop the report.
        registerDeviceStateManagerCb(sDeviceId);
        Log.i(TAG, "notifyDeviceConnectState deviceStateInfo: " + deviceStateInfo);
        if (sEmcomManagerApi == null) {
            Log.w(TAG, "notifyDeviceConnectState fail, sEmcomManagerApi is null");
            return;
        }
        String message = GsonUtils.parseJsonString(deviceStateInfo);
        sEmcomManagerApi.notifyDeviceConnectState(
                sDeviceId, SERVICE_TYPE_HICALL, message);
    }

    /**
     * Returns FAIL without calling the API when isSupportHiplay2() is false, the id is empty or
     * the API is missing. Otherwise it returns the API's code and logs any non-zero code.
     */
    private static int registerDeviceStateManagerCb(String deviceId) {
        if (isSupportHiplay2() == false) {
            return FAIL;
        }
        if (TextUtils.isEmpty(deviceId)) {
            Log.w(TAG, "registerDeviceStateManagerCb fail, deviceId is empty!");
            return FAIL;
        }
        if (sEmcomManagerApi == null) {
            Log.w(TAG, "registerDeviceStateManagerCb fail, sEmcomManagerApi is null!");
            return FAIL;
        }
        int ret = sEmcomManagerApi.registerDeviceStateManagerCb(deviceId, SERVICE_TYPE_HICALL);
        if (ret != 0) {
            Log.w(TAG, "registerDeviceStateManagerCb fail!");
        }
        return ret;
    }

    /**
     * Uses the same guards as registration, applied to sDeviceId. The id is cleared after the API
     * call whatever its result, so later reports stay silent until a new id is set.
     */
    private static int unRegisterDeviceStateManagerCb() {
        if (isSupportHiplay2() == false) {
            return FAIL;
        }
        if (TextUtils.isEmpty(sDeviceId)) {
            return FAIL;
        }
        if (sEmcomManagerApi == null) {
            Log.w(TAG, "unRegisterDeviceStateManagerCb fail, sEmcomManagerApi is null!");
            return FAIL;
        }
        int ret = sEmcomManagerApi.unRegisterDeviceStateManagerCb(sDeviceId, SERVICE_TYPE_HICALL);
        sDeviceId = null;
        if (ret != 0) {
            Log.w(TAG, "unRegisterDeviceStateManagerCb fail!");
        }
        return ret;
    }

    private static boolean isSupportHiplay2() {
        // True when CompatibleUtil.isHwDevice() holds and getSystemVersion() is at least 27. This
        // flag chooses between the EmcomManagerApi path and the listener path throughout the
        // class.
        return CompatibleUtil.isHwDevice() && CompatibleUtil.getSystemVersion() >= 27;
    }

    /**
     * Stores the JSON's deviceId in sDeviceId before reading device_type, so the id is replaced
     * even when the device turns out not to be a TV. Bad JSON or a missing key returns false.
     */
    private static boolean isDmsdpTvDevice(String jsonString) {
        try {
            JSONObject deviceJsonObject = new JSONObject(jsonString);
            sDeviceId = deviceJsonObject.getString("deviceId");
            int deviceType = deviceJsonObject.getInt("device_type");
            return (DeviceTypeEnum.TV.value() == deviceType);
        } catch (JSONException e) {
            Log.e(TAG, "isDmsdpTvDevice:failed to parse the dmsdp device json.");
            return false;
        }
    }

    /**
     * Chooses the comm id of the device the call moves to. With a non-empty new original comm id,
     * the transfer-to id is used. Otherwise the transfer-to id is used only when the original comm
     * id equals the session's own communication id. An empty original id gives null.
     */
    private static String getDevComIdToTransfer(HwCallSession session) {
        final String devComId;
        if (TextUtils.isEmpty(session.getTransferNewOrigCommId()) == false) {
            // 迁移中
            devComId = session.getTransferToCommId();
        } else {
            if (TextUtils.isEmpty(session.getTransferOriginalCommId())) {
                devComId = null;
            } else if (session.getTransferOriginalCommId().equals(session.getCommunicationId())) {
                devComId = session.getTransferToCommId();
            } else {
                devComId = null;
            }
        }
        return devComId;
    }

    private static String getDeviceIdFromDiscover(
            String comId, List<String> discoverDeviceJsonList) {
        // Returns the deviceId of the first entry whose deviceComId equals comId. Entries that
        // fail to parse or lack a key are logged and skipped. Null is returned for a null or empty
        // list or when nothing matches.
        if (discoverDeviceJsonList == null || discoverDeviceJsonList.isEmpty()) {
            Log.e(TAG, "getDeviceIdFromDiscover discoveredDevices: null");
            return null;
        }
        for (String deviceJson : discoverDeviceJsonList) {
            try {
                JSONObject jsonObject = new JSONObject(deviceJson);
                String jsonComId = jsonObject.getString("deviceComId");
                if (comId.equals(jsonComId)) {
                    return jsonObject.getString("deviceId");
                }
            } catch (JSONException e) {
                Log.e(TAG, "parse discoveredDevice err.");
            }
        }
        return null;
    }

    private static void notifyCallStateChanged(HwCallSession callSession) {
        // Builds one params map per change: the session id, the mapped device id when known, and,
        // for transfer state 6, the disconnect cause. The same map and the session's current call
        // state go to every registered listener.
        Map<String, String> params = new HashMap<>();
        params.put(NOTIFY_SESSION_ID, String.valueOf(callSession.getSessionId()));
        String devComId = getDevComIdToTransfer(callSession);
        if (TextUtils.isEmpty(devComId) == false) {
            Map<String, String> dmsdpId = DecisionClient.getDeviceIdMap();
            if (dmsdpId.containsKey(devComId)) {
                params.put(NOTIFY_DEV_ID, dmsdpId.get(devComId));
            }
        }
        int transferState = callSession.getTransferState();
        if (transferState == 6) {
            int cause = callSession.getTransferDisconnectCause();
            // Only causes 5, 10, 17 and 18 are passed on as changedReasonCode; any other cause
            // leaves the key out.
            switch (cause) {
                case 5:
                    params.put(NOTIFY_CHANGED_REASON_CODE, String.valueOf(5));
                    break;
                case 10:
                    params.put(NOTIFY_CHANGED_REASON_CODE, String.valueOf(10));
                    break;
                case 17:
                    params.put(NOTIFY_CHANGED_REASON_CODE, String.valueOf(17));
                    break;
                case 18:
                    params.put(NOTIFY_CHANGED_REASON_CODE, String.valueOf(18));
                    break;
                default:
                    break;
            }
        }
        // A RemoteException from one listener is logged and the loop goes on, so listeners later
        // in the map still get this update.
        Log.i(TAG, "onHiCallStateChanged state=" + callSession.getState());
        for (Map.Entry<String, IHiCallStateListener> entry : sHiCallStateListenerMap.entrySet()) {
            IHiCallStateListener listener = entry.getValue();
            if (listener != null) {
                try {
                    listener.onHiCallStateChanged(callSession.getState(), params);
                } catch (RemoteException e) {
                    Log.e(TAG, "onHiCallStateChanged has remote exception");
                }
            }
        }
    }

    /**
     * dmsdp service触发音频流时，回调该方法
     *
     * @param event 事件
     * @param deviceInfo 设备信息
     */
    public static void onDmsdpStateChanged(String event, String deviceInfo) {
        // Lets audio stream events override the transfer-state tracking. A transferred event while
        // idle marks the device connected when the JSON describes a TV, and the TV check also
        // replaces sDeviceId with the event's id. A transferred-back event while connected marks
        // it idle. Other states and event names are ignored.
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(deviceInfo)) {
            Log.e(TAG, "onDmsdpStateChanged eventType or deviceInfo: null");
            return;
        }
        switch (event) {
            case "huawei.telephony.event.EVENT_TRANSFERRED":
                if (sDeviceState != DEVICE_STATE_IDLE) {
                    return;
                }
                if (isDmsdpTvDevice(deviceInfo)) {
                    // 音频流优先
                    sDeviceState = DEVICE_STATE_CONNECTED;
                    DeviceStateInfo deviceStateInfo = makeDeviceStateInfo();
                    if (deviceStateInfo == null) {
                        return;
                    }
                    notifyDeviceConnectState(deviceStateInfo);
                }
                break;

            case "huawei.telephony.event.EVENT_TRANSFERRED_BACK_SUCCESS":
                if (sDeviceState != DEVICE_STATE_CONNECTED) {
                    return;
                }
                // 音频流优先
                sDeviceState = DEVICE_STATE_IDLE;
                DeviceStateInfo deviceStateInfo = makeDeviceStateInfo();
                if (deviceStateInfo == null) {
                    return;
                }
                notifyDeviceConnectState(deviceStateInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 用新的会话对象替换旧的会话对象
     *
     * @param old HwCallSession old
     * @param session HwCallSession session
     */
    public static void updateCallSession(HwCallSession old, HwCallSession session) {
        // Both sessions must be non-null. Removing before adding keeps the set size unchanged when
        // old is present, so the single-session checks in the transfer entry points still pass
        // after a replacement.
        if (old == null || session == null) {
            return;
        }
        sCallSessions.remove(old);
        sCallSessions.add(session);
    }
}
