/*
 * Sends a cloud text-to-speech request and reports its outcome to an Android Handler as messages.
 * doTtsRequest checks its input and the network, starts a one-shot timeout timer, then checks for
 * a cached token. If an unexpired, encrypted token is stored in preferences it calls textToSpeak
 * directly; otherwise it asks UnifiedManager for a token, and AsAuthCallback then continues with
 * textToSpeak. The outer class and both inner callbacks share mToken, mTimeoutTimer and the
 * mTimerExecuting flag. Once the timer fires, later results are closed or dropped. Message 201
 * carries the HTTP Response, while 300, 301 and 302 carry "code:text" error strings.
 */
package com.huawei.kit.tts.sdk.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.bean.AsSpeakParams;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;
import com.huawei.kit.tts.sdk.UnifiedManager;
import com.huawei.kit.tts.sdk.cloud.asrequest.AsReq;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AccessInfo;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AuthInfo;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.IAsCallback;
import com.huawei.kit.tts.security.AesGcmAlg;
import com.huawei.kit.tts.utils.NetworkUtils;
import com.huawei.kit.tts.utils.SystemPropertyUtils;
import com.huawei.kit.tts.utils.TFileUtil;
import com.huawei.kit.tts.utils.TLog;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsClient
 */
public class AsClient {
    /**
     * Divisor that turns a System.nanoTime difference into milliseconds, e.g. 2,500,000,000 ns /
     * 1,000,000 = 2500 ms.
     */
    private static final long MILLISECOND_TO_NANOSECOND = 1000000;

    private static final String TAG = "AsClient";

    private static final String EMPTY_STRING = "";

    /**
     * Nanosecond timestamp taken at the start of each doTtsRequest, used only to log the total
     * time in onResponse.
     */
    private long mStartTime = 0;

    private Context mContext;

    private Handler mAudioHandler;

    private IHwTtsCallbackInner mCallback;

    /**
     * Written by the Timer's own background thread and read from the callbacks, so volatile makes
     * the write visible across threads; true means the timeout has already been reported for the
     * current request.
     */
    private volatile boolean mTimerExecuting = false;

    /**
     * In-memory access token, null whenever no usable token is known; isTokenExpired loads it,
     * isGetTokenSuccess replaces it, textToSpeak sends it.
     */
    private String mToken = null;

    private AsAuthCallback mAsAuthCallback = null;

    private AsAccessCallback mAsCallback = null;

    /**
     * Replaced by a new Timer for every request; release and a successful response cancel it.
     */
    private Timer mTimeoutTimer = null;

    private UnifiedManager mUAManager = null;

    /**
     * AsClient
     *
     * @param context context
     * @param handler handler
     * @param callbackInner callbackInner
     */
    public AsClient(Context context, Handler handler, IHwTtsCallbackInner callbackInner) {
        mAudioHandler = handler;
        this.mContext = context;
        this.mCallback = callbackInner;
        // Both callbacks are created once and reused for every request, so AsAuthCallback keeps
        // the parameters of the most recent getToken call.
        mAsCallback = new AsAccessCallback();
        mAsAuthCallback = new AsAuthCallback();
        mUAManager = new UnifiedManager(context);
    }

    private void calculateExpireTimeAndSave(long expireTime) {
        if (mContext == null) {
            return;
        }
        // Despite its name, this holds the absolute expiry in epoch milliseconds, with expireTime
        // given in seconds: now 1,000,000 ms plus 3600 s gives 1,000,000 + 3,600,000 = 4,600,000,
        // stored as a decimal string.
        long currentTime = System.currentTimeMillis() + expireTime * 1000L;
        TFileUtil.savePreference(mContext, "prefs_as_token_expire_time", EMPTY_STRING + currentTime);
    }

    private String getAsUrl() {
        final String tokenUrl = "/hivoice/v3/tts";
        TLog.sd(TAG, "AS_TTS_URL = " + tokenUrl);
        return tokenUrl;
    }

    /**
     * Returns the timer delay in milliseconds. The oversea build always uses 3000; otherwise the
     * range check is inclusive, so 600 gives 1500, 2000 gives 2000 and 5000 gives 5000.
     */
    private int getTimeout(int asInitParamsTime) {
        // oversea 3000
        if (SystemPropertyUtils.isOversea()) {
            TLog.i(TAG, "getTimeout oversea");
            return 3000;
        }

        // china: use the init params time if within 800..5000, else 1500
        TLog.i(TAG, "getTimeout china");
        if (asInitParamsTime < 800 || asInitParamsTime > 5000) {
            return 1500;
        }
        TLog.i(TAG, "getTimeout use asInitParams, time = " + asInitParamsTime);
        return asInitParamsTime;
    }

