/*
 * Reacts to HiCar connection changes and keeps a cached flag for HiCar video call support in step
 * with a cloud configuration. A connection monitor calls doOnHiCarStarted or doOnHiCarStopped,
 * which update the mirror-link flag in HiCarUtils and post a start or stop message to a
 * main-looper handler. The handler moves the in-call screen and notification between phone and car
 * and tells the current video call of the mode change. After each successful login the cloud
 * config version is compared with the saved one, and the config is requested only when they
 * differ; the response callback parses the support flag, saves it and stores the new version.
 */
package com.huawei.hicallmanager.hicar;

import android.app.Activity;
import android.content.Context;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hicarsdk.connect.ConnectionMonitor;
import com.huawei.meetime.login.LoginManager;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.constant.CompileType;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a HiCar virtual camera listener only between a start and the following stop
 * message, so that the video stream of the first call can be resumed once the car camera is ready.
 */
public class HiCarManager implements InCallCameraManager.HiCarVirtualCameraInitializeListener {
    private static final String CLOUD_CONFIG_PATH = "/dsc-trs-service/v1/getConfigSetInfo";

    /**
     * Key used both to read the version from the remote service and to store the last applied
     * version in shared preferences.
     */
    private static final String CLOUD_CONFIG_VERSION = "meetime_config_version";

    private static final String KEY_PLATFORM = "ro.board.platform";

    private static final String KEY_RESULT = "result";

    /**
     * Key of the support flag in both the cloud JSON result and shared preferences.
     */
    private static final String KEY_SUPPORT_HICAR_VIDEO_CALL = "supportHiCarVideoCall";

    // MessageType
    private static final int MSG_HI_CAR_START = 1;

    private static final int MSG_HI_CAR_STOP = 2;

    private static final String QUERY_TAG = "HiCar_Capability";

    private static final String TAG = "HiCarManager";

    private static final String UNKNOWN = "unknown";

    private static final String VIDEO_CALL_CHANGE_TO_CAR_MODE = "video_call_change_to_car_mode";

    private static final String VIDEO_CALL_CHANGE_TO_PHONE_MODE = "video_call_change_to_phone_mode";

    private Context mContext;

    /**
     * Runs on the main looper; returns false for unknown message codes so the Handler falls back
     * to its own handleMessage.
     */
    private final Handler.Callback mHandlerCallback = message -> {
        switch (message.what) {
            case MSG_HI_CAR_START:
                // The listener is removed again in the stop case, so camera-ready callbacks arrive
                // only while a car session is active.
                InCallCameraManager.getInstance().addHiCarVirtualCameraInitializeListener(this);
                InCallPresenter.getInstance().cancelInCallNotification();
                InCallPresenter.getInstance().notifyMirrorLinkOrientation();
                if (CallList.getInstance().hasCall()) {
                    try {
                        // The phone-side in-call activity is closed because the call moves to the
                        // car; finish can throw BadParcelableException, which is logged and
                        // ignored so the notification and event steps below still run.
                        Optional.ofNullable(InCallPresenter.getInstance().getActivity())
                                .ifPresent(Activity::finish);
                    } catch (BadParcelableException badParcelableException) {
                        Log.error(TAG, "HiCarManager : finish activity caught a BadParcelableException ");
                    }
                    InCallPresenter.getInstance().updateNotification();
                    final Call call = CallList.getInstance().getFirstCall();
                    sendVideoCallModeChangeEvent(call, VIDEO_CALL_CHANGE_TO_CAR_MODE);
                    // Tells the presenter that the phone's in-call screen is no longer in the
                    // foreground for this call.
                    InCallPresenter.getInstance().notifyInCallScreenIsForeground(false, call);
                }
                break;
            case MSG_HI_CAR_STOP:
                // The car card is removed before the phone UI is restored.
                HiCarCardController.getInstance().removeCard();
                if (NotificationUtils.isPropSupportLive()) {
                    InCallPresenter.getInstance().cancelInCallNotification();
                }
                InCallPresenter.getInstance().notifyMirrorLinkOrientation();
                if (CallList.getInstance().hasCall()) {
                    Activity activity = InCallPresenter.getInstance().getActivity();
                    if (activity != null) {
                        try {
                            activity.finish();
                        } catch (BadParcelableException badParcelableException) {
                            Log.error(TAG, "finish activity caught a BadParcelableException ");
                        }
                    }
                    // Reopens the in-call UI on the phone after finishing the old activity, so the
                    // call becomes visible again once the car session ends.
                    ActivityHelper.startActivity(
                            CallUtils.getStartContext(mContext),
                            InCallPresenter.getInstance().getInCallIntent(false));
                    // The first call gets the phone-mode event, the counterpart of the car-mode
                    // event sent on start.
                    sendVideoCallModeChangeEvent(CallList.getInstance().getFirstCall(), VIDEO_CALL_CHANGE_TO_PHONE_MODE);
                }
                InCallCameraManager.getInstance().removeHiCarVirtualCameraInitializeListener(this);
                break;
            default:
                return false;
        }
        return true;
    };

