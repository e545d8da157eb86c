/*
 * Checks whether the app installed as PETAL_EDIT_PACKAGE, or the app serving the authority in
 * PETAL_EDIT_PATH, is the expected one. It does this by comparing the SHA-256 of that app's first
 * signing certificate, computed by AuthSignUtils.getAppSha256Signature, with PETAL_EDIT_SIGNATURE.
 * Both methods keep no state and return false when the package, provider or digest cannot be
 * resolved.
 */
package com.huawei.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 鉴权 APP 校验工具类
 *
 */
public class AppCheckUtils {
    public static final String PETAL_EDIT_PACKAGE = "com.huawei.videoeditor";
    /**
     * Only the authority part of this URI is used, to find which installed package publishes that
     * content provider.
     */
    public static final String PETAL_EDIT_PATH = "content://com.huawei.videoeditor.provider/exportable";
    public static final String PETAL_EDIT_SIGNATURE =
        "1e3eee2a88a6df75fb4af56adc8373bb818f3cb90a4935c7821582b8cebb694c";
    private static final String TAG = "AppCheckUtils";

    /**
     * 校验已安装的 PetalEdit 签名是否合法
     *
     * @param context context
     * @return boolean
     */
    public static boolean isPetalEditLegal(Context context) {
        // The digest comes back empty when the context is null or the package is not installed,
        // and then the comparison below fails.
        String appSha256Signature = AuthSignUtils.getAppSha256Signature(context, PETAL_EDIT_PACKAGE);
        // The comparison ignores case, so an upper-case or lower-case hex digest both match the
        // constant.
        boolean setteingSignatrue = PETAL_EDIT_SIGNATURE.equalsIgnoreCase(appSha256Signature);
        if (setteingSignatrue) {
            LogUtils.info(TAG, "isPetalEditLegal:true");
            return true;
        }
        LogUtils.info(TAG, "isPetalEditLegal:false");
        return false;
    }

    /**
     * 校验 PetalEditUri 分享的 APP 包名和签名是否一致
     *
     * @param context context
     * @return boolean
     */
    public static boolean isPetalEditUriMatch(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "isPetalEditUriMatch context is null");
            return false;
        }
        boolean result = false;
        Uri uri = Uri.parse(PETAL_EDIT_PATH);
        // With flags 0, resolveContentProvider returns null when no installed app publishes this
        // authority.
        ProviderInfo providerInfo = context.getApplicationContext()
            .getPackageManager()
            .resolveContentProvider(uri.getAuthority(), 0);
        if (providerInfo == null) {
            LogUtils.info(TAG, "isPetalEditUriMatch providerInfo is null");
            return false;
        }
        ApplicationInfo applicationInfo = providerInfo.applicationInfo;
        if (applicationInfo == null) {
            LogUtils.info(TAG, "isPetalEditUriMatch applicationInfo is null");
            return false;
        }
        // 系统应用直接放行，其他应用校验包名与签名
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
            result = true;
            LogUtils.info(TAG, "signature is system app");
        } else {
            String packageName = applicationInfo.packageName;
            // A provider owned by any other package leaves result false; only the expected package
            // name goes on to the digest comparison.
            if (TextUtils.equals(PETAL_EDIT_PACKAGE, packageName)) {
                String signature = AuthSignUtils.getAppSha256Signature(context, packageName);
                // Unlike isPetalEditLegal, this comparison is exact and case-sensitive.
                result = TextUtils.equals(signature, PETAL_EDIT_SIGNATURE);
                if (result) {
                    LogUtils.info(TAG, "signature match");
                }
            }
        }
        return result;
    }
}
