/*
 * Answers questions about installed apps, calling processes and the device by querying
 * PackageManager, ActivityManager, Resources and UiModeManager through a Context passed to each
 * static method. Private helpers turn a null context, a missing service or a lookup exception into
 * Optional.empty. The public methods map that empty result to a fallback such as an empty string,
 * 0, false, null or Integer.MIN_VALUE. Two small LRU caches keep PackageInfo by package name and
 * resolved package names by a pid-uid key, and a positive on-device answer is kept in a static
 * field; this class never clears any of them. Top-activity reads are serialized on a shared lock.
 */
package com.huawei.hiai.pdk.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Process;
import android.text.TextUtils;
import android.util.AndroidException;
import android.util.LruCache;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * APP工具类
 *
 */
public class AppUtil {
    /**
     * 系统应用的共享uid名称
     */
    private static final String SYSTEM_APPLICATION = "android.uid.system";

    private static final String TAG = AppUtil.class.getSimpleName();

    /**
     * getNameForUid puts this separator between a shared user name and the uid, so a name
     * containing it marks a shared uid whose real package has to be found by pid.
     */
    private static final String SHARED_UID_STRING = ":";

    private static final String INVALID_STRING = "";

    private static final String ANDROID_PERMISSION_REAL_GET_TASKS = "android.permission.REAL_GET_TASKS";

    /**
     * Returned by both getVersionCode overloads whenever no PackageInfo can be obtained.
     */
    private static final int INVALID_VERSION_CODE = 0;

    /**
     * 缓存的华为语音引擎设备类型（来自metadata）
     */
    private static String sOnDeviceType;
    /**
     * Returned by getPkgName only when the cache misses and no context is available.
     */
    private static final String UNKNOW_PACKAGE_NAME = "unknow";
    private static final String SEPARATOR = "-";
    /**
     * Capacity of each LRU cache below; once eight keys are held, the next put evicts the least
     * recently used entry.
     */
    private static final int MAX_CACHE_SIZE = 8;
    /**
     * Maps the key "pid-uid" to a package name; only names that went through the shared-uid search
     * in searchPkgName are stored here.
     */
    private static LruCache<String, String> sPkgNameCache = new LruCache<>(MAX_CACHE_SIZE);
    /**
     * Maps a package name to the PackageInfo first read for it; nothing in this class removes
     * entries, so version data stays as first read until LRU eviction.
     */
    private static LruCache<String, PackageInfo> sPackageInfoCache = new LruCache<>(MAX_CACHE_SIZE);

    // 多线程锁
    private static final Object RUNNING_TASK_INFO_LOCK = new Object();
    /**
     * Set and reset to null only inside getTopActivity while RUNNING_TASK_INFO_LOCK is held, so it
     * is null between calls.
     */
    private static List<RunningTaskInfo> sRunningTaskInfos;

    /**
     * 获取当前进程的包名对应的 versionCode
     *
     * @param context 上下文
     * @return 返回 versionCode
     */
    public static int getVersionCode(Context context) {
        // Checked here because context.getPackageName would otherwise be dereferenced before the
        // two-argument overload could reject the null.
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_VERSION_CODE;
        }

