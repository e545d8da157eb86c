package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.telecom.VideoProfile;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.caas.calladapter.EarlyJoinManager;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.AccountIdEntity;
import com.huawei.caas.voipmgr.common.DevInfoEntity;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.trace.HiTraceWrapper;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.dfx.api.IGPVideoService;
import com.huawei.hicaas.helper.core.RequestHelper;
import com.huawei.hicaas.helper.core.ResponseHelper;
import com.huawei.hicaas.hicall.compatible.FoldScreenManagerAdapter;
import com.huawei.hicaas.hicall.statistical.CallStatisticalHelper;
import com.huawei.hicaas.hicom.api.INearDeviceService;
import com.huawei.hicaas.hms.model.HmsInfo;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.mediaeffect.api.IMediaEffectAPI;
import com.huawei.hicaas.mediaeffect.api.MediaEffectException;
import com.huawei.hicaas.mediaeffect.model.LocalVideoDisableType;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.IMediaCaptureAPI;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.util.CommonUtil;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Voip Connection object, brief introduction of voip service and connection management
 */
public class CaasVoipConnection extends Connection {
    private static final List<Integer> SUPPORT_DEVICE_FIND_TYPE_LIST = Arrays.asList(
            DeviceTypeEnum.CAR.value(), DeviceTypeEnum.TV.value(), DeviceTypeEnum.CAMERA.value());

    private HiCallVideoProvider mHiCallVideoProvider;

    private HwCallSession mCallSession;

    private boolean mIsEmergencyCall;

    private String mCameraId = "1";

    private boolean mIsBeta;

    private boolean mIsCallHasActived;

    private int mThirdPartyAppMode = -1;

    private ITemperatureService mTemperatureService;

    private IMediaCaptureAPI mMediaCaptureAPI;

    private IMediaEffectAPI mMediaEffectService;

    private PowerManager.WakeLock mPartialWakeLock;

    private boolean mHasRejected;

    private ConnectionShareHelper mConnectionShareHelper;

    private boolean mIsUsedCarCamera;

    private final boolean mIsIncomingCall;

    private DisconnectCause mDisconnectCause;

    private int mRequestVideoState;

    private List<String> mDiscoveredDevices;

    private Context mContext;

    private boolean mHasReportedAnswerCost;

    private long mAnswerTime;

    private Boolean mLocalDisplayIsSmallWindow;

    private Boolean mLocalPreviewIsSmallWindow;

    private INearDeviceService mNearDeviceService;

    private IGPVideoService mGpService;

    private void acquireWakeLock() {
        // Nothing is acquired when the wake lock was never created, and a held lock is not
        // acquired twice.
        if (mPartialWakeLock != null) {
            if (!mPartialWakeLock.isHeld()) {
                mPartialWakeLock.acquire();
                Log.d("CaasVoipConnection", "acquire mPartialWakeLock for caas");
            } else {
                Log.d("CaasVoipConnection", "mPartialWakeLock is already held");
            }
        }
    }

    private void addLocationInfoExtras(LocationInfo locationInfo, Intent intent) {
        Bundle extrasInfo = new Bundle();
        extrasInfo.putString("province", locationInfo.getProvince());
        extrasInfo.putString("city", locationInfo.getCity());
        extrasInfo.putString("address", locationInfo.getAddress());
        extrasInfo.putString("lat", locationInfo.getLat());
        extrasInfo.putString("lng", locationInfo.getLng());
        extrasInfo.putString("geoCode", locationInfo.getGeocode());
        intent.putExtra("location_info", extrasInfo);
    }

    private void addRtnUserIdList(Bundle information) {
        if (mCallSession == null || information == null) {
            return;
        }
        List<String> rtnUserIds = mCallSession.getRtnUserIdList();
        if (rtnUserIds == null) {
            return;
        }
        // Keys are numbered from one, so the first id is stored as "rtnUserId1".
        for (int i = 0; i < rtnUserIds.size(); i++) {
            String key = "rtnUserId" + (i + 1);
            String value = rtnUserIds.get(i);
            information.putString(key, value);
        }
    }

