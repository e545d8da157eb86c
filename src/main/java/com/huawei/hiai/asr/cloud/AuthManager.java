/*
 * Obtains and caches the access token for the cloud speech service. authenticate validates the
 * device id and key pair and stores the access URL and parameters in the shared instance. It then
 * takes the token from memory, from TokenStorageManager's stored cache, or finally from the
 * network through requestToken, which writes a fresh token back to storage and retries once after
 * certain negative error codes. getToken reuses the stored parameters, so authenticate must have
 * run first or requestToken reports innerParamIsIllegal. Results are Bundles whose error_code is 0
 * on success and 27 on failure.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.bean.AuthBody;
import com.huawei.hiai.asr.authentication.bean.TokenKeyInfo;
import com.huawei.hiai.asr.authentication.bean.TokenValueInfo;
import com.huawei.hiai.asr.authentication.manager.TokenStorageManager;
import com.huawei.hiai.asr.authentication.manager.UnifiedAccessManager;

import java.io.IOException;
import java.util.Optional;

import org.json.JSONException;

public class AuthManager {
    private static final Object LOCK = new Object();
    private static volatile AuthManager instance;
    /**
     * Static and shared by all callers. It allows one extra network attempt after a negative error
     * code and is reset when the limit is hit or a token is obtained from the network.
     */
    private static int retryCount = 0;
    private String token;
    private String accessUrl;
    private AuthManager.AuthParam authParam;
    /**
     * Token lifetime in milliseconds and the wall-clock time it was fetched. When both are zero,
     * isTokenValid fails, which is how "no token" is expressed.
     */
    private long atExpireTime;
    private long lastRequestTime;

    public AuthManager() {
    }

    /**
     * Double-checked locking: because instance is volatile, a thread that sees it non-null outside
     * the lock sees a fully built object.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }

        return instance;
    }

    // the token stays valid until its lifetime has passed since the last request
    private boolean isTokenValid() {
        long elapsedTime = System.currentTimeMillis() - this.lastRequestTime;
        return elapsedTime < this.atExpireTime;
    }

    /**
     * Wipes both the stored and the in-memory token. Zeroing the two times makes isTokenValid
     * false, so the next authenticate or getToken goes past the memory cache.
     */
    public void clearToken2(Context context) {
        TokenStorageManager.getInstance().clearToken(context);
        this.lastRequestTime = 0L;
        this.atExpireTime = 0L;
        this.token = null;
    }

    public Bundle authenticate(Context context, AuthManager.AuthParam authParam, String accessUrl,
        boolean isForceRefresh) {
        if (context != null && authParam != null && !TextUtils.isEmpty(accessUrl)) {
            if (!TextUtils.isEmpty(authParam.deviceId) &&
                UnifiedAccessManager.isAkSkValid(authParam.ak, authParam.sk)) {
                this.accessUrl = accessUrl;
                this.authParam = authParam;
                // isForceRefresh skips only this in-memory check; the stored cache below is still
                // consulted before any network request.
                if (this.isTokenValid() && !isForceRefresh && !TextUtils.isEmpty(this.token)) {
                    return this.buildBundle(0, "getTokenFromCache");
                } else {
                    TokenKeyInfo tokenKeyInfo = new TokenKeyInfo();
                    tokenKeyInfo.setSk(this.authParam.sk);
                    tokenKeyInfo.setAk(this.authParam.ak);
                    tokenKeyInfo.setConnectAddress(this.accessUrl);
                    tokenKeyInfo.setCert(this.authParam.cert);
                    tokenKeyInfo.setDeviceId(this.authParam.deviceId);
                    // The lookup key carries sk, ak, access URL, cert and device id, the same
                    // fields requestToken writes the token under.
                    Optional<TokenValueInfo> tokenValueInfoOptional =
                        TokenStorageManager.getInstance().getValidTokenByCache(context, tokenKeyInfo);
                    if (tokenValueInfoOptional.isPresent()) {
                        TokenValueInfo tokenValueInfo = tokenValueInfoOptional.get();
                        this.token = tokenValueInfo.getToken();
                        this.atExpireTime = tokenValueInfo.getAtExpireTime();
                        // Restoring the stored fetch time and lifetime lets isTokenValid answer
                        // from memory on later calls.
                        this.lastRequestTime = tokenValueInfo.getLastRequestTime();
                        return this.buildBundle(0, "getTokenFromCache");
                    } else {
                        return this.requestToken(context);
                    }
                }
            } else {
                AsrLog.e("AuthManager", "initAuth illegal argument");
                return this.buildBundle(27, "inputParamIsIllegal");
            }
        } else {
            AsrLog.e("AuthManager", "initAuth param is null");
            return this.buildBundle(27, "innerParamIsIllegal");
        }
    }

    /**
     * Rechecks the fields stored by authenticate. It returns error_code 0 with an empty message
     * when they are usable, and 27 otherwise.
     */
    private Bundle checkParams(Context context) {
        if (context != null && this.authParam != null) {
            if (TextUtils.isEmpty(this.accessUrl)) {
                AsrLog.e("AuthManager", "access url is empty");
                return this.buildBundle(27, "innerParamIsIllegal");
            } else if (!TextUtils.isEmpty(this.authParam.deviceId) &&
                UnifiedAccessManager.isAkSkValid(this.authParam.ak, this.authParam.sk)) {
                return this.buildBundle(0, "");
            } else {
                AsrLog.e("AuthManager", "requestAuthToken illegal argument");
                return this.buildBundle(27, "inputParamIsIllegal");
            }
        } else {
            AsrLog.e("AuthManager", "context or mAuthParam is null");
            return this.buildBundle(27, "innerParamIsIllegal");
        }
    }

    /**
     * Reads the raw "errorCode" key from UnifiedAccessManager's result. Only -1, -2 and -3 are
     * retried. Any other negative code is copied to "error_code" and the Bundle is returned as it
     * is, so -4 comes back with error_code -4 rather than 27.
     */
    private Bundle handleErrorCode(Context context, Bundle authTokenResult) {
        int errorCode = authTokenResult.getInt("errorCode");
        switch (errorCode) {
            case -3:
                return this.retryToken(context, "getTokenParserCloudResultException");
            case -2:
                return this.retryToken(context, "getTokenExecutionException");
            case -1:
                return this.retryToken(context, "getTokenTimeout");
            default:
                authTokenResult.putInt("error_code", errorCode);
                return authTokenResult;
        }
    }

    /**
     * With retryCount 0 the counter becomes 1 and requestToken runs again. If that attempt also
     * fails with -1, -2 or -3, retryCount is already 1, so it is reset to 0 and 27 is returned
     * with the message for that code, e.g. getTokenTimeout.
     */
    private Bundle retryToken(Context context, String errorMsg) {
        AsrLog.e("AuthManager", "getAccessToken error");
        if (retryCount >= 1) {
            AsrLog.e("AuthManager", "maximum number of token expiration retries, return.");
            retryCount = 0;
            return this.buildBundle(27, errorMsg);
        } else {
            ++retryCount;
            return this.requestToken(context);
        }
    }

    public Bundle buildBundle(int errorCode, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", errorCode);
        bundle.putString("error_message", errorMsg);
        return bundle;
    }

    /**
     * Every return inside the try, success or failure, passes through the finally block, so
     * releaseAll runs on each path once a UnifiedAccessManager has been created.
     */
    private Bundle requestToken(Context context) {
        Bundle bundle = this.checkParams(context);
        if (bundle.getInt("error_code") != 0) {
            return bundle;
        } else {
            UnifiedAccessManager unifiedAccessManager = new UnifiedAccessManager();
            unifiedAccessManager.setAccessUrl(this.accessUrl);

            Bundle tokenResult;
            try {
                AuthBody authBody = new AuthBody(this.authParam.ak, this.authParam.sk, this.authParam.cert);
                tokenResult = unifiedAccessManager.getAccessToken("ASR", this.authParam.deviceId, authBody, context);
                if (tokenResult == null) {
                    return this.buildBundle(27, "inputParamIsIllegal");
                }

                if (tokenResult.getInt("errorCode") < 0) {
                    return this.handleErrorCode(context, tokenResult);
                }

                // An absent accessToken leaves "" in the field before the error return.
                this.token = tokenResult.getString("accessToken", "");
                if (TextUtils.isEmpty(this.token)) {
                    AsrLog.e("AuthManager", "requestAuthToken authToken is empty.");
                    return this.buildBundle(27, "getTokenIsNull");
                }

                this.lastRequestTime = System.currentTimeMillis();
                // expireTime is in seconds. Multiplying by 1000L widens the value to long before
                // the product, so 3600 gives 3,600,000 ms without int overflow.
                this.atExpireTime = tokenResult.getInt("expireTime", 0) * 1000L;
                TokenKeyInfo tokenKeyInfo = new TokenKeyInfo();
                tokenKeyInfo.setSk(this.authParam.sk);
                tokenKeyInfo.setAk(this.authParam.ak);
                tokenKeyInfo.setConnectAddress(this.accessUrl);
                tokenKeyInfo.setCert(this.authParam.cert);
                tokenKeyInfo.setDeviceId(this.authParam.deviceId);
                TokenValueInfo tokenValueInfo = new TokenValueInfo();
                tokenValueInfo.setToken(this.token);
                tokenValueInfo.setLastRequestTime(this.lastRequestTime);
                tokenValueInfo.setAtExpireTime(this.atExpireTime);
                TokenStorageManager.getInstance().writeAccessTokenToSp(context, tokenKeyInfo, tokenValueInfo);
                // The message records how many retries preceded this success, e.g. "retry times is
                // 1", before the counter is reset.
                Bundle successBundle = this.buildBundle(0, "getTokenFromNetwork, retry times is " + retryCount);
                retryCount = 0;
                return successBundle;
            } catch (JSONException | IOException | InterruptedException exception) {
                AsrLog.e("AuthManager", "getAccessToken error: " + exception.getMessage());
                // Restores the interrupt flag that was cleared when InterruptedException was
                // thrown, so code up the stack can still see the interruption.
                if (exception instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                tokenResult = this.buildBundle(27, "getTokenOtherException");
            } finally {
                unifiedAccessManager.releaseAll();
            }

            return tokenResult;
        }
    }

    /**
     * Requests a new token only when the cached one is empty or expired, and discards the
     * resulting Bundle. The return value is whatever the field holds afterwards, which callers
     * such as CancelPrivacyBusiness test for emptiness.
     */
    public String getToken(Context context) {
        if (!this.isTokenValid() || TextUtils.isEmpty(this.token)) {
            this.requestToken(context);
        }

        return this.token;
    }

    public static class AuthParam {
        String ak;
        String sk;
        String cert;
        String deviceId;

        /**
         * The argument order is deviceId, ak, sk, cert, which differs from the field order.
         */
        public AuthParam(String deviceId, String ak, String sk, String cert) {
            this.ak = ak;
            this.deviceId = deviceId;
            this.cert = cert;
            this.sk = sk;
        }
    }
}
