/*
 * Waits for a login result before placing an outgoing call, and fails the call with code 2 if no
 * success arrives within 30 seconds. The constructor starts the timeout on a main-looper handler,
 * and onLogin posts its work to the same handler, so the timeout and any result run one after
 * another on the main thread. Whichever outcome comes first unregisters this callback and clears
 * the handler. A failed login result is only logged, which leaves the timeout to fail the call.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.login.ILoginCallback;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;

import java.util.Locale;

public class ConnectionServiceLoginCallback implements ILoginCallback {
    private static final String TAG = "ConnectionServiceLoginCallback";
    private static final long DELAY_TIME = 30000;
    private PlaceCaller mPlaceCaller;
    private CaasVoipConnectionService mCaasService;
    private CaasTrace mCaasTrace;
    private Handler mLoginHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because onLogin reads it for the trace outside the handler, while the timeout sets
     * it on the main thread.
     */
    private volatile boolean mHasTimeOut;

    public ConnectionServiceLoginCallback(PlaceCaller callConnection,
            CaasVoipConnectionService caasService, CaasTrace caasTrace) {
        mPlaceCaller = callConnection;
        mCaasService = caasService;
        mCaasTrace = caasTrace;
        // The timer starts at construction, so the 30 seconds count from creation.
        mLoginHandler.postDelayed(() -> {
            mHasTimeOut = true;
            Log.d(TAG, "login fail with time out");
            // unregister onLogin
            HwLoginApi.unSetCallBack(this);
            callConnection.placeCallFailed(2);
            // Drops any onLogin runnables already queued; runnables posted later are stopped by
            // the mHasTimeOut check.
            mLoginHandler.removeCallbacksAndMessages(null);
        }, DELAY_TIME);
    }

    @Override
    public void onError(int ageCode, int subCode, String ext) {

    }

    @Override
    public void onHeartBeatTimeout() {
        Log.w(TAG, "onHeartBeatTimeout");
    }

    @Override
    public void onLogin(int result, int reason) {
        CaasTraceManager.getInstance().endTrace(mCaasTrace, CaasTracePoint.buildCloseTracePoint()
                .setFuncName("ConnectionServiceLoginCallback#onLogin")
                .putValue("hasTimeOut", mHasTimeOut)
                .putValue("result", result)
                .putValue("reason", reason));
        mLoginHandler.post(() -> {
            if (mHasTimeOut) {
                return;
            }
            // Reasons 1005 and 1006 cancel the timeout without placing or failing the call.
            if (1005 == reason || 1006 == reason) {
                HwLoginApi.unSetCallBack(this);
                mLoginHandler.removeCallbacksAndMessages(null);
                return;
            }

            // The timeout is cancelled before placing, so it cannot later fail a call already
            // under way. Emergency calls go to the location check; all other calls go to the
            // roaming check.
            if (0 == result) {
                HwLoginApi.unSetCallBack(this);
                mLoginHandler.removeCallbacksAndMessages(null);
                if (mCaasService != null) {
                    if (mPlaceCaller != null && mPlaceCaller.mConnection != null
                            && mPlaceCaller.mConnection.isEmergencyCall()) {
                        // emergency calls check location instead of roaming
                        mCaasService.placeCallCheckLocation(mPlaceCaller);
                        return;
                    }
                    mCaasService.placeCallCheckRoam(mPlaceCaller);
                }
            } else {
                // when login is fail, we will wait to the time out.
                Log.d(TAG, "onLogin fail result, we will wait for time to run out "
                        + reason);
            }
        });
    }

    @Override
    public void onLoginStateChange(int newState, int oldState, int reason) {
        Log.d(TAG, String.format(Locale.ENGLISH, "onLoginStateChange - newState: %s, oldState: %s"
                        + ", reason: %s", HwLoginApi.stateToString(newState),
                HwLoginApi.stateToString(oldState), reason));
    }

    @Override
    public void onLogout(int result, int reason) {
        Log.i(TAG, "onLogout result: " + result);
    }

}
