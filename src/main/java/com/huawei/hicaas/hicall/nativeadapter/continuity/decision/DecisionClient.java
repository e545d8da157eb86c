/*
 * Keeps a process-wide link to an external decision service and uses it to choose devices a video
 * call can be moved to. bindService binds to the service, and once connected the connection
 * callback stores the IDecision binder and registers sDecisionCallBack. When the service then
 * sends a filter-devices request, that callback saves the candidates in sCDevices and requests the
 * account's own devices. handleGetOwnDeviceSuccess keeps the candidates that match an available
 * own device and sends them back through notifyFilterResult. Every outgoing message goes through
 * executeEvent, which sends nothing until the binder is set.
 */
package com.huawei.hicaas.hicall.nativeadapter.continuity.decision;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.caas.voipmgr.common.DeviceEntity;
import com.huawei.common.service.IDecision;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.EncryptUtil;
import com.huawei.hicaas.helper.core.RequestHelper;
import com.huawei.hicaas.helper.core.ResponseHelper;
import com.huawei.hicaas.hicall.nativeadapter.continuity.decision.model.CDevice;
import com.huawei.hicaas.hicall.nativeadapter.continuity.decision.model.CDevices;
import com.huawei.hicaas.hicall.nativeadapter.continuity.decision.model.Extras;
import com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay.CallTransferServiceImpl;
import com.huawei.hicaas.hms.model.HmsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are static, so the instance from getInstance carries no state of its own.
 */
