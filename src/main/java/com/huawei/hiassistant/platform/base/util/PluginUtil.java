/*
 * Detects at runtime which optional AI components are available. It asks PackageManager whether
 * the com.huawei.hiai package is installed and which split APKs it carries, and it uses
 * Class.forName to test whether SDK classes are on the classpath. Composite checks combine these
 * with PropertyUtil's EMUI API level. isHiaiExist and isInAppAiExist store their answer in static
 * Boolean fields, so the first call fixes the result for the life of the process, while the other
 * checks query again on every call. Failures are logged through KitLog and reported as false or 0
 * rather than thrown.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;

/**
 * 判断依赖外部的plugin是否存在
 *
 */
public class PluginUtil {
    /**
     * 运行于hiai的ASR和TTS
     */
    public static final String ASR_PLUGIN = "asr";
    /**
     * Split names matched exactly against the hiai package's splitNames by checkPlugin and
     * getHiAiPluginVersionCode.
     */
    public static final String TTS_PLUGIN = "tts";
    public static final String DM_PLUGIN = "dm";
    public static final String NLU_PLUGIN = "nlu";

    private static final String TAG = "PluginUtil";
    private static final String HIAI_PACKAGE_NAME = "com.huawei.hiai";
    /**
     * Stays null until the first isInAppAiExist call, then holds that call's result.
     */
    private static Boolean isInAppAiExist;
    /**
     * Stays null until the first isHiaiExist call, then holds that call's result.
     */
    private static Boolean isHiaiExist;

    private PluginUtil() {
    }

    /**
     * 检查app是否存在
     *
     * @param pkg     pkg
     * @return boolean true exist false not exist
     */
    public static boolean checkAppExist(String pkg) {
        // Uses the application context held by IAssistantConfig; when none is set, the method
        // returns false without touching PackageManager.
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (null == context || TextUtils.isEmpty(pkg)) {
            KitLog.warn(TAG, "context or packageName is null");
            return false;
        }
        try {
            // Flags 0 asks only for basic info; an uninstalled package arrives as
            // NameNotFoundException, handled below as false.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
            return null != applicationInfo;
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "pkg not found:" + pkg);
            return false;
        }
    }

    public static boolean checkIdsExist() {
        // Short-circuit order is installed package, then EMUI API level of at least 25, then the
        // class lookup, so hasClass and its error log run only when the first two pass.
        return checkAppExist(HIAI_PACKAGE_NAME)
                && PropertyUtil.isGreaterThanEmuiEleven()
                && hasClass("com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata");
    }

    public static boolean checkIdsInAppExist() {
        // Checks only the classpath, unlike checkIdsExist, which also needs the hiai package and
        // EMUI 11.
        return hasClass("com.huawei.ids.pdk.dataservice.IdsEntitiesMetadata");
    }

    /**
     * 检查具体的服务是否存在
     *
     * @param context    context
     * @param pluginName pluginName
     * @return boolean true exist false not exist
     */
    public static boolean checkPlugin(Context context, String pluginName) {
        if (context == null || TextUtils.isEmpty(pluginName)) {
            return false;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(HIAI_PACKAGE_NAME, 0);
            // splitNames may be null when the package has no splits; the comparison is exact and
            // case-sensitive.
            if (ai != null && ai.splitNames != null) {
                for (String name : ai.splitNames) {
                    if (pluginName.equals(name)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "hiai pkg not found");
        }
        return false;
    }

    public static int getHiAiPluginVersionCode(Context context, String pluginName) {
        if (context == null || TextUtils.isEmpty(pluginName)) {
            return 0;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(HIAI_PACKAGE_NAME, 0);
            // Codes are paired with splitNames by index: with splitNames {"asr","dm"} and codes
            // {3,5}, asking for "dm" returns 5.
            int[] splitVersionCodes = SystemProxyFactory.getProxy().getSplitVersionCodes(ai);
            if (splitVersionCodes == null) {
                return 0;
            }
            if (ai != null && ai.splitNames != null) {
                // Unequal lengths break the index pairing, so 0 is returned instead of a code that
                // might belong to another split.
                if (splitVersionCodes.length != ai.splitNames.length) {
                    return 0;
                }
                for (int index = 0; index < ai.splitNames.length; index++) {
                    if (pluginName.equals(ai.splitNames[index])) {
                        return splitVersionCodes[index];
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "hiai pkg not found");
        }
        // 0 covers every failure: no context, empty name, missing package, missing split or
        // missing codes.
        return 0;
    }

    /**
     * 检查类是否存在
     *
     * @param className className
     * @return boolean true exist false not exist
     */
    public static boolean hasClass(String className) {
        try {
            // The one-argument Class.forName also initializes the class, so its static
            // initializers run during this check.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            KitLog.error(TAG, "sdk is not exist: " + className);
            return false;
        }
    }

    /**
     * 检查方法是否存在
     *
     * @param className  类名
     * @param methodName 方法名
     * @return 如果返回值为false，则反射类的方法不存在
     */
    public static boolean hasClassAndMethod(String className, String methodName) {
        try {
            Class<?> cls = Class.forName(className);
            // With no parameter types this finds only a no-argument method declared on the class
            // itself; inherited methods and methods taking parameters give false.
            cls.getDeclaredMethod(methodName);
            return true;
        } catch (ClassNotFoundException e) {
            KitLog.error(TAG, "no class: " + className);
            return false;
        } catch (NoSuchMethodException e) {
            KitLog.error(TAG, "no method: " + methodName);
            return false;
        }
    }

    /**
     * hiai的dm，asr和nlu是否存在，结果只计算一次
     *
     * @return boolean true exist false not exist
     */
    public static Boolean isHiaiExist() {
        // Later calls return the stored value even if the hiai package or its splits change
        // meanwhile.
        if (isHiaiExist == null) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            // The dm split check runs first and short-circuits the three class lookups.
            isHiaiExist = (checkPlugin(context, DM_PLUGIN))
                    && hasClass("com.huawei.hiai.asr.AsrRecognizer")
                    && hasClass("com.huawei.hiai.dm.service.DmService")
                    && hasClass("com.huawei.hiai.nlu.service.INLPService");
        }
        return isHiaiExist;
    }

    /**
     * 应用内的asr、dm和nlu是否存在，结果只计算一次
     *
     * @return boolean true exist false not exist
     */
    public static Boolean isInAppAiExist() {
        if (isInAppAiExist == null) {
            // Same asr and dm classes as isHiaiExist but a different nlu class, and no
            // installed-package check.
            isInAppAiExist = hasClass("com.huawei.hiai.asr.AsrRecognizer")
                    && hasClass("com.huawei.hiai.dm.service.DmService")
                    && hasClass("com.huawei.hiai.nlu.NluService");
        }
        return isInAppAiExist;
    }

    /**
     * tts是否在pdk中存在
     *
     * @return boolean true exist false not exist
     */
    public static boolean isInAppTtsExist() {
        return hasClass("com.huawei.kit.ttslocal.sdk.TTSLocalManager");
    }
}
