/*
 * Answers cross-app questions through ContentProvider.call rather than through tables. query,
 * insert, delete and update do nothing, and getType only maps the two registered paths to fixed
 * strings. call checks the authority, then the context, then the caller permission, and returns an
 * empty Bundle at the first failure. It then fills the Bundle by method name: METHOD_SEND_ABILITY
 * runs canSendSmc, METHOD_AUTHENTICATION_EXPIRED asks SmcEncryptor whether its key is expired, and
 * any other name leaves the Bundle empty.
 */
package com.huawei.meetime.hismc.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.util.SharedPreferencesUtils;


import smc2.SmcEncryptor;

/**
 * 提供 智能秒删业务能力
 */
public class SmcProvider extends ContentProvider {
    private static final String TAG = "SmcProvider";

    /**
     * Filled once in the static block below. For any path not registered there, match returns -1,
     * which getType rejects.
     */
    private static final UriMatcher URI_MATCHER;

    /**
     * These are the Bundle keys under which call returns its answers; they differ from the method
     * names that request them.
     */
    private static final String IS_SEND_CAPABILITY = "isSendCapability";

    private static final String IS_AUTHENTICATION_EXPIRE = "isKeyExpire";

    private static final String METHOD_SEND_ABILITY = "SendCapability";

    private static final String METHOD_AUTHENTICATION_EXPIRED = "KeyExpire";

    /**
     * These codes are used only by getType; call dispatches on method names instead.
     */
    private static final int SEND_ABILITY_CODE = 1;

    private static final int HAS_SMC_AUTHENTICATION_EXPIRED_CODE = 2;

    static {
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.huawei.meetime.provider.hismc", "sendcapability", SEND_ABILITY_CODE);
        URI_MATCHER.addURI("com.huawei.meetime.provider.hismc", "keyexpirationtime",
            HAS_SMC_AUTHENTICATION_EXPIRED_CODE);
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Returning false reports to the system that the provider failed to load.
        if (context == null) {
            LogUtils.error(TAG, "onCreate: can not get Context");
            return false;
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(
        @NonNull Uri uri,
        @Nullable String[] projection,
        @Nullable String selection,
        @Nullable String[] selectionArgs,
        @Nullable String sortOrder) {
        // Always returns null; data is exposed only through call.
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case SEND_ABILITY_CODE:
                return "sendcapability";
            case HAS_SMC_AUTHENTICATION_EXPIRED_CODE:
                return "keyexpirationtime";
            default:
                // Unregistered paths throw instead of returning null.
                throw new IllegalArgumentException("SmcProvider Unknown URI ");
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(
        @NonNull Uri uri,
        @Nullable ContentValues values,
        @Nullable String selection,
        @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String authority, @NonNull String method, @Nullable String arg,
        @Nullable Bundle extras) {
        // The superclass result is discarded, and a new Bundle is returned on every path, so
        // callers never get null.
        super.call(authority, method, arg, extras);
        Bundle bundle = new Bundle();
        // The authority given by the caller must equal the one registered in URI_MATCHER.
        if (!TextUtils.equals(authority, "com.huawei.meetime.provider.hismc")) {
            // 非法调用，不提供服务
            LogUtils.error(TAG, "authority not match");
            return bundle;
        }
        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "can not get Context");
            return bundle;
        }
        // The permission check comes after the context lookup because it needs that context.
        if (!SmcProviderPermissionUtils.checkPermission(context)) {
            LogUtils.error(TAG, "caller no permission");
            return bundle;
        }
        if (TextUtils.equals(method, METHOD_SEND_ABILITY)) {
            boolean isSendCapability = canSendSmc();
            bundle.putBoolean(IS_SEND_CAPABILITY, isSendCapability);
            LogUtils.info(TAG, "caller query can send smc msg: " + isSendCapability);
        }

        // This is a separate if, not an else-if; because the two names differ, at most one branch
        // fills the bundle.
        if (TextUtils.equals(method, METHOD_AUTHENTICATION_EXPIRED)) {
            boolean isKeyExpire = SmcEncryptor.getInstance().isSmcKeyExpired();
            bundle.putBoolean(IS_AUTHENTICATION_EXPIRE, isKeyExpire);
            LogUtils.info(TAG, "caller query smc expiration state:" + isKeyExpire);
        }
        return bundle;
    }

    /**
     * 当前本机是否可发送智能秒删消息
     * 1、用户已登录
     * 2、有秒删账号
     * 3、秒删开关打开
     * 4、有权益记录时，剩余权益大于0
     */
    private boolean canSendSmc() {
        // The checks run in order, and the first failing one logs its reason and returns false.
        if (!SharedPreferencesUtils.getPrivacyStatus()) {
            LogUtils.info(TAG, "cant send smc: user not login");
            return false;
        }
        if (!AccountDataCache.getInstance().getSatelliteAccountData().isPresent()) {
            LogUtils.info(TAG, "cant send smc: no smc account");
            return false;
        }
        if (!SmcEncryptor.getInstance().isSupportSmc()) {
            LogUtils.info(TAG, "cant send smc: smc switch not enable");
            return false;
        }
        // The remaining count only matters once reward records exist. With no records sending is
        // allowed; with records, a count of 0 or less, for example 0, refuses it.
        if (RewardInfoManager.getInstance().hasSendAndReceiveRecords()
            && RewardInfoManager.getInstance().getRemainingNumber() <= 0) {
            LogUtils.info(TAG, "cant send smc: device no remaining reward");
            return false;
        }
        return true;
    }
}