    /**
     * Session states 5, 9 and 10 mean the call already went active on the session side, so
     * answering only moves this connection to state 5 and reports true to skip the normal answer
     * path.
     */
    private boolean autoAnswerForTransfer() {
        if (mCallSession != null
                && (mCallSession.getState() == 5
                        || mCallSession.getState() == 9
                        || mCallSession.getState() == 10)) {
            Log.i("CaasVoipConnection", "onAnswer, updateState active when call session state has been active.");
            setState(5);
            // Only state 9 also raises the remote transfer event; states 5 and 10 just become
            // active.
            if (mCallSession.getState() == 9) {
                sendConnectionEvent("huawei.telephony.event.REMOTE_TRANSFER_START", null);
                Log.i("CaasVoipConnection", "onAnswer notify transfer");
            }
            return true;
        }
        return false;
    }

    private int buildConnectionCapabilities() {
        final int answerSupportSingleVideoCallCapabilities = 4194368;
        return answerSupportSingleVideoCallCapabilities;
    }

    /**
     * The callee always ends through onDisconnected; the caller ends that way only for causes
     * outside the listed cases.
     */
    private void callDisconnectedTraceMissedCall() {
        if (mIsIncomingCall) {
            // we are callee
            onDisconnected();
        } else {
            // we are caller, it can be missed call
            int disconnectReason = mCallSession.getDisconnectCause();
            HwLogUtil.i("CaasVoipConnection", "call session disconnect cause=" + disconnectReason, true);
            switch (disconnectReason) {
                // Cause 5 is reported as a failed call inside a MISSED_CALL trace keyed by the
                // session trace id, and this branch does not call onDisconnected.
                case 5:
                    // report missed call fail within trace id
                    Log.i("CaasVoipConnection",
                            "caller report missed call fail within trace: "
                                    + Long.toHexString(mCallSession.getTraceId()));

                    // 创建Trace
                    HiTraceWrapper.traceBeginWithTraceId("MISSED_CALL",
                            mCallSession.getTraceId());
                    Bundle extras = new Bundle();
                    // callType is 0 for a multi-party call and 1 otherwise.
                    extras.putInt("callType",
                            mCallSession.isMultiParty() ? 0 : 1);
                    extras.putBoolean("callerParty",
                            mCallSession.getCallRole() == HwCallSession.CallRole.CALLER);
                    extras.putLong("traceId", mCallSession.getTraceId());
                    EventEntity event = new EventEntity(153, 55, 0, "call fail", extras);
                    EventReporter.getInstance().report(5, event);

                    // 结束Trace
                    HiTraceWrapper.traceEnd("MISSED_CALL");
                    break;
                // These causes leave the connection as it is; nothing is reported and
                // onDisconnected is not called here.
                case 6:
                case 7:
                case 10:
                case 16:
                case 26:
                case 34:
                case 35:
                    // these causes are not handled here
                    break;
                default:
                    onDisconnected();
                    break;
            }
        }
    }

    private boolean canPlayBusyTone() {
        // The busy tone plays only after a reject, and the same flag is returned so the caller
        // knows whether it played.
        if (mHasRejected) {
            Log.i("CaasVoipConnection", "play busy sound.");
            startTone(0);
        }
        return mHasRejected;
    }

    private void checkCameraId() {
        if (mMediaCaptureAPI == null) {
            Log.e("CaasVoipConnection", "mMediaCaptureAPI is null.");
            return;
        }

        // The car camera check runs first because, once a car camera is in use, the camera id must
        // not be changed.
        handleCarCamera(1);
        if (mIsUsedCarCamera) {
            // do not change camera if used car camera
            return;
        }

        String currentCameraId = mMediaCaptureAPI.getCurrentCameraId();
        Log.i("CaasVoipConnection",
                "checkCameraId: mCameraId = " + mCameraId
                        + "currentCameraId = " + currentCameraId);

        // The stored id is pushed to the capture side only when it differs from the current one;
        // an unfolded fold device with no inner camera is moved to "0" first.
        if (!mCameraId.equals(currentCameraId)) {
            // unfolded fold device without an inner camera uses camera "0"
            if (CommonUtil.IS_FOLD_DISP && !CaasCommonUtil.isFoldDeviceHasInnerCamera(mContext)
                    && !CommonUtil.isFoldedState(mContext)
                    && !"0".equals(mCameraId)) {
                mCameraId = "0";
            }
            Log.i("CaasVoipConnection", "setCurrentCameraId " + mCameraId);
            mMediaCaptureAPI.setCurrentCameraId(mCameraId);
        }
        // triple fold device in M state uses the back camera
        if (CaasCommonUtil.isTripleFoldDevice()
                && FoldScreenManagerAdapter.getDisplayMode() == 1
                && isCameraAvailable()) {
            Log.i("CaasVoipConnection", "set camera to back for triple fold device of M state.");
            mCameraId = "0";
            mMediaCaptureAPI.setCurrentCameraId("0");

        }
    }

