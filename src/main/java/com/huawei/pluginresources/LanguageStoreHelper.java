/*
 * Copies one language package from the app's assets into a private directory keyed by OS type,
 * channel mode and app version, then attaches it as extra resources through ResourceInstallHelper.
 * A copied file counts as valid only if a sibling ".done" mark file exists, which is written after
 * a finished copy, and the file is non-empty and newer than the last package update. Validation
 * and extraction lock on mLock, and extraction runs either on the caller's thread or on a serial
 * pool queue. reinitLanguageEnvironment should run before attachLanguageResources, because it sets
 * the preset flag the latter checks.
 */
package com.huawei.pluginresources;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.haf.common.os.SystemInfo;
import com.huawei.haf.threadpool.ThreadPoolManager;
import com.huawei.meetime.util.ApkChannelUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * 多语言包抽取工具类
 */
public class LanguageStoreHelper {
    private static final String TAG = "Login_LanguageStore";

    /**
     * Evaluated once when the class loads, so AppHolder must already hold the application context
     * before this class is first touched.
     */
    private static final String EXTRACT_LANGUAGES_PATH = AppHolder.getInstance().getContext().getFilesDir().getAbsolutePath()+File.separator+"language_plugins"+File.separator;

    private static final String ASSETS_LANGUAGES_PATH = "language_plugins/base-all.lpk";

    private static String sAppVersionName;
    private final String sHarmonyOSName = "harmony";
    private final String sEmuiOSName = "emui";
    /**
     * 判断是否区分分区版本
     */
    private final String sCombinVersion = "combin";
    private final String sSeparateVersion = "separate";
    /**
     * Computed once per instance; deleteOtherLanguagePackage scans this directory, and
     * mLanguageDirectory is its version-named child.
     */
    private final String sFinalLanguagePath = getLanguagePath();
    private final File mLanguageDirectory = new File(sFinalLanguagePath, getAppVersionName());
    private String mCurrentLanguageName;
    /**
     * prepareLanguagePackages extracts only when the locale list size differs from this value, so
     * a first single-locale configuration triggers nothing.
     */
    private int mCurrentLocaleListSize = 1;
    /**
     * 是否是预置语言
     */
    private boolean mIsPresetLanguage;
    /**
     * 当前的语言是否已经是有效，不用重新解压
     */
    private boolean mIsValidLanguageFlag;
    /**
     * Held by checkValid and by synchronous extraction; extractLanguages calls checkValid while
     * already holding it, which works because Java monitors are reentrant.
     */
    private final Object mLock = new Object();

    public LanguageStoreHelper() {
        LogUtils.i(TAG, "init LANGUAGES_PATH = " + sFinalLanguagePath);
    }