    /**
     * Handles the cloud config response; a non-zero code leaves both the cached flag and the
     * stored version unchanged, so the next login's version check requests the config again.
     */
    private final IHwResponseCallback.Stub mResponseCallback = new IHwResponseCallback.Stub() {
        @Override
        public void onRequestCallback(int code, String message, Bundle responseBody) {
            if (code != 0) {
                Log.info(TAG, "request failed");
                return;
            }
            parseResult(responseBody);
            // Stores the cloud version read in fetchCloudConfig, which the next comparison there
            // uses to skip an unchanged config.
            SharedPreferencesHelper.put(
                    mContext,
                    CLOUD_CONFIG_VERSION,
                    mCloudCfgVer);
        }
    };

    /**
     * Cloud version read in fetchCloudConfig and written to preferences by the response callback.
     */
    private String mCloudCfgVer;

    private Handler mHandler;

    private HiCarManager(Context context) {
        mContext = context;
        // createAsync makes the messages asynchronous, so sync barriers on the main looper do not
        // hold back start and stop handling.
        mHandler = Handler.createAsync(mContext.getMainLooper(), mHandlerCallback);
        connectionMonitor();
        initConfig();
    }

    private void connectionMonitor() {
        // On Honor builds no monitor is started, so HiCar start and stop are never handled here.
        if (CompileType.isHonor()) {
            Log.info(TAG, "the devices is not support monitor");
            return;
        }

        new ConnectionMonitor(mContext, isConnect -> {
            Log.info(TAG, "hiCar connection state changed isConnect = " + isConnect);
            if (isConnect) {
                doOnHiCarStarted();
            } else {
                doOnHiCarStopped();
            }
        }).start();
    }

    private void doOnHiCarStarted() {
        Log.info(TAG, "hiCarStarted");
        // Repeated connect notifications are ignored once the mirror-link flag is set.
        if (HiCarUtils.isMirrorLink()) {
            Log.info(TAG, "doOnHiCarStarted: hiCar is Connected!");
            return;
        }

        HiCarUtils.setIsMirrorLink(true);
        HiCarUtils.updateHiCarState(mContext);
        mHandler.sendEmptyMessage(MSG_HI_CAR_START);
    }

    private void doOnHiCarStopped() {
        Log.info(TAG, "hiCarStopped");
        // Stop is handled when the mirror-link state was never set or is true, so a disconnect
        // seen before any connect still resets the UI; a stop while the flag is already false is
        // ignored.
        if ((HiCarUtils.isMirrorLinkState() == null) || HiCarUtils.isMirrorLink()) {
            HiCarUtils.setIsMirrorLink(false);
            mHandler.sendEmptyMessage(MSG_HI_CAR_STOP);
        } else {
            Log.info(TAG, "doOnHiCarStopped: hiCar is Disconnected!");
        }
    }

    private void fetchCloudConfig() {
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        // Without the remote service nothing is fetched and the flag keeps the value initConfig
        // loaded.
        if (service == null) {
            Log.warn(TAG, "fetchCloudConfig, get service failed");
            return;
        }
        try {
            String localCfgVer = SharedPreferencesHelper
                    .getString(mContext, CLOUD_CONFIG_VERSION, "");
            mCloudCfgVer = service.getStringConfig(CLOUD_CONFIG_VERSION);
            Log.info(TAG, "fetchCloudConfig, version [" + localCfgVer
                    + "," + mCloudCfgVer + "]");

            // A null or empty cloud version never matches, so the request is still sent; for
            // example saved "5" and cloud "5" abort, while saved "5" and cloud "6" request.
            if (mCloudCfgVer != null
                    && !mCloudCfgVer.isEmpty()
                    && mCloudCfgVer.equals(localCfgVer)) {
                Log.info(TAG, "fetchCloudConfig, config not changed, abort");
                return;
            }
            // Request the cloud configuration only when the local version differs from the cloud version.
            service.userCommonRequest(CLOUD_CONFIG_PATH, getRequestBody(), QUERY_TAG,
                    mResponseCallback);
        } catch (RemoteException exception) {
            Log.error(TAG, "fetchCloudConfig, request failed");
        }
    }

