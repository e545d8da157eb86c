/*
 * Acts as a self-managed telecom connection service for VoIP calls: it builds one
 * CaasVoipConnection per incoming or outgoing request, fills it from the request extras and
 * registers it with the connection manager. Outgoing calls then pass through a chain of gates,
 * placeCallCheckLogin, then placeCallCheckLocation for the emergency number, then
 * placeCallCheckRoam, before the PlaceCaller dials. A video call without Wi-Fi can stop that chain
 * early and wait on a dialog. Dialogs, toasts and timed disconnects are posted to one static
 * main-thread handler shared by all instances, which turns them into connection events.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.rtc.model.ThirdPartyCallInfo;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.model.LocationInfo;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.HwLoginCountry;
import com.huawei.caas.login.ILoginCallback;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.hicall.nativeadapter.emergencyhicall.EmergencyLocationManager;
import com.huawei.hicaas.hicall.statistical.CallStatisticalHelper;
import com.huawei.hicaas.hicall.utils.HiCallSpUtils;
import com.huawei.hicaas.hms.modemkit.ModemKitHelper;
import com.huawei.hicaas.login.core.LoginManager;
import com.huawei.mediacapture.api.MediaCaptureException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate must have started mThread before any request arrives, because every connection is built
 * on that thread's looper.
 */
public class CaasVoipConnectionService extends ConnectionService {

    /**
     * Dialog codes sent under EVENT_EXTRA_VOIP_DIALOG_TYPE; the ENABLE_SAVING_MODE variants are
     * picked when the data saving mode is off, the plain ones when it is on (or, for outgoing,
     * merely suggested).
     */
    public static final int
         VOIP_DIALOG_OUTGOING                      = 0;
    public static final int
         VOIP_DIALOG_INCOMING_ENABLE_SAVING_MODE   = 3;
    public static final int VOIP_DIALOG_OUTGOING_ENABLE_SAVING_MODE = 1;
    public static final int VOIP_DIALOG_INCOMING                    = 2;
    public static final String CALLER_APP_NAME = "caller_app_name";
    public static final String CALLER_DISPLAY_INFO1 = "caller_display_info1";
    public static final String CALLER_DISPLAY_INFO2 = "caller_display_info2";
    public static final String THIRD_PARTY_CALL_TYPE = "third_party_call_type";
    public static final String CALL_INDEX = "call_index";
    public static final String EMERGENCY_NUMBER = "+86110";
    public static final String EXTRA_THIRDPARTY_DISPLAY_INFO = "extra_thirdparty_display_info";
    /**
     * Outgoing request extras that select a virtual camera and the app mode handed to the capture
     * adapter with it.
     */
    private static final String EXTRA_KEY_VIRTUAL_CAMERA = "extra_virtual_camera";
    private static final String EXTRA_THIRDPARTY_APPMODE = "extra_thirdparty_appmode";
    /**
     * Lowest id treated as a virtual camera: 1000 and 1001 pass, 999 or a missing id (-1) is
     * ignored.
     */
    private static final int VALIDVIRCAMERAID = 1000;
    private static final String KEY_ISMULTIPARTY = "isMultiParty";
    private static final String EXTRA_REMOTE_DISPLAY_TYPE = "extra_remote_displaytype";
    /**
     * The what codes understood by sHandler; arg1 carries the dialog, toast or disconnect cause
     * code.
     */
    private static final int MESSAGE_VOIP_DIALOG = 1;
    private static final int MESSAGE_VOIP_TOAST = 2;
    private static final int MESSAGE_DISCONNECT = 3;
    private static final int VOIP_TOAST_NO_WIFI = 0;
    private static final String EVENT_VOIP_DIALOG_TYPE =
         "huawei.telephony.event.EVENT_VOIP_DIALOG_TYPE";
    private static final String EXTRA_KEY_WIFI_CONNECTED = "extra_wifi_connected";
    private static final String TAG = "CaasVoipConnectionService";
    private static final String EVENT_VOIP_TOAST_TYPE = "huawei.telephony.event.EVENT_VOIP_TOAST_TYPE";
    private static final String EVENT_EXTRA_VOIP_TOAST_TYPE = "extra_voip_toast_type";
    private static final String EVENT_EXTRA_VOIP_DIALOG_TYPE = "extra_voip_dialog_type";
    private static final String CALL_DURATION_LIMITATION_CONFIG_KEY = "call_duration_limitation";
    private static final String KEY_COUNTRY_WHITELIST = "country_whitelist";
    private static final int VOIP_TOAST_ROAM                  = 3;
    private static final int VOIP_DIALOG_ROAM                 = 8;
    /**
     * Looper for every connection; created in onCreate, quit and cleared in onDestroy.
     */
    private HandlerThread mThread = null;
    /**
     * Set from elapsedRealtime on each placeCallCheckLogin, so it counts since boot and is not
     * wall-clock time.
     */
    private long mDialTime;
    /**
     * Disconnect cause codes passed as arg1 of MESSAGE_DISCONNECT.
     */
    private static final int LOCATION_ERROR = 100;
    private static final int AREA_NO_SUPPORT = 101;
    /**
     * Milliseconds an emergency call waits for a location before it is disconnected with
     * LOCATION_ERROR.
     */
    private static final int QUERY_LOCATION_TIMEOUT = 6000;
    private static final int INVALIDVALUE = -1;
    /**
     * Reset for each outgoing request; once true, placeCallCheckRoam skips the whitelist test and
     * dials at once.
     */
    private boolean mIsIntercepted = false;

