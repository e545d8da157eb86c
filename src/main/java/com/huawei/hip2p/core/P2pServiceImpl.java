/*
 * Singleton service that runs peer-to-peer link sessions for bound clients and reports each
 * outcome back to them through a RemoteCallbackList of IP2pCallback. A start request checks login
 * and the remote id, resolves the local com id, registers a screen on/off receiver, binds the IMS
 * service and then starts Hip2pManager with a listener that turns link events into result codes
 * and passes incoming payloads to the IMS data channel. Local and remote device lookups run
 * asynchronously and their results are broadcast the same way. Stop, client death, logout and data
 * transfer errors all unbind the IMS service and stop Hip2pManager. The static fields sLocalId,
 * sRemoteId and sTransLog carry state between these calls, and every broadcast runs under LOCK.
 */
package com.huawei.hip2p.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.hitrans.p2p.P2pTunnelManager;
import com.huawei.caas.p2p.Hip2pManager;
import com.huawei.caas.p2p.P2pStateListener;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.hicaas.base.utils.AbstractReceiver;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.helper.core.LocalInfoHelper;
import com.huawei.hicaas.helper.model.LocalInfo;
import com.huawei.hicaas.hms.model.HmsInfo;
import com.huawei.hicaas.hms.utils.HiHmsSpUtil;
import com.huawei.hicaas.login.callback.ICaasLogoutCallback;
import com.huawei.hicaas.login.core.LoginManager;
import com.huawei.hip2p.IP2pCallback;
import com.huawei.hip2p.datatrans.DataStructureUtils;
import com.huawei.hip2p.datatrans.ImsServiceAdapter;
import com.huawei.hip2p.datatrans.P2pDataChannel;
import com.huawei.hip2p.model.DeviceInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class P2pServiceImpl implements P2pServiceInterface {
    private static final String TAG = "P2pService";

    /**
     * Not read by any code in this class.
     */
    private static final String APPLY_REASON = "auto-P2P:net-p2p apply network";

    // 300000 is equal to 5 * 60 * 1000 milliSeconds, 290000ms = 300000ms - 10000ms
    private static final long APPLY_NETWORK_DURATION = 300000;

    /**
     * When the handler loop is running, a new apply is issued every 290000 ms. Each apply then
     * starts before the previous 300000 ms window has run out.
     */
    private static final long APPLY_NETWORK_DELAY_TIME = 290000;

    /**
     * The only message code P2pConnectionHandler reacts to. It is posted on screen-off and removed
     * on screen-on, stop and client death.
     */
    private static final int MSG_APPLY_NETWORK_FROM_POWERKIT = 1;

    /**
     * Result codes passed to IP2pCallback.onStartResponse: 0 on connect, 100 when the IMS bind
     * fails, 101 to 104 for traversal failure, link loss, not logged in and an empty remote id.
     */
    private static final int P2P_ACTION_SUCCESS = 0;

    private static final int P2P_ACTION_FAIL = 100;

    /**
     * Upper bound in bytes for one received payload. A 1024-byte payload is forwarded, but a
     * 1025-byte one is logged and dropped.
     */
    private static final int DATA_MAX_LENGTH = 1024;

    private static final int P2P_TRAVERSAL_FAILED = 101;

    private static final int P2P_LINK_ERROR = 102;

    private static final int P2P_NOT_LOGIN = 103;

    private static final int P2P_START_PARAM_INVALID = 104;

    /**
     * Sent as the com version for each queried phone number, so a query for one number carries the
     * list [-1].
     */
    private static final int DEFAULT_COM_VERSION = -1;

    private static final short DEFAULT_TRIGGERED_SCENARIO = 4;

    /**
     * Serializes the broadcast helpers. RemoteCallbackList throws IllegalStateException if
     * beginBroadcast is called while another broadcast is still open.
     */
    private static final Object LOCK = new Object();

    /**
     * Lets onDataReceived log only the first payload of a session. stopProcess sets it back to
     * true.
     */
    private static boolean sTransLog = true;

    private static volatile P2pServiceImpl sInstance;

    /**
     * Bound to the main looper, so the network-apply messages are handled on the main thread. It
     * is static so that the static receiver and handler classes can reach it.
     */
    private static Handler sHandler = new P2pConnectionHandler(Looper.getMainLooper());

    /**
     * Cached local com id. It is filled lazily by startProcess or by the local-info lookups and is
     * never cleared here.
     */
    private static volatile String sLocalId = "";

    /**
     * Remote id of the last session that got past the IMS bind. Client death, logout and every
     * received payload use it instead of a passed-in id.
     */
    private static volatile String sRemoteId = "";

    private AbstractReceiver mScreenActionReceiver = null;

    /**
     * Registered clients that receive every broadcast. Entries are dropped on unregister, and
     * RemoteCallbackList also drops them when their process dies.
     */
    private final RemoteCallbackList<IP2pCallback> remoteCallbackList = new RemoteCallbackList<>();

    private final Context getApplicationContext() {
        return ContextHolder.getInstance().getContext();
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the synchronized
     * block visible to threads that skip the lock.
     */
    public static P2pServiceImpl getInstance() {
        if (sInstance == null) {
            synchronized (P2pServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new P2pServiceImpl();
                }
            }
        }
        return sInstance;
    }

    // applying network from power kit is currently disabled
    private static boolean applyNetworkFromPowerKitForP2p() {
        // Because this returns false, the screen-off branch never posts
        // MSG_APPLY_NETWORK_FROM_POWERKIT and the handler never reschedules it.
        return false;
    }

    /**
     * Only cancels any pending reapply message; there is nothing else to release while applying is
     * off.
     */
    private static void unapplyNetworkFromPowerKitForP2p() {
        sHandler.removeMessages(MSG_APPLY_NETWORK_FROM_POWERKIT);
    }

    @Override
    public void startProcess(String remoteId) {
        // On failure, clients get 103 and nothing else happens: no receiver is registered and no
        // bind is tried.
        boolean isLogin = LoginManager.getInstance().isLogin();
        if (!isLogin) {
            Log.e(TAG, "p2p login or init error, please check");
            onStartResponse(remoteId, P2P_NOT_LOGIN, "p2p login or init error");
            return;
        }

        // check remote id
        if (TextUtils.isEmpty(remoteId)) {
            Log.e(TAG, "p2p start error, remote id is null");
            // A null or empty remote id is reported with code 104 and passed back to clients
            // unchanged.
            onStartResponse(remoteId, P2P_START_PARAM_INVALID, "invalid param");
            return;
        }

        // get local caasComId
        if (TextUtils.isEmpty(sLocalId)) {
            // Fetched only while no id is cached, so after the first success later starts reuse
            // sLocalId.
            sLocalId = P2pTunnelManager.getLocalComId();
        }

        Context context = ContextHolder.getInstance().getContext();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        Log.i(TAG, "registerReceiver p2p ACTION_SCREEN_ON/ACTION_SCREEN_OFF");

        // Keeps repeated starts from registering a second receiver. stopProcess clears the field
        // so the next start registers again.
        if (mScreenActionReceiver == null) {
            mScreenActionReceiver = new ScreenActionReceiver();
            mScreenActionReceiver.registerReceiver(context, filter);
        }

        // 拉起IMS 服务，检测p2p链路
        startP2p(sLocalId, remoteId);
    }

    @Override
    public void queryRttProcess(String remoteId) {
        // The result comes back asynchronously through the listener's onQueryRtt, set in startP2p,
        // and is then broadcast by onQueryRttResponse.
        Hip2pManager.queryRtt(remoteId);
    }

    @Override
    public void registerCallbackProcess(IP2pCallback callback) {
        // 监听Client 意外退出时，及时清除连接
        try {
            // Without this, a client that crashes mid-session would leave the IMS binding and the
            // link open. The cleanup stops sRemoteId, which is the last started session, not one
            // tied to this client.
            callback.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Log.e(TAG, "client died, clear resource");
                    callback.asBinder().unlinkToDeath(this, 0);
                    unapplyNetworkFromPowerKitForP2p();
                    unbindIMSService();
                    Hip2pManager.stop(sRemoteId);
                }
            }, 0);
        } catch (RemoteException e) {
            // The callback is still registered below even when linking fails.
            Log.e(TAG, "linkToDeath error");
        }

        // Registration happens after the death link, so a client is added whether or not
        // linkToDeath succeeded.
        remoteCallbackList.register(callback);
    }

    @Override
    public void getRemoteDeviceInfoProcess(final String phoneNumber) {
        // 构造请求参数
        GetRemoteDevInfoEntityV3 remoteDevInfoEntity = createReqInputEntity(phoneNumber);
        // The failure branch, a null response and an unparseable result all broadcast an empty
        // device list for the number. If HwVoipManager is missing, no response is sent at all.
        remoteDevInfoEntity.setScenario("Caas:p2p_operator_call");

        // 发起请求
        IResponseCallback getRemoteDeviceResponseListener = new IResponseCallback() {
            public String phoneNumRsp = phoneNumber;

            /**
             * Failed to get remote deviceInfo callback.
             *
             * @param resultCode error code
             * @param result error description
             */
            @Override
            public void onRequestFailure(int resultCode, Object result) {
                Log.i(TAG, "Get remote deviceInfo fail. resCode: " + resultCode);
                List<DeviceInfoEntity> deviceInfoEntityList = new ArrayList<>();
                onRemoteDeviceInfoResponse(phoneNumber, deviceInfoEntityList);
            }

            /**
             * Get remote deviceInfo callback.
             *
             * @param resCode result code
             * @param resObj response object
             */
            @Override
            public void onRequestSuccess(int resCode, Object resObj) {
                Log.i(TAG, "Get remote deviceInfo success.");
                List<DeviceInfoEntity> deviceInfoEntityList = new ArrayList<>();
                if (resObj == null) {
                    Log.i(TAG, "Get remote deviceInfo end, result is null.");
                    onRemoteDeviceInfoResponse(phoneNumRsp, deviceInfoEntityList);
                    return;
                }

                // 解析结果
                ParsedResponse parsedRes = HwVoipManager.parseResponse(14, resCode, resObj);

                // 获取设备列表成功
                onGetRemoteDeviceInfoRequestSuccess(parsedRes, deviceInfoEntityList, phoneNumRsp);
            }
        };

        if (HwVoipManager.getInstance() == null) {
            Log.e(TAG, "getRemoteDeviceInfoProcess HwVoipManager getInstance is null");
            return;
        }
        HwVoipManager.getInstance().getRemoteDeviceInfo(null, remoteDevInfoEntity, getRemoteDeviceResponseListener);
    }

    @Override
    public void getLocalDeviceInfoProcess() {
        // use the locally stored comId if there is one
        String comId = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(ContextHolder.getInstance().getContext()));
        if (!TextUtils.isEmpty(comId)) {
            sLocalId = comId;
            onLocalInfoResponse(sLocalId);
            return;
        }

        // With no stored id and no HwVoipManager, the method returns without a broadcast, so
        // clients get no response.
        if (HwVoipManager.getInstance() == null) {
            Log.e(TAG, "getLocalDeviceInfoProcess HwVoipManager getInstance is null");
            return;
        }
        String hwAccountId = CaasSharedPreferencesUtil.getAccountId(getApplicationContext());
        // Asynchronous lookup. onGetLocalCallInfo caches the returned com id and broadcasts it.
        LocalInfoHelper.getInstance().getLocalInfo((localInfo, resultCode, appData) -> {
            onGetLocalCallInfo(localInfo, resultCode, appData);
        }, null, "Caas:p2p_operator_call", new HmsInfo(hwAccountId));
    }

    /**
     * Also used by the logout callback. Clients are told first, then the IMS binding and the link
     * for remoteId are torn down.
     */
    public void onDataTransError(String remoteId, String error) {
        Log.e(TAG, "data transfer error");
        notifyDisconnect(remoteId, error);
        unbindIMSService();
        Hip2pManager.stop(remoteId);
    }

    @Override
    public void unregisterCallbackProcess(IP2pCallback callback) {
        remoteCallbackList.unregister(callback);
    }

    @Override
    public void stopProcess(String remoteId) {
        // 取消注册屏幕亮灭监听
        if (mScreenActionReceiver != null) {
            Context context = ContextHolder.getInstance().getContext();
            mScreenActionReceiver.unRegisterReceiver(context);
            mScreenActionReceiver = null;
        }

        unapplyNetworkFromPowerKitForP2p();
        unbindIMSService();
        Hip2pManager.stop(remoteId);
        // Reset so that the first payload of the next session is logged again.
        sTransLog = true;
    }

    private void startP2p(final String localId, final String remoteId) {
        // bind ims service
        if (!bindIMSService(remoteId)) {
            onStartResponse(remoteId, P2P_ACTION_FAIL, "bind ims failed");
            return;
        }
        sRemoteId = remoteId;

        Log.i(TAG, "start P2p connect");

        // Logout during a session reaches onDataTransError with the current sRemoteId.
        LoginManager.getInstance().addLogoutCallback(mCaasLogoutCallback);

        // The listener is installed before Hip2pManager.start, so events raised once the start is
        // under way already have a handler. Each callback only maps the event to a broadcast.
        Hip2pManager.setP2pStateListener(new P2pStateListener() {
            @Override
            // P2p连接成功，服务封装返回给高层业务
            public void onConnected(String remoteId, int result) {
                onStartResponse(remoteId, P2P_ACTION_SUCCESS, "p2p start success");
            }

            @Override
            // P2p打洞失败，服务封装返回给高层业务
            public void onTraversalFailed(String remoteId, int result, String data) {
                // Traversal failure and disconnect are both reported through onStartResponse with
                // codes 101 and 102. Their data string becomes the reason.
                onStartResponse(remoteId, P2P_TRAVERSAL_FAILED, data);
            }

            @Override
            // P2p断链，服务封装返回给高层业务
            public void onDisConnected(String remoteId, int result, String data) {
                onStartResponse(remoteId, P2P_LINK_ERROR, data);
            }

            @Override
            // P2p链路时延，服务封装返回给高层业务
            public void onQueryRtt(String remoteId, int result, int rttValue) {
                onQueryRttResponse(remoteId, rttValue);
            }

            @Override
            public void onDataReceived(byte[] bytes) {
                // receive from far end data
                if (sTransLog) {
                    Log.i(TAG, "onDataReceived in p2p");
                    sTransLog = false;
                }

                // Oversized payloads are dropped without telling clients or the far end.
                if (bytes.length > DATA_MAX_LENGTH) {
                    Log.e(TAG, "onDataReceived in p2p service error, data too large");
                    return;
                }

                // Wraps the raw bytes together with sRemoteId before queuing them for the IMS
                // side.
                byte[] data = DataStructureUtils.generateData(sRemoteId, bytes);
                P2pDataChannel dataChannel = ImsServiceAdapter.getInstance(
                    getApplicationContext()).getP2pDataChannel();
                // If the IMS binding has not produced a data channel yet, the payload is logged
                // and lost.
                if (dataChannel != null) {
                    dataChannel.offerData(data);
                } else {
                    Log.e(TAG, "onDataReceived error, p2p data channel not ready");
                }
            }
        });

        // 启动P2PManager,Net-P2P通知结果
        Hip2pManager.start(localId, remoteId);
    }

    // 构造查询的输入参数
    private GetRemoteDevInfoEntityV3 createReqInputEntity(final String phoneNumber) {
        GetRemoteDevInfoEntityV3 remoteDevInfoEntity = new GetRemoteDevInfoEntityV3();
        String hwAccountId = CaasSharedPreferencesUtil.getAccountId(getApplicationContext());
        // With no account id, the entity is returned with none of its fields set, and the request
        // is still sent.
        if (TextUtils.isEmpty(hwAccountId)) {
            HwLogUtil.e(TAG, "initiateCall hwAccountId is null or empty.");
            return remoteDevInfoEntity;
        }
        // 设置用户账号ID配置
        ArrayList<String> phoneNumList = new ArrayList<>();

        phoneNumList.add(phoneNumber);
        ArrayList<Integer> comVersions = new ArrayList<>();
        // Adds one DEFAULT_COM_VERSION per phone number so both lists keep the same length; with a
        // single number both have one entry.
        for (String phoneNum : phoneNumList) {
            comVersions.add(DEFAULT_COM_VERSION);
        }

        // The account id sent comes from HiHmsSpUtil, not from the hwAccountId checked above.
        remoteDevInfoEntity.setAccountId(HiHmsSpUtil.getOldHwAccount());
        // 设置用户ID配置
        remoteDevInfoEntity.setPhoneNumbers(phoneNumList);
        // 添加设备类型
        remoteDevInfoEntity.setDeviceType(CaasCommonUtil.getDeviceType());
        // 设置协同版本信息
        remoteDevInfoEntity.setComVersions(comVersions);
        // 设置查询类型
        remoteDevInfoEntity.setQueryType(QueryTypeEnum.PHONENUMBER.getName());
        // 设置请求场景，默认为4
        remoteDevInfoEntity.setTriggeredScenario(DEFAULT_TRIGGERED_SCENARIO);
        return remoteDevInfoEntity;
    }

    private void onGetRemoteDeviceInfoRequestSuccess(ParsedResponse parsedRes,
        List<DeviceInfoEntity> deviceInfoEntityList, String phoneNumRsp) {
        // Anything other than a non-null List result yields an empty device list. The broadcast
        // below still runs in every case.
        if (parsedRes != null && parsedRes.getResponseResult() != null
            && parsedRes.getResponseResult() instanceof List) {
            List<RemoteDevInfoEntityV3> remoteDevInfoList = (List<RemoteDevInfoEntityV3>) parsedRes.getResponseResult();
            // Flattens all devices of all returned entries. For example, entries with 2 and 1
            // devices give 3 DeviceInfoEntity items, and an entry with a null device list adds
            // none.
            for (RemoteDevInfoEntityV3 remoteDevInfo : remoteDevInfoList) {
                List<RemoteDeviceEntity> remoteDeviceList = remoteDevInfo.getDeviceList();
                if (remoteDeviceList == null) {
                    continue;
                }
                for (RemoteDeviceEntity remoteDeviceEntity : remoteDeviceList) {
                    deviceInfoEntityList.add(getDeviceInfoFromEntity(remoteDeviceEntity, phoneNumRsp));
                }
            }
        }
        onRemoteDeviceInfoResponse(phoneNumRsp, deviceInfoEntityList);
    }

    private void onGetLocalCallInfo(LocalInfo localInfo, final int resultCode,
        Intent appData) {
        // A null localInfo leaves the earlier cached value in place, which may be the empty
        // string, and that value is still broadcast. resultCode and appData are not used.
        if (localInfo != null) {
            sLocalId = localInfo.getDeviceComId();
        }
        onLocalInfoResponse(sLocalId);
    }

    private boolean bindIMSService(String remoteId) {
        Log.i(TAG, "bind ims service start");
        Context context = ContextHolder.getInstance().getContext();
        // A missing context counts as a failed bind, so startP2p reports code 100.
        if (context != null) {
            return ImsServiceAdapter.getInstance(context).bindService(remoteId);
        }
        return false;
    }

    private void unbindIMSService() {
        Log.i(TAG, "unbind ims service start");
        Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            ImsServiceAdapter.getInstance(context).unbindService();
        } else {
            Log.e(TAG, "unbind ims service error: context is null");
        }
    }

    /**
     * Copies the com id, type, type name and private flag. Each result is also stamped with the
     * queried phone number, because the remote entity does not carry it here.
     */
    private DeviceInfoEntity getDeviceInfoFromEntity(final RemoteDeviceEntity remoteDeviceEntity, String phoneNumRsp) {
        DeviceInfoEntity deviceEntity = new DeviceInfoEntity();
        deviceEntity.setDeviceComId(remoteDeviceEntity.getDeviceComId());
        deviceEntity.setDeviceType(remoteDeviceEntity.getDeviceType());
        deviceEntity.setDeviceTypeName(remoteDeviceEntity.getDeviceTypeName());
        deviceEntity.setPrivate(remoteDeviceEntity.isPrivate());
        deviceEntity.setPhoneNumber(phoneNumRsp);
        return deviceEntity;
    }

    private void notifyDisconnect(String remoteId, String reason) {
        synchronized (LOCK) {
            // Each broadcast helper follows the same pattern: beginBroadcast and finishBroadcast
            // are paired, and a RemoteException from one client is logged so the remaining clients
            // still get notified.
            int count = remoteCallbackList.beginBroadcast();
            Log.i(TAG, "Notify p2p disconnect to " + count + " callers");
            for (int i = 0; i < count; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).notifyDisconnect(remoteId, reason);
                } catch (RemoteException e) {
                    Log.e(TAG, "onQueryRttResponse Callback failed.");
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    private void onStartResponse(String remoteDeviceId, int res, String reason) {
        synchronized (LOCK) {
            int count = remoteCallbackList.beginBroadcast();
            Log.i(TAG, "Start P2P Response to " + count + " callers, P2P result: " + res);
            for (int i = 0; i < count; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).onStartResponse(remoteDeviceId, res, reason);
                } catch (RemoteException e) {
                    Log.e(TAG, "Start p2p Callback failed.");
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    private void onRemoteDeviceInfoResponse(String phoneNumRsp, List<DeviceInfoEntity> deviceInfoEntityList) {
        synchronized (LOCK) {
            int count = remoteCallbackList.beginBroadcast();
            Log.i(TAG, "RemoteDevice Response to " + count + " callers");
            for (int i = 0; i < count; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).onRemoteDeviceInfoResponse(phoneNumRsp,
                        deviceInfoEntityList);
                } catch (RemoteException e) {
                    Log.e(TAG, "Get remote info Callback failed.");
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    private void onQueryRttResponse(String remoteDeviceId, int rtt) {
        synchronized (LOCK) {
            int count = remoteCallbackList.beginBroadcast();
            Log.i(TAG, "Rtt result Response to " + count + " callers");
            for (int i = 0; i < count; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).onQueryRttResponse(remoteDeviceId, rtt);
                } catch (RemoteException e) {
                    Log.e(TAG, "onQueryRttResponse Callback failed.");
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    private void onLocalInfoResponse(String localId) {
        synchronized (LOCK) {
            int count = remoteCallbackList.beginBroadcast();
            Log.i(TAG, "LocalInfo Response to " + count + " callers");
            for (int i = 0; i < count; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).onLocalInfoResponse(localId);
                } catch (RemoteException e) {
                    Log.e(TAG, "Get local info Callback failed.");
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Registered by startProcess and unregistered by stopProcess. It only schedules or cancels the
     * network-apply message and has no instance state.
     */
    public static class ScreenActionReceiver extends AbstractReceiver {
        private ScreenActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Log.i(TAG, "receive action: " + intent.getAction());
            // 灭屏后申请网络保持状态，亮屏后取消
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (applyNetworkFromPowerKitForP2p()) {
                    sHandler.sendEmptyMessageDelayed(MSG_APPLY_NETWORK_FROM_POWERKIT, APPLY_NETWORK_DURATION);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // Screen-on cancels the pending reapply, which ends the handler loop.
                if (sHandler.hasMessages(MSG_APPLY_NETWORK_FROM_POWERKIT)) {
                    sHandler.removeMessages(MSG_APPLY_NETWORK_FROM_POWERKIT);
                }
            } else {
                Log.e(TAG, "do nothing");
            }
        }
    }

    public static class P2pConnectionHandler extends Handler {
        private P2pConnectionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_APPLY_NETWORK_FROM_POWERKIT:
                        // Each handled message applies again and reposts itself, forming a loop.
                        // It ends when an apply fails or when screen-on, stopProcess or client
                        // death removes the message.
                        if (applyNetworkFromPowerKitForP2p()) {
                            sendEmptyMessageDelayed(MSG_APPLY_NETWORK_FROM_POWERKIT, APPLY_NETWORK_DELAY_TIME);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Added in startP2p after a successful bind and never removed in this class.
     */
    private ICaasLogoutCallback mCaasLogoutCallback = () -> {
        Log.i(TAG, "caas logout");
        onDataTransError(sRemoteId, "caas logout");
    };
}
