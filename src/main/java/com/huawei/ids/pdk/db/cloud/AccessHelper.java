/*
 * Sends JSON requests to the cloud IDS endpoint through UnifiedAccessManager and returns the
 * parsed response body as text. The public postJsonResult wraps the string in an OkHttp body. The
 * private overload then checks the current IdsContext, picks token-plus-URL or AK/SK access, and
 * sets the access URL for the matching GRS service key. getAccessResponse then posts the request,
 * parses it, and lets handleTokenExpireError retry once with a new token. Every call reads its
 * settings from EnvironmentUtil.getIdsContext(), so that context must be set before requests are
 * made. One shared instance is created lazily by the holder class.
 */
package com.huawei.ids.pdk.db.cloud;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.unifiedaccess.AccessInfo;
import com.huawei.hiai.cloudpdk.unifiedaccess.ParseResponse;
import com.huawei.hiai.cloudpdk.unifiedaccess.UnifiedAccessManager;
import com.huawei.hiai.cloudpdk.utils.ProductTypeUtil;
import com.huawei.ids.pdk.IdsContext;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the only constructor is private, and callers reach the shared instance through
 * getInstance.
 */
public class AccessHelper {
    /**
     * Environment name that selects the development GRS service key in both environment maps.
     */
    private static final String SERVICE_ENVIRONMENT_KEY_DEV = "dev";

    /**
     * Environment name that selects the production GRS service key in both environment maps.
     */
    private static final String SERVICE_ENVIRONMENT_KEY_MASTER = "master";

    private static final String TAG = "AccessHelper";

    /**
     * errorCode value in a parsed response that makes handleTokenExpireError fetch a new token and
     * resend the same request once.
     */
    private static final int AS_TOKEN_EXPIRED = 40002;

    /**
     * Created once in the private constructor and shared by every request made through the
     * singleton.
     */
    private final UnifiedAccessManager mUnifiedAccessManager;

    /**
     * Content type of every request body built by the public postJsonResult.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Initial capacity only; each map receives three entries, and ArrayMap grows as entries are
     * added.
     */
    private static final int GRS_SERVICE_ENVIRONMENT_SIZE = 2;

    /**
     * Chosen per request by getAccessType: INVALID stops the request, TOKEN_URL sends with the
     * context's token, and AK_SK uses the manager's plain access call.
     */
    public enum AccessType {
        /**
         * INVALID
         */
        INVALID,

        /**
         * TOKEN_URL
         */
        TOKEN_URL,

        /**
         * AK_SK
         */
        AK_SK,
    }

    /**
     * Maps an environment name to a GRS service key on HomeVision products; getGrsServiceKey falls
     * back to "INITIATIVE_SET" for any name not present.
     */
    private static final Map<String, String> TV_SERVICE_ENVIRONMENT = new ArrayMap<>(GRS_SERVICE_ENVIRONMENT_SIZE);

    /**
     * Same mapping used for every product that is not HomeVision.
     */
    private static final Map<String, String> OTHERS_SERVICE_ENVIRONMENT = new ArrayMap<>(
        GRS_SERVICE_ENVIRONMENT_SIZE);

    static {
        // Filled once at class load; the "INITIATIVE_SET" entry maps that key to itself, so
        // passing it as the environment yields the same key.
        TV_SERVICE_ENVIRONMENT.put(SERVICE_ENVIRONMENT_KEY_MASTER, "ROOTMASTERTV");
        TV_SERVICE_ENVIRONMENT.put(SERVICE_ENVIRONMENT_KEY_DEV, "ROOTDEVTV");
        TV_SERVICE_ENVIRONMENT.put("INITIATIVE_SET", "INITIATIVE_SET");
        OTHERS_SERVICE_ENVIRONMENT.put(SERVICE_ENVIRONMENT_KEY_MASTER, "ROOT");
        OTHERS_SERVICE_ENVIRONMENT.put(SERVICE_ENVIRONMENT_KEY_DEV, "ROOTDEV");
        OTHERS_SERVICE_ENVIRONMENT.put("INITIATIVE_SET", "INITIATIVE_SET");
    }

