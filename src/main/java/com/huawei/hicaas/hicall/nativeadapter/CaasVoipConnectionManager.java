/*
 * Keeps the process-wide list of VoIP connections and ties shared resources to it: the first
 * connection added registers the thermal listener and the local video status relay, and starts a
 * repeating network resource request; removing the last one undoes these and clears the frame-rate
 * caps and connection listeners. Camera, EGL, local video and logout callbacks fan out to every
 * tracked connection or registered listener. Thermal changes are mapped to a capture level and
 * looked up in a resolution table. The result goes to updateCaptureParam, which keeps one
 * frame-rate cap per reason and applies the smallest nonzero one. The singleton's constructor
 * hooks into login, call reporting and the capture adapter.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telecom.Call;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.base.utils.ResourceUtils;
import com.huawei.hicaas.hicall.nativeadapter.continuity.decision.DecisionClient;
import com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay.CallTransferServiceImpl;
import com.huawei.hicaas.hms.modemkit.ModemKitHelper;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.login.callback.ICaasLogoutCallback;
import com.huawei.hicaas.login.callback.ICallClient;
import com.huawei.hicaas.login.core.LoginManager;
import com.huawei.hicaas.login.core.LoginServiceImpl;
import com.huawei.hicaas.mediaeffect.VideoSize;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.ICameraCallback;
import com.huawei.mediacapture.api.IEglCallBack;
import com.huawei.mediacapture.api.ILocalVideoStatus;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.service.MediaCaptureAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * connection管理类，处理CaasVoipConnection的一些相同操作
 */
public class CaasVoipConnectionManager {
    /**
     * Reason codes for updateCaptureParam: each one selects which frame-rate cap field receives
     * the new rate, and getReasonMsg maps it to log text.
     */
    public static final int UPDATE_CAPTURE_REASON_THERMAL = 0;

    public static final int UPDATE_CAPTURE_REASON_SMALL_WINDOW = 1;

    public static final int UPDATE_CAPTURE_REASON_NET = 2;

    private static final String TAG = "CaasVoipConnectionManager";

    /**
     * Value of the system property below that switches getCaptureLevelByThermal to its compressed
     * level mapping.
     */
    private static final int THERMAL_BG_CTRL_TYPE_8 = 8;

    private static final String THERMAL_BG_CTRL_TYPE = "hw_mc.thermal.bg_ctrl_type_for_photos";

    private static final String APPLY_REASON_CPU = "user-Call:cpu-caas call is going";

    private static final String APPLY_REASON_NETWORK = "user-Call:net-hicall apply network";

    /**
     * Each network request lasts 300000 ms, while the next one is scheduled after 290000 ms, so a
     * renewal lands ten seconds before the previous request would run out.
     */
    private static final long APPLY_NETWORK_DURATION = 5 * 60 * 1000;

    private static final long APPLY_NETWORK_DELAY_TIME = 290 * 1000;

    private static final int MSG_APPLY_NETWORK_FROM_POWERKIT = 1;

    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile CaasVoipConnectionManager sInstance;

    /**
     * Bound to the main looper, so the periodic network renewal runs on the main thread whichever
     * thread called addConnection.
     */
    private static Handler sHandler = new ConnectionHandler(Looper.getMainLooper());

