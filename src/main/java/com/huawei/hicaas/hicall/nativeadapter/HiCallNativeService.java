/*
 * Reports incoming calls from the call engine to Android's Telecom framework through a
 * self-managed phone account. The constructor posts init(), which registers the account, attaches
 * listeners to CallManager, initializes it and sets platform features. An incoming invitation
 * flows from onCallIncoming to addNewInComingCall, which either reports it at once or waits for
 * HiCallInterceptUtil's interception service to answer through mInterceptHandler.
 * handleAddNewInComingCall fills the extras Bundle and hands it to
 * TelecomManager.addNewIncomingCall. RTC metric intervals are set in doAfterRtcInited, which runs
 * either during init or after the engine starts for an incoming call.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.CallParams;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.rtc.model.ThirdPartyCallInfo;
import com.huawei.caas.capability.HiCallCapabilityEnum;
import com.huawei.caas.capability.HiCallCapabilityManager;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.DisplayTypeEnum;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.decision.HiDecisionManager;
import com.huawei.caas.features.netoptimizer.NetOptStub;
import com.huawei.caas.mpc.CallPartyDeviceInfo;
import com.huawei.caas.mpc.CallPartyInfo;
import com.huawei.caas.mpc.MultiPartyCallSession;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.share.ShareApi;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetComTokenEntity;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.device.DeviceManager;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.inf.IAppStateListener;
import com.huawei.hicaas.base.main.CaasServiceApi;
import com.huawei.hicaas.base.trace.HiTraceWrapper;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.common.core.push.HwVoipPushManager;
import com.huawei.hicaas.helper.core.TokenHelper;
import com.huawei.hicaas.hicall.core.CaasCallFeatureManager;
import com.huawei.hicaas.hicall.core.HiCallBaseService;
import com.huawei.hicaas.hicall.nativeadapter.emergencyhicall.EmergencyCallAdapter;
import com.huawei.hicaas.hicall.utils.HiCallSpUtils;
import com.huawei.hicaas.hicall.utils.InitRtcBaseHelper;
import com.huawei.hicaas.hms.core.HmsManager;
import com.huawei.hicaas.hms.modemkit.ModemKitHelper;
import com.huawei.hicaas.hms.modemkit.ModemLinkageManager;
import com.huawei.hicaas.login.callback.ICaasLogoutCallback;
import com.huawei.hicaas.login.core.LoginManager;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Set;

/**
 * 用于适配原生通话界面响应和拉起
 */
public class HiCallNativeService extends HiCallBaseService {
    private static final String TAG = HiCallNativeService.class.getSimpleName();

    /**
     * These literal keys go into the Bundle given to TelecomManager.addNewIncomingCall, so
     * changing a value changes what every reader of that Bundle sees.
     */
    private static final String EXTRA_SESSION_ID = "SESSIONID";

    private static final String EXTRA_DEVICE_COMID = "extra_deviceComId";

    private static final String EXTRA_DEVICE_TYPE = "extra_device_type";

    private static final String EXTRA_IS_MULTI_PARTY_HICALL = "key_is_multiparty_call";

    private static final String EXTRA_IS_TRANSFER_DESTINATION = "is_transfer_as_destination";

    private static final String EXTRA_MULTI_PARTY_CALL_INFO = "multi_party_call_info";

    private static final String EXTRA_REMOTE_DISPLAY_TYPE = "extra_remote_displaytype";

    /**
     * 1 << 9 is 512; the same bit is added to the phone account's capabilities and is tested
     * against the peer's service bitmask in handleAddNewInComingCall.
     */
    private static final int CAPABILITY_EMERGENCY_VIDEO_CALLING = 1 << 9;

    /**
     * Passed as the first argument of setMetricConfig; setRTCMetricConfig uses the real-time mode
     * in every branch.
     */
    private static final int METRIC_MODE_REAL_TIME = 0;

    private static final int METRIC_MODE_NON_REAL_TIME = 1;

    /**
     * Commercial builds use collect 30 and report 1800, beta builds use collect 2 and report 60;
     * setRTCMetricConfig picks the pair by USER_TYPE.
     */
    private static final int REPORT_INTERVAL_COMMERCIAL = 1800;

    private static final int COLLECT_INTERVAL_COMMERCIAL = 30;