    /**
     * Once the flag is true it stays true for this instance and the timestamp check is skipped;
     * only a missing file or missing mark, caught in checkValid, then forces a new copy.
     */
    private boolean checkStoreLanguageFile(File storeFile) {
        if (mIsValidLanguageFlag) {
            return true;
        }
        // 文件修改时间晚于应用更新时间且文件非空时有效
        long lastModified = storeFile.lastModified();
        long length = storeFile.length();
        // If the package lookup fails this stays 0, so any non-empty file with a positive
        // modification time counts as valid.
        long lastUpdateTime = 0;
        try {
            Context applicationContext = AppHolder.getInstance().getContext().getApplicationContext();
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(
                applicationContext.getPackageName(), 0);
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "package not found");
        }
        mIsValidLanguageFlag = lastModified > lastUpdateTime && length > 0;
        if (!mIsValidLanguageFlag) {
            boolean delete = storeFile.delete();
            LogUtils.info(TAG,
                "delete old file " + storeFile.getName() + ", result=" + delete + ", lastModified=" + lastModified
                    + ", updateTime=" + lastUpdateTime + ", length=" + length);
        }
        return mIsValidLanguageFlag;
    }

    /**
     * Returns true only when the store file exists, its ".done" mark exists and
     * checkStoreLanguageFile accepts it; a file without a mark is treated as a half-written copy
     * and deleted.
     */
    private boolean checkValid(File storeFile) {
        synchronized (mLock) {
            if (!storeFile.exists()) {
                LogUtils.i(TAG, "language file not exists");
                return false;
            }
            File markFile = getStoreLanguageMarkFile(storeFile);

            if (!markFile.exists()) {
                // 标记文件不存在，说明抽取未完成
                boolean result = storeFile.delete();
                LogUtils.i(TAG, "delete bad file " + storeFile.getName() + ", result=" + result);
                return false;
            }
            return checkStoreLanguageFile(storeFile);
        }
    }

    /**
     * 从assets目录中拷贝语言包到指定文件
     */
    private static void decodeLanguagePackageFromAssets(File storeFile) throws IOException {
        // A missing asset surfaces as an IOException from AssetManager.open, which
        // extractLanguages turns into a false result.
        InputStream stream = AppHolder.getInstance().getContext().getAssets().open(ASSETS_LANGUAGES_PATH);
        if (stream == null) {
            LogUtils.warn(TAG, "not language package in assets.");
            return;
        }
        try {
            long startTime = System.currentTimeMillis();
            FileUtils.copyFile(stream, storeFile);
            LogUtils.info(TAG,
                          "decode language package from assets, times=" + (System.currentTimeMillis() - startTime));
        } finally {
            FileUtils.closeQuietly(stream);
        }
    }

    /**
     * With reExtract false the work is queued on the serial pool under TAG and true is returned at
     * once, so the result says nothing about the copy; with true the copy runs on the calling
     * thread under mLock.
     */
    private boolean extractLanguages(boolean reExtract, File storeFile) {
        if (!reExtract) {
            ThreadPoolManager.getInstance().serialExecute(TAG, new Runnable() {
                @Override
                public void run() {
                    extractLanguages(true, storeFile);
                }
            });
            return true;
        }

        synchronized (mLock) {
            // Rechecked inside the lock so a queued task arriving after another has finished the
            // copy returns without copying again.
            if (checkValid(storeFile)) {
                LogUtils.info(TAG, "language file valid, do nothing");
                return true;
            }
            try {
                // 创建一个标记文件
                File markFile = getStoreLanguageMarkFile(storeFile);

                boolean markDeleteFlag;
                // Removing an old mark before copying means an interrupted copy leaves no mark, so
                // checkValid later deletes the partial file instead of trusting it.
                if (markFile.exists()) {
                    markDeleteFlag = markFile.delete();
                } else {
                    // On first use the versioned directory does not exist yet; creating it gives
                    // both the copy and the mark a parent.
                    markDeleteFlag = markFile.getParentFile().mkdirs();
                }

                // 从assets目录中抽取
                decodeLanguagePackageFromAssets(storeFile);
                if (!storeFile.exists()) {
                    LogUtils.warn(TAG, "current locale is not support language package store.");
                } else {
                    // The mark is written only after the copy returned, which is what makes its
                    // presence mean a finished extraction.
                    boolean createMarkFlag = markFile.createNewFile();
                    if (!createMarkFlag) {
                        LogUtils.warn(TAG, "extractLanguages createNewFile fail, isMarkDelete=" + markDeleteFlag);
                    }
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "extract package " + storeFile.getPath() + " file fail. exception:");
                // A false result makes reinitLanguageEnvironment delete the file and extract once
                // more.
                return false;
            }
            return true;
        }
    }

    @NonNull
    public static String getAppVersionName() {
        if (TextUtils.isEmpty(sAppVersionName)) {
            String version = null;
            try {
                PackageInfo packageInfo = AppHolder.getInstance().getContext().getPackageManager()
                    .getPackageInfo(AppHolder.getInstance().getContext().getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.warn(TAG, "getVersionName() ex=", e);
            }
            if (TextUtils.isEmpty(version)) {
                return "1.0.0.0";
            }
            sAppVersionName = version;
        }
        return sAppVersionName;
    }

    @NonNull
    private String getLanguagePath() {
        // The result has the form <filesDir>/language_plugins/<os>/<combin or separate>/, each
        // segment ending in a separator so the version name can be appended as a child.
        String finalPath = EXTRACT_LANGUAGES_PATH;
        /**
         * 缓存路径中区分harmony或emui
         */
        if (SystemInfo.isHarmonySystem()) {
            finalPath +=sHarmonyOSName+File.separator;
        }else {
            finalPath += sEmuiOSName+File.separator;
        }
        /**
         * 判断是否区分分区版本
         */
        if (ApkChannelUtil.isMeeTimeCassEnable()){
            finalPath +=sCombinVersion+File.separator;
        }else {
            finalPath +=sSeparateVersion+File.separator;
        }
        LogUtils.i(TAG, "set language path  = " + finalPath);
        return finalPath;
    }

    /**
     * Accepts every entry whose name differs from exceptVersion and rejects null names, so passing
     * the current version keeps only that version's directory.
     */
    private static FilenameFilter getOtherLanguagePackageFilter(final String exceptVersion) {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name == null) {
                    LogUtils.warn(TAG, "getOtherLanguagePackageFilter does not accept null");
                    return false;
                }
                // 两个目录不相等，返回true
                return !name.equals(exceptVersion);
            }
        };
    }

    /**
     * The locale is not used, so every locale maps to the same base-all.lpk in the versioned
     * directory.
     */
    private File getStoreLanguageFile(Locale targetLocale) {
        return new File(mLanguageDirectory, "base-all.lpk");
    }

    private File getStoreLanguageMarkFile(File file) {
        // The mark sits next to the package with ".done" appended, e.g. base-all.lpk.done.
        return new File(mLanguageDirectory, file.getName() + ".done");
    }

    private boolean isPresetLanguage() {
        return mIsPresetLanguage;
    }

    private void logCurrentInfo(String from, Locale targetLocale) {
        LogUtils.info(TAG, from + ", isPreset=" + isPresetLanguage() + ", language=" + mCurrentLanguageName
                          + ", locale=" + targetLocale.toString()
                          + ", display=" + targetLocale.getDisplayLanguage() + ", sdkVersion=" + Build.VERSION.SDK_INT);
    }

    /**
     * 抽取语言包裹，需要用线程池进行包裹
     */
    private void prepareExtractLanguage(LocaleList localeList) {
        // Because each locale maps to the same file, every iteration checks one file; extra queued
        // tasks find it valid under mLock and return early.
        for (int i = 0; i < localeList.size(); i++) {
            Locale locale = localeList.get(i);
            if (locale != null) {
                File languageFile = getStoreLanguageFile(locale);
                if (!checkValid(languageFile)) {
                    extractLanguages(false, languageFile);
                }
            }
        }
    }

    private void updateCurrentLanguageInfo(Locale targetLocale) {
        mCurrentLanguageName = LanguageHelper.getLanguageName(targetLocale,
                                                                LanguageHelper.getLanguageUuid(targetLocale));
        // Only a language name of "en" counts as preset; attachLanguageResources then returns true
        // without loading the package.
        mIsPresetLanguage = "en".equals(mCurrentLanguageName);
    }

    /**
     * 加载指定语言的语言包
     */
    public boolean attachLanguageResources(Locale targetLocale, boolean isNewAssetManager, boolean isUseNewResources,
                                           Context context,
                                           List<Context> plusResourcesContext) {
        // Reads the flag set by updateCurrentLanguageInfo; before reinitLanguageEnvironment has
        // run it is false and the package path is taken.
        if (isPresetLanguage()) {
            return true; // 英语默认走apk的资源文件
        }

        File languageFile = getStoreLanguageFile(targetLocale);

        if (!languageFile.exists()) {
            LogUtils.error(TAG, "language file not exists, return");
            return false;
        }

        // AssetManager被替换时，需要重新给应用上下文加载语言文件
        if (isNewAssetManager) {
            LogUtils.info(TAG, "new asset manager, attach resources again");
            // The result of this reattach is not checked; only the attach to the given context
            // below decides the return value.
            ResourceInstallHelper.attachResources(TAG, languageFile,
                                                  AppHolder.getInstance().getContext());
        }
        if (!isUseNewResources) {
            return true; // 不用二次读取语言包
        }

        LogUtils.info(TAG, "use new resources, asset=" + context.getAssets() + ", " + context);
        return ResourceInstallHelper.attachResources(TAG, languageFile, context);
    }

    /**
     * 删除非当前版本号的语言包
     */
    public void deleteOtherLanguagePackage() {
        // Scans the OS and channel path, the parent of the versioned directories.
        File languageDirectory = new File(sFinalLanguagePath);
        FileUtils.deleteFiles(languageDirectory, getOtherLanguagePackageFilter(getAppVersionName()));

    }

    public void prepareLanguagePackages(String from, Configuration newConfig) {
        logCurrentInfo(from, newConfig.locale);
        int localeListSize = newConfig.getLocales().size();
        // Comparing sizes means a locale change that keeps the list length the same skips
        // extraction.
        if (mCurrentLocaleListSize != localeListSize) {
            prepareExtractLanguage(newConfig.getLocales());
            mCurrentLocaleListSize = localeListSize;
        }
    }

    public void reExtractCurrentLanguage(Locale locale) {
        File extractFile = getStoreLanguageFile(locale);
        reExtractLanguage(extractFile);
    }

    /**
     * 删除目标资源文件后重新抽取
     */
    public void reExtractLanguage(File extractFile) {
        LogUtils.warn(TAG, "reattach resource file.");
        try {
            // Deleting first makes checkValid fail on the missing file even when the cached valid
            // flag is already true, so the copy below really runs.
            boolean delete = extractFile.delete();
            LogUtils.i(TAG, "delete language file " + extractFile.getName() + ", result=" + delete);
            // 重新抽取一次
            extractLanguages(true, extractFile);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "extract languages exception");
        }
    }

    public boolean reinitLanguageEnvironment(String from, final Locale targetLocale, List<Context> plusResourcesContext) {
        updateCurrentLanguageInfo(targetLocale);
        logCurrentInfo(from, targetLocale);

        // 语言文件无效时抽取
        File storeLanguageFile = getStoreLanguageFile(targetLocale);
        if (!checkValid(storeLanguageFile)) {
            // 非预置语言同步抽取，预置语言在线程池中抽取
            if (!extractLanguages(!isPresetLanguage(), storeLanguageFile)) {
                LogUtils.error(TAG, "extract languages failed, reattach the resource again");
                reExtractLanguage(storeLanguageFile);
            }
            if (!storeLanguageFile.exists()) {
                // 基础语言文件不存在，不用走下一步
                return false;
            }
        }

        // On a failed attach the package is deleted, copied again and attached once more; that
        // second attach's result is not checked and true is still returned.
        if (!ResourceInstallHelper.attachResources(TAG, storeLanguageFile,
                                                   AppHolder.getInstance().getContext())) {
            LogUtils.warn(TAG, "attachResources failed, try again");
            reExtractLanguage(storeLanguageFile);
            ResourceInstallHelper.attachResources(TAG, storeLanguageFile,
                                                  AppHolder.getInstance().getContext());
        }
        return true;
    }

}
