/*
 * Sends requests to a unified access service whose base address comes from a configured value or a
 * GRS lookup, and returns the results through IAsCallback or as Bundles. Callback-style token,
 * access-response and pre-connect work is posted to one HandlerThread, so those requests run one
 * after another. The callback variant of getAccessResult runs on a fixed pool of ten threads, and
 * the synchronous variants submit to that same pool. Most synchronous variants wait up to three
 * seconds. getAccessResponseSync waits without a limit. Every path builds headers from AccessInfo
 * or AuthInfo, joins the base URL with a path and posts through AuthUtil.
 */
package com.huawei.kit.tts.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.huawei.kit.tts.bean.AsInitParams;
import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.sdk.cloud.grs.GrsManager;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AccessHeader;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AccessInfo;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AuthBody;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AuthHeader;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AuthInfo;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.AuthUtil;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.IAsCallback;
import com.huawei.kit.tts.sdk.cloud.unifiedaccess.ParseResponse;
import com.huawei.kit.tts.utils.TLog;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances share the two static URL fields, but each instance owns its own handler thread and its
 * own thread pool.
 */
public class UnifiedManager {
    /**
     * Token endpoint path appended to the base URL. The callback token methods also pass it to
     * parseResponse as the request key.
     */
    private static final String AUTH_URL = "/auth/v3/generateToken";
    private static final String DEVELOP_SWITCH_TO_DEV = "dev";
    private static final String DEVELOP_SWITCH_TO_MASTER = "master";
    /**
     * Path used only by preConnect.
     */
    private static final String HEARTBEAT_URL = "/hivoice/v3/hi";
    /**
     * Pool size shared by the synchronous calls and by the callback variant of getAccessResult, so
     * at most ten of them run at once.
     */
    private static final int THREAD_NUM = 10;
    /**
     * Timeout in seconds, used by getPostResult and postAuthUrl when they wait on the pool.
     */
    private static final long TIME_OUT = 3;
    private static final String TAG = UnifiedManager.class.getSimpleName();
    private static final String GRS_SERVICE_NAME = "unifiedAccessService";
    private static final String GRS_SERVICE_KEY = "ROOT";
    private static final String GRS_SERVICE_KEY_DEV = "ROOTDEV";
    /**
     * Dev address cache: an empty string means not yet resolved, so an empty GRS answer is queried
     * again on the next call.
     */
    private static String sAccessDevUrl = "";
    /**
     * Overwritten on every getAccessUrl call, so it holds the last address returned rather than
     * acting as a cache.
     */
    private static String sAccessUrl = "";
    private Context mContext;
    /**
     * Set to null by releaseAll; createHandlerThread treats null or a dead thread as a signal to
     * build a new one.
     */
    private HandlerThread mHandlerThread = null;
    /**
     * Bound to the handler thread's looper, so posted lambdas run one at a time in the order they
     * were posted.
     */
    private Handler mHandler = null;
    private ExecutorService mFixedThreadPool = Executors.newFixedThreadPool(THREAD_NUM);

    /**
     * The handler thread starts here, so posting works right after construction.
     */
    public UnifiedManager(Context context) {
        mContext = context;
        createHandlerThread();
    }