    /**
     * postJsonResult
     *
     * @param jsonBody   jsonBody
     * @param actionName actionName
     * @return the response string
     */
    public Optional<String> postJsonResult(String jsonBody, String actionName) {
        IdsLog.i(TAG, "AccessHelper postJsonResult with json");
        // A null or empty body returns empty at once, with no network call.
        if (TextUtils.isEmpty(jsonBody)) {
            return Optional.empty();
        }
        return postJsonResult(RequestBody.create(JSON, jsonBody), actionName);
    }

    /**
     * The manager is bound to the application context available when getInstance first runs.
     */
    private AccessHelper() {
        mUnifiedAccessManager = new UnifiedAccessManager(EnvironmentUtil.getAppContext());
    }

    private Optional<String> postJsonResult(RequestBody requestBody, String actionName) {
        IdsLog.i(TAG, "AccessHelper postJsonResult with requestBody");
        if (requestBody == null) {
            IdsLog.i(TAG, "param check error");
            return Optional.empty();
        }

        // INVALID here means the context was null, so no request is attempted.
        AccessType accessType = getAccessType();
        if (accessType == AccessType.INVALID) {
            IdsLog.i(TAG, "ids context error");
            return Optional.empty();
        }
        IdsContext idsContext = EnvironmentUtil.getIdsContext();
        if (idsContext == null) {
            IdsLog.e(TAG, "ids context is null");
            return Optional.empty();
        }
        // The access URL must be set before getAccessResponse so the manager routes the call; when
        // the context has its own URL, the service key passed is "INITIATIVE_SET".
        mUnifiedAccessManager.setAccessUrl(getGrsServiceKey(idsContext.getEnvironment()), idsContext.getAccessUrl());
        return getAccessResponse(accessType, requestBody, actionName);
    }

    /**
     * Rebuilt from the current IdsContext on each call, so a changed token or language is picked
     * up by both the first attempt and the token-expired retry; a missing anonymous device id
     * becomes "".
     */
    private AccessInfo buildAccessInfo(String actionName) {
        IdsContext idsContext = EnvironmentUtil.getIdsContext();
        AccessInfo.Builder builder = new AccessInfo.Builder();
        builder.setUrl("/hiai/v3/ids")
            .setSender("NativeIDS")
            .setReceiver("IDS")
            .setMessageName(actionName)
            .setGrsServiceKey(getGrsServiceKey(idsContext.getEnvironment()))
            .setDeviceCategory(idsContext.getDeviceCategory())
            .setDeviceId(idsContext.getAnonymousDeviceId().orElse(""))
            .setAk(idsContext.getAccessAk())
            .setSk(idsContext.getAccessSk())
            .setToken(idsContext.getToken())
            .setLanguage(idsContext.getLanguage())
            .setLocate(idsContext.getLocate())
            .setAppVersion(idsContext.getAppVersion())
            .setAppName(idsContext.getAppName())
            .setExtensionHeadMap(idsContext.getExtensionHeadMap());
        return builder.build();
    }

    /**
     * A failed close is logged and swallowed, so it never replaces the request's result.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                IdsLog.e(TAG, "close IOException");
            }
        }
    }

    /**
     * Returns the parsed body, possibly replaced by the retry result; empty when there is no
     * response, when the final text is empty, or on IOException.
     */
    private Optional<String> getAccessResponse(AccessType accType, RequestBody requestBody, String actionName) {
        Optional<Response> response = Optional.empty();
        try {
            response = (accType == AccessType.TOKEN_URL) ? mUnifiedAccessManager.getAccessResponseWithToken(
                buildAccessInfo(actionName), requestBody) : mUnifiedAccessManager.getAccessResponse(
                buildAccessInfo(actionName), requestBody);
            if (!response.isPresent()) {
                IdsLog.e(TAG, "postJsonResult error");
                return Optional.empty();
            }
            String accessResult = ParseResponse.getInstance().parseResponse(response.get(), "/hiai/v3/ids", null);
            IdsLog.d(TAG, "accessResult:" + accessResult);
            // Example: a body of {"errorCode":40002} triggers the retry, while {"errorCode":0} is
            // returned unchanged.
            String resultTmp = handleTokenExpireError(accessResult, actionName, requestBody);
            if (TextUtils.isEmpty(resultTmp)) {
                IdsLog.e(TAG, "accessResult is empty");
                return Optional.empty();
            }
            return Optional.of(resultTmp);
        } catch (IOException e) {
            IdsLog.e(TAG, "IOException error");
        } finally {
            // Runs on every exit, including the early returns, so the first response is always
            // closed.
            response.ifPresent(resp -> close(resp));
        }
        IdsLog.e(TAG, "postJsonResult error");
        return Optional.empty();
    }