    private void createWakeLock() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mPartialWakeLock = powerManager
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CaasVoipConnection:mPartialWakeLock");
    }

    private void disableLocalVideo(LocalVideoDisableType cameraChangeReason) {
        // Sharing is force-released before the camera closes, and the effect service is told only
        // once the call has been active.
        mConnectionShareHelper.forceReleaseShare();
        if (mIsCallHasActived && mMediaEffectService != null) {
            try {
                mMediaEffectService.onDisableLocalVideo(cameraChangeReason);
            } catch (MediaEffectException e) {
                Log.e("CaasVoipConnection", "onDisableLocalVideo MediaException" + e);
            }
        }
        closeCamera(cameraChangeReason);
    }

    private void disconnect() {
        if (mCallSession != null) {
            mCallSession.terminate();
        }
        setRingbackRequested(false);
        // The session is ended before onDisconnected runs, and ringback is stopped in between.
        onDisconnected();
    }

    private void disconnectGPService() {
        // The GP service is used only for beta builds.
        if (mIsBeta) {
            Log.d("CaasVoipConnection", "disableLocalVideo: close camera and dis-connect to server");
            mGpService.disconnect();
        }
    }

    private void doOnActive() {
        // The start statistics, temperature collection and GP connect run only on the first
        // activation, and mIsCallHasActived keeps them from repeating on later transitions.
        if (!mIsCallHasActived) {
            if (mCallSession.isMultiParty() && mIsIncomingCall) {
                MultiPartyCallService.getInstance().startPlayTone(5);
            }
            List<RemoteCallInfo> remoteCallInfos = mCallSession.getRemoteCallInfos();
            // The remote device type stays -1 when the session lists no remote call info;
            // otherwise the first entry's type is used.
            int remoteDeviceType = -1;
            if (!CaasCommonUtil.isCollectionEmpty(remoteCallInfos)) {
                remoteDeviceType = remoteCallInfos.get(0).getDeviceType().value();
            }
            CallStatisticalHelper.reportVoipCallStart(mContext, mCallSession.getType(),
                    mRequestVideoState, mIsIncomingCall, remoteDeviceType);
            mIsCallHasActived = true;
            if (mTemperatureService != null) {
                mTemperatureService.startCollectInformation();
            }
            if (mIsBeta) {
                Log.d("GPVideoService", "updateState: CONNECT_VIDEO = 1");
                mGpService.sendData("CONNECT_VIDEO", 1, VideoProfile.isVideo(getRequestVideoState()));
            }
        }

        // Answer latency is reported once, only for incoming calls of session type 0, as elapsed
        // time since mAnswerTime.
        if (mIsIncomingCall && mCallSession.getType() == 0
                && !mHasReportedAnswerCost) {
            reportQostEvent(SystemClock.elapsedRealtime() - mAnswerTime, 4);
            mHasReportedAnswerCost = true;
        }

        Bundle bundle = new Bundle();
        bundle.putString("roomID", mCallSession.getRoomId());
        bundle.putInt("callType", mCallSession.getType());
        bundle.putInt("callRole", mCallSession.getCallRole().getValue());
        bundle.putInt("channel", mCallSession.getRoomRtxType());
        bundle.putBoolean("isMultiParty", mCallSession.isMultiParty());
        bundle.putBoolean("emergencyCall", mIsEmergencyCall);
        EventEntity event =
                new EventEntity(153, 1011, 0, "",
                        bundle);
        EventReporter.getInstance().report(2, event);

        // 重设编码参数
        Log.i("CaasVoipConnection", "doOnActive set video encoder param");
        // Encoder parameters are reset on every activation, not only the first.
        updateEncoderParam();
    }

    private void doOnDisconnectedSpecial() {
        if (mMediaCaptureAPI == null) {
            Log.e("CaasVoipConnection", "mMediaCaptureAPI is null.");
            return;
        }
        // The capture call type is reset to (-1, -1) only when a third-party app mode was set.
        if (mThirdPartyAppMode != -1) {
            try {
                mMediaCaptureAPI.setCallType(-1, -1);
            } catch (MediaCaptureException e) {
                Log.e("CaasVoipConnection", "setCallType MediaEffectException:" + e.getMessage());
            }
        }
    }

    private void filterDeviceList(List<String> deviceList) {
        // Both null and empty lists leave the method at once, with nothing removed.
        if (deviceList == null || deviceList.isEmpty()) {
            Log.e("CaasVoipConnection", "filterDeviceList deviceList is null.");
            return;
        }
        Log.i("CaasVoipConnection", "start filterDeviceList deviceList size " + deviceList.size());
        Iterator<String> iterator = deviceList.iterator();
        while (iterator.hasNext()) {
            String deviceInfoJson = iterator.next();
            JsonObject deviceInfo = GsonUtils.parseObject(deviceInfoJson);
            // A single entry that fails to parse is dropped and the scan stops there, so entries
            // after it stay in the list unfiltered.
            if (deviceInfo == null) {
                Log.e("CaasVoipConnection", "filterDeviceList deviceInfo is null.");
                iterator.remove();
                return;
            }
            JsonElement jsonElement = deviceInfo.get("device_type");
            if (jsonElement != null) {
                int deviceType = jsonElement.getAsInt();
                // Only car, TV and camera devices survive; any other device_type value is removed
                // from the caller's list in place.
                if (!SUPPORT_DEVICE_FIND_TYPE_LIST.contains(deviceType)) {
                    Log.i("CaasVoipConnection",
                            "filterDeviceList remove device type "
                                    + DeviceTypeEnum.getDeviceTypeEnum(deviceType));
                    iterator.remove();
                }
            } else {
                Log.e("CaasVoipConnection", "filterDeviceList deviceType is null.");
                iterator.remove();
            }
        }
        Log.i("CaasVoipConnection", "after filterDeviceList deviceList size " + deviceList.size());
    }

    private int getCallRole() {
        int defaultCallRole = HwCallSession.CallRole.INVALID.getValue();
        if (mCallSession == null) {
            // If the call session is absent this gives the INVALID role value, and a null role
            // from the session is mapped the same way.
            return defaultCallRole;
        }
        HwCallSession.CallRole callRole = mCallSession.getCallRole();
        return callRole != null ? callRole.getValue() : defaultCallRole;
    }

    private CaptureParam getCaptureParamForMultiCall() {
        return new CaptureParam(960, 540, 15);
    }

    private int getDiscoveredDeviceSize() {
        if (mDiscoveredDevices != null) {
            return mDiscoveredDevices.size();
        }
        return 0;
    }

    private EarlyJoinManager.MigrateMethod getMigrateMethod(int deviceType, String extraInfo,
            String deviceComId) {
        EarlyJoinManager.MigrateMethod migrateMethod = new EarlyJoinManager.MigrateMethod() {
            @Override
            public int migrate() {
                // Car devices get the invite extra info and a full migration addressed by comId;
                // other types migrate with comId and the device type.
                if (deviceType == DeviceTypeEnum.CAR.value()) {
                    mCallSession.setInviteExtraInfo(extraInfo);
                    // use comId instead of userId
                    return mCallSession.migrateCallCompletely(Collections.singletonList(deviceComId));
                }
                return mCallSession.migrateCall(deviceComId, deviceType);
            }

            @Override
            public void handleMigrateResult(int result) {
                handleMigrateCallResult(result);
            }
        };
        return migrateMethod;
    }

    private void getOwnDevicesForDeviceFind() {
        Log.i("CaasVoipConnection", "getOwnDevicesForDeviceFind");
        IHwResponseCallback callback = new IHwResponseCallback() {
            @Override
            public IBinder asBinder() {
                // This callback is used in process only, so it returns no binder.
                return null;
            }

            @Override
            public void onRequestCallback(int errorCode, String errorInfo, Bundle extras)
                    throws RemoteException {
                if (errorCode != 0) {
                    Log.w("CaasVoipConnection", "getOwnDevices failure " + errorInfo);
                }
            }
        };
        RequestHelper<AccountIdEntity> requestHelper =
                new RequestHelper<AccountIdEntity>(callback, "getOwnDevicesForDeviceFind") {
                    @Override
                    public int reallyDo(HmsInfo hmsInfo, AccountIdEntity requestBody) {
                        return HwVoipManager.getInstance().getOwnDevices(null, requestBody,
                                new ResponseHelper(callback,
                                        "getOwnDevicesForDeviceFind",
                                        4) {
                                    @Override
                                    public boolean doWithParsedResponse(ParsedResponse response,
                                            IHwResponseCallback callback) {
                                        handleGetOwnDeviceSuccess(response);
                                        return true;
                                    }

                                });
                    }

                    @Override
                    public AccountIdEntity createEntity(HmsInfo hmsInfo) {
                        AccountIdEntity entity = new AccountIdEntity();
                        entity.setAccountId(CaasSharedPreferencesUtil
                                .getAccountId(ContextHolder.getInstance().getContext()));
                        entity.setScenario("Caas:near_discovery");
                        return entity;
                    }
                };
        requestHelper.startRequest();
    }

    private void handleDisconnectCause() {
        // A missing session maps through cause -1.
        int disconnectCause = mCallSession != null ? mCallSession.getDisconnectCause() : -1;
        mDisconnectCause =
                ConnectionNormalHelper.getDisconnectCause(disconnectCause, mIsIncomingCall);
        Log.i("CaasVoipConnection", "handleDisconnectCause mDisconnectCause = " + mDisconnectCause);
    }

    private void handleDisconnectReasonForRedial() {
        if (mDisconnectCause == null) {
            Log.w("CaasVoipConnection", "handleDisconnectReasonForRedial mDisconnectCause is null");
            return;
        }
        String disconnectReason = mDisconnectCause.getReason();
        Log.i("CaasVoipConnection", "handleDisconnectReasonForRedial disconnectReason = " + disconnectReason);
        // The cause event goes to the UI only for reasons that match the redial list.
        if (ConnectionNormalHelper.isMatchShowRedialReason(disconnectReason)) {
            Bundle bundle = new Bundle();
            bundle.putString("voip_disconnect_cause", disconnectReason);
            sendConnectionEvent("event_advance_notify_voip_disconnect_cause_reason",
                    bundle);
        }
    }

    private void handleGetOwnDeviceSuccess(ParsedResponse response) {
        Log.i("CaasVoipConnection", "handleGetOwnDeviceSuccess");
        // A result of any other type, null included, leaves the own-device list unchanged.
        if (!(response.getResponseResult() instanceof DevInfoEntity)) {
            Log.w("CaasVoipConnection", "getOwnDevicesRequestSuccess null, return");
            return;
        }
        DevInfoEntity result = (DevInfoEntity) response.getResponseResult();
        mNearDeviceService.setOwnDeviceList(result.getDeviceList());
    }

    private void handleLocalWindowStateChanged() {
        Log.i("CaasVoipConnection", "handleLocalWindowStateChanged - displayIsSmallWindow: "
                + mLocalDisplayIsSmallWindow + ", previewIsSmallWindow: "
                + mLocalPreviewIsSmallWindow);
        notifyLocalWindowState(mLocalDisplayIsSmallWindow);
        // Super resolution is turned off while the local display is a small window.
        if (isSupportSuperRes()) {
            // 小窗下不开启超分
            mHiCallVideoProvider.enableSuperRes(!mLocalDisplayIsSmallWindow);
        }
        // The window state is always passed on, but the capture parameters change only during an
        // active call.
        if (getState() != STATE_ACTIVE) {
            return;
        }

        updateCaptureParamByWindowState();
    }

    private void handleMigrateCallResult(int result) {
        // On success this device is marked as the migration source and the start time is kept on
        // the elapsed-time clock.
        if (result == 0) {
            // migrate success, flag as source device
            MigrateInfo.setMigrateSrcFlag(true);
            MigrateInfo.setMigrateBeginTime(SystemClock.elapsedRealtime());
            reportMigrateEvent(1, 0, mCallSession);
        } else {
            // Transfer cause 18 is shown as a busy reject; any other failure is shown as a general
            // migration error.
            if (mCallSession.getTransferDisconnectCause() == 18) {
                sendConnectionEvent("huawei.telephony.event.MIGRATE_BUSY_REJECT", null);
            } else {
                sendConnectionEvent("huawei.telephony.event.MIGRATE_ERROR", null);
            }
            // A failure reports the start event and then the failure event with its result code.
            reportMigrateEvent(1, 0, mCallSession);
            reportMigrateEvent(2, result, mCallSession);
        }
    }

}