    /**
     * The request is stored in the auth callback before the token call, because onResult needs it
     * to continue with textToSpeak once the token arrives.
     */
    private void getToken(AsInitParams asInitParams, AsSpeakParams asSpeakParams, String text, String uuid) {
        TLog.d(TAG, "getToken");
        if (mUAManager == null) {
            TLog.e(TAG, "getToken failed, mUAManager null");
            return;
        }
        mAsAuthCallback.setInitParams(asInitParams);
        mAsAuthCallback.setSpeakParams(asSpeakParams);
        mAsAuthCallback.setText(text);
        mAsAuthCallback.setUtteranceId(uuid);
        TLog.i(TAG, "deviceCategory is " + asInitParams.getDeviceCategory() + ", appName is "
                + asInitParams.getAppName());
        // Because doTtsRequest sets the app name from the package name whenever a context exists,
        // the overload without AuthInfo is reached only when both that name and the device
        // category are empty.
        if (!TextUtils.isEmpty(asInitParams.getDeviceCategory()) || !TextUtils.isEmpty(asInitParams.getAppName())) {
            TLog.d(TAG, "initParams presence");
            AuthInfo authInfo = new AuthInfo();
            authInfo.setServiceName("TTS");
            authInfo.setDeviceId(asInitParams.getDeviceId());
            authInfo.setAk(asInitParams.getAk());
            authInfo.setSk(asInitParams.getSk());
            authInfo.setPki(asInitParams.getPki());
            authInfo.setDeviceCategory(asInitParams.getDeviceCategory());
            authInfo.setAppName(asInitParams.getAppName());
            mUAManager.getAccessToken(authInfo, mContext, mAsAuthCallback);
        } else {
            mUAManager.getAccessToken("TTS", asInitParams, mContext, mAsAuthCallback);
        }
    }

    /**
     * Returns true and clears mToken when there is no context, no stored expiry, a past expiry, or
     * a token that decrypts to empty; otherwise it leaves the decrypted token in mToken as a side
     * effect.
     */
    private boolean isTokenExpired() {
        TLog.d(TAG, "isTokenExpired");
        if (mContext == null) {
            return true;
        }
        long lastTokenExpireTime = 0;

        String lastExpireTime = TFileUtil.getPreference(mContext, "prefs_as_token_expire_time", "");
        if (!TextUtils.isEmpty(lastExpireTime)) {
            try {
                // An unparseable value leaves lastTokenExpireTime at 0, which is below any current
                // time, so it is treated as expired.
                lastTokenExpireTime = Long.parseLong(lastExpireTime);
            } catch (NumberFormatException e) {
                TLog.e(TAG, "isTokenExpired NumberFormatException");
            }
            long now = System.currentTimeMillis();
            // Example: stored 4,600,000 with now 4,600,001 means expired; an expiry equal to now
            // still counts as valid.
            if (lastTokenExpireTime < now) {
                mToken = null;
                return true;
            }

            mToken = AesGcmAlg.decrypt(TFileUtil.getPreference(mContext, "prefs_as_token", EMPTY_STRING));
            if (TextUtils.isEmpty(mToken)) {
                mToken = null;
                return true;
            }
            return false;
        }
        TLog.i(TAG, "no last expire time recode, re-login");
        mToken = null;
        return true;
    }

    private void setTimoutTimerTask(int connectTime) {
        TLog.i(TAG, "setTimoutTimerTask");
        // The flag is reset before each new timer, so a timeout from an earlier request does not
        // block this one. The previous Timer object is cancelled before it is replaced.
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
        }
        mTimerExecuting = false;
        mTimeoutTimer = new Timer();
        // connectTime comes from AsInitParams and is clamped by getTimeout before it is used as
        // the delay.
        int asInitParamsTime = getTimeout(connectTime);

        // The task runs once on the Timer thread. It sets the flag before releasing connections,
        // so callbacks that arrive meanwhile already see the timeout; it then posts 300.
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TLog.i(TAG, "timeout timer schedule start");
                mTimerExecuting = true;

                if (mUAManager != null) {
                    mUAManager.releaseAll();
                }