    /**
     * Static and bound to the main looper, so it is shared by every instance; each message carries
     * its CaasVoipConnection in obj and is dropped if obj is missing or the call has already
     * disconnected.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg == null || !(msg.obj instanceof CaasVoipConnection)){
                return;
            }
            Log.d(TAG, "handleMessage" + msg.what);
            CaasVoipConnection connection = (CaasVoipConnection)msg.obj;
            if(connection.getState() == Connection.STATE_DISCONNECTED) {
                return;
            }
            Bundle bundle = new Bundle();
            switch (msg.what) {
                case MESSAGE_VOIP_DIALOG:
                    bundle.putInt(EVENT_EXTRA_VOIP_DIALOG_TYPE, msg.arg1);
                    connection.sendConnectionEvent(EVENT_VOIP_DIALOG_TYPE, bundle);
                    break;
                case MESSAGE_VOIP_TOAST:
                    bundle.putInt(EVENT_EXTRA_VOIP_TOAST_TYPE, msg.arg1);
                    connection.sendConnectionEvent(EVENT_VOIP_TOAST_TYPE,bundle);
                    break;
                case MESSAGE_DISCONNECT:
                    // arg1 becomes the DisconnectCause code, e.g. LOCATION_ERROR yields code 100.
                    DisconnectCause disconnectCause = new DisconnectCause(msg.arg1);
                    if(connection.getState() != Connection.STATE_DISCONNECTED){
                        connection.doOnDisconnected(disconnectCause);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public long getDialTime() {
        return mDialTime;
    }

    /**
     * One-shot listener tied to a single PlaceCaller; the first location result or failure ends
     * it.
     */
    public class EmergencyLocationListener implements EmergencyLocationManager.LocationInfoChangeListener {
        private PlaceCaller mPlaceCaller;

        private boolean mHasGotLocation = false;

        public EmergencyLocationListener(PlaceCaller placeCaller) {
            mPlaceCaller = placeCaller;
        }

        @Override
        public void onLocationInfoChanged(LocationInfo locationInfo) {
            Log.i(TAG, "onLocationInfoChanged");
            // Later callbacks are ignored so the call is placed or disconnected at most once.
            if (mHasGotLocation) {
                Log.e(TAG, "has got location, ignore");
                return;
            }

            // has got location, set the flag
            mHasGotLocation = true;
            // no need to get location info, remove listener
            EmergencyLocationManager.getInstance().removeLocationInfoChangeListener(this);
            // remove location time out message
            sHandler.removeMessages(MESSAGE_DISCONNECT);

            // A call that already ended, for example through the location timeout, gets no further
            // action.
            if (mPlaceCaller == null || mPlaceCaller.mConnection == null
                || mPlaceCaller.mConnection.getState() == Connection.STATE_DISCONNECTED) {
                Log.e(TAG, "call is disconnected");
                return;
            }

            // Posted through the handler rather than disconnected directly, so the disconnect runs
            // on the main thread.
            if (locationInfo == null || !locationInfo.isValid()) {
                // for location error, send disconnect event.
                sHandler.obtainMessage(MESSAGE_DISCONNECT, LOCATION_ERROR, 0,
                    mPlaceCaller.mConnection).sendToTarget();
                return;
            }

            // The geocode decides the area; outside the supported area the call is disconnected
            // with AREA_NO_SUPPORT.
            if (!EmergencyLocationManager.getInstance()
                .isInSupportedArea(locationInfo.getGeocode())) {
                // for unsupported area, send disconnect event.
                sHandler.obtainMessage(MESSAGE_DISCONNECT, AREA_NO_SUPPORT, 0,
                    mPlaceCaller.mConnection).sendToTarget();
                return;
            }

            // the location is in supported area, place call for emergency call
            placeCallCheckRoam(mPlaceCaller);
        }

