/*
 * Holds the process-wide assistant settings as a lazily built singleton: the application context,
 * a second context whose resources follow the current voice language, the call-service listener,
 * the SDK configuration and the log switches read by KitLog. The debug and verbose switches are
 * set once, in the constructor, from the system debug type. The voice language lives in the
 * platform session state, and getCurrentVoiceLang fills in a default when it is empty. Both
 * setCurrentVoiceLang and getString feed that language into setupVoiceContext, so localized
 * strings match the chosen voice language. Until setAppContext runs, getString returns only an
 * empty string.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.DefaultSdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;

import java.util.Locale;

/**
 * App配置类
 *
 */
public final class IAssistantConfig {
    /**
     * TAG
     */
    private static final String TAG = "IAssistantConfig";

    /**
     * 打印性能信息
     */
    private static final boolean IS_LOG_PERFORMANCE_INFO = false;

    /**
     * 打印安全信息
     */
    private static final boolean IS_LOG_SECURITY_INFO = false;

    /**
     * assistant包名
     */
    public static final String VASSISTANT_PACKAGE_NAME = "com.huawei.vassistant";

    private static final String DEBUG_ON = "5";

    private static final String DEBUG_OFF = "6";

    /**
     * Indicate debugOn in China
     */
    private static final String DEBUG_ON_CHINA = "3";

    /**
     * Static, but written only by the constructor; isLogDebug() also ORs in the SDK config's
     * force-on flag.
     */
    private static boolean isLogDebug;

    private boolean isLogVerbose = false;

    private Context mAppContext; // App Context

    /**
     * Built from mAppContext with its locale replaced by the voice locale; it stays null until
     * setAppContext or setupVoiceContext receives a non-null context.
     */
    private Context mVoiceContext; // use for get translation text

    private CallServiceListener callServiceListener;

    /**
     * SdkConfig
     */
    private SdkConfig mSdkConfig = new DefaultSdkConfig();

    /**
     * 非public方法，初始化时根据系统调试类型配置日志开关，禁止外部自主设置。
     */
    private IAssistantConfig() {
        // Both switches can only be turned on here; when the debug type does not match, they keep
        // their default of false.
        if (isPropertyDebugOn()) {
            isLogVerbose = true;
            isLogDebug = true;
        }
    }

    /**
     * 根据系统调试类型判断是否打开日志
     *
     * @return debug enable or disable
     */
    private static boolean isPropertyDebugOn() {
        // debug开关
        String debugOnFlag = SystemProxyFactory.getProxy().getDebugType();
        // Logged through info, which does not consult this class, so this line can run while the
        // singleton is still being built.
        KitLog.info(TAG, "debugOnFlag is:" + debugOnFlag);
        // Only the DEBUG_ON and DEBUG_ON_CHINA values enable logging; any other value, including
        // null, yields false.
        if (DEBUG_ON.equals(debugOnFlag) || DEBUG_ON_CHINA.equals(debugOnFlag)) {
            return true;
        }
        return false;
    }

    /**
     * 获取单例
     *
     * @return IAssistantConfig实例
     */
    public static IAssistantConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取appContext
     *
     * @return appContext
     */
    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * 获取回调接口
     *
     * @return callServiceListener
     */
    public CallServiceListener getCallServiceListener() {
        return callServiceListener;
    }

    /**
     * 获取当前应用版本号
     *
     * @param context 应用的Context
     * @param appName APP应用名
     * @return 当前应用的版本号
     */
    public String getPkgVersion(Context context, String appName) {
        PackageInfo pi;
        String packageVer = "";
        try {
            // Looks up this context's own package, and appName is used only in the failure log. On
            // NameNotFoundException the method returns an empty string.
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            packageVer = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.debug(TAG, "can not get the pkg version: {}", appName);
        }
        return packageVer;
    }

    /**
     * 获取字符串
     *
     * @param resourceId 字符串id号
     * @return 指定语种的字符串
     */
    public String getString(int resourceId) {
        // Without a voice context no resource can be resolved, so the empty string is returned.
        if (mVoiceContext == null) {
            KitLog.warn(TAG, "mVoiceContext is null.");
            return "";
        }
        // Re-checks the locale first, so a voice language changed elsewhere in session state is
        // applied before the lookup.
        refreshLocaleIfNeeded();
        return mVoiceContext.getString(resourceId);
    }

    /**
     * 返回debug状态
     *
     * @return debug状态
     */
    public boolean isLogDebug() {
        // Debug output is on when the system debug type enabled it or the current SdkConfig forces
        // it, so replacing the config can turn debug logging on at runtime.
        return isLogDebug || mSdkConfig.isLogDebugForceOn();
    }

    /**
     * 返回performance状态
     *
     * @return performance状态
     */
    public boolean isLogPerformanceInfo() {
        return IS_LOG_PERFORMANCE_INFO;
    }

    /**
     * 是否打印安全信息
     *
     * @return IS_LOG_SECURITY_INFO
     */
    public boolean isLogSecurityInfo() {
        return IS_LOG_SECURITY_INFO;
    }

    /**
     * 是否打印verbose日志
     *
     * @return 是或否
     */
    public boolean isLogVerbose() {
        return isLogVerbose;
    }

