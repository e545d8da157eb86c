/*
 * Checks whether the installed decision service package declares the isSupportAiData meta-data
 * flag as true. It answers false for a null context, a package that is not installed, missing
 * meta-data or an absent flag.
 */
package com.huawei.decision.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.decision.Logger;

/**
 * 处理版本管理的接口
 *
 */
public class VersionCapabilityUtil {
    private static final String TAG = "VersionCapabilityUtil";

    /**
     * 判断当前决策是否支持AiData
     *
     * @param appContext app 上下文
     * @return 是否支持AiData
     */
    public static boolean isSupportAiData(final Context appContext) {
        if (appContext == null) {
            Logger.warn(TAG, "appContext is null in isSupportAiData");
            return false;
        }
        final PackageManager pm = appContext.getPackageManager();
        try {
            // GET_META_DATA is needed, or metaData stays null.
            ApplicationInfo appInfo = pm.getApplicationInfo("com.huawei.recsys", PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Bundle.getBoolean defaults to false when the key is missing.
            boolean isSupportAiData = metaData != null && metaData.getBoolean("isSupportAiData");
            Logger.info(TAG, "isSupportAiData value is:" + isSupportAiData);
            return isSupportAiData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "decision app name not found");
            return false;
        }
    }

    private VersionCapabilityUtil() {
    }
}