        @Override
        public boolean needAccessFineLocation() {
            return true;
        }

        @Override
        public void onGetLocationFailed(int reason) {
            EmergencyLocationManager.getInstance().removeLocationInfoChangeListener(this);

            // remove location time out message
            sHandler.removeMessages(MESSAGE_DISCONNECT);
            Log.e(TAG, "onGetLocationFailed: reasonCode = " + reason);

            // disconnect the call
            if (mPlaceCaller == null || mPlaceCaller.mConnection == null
                || mPlaceCaller.mConnection.getState() == Connection.STATE_DISCONNECTED) {
                Log.e(TAG, "call is disconnected");
                return;
            }
            // send disconnect event
            sHandler.obtainMessage(MESSAGE_DISCONNECT, LOCATION_ERROR, 0, mPlaceCaller.mConnection)
                .sendToTarget();
        }
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        mThread = new HandlerThread(TAG);
        mThread.start();
    }

    @Override
    public Connection onCreateIncomingConnection(
        PhoneAccountHandle phoneAccountHandle, ConnectionRequest request) {
        Log.d(TAG, "onCreateIncoming");
        if (phoneAccountHandle == null || request == null) {
            Log.e(TAG, "onCreateIncoming account or request is null");
            return null;
        }
        CaasVoipConnection connection = null;
        HwCallSession session = HwCallApi.getCallSessionById(request.getExtras().getInt("SESSIONID"));
        if (session != null) {
            connection = createCaasVoipConnection(request, true);
            connection.setCallSession(session);
            connection.setDeviceType(session.getDeviceType().value());
            connection.setConnectionDisplayType(request.getExtras().getInt(
                EXTRA_REMOTE_DISPLAY_TYPE));
            ThirdPartyCallInfo callInfo = session.getThirdPartyCallInfo();
            if (callInfo != null) {
                connection.setThirdPartyCallType(callInfo.getCallType());
            }
            // The connection's extras are copied, edited and merged back by putExtras so the
            // prompt codes reach the UI.
            Bundle bundle = createBundleFromConnection(connection);
            // Fires only for video, no Wi-Fi (a missing Wi-Fi flag counts as connected) and no
            // earlier consent to use mobile data for incoming calls.
            if (VideoProfile.isVideo(request.getVideoState())
                 && !isWifiConnected(request)
                 && !HiCallSpUtils.isUserAgreeUsingDataIncoming()) {
                if (HiCallSpUtils.getEnableSavingMobileDataMode()) {
                             bundle.putInt(EVENT_EXTRA_VOIP_DIALOG_TYPE,
                          VOIP_DIALOG_INCOMING);
                } else {
                     bundle.putInt(EVENT_EXTRA_VOIP_DIALOG_TYPE,
                          VOIP_DIALOG_INCOMING_ENABLE_SAVING_MODE);
                }
            } else {
                // Roam prompt only when the stored whitelist is non-empty and does not contain the
                // ISO code; contains is a substring test, so whitelist "CN,FR" with ISO "DE"
                // prompts while ISO "FR" does not.
                Context context = ContextHolder.getInstance().getContext();
                HwLoginCountry country = HwLoginCountry.getCountry(context);
                String ci = country.getCountryIso();
                int cs = country.getCountrySource();
                String White_List = SharedPreferencesUtils.getString(context,
                    KEY_COUNTRY_WHITELIST);
                Log.i(TAG, "white list length = " + White_List.length());
                if (!TextUtils.isEmpty(White_List) && !White_List.contains(ci)) {
                    Log.i(TAG, "cs = " + cs + " ci = " + ci);
                    boolean isUserKnowRoam = HiCallSpUtils.isUserKnowRoam();
                    // Country source 0 without the user having acknowledged roaming shows the
                    // dialog; every other case gets only the toast. Unlike the outgoing path, this
                    // neither sets mIsIntercepted nor delays anything.
                    if ((cs == 0) && !isUserKnowRoam) {
                        bundle.putInt(EVENT_EXTRA_VOIP_DIALOG_TYPE, VOIP_DIALOG_ROAM);
                    }
                    else {
                        bundle.putInt(EVENT_EXTRA_VOIP_TOAST_TYPE, VOIP_TOAST_ROAM);
                    }
                }
            }
            connection.putExtras(bundle);
        }
        return connection;
    }