                if (mAudioHandler != null) {
                    Message msg = mAudioHandler.obtainMessage(300, "10002:time out");
                    mAudioHandler.sendMessage(msg);
                    TLog.i(TAG, "has time out message");
                }
            }
        }, asInitParamsTime);
    }

    /**
     * Relies on mToken already being set, either by isTokenExpired returning false or by
     * isGetTokenSuccess, because the token goes straight into AccessInfo.
     */
    private void textToSpeak(AsInitParams asInitParams, AsSpeakParams asSpeakParams, String text, String uuid) {
        TLog.d(TAG, "textToSpeak");
        if (mUAManager == null) {
            TLog.e(TAG, "textToSpeak failed, mUAManager null");
            return;
        }
        // The request body is built from the utterance id, both parameter objects and the text,
        // then serialized into AccessInfo below.
        AsReq asReq = new AsReq(uuid, asInitParams, asSpeakParams, text);

        AccessInfo accessInfo = new AccessInfo();
        accessInfo.setReceiver("TTS");
        accessInfo.setMessageName("startTTS");

        accessInfo.setDeviceId(asInitParams.getDeviceId());
        accessInfo.setDeviceType(asInitParams.getDeviceType());
        accessInfo.setDeviceModel(asInitParams.getDeviceModel());
        accessInfo.setDeviceCategory(asInitParams.getDeviceCategory());

        accessInfo.setLanguage(asSpeakParams.getLanguage());
        accessInfo.setPerson(asSpeakParams.getSpeaker());
        accessInfo.setUrl(getAsUrl());
        accessInfo.setBody(asReq.toJson());
        accessInfo.setToken(mToken);
        accessInfo.setAppName(asInitParams.getAppName());
        String requestMode = asSpeakParams.getRequestType();
        accessInfo.setRequestType(requestMode);
        accessInfo.setExtensionHeader(asSpeakParams.getExtensionHeader());
        TLog.sd(TAG, "request body =" + asReq.toJson());
        // The answer arrives through AsAccessCallback.onResponse.
        mUAManager.getAccessResponse(accessInfo, mContext, mAsCallback);
    }

    /**
     * doTtsRequest
     *
     * @param asInitParams asInitParams
     * @param asSpeakParams asSpeakParams
     * @param text text
     * @param uuid uuid
     */
    public void doTtsRequest(AsInitParams asInitParams, AsSpeakParams asSpeakParams, String text, String uuid) {
        TLog.i(TAG, "doTtsRequest");
        // Null parameters or empty text return without starting a timer or posting any message, so
        // the Handler hears nothing.
        if (asInitParams == null || asSpeakParams == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            TLog.i(TAG, "network not connected");
            // The no-network case is reported as 302 before any timer exists.
            mAudioHandler.sendMessage(mAudioHandler.obtainMessage(302, "10003:no network"));
            return;
        }
        mStartTime = System.nanoTime();
        TLog.i(TAG, "set mStartTime = " + mStartTime);
        if (mContext != null) {
            // The caller's app name is overwritten with this app's package name, and it is later
            // sent in both the auth and access requests.
            asInitParams.setAppName(mContext.getPackageName());
        }
        // The timer starts before the token check, so one timeout covers both fetching the token
        // and the speech request.
        setTimoutTimerTask(asInitParams.getConnectTime());
        if (isTokenExpired()) {
            // A token has to be fetched first, and textToSpeak is then reached through
            // AsAuthCallback.onResult.
            TLog.i(TAG, "token expired, getToken");
            getToken(asInitParams, asSpeakParams, text, uuid);
        } else {
            TLog.i(TAG, "token not expired, textToSpeak directly.");
            textToSpeak(asInitParams, asSpeakParams, text, uuid);
        }
    }

    /**
     * preConnect
     */
    public void preConnect() {
        TLog.i(TAG, "preConnect");
        if (mUAManager != null) {
            // Delegates warming up the connection to UnifiedManager; no request or timer is
            // involved.
            mUAManager.preConnect(mContext);
        }
    }

    /**
     * release
     */
    public void release() {
        TLog.i(TAG, "release");
        // The flag is reset along with the cancel, so a timeout that already fired does not leave
        // callbacks blocked.
        if (mTimeoutTimer != null) {
            TLog.i(TAG, "release, cancel mTimeoutTimer");
            mTimeoutTimer.cancel();
            mTimerExecuting = false;
        }
        if (mUAManager != null) {
            mUAManager.releaseAll();
        }
    }

    /**
     * resetTokenAndTime
     */
    public void resetTokenAndTime() {
        TLog.i(TAG, "resetTokenAndTime");
        // Clearing both preferences makes the next isTokenExpired find no expiry record and fetch
        // a new token; it also reassigns mToken at that point.
        TFileUtil.savePreference(mContext, "prefs_as_token", EMPTY_STRING);
        TFileUtil.savePreference(mContext, "prefs_as_token_expire_time", EMPTY_STRING);
    }

    /**
     * AsAccessCallback
     */
    public class AsAccessCallback implements IAsCallback {
        private AsAccessCallback() {
        }

        /**
         * The string and stream results are ignored or only logged; for this callback only
         * onResponse passes data on.
         */
        @Override
        public void onResult(String message) {
        }

        @Override
        public void onResult(InputStream inputStream) {
            TLog.i(TAG, "onResult InputStream = " + inputStream);
        }

        @Override
        public void onResponse(Response response) {
            TLog.i(TAG, "onResult Response = " + response);
            if (response == null) {
                return;
            }
            // A response arriving after the timeout fired is closed and otherwise ignored.
            if (mTimerExecuting) {
                TLog.i(TAG, "onResult InputStream, timer is executing, donnot handle is.");
                response.close();
                return;
            }
            // Cancelling here stops the timer from posting 300 after a response has been handed
            // over.
            if (mTimeoutTimer != null) {
                TLog.i(TAG, "onResult InputStream, cancel mTimeoutTimer");
                mTimeoutTimer.cancel();
            }
            TLog.i(TAG, "get stream result total time = " + ((System.nanoTime() - mStartTime)
                    / MILLISECOND_TO_NANOSECOND));
            if (mAudioHandler != null) {
                // The Response is not closed here; closing it is left to the Handler that receives
                // message 201.
                Message msg = mAudioHandler.obtainMessage(201, response);
                mAudioHandler.sendMessage(msg);
            }
        }

        @Override
        public void onResultCode(int code, String message) {
            TLog.i(TAG, "onResultCode resultCode = " + code + ",errorMessage = " + message);
        }
    }

    /**
     * AsAuthCallback
     */
    public class AsAuthCallback implements IAsCallback {
            /**
             * These fields hold the request from the most recent getToken call, which onResult
             * replays into textToSpeak.
             */
            private AsInitParams mInitParams = null;

            private AsSpeakParams mSpeakParams = null;

            private String mText = null;

            private String mUtteranceId = null;

        private AsAuthCallback() {
        }

        /**
         * The message is the token service's JSON reply. On success the speech request continues
         * unless the timeout has already been reported.
         */
        @Override
        public void onResult(String message) {
            if (isGetTokenSuccess(message)) {
                TLog.i(TAG, "get token success");
                if (mTimerExecuting) {
                    TLog.i(TAG, "timer is executing, not textToSpeak.");
                    return;
                }
                textToSpeak(mInitParams, mSpeakParams, mText, mUtteranceId);
            } else {
                TLog.e(TAG, "get token failed for hiai");
                mToken = null;
                if (mAudioHandler != null) {
                    // On failure the timer is cancelled and 301 is posted, but only if 300 has not
                    // already been sent, so the Handler gets at most one error for the request.
                    if (!mTimerExecuting) {
                        TLog.i(TAG, "onResult, cancel mTimeoutTimer");
                        mTimeoutTimer.cancel();
                        Message msg = mAudioHandler.obtainMessage(301, "10001:get token failed");
                        mAudioHandler.sendMessage(msg);
                    } else {
                        TLog.i(TAG, "timer is executing, not send RESULT_CODE_GET_TOKEN_FAILED");
                    }
                }
            }
        }

        @Override
        public void onResult(InputStream inputStream) {
        }

        /**
         * Expects JSON with errorCode, accessToken and expireTime. A missing key throws
         * JSONException and yields false. Success requires errorCode 0 and a token that is neither
         * empty nor "invalid"; the expiry and the encrypted token are then both saved to
         * preferences.
         */
        private boolean isGetTokenSuccess(String tokenData) {
            TLog.d(TAG, "isGetTokenSuccess");
            try {
                JSONObject result = new JSONObject(tokenData);
                int errorCode = result.getInt("errorCode");
                if (errorCode == 0) {
                    // mToken is assigned before it is validated; on the false path onResult sets
                    // it back to null.
                    mToken = result.getString("accessToken");
                    int acspireTime = result.getInt("expireTime");
                    if (!TextUtils.isEmpty(mToken) && !"invalid".equals(mToken)) {
                        TLog.i(TAG, "get token success from hiai");
                        calculateExpireTimeAndSave(acspireTime);
                        TFileUtil.savePreference(mContext, "prefs_as_token",
                                AesGcmAlg.encrypt(mToken));
                        return true;
                    }
                }
            } catch (JSONException e) {
                TLog.e(TAG, "JSONException");
            }
            return false;
        }

        @Override
        public void onResponse(Response response) {
            // A token request does not expect an HTTP Response, so one that arrives is closed
            // without being used.
            TLog.e(TAG, "onResponse");
            if (response != null) {
                response.close();
            }
        }

        @Override
        public void onResultCode(int code, String message) {
            // Only non-zero codes are logged; a failure is acted on through onResult.
            if (code != 0) {
                TLog.i(TAG, "get token failed, " + message);
            }
        }

        public void setInitParams(AsInitParams initParams) {
            this.mInitParams = initParams;
        }

        public void setSpeakParams(AsSpeakParams speakParams) {
            this.mSpeakParams = speakParams;
        }

        public void setText(String text) {
            this.mText = text;
        }

        public void setUtteranceId(String uuid) {
            this.mUtteranceId = uuid;
        }
    }
}
