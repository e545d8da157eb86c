/*
 * Sends requests to a cloud access service for a caller. Each public request method first resolves
 * the host through grsAccessUrl. It then gets a token from the static cache, from a fresh auth
 * call, or from the caller's AccessInfo, and posts the body to the host plus the caller's path.
 * Hosts and tokens live in static maps keyed by service key, so every instance shares them, and
 * token lookups run under one static lock. Every header map starts from getBasicAccessHead, which
 * adds the process-wide session id and a rolling interaction id.
 */
package com.huawei.hiai.cloudpdk.unifiedaccess;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.cloudstrategy.CloudStrategyManager;
import com.huawei.hiai.cloudpdk.utils.GsonUtil;
import com.huawei.hiai.pdk.unifiedaccess.HttpUtil;
import com.huawei.hiai.cloudpdk.utils.PdkLog;
import com.huawei.hiai.cloudpdk.utils.ProductTypeUtil;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 对外接口类，获取token和发送请求类
 */
public class UnifiedAccessManager {
    private static final String TAG = "UnifiedAccessManager";

    private static final String GRS_SERVICE_NAME = "unifiedAccessService";

    private static final String AUTH_RECEIVER = "AS";

    private static final String AUTH_MESSAGE_NAME = "generateToken";

    private static final String AUTH_URL = "/auth/v3/generateToken";

    /**
     * Generated once when the class loads, so every header from every instance carries this same
     * sessionId for the life of the process.
     */
    private static final String REQUEST_UUID = UUID.randomUUID().toString();

    /**
     * Held around each token cache read and cloud fetch so that concurrent callers do not fetch in
     * parallel; a second caller in getAccessResponse waits, then finds the token the first one
     * cached.
     */
    private static final Object AUTH_TOKEN_LOCK = new Object();

    /**
     * Auth tokens per GRS service key; getTokenFromCloud replaces an entry, and the entry is
     * reused until isTokenExpired reports true.
     */
    private static final Map<String, AuthTokenInfo> CACHED_AUTH_TOKEN_MAP = new ConcurrentHashMap<>(2);

    /**
     * Host URLs per service key, filled by setAccessUrl or by a successful GRS lookup;
     * grsAccessUrl returns a present entry without asking GRS.
     */
    private static final Map<String, String> CACHED_GRS_URL_MAP = new ConcurrentHashMap<>(2);

    private static final String CONTENT_TYPE = "multipart/form-data; boundary=hivoice-boundary";

    private final Context mContext;

    /**
     * sInteractionId
     * 1.每次取值后按INTERACTION_ID_TURN取模循环
     * 2.独立累增、在请求之间可以重复
     * 3.内部自增
     */
    private static final short INTERACTION_ID_TURN = 32766;
    /**
     * Incremented before use, so the first header gets 2; at 32765 the next value is (32765 + 1) %
     * 32766 = 0, which keeps values in 0..32765 and inside short range.
     */
    private static short sInteractionId = 1;

    /**
     * 指定GRS查询的服务接口和主机
     *
     * @param serviceKey 服务接口
     * @param url        服务主机
     */
    public void setAccessUrl(String serviceKey, String url) {
        PdkLog.i(TAG, "setAccessUrl");
        if (TextUtils.isEmpty(serviceKey) || TextUtils.isEmpty(url)) {
            PdkLog.i(TAG, "params empty");
            return;
        }
        // Overwrites any earlier host for the key, including one cached from GRS, and affects
        // every instance because the map is static.
        CACHED_GRS_URL_MAP.put(serviceKey, url);
    }
    /**
     * 指定GRS查询的服务主机
     * 注：serviceKey = "INITIATIVE_SET" 保留字
     *
     * @param url 服务主机
     */
    public void setAccessUrl(String url) {
        PdkLog.i(TAG, "setAccessUrl");
        if (TextUtils.isEmpty(url)) {
            PdkLog.i(TAG, "params empty");
            return;
        }
        // Stored only under the reserved key, so it reaches callers whose AccessInfo returns
        // INITIATIVE_SET as its GRS service key.
        CACHED_GRS_URL_MAP.put("INITIATIVE_SET", url);
    }