    /**
     * Version codes compared against USER_TYPE in setRTCMetricConfig's switch.
     */
    private static final int VERSION_DOMESTIC_COMMERCIAL = 1;

    private static final int VERSION_OVERSEAS_COMMERCIAL = 6;

    private static final int REPORT_INTERVAL_BETA = 60;

    private static final int COLLECT_INTERVAL_BETA = 2;

    private static final int VERSION_DOMESTIC_BETA = 3;

    private static final int VERSION_OVERSEAS_BETA = 5;

    /**
     * Read once at class load; an unset property yields VERSION_DOMESTIC_COMMERCIAL (1), and a
     * value other than 1, 3, 5 or 6 falls to the default branch.
     */
    private static final int USER_TYPE = CompatibleUtil.getSystemProperty(
            "ro.logsystem.usertype", VERSION_DOMESTIC_COMMERCIAL);

    /**
     * Read once at class load with default 0 and passed unchanged to CallParams.setForceRtxType in
     * init().
     */
    private static final int DEBUG_FORCE_RTX_TYPE = CompatibleUtil.getSystemProperty(
            "ro.hwvoip.debug_force_rtxtype", 0);

    /**
     * A no-argument Handler binds to the Looper of the thread running the constructor, so that
     * thread must have a Looper, and init() later runs on it.
     */
    private final Handler mHandler = new Handler();

    /**
     * Registered in the constructor; clears HiCall shared preferences when the user logs out.
     */
    private final ICaasLogoutCallback mLogoutCallback = new ICaasLogoutCallback() {
        @Override
        public void onLogout() {
            HiCallSpUtils.clearSp();
        }
    };

    /**
     * Only the privacy callback acts: when privacy consent turns off, the call engine is
     * destroyed; the other two callbacks ignore their events.
     */
    private final IAppStateListener mPrivacyStateListener = new IAppStateListener() {
        @Override
        public void onHaStateChanged(boolean haStateChange) {
        }

        @Override
        public void onHiCallPrivacyStateChanged(boolean privacyState) {
            if (!privacyState) {
                CallManager.destroy();
            }
        }

        @Override
        public void onHiCallStateChanged(boolean hiCallState) {
        }
    };

    /**
     * 构造函数
     */
    public HiCallNativeService() {
        // CHECKSTYLE:OFF
        if (mContext == null) {
            // mContext comes from the base class; without it the constructor registers nothing and
            // never posts init(), leaving the service inert.
            return;
        }
        // CHECKSTYLE:ON
        mHandler.post(() -> init());
        LoginManager.getInstance().addLogoutCallback(mLogoutCallback);
        // Makes this instance the one ServiceFactory returns for HiCallBaseService.
        ServiceFactory.bindService(HiCallBaseService.class, this);
        CaasServiceApi.addListener(mPrivacyStateListener);
    }

    /**
     * 用于接收新的来电
     *
     * @param session 新来电CallSession
     * @param extras 新来电额外透传参数
     */
    @Override
    public void addNewInComingCall(HwCallSession session, Bundle extras) {
        // A null session is logged and dropped; nothing is reported to Telecom.
        if (session == null) {
            Log.e(TAG, "session is null.");
            return;
        }
        // A null Bundle is replaced so every later putX call has a target.
        Bundle newExtras = extras;
        if (newExtras == null) {
            newExtras = new Bundle();
        }
        // When the interception service starts, reporting is deferred until mInterceptHandler
        // receives message 1; otherwise the call is reported immediately.
        if (!HiCallInterceptUtil.isStartInterceptService(mContext, session, newExtras, mInterceptHandler)) {
            handleAddNewInComingCall(session, newExtras);
        }
    }