    public static class ConnectionHandler extends Handler {
        private ConnectionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each handled message requests again and posts the next delayed message, forming a
            // loop that stops only when unapplyNetworkFromPowerKitForHiCall removes the pending
            // message.
            if (msg != null && msg.what == MSG_APPLY_NETWORK_FROM_POWERKIT) {
                applyNetworkFromPowerKitForHiCall();
            }
        }
    }

    /**
     * Copy-on-write lists let callbacks iterate a snapshot while other threads add or remove
     * entries, without ConcurrentModificationException.
     */
    private List<CaasVoipConnection> mCaasVoipConnectionList = new CopyOnWriteArrayList<>();

    private List<IConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();

    private ITemperatureService mTemperService;

    private List<ILocalVideoStatus> mLocalVideoListenerList = new CopyOnWriteArrayList<>();

    /**
     * Frame-rate caps per update reason, where 0 means that reason imposes no cap;
     * updateCaptureParam stores the latest rate for its reason and applies the minimum of the
     * nonzero caps.
     */
    private int mFrameRateForThermal;

    private int mFrameRateForSmallWindow;

    private int mFrameRateForNet;

    // 摄像头状态回调
    private final ICameraCallback mCameraCallback = new ICameraCallback() {
        @Override
        public void onOpenCamera() {
            // mTemperService is fetched once in the constructor and stays null if the service
            // factory returned none.
            if (mTemperService != null) {
                mTemperService.onOpenCamera();
            } else {
                Log.e(TAG, "mTemperService is null.");
            }
        }

        @Override
        public void onCloseCamera() {
        }

        @Override
        public void onCameraOpened() {
        }

        @Override
        public void onCameraDisconnect() {
        }

        @Override
        public void onCameraError() {
        }

        @Override
        public void onCameraConnectivityChanged(boolean connectivity) {
            // Camera connectivity changes are forwarded to every tracked connection.
            for (CaasVoipConnection connection : mCaasVoipConnectionList) {
                connection.onCameraConnectivityChanged(connectivity);
            }
        }
    };

    // eGL回调
    public class EglCallBackImpl implements IEglCallBack {
        private EglCallBackImpl() {
        }

        @Override
        public void onLocalVideoDrawStart() {
            // Forwarded to every connection so each can react to the first drawn local frame.
            for (CaasVoipConnection connection : mCaasVoipConnectionList) {
                connection.notifyLocalVideoDrawStart();
            }
        }
    }

    /**
     * 温升降帧监听
     */
    private ITemperatureService.ThermalChangeListener mThermalChangeListener =
            new ITemperatureService.ThermalChangeListener() {
        @Override
        public void onThermalChange(int level) {
            Log.i(TAG, "onThermalChange level: " + level);
            IMediaEffectAPI mediaEffectAPI = ServiceFactory.get(IMediaEffectAPI.class);
            if (mediaEffectAPI == null) {
                Log.e(TAG, "mediaEffectAPI is null.");
                return;
            }
            mediaEffectAPI.onThermalChanged(level);
            boolean isMultiParty;
            // With exactly one connection, its own multiparty flag is used whatever its state;
            // with zero or several, only an active multiparty session counts.
            if (mCaasVoipConnectionList.size() == 1) {
                isMultiParty = mCaasVoipConnectionList.get(0).isMultiParty();
            } else {
                isMultiParty = hasActiveMultipartyCall();
            }
            // 将原始温控档位换算为采集档位
            level = getCaptureLevelByThermal(level);
            updateCaptureByThermal(level, isMultiParty, mediaEffectAPI);
            // NetOptStub receives the mapped capture level, not the raw thermal level logged
            // above.
            NetOptStub.getInstance().onThermalChanged(level);
        }
    };

    //  本地视频采集状态变化回调
    private ILocalVideoStatus mLocalVideoStatusListener = new ILocalVideoStatus() {
        @Override
        public void onLocalVideoStatusChange(LocalVideoStatus status) {
            // Relays capture status from the capture adapter to every listener added through
            // addLocalVideoListener.
            for (ILocalVideoStatus listener : mLocalVideoListenerList) {
                listener.onLocalVideoStatusChange(status);
            }
        }

        @Override
        public void onVideoCaptureInfo(LocalVideoStatus status) {
            for (ILocalVideoStatus listener : mLocalVideoListenerList) {
                listener.onVideoCaptureInfo(status);
            }
        }
    };

    // call上报回调
    private final ICallClient mCaasCallClient = new ICallClient() {
        @Override
        public boolean isInCall() {
            // The login service sees an ongoing call whenever at least one connection is tracked,
            // in any state.
            return !mCaasVoipConnectionList.isEmpty();
        }
    };

    // SDK退出回调
    private final ICaasLogoutCallback mLogoutCallback = () -> {
        Log.d(TAG, "on logout, disconnect all connections.");
        // On logout every connection is told to disconnect; removal from the list is left to the
        // connections themselves.
        disconnectAllConnections();
    };

    private CaasVoipConnectionManager() {
        // Login hooks and the temperature service are set up before the adapter check, so they
        // still work when no capture adapter exists; only the camera and EGL callbacks are skipped
        // then.
        LoginManager.getInstance().addLogoutCallback(mLogoutCallback);
        LoginServiceImpl.getInstance().setCallClient(mCaasCallClient);
        mTemperService = ServiceFactory.get(ITemperatureService.class);
        IMediaCaptureAPI mediaCaptureAPI = NativeAdapterUtil.getCaptureAdapterInstance();
        if (mediaCaptureAPI == null) {
            Log.e(TAG, "get capture adapter instance fail.");
            return;
        }
        try {
            // A failed camera callback registration is only logged, and the EGL callback is still
            // installed.
            mediaCaptureAPI.registerCameraCallback(mCameraCallback);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "registerCameraCallback error");
        }
        mediaCaptureAPI.setEglCallBack(new EglCallBackImpl());
    }

    /**
     * 获取CaasVoipConnectionManager对象，单例
     *
     * @return Connection管理类的单例
     */
    public static CaasVoipConnectionManager getInstance() {
        if (sInstance == null) {
            synchronized (CaasVoipConnectionManager.class) {
                if (sInstance == null) {
                    sInstance = new CaasVoipConnectionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 进行网络资源申请，并定时重新申请
     *
     * @return true为成功，false为失败
     */
    private static boolean applyNetworkFromPowerKitForHiCall() {
        // The result covers only this request; the next request is scheduled whether it succeeded
        // or not.
        boolean result = ResourceUtils.applyBothResource(2, APPLY_NETWORK_DURATION,
            APPLY_REASON_NETWORK);
        sHandler.sendEmptyMessageDelayed(MSG_APPLY_NETWORK_FROM_POWERKIT, APPLY_NETWORK_DELAY_TIME);
        return result;
    }

    /**
     * 停止定时重新申请网络资源
     */
    private static void unapplyNetworkFromPowerKitForHiCall() {
        // Removing the pending message ends the renewal loop started by the first addConnection.
        sHandler.removeMessages(MSG_APPLY_NETWORK_FROM_POWERKIT);
    }

    private CaptureParam getCaptureParam() throws MediaEffectException {
        CaptureParam captureParam = null;
        try {
            // Returns null when no adapter instance exists; MediaCaptureException is rethrown as
            // MediaEffectException so callers handle a single exception type.
            if (MediaCaptureAdapter.getInstance() != null) {
                captureParam = MediaCaptureAdapter.getInstance().getCaptureParam();
            }
        } catch (MediaCaptureException e) {
            throw new MediaEffectException(e.getMessage());
        }
        return captureParam;
    }

    /**
     * 根据温升档位更新分辨率
     *
     * @param level 温控档位
     * @param isMultiCall 是否多人通话
     * @param mediaEffectAPI 媒体效果接口
     */
    private void updateCaptureByThermal(int level, boolean isMultiCall,
            IMediaEffectAPI mediaEffectAPI) {
        List<CaptureParam> thermalPara;
        // The table is indexed by capture level, so level 3 needs at least four entries; a shorter
        // table logs and leaves capture unchanged.
        if (isMultiCall) {
            thermalPara = VideoSize.getMultiCallThermalPara();
        } else {
            thermalPara = VideoSize.getThermalPara();
        }
        if (thermalPara.size() <= level) {
            Log.e(TAG, "thermalPara is invalid, " + level);
            return;
        }
        CaptureParam cameraPara = thermalPara.get(level);
        try {
            CaptureParam curCaptureParam = getCaptureParam();
            if (curCaptureParam == null) {
                Log.e(TAG, "curCaptureParam is null.");
                return;
            }
            // 多人通话保持当前分辨率
            if (isMultiCall) {
                // After this, the comparison below can differ only in fields other than width and
                // height.
                cameraPara.setWidth(curCaptureParam.getWidth());
                cameraPara.setHeight(curCaptureParam.getHeight());
            }
            Log.i(TAG, "onThermalChange curCaptureParam: " + curCaptureParam
                + ", cameraPara: " + cameraPara);
            // An unchanged parameter returns early, so the stored thermal frame-rate cap is not
            // touched either.
            if (curCaptureParam.equals(cameraPara)) {
                Log.i(TAG, "onThermalChange, nothing changed");
                return;
            }
            // Level 0 is the first table row; it is skipped while beauty face affects capture, so
            // capture stays as it is.
            if (mediaEffectAPI.isBeautyFaceAffectCapture() && level == 0) {
                Log.w(TAG, "When beauty face enabled and not supported for 1080p,"
                    + " ignore the level 0.");
                return;
            }
            // Routed through updateCaptureParam so the thermal frame rate becomes a cap combined
            // with the small-window and network caps.
            updateCaptureParam(cameraPara, UPDATE_CAPTURE_REASON_THERMAL);
        } catch (MediaEffectException e) {
            Log.e(TAG, "onThermalChange updateCapture fail.");
        }
    }

    /**
     * 根据温控类型，将原始温控档位换算为实际档位
     *
     * @param level 原始温控档位
     * @return 实际档位
     */
    private int getCaptureLevelByThermal(int level) {
        // Read on every thermal change; the default 0 selects the plain clamping branch.
        int bgCtrlType = CompatibleUtil.getSystemProperty(THERMAL_BG_CTRL_TYPE, 0);
        // bgCtrlType为8时：level 0, 1, 2 -> 0；3, 4 -> 1, 2；其余 -> 3
        if (bgCtrlType == THERMAL_BG_CTRL_TYPE_8) {
            // Example: raw level 4 gives 2 and raw 5 gives 3; a negative raw level also falls to
            // the final branch and becomes 3.
            if (level == 0 || level == 1 || level == 2) {
                level = 0;
            } else if (level == 3 || level == 4) {
                level = level - 2;
            } else {
                level = 3;
            }
            Log.i(TAG, "changed level: " + level);
        } else {
            // 其他类型：档位最大为3
            if (level >= 4) {
                level = 3;
            }
        }
        return level;
    }

    /**
     * 返回所有connection
     *
     * @return 所有的connection
     */
    public List<CaasVoipConnection> getConnections() {
        // Returns the live list, so changes made by callers bypass the setup and cleanup in
        // addConnection and removeConnection.
        return mCaasVoipConnectionList;
    }

    /**
     * 根据通话状态获取connection
     *
     * @param state 通话状态
     * @return 通话状态为state的connection，未找到则返回null
     */
    public CaasVoipConnection getConnectionByState(int state) {
        // Returns the first match in insertion order, even if several connections share the state.
        for (CaasVoipConnection connection : mCaasVoipConnectionList) {
            if (connection.getState() == state) {
                return connection;
            }
        }
        return null;
    }

    /**
     * 根据id获取connection
     *
     * @param sessionId 会话id
     * @return 会话id为sessionId的connection
     */
    public CaasVoipConnection getConnectionBySessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            Log.e(TAG, "getConnectionBySessionId fail, session id is empty");
            return null;
        }
        int virtualLineId;
        try {
            // IDs are compared as numbers, so "007" matches session 7; a non-numeric ID returns
            // null.
            virtualLineId = Integer.parseInt(sessionId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "getConnectionBySessionId fail， has a NumberFormatException");
            return null;
        }
        for (CaasVoipConnection connection : mCaasVoipConnectionList) {
            HwCallSession session = connection.getCallSession();
            // Connections that have no call session yet are skipped.
            if (session == null) {
                continue;
            }
            if (session.getSessionId() == virtualLineId) {
                return connection;
            }
        }
        return null;
    }

    /**
     * 添加connection至List，首次添加会注册温控及本地视频状态监听
     *
     * @param connection connection
     */
    public void addConnection(CaasVoipConnection connection) {
        if (connection != null) {
            Log.i(TAG, "add connection");
            // Only the change from empty to one connection registers the thermal listener and
            // video relay and starts the network loop; removeConnection undoes them when the list
            // empties again.
            if (mCaasVoipConnectionList.isEmpty()) {
                mCaasVoipConnectionList.add(connection);
                addThermalListener();
                setLocalVideoStatusListener(mLocalVideoStatusListener);
                applyNetworkFromPowerKitForHiCall();
            } else {
                mCaasVoipConnectionList.add(connection);
            }
            // The thermal report flag and the CPU resource request are applied on every add, not
            // just the first.
            if (mTemperService != null) {
                Log.i(TAG, "addConnection: setThermalReportFlag: true");
                mTemperService.setThermalReportFlag(true);
            }
            ResourceUtils.applyResource(1, APPLY_REASON_CPU);
            // The decision service is bound only when the requested video state includes video,
            // and the bind time is logged.
            if (VideoProfile.isVideo(connection.getRequestVideoState())) {
                long startTime = System.currentTimeMillis();
                DecisionClient.bindService(ContextHolder.getInstance().getContext(),
                    connection.isIncomingCall());
                Log.i(TAG, "DecisionClient bindService cost time :"
                    + (System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * 通知所有connection监听者connection事件就绪
     *
     * @param connection 事件就绪的connection
     */
    public void onConnectionEventReady(CaasVoipConnection connection) {
        // Listeners are cleared when the last connection is removed, so listeners added during one
        // call get no events for later calls unless they are added again.
        mConnectionListeners.forEach(listener ->
            listener.onConnectionEventReady(connection));
    }

    /**
     * 添加connection监听
     *
     * @param listener 会触发一些connection监听回调的操作
     */
    public void addConnectionListener(IConnectionListener listener) {
        // Nulls are ignored, but duplicates are not, so a listener added twice is called twice.
        if (listener==null) {
            return;
        }
        mConnectionListeners.add(listener);
    }

    /**
     * 添加本端视频状态监听器
     *
     * @param listener 本端视频状态监听器
     */
    public void addLocalVideoListener(ILocalVideoStatus listener) {
        if (listener != null) {
            // Duplicates are kept, and removeLocalVideoListener removes only one occurrence per
            // call.
            mLocalVideoListenerList.add(listener);
        }
    }

    /**
     * 移除本端视频状态监听器
     *
     * @param listener 本端视频状态监听器
     */
    public void removeLocalVideoListener(ILocalVideoStatus listener) {
        mLocalVideoListenerList.remove(listener);
    }

    /**
     * 从List中移除connection，列表为空时释放资源并注销温控监听
     *
     * @param connection connection
     */
    public void removeConnection(CaasVoipConnection connection) {
        if (connection != null) {
            Log.i(TAG, "remove connection");
            // If the connection was not tracked and the list is already empty, the full cleanup
            // below runs again.
            mCaasVoipConnectionList.remove(connection);
            if (mCaasVoipConnectionList.isEmpty()) {
                // The last connection is gone, so every shared resource set up on the first add is
                // released here.
                unapplyNetworkFromPowerKitForHiCall();
                if (mTemperService != null) {
                    Log.i(TAG, "addConnection: setThermalReportFlag: false");
                    mTemperService.setThermalReportFlag(false);
                }
                CallTransferServiceImpl.cleanResource();
                MultiPartyCallService.getInstance().releaseRes();
                removeThermalListener();
                setLocalVideoStatusListener(null);
                // All three caps are cleared so the next call starts uncapped.
                mFrameRateForThermal = 0;
                mFrameRateForSmallWindow = 0;
                mFrameRateForNet = 0;
                mConnectionListeners.clear();
            } else if (!hasActiveCall()) {
                // Connections remain but none is active: the small-window and network caps are
                // dropped while the thermal cap stays.
                mFrameRateForSmallWindow = 0;
                mFrameRateForNet = 0;
            }
        }
        // Runs on every call, including a null connection.
        ModemKitHelper.getInstance().tryUnregisterCallback();
    }

    private boolean hasActiveCall() {
        for (CaasVoipConnection conn : mCaasVoipConnectionList) {
            // Only STATE_ACTIVE counts; held or dialing connections do not.
            if (conn.getState() == Call.STATE_ACTIVE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回是否存在激活状态的会议
     * @return 是否存在激活状态的会议
     */
    public boolean hasActiveMultipartyCall() {
        for (CaasVoipConnection conn : mCaasVoipConnectionList) {
            // Inactive connections are skipped, so a held conference is not reported here.
            if (conn.getState() != Call.STATE_ACTIVE) {
                continue;
            }
            HwCallSession session = conn.getCallSession();
            if (session != null && session.isMultiParty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回是否存在会议
     * @return 是否存在会议
     */
    public boolean hasMultipartyCall() {
        for (CaasVoipConnection conn : mCaasVoipConnectionList) {
            // Unlike hasActiveMultipartyCall, the connection state is ignored.
            HwCallSession session = conn.getCallSession();
            if (session != null && session.isMultiParty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册温控监听
     */
    private void addThermalListener() {
        if (mTemperService != null) {
            mTemperService.addThermalChangeListener(mThermalChangeListener);
        }
    }

    /**
     * 移除温控监听
     */
    private void removeThermalListener() {
        if (mTemperService != null) {
            mTemperService.removeThermalChangeListener(mThermalChangeListener);
        }
    }

    private void setLocalVideoStatusListener(ILocalVideoStatus listener) {
        // removeConnection passes null here when the last connection leaves.
        IMediaCaptureAPI mediaCaptureAPI = NativeAdapterUtil.getCaptureAdapterInstance();
        if (mediaCaptureAPI != null) {
            try {
                mediaCaptureAPI.addVideoStatusListener(listener);
            } catch (MediaCaptureException e) {
                Log.e(TAG, "addVideoStatusListener fail, e: " + e);
            }
        }
    }

    /**
     * 挂断所有通话
     */
    private void disconnectAllConnections() {
        // Iterates a snapshot, so connections removing themselves during onDisconnect do not
        // disturb the loop.
        mCaasVoipConnectionList.forEach(CaasVoipConnection::onDisconnect);
    }

    private String getReasonMsg(int reason) {
        String msg;
        switch (reason) {
            case UPDATE_CAPTURE_REASON_THERMAL:
                msg = "thermal";
                break;
            case UPDATE_CAPTURE_REASON_SMALL_WINDOW:
                msg = "small window";
                break;
            case UPDATE_CAPTURE_REASON_NET:
                msg = "net";
                break;
            default:
                msg = "other";
        }
        return msg;
    }

    /**
     * 因温控、小窗、网络等原因更新采集参数
     *
     * @param captureParam 摄像头参数
     * @param reason 更新原因
     */
    public void updateCaptureParam(CaptureParam captureParam, int reason) {
        // With no capture adapter the method returns before storing anything, so the reason's cap
        // is not recorded either.
        if (captureParam == null || MediaCaptureAdapter.getInstance() == null) {
            return;
        }
        // Network-driven updates are logged only when HwLogUtil.DEBUG is set.
        if (reason != UPDATE_CAPTURE_REASON_NET || HwLogUtil.DEBUG) {
            Log.i(TAG, "updateCapture - captureParam: " + captureParam
                + ", reason: " + getReasonMsg(reason));
        }
        // Example: thermal cap 15, small window 0, net 20; a net update asking for 25 stores 25 as
        // the net cap, min(25, 15) gives 15, small window is skipped, and min(15, 25) keeps 15.
        int frameRate = captureParam.getFrameRate();
        switch (reason) {
            case UPDATE_CAPTURE_REASON_THERMAL:
                mFrameRateForThermal = frameRate;
                break;
            case UPDATE_CAPTURE_REASON_SMALL_WINDOW:
                mFrameRateForSmallWindow = frameRate;
                break;
            case UPDATE_CAPTURE_REASON_NET:
                mFrameRateForNet = frameRate;
                break;
            // Unknown reasons store no cap but are still limited by the existing ones.
            default:
        }
        if (mFrameRateForThermal != 0) {
            frameRate = Math.min(frameRate, mFrameRateForThermal);
        }
        if (mFrameRateForSmallWindow != 0) {
            frameRate = Math.min(frameRate, mFrameRateForSmallWindow);
        }
        if (mFrameRateForNet != 0) {
            frameRate = Math.min(frameRate, mFrameRateForNet);
        }
        // Writes the capped rate into the caller's object before it is passed to the adapter.
        captureParam.setFrameRate(frameRate);
        try {
            MediaCaptureAdapter.getInstance().updateCaptureParam(captureParam);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "updateCapture fail.");
        }
    }

    public void resetFrameRateForSmallWindow() {
        // Clearing the cap affects only later updates; the running capture keeps its rate until
        // updateCaptureParam is called again.
        mFrameRateForSmallWindow = 0;
    }

    /**
     * connection状态回调接口类，方便connection回调至接口实现类去完成connection之间的共同操作
     */
    public interface IConnectionListener {
        /**
         * 使用接口实现connection状态回调，connectionListener.onConnectionEventReady(connection)
         * 在connection状态更新时，把connection作为参数传递，用于获取connection的信息
         *
         * @param connection 会通话在接口被调用时被修改状态的connection
         */
        void onConnectionEventReady(CaasVoipConnection connection);
    }
}
