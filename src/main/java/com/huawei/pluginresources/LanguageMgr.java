/*
 * Lazily created singleton that tracks the current locale and a list of registered contexts, and
 * hands language-package work to a LanguageStoreHelper. Callers run install once with support
 * enabled: it registers a LanguageMonitor for component and activity lifecycle callbacks, creates
 * the store helper and reinitializes for the default locale. Later, configuration changes either
 * re-prepare packages (same locale) or reinitialize (new locale), and register or updateResources
 * attach resources to a context. Until such an install, mStoreHelper is null, so every call skips
 * the store helper's work.
 */
package com.huawei.pluginresources;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Language Package Management Class
 */
public final class LanguageMgr {
    private static final String TAG = "Login_LanguageMgr";
    private static final int DEFAULT_LIST_SIZE = 10;

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    private static volatile LanguageMgr sInstance;

    /**
     * Set only by install when support is enabled; nothing here resets it to false.
     */
    private static boolean sIsSupportStoreLanguage;

    /**
     * Holds each registered context until unregister removes it; the same list is passed to
     * ResourceInstallHelper and the store helper.
     */
    private final ArrayList<Context> mContexts = new ArrayList<>(DEFAULT_LIST_SIZE);

    private Locale mCurrentLocale = Locale.getDefault();

    private LanguageStoreHelper mStoreHelper;

    /**
     * A non-null monitor marks a completed install and blocks a second one.
     */
    private LanguageMonitor mMonitor;

    private LanguageMgr() {
    }

    /**
     * Get the mgr instance
     *
     * @return LanguageMgr
     */
    public static LanguageMgr getInstance() {
        if (sInstance == null) {
            synchronized (LanguageMgr.class) {
                if (sInstance == null) {
                    sInstance = new LanguageMgr();
                }
            }
        }
        return sInstance;
    }

    /**
     * Obtain the supported language name for the given locale (the default locale if null).
     * If the language is not supported, null is returned.
     *
     * @param language Locale
     * @return String
     */
    public static String getSupportLanguageName(Locale language) {
        if (language == null) {
            language = Locale.getDefault();
        }
        String localeCode = LanguageHelper.getLanguageUuid(language);
        // A null code means the locale is not supported, so no name lookup is attempted.
        if (localeCode == null) {
            LogUtils.w(TAG, "getSupportLanguageName is null, locale=" + language.toString());
            return null;
        }
        return LanguageHelper.getLanguageName(language, localeCode);
    }

    /**
     * Check whether the language package function is supported.
     *
     * @return boolean
     */
    public static boolean isSupportStoreLanguage() {
        return sIsSupportStoreLanguage;
    }

    private static void setSupportStoreLanguage(boolean isSupport) {
        sIsSupportStoreLanguage = isSupport;
    }

    @TargetApi(14)
    public void install(Application application, boolean isSupportStoreLanguage) {
        if (application == null) {
            throw new IllegalArgumentException("install argument is illegal");
        }

        // An install with support disabled returns before creating the monitor, so install can
        // still be called again afterwards.
        if (mMonitor != null) {
            throw new IllegalStateException("language package feature enabled.");
        }

        if (!isSupportStoreLanguage) {
            LogUtils.i(TAG, "language package feature not supported.");
            return;
        }

        setSupportStoreLanguage(isSupportStoreLanguage);
        LogUtils.i(TAG, "install language package feature, support list(" + isSupportStoreLanguage() + ").");

        mMonitor = new LanguageMonitor();
        application.registerComponentCallbacks(mMonitor);
        application.registerActivityLifecycleCallbacks(mMonitor);
        if (isSupportStoreLanguage()) {
            mStoreHelper = new LanguageStoreHelper();
        }
        // Passes the contexts registered so far, so contexts registered before install are
        // included.
        reinitLanguageEnvironment("locale reInit", Locale.getDefault());
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            LogUtils.e(TAG, "newConfig == null");
            return;
        }
        if (newConfig.locale == null) {
            LogUtils.e(TAG, "newConfig.locale == null");
            return;
        }
        // An unchanged locale only re-prepares packages; a different one goes through
        // reinitLanguageEnvironment, which also updates mCurrentLocale.
        if (newConfig.locale.equals(mCurrentLocale)) {
            if (mStoreHelper != null) {
                mStoreHelper.prepareLanguagePackages("locale not changed", newConfig);
            }
        } else {
            reinitLanguageEnvironment("locale changed", newConfig.locale);
        }
    }

    public void register(Context context) {
        // Resources are attached before the add, so the list seen during attachment does not yet
        // contain this context; an equal context is ignored.
        if (context != null && !mContexts.contains(context)) {
            attachLanguageResources(context);
            mContexts.add(context);
        }
    }

    public void unregister(Context context) {
        if (context != null) {
            // Removing a context that was never registered leaves the list unchanged.
            mContexts.remove(context);
        }
    }

    /**
     * Attaches the current language resources to the given context.
     *
     * @param context Context
     */
    public void updateResources(Context context) {
        if (context != null) {
            // Unlike register, this re-attaches even for a registered context and does not add it
            // to the list.
            attachLanguageResources(context);
        }
    }

    /**
     * Deletes the language packages other than the current one.
     */
    public void deleteOtherLanguagePackage() {
        if (mStoreHelper != null) {
            mStoreHelper.deleteOtherLanguagePackage();
        }
    }

    /**
     * Marks the given locale as mCurrentLocale and reinitializes the language environment.
     *
     * @param state String
     * @param locale Locale
     */
    private void reinitLanguageEnvironment(String state, Locale locale) {
        // The locale is stored before the helper check, so it is tracked even when no store helper
        // exists.
        mCurrentLocale = locale;
        if (mStoreHelper != null) {
            mStoreHelper.reinitLanguageEnvironment(state, locale, mContexts);
        }
    }

    private void attachLanguageResources(Context context) {
        boolean isNewAssertMgr = ResourceInstallHelper.isNewAssetManager(context);
        boolean isNeedAddResources = ResourceInstallHelper.needAddResources(context, AppHolder.getInstance().getContext(), mContexts);
        // The method returns only when no resources are needed and the asset manager is not new;
        // for example, isNew=true with needAdd=false still reaches the store helper.
        if (!isNeedAddResources) {
            LogUtils.i(TAG, "use existing resources,isnew=" + isNewAssertMgr + "asset=" + context.getAssets() + ", " + context.toString());
            if (!isNewAssertMgr) {
                return;
            }
        }
        if (mStoreHelper != null) {
            mStoreHelper.attachLanguageResources(getCurrentLocale(), isNewAssertMgr, isNeedAddResources, context, mContexts);
        }
    }

    private Locale getCurrentLocale() {
        return mCurrentLocale;
    }
}