    /**
     * Copies rather than edits the connection's own extras; returns an empty bundle when it has
     * none.
     */
    private Bundle createBundleFromConnection(Connection connection) {
        Bundle origin = connection.getExtras();
        Bundle bundle;
        if(origin == null){
            bundle = new Bundle();
        }else{
            bundle = new Bundle(origin);
        }
        return bundle;
    }

    @Override
    public void onCreateIncomingConnectionFailed(
        PhoneAccountHandle phoneAccountHandle, ConnectionRequest request) {
        Log.d(TAG, "onCreateIncomingConnectionFailed");
        if(request != null && request.getExtras() != null){
            HwCallSession session = HwCallApi.getCallSessionById(
                request.getExtras().getInt("SESSIONID"));
            if (session != null) {
                session.reject(false, "create incoming connection fail");
            }
        }

    }

    @Override
    public Connection onCreateOutgoingConnection(
        PhoneAccountHandle phoneAccountHandle, ConnectionRequest request) {
        Log.i(TAG, "onCreateOutgoingConnection");
        if (phoneAccountHandle == null || request == null) {
            Log.e(TAG, "onCreateOutgoingConnection account or request is null");
            return null;
        }
        // Cleared first so a previous request's interception does not leak into this one.
        mIsIntercepted = false;
        // The trace id is shared with the modem kit callback and stored on the connection, where
        // placeCallCheckLogin opens its sign-in span.
        CaasTrace trace = CaasTraceManager.getInstance().createTrace(CaasTrace.TagEnum.OUTGOING, CaasTracePoint.buildOpenTracePoint().setFuncName("CaasVoipConnectionService#onCreateOutgoingConnection").putValue("videoState", request.getVideoState()));

        HiCallInterceptUtil.rejectAndCleanData();
        ModemKitHelper modemKitHelper = ModemKitHelper.getInstance();
        Context context = ContextHolder.getInstance().getContext();
        modemKitHelper.registerCallback(context, trace.getTraceId());
        CaasVoipConnection connection = createCaasVoipConnection(request, false);
        connection.setCaasTrace(trace);
        connection.setInitializing();
        PlaceCaller caller = PlaceCallerFactory.create(connection, request);
        connection.saveServiceObj(caller, this);
        // Both flags must be set before placeCallCheckLogin reads isEmergencyCall and the call
        // type.
        handleEmergencyOutgoing(connection, request);
        handleThirdPartyOutgoing(connection);
        // Video without Wi-Fi always sets mIsIntercepted, so within this request
        // placeCallCheckRoam will not prompt about roaming.
        if (VideoProfile.isVideo(request.getVideoState()) && !isWifiConnected(request)) {
            mIsIntercepted = true;
            // Without consent to use mobile data for outgoing calls, a dialog is shown and the
            // call is not dialed here: code 0 when saving mode is suggested or on, else code 1.
            if (!HiCallSpUtils.getAgreeUseMobileDataOutgoing()) {
                if (HiCallSpUtils.getSuggestEnableSavingMobileDataMode() || HiCallSpUtils.getEnableSavingMobileDataMode()) {
                    sHandler.obtainMessage(MESSAGE_VOIP_DIALOG,
                  VOIP_DIALOG_OUTGOING, 0,
                  connection).sendToTarget();
                } else {
                    sHandler.obtainMessage(MESSAGE_VOIP_DIALOG, VOIP_DIALOG_OUTGOING_ENABLE_SAVING_MODE, 0,
                      connection).sendToTarget();
                }
                return connection;
            } else {
                // With consent, only the no-Wi-Fi toast is queued and dialing continues; the roam
                // gate is then skipped since mIsIntercepted is already true.
                sHandler.obtainMessage(MESSAGE_VOIP_TOAST,
                  VOIP_TOAST_NO_WIFI,0,connection).sendToTarget();
            }
        }

        // Multi-party calls reuse a cached local preview surface before dialing.
        if(caller instanceof MultiPartyPlaceCaller){
            Surface localSurface = MultiPartyCallService.getInstance().getCachedLocalSurface();
            if(localSurface != null){
                connection.setLocalSurface(localSurface);
            }
        }
        placeCallCheckLogin(caller);
        return connection;
    }

