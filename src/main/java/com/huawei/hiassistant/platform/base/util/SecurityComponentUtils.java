/*
 * Decides whether a content URI's provider may be used by checking who owns it: the URI's
 * authority is resolved through PackageManager, and the verdict is logged with the time it took.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Optional;

/**
 * 安全组件工具类
 *
 */
public class SecurityComponentUtils {
    private static final String TAG = "SecurityComponentUtils";

    private SecurityComponentUtils() {
    }

    /**
     * 判断Uri是否合法
     *
     * @param uri 需要判断的Uri
     * @return boolean true合法，false非法
     */
    public static boolean isValidUri(Uri uri) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            KitLog.warn(TAG, "context null");
            return false;
        }
        long beginTime = System.currentTimeMillis();
        PackageManager packageManager = context.getPackageManager();
        // True only when the authority resolves to a provider whose app has a non-empty package
        // name and either carries the FLAG_SYSTEM bit or matches this app's signature; an unknown
        // authority yields false.
        boolean result = Optional.ofNullable(packageManager.resolveContentProvider(uri.getAuthority(), 0))
                .map(info -> info.applicationInfo)
                .filter(info -> !TextUtils.isEmpty(info.packageName))
                .map(info -> ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                        || packageManager.checkSignatures(context.getPackageName(), info.packageName)
                        == PackageManager.SIGNATURE_MATCH)
                .orElse(false);
        KitLog.debug(TAG, "result:{} uri:{} cost:{}",
                result, uri, System.currentTimeMillis() - beginTime);
        return result;
    }
}