    /**
     * HwVoipManager客户端实现，用于获取comToken信息
     */
    public static class ClientImpl implements HwVoipManager.IClient {
        /**
         * Obtain comToken information.
         *
         * @param comTokenCallback comToken callback
         */
        @Override
        public void getComTokenInfo(HwVoipManager.IClientCallback comTokenCallback) {
            Log.i(TAG, "comToken is error need getComToken");
            // HMS info arrives asynchronously; a non-zero result or null info yields a null entity
            // with an empty auth code, so the caller must handle the failure case.
            HmsManager.getInstance().getHmsInfo((resultCode, hmsInfo, intent) -> {
                if (resultCode != 0 || hmsInfo == null) {
                    comTokenCallback.onGetComToken(null, "");
                    return;
                }
                // The entity combines the encrypted UID, device id, the HANDSET type and the local
                // comId decrypted from shared preferences; the HMS auth code is passed alongside
                // it.
                GetComTokenEntity getComTokenEntity = new GetComTokenEntity();
                getComTokenEntity.setAccountId(hmsInfo.getEncryptUid());
                getComTokenEntity.setDeviceId(CaasCommonUtil.getDeviceId());
                getComTokenEntity.setDeviceType(DeviceTypeEnum.HANDSET.value());
                getComTokenEntity.setLocalComId(
                        CaasSecurityManager.decrypt(
                                SharedPreferencesUtils.getComId(ContextHolder.getInstance().getContext())));
                comTokenCallback.onGetComToken(getComTokenEntity, hmsInfo.getAuthCode());
            });
        }
    }

    /**
     * 销毁通话引擎
     */
    @Override
    public void destroyCallEngine() {
        CallManager.destroy();
    }

    /**
     * module/device平台适配层、call_adapter等信息的初始化
     */
    @Override
    public boolean doAfterRtcInited() {
        // Both HwCallApi setters must return 0; the first non-zero result short-circuits to false
        // before metrics are configured, and setRTCMetricConfig's own result does not affect the
        // returned true.
        Log.i(TAG, "doAfterRtcInited");
// @formatter:off
        if (HwCallApi.setVideoCameraType(1000) != 0
            || HwCallApi.setAudioRouteMode(0) != 0) {
            return false;
        }
        // @formatter:on
        setRTCMetricConfig();
        return true;
    }

    @Override
    public void isSupportEmergencyCall(IHwResponseCallback callback) {
        // A fresh adapter is created per query and the answer is delivered only through the
        // callback.
        EmergencyCallAdapter adapter = new EmergencyCallAdapter();
        adapter.queryEmergencyCallAvailability(callback);
    }

    /**
     * Registered in init() as CallManager's invitation listener; every rejection below uses
     * reject(false, reason) and stops further handling.
     */
    public void onCallIncoming(HwCallSession session) {
        // Without a context the session is neither rejected nor reported.
        if (session == null || mContext == null) {
            return;
        }
        if (!CaasCommonUtil.isWorkingComponent(mContext)) {
            Log.w(TAG, "forbidden receive incoming call, reject.");
            session.reject(false, "no work component");
            return;
        }
        // Sessions not in ringing state are ignored without a reject, unlike the checks around it.
        int state = session.getState();
        Log.i(TAG, "onCallIncoming: " + state);
        // 4 为振铃状态
        if (state != 4) {
            Log.e(TAG, "state is not ring return.");
            return;
        }
        // On a smart watch the call is rejected if the HiCall switch or the privacy state is off,
        // then again if a phone or computer is connected over Bluetooth.
        boolean isSmartWatch = DeviceManager.isSmartWatch();
        if (isSmartWatch && (!CaasCommonUtil.getHiCallState() || !CaasCommonUtil.getHiCallPrivacyState())) {
            Log.i(TAG, "smart watch hicall state is not correct, reject.");
            session.reject(false, "hicall state is not correct");
            return;
        }
        if (isSmartWatch && isBluetoothConnectPhone()) {
            Log.i(TAG, "smart watch has connected phone by bluetooth, reject.");
            session.reject(false, "watch connected phone by bluetooth");
            return;
        }
        // Passing null makes addNewInComingCall create an empty Bundle, so the
        // transfer-destination flag reads as false unless the interception path supplies it.
        addNewInComingCall(session, null);
        // Ends the PUSH_CALL trace only if an earlier push started it.
        if (HiTraceWrapper.checkTraceStarted("PUSH_CALL")) {
            Log.i("HiTraceWrapper", "receive incoming call, End Call Push");
            HiTraceWrapper.tracePoint("PUSH_CALL", "End Call Push");
            HiTraceWrapper.traceEnd("PUSH_CALL");
        }

        // The RTC engine is started after the call is reported; doAfterRtcInited runs only when
        // the helper reports initRtcEngine as true, and failures are only logged.
        InitRtcBaseHelper helper = new InitRtcBaseHelper(NativeAdapterUtil.getEGLContext()) {
            @Override
            public void onInitRtcSuccess(boolean initRtcEngine) {
                Log.i(TAG, "onCallIncoming init rtc success");
                if (initRtcEngine && !doAfterRtcInited()) {
                    Log.e(TAG, "doAfterRtcInited error");
                }
            }

            @Override
            public void onInitRtcFail(int errorCode) {
                Log.e(TAG, "onCallIncoming init rtc fail");
            }
        };
        helper.initRtcEngine();
        // Clears the pending push call-end message keyed by this session's trace id.
        HwVoipPushManager.removePushCallEndMessage(session.getTraceId());
    }

