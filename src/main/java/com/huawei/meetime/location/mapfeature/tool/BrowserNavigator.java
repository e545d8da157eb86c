/*
 * Opens a URL in a browser, preferring a browser package chosen by region. The region is read once
 * into IS_CHINA_REGION. openBrowserActivity builds a VIEW intent and picks a preferred package
 * with getDefaultBrowserPackageName. getDefaultHuweiPackageIntent pins the intent to that package
 * only when no single handler already resolves it.
 */
package com.huawei.meetime.location.mapfeature.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.location.tool.BrowserNavigatorApi;
import com.huawei.meetime.location.tool.MapUtils;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;

public class BrowserNavigator implements BrowserNavigatorApi {
    private static final String TAG = BrowserNavigator.class.getSimpleName();

    // Default browsers in China region
    private static final String DEFAULT_BROWSER_HUAWEI_PACKAGE_NAME = "com.huawei.browser";
    private static final String DEFAULT_BROWSER_ANDROID_PACKAGE_NAME = "com.android.browser";

    // Default browser in oversea
    private static final String DEFAULT_OVERSEAS_BROWSER_PACKAGE_NAME = "com.android.chrome";

    private static final String RESOLVER_ACTIVITY_PACKAGE_NAME = "com.huawei.android.internal.app";
    /**
     * Evaluated once at class load; an unset property gives the empty string, which is not CN, so
     * the device counts as overseas.
     */
    private static final boolean IS_CHINA_REGION =
            "CN".equalsIgnoreCase(SystemPropertiesApi.create().getString("ro.product.locale.region", ""));

    /**
     * In China the order is com.huawei.browser, then Chrome, then com.android.browser, which is
     * returned without checking that it is installed.
     */
    private static String getChinaRegionBrowserPackageName(Context ctx) {
        if (MapUtils.checkApkExist(ctx, DEFAULT_BROWSER_HUAWEI_PACKAGE_NAME)) {
            return DEFAULT_BROWSER_HUAWEI_PACKAGE_NAME;
        } else if (MapUtils.checkApkExist(ctx, DEFAULT_OVERSEAS_BROWSER_PACKAGE_NAME)) {
            return DEFAULT_OVERSEAS_BROWSER_PACKAGE_NAME;
        }
        return DEFAULT_BROWSER_ANDROID_PACKAGE_NAME;
    }

    public static String getDefaultBrowserPackageName(Context ctx) {
        if (ctx == null) {
            // Without a context nothing can be checked as installed, so a fixed package per region
            // is returned.
            return IS_CHINA_REGION ? DEFAULT_BROWSER_ANDROID_PACKAGE_NAME : DEFAULT_OVERSEAS_BROWSER_PACKAGE_NAME;
        }
        return IS_CHINA_REGION ? getChinaRegionBrowserPackageName(ctx) : getOverseaBrowserPackageName(ctx);
    }

    public static Intent getDefaultHuweiPackageIntent(Context ctx, Intent intent, String pkgName) {
        if (ctx == null || intent == null || TextUtils.isEmpty(pkgName)) {
            LogUtils.warn(TAG, "getDefaultHuaweiPackageIntent:  return.");
            return intent;
        }
        PackageManager packageManager = ctx.getPackageManager();
        Intent defaultIntent = intent;
        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // When one handler or a chosen default resolves, the intent is returned unchanged so that
        // choice is kept; the code only falls back to pkgName when nothing resolves or the
        // resolver package answers.
        if (info != null && info.activityInfo != null && !RESOLVER_ACTIVITY_PACKAGE_NAME.equalsIgnoreCase(
                info.activityInfo.packageName)) {
            return defaultIntent;
        }
        // Checked here because the lookup methods can return com.android.browser unchecked; an
        // uninstalled package leaves the intent implicit.
        if (MapUtils.checkApkExist(ctx, pkgName)) {
            defaultIntent.setPackage(pkgName);
        }
        return defaultIntent;
    }

    /**
     * Overseas the order is Chrome, then com.huawei.browser, then com.android.browser.
     */
    private static String getOverseaBrowserPackageName(Context ctx) {
        if (MapUtils.checkApkExist(ctx, DEFAULT_OVERSEAS_BROWSER_PACKAGE_NAME)) {
            return DEFAULT_OVERSEAS_BROWSER_PACKAGE_NAME;
        }
        if (MapUtils.checkApkExist(ctx, DEFAULT_BROWSER_HUAWEI_PACKAGE_NAME)) {
            return DEFAULT_BROWSER_HUAWEI_PACKAGE_NAME;
        }
        return DEFAULT_BROWSER_ANDROID_PACKAGE_NAME;
    }

    @Override
    public void openBrowserActivity(@NonNull String url, @NonNull Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
        ActivityHelper.startActivity(ctx, getDefaultHuweiPackageIntent(ctx, intent, getDefaultBrowserPackageName(ctx)));
    }
}
