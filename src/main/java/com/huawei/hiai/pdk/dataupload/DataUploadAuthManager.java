/*
 * Supplies the access token for data uploads and caches one token together with the device id, AK
 * and SK it was issued for. getAccessToken returns the cached token while it is unexpired and the
 * credentials match. Otherwise it chooses an access URL key, asks UnifiedAccessManager for a new
 * token, and refreshes the cache only when that request succeeds. clearAuthData blanks both cached
 * objects so that the next call fetches again.
 */
package com.huawei.hiai.pdk.dataupload;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;
import com.huawei.hiai.pdk.unifiedaccess.AuthTokenInfo;
import com.huawei.hiai.pdk.unifiedaccess.UnifiedAccessManager;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ProductTypeUtil;

import java.util.Optional;

/**
 * 管理DataUpload所需要的AK和SK
 *
 */
public class DataUploadAuthManager {
    private static final String AUTH_RECEIVER = "AS";
    private static final String TAG = "DataUploadAuthManager";
    private static final String ACCESS_GRS_SERVICE_KEY = "ROOT";
    private static final String ACCESS_GRS_SERVICE_KEY_MASTER_TV = "ROOTMASTERTV";
    private static final String DEFAULT_ACCESS_GRS_SERVICE_KEY = "DEFAULT_ROOT";
    /**
     * 10 * 60 * 1000 = 600,000 ms, subtracted from the received expiry so the cached token counts
     * as expired ten minutes early.
     */
    private static final int EXPIRED_TIME_MILLISECOND_THRESHOLD = 10 * 60 * 1000;
    private AuthTokenInfo mCachedAuthTokenInfo = new AuthTokenInfo();
    private AuthInfo mLastAuthInfo = new AuthInfo();

    private DataUploadAuthManager() {}

    /**
     * 获取DataUploadAuthManager单例子
     *
     * @return DataUploadAuthManager单例子
     */
    public static DataUploadAuthManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 清除缓存的token和授权信息
     */
    public void clearAuthData() {
        HiAILog.i(TAG, "clearAuthData");
        // Nulling the stored credentials makes isAuthInfoChanged report a change for any valid
        // input, since a non-empty string never equals null, so the next call refreshes regardless
        // of expiry.
        mCachedAuthTokenInfo.setExpiredTime(0);
        mCachedAuthTokenInfo.setToken(null);
        mLastAuthInfo.setDeviceId(null);
        mLastAuthInfo.setAk(null);
        mLastAuthInfo.setSk(null);
    }

    /**
     * 获取accessToken
     *
     * @param context 子应用上下文
     * @param authInfo 授权信息
     * @param accessUrl accessUrl
     * @return accessToken
     */
    public String getAccessToken(Context context, AuthInfo authInfo, String accessUrl) {
        // All three credentials must be non-empty, which also lets isAuthInfoChanged call equals
        // on them safely; failure is signalled by an empty string rather than null or an
        // exception.
        if (authInfo == null || TextUtils.isEmpty(authInfo.getDeviceId()) || TextUtils.isEmpty(authInfo.getAk())
                || TextUtils.isEmpty(authInfo.getSk())) {
            HiAILog.e(TAG, "authInfo input parameter invalid");
            return "";
        }

        if (mCachedAuthTokenInfo.isTokenExpired() || isAuthInfoChanged(authInfo)) {
            // token 过期 或者AuthInfo 发生变化，则使用UnifiedAccess重新获取token
            return getAccessTokenByUnifiedAccess(context, authInfo, accessUrl);
        } else {
            // 使用上次AuthManager的缓存
            HiAILog.i(TAG, "getAccessToken by cache");
            return mCachedAuthTokenInfo.getToken();
        }
    }

    private String getAccessTokenByUnifiedAccess(Context context, AuthInfo authInfo, String accessUrl) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return "";
        }

        // Writes the service name, device category and GRS key into the caller's own AuthInfo
        // object, so the caller sees these changes afterwards.
        authInfo.setServiceName(AUTH_RECEIVER);
        authInfo.setDeviceCategory(ProductTypeUtil.getProductType());
        UnifiedAccessManager unifiedAccessManager = new UnifiedAccessManager(context);
        setAccessUrl(unifiedAccessManager, authInfo, accessUrl);
        // On failure the cache is left as it was and an empty string is returned; credentials and
        // token are stored only once a token arrives.
        AuthTokenInfo newAuthTokenInfo = unifiedAccessManager.getPkiAccessTokenSync(authInfo).orElse(null);
        if (newAuthTokenInfo == null) {
            HiAILog.e(TAG, "failed to get auth token");
            return "";
        }
        mLastAuthInfo.setDeviceId(authInfo.getDeviceId());
        mLastAuthInfo.setAk(authInfo.getAk());
        mLastAuthInfo.setSk(authInfo.getSk());
        String token = newAuthTokenInfo.getToken();
        mCachedAuthTokenInfo.setToken(token);
        // Example: a received expiry of 1,000,000 is cached as 400,000.
        long expiredTime = newAuthTokenInfo.getExpiredTime() - EXPIRED_TIME_MILLISECOND_THRESHOLD;
        mCachedAuthTokenInfo.setExpiredTime(expiredTime);
        return token;
    }

    /**
     * A non-empty accessUrl is registered under DEFAULT_ROOT and used directly. Otherwise the key
     * is ROOT, or ROOTMASTERTV on home-vision products. That key is set on authInfo only when the
     * GRS lookup returns a URL; if it doesn't, any earlier key stays in place.
     */
    private void setAccessUrl(UnifiedAccessManager unifiedAccessManager, AuthInfo authInfo, String accessUrl) {
        // 设置的accessUrl 优先能级更高
        if (!TextUtils.isEmpty(accessUrl)) {
            // 获取accessUrl由开发者定制，无需使用grs
            unifiedAccessManager.setAccessUrl(DEFAULT_ACCESS_GRS_SERVICE_KEY, accessUrl);
            authInfo.setGrsServiceKey(DEFAULT_ACCESS_GRS_SERVICE_KEY);
        } else {
            String grsServicesKey = ACCESS_GRS_SERVICE_KEY;
            if (ProductTypeUtil.isHomeVision()) {
                grsServicesKey = ACCESS_GRS_SERVICE_KEY_MASTER_TV;
            }
            Optional<String> serviceUrl = unifiedAccessManager.grsAccessUrl(grsServicesKey);
            if (serviceUrl.isPresent()) {
                authInfo.setGrsServiceKey(grsServicesKey);
            }
        }
    }

    /**
     * 鉴定AuthInfo是否有变化，如果有，则需要重新获取AccessToken
     *
     * @return 是否变化
     */
    private boolean isAuthInfoChanged(AuthInfo newAuthInfo) {
        // Compares the new values with equals; getAccessToken has already checked them to be
        // non-empty.
        return !newAuthInfo.getDeviceId().equals(mLastAuthInfo.getDeviceId())
                || !newAuthInfo.getAk().equals(mLastAuthInfo.getAk())
                || !newAuthInfo.getSk().equals(mLastAuthInfo.getSk());
    }

    /**
     * DataUploadAuthManager的单例
     */
    public static final class InstanceHolder {
        private static final DataUploadAuthManager INSTANCE = new DataUploadAuthManager();

        private InstanceHolder() {}
    }
}
