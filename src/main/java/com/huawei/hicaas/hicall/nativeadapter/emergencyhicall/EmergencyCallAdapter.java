/*
 * Answers an asynchronous question, whether an emergency call through HiCall can be placed, and
 * replies through an IHwResponseCallback. queryEmergencyCallAvailability registers a listener with
 * HiCallQueryStateManager and posts a 10-second timeout. Listener events are moved onto a private
 * HandlerThread, so the two completion flags are read and written only on that thread. Once both
 * queries report success, the property, state, privacy and login checks run. A failing code is
 * sent to the callback at once, while success hands off to EmergencyLocationManager and the reply
 * comes later with the geocode and the supported-area result.
 */
package com.huawei.hicaas.hicall.nativeadapter.emergencyhicall;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.common.model.LocationInfo;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.state.HiCallQueryStateManager;
import com.huawei.hicaas.base.state.QueryStateListener;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.CompatibleUtil;

public class EmergencyCallAdapter implements EmergencyLocationManager.LocationInfoChangeListener {
    private static final int ON_HICALL_QUERY_STATE_CHANGE = 1;
    private static final int ON_PRIVACY_QUERY_STATE_CHANGE = 2;
    private static final int ON_QUERY_TIMEOUT = 3;
    /**
     * Reason codes passed as the first argument of onRequestCallback, and 0 is the only success
     * value.
     */
    private static final int SUCCESS = 0;
    private static final int HICALL_NOT_ENABLE = 10;
    private static final int LOCATION_INFO_INVALID = 11;
    private static final int HICALL_PRIVACY_NOT_AGREED = 12;
    private static final int HICALL_NOT_LOGIN = 13;
    private static final int EMERGENCY_HICALL_PROPERTY_NOT_ENABLE = 14;
    private static final int QUERY_HICALL_STATE_TIMEOUT = 15;
    private static final String TAG = EmergencyCallAdapter.class.getSimpleName();
    /**
     * Read once when the class loads, and it defaults to true when the system property is absent.
     */
    private static final boolean IS_SUPPORT_EMERGENCY_MEETIME_CALL = CompatibleUtil.
            getSystemProperty("hw_mc.support_emergency_meetime_call", true);
    private static final String KEY_HICALL_EMERGENCY = "hicallemergency";
    private static final String KEY_GEOCODE = "geoCode";
    /**
     * Timeout in milliseconds for both state queries to finish.
     */
    private static final int WAIT_STATE_QUERY_TIME = 10000;
    /**
     * Both flags must be true before the checks run, and each is updated only by messages on the
     * handler thread.
     */
    private boolean mIsHiCallStateQueryComplete = false;
    private boolean mIsPrivacyQueryComplete = false;
    private IHwResponseCallback mCallback;
    /**
     * Posts each state change to mHandler with the state in arg1, so the flags are updated on the
     * handler thread rather than the caller's.
     */
    private QueryStateListener mQueryStateListener = new QueryStateListener() {
        @Override
        public void onHiCallQueryStateChange(int state) {
            Message.obtain(mHandler, ON_HICALL_QUERY_STATE_CHANGE, state, 0)
                    .sendToTarget();
        }

        @Override
        public void onPrivacyQueryStateChange(int state) {
            Message.obtain(mHandler, ON_PRIVACY_QUERY_STATE_CHANGE, state, 0)
                    .sendToTarget();
        }
    };
    private HandlerThread mHandlerThread = new HandlerThread("EmergencyCallAdapter");
    private Handler mHandler;

    public EmergencyCallAdapter() {
        mHandlerThread.start();
        // Messages are dispatched to handleMessage on the handler thread's looper.
        mHandler = new Handler(mHandlerThread.getLooper(), msg -> handleMessage(msg));
    }