    @Override
    public void onNewPush(String pushMsg) {
        // The push payload goes to the network optimizer first and then to the login manager.
        NetOptStub.getInstance().onNewPush(pushMsg);
        LoginManager.getInstance().onNewPush(pushMsg);
    }

    private void addThirdPartyCallExtras(HwCallSession session, Bundle extras) {
        // Only third-party sessions get the nested display-info Bundle under
        // "extra_thirdparty_display_info".
        if (NativeAdapterUtil.isThirdPartyCall(session)) {
            Bundle thirdPartDisplayInfo = new Bundle();
            ThirdPartyCallInfo thirdPartyCallInfo = session.getThirdPartyCallInfo();
            thirdPartDisplayInfo.putInt("third_party_call_type", thirdPartyCallInfo.getCallType());
            thirdPartDisplayInfo.putString("caller_app_name", thirdPartyCallInfo.getAppName());
            thirdPartDisplayInfo.putString("caller_display_info1", thirdPartyCallInfo.getCallerInfo());
            thirdPartDisplayInfo.putString("caller_display_info2", thirdPartyCallInfo.getExtCallerInfo());
            extras.putBundle("extra_thirdparty_display_info", thirdPartDisplayInfo);
        }
    }

    /**
     * Keys 0 to 6 map to features in ascending order; a capability counts only when its status
     * equals 1. Example: status 1 for BEAUTY on a watch gives key 0 true and key 5 false.
     */
    private SparseBooleanArray createCallFeatureList() {
        SparseBooleanArray featureList = new SparseBooleanArray();
        HiCallCapabilityManager capabilityManager = HiCallCapabilityManager.getInstance();
        // 美颜
        boolean isBeautySupport = capabilityManager.getHiCallCapabilityStatus(HiCallCapabilityEnum.BEAUTY) == 1;
        featureList.append(0, isBeautySupport);
        // Without IMediaEffectAPI, keys 1 to 3 are left out of the array instead of being set to
        // false.
        IMediaEffectAPI mediaEffectAPI = ServiceFactory.get(IMediaEffectAPI.class);
        if (mediaEffectAPI != null) {
            // 暗光
            boolean isDarkLightSupport = capabilityManager.getHiCallCapabilityStatus(HiCallCapabilityEnum.LOW_LIGHT_EFFECT)
                    == 1 && mediaEffectAPI.isEffectModeSupport(2);
            featureList.append(1, isDarkLightSupport);
            // 超分
            boolean isSuperResolutionSupport = capabilityManager
                    .getHiCallCapabilityStatus(HiCallCapabilityEnum.SUPER_RESOL_EFFECT) == 1
                    && mediaEffectAPI.isEffectModeSupport(3);
            featureList.append(2, isSuperResolutionSupport);
            featureList.append(3, mediaEffectAPI.isEffectModeSupport(4));
        }
        // 呼叫转移
        boolean isCallTransferSupport = capabilityManager
                .getHiCallCapabilityStatus(HiCallCapabilityEnum.CALL_TRANSFER) == 1;
        // Key 5 is false on smart watches and true elsewhere.
        featureList.append(4, isCallTransferSupport);
        // 仅非手表设备支持
        featureList.append(5, !DeviceManager.getInstance(mContext).isSmartWatch());
        // 消息服务
        boolean isMessageSupport = capabilityManager.getHiCallCapabilityStatus(HiCallCapabilityEnum.MESSAGE)
                == 1;
        featureList.append(6, isMessageSupport);

        return featureList;
    }

