/*
 * Decides whether the app that launched an activity is a trusted caller and reports the answer
 * once through Callback. checkIsJumpFromTrustApp reads a clientId from the activity's intent. A
 * missing clientId gives false, and a system-app caller gives true at once. Otherwise it gathers
 * the caller's SHA-256 signing fingerprints, resolves the auth platform host through GrsProcess,
 * and queries OAuthApi off the main thread. On the main thread it reports true only when the
 * returned fingerprint is among the caller's and the scopes grant the codeJump permission; any
 * error in the chain reports false.
 */
package com.huawei.scanner.codevalueplatform.auth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.scanner.codevalueplatform.network.NetworkApi;
import com.huawei.scanner.codevalueplatform.network.grs.GrsProcess;
import com.huawei.scanner.codevalueplatform.util.SignatureFingerprintUtil;
import com.huawei.scanner.scan.ScanCallingResultActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 码跳转鉴权检测
 *
 */
public class CodeJumpAuthChecker {
    private static final String TAG = "CodeJumpAuthChecker";

    private static final String HTTPS_PREFIX = "https://";

    /**
     * Falls back to "" if reading the intent throws; an absent extra still yields null, which the
     * caller's TextUtils.isEmpty check treats the same as "".
     */
    private String getClientId(final Activity activity) {
        String clientId;
        try {
            clientId = activity.getIntent().getStringExtra("clientId");
        } catch (RuntimeException exception) {
            clientId = "";
        }
        return clientId;
    }

    /**
     * The fixed "type" and "nsp_svc" values go into the request unchanged beside the client id.
     */
    private Map<String, String> getParams(final String clientId) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", clientId);
        params.put("type", "1278");
        params.put("nsp_svc", "nsp.scope.app.get");
        return params;
    }

    /**
     * Colons are stripped on both sides before an exact, case-sensitive match, so "AB:CD" matches
     * a listed "ABCD" but not "abcd". A null or empty reported fingerprint fails.
     */
    private boolean isFingerprintValid(final String callerFingerprint, final List<String> fingerprintList) {
        if (TextUtils.isEmpty(callerFingerprint)) {
            return false;
        }
        return fingerprintList.stream()
                .map(fingerPrint -> fingerPrint.replace(":", ""))
                .collect(Collectors.toList())
                .contains(callerFingerprint.replace(":", ""));
    }

    /**
     * Flattens the permission lists of every scope, skipping null lists, and passes if any entry
     * equals "codeJump.auth.permission"; a null response or null scopes fail.
     */
    private boolean isPermissionValid(final OAuthResponse response) {
        if (response == null || response.getScopes() == null) {
            return false;
        }
        return response.getScopes().stream()
                .map(OAuthResponse.ScopeItem::getPermissions)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .collect(Collectors.toList())
                .contains("codeJump.auth.permission");
    }

    /**
     * A missing context, package manager or package yields false instead of throwing.
     */
    private static boolean isSystemApp(final Context context, final String callingPackage) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(callingPackage, 0);
            return packageInfo != null && packageInfo.applicationInfo != null
                    && ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.info(TAG, "isSystemApp: NameNotFoundException");
            return false;
        }
    }

    /**
     * 检查调用方是否为可信任来源
     *
     * @param activity 页面
     * @param callback 检测回调
     */
    public void checkIsJumpFromTrustApp(final Activity activity, final Callback callback) {
        LogUtils.info(TAG, "checkIsJumpFromTrustApp start");
        // With no callback there is nowhere to report, so the check ends without a result.
        if (callback == null) {
            return;
        }
        if (activity == null) {
            callback.onCheckResult(false);
            return;
        }
        String clientId = getClientId(activity);
        if (TextUtils.isEmpty(clientId)) {
            LogUtils.error(TAG, "clientId is empty");
            callback.onCheckResult(false);
            return;
        }

        // The same package name is used for the system-app test and the fingerprint lookup below.
        String callerPackage = ScanCallingResultActivity.getCallingPackageName(activity);
        // 系统应用直接视为可信任来源
        if (isSystemApp(activity, callerPackage)) {
            LogUtils.error(TAG, "callingPackage is systemApp");
            callback.onCheckResult(true);
            return;
        }
        // Collected before the request so the subscriber can compare them with the fingerprint the
        // server returns.
        List<String> fingerPrintList = SignatureFingerprintUtil.getSha256Fingerprint(activity, callerPackage);
        Map<String, String> fields = getParams(clientId);

        // Host lookup and the request run on the IO scheduler. Results are observed on the main
        // thread, so the callback runs there.
        GrsProcess.getAuthPlatformHostname()
                .subscribeOn(Schedulers.io())
                .flatMap((hostName) -> NetworkApi.createRxApi(OAuthApi.class, HTTPS_PREFIX + hostName)
                        .getOAuthInfo(fields))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Both checks must hold; for example, a matching fingerprint without the
                    // permission reports false.
                    boolean isFingerprintChecked = isFingerprintValid(response.getCertFingerprint(), fingerPrintList);
                    boolean isPermissionChecked = isPermissionValid(response);
                    LogUtils.info(TAG, "isFingerprintChecked: " + isFingerprintChecked
                            + " isPermissionChecked: " + isPermissionChecked);
                    callback.onCheckResult(isFingerprintChecked && isPermissionChecked);
                }, t -> {
                    // Failures in either host resolution or the request land here and report
                    // false.
                    LogUtils.info(TAG, "get auth info fail: " + t.getMessage());
                    callback.onCheckResult(false);
                });
    }

    /**
     * 回调
     *
     */
    public interface Callback {
        /**
         * 检测结果回调
         *
         * @param isTrustSource 是否来自可信任来源
         */
        void onCheckResult(boolean isTrustSource);
    }
}
