/*
 * Requests an access token from a remote auth endpoint and returns the result as a Bundle.
 * `getAccessToken` validates its inputs and builds a `RequestHeader` from the receiver, device id,
 * a random session id, the package name and an app version, then hands off to `postAuthUrl`.
 * `postAuthUrl` builds a JSON body from the ak/sk pair and the cert and posts it to the static
 * base URL plus the auth path on a pool thread. It waits at most `TIME_OUT` seconds for the
 * response. Success yields `errorCode`, `expireTime`, `errorMsg` and, when the code is 0,
 * `accessToken`, while local failures yield only a negative `errorCode`. `setAccessUrl` must be
 * called beforehand, since the base URL defaults to empty.
 */
package com.huawei.hiai.asr.authentication.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.huawei.hiai.asr.authentication.bean.AuthBody;
import com.huawei.hiai.asr.authentication.bean.HttpResponseBodyParser;
import com.huawei.hiai.asr.authentication.bean.RequestHeader;
import com.huawei.hiai.asr.authentication.util.AppInfoUtil;
import com.huawei.hiai.asr.authentication.util.AsrHttpClient;
import com.huawei.hiai.asr.authentication.util.AuthenticationLog;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedAccessManager {

    private static final String TAG = "UnifiedAccessManager";

    private static final String CERT = "cert";

    private static final String AUTH_URL = "/auth/v3/generateToken";

    private static final String SK = "sk";

    private static final String AK = "ak";

    private static final String MESSAGE_NAME = "generateToken";

    private static final String APP = "APP";

    /**
     * Core and maximum pool size are equal, and the queue is unbounded, so requests beyond 10
     * concurrent ones wait in the queue instead of being rejected.
     */
    private static final int THREAD_NUM = 10;

    /**
     * In seconds; it is the longest time `postAuthUrl` blocks the caller waiting for a response.
     */
    private static final long TIME_OUT = 2;

    /**
     * Static, so a URL set through any instance applies to every instance.
     */
    private static String sAccessUrl = "";

    private HandlerThread mHandlerThread = null;

    private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

    private ThreadPoolExecutor mFixedThreadPool = new ThreadPoolExecutor(THREAD_NUM, THREAD_NUM, 0L,
        TimeUnit.MILLISECONDS, taskQueue);

    public UnifiedAccessManager() {
        createHandlerThread();
    }

    /**
     * A new thread is started only when none exists or the previous one has died.
     */
    private void createHandlerThread() {
        AuthenticationLog.i(TAG, "createHandlerThread");
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
        }
    }

    /**
     * Local failures carry only `errorCode`: -1 for a timeout, -2 when the request task threw, and
     * -3 when the response body is empty.
     */
    private Bundle generateAuthFailResultBundle(int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        return bundle;
    }

    /**
     * `errorCode`, `expireTime` and `errorMsg` are required, and `getInt` or `getString` throws
     * `JSONException` if any is missing. `accessToken` is read only when `errorCode` is 0. For
     * example, a response with code 0 and expireTime 3600 yields a Bundle with four keys, while a
     * non-zero code yields three.
     */
    private Bundle generateAuthResultBundle(String resultBody) throws JSONException {

        Bundle bundle = new Bundle();
        JSONObject json = new JSONObject(resultBody);
        int errorCode = json.getInt("errorCode");
        int expireTime = json.getInt("expireTime");
        String errorMsg = json.getString("errorMsg");
        bundle.putInt("errorCode", errorCode);
        bundle.putInt("expireTime", expireTime);
        bundle.putString("errorMsg", errorMsg);
        AuthenticationLog.d(TAG,
            "errorCode : " + errorCode + ", expireTime : " + expireTime + ", errorMsg : " + errorMsg);
        if (errorCode == 0) {
            String accessToken = json.getString("accessToken");
            bundle.putString("accessToken", accessToken);
        }
        return bundle;
    }

    /**
     * Both values must be non-empty; one without the other counts as invalid.
     */
    public static boolean isAkSkValid(String ak, String sk) {
        return !(TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk));
    }

    private boolean isAuthInputParaValid(String receiver, String deviceId, String ak, String sk,
                                         Context context) {
        if (TextUtils.isEmpty(receiver) || TextUtils.isEmpty(deviceId) || !isAkSkValid(ak, sk)
            || context == null) {
            return false;
        }
        return true;
    }

    public static boolean isCertValueValid(String certValue) {
        return !(TextUtils.isEmpty(certValue));
    }

    private Bundle postAuthUrl(String baseUrl, RequestHeader headers, AuthBody authBody, Context context)
        throws JSONException, IOException, InterruptedException {
        String ak;
        String sk;
        String cert;
        Future<Response> authFuture;
        Response authResponse;

        if (TextUtils.isEmpty(baseUrl) || headers == null || authBody == null || context == null) {
            AuthenticationLog.e(TAG, "postAuthUrl param is null");
            return generateAuthResultBundle("");
        }

        ak = authBody.getAuthenticationAkValue();
        sk = authBody.getAuthenticationSkValue();
        cert = authBody.getAuthenticationCertValue();
        JSONObject json = new JSONObject();
        // ak and sk are sent only as a pair, while cert is added independently. With neither
        // present, the body is `{}`.
        if (isAkSkValid(ak, sk)) {
            json.put(AK, ak);
            json.put(SK, sk);
        }
        if (isCertValueValid(cert)) {
            json.put(CERT, cert);
        }

        String url = baseUrl + AUTH_URL;
        String body = json.toString();
        // Shared between the waiting caller and the worker thread, so the worker knows to close a
        // response that arrives after the caller has given up.
        final AtomicBoolean abandoned = new AtomicBoolean(false);
        Callable<Response> callable = () -> {
            Response response = AsrHttpClient.getInstance(context)
                .post(url, body, headers.getRequestHeaders(), "auth");
            // Closing here and returning null keeps a late response from staying open with no one
            // to consume it.
            if (abandoned.get() && response != null) {
                response.close();
                return null;
            }
            return response;
        };
        authFuture = mFixedThreadPool.submit(callable);
        try {
            // On timeout the task is cancelled, and a response that still arrives is closed.
            authResponse = authFuture.get(TIME_OUT, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            AuthenticationLog.e(TAG, "getAccessToken sync TimeoutException");
            abandoned.set(true);
            // `cancel(true)` interrupts the worker. If it returns false, the task has already
            // finished, so its response is fetched and closed.
            if (!authFuture.cancel(true)) {
                closeLateResponse(authFuture);
            }
            return generateAuthFailResultBundle(-1);
        } catch (ExecutionException e) {
            AuthenticationLog.e(TAG, "getAccessToken sync ExecutionException");
            return generateAuthFailResultBundle(-2);
        }
        // The body is read before the response is closed.
        String strResponse = HttpResponseBodyParser.getInstance().parseResponse(authResponse);
        if (authResponse != null) {
            authResponse.close();
        }

        if (TextUtils.isEmpty(strResponse)) {
            AuthenticationLog.e(TAG, "getAccessToken cloud parsing exception");
            return generateAuthFailResultBundle(-3);
        }
        return generateAuthResultBundle(strResponse);
    }

    public Bundle getAccessToken(String receiver, String deviceId, AuthBody authBody, Context context)
        throws JSONException, IOException, InterruptedException {
        return getAccessToken(receiver, deviceId, null, authBody, context);
    }

    /**
     * It is called only after a failed cancel, when the task is already done, so `get()` returns
     * at once. A task failure is only logged, while an interrupt propagates to the caller.
     */
    private void closeLateResponse(Future<Response> future) throws InterruptedException {
        try {
            Response late = future.get();
            if (late != null) {
                late.close();
            }
        } catch (ExecutionException e) {
            AuthenticationLog.e(TAG, "getAccessToken late ExecutionException");
        }
    }

    /**
     * An empty `version` falls back to the calling app's own version name.
     */
    public Bundle getAccessToken(String receiver, String deviceId, String version, AuthBody authBody, Context context)
        throws JSONException, IOException, InterruptedException {
        AuthenticationLog.d(TAG, "getAccessToken");
        if (!isAuthInputParaValid(receiver, deviceId, authBody.getAuthenticationAkValue(),
            authBody.getAuthenticationSkValue(), context)) {
            AuthenticationLog.e(TAG, "getAccessToken parameter invalid");
            return generateAuthResultBundle("");
        }
        RequestHeader headers = new RequestHeader();
        headers.setMessageName(MESSAGE_NAME);
        headers.setReceiver(receiver);
        headers.setDeviceId(deviceId);
        // A fresh random UUID per request serves as the session id.
        String uuid = UUID.randomUUID().toString();
        headers.setSessionId(uuid);
        // A non-empty package name fills sender, appName and packageName. Otherwise `APP` fills
        // only sender and appName, and packageName stays unset.
        if (context != null) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                headers.setSender(packageName);
                headers.setAppName(packageName);
                headers.setPackageName(packageName);
            } else {
                headers.setSender(APP);
                headers.setAppName(APP);
            }
        }
        if (TextUtils.isEmpty(version)) {
            headers.setAppVersion(AppInfoUtil.getAppVersionName(context));
        } else {
            headers.setAppVersion(version);
        }
        return postAuthUrl(getAccessUrl(), headers, authBody, context);
    }

    /**
     * get auth url
     *
     * @return url
     */
    public String getAccessUrl() {
        return sAccessUrl;
    }

    /**
     * release sdk resource
     *
     * @return release result
     */
    public String releaseAll() {
        // Only the handler thread is stopped. The request pool is not shut down, and the method
        // always returns the same fixed string.
        AuthenticationLog.d(TAG, "no join releaseAll start");
        if (mHandlerThread != null) {
            if (mHandlerThread.isAlive()) {
                mHandlerThread.quit();
            }
            mHandlerThread = null;
        }
        AuthenticationLog.d(TAG, "releaseAll end");
        return "release finish";
    }

    /**
     * set auth url
     *
     * @param url url
     */
    public void setAccessUrl(String url) {
        UnifiedAccessManager.sAccessUrl = url;
    }
}
