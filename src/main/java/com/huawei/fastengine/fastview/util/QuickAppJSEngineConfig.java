/*
 * Picks which JS engine the quick app runtime uses, keeping the choice in one static flag that
 * starts false. initJSEngine reads the engine name from InitOption and, for the QuickJS modes,
 * calls isSupportQuickJS, which looks for a boolean meta-data entry in the manifest of the package
 * named by Config. If Config has no package name yet, support is reported as false.
 * isEnableQuickJSEngine reports the flag afterwards.
 */
package com.huawei.fastengine.fastview.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.fastengine.fastview.Config;
import com.huawei.fastengine.fastview.InitOption;

/**
 * QuickApp JSEngine Config SDK Capability Acquisition.
 *
 */

public class QuickAppJSEngineConfig  {
    private static final String TAG = "QuickAppJSEngineConfig";
    private static final String FASTAPP_SUPPORT_QUICK_JS = "com.huawei.fastapp.supportQuickJS";
    /**
     * Shared process-wide by all callers; stays false until a QuickJS mode succeeds or
     * setEnableQuickJSEngine is called.
     */
    private static boolean enableQuickJSEngine;

    /**
     * init JSEngine
     * @param context Context
     * @param option InitOption
     * @return init result
     */
    public static boolean initJSEngine(@NonNull Context context, InitOption option) {
        String jsEngine = option.getJsEngine();
        switch (jsEngine) {
            // Preferred mode: when support is missing, the flag is left as it was and the call
            // still returns true.
            case "QuickJS_first":
                if (isSupportQuickJS(context)) {
                    setEnableQuickJSEngine(true);
                }
                break;
            // V8 clears the flag, so a true set by an earlier call no longer applies.
            case "V8":
                setEnableQuickJSEngine(false);
                break;
            // Strict mode: unlike QuickJS_first, missing support makes the whole init report
            // failure.
            case "QuickJS":
                if (isSupportQuickJS(context)) {
                    setEnableQuickJSEngine(true);
                } else {
                    Log.e(TAG, "initJSEngine not support QuickJS.");
                    return false;
                }
                break;
            // Any other engine name leaves the flag untouched and counts as success.
            default:
                break;
        }
        return true;
    }

    /**
     * enable QuickJSEngine
     * @return enable result
     */
    public static boolean isEnableQuickJSEngine() {
        return enableQuickJSEngine;
    }

    /**
     * is Support QuickJS
     * @param context Context
     * @return true if SDK support QuickJS
     */
    public static boolean isSupportQuickJS(@NonNull Context context) {
        String packageName = Config.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "isSupportQuickJS err, packageName is empty");
            return false;
        }
        Log.d(TAG,"isSupportQuickJS packageName = " + packageName);
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // If the package declares no meta-data, this bundle is null; the resulting
            // NullPointerException lands in the RuntimeException branch and gives false.
            Bundle metaData = applicationInfo.metaData;
            // A missing key or a non-boolean value reads as false.
            boolean isSupportQuickJS = metaData.getBoolean(FASTAPP_SUPPORT_QUICK_JS, false);
            Log.d(TAG, "isSupportQuickJS = " + isSupportQuickJS);
            return isSupportQuickJS;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "isSupportQuickJS PackageManager.NameNotFoundException");
        } catch (RuntimeException e) {
            Log.e(TAG, "isSupportQuickJS PackageManager.RuntimeException");
        }
        return false;
    }

    /**
     * set Enable QuickJS Engine
     * @param enable QuickJS True V8 False
     */
    public static void setEnableQuickJSEngine(boolean enable) {
        QuickAppJSEngineConfig.enableQuickJSEngine = enable;
    }
}