public class DecisionClient {
    private static final String ID_KEY = "id";
    private static final String CATEGORY_KEY = "category";
    private static final String DECISION_EVENT_NAME_SCENE_CHANGED = "huawei.intent.hicall.sceneChanged";
    private static final String DECISION_EVENT_NAME_FILTER_RESULT = "huawei.intent.hicall.filterResult";
    private static final String DECISION_ACTION_FILTER_DEVICES = "huawei.intent.category.hicall.FILTER_DEVICES";
    private static final String DECISION_SCENE_CATEGORY_VIDEO = "CATEGORY_VCALL";
    private static final String DECISION_SCENE_CATEGORY_AUDIO = "CATEGORY_ACALL";
    private static final String DECISION_KEY_PARA_ACTION = "action";
    private static final String DECISION_KEY_PARA_ENABLED = "enabled";
    private static final String DECISION_KEY_PARA_SCENE = "scene";
    private static final String DECISION_DATA_ID = "hicall";
    private static final String DECISION_EVENT_NAME_REGISTER = "huawei.intent.hicall.register";
    private static final String DECISION_KEY_PARA_DEVICES = "devices";
    private static final String DEVICE_FIND_TYPE_BLUETOOTH = "1";
    private static final String DEVICE_FIND_TYPE_WIFI_AP = "2";
    private static final String TAG = "DecisionClient";
    private static final String DEVICE_COM_ID = "deviceComId";
    private static final String DEVICE_TYPE = "device_type";
    private static final String DEVICE_ID = "deviceId";
    private static final String DEVICE_NICK_NAME = "deviceNickName";
    private static final int SUCCESS = 0;
    private static final int FAIL = -1;
    /**
     * Binder proxy to the decision service. It is null until onServiceConnected and again after a
     * disconnect or unbindService, and executeEvent refuses to send while it is null.
     */
    private static volatile IDecision sDecision = null;
    /**
     * Set only by onServiceConnected and cleared only by an unbindService call that does not
     * throw.
     */
    private static boolean sIsServerBind = false;
    private static volatile DecisionClient sInstance = null;
    /**
     * Main-looper handler created by the first bindService call with a non-null context;
     * executeEvent posts its timeout tasks on it.
     */
    private static volatile Handler looperHandler = null;
    private static boolean sIsIncomingCall = false;
    /**
     * Maps each device comId that passed the last filter to the candidate's device id as sent by
     * the decision service, before encryption. It is rebuilt on each own-devices reply, and
     * getDeviceIdMap hands out this same map.
     */
    private static Map<String, String> sDeviceIdMap = new ConcurrentHashMap<>(8, 0.9f, 1);
    /**
     * Maps the same comIds to a JSON string of id, comId, nickname and type built by
     * addDeviceInfoJson.
     */
    private static Map<String, String> sDeviceInfoJsonMap = new ConcurrentHashMap<>(8, 0.9f, 1);
    private static ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            Log.d(TAG, "bind decision service success");
            sDecision = IDecision.Stub.asInterface(iBinder);
            sIsServerBind = true;
            // sDecision must be set before this call, since executeEvent returns false while it is
            // null.
            notifyRegisterEvent();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "unbind decision service success");
            // Only the binder is dropped; sIsServerBind stays true, so a later unbindService still
            // releases the connection.
            sDecision = null;
        }
    };
    /**
     * Caller callbacks waiting for a result or a timeout, keyed by the callback's toString.
     * Whichever of the two removes the entry first decides which one the caller sees.
     */
    private static ConcurrentHashMap<String, DecisionCallback> sCallbackLists = new ConcurrentHashMap<>();
    /**
     * Candidate devices from the latest filter-devices request, read later by
     * handleGetOwnDeviceSuccess when the own-devices reply arrives.
     */
    private static CDevices sCDevices = new CDevices();
    /**
     * Registered with the service by notifyRegisterEvent. Each mismatch below returns without
     * answering the service, except the transfer check, which answers with an empty device list.
     */
    private static DecisionCallback sDecisionCallBack = new DecisionCallback() {
        @Override
        public void onResult(Map result) throws RemoteException  {
            Log.d(TAG, "onResult start");
            if (result == null) {
                Log.e(TAG, "onResult result is null");
                return;
            }
            Object object = result.get(DECISION_KEY_PARA_ACTION);
            if (!(object instanceof String)) {
                return;
            }
            String action = (String) object;
            if (!DECISION_ACTION_FILTER_DEVICES.equals(action)) {
                Log.w(TAG, "DecisionCallback onResult action is not filter devices.");
                return;
            }
            Object objectCategory = result.get(DECISION_KEY_PARA_SCENE);
            if (!(objectCategory instanceof String)) {
                return;
            }
            String category = (String) objectCategory;
            if (!DECISION_SCENE_CATEGORY_VIDEO.equals(category) && !DECISION_SCENE_CATEGORY_AUDIO.equals(category)) {
                Log.w(TAG, "DecisionCallback onResult scene is not video or audio");
                return;
            }
            Object objectDevices = result.get(DECISION_KEY_PARA_DEVICES);
            if (!(objectDevices instanceof String)) {
                return;
            }
            Set<HwCallSession> callSessions = CallTransferServiceImpl.getCallSessions();
            if (callSessions == null || callSessions.isEmpty()) {
                Log.w(TAG, "callSessions is empty");
                return;
            }
            Iterator<HwCallSession> iterator = callSessions.iterator();
            // Only the session the iterator yields first is checked for transfer support.
            HwCallSession call = iterator.next();
            if (!call.isRemoteSupportTransfer()) {
                Log.w(TAG, "remote side don't support transfer");
                notifyFilterResult(new ArrayList<>());
                return;
            }
            String deviceJson = (String) objectDevices;
            // sCDevices is replaced before the own-devices request starts, so the reply is matched
            // against this request's candidates.
            sCDevices = GsonUtils.parseObject(deviceJson, CDevices.class);
            Log.d(TAG, "DecisionCallback onResult devices = " +
                    sCDevices);
            // The own-devices reply arrives later, and the filter result is sent from
            // handleGetOwnDeviceSuccess, not here.
            getOwnDevices();
        }
    };

    private DecisionClient() {
    }

    /**
     * Builds a JSON object of the entity's id, comId, nickname and type and stores it under the
     * comId. If a put throws, the fields added so far are still stored.
     */
    private static void addDeviceInfoJson(DeviceEntity deviceEntity) {
        JSONObject result = new JSONObject();
        try {
            result.put(DEVICE_ID, deviceEntity.getDeviceId());
            result.put(DEVICE_COM_ID, deviceEntity.getDeviceComId());
            result.put(DEVICE_NICK_NAME, deviceEntity.getNickName());
            result.put(DEVICE_TYPE, deviceEntity.getDeviceType());
        } catch (JSONException e) {
            Log.e(TAG, "put device info JSONException.");
        }
        sDeviceInfoJsonMap.put(deviceEntity.getDeviceComId(), result.toString());
    }

    /**
     * bind decision service.
     *
     * @param ctx          context
     * @param isIncomeCall true means incoming call.
     */
    public static void bindService(Context ctx, boolean isIncomeCall) {
        Log.d(TAG, "start bind decision service.");
        if (ctx == null) {
            return;
        }
        // Binding starts only while no binder is held, so a connected client is not bound a second
        // time.
        if (sDecision == null) {
            if (looperHandler == null) {
                // The handler is created once and reused by later binds.
                looperHandler = new Handler(ctx.getMainLooper());
            }
            // The incoming-call flag is recorded only when a bind is actually started.
            sIsIncomingCall = isIncomeCall;
            Intent intent = new Intent();
            intent.setPackage("com.huawei.recsys");
            intent.setAction("com.huawei.recsys.decision.action.BIND_DECISION_SERVICE");
            intent.setComponent(new ComponentName("com.huawei.recsys", "com.huawei.common.service.Decision"));
            try {
                // BIND_AUTO_CREATE starts the service if it is not running, and the outcome
                // arrives through sConnection on the main thread.
                ctx.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException ex) {
                Log.e(TAG, "Exception in bindService");
            }
        } else {
            Log.i(TAG, "service already bind");
        }
    }

    /**
     * Sends one event to the service and returns false when no binder is held or the call throws
     * RemoteException. The caller's callback is wrapped so that a result first removes its pending
     * entry and is then passed on. With a positive timeoutMs, a delayed task calls onTimeout if no
     * result came first.
     */
    private static boolean executeEvent(String category, String id, Map<String, Object> params,
                                        DecisionCallback decisionCallback, long timeoutMs) {
        if (sDecision == null) {
            return false;
        }
        Log.i(TAG, "executeEvent");
        ArrayMap<String, Object> extras = getExtras(category, id, params);
        // With no caller callback the key is null, and the wrapper then skips the map removal.
        String key = (null != decisionCallback) ? decisionCallback.toString() : null;
        DecisionCallback callback = new DecisionCallback() {
            @Override
            public void onResult(Map result) {
                if (key != null) {
                    sCallbackLists.remove(key);
                }
                if (resultCallback != null) {
                    try {
                        resultCallback.onResult(result);
                    } catch (RemoteException ex) {
                        Log.e(TAG, "Exception in executeEvent");
                    }
                }
            }
        };
        callback.setResultCallback(decisionCallback);
        // Every caller in this class passes FAIL (-1) as timeoutMs, so this block is skipped and
        // no timeout is scheduled.
        if (decisionCallback != null && timeoutMs > 0) {
            sCallbackLists.put(key, decisionCallback);
            looperHandler.postDelayed(() -> {
                // If the wrapper's onResult ran first, the entry is gone and nothing happens.
                // Otherwise clearing resultCallback keeps a late result from reaching the caller
                // after onTimeout.
                DecisionCallback timeoutCallback = sCallbackLists.remove(key);
                if (timeoutCallback != null) {
                    callback.clearResultCallback();
                    timeoutCallback.onTimeout();
                }
            }, timeoutMs);
        }
        try {
            // The wrapper, not the caller's callback, is what the service receives.
            sDecision.executeEvent(extras, callback);
        } catch (RemoteException e) {
            Log.e(TAG, "Exception in execute event");
            return false;
        }
        return true;
    }

    public static Map<String, String> getDeviceIdMap() {
        return sDeviceIdMap;
    }

    public static Map<String, String> getDeviceInfoJsonMap() {
        return sDeviceInfoJsonMap;
    }

    /**
     * Copies params first and then sets id and category, so these two keys override same-named
     * params. For example, category huawei.intent.hicall.register with id hicall gives {id:
     * hicall, category: huawei.intent.hicall.register}. A null id becomes an empty string, and a
     * category equal to the id is left out.
     */
    private static ArrayMap<String, Object> getExtras(String category, String id,
                                                      Map<String, Object> param) {
        ArrayMap<String, Object> extras = new ArrayMap<>();
        if (param != null) {
            extras.putAll(param);
        }
        extras.put(ID_KEY, id != null ? id : "");
        if (category != null && !category.equals(id)) {
            extras.put(CATEGORY_KEY, category);
        }
        return extras;
    }

    /**
     * get DecisionClient instance.
     *
     * @return DecisionClient instance
     */
    public static synchronized DecisionClient getInstance() {
        // Creates the single instance on the first call and returns that same instance afterwards.
        if (sInstance == null) {
            synchronized (DecisionClient.class) {
                if (sInstance == null) {
                    sInstance = new DecisionClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Requests the current account's devices for the Caas:hiplay_transfer scenario, using the
     * account id stored in shared preferences. A parsed reply goes to handleGetOwnDeviceSuccess,
     * while a nonzero error code reaching iHwResponseCallback is only logged.
     */
    private static void getOwnDevices() {
        IHwResponseCallback iHwResponseCallback = new IHwResponseCallback() {
            @Override
            public void onRequestCallback(int errCode, String message, Bundle bundle)
                    throws RemoteException {
                if (errCode != 0) {
                    Log.w(TAG, "getOwnDevices failure");
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        RequestHelper<AccountIdEntity> requestHelper =
                new RequestHelper<AccountIdEntity>(iHwResponseCallback, "DecisionClent:getOwnDevices") {
                    @Override
                    public AccountIdEntity createEntity(HmsInfo hmsInfo) {
                        AccountIdEntity entity = new AccountIdEntity();
                        entity.setAccountId(CaasSharedPreferencesUtil
                                .getAccountId(ContextHolder.getInstance().getContext()));
                        entity.setScenario("Caas:hiplay_transfer");
                        return entity;
                    }

                    @Override
                    public int reallyDo(HmsInfo hmsInfo, AccountIdEntity entity) {
                        return HwVoipManager.getInstance().getOwnDevices(null, entity,
                                        new ResponseHelper(iHwResponseCallback,
                                                "DecisionClent:" + "getOwnDevices", 4) {
                                            @Override
                                            public boolean doWithParsedResponse(
                                                    ParsedResponse parsedResponse,
                                                    IHwResponseCallback iHwResponseCallback) {
                                                // Every parsed reply is reported as handled after
                                                // the device filtering runs.
                                                handleGetOwnDeviceSuccess(parsedResponse);
                                                return true;
                                            }
                                        });
                    }
                };
        requestHelper.startRequest();
    }

    /**
     * Rebuilds both device maps and sends the service the candidates that pass isDeviceAvailable
     * and whose encrypted id equals an own device's id. A reply that is not a DevInfoEntity leaves
     * the maps as they were and sends nothing.
     */
    private static void handleGetOwnDeviceSuccess(ParsedResponse parsedResponse) {
        Object result = parsedResponse.getResponseResult();
        if (!(result instanceof DevInfoEntity)) {
            Log.w(TAG, "getOwnDevicesRequestSuccess null, return");
            return;
        }
        // Clearing here means comIds from an earlier filter never survive a new usable reply.
        sDeviceIdMap.clear();
        sDeviceInfoJsonMap.clear();
        DevInfoEntity entity = (DevInfoEntity) result;
        List<CDevice> list = new ArrayList<>();
        // With no candidates the list stays empty, and an empty result is still sent below.
        if (sCDevices.getDevices().size() > 0) {
            entity.getDeviceList().forEach(deviceEntity -> {
                for (CDevice cDevice : sCDevices.getDevices()) {
                    // Each own device is tested against every candidate.
                    if (!isDeviceAvailable(deviceEntity, cDevice)) {
                        continue;
                    }
                    String deviceId = cDevice.getDeviceId();
                    // The candidate's id is passed through EncryptUtil.encrypt before being
                    // compared with the own device's id. An empty candidate id never matches.
                    if (!TextUtils.isEmpty(deviceId) && EncryptUtil.encrypt(deviceId).equals(deviceEntity.getDeviceId())) {
                        // The matching own device's comId and type are attached to the candidate
                        // as Extras, so the list sent to the service includes them.
                        Extras extras = new Extras();
                        String deviceComId = deviceEntity.getDeviceComId();
                        extras.setDeviceComId(deviceComId);
                        extras.setHiCallDeviceType(deviceEntity.getDeviceType());
                        cDevice.setExtras(extras);
                        list.add(cDevice);
                        // Stores the candidate's unencrypted id under the comId for later lookup
                        // through getDeviceIdMap.
                        sDeviceIdMap.put(deviceComId, deviceId);
                        addDeviceInfoJson(deviceEntity);
                    }
                }
            });
        }
        // Sent even when the list is empty, so the service always gets an answer to a usable
        // reply.
        notifyFilterResult(list);
    }

    /**
     * Checks in this order: own-device profile present, video supported, device type TV, device
     * status enabled, candidate profile map present, and a candidate list type equal to
     * DEVICE_FIND_TYPE_WIFI_AP. The first failed check is logged and returns false.
     */
    private static boolean isDeviceAvailable(DeviceEntity deviceEntity, CDevice cDevice) {
        if (deviceEntity.getProfile() == null) {
            Log.w(TAG, "device is not available, deviceProfile is null");
            return false;
        } else if (!deviceEntity.getProfile().isSupportVideo()) {
            Log.w(TAG, "device is not available, no support video");
            return false;
        } else if (deviceEntity.getDeviceType() != DeviceTypeEnum.TV.value()) {
            Log.w(TAG, "device is not available, device type is no TV");
            return false;
        } else if (!deviceEntity.getDeviceStatus()) {
            Log.w(TAG, "device is not available, device state is disable");
            return false;
        } else if (cDevice.getDeviceProfileMap() == null) {
            Log.w(TAG, "deviceProfile is null");
            return false;
        } else if (!DEVICE_FIND_TYPE_WIFI_AP.equals(cDevice.getDeviceProfileMap().getDevListType())) {
            Log.w(TAG, "device is not found by wifi");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Wraps the list in a CDevices, turns it into JSON with Gson and sends it under the devices
     * key as a filter-result event with no reply callback. Returns SUCCESS (0) when executeEvent
     * sent it, else FAIL (-1).
     */
    private static int notifyFilterResult(List<CDevice> devices) {
        CDevices cDevices = new CDevices();
        cDevices.setDevices(devices);
        String devicesJson = GsonUtils.parseJsonString(cDevices);
        Log.i(TAG, "notifyFilterResult CDevices=" + cDevices);
        Map<String, Object> param = new HashMap<>();
        param.put(DECISION_KEY_PARA_DEVICES, devicesJson);
        boolean isSuccess = executeEvent(DECISION_EVENT_NAME_FILTER_RESULT, DECISION_DATA_ID,
                param, null, FAIL);
        if (isSuccess) {
            Log.i(TAG, "notifyFilterResult success");
            return SUCCESS;
        } else {
            Log.e(TAG, "notifyFilterResult fail");
            return FAIL;
        }
    }

    /**
     * register event.
     *
     * @return 0 means success. -1 means fail.
     */
    public static int notifyRegisterEvent() {
        // The service's replies to this event go to sDecisionCallBack. onServiceConnected calls
        // this right after storing the binder.
        Log.i(TAG, "notifyRegisterEvent");
        boolean isSuccess = executeEvent(DECISION_EVENT_NAME_REGISTER, DECISION_DATA_ID,
                null, sDecisionCallBack, FAIL);
        if (isSuccess) {
            Log.i(TAG, "notifyRegisterEvent success");
            return SUCCESS;
        } else {
            Log.e(TAG, "notifyRegisterEvent fail");
            return FAIL;
        }
    }

    /**
     * notify transfer event.
     *
     * @param isEnabled true means transfer enabled.
     * @return 0 means success. -1 means fail.
     */
    public static int notifyTransferEvent(boolean isEnabled) {
        // Always reports the video scene. For example, isEnabled false sends {scene:
        // CATEGORY_VCALL, enabled: false, id: hicall, category:
        // huawei.intent.hicall.sceneChanged}.
        Log.i(TAG, "notifyTransferEvent enableTransfer = " + isEnabled);
        Map<String, Object> params = new HashMap<>();
        params.put(DECISION_KEY_PARA_SCENE, DECISION_SCENE_CATEGORY_VIDEO);
        params.put(DECISION_KEY_PARA_ENABLED, isEnabled);
        boolean isSuccess = executeEvent(DECISION_EVENT_NAME_SCENE_CHANGED, DECISION_DATA_ID,
                params, null, FAIL);
        if (isSuccess) {
            Log.i(TAG, "notifyTransferEvent success");
            return SUCCESS;
        } else {
            Log.e(TAG, "notifyTransferEvent fail");
            return FAIL;
        }
    }

    /**
     * unbind decision service.
     *
     * @param context context
     */
    public static void unbindService(Context context) {
        // Does nothing unless bound, which avoids unbinding a connection that was
        // never made.
        if (context == null || !sIsServerBind) {
            return;
        }
        // sIsServerBind is reset only when unbindService does not throw, while sDecision is
        // cleared either way, so executeEvent stops sending after any unbind attempt.
        Log.d(TAG, "start unbind decision service.");
        try {
            context.unbindService(sConnection);
            sIsServerBind = false;
        } catch (SecurityException ex) {
            Log.e(TAG, "Exception in unbindService");
        }
        sDecision = null;
    }
}