    /**
     * 返回sdk的配置内容
     *
     * @return DefaultSdkConfig
     */
    public SdkConfig sdkConfig() {
        return mSdkConfig;
    }

    /**
     * Compares the first locale of the voice context with the locale derived from the current
     * voice language and rebuilds only on a mismatch; for example, a context in en while the voice
     * language maps to zh triggers setupVoiceContext.
     */
    private void refreshLocaleIfNeeded() {
        if (mVoiceContext == null) {
            KitLog.warn(TAG, "mVoiceContext is null.");
            return;
        }
        LocaleList contextLocaleList = mVoiceContext.getResources().getConfiguration().getLocales();
        Locale selectedLocale = CountryUtil.getVoiceLocale(getCurrentVoiceLang());
        Locale currentContextLocale = null;
        // A missing or empty locale list leaves currentContextLocale null, which never equals the
        // selected locale and therefore forces a rebuild.
        if (contextLocaleList != null && contextLocaleList.size() > 0 && contextLocaleList.get(0) != null) {
            currentContextLocale = contextLocaleList.get(0);
        }
        KitLog.debug(TAG, "current contextLocale:" + currentContextLocale + ", selectedLocale:" + selectedLocale);
        if (!selectedLocale.equals(currentContextLocale)) {
            KitLog.info(TAG, "Locale not equal");
            // Rebuilds from mAppContext rather than from the voice context, so the base
            // configuration always comes from the application.
            setupVoiceContext(mAppContext);
        }
    }

    /**
     * 设置应用的Context
     * @param appContext 应用的Context
     */
    public void setAppContext(Context appContext) {
        this.mAppContext = appContext;
        // Stores the context first, because setupVoiceContext and later refreshes read
        // mAppContext.
        setupVoiceContext(appContext);
    }

    /**
     * 设置回调接口
     *
     * @param callServiceListener 回调接口
     */
    public void setCallServiceListener(CallServiceListener callServiceListener) {
        this.callServiceListener = callServiceListener;
    }

    /**
     * 设置SDK配置
     *
     * @param sdkConfig SDk配置文件
     */
    public void setSdkConfig(SdkConfig sdkConfig) {
        // A null argument is ignored, so the previous config stays in place.
        if (sdkConfig == null) {
            return;
        }
        this.mSdkConfig = sdkConfig;
    }

    /**
     * 设置当前语音语种
     *
     * @param currentVoiceLang 语音语种，为空时使用默认语种
     */
    public static void setCurrentVoiceLang(String currentVoiceLang) {
        KitLog.info(TAG, "setCurrentVoiceLang: " + currentVoiceLang);
        String oldVoiceLang = getCurrentVoiceLang();
        // Compares against the effective language, with the default already filled in, so setting
        // the current value again does nothing.
        if (TextUtils.equals(oldVoiceLang, currentVoiceLang)) {
            KitLog.error(TAG, "setCurrentVoiceLang not changed");
            return;
        }

        String updateLang = currentVoiceLang;
        // An empty argument resets the session to the default voice language.
        if (TextUtils.isEmpty(currentVoiceLang)) {
            updateLang = CountryUtil.getDefaultVoiceLang();
        }
        ModuleInstanceFactory.State.platformState().getSessionState().setVoiceLanguage(updateLang);
        // Applies the new language to the voice context right away; if no app context has been
        // set, setupVoiceContext returns without change.
        IAssistantConfig.getInstance().setupVoiceContext(IAssistantConfig.getInstance().getAppContext());
    }

    /**
     * 获取当前语音语种
     *
     * @return 语音语种字符
     */
    public static String getCurrentVoiceLang() {
        String voiceLanguage = ModuleInstanceFactory.State.platformState().getSessionState().getVoiceLanguage();
        // Stores the default on first read, so later reads and comparisons see a concrete language
        // instead of an empty one.
        if (TextUtils.isEmpty(voiceLanguage)) {
            voiceLanguage = CountryUtil.getDefaultVoiceLang();
            ModuleInstanceFactory.State.platformState().getSessionState().setVoiceLanguage(voiceLanguage);
        }
        KitLog.debug(TAG, "getCurrentVoiceLang: {}", voiceLanguage);
        return voiceLanguage;
    }

    /**
     * 设置语音语种Context
     *
     * @param appContext 应用上下文
     */
    public void setupVoiceContext(Context appContext) {
        if (appContext == null) {
            return;
        }
        // Copies the app configuration, so setting the locale does not alter the application's own
        // resources.
        Configuration config = new Configuration(appContext.getResources().getConfiguration());
        config.setLocale(CountryUtil.getVoiceLocale(getCurrentVoiceLang()));
        // The first call creates a dedicated configuration context; later calls update that
        // context's resources in place, so existing references to mVoiceContext stay valid.
        if (mVoiceContext == null) {
            mVoiceContext = appContext.createConfigurationContext(config);
        } else {
            mVoiceContext.getResources().updateConfiguration(config, mVoiceContext.getResources().getDisplayMetrics());
        }
    }

    /**
     * 单例内元素创建
     */
    public static class SingletonHolder {
        /**
         * Created the first time the holder is touched, which is the first getInstance call; class
         * initialization makes this construction run once even with concurrent callers.
         */
        private static final IAssistantConfig INSTANCE = new IAssistantConfig();

        private SingletonHolder() {
        }
    }
}
