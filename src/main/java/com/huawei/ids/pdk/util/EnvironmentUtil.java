/*
 * Keeps process-wide references to the application context, a content provider's context and the
 * IDS context, set through static setters, and answers app identity queries from them. The package
 * and version getters try the sources in a fixed order: application context, then provider
 * context, then the IdsContext values, with an empty string when none answers. Nothing is set
 * until a setter runs, so calls made earlier return null or an empty string.
 */
package com.huawei.ids.pdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ids.pdk.IdsContext;

/**
 * IDS环境信息工具类
 *
 */
public class EnvironmentUtil {
    private static Context sAppContext;

    // contentProvider 的 context
    private static Context sProviderContext;

    private static IdsContext sIdsContext;

    private EnvironmentUtil() {
    }

    /**
     * 设置应用上下文
     *
     * @param appContext 应用上下文
     */
    public static void setAppContext(Context appContext) {
        sAppContext = appContext;
    }

    /**
     * 设置 provider context
     *
     * @param providerContext contentProvider
     */
    public static void setProviderContext(Context providerContext) {
        sProviderContext = providerContext;
    }

    /**
     * 设置 ids context
     *
     * @param idsContext idsContext
     */
    public static void setIdsContext(IdsContext idsContext) {
        sIdsContext = idsContext;
    }

    /**
     * 获取应用上下文
     *
     * @return 应用上下文
     */
    public static Context getAppContext() {
        // Falls back only to the provider context, which may itself be null; IdsContext is not a
        // Context and isn't consulted.
        if (sAppContext != null) {
            return sAppContext;
        } else {
            return getProviderContext();
        }
    }

    /**
     * 获取应用包名
     *
     * @return 应用包名
     */
    public static String getAppPackageName() {
        // The first Android context that is set decides the answer. IdsContext's app name is used
        // only when both are null, and an empty name there gives an empty string.
        if (sAppContext  != null) {
            return sAppContext.getPackageName();
        }
        if (sProviderContext != null) {
            return sProviderContext.getPackageName();
        }
        if (sIdsContext != null) {
            String appName = sIdsContext.getAppName();
            if (!TextUtils.isEmpty(appName)) {
                return appName;
            }
        }
        return CommonConstants.INVALID_STRING;
    }

    /**
     * 获取应用版本号
     *
     * @return 应用版本号
     */
    public static String getAppVersionName() {
        if (sAppContext != null) {
            // sAppContext存在时直接通过context获取版本号
            return AppUtil.getVersionName(sAppContext);
        }

        if (sProviderContext != null) {
            // sAppContext不存在时从sProviderContext获取版本号
            return AppUtil.getVersionName(sProviderContext);
        }

        if (sIdsContext != null) {
            // sProviderContext不存在时从sIdsContext获取版本号
            String appVersion = sIdsContext.getAppVersion();
            if (!TextUtils.isEmpty(appVersion)) {
                // sIdsContext中存在version时取sIdsContext中提供的版本号
                return appVersion;
            }
        }

        // 以上情况都不存在时版本号为空
        return CommonConstants.INVALID_STRING;
    }

    /**
     * 获取IDS服务上下文
     *
     * @return IdsContext
     */
    public static IdsContext getIdsContext() {
        return sIdsContext;
    }

    /**
     * 获取 provider context
     *
     * @return provider context
     */
    public static Context getProviderContext() {
        return sProviderContext;
    }
}