    private void handleAddNewInComingCall(HwCallSession session, Bundle extras) {
        addThirdPartyCallExtras(session, extras);
        // Session id and invite info are added for every call, before the single-party and
        // multi-party branches split.
        extras.putInt(EXTRA_SESSION_ID, session.getSessionId());
        extras.putString("extra_info", session.getInviteExtraInfo());
        // Both the multi-party flag and the MultiPartyCallSession type are required; a session
        // flagged multi-party of another type takes the single-party path.
        if (session.isMultiParty() && (session instanceof MultiPartyCallSession)) {
            MultiPartyCallSession multiPartySession = (MultiPartyCallSession) session;
            onMultiPartyCallIncoming(multiPartySession, extras);

        } else {
            // The address is the session number with a tel: prefix, for example 123 becomes
            // tel:123.
            extras.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS,
                    Uri.parse("tel:" + session.getPhoneNumber()));
            // Numbers in the old CaaS VoIP format get no comId; a transfer destination reports the
            // original party's comm id instead of the session's own.
            if (!CaasCommonUtil.isOldCaasVoipNumber(session.getPhoneNumber())) {
                if (extras.getBoolean(EXTRA_IS_TRANSFER_DESTINATION, false)) {
                    extras.putString(EXTRA_DEVICE_COMID, session.getTransferOriginalCommId());
                } else {
                    extras.putString(EXTRA_DEVICE_COMID, session.getCommunicationId());
                }
            }
            extras.putInt(EXTRA_DEVICE_TYPE, session.getDeviceType().value());
            extras.putInt(EXTRA_REMOTE_DISPLAY_TYPE, session.getRemoteDisplayType());
        }
        // Every reported session is marked with the ADAPTER local display type.
        session.setLocalDisplayType(DisplayTypeEnum.ADAPTER.value());
        Log.i(TAG, "addNewInComingCall mediaType: " + session.getType());
        // For media type 1 a video state is set: a peer bitmask containing 512, such as 0x200,
        // gives audio-only with receive enabled, while 0x100 gives bidirectional.
        if (session.getType() == 1) {
            // 对端不支持下行视频时，仅接收视频
            if ((session.getPeerSupportCallService() & CAPABILITY_EMERGENCY_VIDEO_CALLING) != 0L) {
                Log.d(TAG, "addNewInComingCall the remote does not support the downstream video.");
                extras.putInt(TelecomManager.EXTRA_INCOMING_VIDEO_STATE,
                        VideoProfile.STATE_AUDIO_ONLY | VideoProfile.STATE_RX_ENABLED);
            } else {
                extras.putInt(TelecomManager.EXTRA_INCOMING_VIDEO_STATE,
                        VideoProfile.STATE_BIDIRECTIONAL);
            }
        }

        // The peer bitmask is forwarded only when non-zero, so a zero mask adds no extra.
        if (session.getPeerSupportCallService() != 0L) {
            Log.d(TAG, "addNewInComingCall add extra, PeerSupportCallFeatrue: "
                    + session.getPeerSupportCallService());
            extras.putLong("extra_hicall_peer_support_call_featrue",
                    session.getPeerSupportCallService());
        }

