/*
 * Gets access tokens from a unified access server and sends HTTP requests to it. The server's base
 * URL comes from a process-wide cache or from a GRS lookup through CloudStrategyManager. Token
 * requests post a JSON AuthBody (ak, sk and, in PKI mode, an app certificate) to the base URL plus
 * the generateToken path; access requests post a caller-built body to the base URL plus the
 * caller's suffix. Headers start from getBasicAccessHead and are filled further by AuthInfo or
 * AccessInfo before HttpUtil sends them. The URL cache, token cache and interaction counter are
 * static and shared by all instances, while mContext belongs to each instance and is replaced by
 * getAccessToken and getAccessResponse.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.cloudstrategy.CloudStrategyManager;
import com.huawei.hiai.cloudpdk.unifiedaccess.AuthTokenInfo;
import com.huawei.hiai.cloudpdk.unifiedaccess.IAccessCallback;
import com.huawei.hiai.cloudpdk.utils.ThreadPoolManager;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;
import com.huawei.security.pkisdk.PKIAuthClient;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedAccessManager {
    private static final String TAG = "UnifiedAccessManager";
    private static final int THREAD_NUM = 5;
    private static final String GRS_SERVICE_NAME = "unifiedAccessService";
    private static final String HEARTBEAT_URL = "/hivoice/v3/hi";
    private static final String AUTH_CERT_ALIAS = "hiai_auth_certs";

    /**
     * Path appended to the GRS base URL for every token request; it is also the selector
     * ParseResponse gets when parsing token replies.
     */
    private static final String AUTH_URL = "/auth/v3/generateToken";
    private static final String AUTH_MESSAGE_NAME = "generateToken";
    private static final String AUTH_RECEIVER = "AS";
    private static final String TOKEN_PREFIX = "Bearer ";
    /**
     * Modulus for the interactionId header, so the id stays within 0..32765 and never reaches the
     * short's maximum.
     */
    private static final short INTERACTION_ID_TURN = 0x7ffe;

    /**
     * Guards the whole check-fetch-store sequence in getTokenString, not just the map access.
     */
    private static final Object AUTH_TOKEN_LOCK = new Object();
    /**
     * Generated once when the class loads, so every request from this process carries the same
     * sessionId header.
     */
    private static final String REQUEST_UUID = UUID.randomUUID().toString();
    /**
     * PKI tokens cached per GRS service key; static, so every instance reuses the same token until
     * it expires.
     */
    private static Map<String, AuthTokenInfo> sCachedAuthTokenMap = new ConcurrentHashMap<String, AuthTokenInfo>(2);
    /**
     * Base URLs keyed by service key, filled by setAccessUrl and by successful GRS lookups;
     * entries are never removed.
     */
    private static Map<String, String> sCachedGrsUrlMap = new ConcurrentHashMap<String, String>(2);
    /**
     * Shared request counter; it starts at 1 and is advanced before use, so the first request
     * sends 2.
     */
    private static short sInteractionId = 1;
    private String mContentType = "multipart/form-data; boundary=" + "hivoice-boundary";
    /**
     * Needed by HttpUtil and the GRS lookup; several public methods return an error while it is
     * null.
     */
    private Context mContext;

    /**
     * Leaves mContext null, so the methods that check it fail until a Context arrives through
     * getAccessToken, getAccessResponse or preConnect.
     */
    public UnifiedAccessManager() {
        this(null);
    }

    public UnifiedAccessManager(Context context) {
        mContext = context;
    }

    /**
     * Get authentication by third party.
     *
     * @param ak Ak is context info from app
     * @param sk Sk is context info from app
     * @param appId AppId is context info from app
     * @param pkgName PkgName is context info from app
     * @param context context(activity) is from input
     * @param callback callback is from input
     */
    public void getAccessToken(String ak, String sk, String appId, String pkgName, Context context, IAccessCallback callback) {
        // The last two AuthInfo arguments are empty strings, and the key INITIATIVE_SET makes the
        // URL come from setAccessUrl(url) or from the default GRS key.
        AuthInfo authInfo = new AuthInfo(ak, sk, appId, pkgName, "", "");
        authInfo.setGrsServiceKey("INITIATIVE_SET");
        getAccessToken(authInfo, context, callback);
    }

    /**
     * Get authentication by third party.
     *
     * @param authInfo authInfo is from input
     * @param context context(activity) is from input
     * @param callback callback is from input
     */
    public void getAccessToken(AuthInfo authInfo, Context context, IAccessCallback callback) {
        HiAILog.i(TAG, "getAccessToken with handler");
        if (authInfo == null || callback == null || context == null) {
            HiAILog.e(TAG, "input parameter is null");
            callbackError(callback);
            return;
        }

        // Replaces the context held by this instance, so a later call on the same instance also
        // uses this context.
        mContext = context;
        authInfo.setGrsServiceKey("INITIATIVE_SET");
        // The pool task only calls getAccessTokenAsync, which validates again and queues a second
        // task for the HTTP request, so invalid input still reaches the callback as -1.
        ThreadPoolManager.getInstance().fixedExecute(() -> getAccessTokenAsync(authInfo, callback));
    }

    /**
     * Set AS accessUrl by third party.
     * @param grsServiceKey serviceKey
     * @param accessUrl accessUrl
     */
    public void setAccessUrl(String grsServiceKey, String accessUrl) {
        HiAILog.i(TAG, "setAccessUrl");
        if (TextUtils.isEmpty(grsServiceKey) || TextUtils.isEmpty(accessUrl)) {
            HiAILog.i(TAG, "params empty");
            return;
        }
        // Because grsAccessUrl checks this cache first, the URL set here overrides GRS for that
        // key for the rest of the process.
        sCachedGrsUrlMap.put(grsServiceKey, accessUrl);
    }

    /**
     * Set access url for the initiatively set service key.
     *
     * @param url url is from input
     */
    public void setAccessUrl(String url) {
        HiAILog.i(TAG, "setAccessUrl");
        if (TextUtils.isEmpty(url)) {
            HiAILog.i(TAG, "params empty");
            return;
        }
        // Stored under INITIATIVE_SET, the key that getAccessToken and getAccessResponse assign,
        // so those calls use this URL instead of asking GRS.
        sCachedGrsUrlMap.put("INITIATIVE_SET", url);
    }

    /**
     * Deprecated, releases nothing.
     *
     * @return String release finish
     */
    @Deprecated
    public String releaseAll() {
        return "release finish";
    }

    private void callbackError(IAccessCallback callback) {
        if (callback != null) {
            HiAILog.i(TAG, "call back error");
            // The same -1/"invalid" pair that generateAuthResultBundle uses, so callers see one
            // failure code from both paths.
            callback.onResultCode(-1, "invalid");
        }
    }

    private void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Close failures are logged and dropped, so a caller is never interrupted after its
            // result was already delivered.
            HiAILog.e(TAG, "close IOException");
        }
    }

    /**
     * Turns the raw token JSON into a Bundle; an empty string or any parse error yields errorCode
     * -1 and errorMsg "invalid".
     */
    private Bundle generateAuthResultBundle(String authResult) {
        HiAILog.i(TAG, "generateAuthResultBundle");
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(authResult)) {
            HiAILog.i(TAG, "error result");
            bundle.putInt("errorCode", -1);
            bundle.putString("errorMsg", "invalid");
            return bundle;
        }

        try {
            // errorCode, expireTime and errorMsg must all be present; a missing one throws
            // JSONException, and the catch then overwrites errorCode and errorMsg while earlier
            // keys such as expireTime stay in the bundle.
            JSONObject jsonObject = new JSONObject(authResult);
            bundle.putInt("errorCode", jsonObject.getInt("errorCode"));
            HiAILog.d(TAG, "errorCode" + jsonObject.getInt("errorCode"));
            bundle.putInt("expireTime", jsonObject.getInt("expireTime"));
            HiAILog.d(TAG, "expireTime" + jsonObject.getInt("expireTime"));
            bundle.putString("errorMsg", jsonObject.getString("errorMsg"));
            HiAILog.d(TAG, "errorMsg" + jsonObject.getString("errorMsg"));

            // Example: {"errorCode":0,"expireTime":3600,"errorMsg":"ok","accessToken":"t"} gives
            // all four keys; with errorCode 5 the accessToken key is left out even if present.
            if (jsonObject.getInt("errorCode") == 0) {
                bundle.putString("accessToken", jsonObject.getString("accessToken"));
            }
            return bundle;
        } catch (JSONException e) {
            HiAILog.e(TAG, "JSONException error");
            bundle.putInt("errorCode", -1);
            bundle.putString("errorMsg", "invalid");
            return bundle;
        }
    }

    /**
     * Posts the plain ak/sk token request and returns the open Response; callers parse it and must
     * close it.
     */
    private Optional<Response> getAccessTokenSync(AuthInfo authInfo) {
        HiAILog.i(TAG, "getAccessToken return response");
        if (authInfo == null || !authInfo.checkParaIsValid() || mContext == null) {
            HiAILog.e(TAG, "authInfo input parameter invalid");
            return Optional.empty();
        }

        // Header map built first so that authInfo can add its own fields; a false return from
        // setToAuthHead stops the request.
        Map<String, String> headMap = getBasicAuthHead();
        if (!authInfo.setToAuthHead(headMap)) {
            HiAILog.e(TAG, "authInfo input parameter invalid");
            return Optional.empty();
        }

        AuthBody authBody = new AuthBody(authInfo.getAk(), authInfo.getSk());
        Optional<String> grsUrl = grsAccessUrl(authInfo.getGrsServiceKey());
        if (!grsUrl.isPresent()) {
            HiAILog.e(TAG, "grs url error");
            return Optional.empty();
        }
        String accessUrl = grsUrl.get() + AUTH_URL;
        try {
            // A null Response from HttpUtil becomes an empty Optional rather than an exception.
            return Optional.ofNullable(HttpUtil.getInstance(mContext).post(accessUrl, GsonUtil.getGson().toJson(authBody), headMap));
        } catch (IOException e) {
            HiAILog.e(TAG, "IOException");
            return Optional.empty();
        }
    }

    private Map<String, String> getBasicAccessHead() {
        Map<String, String> headMap = new HashMap<String, String>();
        String requestUUID = REQUEST_UUID;
        headMap.put("sessionId", requestUUID);
        HiAILog.i(TAG, "auth head request uuid:" + requestUUID);
        // Example: at 32765 the next value is 32766 % 32766 = 0, so the id wraps to 0 and then
        // counts up again.
        sInteractionId = (short) ((sInteractionId + 1) % INTERACTION_ID_TURN);
        headMap.put("interactionId", String.valueOf(sInteractionId));
        headMap.put("content-type", mContentType);
        return headMap;
    }

    /**
     * Token requests send the access headers plus messageName and receiver, so every token call
     * also advances the interaction counter.
     */
    private Map<String, String> getBasicAuthHead() {
        Map<String, String> headMap = getBasicAccessHead();
        headMap.put("messageName", AUTH_MESSAGE_NAME);
        headMap.put("receiver", AUTH_RECEIVER);
        return headMap;
    }

    private String getDefaultServiceKey() {
        // Home vision products resolve through a separate GRS service key; all others use ROOT.
        if (ProductTypeUtil.isHomeVision()) {
            return "ROOTMASTERTV";
        }

        return "ROOT";
    }

    private Optional<String> getPkiAuthBody(AuthInfo authInfo) {
        HiAILog.i(TAG, "getPkiAuthBody");
        // The certificate is read before the ak/sk check, so the PKI client is queried even when
        // the method then returns empty.
        Optional<String> optCertStr = getPkiCertStr();

        if ((TextUtils.isEmpty(authInfo.getAk())) || (TextUtils.isEmpty(authInfo.getSk()))) {
            HiAILog.i(TAG, "pkiAuthClientInfo error");
            return Optional.empty();
        }

        AuthBody authBody;
        // Without a certificate the body falls back to the two-field form, so token requests still
        // go out on devices that lack PKI.
        if (!optCertStr.isPresent()) {
            authBody = new AuthBody(authInfo.getAk(), authInfo.getSk());
        } else {
            authBody = new AuthBody(authInfo.getAk(), authInfo.getSk(), optCertStr.get());
        }
        return Optional.of(GsonUtil.getGson().toJson(authBody));
    }

    private Optional<String> getPkiCertStr() {
        HiAILog.i(TAG, "getPkiCertStr");
        // A null client means PKI is unsupported; checkPkiSupported and the token body both treat
        // this as "no certificate".
        PKIAuthClient pkiAuthClient = PKIAuthClient.getBuilder().build();
        if (pkiAuthClient == null) {
            HiAILog.e(TAG, "not support pki");
            return Optional.empty();
        }

        String alias = AUTH_CERT_ALIAS;
        // With a context the package name is the certificate alias; the fixed alias is used only
        // when no context has been set.
        if (mContext != null) {
            HiAILog.i(TAG, "Use package name as alias");
            alias = mContext.getPackageName();
        }
        String pkiCert = pkiAuthClient.getAppAuthCert(alias);
        if (TextUtils.isEmpty(pkiCert)) {
            HiAILog.e(TAG, "cert is empty");
            return Optional.empty();
        }
        return Optional.of(pkiCert);
    }

    /**
     * Returns the cached token for the key while it is valid; otherwise it fetches a new one,
     * caches it and returns it.
     */
    private Optional<String> getTokenString(AccessInfo accessInfo) {
        HiAILog.i(TAG, "getTokenString");
        // The lock is held during the network fetch, so concurrent callers wait and then find the
        // token the first one stored.
        synchronized (AUTH_TOKEN_LOCK) {
            AuthTokenInfo authTokenInfo = sCachedAuthTokenMap.get(accessInfo.getGrsServiceKey());
            if (authTokenInfo == null || authTokenInfo.isTokenExpired()) {
                Optional<AuthTokenInfo> newAuthTokenInfo = getPkiAccessTokenSync(accessInfo);
                // A failed fetch leaves any expired entry in place, so the next call tries again.
                if (!newAuthTokenInfo.isPresent()) {
                    HiAILog.i(TAG, "get token error");
                    return Optional.empty();
                }
                sCachedAuthTokenMap.put(accessInfo.getGrsServiceKey(), newAuthTokenInfo.get());
                return Optional.of(newAuthTokenInfo.get().getToken());
            } else {
                HiAILog.i(TAG, "no need update token");
                return Optional.ofNullable(authTokenInfo.getToken());
            }
        }
    }

    /**
     * Check is support Pki.
     *
     * @return Boolean
     */
    public boolean checkPkiSupported() {
        HiAILog.i(TAG, "checkPkiSupported");
        // Support is judged by whether a certificate can actually be read now, not only by whether
        // the PKI client exists.
        if (!getPkiCertStr().isPresent()) {
            return false;
        }

        HiAILog.i(TAG, "checkPkiSupported true");
        return true;
    }

    /**
     * Get access response for the json body of accessInfo.
     *
     * @param accessInfo accessInfo is from input
     * @param context context(activity) is from input
     * @param callback callback is from input
     */
    public void getAccessResponse(AccessInfo accessInfo, Context context, IAccessCallback callback) {
        HiAILog.i(TAG, "getAccessResponse");
        if (callback == null || accessInfo == null || context == null || accessInfo.getJsonBody() == null) {
            HiAILog.e(TAG, "getAccessResult miss input parameter");
            callbackError(callback);
            return;
        }

        // The context is stored before validation finishes, so it replaces the previous one even
        // if the body later fails to build.
        mContext = context;
        // The body is built before the pool task is queued. If building fails, the callback
        // receives an error and no task is queued.
        Optional<RequestBody> requestBody = HttpUtil.buildMultiBodyWithJsonPart(accessInfo.getJsonBody());
        if (!requestBody.isPresent()) {
            HiAILog.e(TAG, "build request body error");
            callbackError(callback);
            return;
        }

        // Set after the body check, so an early failure leaves the caller's accessInfo unchanged.
        accessInfo.setGrsServiceKey("INITIATIVE_SET");
        ThreadPoolManager.getInstance().fixedExecute(() -> {
            try {
                Optional<Response> optionalRequest = getAccessResponseSync(accessInfo, requestBody.get());
                if (optionalRequest == null || !optionalRequest.isPresent()) {
                    HiAILog.e(TAG, "get auth response error");
                    callbackError(callback);
                    return;
                }
                // The Response goes to onResponse unclosed; nothing in this method closes it
                // afterwards.
                callback.onResponse(optionalRequest.get());
            } catch (IOException e) {
                HiAILog.e(TAG, "IOException");
                callbackError(callback);
            }
        });
    }

    /**
     * async post to access server to get response.
     *
     * @param accessInfo accessInfo is from input
     * @param body body is from input
     * @param callback callback is from input
     */
    public void getAccessResponseAsync(AccessInfo accessInfo, RequestBody body, IAccessCallback callback) {
        HiAILog.e(TAG, "getAccessResponseAsync");
        // Uses the context already held by this instance and keeps accessInfo's own service key,
        // unlike getAccessResponse which sets both.
        if (accessInfo == null || mContext == null || body == null) {
            HiAILog.e(TAG, "accessinfo or context is null");
            callbackError(callback);
            return;
        }

        ThreadPoolManager.getInstance().fixedExecute(() -> {
            Optional<Response> optionalRequest = Optional.empty();
            try {
                optionalRequest = getAccessResponseSync(accessInfo, body);
                if (optionalRequest == null || !optionalRequest.isPresent()) {
                    HiAILog.e(TAG, "get auth response error");
                    callbackError(callback);
                    return;
                }
                callback.onResponse(optionalRequest.get());
            } catch (IOException e) {
                HiAILog.e(TAG, "IOException");
                callbackError(callback);
            }
        });
    }

    /**
     * sync post to access server to get reponse.
     *
     * @param accessInfo accessInfo is from input
     * @param body body is from input
     * @return Optional<Response>
     * @throws IOException IOException
     */
    public Optional<Response> getAccessResponseSync(AccessInfo accessInfo, RequestBody body) throws IOException {
        HiAILog.e(TAG, "getAccessResponseSync");
        if (accessInfo == null || mContext == null || body == null) {
            HiAILog.e(TAG, "accessinfo or context is null");
            return Optional.empty();
        }

        // Headers are built and filled before the URL lookup, so a bad accessInfo fails without a
        // GRS call but still advances the interaction counter.
        Map<String, String> headMap = getBasicAccessHead();
        if (!accessInfo.setToAccessHead(headMap)) {
            HiAILog.e(TAG, "accessinfo is error");
            return Optional.empty();
        }

        Optional<String> accessUrl = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!accessUrl.isPresent()) {
            HiAILog.e(TAG, "accessUrl is error");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(accessInfo.getUrl())) {
            HiAILog.e(TAG, "url is error");
            return Optional.empty();
        }

        // Example: base "B" and suffix "/v1/q" give "B/v1/q"; the suffix is appended unchanged, so
        // it must carry its own leading slash.
        String fullUrl = accessUrl.get() + accessInfo.getUrl();
        return Optional.ofNullable(HttpUtil.getInstance(mContext).post(fullUrl, body, headMap));
    }

    /**
     * Get access result and parse it into the callback.
     *
     * @param accessInfo accessInfo is from input
     * @param body body is from input
     * @param callback callback is from input
     */
    public void getAccessResultAsync(AccessInfo accessInfo, RequestBody body, IAccessCallback callback) {
        HiAILog.i(TAG, "getAccessResultAsync");
        if (accessInfo == null || mContext == null || body == null) {
            HiAILog.e(TAG, "accessinfo or context is null");
            callbackError(callback);
            return;
        }

        // The suffix is checked here as well as in getAccessResponseSync, so a bad URL fails
        // without queuing a pool task.
        if (TextUtils.isEmpty(accessInfo.getUrl())) {
            HiAILog.e(TAG, "url is error");
            callbackError(callback);
            return;
        }

        ThreadPoolManager.getInstance().fixedExecute(() -> {
            Optional<Response> optionalRequest = Optional.empty();

            try {
                optionalRequest = getAccessResponseSync(accessInfo, body);
                if (optionalRequest == null || !optionalRequest.isPresent()) {
                    HiAILog.e(TAG, "get auth response error");
                    callbackError(callback);
                    return;
                }
                // The request suffix tells ParseResponse how to read the reply; it delivers the
                // result to the callback itself.
                ParseResponse.getInstance().parseResponse(optionalRequest.get(), accessInfo.getUrl(), callback);
            } catch (IOException e) {
                HiAILog.e(TAG, "IOException");
                callbackError(callback);
            }
        });
    }

    /**
     * Async get authentication by third party.
     *
     * @param authInfo authInfo is from input
     * @param callback callback is from input
     */
    public void getAccessTokenAsync(AuthInfo authInfo, IAccessCallback callback) {
        HiAILog.i(TAG, "getAccessTokenAsync");
        // All checks run on the caller's thread, so invalid input gets its -1 callback before
        // anything is queued.
        if (authInfo == null || !authInfo.checkParaIsValid() || mContext == null || callback == null) {
            HiAILog.e(TAG, "authInfo input parameter invalid");
            callbackError(callback);
            return;
        }

        ThreadPoolManager.getInstance().fixedExecute(() -> {
            Optional<Response> optionalResponse = getAccessTokenSync(authInfo);
            if (!optionalResponse.isPresent()) {
                HiAILog.e(TAG, "get auth response error");
                callbackError(callback);
                return;
            }
            ParseResponse.getInstance().parseResponse(optionalResponse.get(), AUTH_URL, callback);
            // Closed only after parsing, because parseResponse reads the body first.
            close(optionalResponse.get());
        });
    }

    /**
     * Sync get authentication result as a bundle.
     *
     * @param authInfo authInfo is from input
     * @return Bundle with errorMsg and errorCode
     */
    public Bundle getAccessTokenBundle(AuthInfo authInfo) {
        HiAILog.i(TAG, "getAccessToken return bundle");
        // A null authInfo or context is rejected inside getAccessTokenSync and ends here as the -1
        // bundle.
        Optional<Response> optionalResponse = getAccessTokenSync(authInfo);
        if (!optionalResponse.isPresent()) {
            HiAILog.e(TAG, "get auth response error");
            return generateAuthResultBundle("");
        }
        // With a null callback, parseResponse is used only for its returned string, which is then
        // turned into the bundle.
        String authResult = ParseResponse.getInstance().parseResponse(optionalResponse.get(), AUTH_URL, null);
        close(optionalResponse.get());
        return generateAuthResultBundle(authResult);
    }

    /**
     * Sync post to access server to get reponse(pki mode).
     *
     * @param accessInfo accessInfo is from input
     * @param requestBody requestBody is from input
     * @return Optional<Response>
     * @throws IOException IOException
     */
    public Optional<Response> getPkiAccessResponseSync(AccessInfo accessInfo, RequestBody requestBody) throws IOException {
        HiAILog.i(TAG, "getPkiAccessResponseSync");
        // This path does not check mContext, unlike the non-PKI variants.
        if (accessInfo == null || requestBody == null) {
            HiAILog.e(TAG, "params is null");
            return Optional.empty();
        }

        String suffixUrl = accessInfo.getUrl();
        if (TextUtils.isEmpty(suffixUrl)) {
            HiAILog.i(TAG, "suffixUrl error");
            return Optional.empty();
        }

        // The URL is resolved before the token, so an unknown service key fails without a token
        // request.
        Optional<String> optionalAccessUrl = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!optionalAccessUrl.isPresent()) {
            HiAILog.e(TAG, "get accessUrl error");
            return Optional.empty();
        }

        // A caller-supplied token is used as it is; otherwise one comes from the cache or a new
        // fetch and is stored into accessInfo, so reusing that object reuses the token.
        if (TextUtils.isEmpty(accessInfo.getToken())) {
            Optional<String> token = getTokenString(accessInfo);
            if (!token.isPresent()) {
                HiAILog.e(TAG, "get token error");
                return Optional.empty();
            }
            accessInfo.setToken(token.get());
        }

        // Headers are filled only after the token is set, so setToAccessHead reads the updated
        // accessInfo.
        Map<String, String> headMap = getBasicAccessHead();
        if (!accessInfo.setToAccessHead(headMap)) {
            HiAILog.e(TAG, "pkiAccessClientInfo fields is error");
            return Optional.empty();
        }
        return Optional.ofNullable(HttpUtil.getInstance(mContext).post(optionalAccessUrl.get() + suffixUrl, requestBody, headMap));
    }

    /**
     * Sync get auth token info, with the pki certificate when available.
     *
     * @param accessInfo accessInfo is from input
     * @return Optional<AuthTokenInfo>
     */
    public Optional<AuthTokenInfo> getPkiAccessTokenSync(AuthInfo accessInfo) {
        // The parameter is an AuthInfo, and getTokenString passes an AccessInfo, so AccessInfo is
        // usable wherever AuthInfo is.
        HiAILog.i(TAG, "getPkiAccessTokenSync");
        if (accessInfo == null) {
            HiAILog.e(TAG, "pkiAuthClientInfo is null");
            return Optional.empty();
        }

        Map<String, String> headMap = getBasicAuthHead();
        if (!accessInfo.setToAuthHead(headMap)) {
            HiAILog.e(TAG, "pkiAuthClientInfo is error");
            return Optional.empty();
        }

        Optional<String> authTokenBody = getPkiAuthBody(accessInfo);
        if (!authTokenBody.isPresent()) {
            HiAILog.e(TAG, "auth body empty");
            return Optional.empty();
        }

        String suffixUrl = AUTH_URL;
        Optional<String> accessUrl = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!accessUrl.isPresent()) {
            HiAILog.e(TAG, "get accessUrl error");
            return Optional.empty();
        }

        String fullAuthUrl = accessUrl.get() + suffixUrl;
        Response response = null;
        try {
            response = HttpUtil.getInstance(mContext).post(fullAuthUrl, authTokenBody.get(), headMap);
            // parseAuthTokenFromResponse yields the token result; the finally block then closes
            // the response whether parsing returned or threw.
            return ParseResponse.getInstance().parseAuthTokenFromResponse(response, suffixUrl);
        } catch (IOException e) {
            HiAILog.e(TAG, "IOException");
        } finally {
            // Also runs when post threw before assigning, and close ignores the null response.
            close(response);
        }
        return Optional.empty();
    }

    /**
     * Get accessUrl by serviceKey from GRS.
     *
     * @param serviceKey serviceKey is from grs
     * @return Optional<String>
     */
    public Optional<String> grsAccessUrl(String serviceKey) {
        HiAILog.i(TAG, "grsAccessUrl");
        if (TextUtils.isEmpty(serviceKey)) {
            HiAILog.i(TAG, "serviceKey empty");
            return Optional.empty();
        }

        // The cache is checked with the caller's raw key first, so a URL set for INITIATIVE_SET is
        // found before any mapping to the default key.
        if (sCachedGrsUrlMap.containsKey(serviceKey)) {
            HiAILog.i(TAG, "url exist");
            return Optional.of(sCachedGrsUrlMap.get(serviceKey));
        }

        // INITIATIVE_SET is not a GRS key, so it is mapped to ROOT or ROOTMASTERTV before asking
        // GRS.
        if (serviceKey.equals("INITIATIVE_SET")) {
            serviceKey = getDefaultServiceKey();
        }
        String url = CloudStrategyManager.getInstance().grsSyncProcess(mContext,
            CloudStrategyManager.getInstance().grsGetCountryCode(mContext), GRS_SERVICE_NAME, serviceKey);
        if (!TextUtils.isEmpty(url)) {
            // The URL is cached under the resolved key, for example ROOT, not under
            // INITIATIVE_SET.
            sCachedGrsUrlMap.put(serviceKey, url);
            return Optional.of(url);
        }
        // Empty GRS answers are not cached, so the next call asks GRS again.
        return Optional.empty();
    }

    /**
     * Preconnect AS, when app launch, you can call preConnect.
     *
     * @param context context
     */
    public void preConnect(Context context) {
        HiAILog.d(TAG, "AS pre connect");
        // Unlike the token and access entry points, an existing context is kept and the argument
        // is used only when none is set.
        if (mContext == null) {
            mContext = context;
        }
        // The GRS lookup runs on the caller's thread, so the first call may block; only the
        // heartbeat request is queued.
        Optional<String> optionalAccessUrl = grsAccessUrl(getDefaultServiceKey());
        if (!optionalAccessUrl.isPresent()) {
            HiAILog.e(TAG, "preConnect get url failed.");
            return;
        }

        ThreadPoolManager.getInstance().fixedExecute(() -> {
            try {
                long startTime = System.currentTimeMillis();
                // The heartbeat reply is closed at once, because only the connection set-up and
                // its elapsed time matter here.
                HttpUtil.getInstance(context).get(optionalAccessUrl.get() + HEARTBEAT_URL).close();
                long endTime = System.currentTimeMillis();
                HiAILog.d(TAG, "preConnect cost: " + (endTime - startTime));
            } catch (IOException e) {
                HiAILog.e(TAG, "IOException occurs");
            }
        });
    }
}