    /**
     * Example: a context with both URL and token gives TOKEN_URL; if either one is null, the
     * result is AK_SK.
     */
    private AccessType getAccessType() {
        IdsContext idsContext = EnvironmentUtil.getIdsContext();
        if (idsContext == null) {
            return AccessType.INVALID;
        }
        if (idsContext.getAccessUrl() == null || idsContext.getToken() == null) {
            return AccessType.AK_SK;
        }
        return AccessType.TOKEN_URL;
    }

    /**
     * A context access URL overrides the environment. Without one, "dev" gives "ROOTDEVTV" on
     * HomeVision and "ROOTDEV" elsewhere, and an unknown name such as "test" gives
     * "INITIATIVE_SET".
     */
    private String getGrsServiceKey(String environment) {
        IdsLog.i(TAG, "getGrsServiceKey:" + environment);
        if (EnvironmentUtil.getIdsContext() != null && EnvironmentUtil.getIdsContext().getAccessUrl() != null) {
            return "INITIATIVE_SET";
        }
        if (ProductTypeUtil.isHomeVision()) {
            return TV_SERVICE_ENVIRONMENT.getOrDefault(environment, "INITIATIVE_SET");
        } else {
            return OTHERS_SERVICE_ENVIRONMENT.getOrDefault(environment, "INITIATIVE_SET");
        }
    }

    /**
     * Gets single instance of AccessHelper
     *
     * @return AccessHelper
     */
    public static AccessHelper getInstance() {
        // INSTANCE is built during the holder's class initialisation on the first call, which the
        // JVM performs once, even across threads.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns accessResult unchanged unless its errorCode is exactly 40002, or if it is not JSON
     * or has no integer errorCode (JSONException). Otherwise it retries once via
     * getNewTokenAndAccess and returns the parsed retry result, or "" when the retry gives no
     * response.
     */
    private String handleTokenExpireError(String accessResult, String actionName, RequestBody requestBody)
        throws IOException {
        try {
            if (new JSONObject(accessResult).getInt("errorCode") != AS_TOKEN_EXPIRED) {
                return accessResult;
            } else {
                IdsLog.i(TAG, "token expired, access cloud again");
                Optional<Response> response = mUnifiedAccessManager.getNewTokenAndAccess(buildAccessInfo(actionName),
                    requestBody);
                if (response.isPresent()) {
                    return ParseResponse.getInstance().parseResponse(response.get(), "/hiai/v3/ids", null);
                } else {
                    return "";
                }
            }
        } catch (JSONException e) {
            IdsLog.e(TAG, "parse response JSONException");
        }
        return accessResult;
    }

    /**
     * Gets access server url
     *
     * @param idsContext idsContext
     * @return url string
     */
    public String getAccessServerUrl(IdsContext idsContext) {
        // Prefers the context's own URL; otherwise it asks GRS for the URL of the environment's
        // service key. Returns "" when the context is null or the lookup finds nothing.
        IdsLog.i(TAG, "getAccessServerUrl");
        if (idsContext == null) {
            IdsLog.e(TAG, "idsContext is null");
            return "";
        }
        return idsContext.getAccessUrl() != null ? idsContext.getAccessUrl()
            : mUnifiedAccessManager.grsAccessUrl(getGrsServiceKey(idsContext.getEnvironment())).orElse("");
    }

    /**
     * SingletonHolder
     */
    public static class SingletonHolder {
        private static final AccessHelper INSTANCE = new AccessHelper();

        private SingletonHolder() {
        }
    }
}