    /**
     * On failure the reply carries a null geocode and false, and no location is requested. On
     * success no reply is sent yet, because it waits for onLocationInfoChanged or
     * onGetLocationFailed.
     */
    private void handleCheckResult(int reasonCode) {
        Log.i(TAG, "queryEmergencyCallAvailability reasonCode: " + reasonCode);
        if (reasonCode != SUCCESS) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_GEOCODE, null);
            bundle.putBoolean(KEY_HICALL_EMERGENCY, false);
            try {
                mCallback.onRequestCallback(reasonCode, "", bundle);
            } catch (RemoteException e) {
                Log.e(TAG, "queryEmergencyCallAvailability: RemoteException");
            }
        } else {
            // The hicall state check is passed.
            EmergencyLocationManager.getInstance().addLocationInfoChangeListener(this);
        }
        // Cleanup runs on both paths, so later state changes or queries no longer reach this
        // instance's handler.
        HiCallQueryStateManager.getInstance().removeListener(mQueryStateListener);
        mHandlerThread.quit();
    }

    private boolean handleMessage(Message msg) {
        int msgId = msg.what;
        Log.i(TAG, "msg what: " + msg);
        // A query state of 2 means the query finished successfully.
        boolean isSuccess = msg.arg1 == 2;
        switch (msgId) {
            case ON_HICALL_QUERY_STATE_CHANGE:
                // A non-success state clears the flag, so a later success event is needed before
                // the checks run.
                mIsHiCallStateQueryComplete = isSuccess;
                onQueryStateComplete();
                break;
            case ON_PRIVACY_QUERY_STATE_CHANGE:
                mIsPrivacyQueryComplete = isSuccess;
                onQueryStateComplete();
                break;
            case ON_QUERY_TIMEOUT:
                onQueryStateTimeout();
                break;
        }
        return true;
    }

    private void onQueryStateComplete() {
        if (mIsPrivacyQueryComplete && mIsHiCallStateQueryComplete) {
            // Dropping the pending timeout keeps a second, failing reply from following this one.
            mHandler.removeMessages(ON_QUERY_TIMEOUT);
            int reasonCode = queryEmergencyCallStateCheck();
            handleCheckResult(reasonCode);
        }
    }

    private void onQueryStateTimeout() {
        handleCheckResult(QUERY_HICALL_STATE_TIMEOUT);
    }

    /**
     * The first failing check decides the code. For example, with the property off and HiCall
     * disabled, the result is 14, not 10.
     */
    private int queryEmergencyCallStateCheck() {
        // Check emergency property
        if (!IS_SUPPORT_EMERGENCY_MEETIME_CALL) {
            return EMERGENCY_HICALL_PROPERTY_NOT_ENABLE;
        }

        // Checking hiCall status
        if (!CaasCommonUtil.getHiCallState()) {
            return HICALL_NOT_ENABLE;
        }

        // Checking privacy status
        if (!CaasCommonUtil.getHiCallPrivacyState()) {
            return HICALL_PRIVACY_NOT_AGREED;
        }

        // Checking login status
        if (!CaasCommonUtil.getHiCallLoginState()) {
            return HICALL_NOT_LOGIN;
        }
        return SUCCESS;
    }

    /**
     * Reports SUCCESS with the geocode and whether EmergencyLocationManager treats it as a
     * supported area. Nothing is sent if mCallback is null.
     */
    private void supportedAreaVerify(String geoCode) {
        try {
            if (mCallback != null) {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_GEOCODE, geoCode);
                bundle.putBoolean(KEY_HICALL_EMERGENCY,
                        EmergencyLocationManager.getInstance().isInSupportedArea(geoCode));
                mCallback.onRequestCallback(SUCCESS, "", bundle);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "supportedAreaVerify: RemoteException");
        }
    }

    @Override
    public boolean needAccessFineLocation() {
        // Tells the location manager that this listener does not need fine location.
        return false;
    }

    @Override
    public void onGetLocationFailed(int reasonCode) {
        Log.e(TAG, "onGetLocationFailed: reasonCode = " + reasonCode);
        // Unregistering first means this request gets at most one location outcome.
        EmergencyLocationManager.getInstance().removeLocationInfoChangeListener(this);
        if (mCallback != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_GEOCODE, null);
                bundle.putBoolean(KEY_HICALL_EMERGENCY, false);
                mCallback.onRequestCallback(reasonCode, "", bundle);
            } catch (RemoteException e) {
                Log.e(TAG, "onGetLocationFailed: RemoteException");
            }
        }
    }

    @Override
    public void onLocationInfoChanged(LocationInfo locationInfo) {
        // A null location is reported as a failure with code 11 through the same path as a
        // location error.
        if (locationInfo == null) {
            Log.e(TAG, "locationInfo is null");
            onGetLocationFailed(LOCATION_INFO_INVALID);
            return;
        }
        // Only the first valid location is answered, because the listener is removed before the
        // reply is sent.
        EmergencyLocationManager.getInstance().removeLocationInfoChangeListener(this);
        Log.i(TAG, "onLocationInfoChanged");
        supportedAreaVerify(locationInfo.getGeocode());
    }

    public void queryEmergencyCallAvailability(IHwResponseCallback callback) {
        Log.i(TAG, "queryEmergencyCallAvailability");
        // With a null callback nothing is registered and no timeout is posted, so no reply is ever
        // sent.
        if (callback == null) {
            Log.e(TAG, "queryEmergencyCallAvailability:receive null callback");
            return;
        }
        mCallback = callback;
        HiCallQueryStateManager.getInstance().addListener(mQueryStateListener);
        // If both queries succeed within 10000 ms this message is removed, otherwise it produces
        // code 15.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(ON_QUERY_TIMEOUT), WAIT_STATE_QUERY_TIME);
    }
}
