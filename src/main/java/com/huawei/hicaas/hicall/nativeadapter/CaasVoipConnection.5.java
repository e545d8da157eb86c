package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Bundle;
import android.os.PowerManager;
import android.telecom.Connection;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.Log;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.CallMigrateManager;
import com.huawei.caas.calladapter.EarlyJoinManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.TonePlayer;
import com.huawei.caas.calladapter.VideoEncoderParam;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.DisplayTypeEnum;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.mpc.IMultiPartyChangeListener;
import com.huawei.caas.mpc.MultiPartyCallManager;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hicall.nativeadapter.continuity.hiplay.CallTransferServiceImpl;
import com.huawei.hicaas.hicom.api.IDMSDPStatusCallback;
import com.huawei.hicaas.hicom.api.IHiComService;
import com.huawei.hicaas.hicom.api.INearDeviceService;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.camera2.CharacteristicsKey;
import com.huawei.mediacapture.service.MediaCaptureAdapter;
import com.huawei.mediacapture.util.CommonUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaasVoipConnection extends Connection {
    // Cached result of the camera capability lookup; null until first queried.
    private static Boolean isRestartStreamForFps;
    private final CallMigrateManager.ICallMigrateEventListener mCallMigrateEventListener;
    private final CallManager.ICallStateListener mCallStateListener;
    private final CallManager.ICallDetailsChangeListener mCallDetailsChangeListener;
    private HwCallSession mCallSession;
    private final HwCallSession.ICustomComandListener mCallCustomCmdListener;
    private TonePlayer mCallWaitingTonePlayer;
    private final Object mCallWaitingToneLock;
    private final VideoEncoderParam mExpectSmallWindowEncoderParam;
    private final boolean mIsIncomingCall;
    private Boolean mRemoteIsSmallWindow;
    private TonePlayer mTonePlayer;
    private boolean mIsCallWaitingTonePlaying;
    private Boolean mLocalDisplayIsSmallWindow;
    private Boolean mLocalPreviewIsSmallWindow;
    private boolean mIsAnswered;
    private volatile boolean mIsTonePlaying;
    private IMultiPartyChangeListener mMultiPartyChangeListener;
    private IDMSDPStatusCallback mDmsdpStatusCallback;
    private List<String> mDiscoveredDevices;
    private boolean mIsDmsdpInitialated;
    private volatile int mToneTypeTag;
    private int mRequestVideoState;
    private Boolean mIsUserEnableLocalCamera;
    private Context mContext;
    private SmallWndStatistic mSmallWndStatistic;
    private int mThirdPartyCallType = -1;
    private IMediaCaptureAPI mMediaCaptureAPI;
    private IMediaEffectAPI mMediaEffectService;
    private ConnectionShareHelper mConnectionShareHelper;
    private INearDeviceService mNearDeviceService;


    /**
     * Picks a disconnect tone for outgoing calls only; incoming calls never play one. Causes 6 and
     * 7 play tone 0, 10 plays tone 1, and 26 plays tone 4 unless a busy tone is allowed. Causes 5,
     * 16, 34 and 35 fall through to the shared busy tone block at the end. Any other cause plays
     * nothing.
     */
    private void handleStateDisconnectedRingBackTone() {
        if (!mIsIncomingCall) {
            int disconnectCause = mCallSession.getDisconnectCause();
            HwLogUtil.i("CaasVoipConnection", "playRingTone call session disconnect cause=" + disconnectCause, true);
            if (disconnectCause == 5) {
                String disconnectCauseDesc = mCallSession.getDisconnectCauseDesc();
                // When a busy tone can be played, cause 5 returns with no tone at all. Otherwise
                // only the exact "remote device offline too long" description gets tone 8; other
                // descriptions fall through to the shared block below.
                if (!canPlayBusyTone()) {
                    if (disconnectCauseDesc != null
                            && disconnectCauseDesc.equals("remote device offline too long")) {
                        Log.i("CaasVoipConnection", "play device offline too long");
                        startTone(8);
                        reportWorkState();
                        return;
                    }
                } else {
                    return;
                }
            } else if (!(disconnectCause == 6 || disconnectCause == 7)) {
                if (disconnectCause == 10) {
                    startTone(1);
                    return;
                } else if (disconnectCause != 26) {
                    if (!(disconnectCause == 16 || disconnectCause == 34 || disconnectCause == 35)) {
                        HwLogUtil.i("CaasVoipConnection",
                                "playRingTone call session disconnected, no ringback tone to play", true);
                        return;
                    }
                } else if (!canPlayBusyTone()) {
                    startTone(4);
                    reportWorkState();
                    return;
                } else {
                    return;
                }
            } else {
                startTone(0);
                return;
            }
            // Shared tail for causes 5, 16, 34 and 35. A remote work phone state of 1 or 2 selects
            // tone 7 and reports the work state; any other state gets tone 2.
            if (!canPlayBusyTone()) {
                if (mCallSession.getRemoteWorkPhoneState() == 1 || mCallSession.getRemoteWorkPhoneState() == 2) {
                    startTone(7);
                    reportWorkState();
                    return;
                }
                startTone(2);
                return;
            }
        } else {
            HwLogUtil.i("CaasVoipConnection", "playRingTone call session disconnected, IsIncomingCall", true);
        }
    }

    /**
     * Applies only to non-multiparty video calls. Before a session exists, the requested video
     * state decides whether the call counts as video. Unknown window types are ignored.
     */
    private void handleWindowEvent(String windowType) {
        if (isMultiParty()) {
            return;
        }
        if (this.mCallSession != null) {
            if (!VideoProfile.isVideo(this.mCallSession.getVideoState())) {
                return;
            }
        } else if (!VideoProfile.isVideo(this.mRequestVideoState)) {
            return;
        }

        switch (windowType) {
            case "small_preview_window":
                this.mLocalPreviewIsSmallWindow = Boolean.TRUE;
                this.mLocalDisplayIsSmallWindow = Boolean.FALSE;
                handleLocalWindowStateChanged();
                break;
            case "floating_window":
                this.mLocalDisplayIsSmallWindow = Boolean.TRUE;
                // Floating window means both local display and preview are small.
                this.mLocalPreviewIsSmallWindow = this.mLocalDisplayIsSmallWindow;
                handleLocalWindowStateChanged();
                break;
            case "small_display_window":
                this.mLocalDisplayIsSmallWindow = Boolean.TRUE;
                this.mLocalPreviewIsSmallWindow = Boolean.FALSE;
                handleLocalWindowStateChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing without a session, so no listeners are registered and the wake lock is not
     * taken. The same bundle is stored as extras and sent as the call info event. A null device
     * type is reported as UNKNOWN.
     */
    private void init() {
        if (this.mCallSession == null) {
            return;
        }
        acquireWakeLock();
        CallManager.getInstance().addCallStateChangedListener(this.mCallStateListener);
        CallManager.getInstance().addCallDetailsChangeListener(this.mCallDetailsChangeListener);
        CallMigrateManager.getInstance().addCallMigrateEventListener(this.mCallMigrateEventListener);
        MultiPartyCallManager.getInstance().addMultiPartyChangeListener(this.mMultiPartyChangeListener);
        this.mCallSession.addCustomCmdListener(this.mCallCustomCmdListener);
        updateConnectionCapabilities();
        Bundle bundle = new Bundle();
        bundle.putInt("device_type",
                this.mCallSession.getDeviceType() != null ? this.mCallSession.getDeviceType().value()
                        : DeviceTypeEnum.UNKNOWN.value());
        bundle.putString("session_id", String.valueOf(this.mCallSession.getSessionId()));
        putExtras(bundle);
        sendConnectionEvent("huawei.telephony.event.EVENT_UPDATE_CALLINFO", bundle);
        CallTransferServiceImpl.addCaasVoipConnection(this);
    }

    private void initNearDeviceService() {
        IHiComService iHiComService = ServiceFactory.get(IHiComService.class);
        if (iHiComService != null) {
            this.mNearDeviceService = iHiComService.getNearDeviceService(this.mContext);
        }
    }

    private boolean isCameraAvailable() {
        try {
            return this.mMediaCaptureAPI.isCameraAvailable();
        } catch (MediaCaptureException e) {
            Log.e("CaasVoipConnection", "isCameraAvailable MediaCaptureException.");
            return false;
        }
    }

    private boolean isEarlyJoin() {
        return this.mCallSession != null && this.mCallSession.isEarlyJoin();
    }

    /**
     * True only for a handset whose remote display type is ROTATE.
     */
    private boolean isOldDeviceType(HwCallSession callSession) {
        if (callSession == null) {
            return false;
        }
        if (callSession.getDeviceType() == DeviceTypeEnum.HANDSET
                && callSession.getRemoteDisplayType() == DisplayTypeEnum.ROTATE.ordinal()) {
            return true;
        }
        return false;
    }

    /**
     * Cached after the first conclusive answer. Hisilicon, a missing key, a null key value and an
     * IllegalArgumentException are all cached. A missing adapter, null characteristics or a
     * MediaCaptureException return true uncached, so the query repeats on the next call.
     */
    private static boolean isRestartStreamForFps() {
        Boolean cached = isRestartStreamForFps;
        if (cached != null) {
            return cached.booleanValue();
        }
        if (CommonUtil.isHisiPlatform()) {
            isRestartStreamForFps = Boolean.FALSE;
            return false;
        } else if (MediaCaptureAdapter.getInstance() == null) {
            return true;
        } else {
            try {
                CameraCharacteristics cameraCharacteristics = MediaCaptureAdapter.getInstance().getCameraCharacteristics();
                if (cameraCharacteristics == null) {
                    return true;
                }
                if (CharacteristicsKey.HUAWEI_RESTART_STREAM_FOR_FPS == null) {
                    isRestartStreamForFps = Boolean.TRUE;
                    return true;
                }
                try {
                    Byte b = cameraCharacteristics.get(CharacteristicsKey.HUAWEI_RESTART_STREAM_FOR_FPS);
                    if (b == null) {
                        isRestartStreamForFps = Boolean.TRUE;
                        return true;
                    }
                    boolean isRestart = false;
                    // Only a reported byte value of exactly 1 disables the restart. Any other
                    // value, including 0, means the stream must be restarted to change fps.
                    if (b.byteValue() != 1) {
                        isRestart = true;
                    }
                    isRestartStreamForFps = Boolean.valueOf(isRestart);
                    Log.i("CaasVoipConnection", "reStartStream: " + b);
                    return isRestartStreamForFps.booleanValue();
                } catch (IllegalArgumentException e) {
                    Log.w("CaasVoipConnection", e.getMessage());
                    isRestartStreamForFps = Boolean.TRUE;
                    return true;
                }
            } catch (MediaCaptureException e) {
                Log.e("CaasVoipConnection", "getCameraCharacteristics has mediaCaptureException");
                return true;
            }
        }
    }

    private boolean isScreenOn() {
        if (this.mContext == null) {
            return false;
        }
        Object systemService = this.mContext.getSystemService("power");
        if (systemService instanceof PowerManager) {
            return ((PowerManager) systemService).isInteractive();
        }
        return false;
    }

    /**
     * Checked in order, and the first match wins. Note that mConnectionShareHelper and
     * mCallSession are dereferenced before the final null check on mCallSession. A null user
     * choice counts as camera enabled. The user's disable is ignored in multiparty calls.
     */
    private boolean isSetupLocalVideoIgnore() {
        if (this.mMediaCaptureAPI == null) {
            Log.e("CaasVoipConnection", "setupLocalVideo ignore when mMediaCaptureAPI is null.");
            return true;
        } else if (this.mThirdPartyCallType == 1) {
            Log.d("CaasVoipConnection", "setupLocalVideo ignore when this is a screen sharing call");
            return true;
        } else if (this.mConnectionShareHelper.getIsScreenSharing()) {
            Log.e("CaasVoipConnection", "setupLocalVideo ignore when screen sharing.");
            return true;
        } else if (NativeAdapterUtil.IS_SUPPORT_AUTO_POPUP_CAMERA && isIncomingCall() && !this.mIsAnswered) {
            Log.d("CaasVoipConnection", "setupLocalVideo ignore when auto popup camera.");
            return true;
        } else if (isIncomingCall() && this.mIsAnswered && this.mCallSession.getType() == 0
                && !this.mCallSession.isMultiParty()) {
            Log.d("CaasVoipConnection", "setupLocalVideo ignore when audio only answer.");
            return true;
        } else {
            Boolean isUserEnableLocalCamera = this.mIsUserEnableLocalCamera;
            if (isUserEnableLocalCamera == null || isUserEnableLocalCamera.booleanValue() || this.mCallSession == null
                    || this.mCallSession.isMultiParty()) {
                return false;
            }
            Log.i("CaasVoipConnection", "setupLocalVideo ignore when user disabled local video");
            return true;
        }
    }

    private boolean isSmallWindowForLocalDisplay() {
        Boolean isSmallWindow = this.mLocalDisplayIsSmallWindow;
        return isSmallWindow != null && isSmallWindow.booleanValue();
    }

    private boolean isSmallWindowForLocalPreview() {
        Boolean isSmallWindow = this.mLocalPreviewIsSmallWindow;
        return isSmallWindow != null && isSmallWindow.booleanValue();
    }

    private boolean isSmallWindowForRemote() {
        Boolean isSmallWindow = this.mRemoteIsSmallWindow;
        return isSmallWindow != null && isSmallWindow.booleanValue();
    }

    private boolean isSupportSuperRes() {
        return this.mMediaEffectService != null && this.mMediaEffectService.isEffectModeSupport(3);
    }

    /**
     * Statuses 9 and 10 count as transfer states.
     */
    private boolean isTransState(int status) {
        return status == 10 || status == 9;
    }

    /**
     * Compares the locally stored, decrypted communication id with the transfer target. An empty
     * decrypted id never matches.
     */
    private boolean isTransferAsDestination(HwCallSession callSession) {
        String decrypt = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(ContextHolder.getInstance().getContext()));
        return !TextUtils.isEmpty(decrypt) && decrypt.equals(callSession.getTransferToCommId());
    }

    private boolean isTransferAsSrc(HwCallSession callSession) {
        String decrypt = CaasSecurityManager.decrypt(SharedPreferencesUtils.getComId(ContextHolder.getInstance().getContext()));
        return !TextUtils.isEmpty(decrypt) && decrypt.equals(callSession.getTransferFromCommId());
    }

    /**
     * Car cameras are identified by numeric ids of 1000 or more. For example, "1001" is accepted,
     * while "0" and "abc" are rejected.
     */
    private boolean isValidCarCamera(String cameraId) {
        try {
            return !TextUtils.isEmpty(cameraId) && Integer.parseInt(cameraId) >= 1000;
        } catch (NumberFormatException e) {
            Log.e("CaasVoipConnection", "parse physical cameraId error: " + cameraId);
            return false;
        }
    }

    /**
     * Only ArrayList input is handled, because Bundle needs an ArrayList; other list types are
     * silently dropped. The list is filtered in place before it is stored and sent.
     */
    private void onDeviceListUpdated(List<String> deviceList) {
        if (deviceList instanceof ArrayList) {
            Bundle bundle = new Bundle();
            filterDeviceList(deviceList);
            this.mDiscoveredDevices = deviceList;
            bundle.putStringArrayList("deviceInfo", (ArrayList) deviceList);
            sendConnectionEvent("huawei.voip.event.EVENT_DEVICE_LIST_CHANGED", bundle);
        }
    }

    private void setJoinedState() {
        setState(5);
    }

    private void onCallWaitingToneCompleted() {
        Log.d("CaasVoipConnection", "Call Waiting tonePlayer onCompletion");
        synchronized (this.mCallWaitingToneLock) {
            this.mCallWaitingTonePlayer = null;
            this.mIsCallWaitingTonePlaying = false;
        }
    }

    /**
     * Resets the tone state and marks the connection disconnected, which is deferred until the
     * tone finishes.
     */
    private void onToneCompleted() {
        Log.d("CaasVoipConnection", "tonePlayer onCompletion");
        this.mTonePlayer = null;
        this.mIsTonePlaying = false;
        this.mToneTypeTag = -1;
        onDisconnected();
    }

    /**
     * A local small display window is restored to normal before migrating. DMSDP devices connect
     * by device id; a result of -1 emits a failure event and notifies the status callback. For
     * other devices, a migration taken by early join is logged as ret 2 and not passed to
     * handleMigrateCallResult.
     */
    private void migrateCall(Bundle extras) {
        if (extras == null || this.mNearDeviceService == null) {
            Log.e("CaasVoipConnection", "migrateCall: extras is null, return.");
            return;
        }
        boolean isSmallWindowForLocalDisplay = isSmallWindowForLocalDisplay();
        int ret = 0;
        if (isSmallWindowForLocalDisplay) {
            notifyLocalWindowState(false);
        }
        String deviceComId = extras.getString("deviceComId");
        int deviceType = extras.getInt("device_type");
        boolean isDmsdpDevice = extras.getBoolean("isDmsdpDevice");
        String deviceId = extras.getString("deviceId");
        String extraInfo = extras.getString("extraInfo");
        if (isDmsdpDevice) {
            if (TextUtils.isEmpty(deviceId)) {
                Log.e("CaasVoipConnection", "dmsdpDevice: deviceId is null");
                return;
            } else if (this.mNearDeviceService.connectDmsdpDevice(deviceId) == -1) {
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("dmsdpMessageKey", "DMSDP_CONNECT_FAILED");
                sendConnectionEvent("huawei.voip.event.EVENT_DMSDP_DEVICE_PROJECTION", bundle);
                this.mDmsdpStatusCallback.onProjectionEvent("DMSDP_CONNECT_FAILED");
            }
        } else {
            EarlyJoinManager.MigrateMethod migrateMethod = getMigrateMethod(deviceType, extraInfo, deviceComId);
            if (EarlyJoinManager.getInstance().onMigrateCall(this.mCallSession, migrateMethod)) {
                ret = 2;
            } else {
                ret = migrateMethod.migrate();
                handleMigrateCallResult(ret);
            }
        }
        Log.d("CaasVoipConnection", "migrateCall: migrateCall ret is " + ret);
    }

    private void migrateMuteContol(Bundle extras) {
        if (extras == null) {
            Log.e("CaasVoipConnection", "migrateMuteContol: extras is null, return.");
            return;
        }
        boolean isMuteOn = extras.getBoolean("migrate_mute_on");
        Log.d("CaasVoipConnection", "migrateMuteContol isMuteOn: " + isMuteOn);
        if (this.mCallSession == null) {
            Log.e("CaasVoipConnection", "migrateMuteContol: mCallSession is null, return.");
            return;
        }
        this.mCallSession.migrateMuteControl(isMuteOn);
        // The DMSDP device is muted only after DMSDP has been initialised.
        if (this.mIsDmsdpInitialated && this.mNearDeviceService != null) {
            this.mNearDeviceService.muteDmsdpDevice(isMuteOn);
        }
    }

    /**
     * The small window timers are closed first so the durations include the current interval.
     * Durations in milliseconds are reported in whole seconds, for example 2500 ms becomes "2".
     * Zero durations are omitted.
     */
    private void notifyCallEndEvent() {
        Map<String, String> hashMap = new HashMap<>();
        if (this.mSmallWndStatistic != null) {
            this.mSmallWndStatistic.updateRmtWndTime(false);
            this.mSmallWndStatistic.updateBothSmallWndTime(false);
            if (this.mSmallWndStatistic.mRtmSmallWndDuration != 0) {
                hashMap.put("smallWindow", String.valueOf(this.mSmallWndStatistic.mRtmSmallWndDuration / 1000));
            }
            if (this.mSmallWndStatistic.mBothSmallWndDuration != 0) {
                hashMap.put("bothSmallWindow", String.valueOf(this.mSmallWndStatistic.mBothSmallWndDuration / 1000));
            }
        }
        EventEntity eventEntity = new EventEntity(153, 1012, 0, "");
        eventEntity.setExtra(hashMap);
        EventReporter.getInstance().report(2, eventEntity);
    }

    /**
     * The expected small window encoder parameters are passed with every state change. Without a
     * session this does nothing.
     */
    private void notifyLocalWindowState(boolean isSmallWnd) {
        if (this.mCallSession != null) {
            this.mCallSession.notifyLocalWindowState(isSmallWnd, this.mExpectSmallWindowEncoderParam);
        }
    }
}