    /**
     * Marks the call as emergency when the URI's scheme-specific part equals EMERGENCY_NUMBER
     * exactly, e.g. "tel:+86110" gives "+86110"; any other form of the number is not matched.
     */
    private void handleEmergencyOutgoing(CaasVoipConnection connection, ConnectionRequest request){
        if(connection == null || request == null || request.getAddress() == null){
            Log.e(TAG, "handleEmergencyOutgoing: Invalid params");
            return;
        }

        Uri uri = request.getAddress();
        if(EMERGENCY_NUMBER.equals(uri.getSchemeSpecificPart())){
            connection.setEmergencyCall(true);
        }
    }

    /**
     * Reads the third-party display bundle from the connection's extras, which
     * createCaasVoipConnection copied from the request; the call type defaults to -1 when the
     * bundle lacks it.
     */
    private void handleThirdPartyOutgoing(CaasVoipConnection connection){
        Bundle extras = connection.getExtras();
        if(extras == null){
            return;
        }

        BaseBundle bundle = extras.getBundle(EXTRA_THIRDPARTY_DISPLAY_INFO);
        if(bundle == null){
            return;
        }
        int callType = bundle.getInt(THIRD_PARTY_CALL_TYPE,INVALIDVALUE);
        connection.setThirdPartyCallType(callType);
        Log.d(TAG, "handleThirdPartyOutgoing callType = " + callType);
    }

    /**
     * Needs non-null request extras and a started mThread. The duration limit is written into the
     * request extras first because that same bundle later becomes the connection's extras; the
     * connection is registered with the manager only after it is fully set up.
     */
    private CaasVoipConnection createCaasVoipConnection(ConnectionRequest request,
         boolean isIncoming) {
        request.getExtras().putInt(CALL_DURATION_LIMITATION_CONFIG_KEY,
            HwCallApi.getCallDurationLimitation());
        // Reported for both directions, before the connection exists.
        reportVoipIncomingCallTimes(request, isIncoming);
        CaasVoipConnection connection = new CaasVoipConnection(isIncoming, mThread.getLooper(),
          getApplicationContext());
        // Self-managed, so the call is handled by this app rather than the system dialer UI.
        connection.setConnectionProperties(Connection.PROPERTY_SELF_MANAGED);
        connection.setAddress(request.getAddress(), TelecomManager.PRESENTATION_ALLOWED);
        connection.setAudioModeIsVoip(true);
        connection.setVideoState(request.getVideoState());
        connection.setRequestVideoState(request.getVideoState());
        Bundle bundle = request.getExtras();
        handleVirCamera(bundle, connection,isIncoming);
        Log.i(TAG, "createCaasVoipConnection videoState"
                     + connection.getRequestVideoState());
        addVideoProvider(connection);
        connection.setExtras(bundle);
        if(request.getExtras().getBoolean("key_is_multiparty_call")){
            connection.setIsMultiParty(true);
        }
        connection.handleCarCamera(0);
        CaasVoipConnectionManager.getInstance().addConnection(connection);
        return connection;
    }