        extras.putString("extra_callee_phone_number", session.getCalleePhoneNumber());
        // 通过voip频道接电话并上报
        ComponentName className = new ComponentName(mContext,
                "com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionService");
        // This handle must match the one built in registerCaasPhoneAccount (same package, class
        // and id "caas") for Telecom to route the call to the registered account.
        PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(className, "caas");
        TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
        // A SecurityException is only logged, so the call is silently not reported.
        try {
            telecomManager.addNewIncomingCall(phoneAccountHandle, extras);
        } catch (SecurityException e) {
            Log.e(TAG, "addNewIncomingCall fail, SecurityException");
        }
    }

    private void init() {
        // register caas voip phoneAccount
        registerCaasPhoneAccount(mContext);
        // registerCaasPhoneAccount runs first so the account exists before any invitation listener
        // can report a call.
        CallManager callManager = CallManager.getInstance();
        // The interceptor returns true while any call session exists.
        ModemKitHelper.getInstance().addUnregisterInterceptor(() ->
                CallManager.getInstance().getCallSessionSize() != 0);
        // Modem info updates are forwarded unchanged to the RTX engine adapter.
        ModemLinkageManager.getInstance().addModemInfoListener((simSlot, modemInfoList) ->
                RtxEngineManager.getInstance().getRtxEngineAdapter().onRecvModemInfo(simSlot, modemInfoList));
        callManager.addCallInvitationListener(this::onCallIncoming);
        // Starting InCallEmptyService can throw IllegalStateException when background service
        // starts are not allowed; the exception is logged and the call continues.
        callManager.addCallRecvCreateListener(() -> {
            Log.d(TAG, "onCallRecvCreate");
            Intent serviceIntent = new Intent(mContext, InCallEmptyService.class);
            try {
                mContext.startService(serviceIntent);
            } catch (IllegalStateException e) {
                Log.w(TAG, "start InCallEmptyService exception");
            }
        });
        try {
            boolean isSmartWatch = DeviceManager.isSmartWatch();
            // Capability is 1 on non-watch devices and 0 on watches; watches also disable HRTSA
            // and VS switching.
            int capability = !isSmartWatch ? 1 : 0;
            Log.i(TAG, "initialize call manager with room type " + capability);
            CallParams callParams = new CallParams();
            callParams.setCapability(capability);
            callParams.setEglContext(NativeAdapterUtil.getEGLContext());
            callParams.enableAgoraRtn(true);
            callParams.enableHRTSARtn(!isSmartWatch);
            callParams.enableEarlyJoin(true);
            callParams.setForceRtxType(DEBUG_FORCE_RTX_TYPE);
            callParams.setIsSendAlertingDirectly(true);
            callParams.setLocalDisplayTypeForIncoming(DisplayTypeEnum.ADAPTER.value());
            callParams.setSupportDeviceOfflineTip(true);
            callParams.setSupportVsSwitch(!isSmartWatch);
            // Any exception from configuration or CallManager.init is logged and swallowed, so the
            // token client, retry listener and feature setup below still run.
            CallManager.init(mContext, callParams);
        } catch (Exception e) {
            Log.e(TAG, "CallManager init fail.");
        }

        HwVoipManager.getInstance().addIClient(new ClientImpl());
        // On a token failure, HMS info is fetched, the comToken is updated, and getRtxToken is
        // retried once; either failure reports -1 "retry fail" to the callback.
        callManager.addGetRtxTokenFailListener((getRtxTokenEntity, refreshTokenCb) -> {
            HmsManager.getInstance().getHmsInfo(32,
                    (resultCode, hmsInfo, intent) -> {
                        if (resultCode != 0 || hmsInfo == null) {
                            refreshTokenCb.onRequestFailure(-1, "retry fail");
                            Log.e(TAG, "retry to get rtx token fail, because of getHmsInfo fail");
                            return;
                        }
                        TokenHelper.getInstance().updateComToken(hmsInfo, success -> {
                            if (success) {
                                HwVoipManager.getInstance().getRtxToken(getRtxTokenEntity, refreshTokenCb);
                            } else {
                                refreshTokenCb.onRequestFailure(-1, "retry fail");
                                Log.e(TAG, "retry to get rtx token fail, because of updateComToken fail");
                            }
                        }, null, "Caas:update_comtoken_rtx");
                    });
        });
        // Runs last so the feature setup sees the CallManager state initialized above.
        initCallFeature();
    }

    private void initCallFeature() {
        // 获取分辨率
        IMediaEffectAPI mediaEffectAPI = ServiceFactory.get(IMediaEffectAPI.class);
        // getBoardPlatformPara must return at least three ints, used as the three resolution
        // arguments.
        if (mediaEffectAPI != null) {
            int[] screenSize = mediaEffectAPI.getBoardPlatformPara();
            HwCallApi.setPlatformResolution(screenSize[0], screenSize[1], screenSize[2]);
        }
        CallManager callManager = CallManager.getInstance();
        // If the engine is already running its setup is done now; otherwise onCallIncoming's RTC
        // helper runs it later.
        if (callManager.isRtcEngineInited()) {
            doAfterRtcInited();
        }
        // ShareApi starts only on non-watch devices.
        if (!DeviceManager.getInstance(mContext).isSmartWatch()) {
            // 端侧投屏
            ShareApi.init(mContext);
        }
        boolean isCallTransferSupport = HiCallCapabilityManager.getInstance().getHiCallCapabilityStatus(
                HiCallCapabilityEnum.CALL_TRANSFER) == 1;
        // Transfer is switched on only when its capability status is 1; it is never switched off
        // here.
        if (isCallTransferSupport) {
            CallManager.getInstance().setStartTransfer(true);
        }
        callManager.setIsDecisionStart(true);
        HiDecisionManager.init();
        // The feature map is published last, after the save-flow mode from preferences and the
        // third-party-incoming setting.
        HwCallApi.enableSaveFlowMode(HiCallSpUtils.getEnableSavingMobileDataMode());
        HwCallApi.isRejectForThirdIncoming(false);

        // 根据能力开关 设置业务可用性
        CaasCallFeatureManager.setFeatureMap(createCallFeatureList());
    }

    /**
     * Returns true on the first bonded device of major class PHONE or COMPUTER whose isConnected,
     * called by reflection, returns Boolean true; a missing adapter or device set gives false.
     */
    private static boolean isBluetoothConnectPhone() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "bluetoothAdapter is null");
            return false;
        }
        Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
        if (bluetoothDevices == null) {
            Log.i(TAG, "BondedDevices is null");
            return false;
        }
        boolean hasConnected = false;
        for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
            BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
            if (bluetoothClass == null) {
                Log.e(TAG, "bluetoothClass is null");
                continue;
            }
            int deviceClass = bluetoothClass.getMajorDeviceClass();
            if (deviceClass != BluetoothClass.Device.Major.PHONE &&
                    deviceClass != BluetoothClass.Device.Major.COMPUTER) {
                continue;
            }
            // A reflection failure for one device is logged and the loop moves on to the next
            // device.
            try {
                Object ret = bluetoothDevice.getClass()
                        .getDeclaredMethod("isConnected")
                        .invoke(bluetoothDevice);
                if ((ret instanceof Boolean) && (Boolean) ret) {
                    hasConnected = true;
                    break;
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                Log.e(TAG, "isBluetoothConnectPhone " + e.getClass().getSimpleName());
            }
        }
        return hasConnected;
    }

    /**
     * An empty or null party list returns without multi-party extras, so the call is still
     * reported but without an address or comId.
     */
    private void onMultiPartyCallIncoming(MultiPartyCallSession multiPartySession, Bundle extras) {
        List<CallPartyInfo> callPartyInfos = multiPartySession.getCallPartyList();
        if (callPartyInfos == null || callPartyInfos.isEmpty()) {
            Log.e(TAG, "multiparty call incoming fail, has no callPartyInfo");
            return;
        }
        // All parties are serialized to JSON, while address, comId and type below come from the
        // caller only.
        String callPartyInfo = GsonUtils.parseJsonString(callPartyInfos);
        extras.putBoolean(EXTRA_IS_MULTI_PARTY_HICALL, true);
        extras.putString(EXTRA_MULTI_PARTY_CALL_INFO, callPartyInfo);
        extras.putString("key_group_id", multiPartySession.getGroupId());
        // Only the first caller party is used; if none is a caller, only the group-level extras
        // are set.
        for (CallPartyInfo callParty : callPartyInfos) {
            if (!callParty.isCaller()) {
                continue;
            }
            List<CallPartyDeviceInfo> callPartyDeviceInfos = callParty.getCallPartyDeviceInfos();
            if (callPartyDeviceInfos == null || callPartyDeviceInfos.isEmpty()) {
                Log.e(TAG, "multiparty call incoming fail, has no CallPartyDeviceInfo");
                return;
            }
            // 只取主叫的第一个设备
            for (CallPartyDeviceInfo callPartyDevice : callPartyDeviceInfos) {
                // The return after the first device means only the caller's first device supplies
                // comId, address and type; without phone numbers no address is added.
                extras.putString(EXTRA_DEVICE_COMID, callPartyDevice.getDeviceComId());
                if (callPartyDevice.getPhoneNumberList() != null &&
                        callPartyDevice.getPhoneNumberList().size() > 0) {
                    extras.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS,
                            Uri.parse("tel:" +
                                    callPartyDevice.getPhoneNumberList().get(0)));
                } else {
                    Log.w(TAG, "incoming multiparty call  has no phone number");
                }
                extras.putInt(EXTRA_DEVICE_TYPE, callPartyDevice.getDeviceType());
                return;
            }
            return;
        }
    }

    private void registerCaasPhoneAccount(Context context) {
        Log.i(TAG, "registerCaasPhoneAccount");
        ComponentName className = new ComponentName(context.getPackageName(),
                CaasVoipConnectionService.class.getName());
        // The handle id "caas" must match the one in handleAddNewInComingCall.
        PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(className, "caas");

        Bundle extras = new Bundle();
        extras.putBoolean(PhoneAccount.EXTRA_LOG_SELF_MANAGED_CALLS, true);

        // A self-managed tel-scheme account with an empty address, video capabilities and the 512
        // bit, logging its calls to the call log.
        PhoneAccount.Builder builder = PhoneAccount.builder(phoneAccountHandle, "caas voip")
                .addSupportedUriScheme(PhoneAccount.SCHEME_TEL)
                .setAddress(Uri.fromParts(PhoneAccount.SCHEME_TEL, "", null))
                .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED
                        | PhoneAccount.CAPABILITY_SUPPORTS_VIDEO_CALLING
                        | CAPABILITY_EMERGENCY_VIDEO_CALLING
                        | PhoneAccount.CAPABILITY_VIDEO_CALLING)
                .setExtras(extras)
                .setShortDescription("caas voip");
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            // A SecurityException is taken as unsupported direct boot and the process kills
            // itself.
            telecomManager.registerPhoneAccount(builder.build());
        } catch (SecurityException e) {
            Log.e(TAG, "don't support direct boot mode!");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private boolean setRTCMetricConfig() {
        Log.d(TAG, "setRTCMetricConfig");
        // Example: USER_TYPE 3 or 5 selects collect 2 and report 60; 1, 6 or any other value
        // selects 30 and 1800. All use real-time mode with last argument 0, and the method returns
        // true only when setMetricConfig returns 0.
        int errorCode = 0;
        // 根据版本类型设置指标采集与上报间隔
        switch (USER_TYPE) {
            case VERSION_DOMESTIC_BETA:
            case VERSION_OVERSEAS_BETA:
                errorCode = CallManager.getInstance().setMetricConfig(METRIC_MODE_REAL_TIME,
                        COLLECT_INTERVAL_BETA, REPORT_INTERVAL_BETA, 0);
                break;
            case VERSION_OVERSEAS_COMMERCIAL:
                errorCode = CallManager.getInstance().setMetricConfig(METRIC_MODE_REAL_TIME,
                        COLLECT_INTERVAL_COMMERCIAL, REPORT_INTERVAL_COMMERCIAL, 0);
                break;
            case VERSION_DOMESTIC_COMMERCIAL:
                errorCode = CallManager.getInstance().setMetricConfig(METRIC_MODE_REAL_TIME,
                        COLLECT_INTERVAL_COMMERCIAL, REPORT_INTERVAL_COMMERCIAL, 0);
                break;
            default:
                Log.e(TAG, "setRTCMetricConfig wrong version!");
                errorCode = CallManager.getInstance().setMetricConfig(METRIC_MODE_REAL_TIME,
                        COLLECT_INTERVAL_COMMERCIAL, REPORT_INTERVAL_COMMERCIAL, 0);
                break;
        }
        return errorCode == 0;
    }

    /**
     * Bound to the main Looper; it receives the interception result for the session and extras
     * held by HiCallInterceptUtil.
     */
    private Handler mInterceptHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                Log.e(TAG, "handleMessage msg is null.");
                return;
            }

            Log.i(TAG, "handleMessage msg what = " + msg.what);
            // Message 1 stops the service and reports the stored call, replacing null extras with
            // an empty Bundle; a null stored session reports nothing.
            switch (msg.what) {
                // 无需拦截，继续上报来电
                case 1:
                    HiCallInterceptUtil.stopService(mContext);
                    HwCallSession session = HiCallInterceptUtil.getSession();
                    Bundle extras = HiCallInterceptUtil.getExtras();

                    if (session == null) {
                        Log.e(TAG, "handleMessage session is null.");
                        return;
                    }

                    if (extras == null) {
                        Log.e(TAG, "handleMessage extras is null.");
                        extras = new Bundle();
                    }
                    handleAddNewInComingCall(session, extras);
                    break;
                // 来电需要拦截
                case 2:
                    // Message 2 only stops the service; the call is neither reported nor rejected
                    // here.
                    Log.i(TAG, "handleMessage call need intercept.");
                    HiCallInterceptUtil.stopService(mContext);
                    break;
                default:
                    break;
            }
        }
    };
}
