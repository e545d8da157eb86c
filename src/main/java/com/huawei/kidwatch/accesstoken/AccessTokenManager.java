/*
 * Fetches an access token for the kid-watch scope through the ID auth service's silent sign-in and
 * saves it, encrypted, in shared preferences. A caller gets the singleton and calls
 * requestAccessToken. The result arrives asynchronously: the success listener passes the account
 * through storeAccessToken to the private writer, then may initialise the watch chat API. Storage
 * uses the application context captured by the singleton's constructor. The caller's context only
 * resolves the scope string and builds the service.
 */
package com.huawei.kidwatch.accesstoken;

import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.meetime.platformapi.message.watchchat.KidWatchChatApi;
import com.huawei.meetime.util.Encryptor;
import com.huawei.message.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AccessTokenManager {
    private static final String TAG = AccessTokenManager.class.getSimpleName() + "_kidwatch";

    private static volatile AccessTokenManager sInstance = null;

    /**
     * This is static but is set only in the private constructor, so getContext returns null until
     * getInstance has run at least once.
     */
    private static Context mContext;

    private AccessTokenManager() {
        mContext = AppHolder.getInstance().getContext();
    }

    public static synchronized AccessTokenManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccessTokenManager();
        }
        return sInstance;
    }

    /**
     * request accessToken
     *
     * @param context context
     * @param isForceInit boolean
     */
    public void requestAccessToken(@NotNull Context context, boolean isForceInit) {
        // The parameter is annotated non-null, but this runtime check still returns early, with
        // nothing requested, when a caller passes null.
        if (context == null) {
            LogUtils.w(TAG, "context is null");
            return;
        }
        LogUtils.w(TAG, "request access token");

        List<Scope> scopeList = new ArrayList<>();
        // A single scope, read from a string resource, is requested together with the
        // authorization code, ID token, access token and UID.
        Scope scope = new Scope(context.getString(R.string.scope_kid_watch_url));
        scopeList.add(scope);
        HuaweiIdAuthParams authHuaweiIdParams =
                new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                        .setAuthorizationCode()
                        .setIdToken()
                        .setAccessToken()
                        .setUid()
                        .setScopeList(scopeList)
                        .createParams();

        HuaweiIdAuthService authHuaweiIdService =
                HuaweiIdAuthManager.getService(context, authHuaweiIdParams);
        // silent sign in
        Task<AuthHuaweiId> authHuaweiIdTask = authHuaweiIdService.silentSignIn();
        // Both listeners fire later, when the sign-in task completes, so this method returns
        // before any token is stored.
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                storeAccessToken(AccessTokenManager.this, authHuaweiId);
                // Initialisation runs after the store call even when the account was null and
                // nothing was written.
                if (isForceInit) {
                    KidWatchChatApi.create().init(getContext());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Only ApiException failures are logged, with their status code; other exception
                // types produce no log.
                if (exception instanceof ApiException) {
                    int code = ((ApiException) exception).getStatusCode();
                    LogUtils.error(getTag(), "getAccessToken sign failed, error code = " + code);
                }
            }
        });
    }

    /**
     * storeAccessToken
     *
     * @param app manager that stores the token
     * @param authHuaweiId authHuaweiId
     */
    public static void storeAccessToken(AccessTokenManager app, AuthHuaweiId authHuaweiId) {
        app.getAccessToken(authHuaweiId);
    }

    /**
     * getTag
     *
     * @return String
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * getContext
     *
     * @return Context
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * A null account is logged and skipped. Otherwise the token is passed through Encryptor and
     * written under a fixed preferences key using the application context.
     */
    private void getAccessToken(AuthHuaweiId authHuaweiId) {
        if (authHuaweiId == null) {
            LogUtils.error(TAG, "authHuaweiId is null");
            return;
        }
        String accessToken = authHuaweiId.getAccessToken();
        LogUtils.info(TAG, "get new access token");

        //store accessToken
        SharedPreferencesHelper.put(
                mContext, "MEETIME_ACCESS_TOKEN_KID_CHAT", Encryptor.encrypt(accessToken));
    }
}