    /**
     * Outgoing calls only. An id below VALIDVIRCAMERAID is ignored; for 1001 and mode 2 the
     * adapter, if present, gets setCallType(1001, 2) and the connection stores "1001" and 2.
     */
    private void handleVirCamera(Bundle bundle, CaasVoipConnection connection, boolean isInComming){
        if( bundle == null || isInComming){
            return;
        }
        int virtaulcameraId = bundle.getInt(EXTRA_KEY_VIRTUAL_CAMERA,INVALIDVALUE);
        int thirdpartyAppMode = bundle.getInt(EXTRA_THIRDPARTY_APPMODE,INVALIDVALUE);
        Log.i(TAG, "virtualCameraid:"+virtaulcameraId+" appMode:"+thirdpartyAppMode);
        if(virtaulcameraId >= VALIDVIRCAMERAID){
            try{
                if(NativeAdapterUtil.getCaptureAdapterInstance() !=null){
                    // If setCallType throws, the camera id and mode are not stored on the
                    // connection either.
                    NativeAdapterUtil.getCaptureAdapterInstance()
                        .setCallType(virtaulcameraId,thirdpartyAppMode);
                }
                connection.setSwitchCameraId(Integer.toString(virtaulcameraId));
                connection.setThirdpartyAppMode(thirdpartyAppMode);
            } catch (MediaCaptureException e){
                Log.e(TAG, "setCallType Exception:" + e.getMessage());
            }
        }
    }

    /**
     * A missing Wi-Fi flag counts as connected, but missing extras count as not connected, which
     * can trigger the mobile data prompts for video calls.
     */
    private boolean isWifiConnected(ConnectionRequest request) {
        Bundle bundle = request.getExtras();
        if (bundle != null) {
            return bundle.getBoolean(EXTRA_KEY_WIFI_CONNECTED, true);
        }
        return false;
    }
    /**
     * One provider object serves both as the telecom video provider and as the connection's own
     * typed reference.
     */
    private void addVideoProvider(CaasVoipConnection connection) {
        HiCallVideoProvider videoProvider = new HiCallVideoProvider(getApplicationContext(),
          connection);
        connection.setVideoProvider(videoProvider);
        connection.setHiCallVideoProvider(videoProvider);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sHandler.removeCallbacksAndMessages(null);
        if (mThread != null) {
            mThread.quit();
            mThread = null;
        }
    }

    /**
     * Starts a race between the location listener and a 6000 ms MESSAGE_DISCONNECT carrying
     * LOCATION_ERROR; a location result or failure removes the timeout, otherwise the timeout
     * disconnects the call.
     */
    public void placeCallCheckLocation(PlaceCaller placeCaller) {
        if (placeCaller == null) {
            return;
        }
        // create location info change listener and add it
        EmergencyLocationListener locationInfoListener =
            new EmergencyLocationListener(placeCaller);
        EmergencyLocationManager.getInstance().addLocationInfoChangeListener(
                locationInfoListener);

        // send delayed message to detect whether getting the location times out
        Message message = sHandler.obtainMessage(MESSAGE_DISCONNECT, LOCATION_ERROR, 0,
            placeCaller.mConnection);
        sHandler.sendMessageDelayed(message, QUERY_LOCATION_TIMEOUT);
    }