    /**
     * Called before every post as well, so the first request after releaseAll, or after the thread
     * has died, gets a fresh thread and handler.
     */
    private void createHandlerThread() {
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
            TLog.i(TAG, "createHandlerThread end");
        }
    }

    /**
     * A null or empty result yields retCode -1 and "invalid" with no "result" key. Otherwise
     * retCode and description must exist in the JSON, or JSONException propagates. For example,
     * {"retCode":0,"description":"ok"} yields retCode 0 and description "ok", with the raw string
     * under "result".
     */
    private Bundle generateAccessResultBundle(String result) throws JSONException {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(result)) {
            bundle.putInt("retCode", -1);
            bundle.putString("description", "invalid");
            return bundle;
        }
        JSONObject json = new JSONObject(result);
        bundle.putInt("retCode", json.getInt("retCode"));
        bundle.putString("description", json.getString("description"));
        bundle.putString("result", result);
        return bundle;
    }

    /**
     * An empty result yields errorCode -1 and "invalid". errorCode, expireTime and errorMsg are
     * required in the JSON. accessToken is read, and required, only when errorCode is 0; a reply
     * with errorCode 401 needs no token field.
     */
    private Bundle generateAuthResultBundle(String result) throws JSONException {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(result)) {
            bundle.putInt("errorCode", -1);
            bundle.putString("errorMsg", "invalid");
            return bundle;
        }
        JSONObject json = new JSONObject(result);
        bundle.putInt("errorCode", json.getInt("errorCode"));
        TLog.d(TAG, "errorCode" + json.getInt(
                "errorCode"));
        bundle.putInt("expireTime", json.getInt("expireTime"));
        TLog.d(TAG, "expireTime" + json.getInt("expireTime"));
        bundle.putString("errorMsg", json.getString("errorMsg"));
        TLog.d(TAG, "errorMsg" + json.getString("errorMsg"));
        if (json.getInt("errorCode") == 0) {
            bundle.putString("accessToken", json.getString("accessToken"));
        }
        return bundle;
    }

    /**
     * get AS url
     *
     * @return AS url
     */
    public String getAccessUrl() {
        // A configured address always wins. GRS is consulted only when it is empty, and the
        // returned value may still be empty, which callers check.
        TLog.i(TAG, "getAccessUrl");
        // 定制接口获取access服务地址
        sAccessUrl = ConfigConstants.getAsUrl();
        if (!TextUtils.isEmpty(sAccessUrl)) {
            TLog.d(TAG, "sAccessUrl not null, sAccessUrl = " + sAccessUrl);
            return sAccessUrl;
        }
        // GRS is initialised with this instance's context on every fallback, before each query.
        GrsManager.getInstance().init(mContext);
        sAccessUrl = GrsManager.getInstance().grsSyncQueryUrl(
                GRS_SERVICE_NAME,
                GRS_SERVICE_KEY);
        TLog.d(TAG, "sAccessUrl = " + sAccessUrl);
        return sAccessUrl;
    }

    /**
     * "master" uses getAccessUrl and "dev" uses getAccessDevUrl. Any other value gives an empty
     * string, which callers treat as a missing URL. Switching on a null string throws
     * NullPointerException.
     */
    public String getAccessUrl(String environment) {
        String url = "";
        switch (environment) {
            case DEVELOP_SWITCH_TO_MASTER:
                url = getAccessUrl();
                break;
            case DEVELOP_SWITCH_TO_DEV:
                url = getAccessDevUrl();
                break;
            default:
                TLog.e(TAG, "service key is error");
                break;
        }
        return url;
    }

    /**
     * Unlike getAccessUrl, it ignores ConfigConstants and keeps the first non-empty GRS answer for
     * the life of the process.
     */
    private String getAccessDevUrl() {
        TLog.d(TAG, "getAccessDevUrl");
        if (!TextUtils.isEmpty(sAccessDevUrl)) {
            return sAccessDevUrl;
        }
        GrsManager.getInstance().init(mContext);
        sAccessDevUrl = GrsManager.getInstance().grsSyncQueryUrl(
                GRS_SERVICE_NAME,
                GRS_SERVICE_KEY_DEV);
        return sAccessDevUrl;
    }

    /**
     * get response of access
     *
     * @param accessInfo accessInfo
     * @param context    context
     * @param callback   callback
     */
    private void getAccessResponseInner(AccessInfo accessInfo, Context context, IAsCallback callback) {
        // Runs on the handler thread. Headers are filled only when the required parameters are
        // present; otherwise the request goes out with an empty AccessHeader.
        TLog.d(TAG, "getAccessResponseInner");
        AccessHeader accessHeader = new AccessHeader();
        TLog.d(TAG, "AccessInfo: " + accessInfo.toString());
        if (accessInfo.checkRequiredParameter()) {
            accessHeader.setAccessHeaderParameter(accessInfo);
        }
        TLog.d(TAG, "accessHeader: " + accessHeader.toMap());
        String preUrl = getAccessUrl();
        if (TextUtils.isEmpty(preUrl)) {
            TLog.e(TAG, "Access Service URL is empty");
            callback.onResultCode(-1, "invalid");
            return;
        }
        String url = preUrl + accessInfo.getUrl();
        AuthUtil authUtil = AuthUtil.getInstance(context);
        Response response;
        try {
            response = authUtil.post(url, accessInfo.getJsonBody(), accessHeader.toMap(), "access");
        } catch (IOException e) {
            TLog.e(TAG, "getAccessResponseInner IOException");
            // On IOException it cancels every call queued or running on the client returned by
            // AuthUtil.getOkHttpClient() and evicts its pooled connections. This affects any other
            // request using that client.
            AuthUtil.getOkHttpClient().dispatcher().cancelAll();
            AuthUtil.getOkHttpClient().connectionPool().evictAll();
            callback.onResultCode(-1, "invalid");
            return;
        }
        // The response is handed over unclosed; this method never closes it, so the callback is
        // responsible for it.
        if (callback != null) {
            TLog.d(TAG, "callback exists");
            callback.onResponse(response);
        }
    }

    /**
     * get response of access
     *
     * @param accessInfo accessInfo
     * @param context    context
     * @param callback   IAsCallback
     */
    public void getAccessResponse(AccessInfo accessInfo, Context context, IAsCallback callback) {
        TLog.d(TAG, "getAccessResponse");
        // Ensures the handler thread exists, for example after releaseAll, before posting the
        // request.
        createHandlerThread();
        if (mHandler != null) {
            mHandler.post(() -> getAccessResponseInner(accessInfo, context, callback));
        }
    }

    /**
     * synchronousGetAccessResponse
     *
     * @param accessInfo accessInfo
     * @param context    context
     * @return Response
     */
    public Response getAccessResponseSync(AccessInfo accessInfo, Context context)
            throws ExecutionException, InterruptedException {
        // Blocks on future.get() with no timeout. A failure inside post reaches the caller wrapped
        // in ExecutionException. The caller must close the returned Response.
        AccessHeader accessHeader = new AccessHeader();
        if (accessInfo.checkRequiredParameter()) {
            accessHeader.setAccessHeaderParameter(accessInfo);
        }
        TLog.d(TAG, "sessionId: " + accessHeader.toString());
        String preUrl = getAccessUrl();
        if (TextUtils.isEmpty(preUrl)) {
            TLog.e(TAG, "Access Service URL is empty");
        }
        String url = preUrl + accessInfo.getUrl();

        Callable<Response> c = new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return AuthUtil.getInstance(context).post(url, accessInfo.getJsonBody(), accessHeader.toMap(), "access");
            }
        };

        Future<Response> future = mFixedThreadPool.submit(c);
        return (future != null) ? future.get() : null;
    }

    private Bundle getPostResult(Callable<Response> c, AccessInfo accessInfo)
            throws IOException, InterruptedException, JSONException {
        // Shared by both synchronous getAccessResult overloads. The task is wrapped in
        // closeIfAbandoned so a response that arrives after the timeout is not left open.
        Response response = null;
        // Shared between this waiting thread and the pool worker. Once set, the worker closes its
        // own response instead of returning it.
        AtomicBoolean abandoned = new AtomicBoolean(false);
        Future<Response> future = mFixedThreadPool.submit(() -> closeIfAbandoned(c.call(), abandoned));
        try {
            // On timeout or execution failure response stays null and is still passed to
            // parseResponse, so the caller gets whatever bundle that null response yields instead
            // of an exception. On timeout the task is cancelled, and a response that still arrives
            // is closed.
            response = future.get(TIME_OUT, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            TLog.e(TAG, "getAccessResult sync TimeoutException");
            abandon(future, abandoned);
        } catch (ExecutionException e) {
            TLog.e(TAG, "getAccessResult sync ExecutionException");
        }
        // Keyed by the request path from AccessInfo, not the full URL. A null callback makes
        // parseResponse return the result string rather than deliver it.
        String result = ParseResponse.getInstance().parseResponse(response, accessInfo.getUrl(), null);
        // Closed only after parsing, because parseResponse reads the response first.
        if (response != null) {
            response.close();
        }
        return generateAccessResultBundle(result);
    }

    /**
     * get access result asynchronously, the result is delivered through the callback
     *
     * @param accessInfo     accessInfo
     * @param context        context
     * @param accessCallback callback
     */
    public void getAccessResult(AccessInfo accessInfo, Context context, IAsCallback accessCallback) {
        // Missing callback, info or context returns silently, since no callback may be there to
        // notify. Missing required parameters or an empty URL reports -1 "invalid" through the
        // callback.
        TLog.d(TAG, "getAccessResult");
        if (accessCallback == null || accessInfo == null || context == null) {
            TLog.e(TAG, "getAccessResult miss input parameter");
            return;
        }
        AccessHeader accessHeader = new AccessHeader();
        if (!accessInfo.checkRequiredParameter()) {
            TLog.e(TAG, "getAccessResult accessinfo input parameter is empty");
            accessCallback.onResultCode(-1, "invalid");
            return;
        }
        accessHeader.setAccessHeaderParameter(accessInfo);
        TLog.d(TAG, "Asynchronous access sessionId: " + accessHeader.toString());
        // Always the master address; the environment field is used only by the RequestBody
        // overload.
        String preUrl = getAccessUrl();
        if (TextUtils.isEmpty(preUrl)) {
            TLog.e(TAG, "GRS Access Service URL is empty");
            accessCallback.onResultCode(-1, "invalid");
            return;
        }
        String url = preUrl + accessInfo.getUrl();
        // Runs on a pool thread, so several of these calls can run at the same time, unlike the
        // handler-based methods.
        Runnable task = () -> {
            Response response = null;
            try {
                response = AuthUtil.getInstance(context).post(url, accessInfo.getJsonBody(), accessHeader.toMap(), "access");
                // parseResponse delivers the outcome through accessCallback. The finally block
                // closes the response whether parsing returns or throws.
                ParseResponse.getInstance().parseResponse(response, accessInfo.getUrl(), accessCallback);
            } catch (IOException e) {
                accessCallback.onResultCode(-1, "invalid");
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        };
        // The returned Future is not kept, so the caller cannot wait on or cancel this task.
        mFixedThreadPool.submit(task);
    }

    /**
     * Every validation failure returns the -1 "invalid" bundle instead of throwing. The body is
     * the caller's RequestBody, posted through the three-argument post without the "access" tag.
     */
    public Bundle getAccessResult(AccessInfo accessInfo, Context context, RequestBody requestBody)
            throws JSONException, IOException, ExecutionException, InterruptedException {
        if (accessInfo == null || context == null || requestBody == null) {
            TLog.e(TAG, "accessinfo or context is null");
            return generateAccessResultBundle("");
        }
        AccessHeader accessHeader = new AccessHeader();
        if (!accessInfo.checkRequiredParameter()) {
            TLog.e(TAG, "accessinfo input parameter is empty");
            return generateAccessResultBundle("");
        }
        accessHeader.setAccessHeaderParameter(accessInfo);
        TLog.d(TAG, "synchronous sessionId: " + accessHeader.toString());

        TLog.d(TAG, "accessInfo environment is " + accessInfo.getEnvironment());
        // Picks the master or dev base address from AccessInfo. An unknown environment gives an
        // empty URL and the invalid bundle.
        String preUrl = getAccessUrl(accessInfo.getEnvironment());
        if (TextUtils.isEmpty(preUrl)) {
            TLog.e(TAG, "Access Service URL is empty");
            return generateAccessResultBundle("");
        }
        String url = preUrl + accessInfo.getUrl();
        Callable<Response> c = new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return AuthUtil.getInstance(context).post(url, requestBody, accessHeader.toMap());
            }
        };
        return getPostResult(c, accessInfo);
    }

    /**
     * Same flow as the RequestBody overload, but always on the master address and with the JSON
     * body taken from AccessInfo.
     */
    public Bundle getAccessResult(AccessInfo accessInfo, Context context)
            throws JSONException, IOException, ExecutionException, InterruptedException {
        if (accessInfo == null || context == null) {
            TLog.e(TAG, "accessinfo or context is null");
            return generateAccessResultBundle("");
        }
        AccessHeader accessHeader = new AccessHeader();
        if (!accessInfo.checkRequiredParameter()) {
            TLog.e(TAG, "accessinfo input parameter is empty");
            return generateAccessResultBundle("");
        }
        accessHeader.setAccessHeaderParameter(accessInfo);
        TLog.d(TAG, "accessHeader: " + accessHeader.toMap());

        String preUrl = getAccessUrl();
        if (TextUtils.isEmpty(preUrl)) {
            TLog.e(TAG, "Access Service URL is empty");
            return generateAccessResultBundle("");
        }
        String url = preUrl + accessInfo.getUrl();

        Callable<Response> c = new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return AuthUtil.getInstance(context).post(url, accessInfo.getJsonBody(), accessHeader.toMap(), "access");
            }
        };
        return getPostResult(c, accessInfo);
    }

    private void getAccessTokenInner(AuthInfo authInfo, Context context, IAsCallback callback) {
        // Runs on the handler thread. Empty appName and deviceCategory become "", which
        // getAuthHeader then leaves out of the header.
        TLog.d(TAG, "getAccessTokenInner authInfo");
        if (callback == null) {
            TLog.e(TAG, "call back is null");
            return;
        }
        String serviceName = authInfo.getServiceName();
        String deviceId = authInfo.getDeviceId();
        String ak = authInfo.getAk();
        String sk = authInfo.getSk();
        String pki = authInfo.getPki();
        String appName = !TextUtils.isEmpty(authInfo.getAppName()) ? authInfo.getAppName() : "";
        String deviceCategory = !TextUtils.isEmpty(authInfo.getDeviceCategory()) ? authInfo.getDeviceCategory() : "";
        // ak and sk must both be present. pki is passed to getAuthBody as-is, even when empty.
        if (!isAuthInputParaValid(serviceName, deviceId, ak, sk, context)) {
            TLog.e(TAG, "input parameter invalid ak,sk");
            callback.onResultCode(-1, "invalid");
            return;
        }

        AuthHeader authHeader = getAuthHeader(serviceName, deviceId, appName, deviceCategory, context);
        AuthBody authBody = getAuthBody(ak, sk, pki);
        TLog.d(TAG, "authHeader:" + authHeader.toMap());
        String preUrl = getAccessUrl();
        if (TextUtils.isEmpty(preUrl)) {
            TLog.e(TAG, "Grs Access Service URL is empty");
            callback.onResultCode(-1, "invalid");
            return;
        }
        String url = preUrl + AUTH_URL;
        Response response = null;
        try {
            response = AuthUtil.getInstance(context).post(url, authBody.toString(), authHeader.toMap(), "auth");
            // Keyed by AUTH_URL. The result or error goes to the callback, and the finally block
            // closes the response.
            ParseResponse.getInstance().parseResponse(response, AUTH_URL, callback);
        } catch (IOException e) {
            TLog.e(TAG, "getAccessTokenInner IOException");
            callback.onResultCode(-1, "invalid");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * 功能描述：获取用户鉴权
     *
     * @param authInfo authInfo
     * @param context  context
     * @param callback callback
     */
    public void getAccessToken(AuthInfo authInfo, Context context, IAsCallback callback) {
        TLog.i(TAG, "getAccessToken");
        createHandlerThread();
        if (mHandler != null) {
            mHandler.post(() -> getAccessTokenInner(authInfo, context, callback));
        }
    }

    private void getAccessTokenInner(String serviceName, AsInitParams unifiedBundleParams,
                                     Context context, IAsCallback callback) {
        // Same flow as the AuthInfo variant, but the header never has an app name or device
        // category, and pki is set only when non-empty.
        TLog.d(TAG, "getAccessTokenInner serviceName");
        if (callback == null) {
            TLog.e(TAG, "call back is null");
            return;
        }
        String ak = unifiedBundleParams.getAk();
        String sk = unifiedBundleParams.getSk();
        String pki = unifiedBundleParams.getPki();
        String deviceId = unifiedBundleParams.getDeviceId();
        if (!isAuthInputParaValid(serviceName, deviceId, ak, sk, context)) {
            TLog.e(TAG, "input parameter invalid");
            callback.onResultCode(-1, "invalid");
            return;
        }

        AuthHeader authHeader = getAuthHeader(serviceName, deviceId, null, null, context);
        AuthBody authBody = new AuthBody();
        authBody.setAuthenticationAkValue(ak);
        authBody.setAuthenticationSkValue(sk);
        if (!TextUtils.isEmpty(pki)) {
            authBody.setAuthenticationPkiValue(pki);
        }
        TLog.d(TAG, "authHeader:" + authHeader.toMap());
        String preUrl = getAccessUrl();
        if (TextUtils.isEmpty(preUrl)) {
            TLog.e(TAG, "Grs Access Service URL is empty");
            callback.onResultCode(-1, "invalid");
            return;
        }
        String url = preUrl + AUTH_URL;
        Response response = null;
        try {
            response = AuthUtil.getInstance(context).post(url, authBody.toString(), authHeader.toMap(), "auth");
            ParseResponse.getInstance().parseResponse(response, AUTH_URL, callback);
        } catch (IOException e) {
            TLog.e(TAG, "getAccessTokenInner IOException");
            callback.onResultCode(-1, "invalid");
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * 功能描述：获取用户鉴权
     *
     * @param serviceName        serviceName
     * @param unifiedBundleParams unifiedBundleParams
     * @param context            context
     * @param callback           callback
     */
    public void getAccessToken(String serviceName, AsInitParams unifiedBundleParams,
                               Context context, IAsCallback callback) {
        TLog.i(TAG, "getAccessToken");
        createHandlerThread();
        if (mHandler != null) {
            mHandler.post(() -> getAccessTokenInner(serviceName, unifiedBundleParams, context, callback));
        }
    }

    /**
     * Returns true only when all four strings are non-empty and context is non-null.
     */
    private boolean isAuthInputParaValid(String serviceName, String deviceId, String ak, String sk,
                                         Context context) {
        return !(TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(deviceId)
                || TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)
                || context == null);
    }

    /**
     * The service name becomes the receiver. The app name and device category are added only when
     * non-empty, so null and "" give the same header.
     */
    private AuthHeader getAuthHeader(String serviceName, String deviceId, String appName,
                                     String deviceCategory, Context context) {
        AuthHeader authHeader = new AuthHeader();
        authHeader.setReceiver(serviceName);
        authHeader.setDeviceId(deviceId);
        authHeader.setContext(context);
        if (!TextUtils.isEmpty(appName)) {
            authHeader.setAppName(appName);
        }

        if (!TextUtils.isEmpty(deviceCategory)) {
            authHeader.setDeviceCategory(deviceCategory);
        }
        return authHeader;
    }

    /**
     * Sets pki unconditionally, including a null or empty value.
     */
    private AuthBody getAuthBody(String ak, String sk,
                                 String pki) {
        AuthBody authBody = new AuthBody();
        authBody.setAuthenticationAkValue(ak);
        authBody.setAuthenticationSkValue(sk);
        authBody.setAuthenticationPkiValue(pki);
        return authBody;
    }

    /**
     * post the auth request synchronously and parse its result
     *
     * @return Bundle with the auth result
     */
    private Bundle postAuthUrl(String preUrl, AuthHeader authHeader, AuthBody authBody,
                               Context context)
            throws JSONException, IOException, InterruptedException {
        // Returns errorCode -1 "invalid" for an empty base address without submitting anything.
        if (TextUtils.isEmpty(preUrl)) {
            TLog.e(TAG, "GRS Access Service URL is empty");
            return generateAuthResultBundle("");
        }
        String url = preUrl + AUTH_URL;
        Callable<Response> c = new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                return AuthUtil.getInstance(context).post(url, authBody.toString(), authHeader.toMap(), "auth");
            }
        };
        Response response = null;
        AtomicBoolean abandoned = new AtomicBoolean(false);
        // Uses the same timeout and abandon handling as getPostResult, but parses with the full
        // URL rather than the path and builds an auth bundle.
        Future<Response> future = mFixedThreadPool.submit(() -> closeIfAbandoned(c.call(), abandoned));
        try {
            if (future != null) {
                response = future.get(TIME_OUT, TimeUnit.SECONDS);
            } else {
                TLog.e(TAG, "postAuthUrl future is null");
            }
        } catch (TimeoutException e) {
            TLog.e(TAG, "getAccessToken sync TimeoutException");
            abandon(future, abandoned);
        } catch (ExecutionException e) {
            TLog.e(TAG, "getAccessToken sync ExecutionException");
        }
        // On timeout or failure the response is null and is still parsed, so the result comes from
        // parseResponse's handling of null.
        String result = ParseResponse.getInstance().parseResponse(response, url, null);
        if (response != null) {
            response.close();
        }
        return generateAuthResultBundle(result);
    }

    /**
     * Runs on the pool worker. If the waiter has already given up, the response is closed here and
     * null is returned, so no thread holds an open response.
     */
    private static Response closeIfAbandoned(Response response, AtomicBoolean abandoned) {
        if (abandoned.get() && response != null) {
            response.close();
            return null;
        }
        return response;
    }

    /**
     * Cancels a timed-out request; a response that has already arrived, or arrives later, is
     * closed.
     */
    private static void abandon(Future<Response> future, AtomicBoolean abandoned) throws InterruptedException {
        // The flag is set before cancelling, so a worker that finishes from now on closes its own
        // response through closeIfAbandoned.
        abandoned.set(true);
        // cancel(true) interrupts a task that is still running and returns true. A false result
        // means the task has already completed, so the following get() returns at once.
        if (future.cancel(true)) {
            return;
        }
        try {
            // This covers a task that finished before the flag was seen. For example, if the
            // timeout fires at 3 s and the post completes a moment later but before cancel, cancel
            // returns false and the response is closed here. If the worker saw the flag, it
            // returned null and there is nothing to close.
            Response late = future.get();
            if (late != null) {
                late.close();
            }
        } catch (ExecutionException e) {
            TLog.e(TAG, "late response ExecutionException");
        }
    }

    public void preConnect(final Context context) {
        TLog.d(TAG, "AS pre connect");
        createHandlerThread();
        if (mHandler != null) {
            // The heartbeat is queued behind any earlier handler work. Its response is closed
            // unread, and only the elapsed time is logged. An IOException is logged and otherwise
            // ignored.
            mHandler.post(() -> {
                try {
                    long startTime = System.currentTimeMillis();
                    String url = getAccessUrl() + HEARTBEAT_URL;
                    AuthUtil.getInstance(
                            context).get(url).close();
                    TLog.d(TAG, "preConnect cost: " + (System.currentTimeMillis() - startTime));
                } catch (IOException e) {
                    TLog.e(TAG, "IOException occurs");
                }
            });
        }
    }

    /**
     * Quits the looper without waiting for the thread, and HandlerThread.quit drops messages still
     * queued. The thread pool is untouched, and the next call that posts to the handler starts a
     * new thread. It always returns "release finish".
     */
    public String releaseAll() {
        TLog.d(TAG, "no join releaseAll start");
        if (mHandlerThread != null) {
            if (mHandlerThread.isAlive()) {
                mHandlerThread.quit();
            }
            mHandlerThread = null;
        }
        TLog.d(TAG, "releaseAll end");
        return "release finish";
    }

}