    /**
     * Builds the JSON request body from account, device and platform identifiers; a failed
     * serialization yields an empty body rather than null.
     */
    private String getRequestBody() {
        HiCarCapabilityReqBody body = new HiCarCapabilityReqBody();
        body.setAccountId(SharedPreferencesUtils.getHmsInfo(mContext));
        body.setDeviceComId(SharedPreferencesUtils.getDeviceCommunicationID(mContext));
        body.setDeviceId(TelephonyUtil.getDeviceId());
        body.setBoardPlatform(
                SystemPropertiesApi.create().get(KEY_PLATFORM, UNKNOWN));
        body.setDeviceModel(Build.MODEL);
        String bodyStr = JsonUtils.toJson(body);
        if (bodyStr == null) {
            Log.info(TAG, "request bodyStr is null.");
            bodyStr = "";
        }
        return bodyStr;
    }

    /**
     * Loads the cached support flag, defaulting to true when nothing was saved, then waits for a
     * successful login before checking the cloud config.
     */
    private void initConfig() {
        HiCarUtils.setIsSupportVideoCall(SharedPreferencesHelper
                .getBoolean(mContext, KEY_SUPPORT_HICAR_VIDEO_CALL, Boolean.TRUE));

        LoginManager.getInstance().addInnerLoginCallback(new LoginManager.IInnerLoginCallback() {
            @Override
            public void onLoginCallback(int result, int errorCode, String attachInfo) {
                if (result != 0) {
                    Log.info(TAG, "initConfig, login failed");
                    return;
                }
                // Each successful login runs the version check, so a changed cloud version is
                // picked up after the next login.
                refreshCloudConfig(HiCarManager.this);
            }

            @Override
            public void onLoginStateChange(int publishState, int result, int action) {
            }

            @Override
            public void onLogoutCallback(int result, int errorCode, String attachInfo) {
            }
        });
    }

    /**
     * Reads the JSON string stored under "result"; an empty or malformed string, or a missing
     * support key, throws JSONException, which leaves the current flag and saved value unchanged.
     */
    private void parseResult(Bundle result) {
        String resultStr = BundleHelper.getString(result, KEY_RESULT, "");
        try {
            JSONObject resultObj = new JSONObject(resultStr);
            boolean isSupportVideoCall = resultObj.getBoolean(KEY_SUPPORT_HICAR_VIDEO_CALL);
            Log.info(TAG, "support video call " + isSupportVideoCall);
            HiCarUtils.setIsSupportVideoCall(isSupportVideoCall);
            // Persisted so that initConfig starts from this value the next time a manager is
            // built.
            SharedPreferencesHelper.put(mContext, KEY_SUPPORT_HICAR_VIDEO_CALL, Boolean.valueOf(isSupportVideoCall));
        } catch (JSONException e) {
            Log.info(TAG, "parse error.");
        }
    }

    /**
     * Sends a Telecom call event only for a call that has a video call object; null calls and
     * voice calls are skipped.
     */
    private void sendVideoCallModeChangeEvent(Call call, String event) {
        if (call == null) {
            Log.info(TAG, "Send notifyInCallScreenIsForeground currentCall = null");
            return;
        }

        if (call.getVideoCall() == null) {
            return;
        }
        Log.debug(TAG, "Send video call mode change to event, event=" + event);
        TelecomAdapter.getInstance().sendCallEvent(call.getId(), event, null);
    }

    /**
     * The constructor does all the wiring: it starts the monitor and registers the login callback.
     */
    public static void init(Context context) {
        new HiCarManager(context);
    }

    /**
     * Static bridges to private members, each taking the manager explicitly.
     */
    public static void refreshCloudConfig(HiCarManager hiCarManager) {
        hiCarManager.fetchCloudConfig();
    }

    public static void parseBundleResult(HiCarManager hiCarManager, Bundle result) {
        hiCarManager.parseResult(result);
    }

    public static String getCloudCfgVer(HiCarManager hiCarManager) {
        return hiCarManager.mCloudCfgVer;
    }

    public static Context getContext(HiCarManager hiCarManager) {
        return hiCarManager.mContext;
    }

    @Override
    public void onHiCarVirtualCameraInitialized() {
        // Acts only while a call exists and HiCar is connected, and only for a first call that is
        // a video or multi-party CaaS video call while isTransferred reports false.
        if (CallList.getInstance().hasCall() && HiCarUtils.isMirrorLink()) {
            Optional.ofNullable(CallList.getInstance().getFirstCall())
                    .filter(call -> (CallUtils.isVideoCall(call) ||
                            CallUtils.isMultiPartyCaasVideoCall(call))
                            && !HiCallDeviceTransferredUtil.isTransferred())
                    .ifPresent(call -> TelecomAdapter.getInstance()
                            .sendCallEvent(call.getId(), "caas_resume_video_stream", null));
        }
    }
}