    /**
     * Picks one of four counters by direction and whether the video state is audio-only; a
     * JSONException is logged and the report is still sent with whatever keys were added.
     */
    private void reportVoipIncomingCallTimes(ConnectionRequest request, boolean isIncoming) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("localdevicetype", CaasCommonUtil.getDeviceType());
            jsonObject.put("remotedevicetype",
                request.getExtras().getInt("extra_device_type"));
        } catch (JSONException e) {
            Log.e(TAG, "JSONException:", e);
        }
        if (isIncoming) {
            if (VideoProfile.isAudioOnly(request.getVideoState())) {
                CallStatisticalHelper.reportVoiceIncomingCallTimes(
                    getApplicationContext(), jsonObject);
            } else {
                CallStatisticalHelper.reportVideoIncomingCallTimes(
                    getApplicationContext(), jsonObject);
            }
        } else {
            if (VideoProfile.isAudioOnly(request.getVideoState())) {
                CallStatisticalHelper.reportVoiceOutgoingCallTimes(
                    getApplicationContext(), jsonObject);
            } else {
                CallStatisticalHelper.reportVideoOutgoingCallTimes(
                    getApplicationContext(), jsonObject);
            }
        }
    }

    @Override
    public void onCreateOutgoingConnectionFailed(PhoneAccountHandle phoneAccountHandle,
        ConnectionRequest connectionRequest) {
        Log.d(TAG, "onCreateOutgoingConnectionFailed");
    }

    /**
     * Records the dial time, reports the dial event and opens a sign-in span under the call's
     * trace. Not logged in: login starts with a callback tied to this caller and nothing is dialed
     * here. Logged in: the span is closed and the chain continues to the location gate for
     * emergency calls or the roam gate otherwise.
     */
    public void placeCallCheckLogin(PlaceCaller placeCaller) {
        long timestamp = SystemClock.elapsedRealtime();
        mDialTime = timestamp;
        Bundle item = new Bundle();
        item.putBoolean("emergencyCall", placeCaller.mConnection.isEmergencyCall());
        item.putBoolean(KEY_ISMULTIPARTY, placeCaller instanceof MultiPartyPlaceCaller);
        EventEntity entity = new EventEntity(153, 1001, 0, "", item);
        EventReporter.getInstance().report(2, entity);

        // 开始签到
        CaasTrace trace = placeCaller.mConnection.getCaasTrace();
        CaasTrace signInTrace = CaasTraceManager.getInstance().createSpan(trace, CaasTrace.TagEnum.SIGNIN, CaasTracePoint.buildOpenTracePoint().setFuncName("CaasVoipConnectionService#placeCallCheckLogin"));

        if (!LoginManager.getInstance().isLogin()) {
            Log.i(TAG, "place call need login first");
            ILoginCallback loginCallback = getLoginCallback(placeCaller, signInTrace);
            // The same callback object is installed as the login API's global callback and passed
            // to this login attempt.
            HwLoginApi.setCallBack(loginCallback);
            LoginManager.getInstance().login(null, loginCallback, false, signInTrace == null ? null : signInTrace.getTraceId());
        } else {
            CaasTraceManager.getInstance().endTrace(signInTrace, CaasTracePoint.buildCloseTracePoint().setFuncName("CaasVoipConnectionService#placeCallCheckLogin").setDesc("no need to login").putValue("isLogin", true));
            if (placeCaller.mConnection.isEmergencyCall()) {
                placeCallCheckLocation(placeCaller);
            } else {
                placeCallCheckRoam(placeCaller);
            }
        }
    }

    /**
     * The callback holds this service and the sign-in span so it can continue the chain once login
     * finishes.
     */
    private ILoginCallback getLoginCallback(PlaceCaller placeCaller, CaasTrace signInTrace) {
        return new ConnectionServiceLoginCallback(placeCaller,this, signInTrace);
    }

    /**
     * Runs the whitelist test at most once per request, since it sets mIsIntercepted. Country
     * source 0 without earlier consent shows the roam dialog and returns without dialing. Any
     * other source or consent only queues a toast and dials. An empty whitelist or a listed ISO
     * dials directly, e.g. whitelist "CN" with ISO "FR" and source 1 gives toast then placeCall.
     */
    public void placeCallCheckRoam(PlaceCaller placeCaller) {
        if (!mIsIntercepted) {
            Context context = ContextHolder.getInstance().getContext();
            HwLoginCountry country = HwLoginCountry.getCountry(context);
            String ci = country.getCountryIso();
            int cs = country.getCountrySource();
            String White_List = SharedPreferencesUtils.getString(context, KEY_COUNTRY_WHITELIST);
            Log.i(TAG, "white list length = " + White_List.length());

            if (!TextUtils.isEmpty(White_List)&& !White_List.contains(ci)) {
                Log.i(TAG, "cs = " + cs + " ci = " + ci);
                mIsIntercepted = true;
                boolean agreeRoam = HiCallSpUtils.isUserAgreeRoam();
                if ((cs == 0) && !agreeRoam) {
                    CaasTrace trace = placeCaller.mConnection.getCaasTrace();
                    CaasTraceManager.getInstance().point(trace, CaasTracePoint.build(CaasTracePoint.TypeEnum.BEGIN, "checkRoamDialog").setFuncName("CaasVoipConnectionService#placeCallCheckRoam").setDesc("show dialog").putValue("countrySource", cs).putValue("countryIso", ci).putValue("agreeRoam", agreeRoam));
                    sHandler.obtainMessage(MESSAGE_VOIP_DIALOG, VOIP_DIALOG_ROAM, 0, placeCaller.mConnection).sendToTarget();
                    return;
                }
                else {
                    sHandler.obtainMessage(MESSAGE_VOIP_TOAST, VOIP_TOAST_ROAM, 0,
                      placeCaller.mConnection).sendToTarget();
                }
            }
        }
        // Reached on every path except the roam dialog.
        placeCaller.placeCall();
    }
}