        return getVersionCode(context, context.getPackageName());
    }

    /**
     * 获取当前进程的包名对应的 versionName
     *
     * @param context 上下文
     * @return 返回 versionName
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_STRING;
        }

        return getVersionName(context, context.getPackageName());
    }

    /**
     * 判断app是否处于前台
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 返回app是否处于前台的判断结果
     */
    public static boolean isAppForeground(Context context, String packageName) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }

        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }

        // Foreground means the package of the top activity of the most recent task; without the
        // REAL_GET_TASKS permission getTopActivity returns null, which also yields false.
        ComponentName componentName = getTopActivity(context);
        if (componentName == null) {
            HiAILog.e(TAG, "componentName is null");
            return false;
        }

        return packageName.equals(componentName.getPackageName());
    }

    /**
     * 获取包名对应的 versionCode
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 返回 versionCode
     */
    public static int getVersionCode(Context context, String packageName) {
        // Goes through the PackageInfo cache, so a repeat query for the same package returns the
        // cached versionCode without a PackageManager call.
        Optional<PackageInfo> optionalPackageInfo = getPackageInfo(context, packageName);
        if (!optionalPackageInfo.isPresent()) {
            return INVALID_VERSION_CODE;
        }

        return optionalPackageInfo.get().versionCode;
    }

    /**
     * 获取包名对应的 versionName
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 返回 versionName
     */
    public static String getVersionName(Context context, String packageName) {
        Optional<PackageInfo> optionalPackageInfo = getPackageInfo(context, packageName);
        if (!optionalPackageInfo.isPresent()) {
            return INVALID_STRING;
        }

        return optionalPackageInfo.get().versionName;
    }

    /**
     * 判断app是否处于前台
     *
     * @param context     被调用方的上下文
     * @param callingUid 调用方uid
     * @return 判断app是否处于前台的结果
     */
    public static boolean isAppForeground(Context context, int callingUid) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }

        // Uid 0 and negative uids are rejected before any lookup.
        if (callingUid <= 0) {
            HiAILog.e(TAG, "illegal callingUid: " + callingUid);
            return false;
        }
        // 获取调用方应用的包名
        String packageName = getClientPackageName(context, callingUid);
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }

        ComponentName componentName = getTopActivity(context);
        if (componentName == null) {
            HiAILog.e(TAG, "componentName is null");
            return false;
        }

        return packageName.equals(componentName.getPackageName());
    }

    private AppUtil() {
    }

    /**
     * 通过包名获取对应的ApplicationInfo
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 返回对应的ApplicationInfo
     */
    private static Optional<ApplicationInfo> getApplicationInfo(Context context, String packageName) {
        if (context == null) {
            HiAILog.e(TAG, "getClientAppName context is null");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return Optional.empty();
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            HiAILog.e(TAG, "packageManager is null");
            return Optional.empty();
        }
        try {
            // Flags 0 requests no extra fields; NameNotFoundException is a subclass of
            // AndroidException, so an unknown package lands in the catch below and gives an empty
            // result.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo == null) {
                HiAILog.e(TAG, "applicationInfo is null");
                return Optional.empty();
            }
            return Optional.of(applicationInfo);
        } catch (AndroidException error) {
            HiAILog.e(TAG, "remote error");
        }

        return Optional.empty();
    }

    /**
     * 获取包名对应的应用名
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 返回包名对应的应用名
     */
    public static String getClientAppName(Context context, String packageName) {
        // The label lookup needs both the ApplicationInfo and a PackageManager; if either is
        // missing, or the label is null, the result is an empty string.
        Optional<ApplicationInfo> optionalApplicationInfo = getApplicationInfo(context, packageName);
        if (!optionalApplicationInfo.isPresent()) {
            return INVALID_STRING;
        }

        Optional<PackageManager> optionalPackageManager = getPackageManager(context);
        if (!optionalPackageManager.isPresent()) {
            return INVALID_STRING;
        }

        CharSequence charSequence = optionalPackageManager.get().getApplicationLabel(optionalApplicationInfo.get());

        if (charSequence == null) {
            HiAILog.e(TAG, "appName is null!");
            return INVALID_STRING;
        }

        return charSequence.toString();
    }

    /**
     * 通过uid获取调用方的包名
     *
     * @param context 上下文
     * @param uid     调用方uid
     * @return 返回调用方的包名
     */
    public static String getClientPackageName(Context context, int uid) {
        // Uids of 0 or below are rejected, so uid 0 also yields an empty string.
        if (uid <= 0) {
            HiAILog.e(TAG, "illegal callingUid: " + uid);
            return INVALID_STRING;
        }

        Optional<PackageManager> optionalPackageManager = getPackageManager(context);
        if (!optionalPackageManager.isPresent()) {
            return INVALID_STRING;
        }

        // For a shared uid this is the shared user name followed by ':' and the uid, not a package
        // name.
        return optionalPackageManager.get().getNameForUid(uid);
    }

    /**
     * 获取 Configuration 对象
     *
     * @param context 上下文
     * @return 返回 Configuration 属性结果
     */
    private static Optional<Configuration> getConfiguration(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }

        Resources resources = context.getResources();
        if (resources == null) {
            HiAILog.e(TAG, "resources is null");
            return Optional.empty();
        }

        // The Configuration itself may be null; the Optional is then empty and callers such as
        // isLargeScreen return false.
        return Optional.ofNullable(resources.getConfiguration());
    }

    /**
     * 根据pid获取对应的进程列表，并返回列表第一个进程的包名
     *
     * @param context 上下文
     * @param pid     子进程id
     * @return 子进程第一个包名
     */
    public static String getFirstPackageNameByPid(Context context, int pid) {
        // The list holds process names, so the first entry is a process name; for a default
        // process it equals the package name, while a process such as "pkg:remote" keeps its
        // suffix.
        List<String> packageNameList = getPackageNameListByPid(context, pid);
        if (packageNameList.isEmpty()) {
            return INVALID_STRING;
        }
        return packageNameList.get(0);
    }

    /**
     * 获取应用程序的metadata，从AndroidManifest文件中获取
     *
     * @param context 上下文
     * @param packageName 包名
     * @param metaDataKey metadata中的key
     * @return 对应的值
     */
    public static Optional<String> getMetaData(Context context, String packageName, String metaDataKey) {
        HiAILog.i(TAG, "getMetaData method start");
        String metaData = null;
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(metaDataKey)) {
            HiAILog.e(TAG, "packageName or meta data key is null");
            return Optional.empty();
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return Optional.empty();
            }
            // GET_META_DATA is needed here; without it appInfo.metaData is not filled in and every
            // key would come back empty.
            ApplicationInfo appInfo =
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // Bundle.getString gives null for a missing key or a non-string value, and
                // ofNullable turns that into an empty Optional; for example, an integer meta-data
                // value gives empty.
                metaData = appInfo.metaData.getString(metaDataKey);
                return Optional.ofNullable(metaData);
            }
        } catch (AndroidException error) {
            HiAILog.e(TAG, "remote error");
        }

        // Reached when the manifest has no meta-data block or the package lookup threw.
        return Optional.empty();
    }

    /**
     * 通过包名得到上下文
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 返回包名对应的上下文
     */
    public static Context getPackageContext(Context context, String packageName) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return null;
        }

        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return null;
        }

        try {
            // CONTEXT_IGNORE_SECURITY asks the platform to load the package context regardless of
            // security restrictions; an unknown package throws NameNotFoundException and the
            // method returns null.
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException error) {
            HiAILog.e(TAG, "createPackageContext packageName: " + packageName);
        }

        return null;
    }

    /**
     * 获取 PackageInfo 对象
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 返回 PackageInfo 属性结果
     */
    private static Optional<PackageInfo> getPackageInfo(Context context, String packageName) {
        // The empty check runs before the cache lookup, and the cache is read before the context
        // check, so a cached package is answered even when context is null.
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return Optional.empty();
        }

        PackageInfo packageInfo = sPackageInfoCache.get(packageName);
        if (packageInfo != null) {
            return Optional.of(packageInfo);
        }

        if (context == null) {
            HiAILog.e(TAG, "getClientAppName context is null");
            return Optional.empty();
        }

        Optional<PackageManager> optionalPackageManager = getPackageManager(context);
        if (!optionalPackageManager.isPresent()) {
            return Optional.empty();
        }
        try {
            // Flags 0 fills only the basic fields, which include the versionCode and versionName
            // read by the callers above.
            PackageInfo tmpPackageInfo = optionalPackageManager.get().getPackageInfo(packageName, 0);
            if (tmpPackageInfo == null) {
                HiAILog.e(TAG, "packageInfo is null");
                return Optional.empty();
            }

            // 缓存 PackageInfo 信息
            sPackageInfoCache.put(packageName, tmpPackageInfo);
            return Optional.of(tmpPackageInfo);
        } catch (AndroidException error) {
            HiAILog.e(TAG, "remote error");
        }

        return Optional.empty();
    }

    /**
     * 获取 PackageManager 对象
     *
     * @param context 上下文
     * @return 返回 PackageManager 属性结果
     */
    private static Optional<PackageManager> getPackageManager(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            HiAILog.e(TAG, "packageManager is null");
            return Optional.empty();
        }

        return Optional.of(packageManager);
    }

    /**
     * 根据pid获取对应的包名列表
     *
     * @param context 上下文
     * @param pid     子进程id
     * @return 子进程对应的包名
     */
    public static List<String> getPackageNameListByPid(Context context, int pid) {
        // Each failure path returns an immutable empty list, so callers can test isEmpty without a
        // null check.
        if (context == null) {
            HiAILog.i(TAG, "context is null");
            return Collections.emptyList();
        }

        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.i(TAG, "get ActivityManager failed");
            return Collections.emptyList();
        }

        List<RunningAppProcessInfo> runningAppProcessInfoList =
            ((ActivityManager) activityManagerObject).getRunningAppProcesses();
        if (runningAppProcessInfoList == null || runningAppProcessInfoList.isEmpty()) {
            HiAILog.i(TAG, "get RunningAppProcessInfo list is null or empty");
            return Collections.emptyList();
        }

        // Keeps every running process whose pid matches, in the order ActivityManager returned
        // them, and maps each one to its process name.
        return runningAppProcessInfoList.stream().filter(elem -> elem.pid == pid)
            .map(elem -> elem.processName)
            .collect(Collectors.toList());
    }

    /**
     * 获取所在进程的包名
     *
     * @param context    context
     * @param pid        pid 可选
     * @param uid        uid 可选
     * @return 返回包名
     */
    public static String getPkgName(Context context, int pid, int uid) {
        // A value of -1 for pid or uid means take it from the current Binder transaction; for
        // example, getPkgName(ctx, -1, -1) inside a binder call uses the caller's pid and uid.
        int iPid = pid;
        int iUid = uid;
        if (iPid == -1) {
            iPid = Binder.getCallingPid();
        }
        if (iUid == -1) {
            iUid = Binder.getCallingUid();
        }

        // The cache key combines both ids; for example, pid 4321 and uid 1000 give "4321-1000".
        String key = iPid + SEPARATOR + iUid;
        String pkgName = sPkgNameCache.get(key);
        // Only a non-empty cached name counts as a hit.
        if (!TextUtils.isEmpty(pkgName)) {
            return pkgName;
        }

        if (context == null) {
            HiAILog.e(TAG, "getPkgName context is null");
            return UNKNOW_PACKAGE_NAME;
        }

        PackageManager packageManager = context.getPackageManager();
        // A uid that is not shared resolves straight to its package name and is returned without
        // caching; an empty or null name is returned as it is.
        pkgName = packageManager.getNameForUid(iUid);
        if (TextUtils.isEmpty(pkgName)) {
            return pkgName;
        }

        // A name containing the system shared user name or the ':' uid suffix can cover several
        // packages, so the actual package is picked from the pid's process; the result is cached
        // even when the search falls back to the shared name.
        if (pkgName.contains(SYSTEM_APPLICATION) || pkgName.contains(SHARED_UID_STRING)) {
            // 共享uid时需要根据pid进一步查找实际的包名
            pkgName = searchPkgName(context, pkgName, iPid);
            sPkgNameCache.put(key, pkgName);
        }

        return pkgName;
    }

    /**
     * 获取当前进程名
     *
     * @param context 上下文
     * @return 返回进程名
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return INVALID_STRING;
        }

        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManagerObject == null) {
            HiAILog.e(TAG, "activityManagerObject is null");
            return INVALID_STRING;
        }

        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.e(TAG, "activityManagerObject is not an instance of ActivityManager");
            return INVALID_STRING;
        }

        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        // The current process is found by matching Process.myPid against the running process list.
        int pidValue = Process.myPid();
        List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null process list falls back to INVALID_STRING before this loop.
        if (processes == null) {
            HiAILog.e(TAG, "running app processes is null");
            return INVALID_STRING;
        }
        for (RunningAppProcessInfo info : processes) {
            if (info.pid == pidValue) {
                return info.processName;
            }
        }

        // Reached when no running process has this pid; the method then returns null rather than
        // INVALID_STRING.
        return null;
    }

    /**
     * 获取前台的activity
     *
     * @param context 上下文
     * @return 返回前台的activity
     */
    public static ComponentName getTopActivity(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return null;
        }

        // Without REAL_GET_TASKS the method returns null before asking ActivityManager, so both
        // isAppForeground overloads then report false.
        if (context.checkSelfPermission(ANDROID_PERMISSION_REAL_GET_TASKS) != PackageManager.PERMISSION_GRANTED) {
            HiAILog.e(TAG, "PERMISSION_GRANTED denied");
            return null;
        }

        Object object = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(object instanceof ActivityManager)) {
            HiAILog.e(TAG, "it's not instanceof ActivityManager");
            return null;
        }

        // The lock serializes use of the static sRunningTaskInfos field, so concurrent callers
        // cannot overwrite each other's task list.
        synchronized (RUNNING_TASK_INFO_LOCK) {
            // Requests at most one task, the most recently active one, whose topActivity is the
            // foreground component.
            sRunningTaskInfos = ((ActivityManager) object).getRunningTasks(1);
            if (sRunningTaskInfos == null || sRunningTaskInfos.size() <= 0) {
                HiAILog.d(TAG, "runningTaskInfos empty");
                sRunningTaskInfos = null;
                return null;
            }

            ComponentName componentName = sRunningTaskInfos.get(0).topActivity;
            // Cleared before returning so that the task list is not held past this call.
            sRunningTaskInfos = null;
            return componentName;
        }
    }

    /**
     * 得到应用程序的Uid
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 返回应用程序的Uid
     */
    public static int getUid(Context context, String packageName) {
        Optional<ApplicationInfo> optionalApplicationInfo = getApplicationInfo(context, packageName);
        if (!optionalApplicationInfo.isPresent()) {
            // Integer.MIN_VALUE marks failure because real Android uids are non-negative.
            return Integer.MIN_VALUE;
        }

        return optionalApplicationInfo.get().uid;
    }

    /**
     * 判断应用是否存在
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 判断应用是否安装
     */
    public static boolean isAppExists(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            HiAILog.e(TAG, "packageName is empty");
            return false;
        }

        Optional<PackageManager> optionalPackageManager = getPackageManager(context);
        if (!optionalPackageManager.isPresent()) {
            return false;
        }

        try {
            // Flags 0 matches only packages that are currently installed.
            optionalPackageManager.get().getApplicationInfo(packageName, 0);
            // Reaching this line means the lookup did not throw, so the package is installed.
            return true;
        } catch (AndroidException error) {
            HiAILog.e(TAG, "remote error");
        }

        return false;
    }

    /**
     * 判断是否为大屏设备
     *
     * @param context 上下文
     * @return 判断的结果
     */
    public static boolean isLargeScreen(Context context) {
        Optional<Configuration> optionalConfiguration = getConfiguration(context);
        Configuration configuration = optionalConfiguration.orElse(null);
        if (configuration == null) {
            HiAILog.e(TAG, "configuration is null");
            return false;
        }

        // Masks the size bits of screenLayout; the size constants rise with screen size, so LARGE
        // and XLARGE pass while SMALL, NORMAL and UNDEFINED fail.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 判断是否为设备端AI
     *
     * @param context 上下文
     * @return 判断的结果
     */
    public static boolean isOnDeviceType(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return false;
        }

        // Only a positive answer is cached in sOnDeviceType, so on a device without this meta-data
        // value every call repeats the PackageManager query.
        if ("on_device_AI".equals(sOnDeviceType)) {
            HiAILog.i(TAG, "It is on device Ai in buffer");
            return true;
        }

        // Reads voice_device_type from the manifest meta-data of the fixed package named here; a
        // missing package, key or non-matching value gives false.
        Optional<String> metaData =  getMetaData(context, "com.huawei.hiai", "voice_device_type");
        if (metaData.isPresent() && metaData.get().equals("on_device_AI")) {
            HiAILog.d(TAG, "It is on device Ai");
            sOnDeviceType = "on_device_AI";
            return true;
        }
        HiAILog.d(TAG, "on device AI meta data value is null");
        return false;
    }

    /**
     * 判断手机是否处于竖屏状态
     *
     * @param context 上下文
     * @return 竖屏状态
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        Optional<Configuration> optionalConfiguration = getConfiguration(context);
        Configuration configuration = optionalConfiguration.orElse(null);
        if (configuration == null) {
            HiAILog.e(TAG, "configuration is null");
            return false;
        }

        // ORIENTATION_LANDSCAPE and ORIENTATION_UNDEFINED both give false.
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 判断该设备的设备类型是否为TV
     *
     * @param context 上下文
     * @return 该设备的设备类型是否为TV
     */
    public static Optional<Boolean> isTvDeviceType(Context context) {
        if (context == null) {
            HiAILog.e(TAG, "AppUtil context is null");
            return Optional.empty();
        }
        Object uiModeService = context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeService == null) {
            HiAILog.e(TAG, "AppUtil object is null");
            return Optional.empty();
        }
        // An empty Optional means no answer could be obtained; false means the service is not a
        // UiModeManager or the current mode type is not television.
        return Optional.of(
            uiModeService instanceof UiModeManager
                && ((UiModeManager) uiModeService).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * 共享uid时根据pid进一步查找包名
     *
     * @param context 上下文
     * @param pkgName 包名
     * @param pid     进程id
     * @return 返回查找到的包名
     */
    private static String searchPkgName(Context context, String pkgName, int pid) {
        // Each failure to get a process list returns the shared name that was passed in, so
        // getPkgName caches that name.
        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManagerObject instanceof ActivityManager)) {
            HiAILog.e(TAG, "it's not instanceof ActivityManager");
            return pkgName;
        }

        List<RunningAppProcessInfo> runningAppProcessInfoList =
            ((ActivityManager) activityManagerObject).getRunningAppProcesses();
        if (runningAppProcessInfoList == null || runningAppProcessInfoList.size() == 0) {
            return pkgName;
        }

        // Only the first process with a matching pid is examined; its pkgList is scanned for the
        // first entry with neither shared marker, so a list of "x:1" and "y" yields "y".
        for (RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
            if (runningAppProcessInfo.pid != pid) {
                continue;
            }

            String[] pkgNames = runningAppProcessInfo.pkgList;
            if (pkgNames == null || pkgNames.length <= 0) {
                return pkgName;
            }

            for (String name : pkgNames) {
                if (!name.contains(SYSTEM_APPLICATION) && !name.contains(SHARED_UID_STRING)) {
                    return name;
                }
            }
            // Every entry carried a shared marker, so the shared name is returned unchanged.
            return pkgName;
        }

        return pkgName;
    }
}