    /**
     * 构造函数
     *
     * @param context 上下文条件
     */
    public UnifiedAccessManager(Context context) {
        this.mContext = context;
    }

    /**
     * Shared precondition for the two entry points that fetch tokens: both objects must be
     * non-null and the path appended to the host must be non-empty.
     */
    private boolean checkAccessInfo(AccessInfo accessInfo, RequestBody requestBody) {
        if (accessInfo == null || requestBody == null) {
            PdkLog.e(TAG, "params is null");
            return false;
        }
        if (TextUtils.isEmpty(accessInfo.getUrl())) {
            PdkLog.i(TAG, "suffixUrl error");
            return false;
        }
        return true;
    }

    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                PdkLog.e(TAG, "close IOException");
            }
        }
    }

    /**
     * Posts the ak and sk as JSON to the resolved host plus AUTH_URL with the auth headers; a
     * network IOException is logged and turned into an empty result here, unlike in the public
     * request methods.
     */
    private Optional<Response> getAccessTokenSync(AuthInfo authInfo) {
        PdkLog.i(TAG, "getAccessToken return response");
        // 检查入参
        if (authInfo == null || !authInfo.checkParaIsValid() || mContext == null) {
            PdkLog.e(TAG, "authInfo input parameter invalid");
            return Optional.empty();
        }

        // 构造请求头和请求消息
        Map<String, String> requestHead = getBasicAuthHead();
        // A false result from setToAuthHead stops the call before any GRS lookup or network call.
        if (!authInfo.setToAuthHead(requestHead)) {
            PdkLog.e(TAG, "authInfo input parameter invalid");
            return Optional.empty();
        }

        AuthBody postBody = new AuthBody(authInfo.getAk(), authInfo.getSk());

        Optional<String> accessUrl = grsAccessUrl(authInfo.getGrsServiceKey());
        if (!accessUrl.isPresent()) {
            PdkLog.e(TAG, "grs url error");
            return Optional.empty();
        }
        String authUrl = accessUrl.get() + AUTH_URL;
        Response response;
        try {
            response = HttpUtil.getInstance(mContext).post(
                    authUrl, GsonUtil.getGson().toJson(postBody), requestHead);
        } catch (IOException ioException) {
            PdkLog.e(TAG, "IOException");
            return Optional.empty();
        }
        return Optional.ofNullable(response);
    }

    private Optional<String> getAuthBody(AuthInfo authInfo) {
        PdkLog.i(TAG, "getAuthBody");
        if (TextUtils.isEmpty(authInfo.getAk()) || TextUtils.isEmpty(authInfo.getSk())) {
            PdkLog.i(TAG, "authClientInfo error");
            return Optional.empty();
        }

        AuthBody authBody = new AuthBody(authInfo.getAk(), authInfo.getSk());
        return Optional.of(GsonUtil.getGson().toJson(authBody));
    }

    private Map<String, String> getBasicAccessHead() {
        Map<String, String> requestHead = new ArrayMap<>();
        requestHead.put("sessionId", REQUEST_UUID);
        PdkLog.i(TAG, "auth head request uuid:" + REQUEST_UUID);
        // Runs on every header build, auth requests included, so a token fetch inside
        // getAccessResponse uses one id and the data request then gets the next.
        sInteractionId = (short) ((sInteractionId + 1) % INTERACTION_ID_TURN);
        requestHead.put("interactionId", String.valueOf(sInteractionId));
        requestHead.put("content-type", CONTENT_TYPE);

        return requestHead;
    }

    private Map<String, String> getBasicAuthHead() {
        Map<String, String> headers = getBasicAccessHead();
        // Auth requests add these two routing fields on top of the shared session, interaction and
        // content-type headers.
        headers.put("messageName", AUTH_MESSAGE_NAME);
        headers.put("receiver", AUTH_RECEIVER);
        return headers;
    }

    private String getDefaultServiceKey() {
        // Used only when the reserved INITIATIVE_SET key has no cached host; it picks the GRS key
        // by device type.
        return ProductTypeUtil.isHomeVision() ? "ROOTMASTERTV" :
                "ROOT";
    }

    private Optional<String> getTokenFromCacheOrCloud(AccessInfo accessInfo) {
        PdkLog.i(TAG, "getTokenFromCacheOrCloud");
        AuthTokenInfo authTokenInfo = CACHED_AUTH_TOKEN_MAP.get(accessInfo.getGrsServiceKey());
        // A missing or expired entry falls through to a cloud fetch that also refreshes the cache;
        // callers already hold AUTH_TOKEN_LOCK here.
        if (authTokenInfo == null || authTokenInfo.isTokenExpired()) {
            return getTokenFromCloud(accessInfo);
        }
        PdkLog.i(TAG, "no need to update token");
        return Optional.ofNullable(authTokenInfo.getToken());
    }

    private Optional<String> getTokenFromCloud(AccessInfo accessInfo) {
        PdkLog.i(TAG, "getTokenFromCloud");
        // The AccessInfo is passed where an AuthInfo is expected, so its ak, sk and service key
        // drive the auth request.
        Optional<Response> authResponse = getAccessTokenSync(accessInfo);
        if (!authResponse.isPresent()) {
            return Optional.empty();
        }
        // An empty parse result leaves any cached entry untouched, so an older token is neither
        // removed nor replaced.
        Optional<AuthTokenInfo> authTokenInfo = ParseResponse.getInstance().parseAuthTokenFromResponse(
                authResponse.get(), AUTH_URL);
        if (!authTokenInfo.isPresent()) {
            PdkLog.e(TAG, "get token error");
            return Optional.empty();
        }

        // Replaces any older entry for the service key, so later getAccessResponse calls reuse
        // this token until it expires.
        CACHED_AUTH_TOKEN_MAP.put(accessInfo.getGrsServiceKey(), authTokenInfo.get());
        return Optional.of(authTokenInfo.get().getToken());
    }

    private Optional<Response> postImpl(String token, AccessInfo accessInfo, String accessUrl,
                                        RequestBody requestBody) throws IOException {
        // 构造请求头和请求消息
        Map<String, String> requestHead = getBasicAccessHead();

        // The token is written into the caller's AccessInfo and stays there after the call, before
        // that object fills the header map.
        accessInfo.setToken(token);
        if (!accessInfo.setToAccessHead(requestHead)) {
            PdkLog.e(TAG, "accessClientInfo fields is error");
            return Optional.empty();
        }
        Response response = HttpUtil.getInstance(mContext)
                .post(accessUrl + accessInfo.getUrl(), requestBody, requestHead);
        return Optional.ofNullable(response);
    }

    /**
     * 接口方法,获取响应结果response
     *
     * @param accessInfo  接入信息
     * @param requestBody 请求数据
     * @return 网络请求的结果，使用Optional封装Response，如果请求失败则Optional.empty()
     * @throws IOException 网络请求失败的异常
     */
    public Optional<Response> getAccessResponse(AccessInfo accessInfo, RequestBody requestBody)
            throws IOException {
        PdkLog.i(TAG, "getAccessResponse");
        if (!checkAccessInfo(accessInfo, requestBody)) {
            return Optional.empty();
        }

        // 获取当前access url
        Optional<String> accessUrl = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!accessUrl.isPresent()) {
            PdkLog.e(TAG, "get accessUrl error");
            return Optional.empty();
        }

        Optional<String> authToken;
        // Only the token lookup is locked; the data post below runs outside the lock, so one
        // caller's upload does not block another caller's token lookup.
        synchronized (AUTH_TOKEN_LOCK) {
            authToken = getTokenFromCacheOrCloud(accessInfo);
        }

        if (!authToken.isPresent()) {
            PdkLog.e(TAG, "get token error");
            return Optional.empty();
        }

        // An IOException from the post reaches the caller, while every failure before it returns
        // empty.
        return postImpl(authToken.get(), accessInfo, accessUrl.get(), requestBody);
    }

    /**
     * 接口方法,带有token获取响应结果response
     *
     * @param accessInfo  接入信息
     * @param requestBody 请求数据
     * @return 网络请求的结果，使用Optional封装Response，如果请求的输入参数有误，则返回Optional.empty()，并在日志中提示
     * @throws IOException 网络请求失败的异常
     */
    public Optional<Response> getAccessResponseWithToken(AccessInfo accessInfo,
                                                         RequestBody requestBody)
            throws IOException {
        PdkLog.i(TAG, "getAccessResponseSync");
        // No token is fetched here: the token must already be in accessInfo. Headers are built
        // before the host lookup, so a rejected header skips GRS entirely.
        if (accessInfo == null || mContext == null || requestBody == null) {
            PdkLog.e(TAG, "accessInfo or context is null");
            return Optional.empty();
        }

        Map<String, String> requestHead = getBasicAccessHead();
        if (!accessInfo.setToAccessHead(requestHead)) {
            PdkLog.e(TAG, "accessInfo is error");
            return Optional.empty();
        }

        // 获取当前access url
        Optional<String> accessUrl = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!accessUrl.isPresent()) {
            PdkLog.e(TAG, "accessUrl is error");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(accessInfo.getUrl())) {
            PdkLog.e(TAG, "url is error");
            return Optional.empty();
        }
        String requestUrl = accessUrl.get() + accessInfo.getUrl();

        Response response = HttpUtil.getInstance(mContext).post(requestUrl, requestBody, requestHead);
        return Optional.ofNullable(response);
    }

    /**
     * 重新获取新token，返回访问结果
     *
     * @param accessInfo  接入信息
     * @param requestBody 需要post的内容
     * @return Response网络请求返回结果，使用Optional封装Response
     * @throws IOException 网络请求失败的异常
     */
    public Optional<Response> getNewTokenAndAccess(AccessInfo accessInfo, RequestBody requestBody)
            throws IOException {
        PdkLog.i(TAG, "getNewTokenAndAccess");
        if (!checkAccessInfo(accessInfo, requestBody)) {
            return Optional.empty();
        }
        // 获取当前access url
        Optional<String> accessUrl = grsAccessUrl(accessInfo.getGrsServiceKey());
        if (!accessUrl.isPresent()) {
            PdkLog.e(TAG, "get accessUrl error");
            return Optional.empty();
        }
        // 更新token
        Optional<String> authToken;
        synchronized (AUTH_TOKEN_LOCK) {
            // Always goes to the cloud and ignores any cached token; on success the new token
            // replaces the cached one for this service key.
            authToken = getTokenFromCloud(accessInfo);
        }

        if (!authToken.isPresent()) {
            PdkLog.e(TAG, "get token error");
            return Optional.empty();
        }
        return postImpl(authToken.get(), accessInfo, accessUrl.get(), requestBody);
    }

    /**
     * 获取GRS接入信息
     *
     * @param serviceKey 服务接口
     * @return 接入url，包装成Optional
     */
    public Optional<String> grsAccessUrl(String serviceKey) {
        PdkLog.i(TAG, "grsAccessUrl");
        if (TextUtils.isEmpty(serviceKey)) {
            PdkLog.i(TAG, "serviceKey empty");
            return Optional.empty();
        }
        // A host set through setAccessUrl or cached from an earlier lookup is returned without
        // contacting GRS.
        if (CACHED_GRS_URL_MAP.containsKey(serviceKey)) {
            PdkLog.i(TAG, "url exist");
            return Optional.ofNullable(CACHED_GRS_URL_MAP.get(serviceKey));
        }
        String defaultServiceKey = serviceKey;
        // The reserved key is never sent to GRS; it is replaced by the device default, and the
        // result is cached under that default key, not under INITIATIVE_SET.
        if (defaultServiceKey.equals("INITIATIVE_SET")) {
            defaultServiceKey = getDefaultServiceKey();
        }
        // Blocking GRS query using the device's country code; an empty result is not cached, so
        // the next call queries again.
        String accessUrl = CloudStrategyManager.getInstance()
                .grsSyncProcess(mContext, CloudStrategyManager.getInstance().grsGetCountryCode(mContext),
                        GRS_SERVICE_NAME, defaultServiceKey);
        if (!TextUtils.isEmpty(accessUrl)) {
            CACHED_GRS_URL_MAP.put(defaultServiceKey, accessUrl);
            return Optional.of(accessUrl);
        }
        return Optional.empty();
    }
}
