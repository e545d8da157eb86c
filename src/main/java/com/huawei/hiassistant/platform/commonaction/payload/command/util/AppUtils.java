/*
 * Static helpers that find, launch, search for and close apps through PackageManager,
 * ActivityManager and intents. The calculator, sound recorder and clock package names are fixed
 * once, at class load. Each uses the compatible name from the system proxy when that app is
 * installed, and the older name otherwise. So the shared app context from IAssistantConfig must be
 * ready before this class is first used. Launches go through startActivity, which switches to a
 * secure-keyguard intent when the screen is securely locked and adds a clock tab extra for
 * clock-related names. Task lookups need the REAL_GET_TASKS permission and look at no more than
 * 100 running tasks.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.PackageType;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KeyguardUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.commonaction.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class AppUtils {
    private static final String ACTION_SECURE = "android.security.action.START_APP_SECURE";
    /**
     * Upper bound passed to getRunningTasks; a matching task beyond the first 100 returned is
     * never found.
     */
    private static final int APPLICATION_RUNNING_NUM = 100;
    private static final String APP_CENTER_SEARCH_ACTION = "com.huawei.appmarket.appmarket.intent.action.SearchActivity";
    private static final String APP_CENTER_SEARCH_KEY_WORD = "keyWord";
    private static final String EXTRA_KEY_DESKCLOCK_TAB = "deskclock.select.tab";
    private static final String PACKAGE_NAME_CALCULATOR_OLD = "com.android.calculator2";
    private static final String PACKAGE_NAME_CAMERA = "com.huawei.camera";

    private static final String PACKAGE_NAME_DESKCLOCK_OLD = "com.android.deskclock";
    private static final String PACKAGE_NAME_DISK = "com.huawei.hidisk";
    private static final String PACKAGE_NAME_SCANNER = "com.huawei.scanner";
    private static final String PACKAGE_NAME_SOUNDRECORDER_OLD = "com.android.soundrecorder";
    private static final String SYSTEM_MANAGER_ACCESS_PERMISSION = "com.huawei.systemmanager.permission.ACCESS_INTERFACE";
    /**
     * Values for EXTRA_KEY_DESKCLOCK_TAB chosen in putExtraIfNeeded: alarm 0, clock 1, stopwatch
     * 2, timer 3.
     */
    private static final int TAB_INDEX_ALARM_CLOCK = 0;
    private static final int TAB_INDEX_ALARM_TIMER = 3;

    // 闹钟响铃界面停止按钮跳转对应的tab enum
    private static final int TAB_INDEX_CLOCK = 1;
    private static final int TAB_INDEX_STOPWATCH = 2;
    private static final String TAG = "AppUtils";
    /**
     * Sentinel from getTaskIdByPackageName when no task matches or the lookup cannot run;
     * closeAppByPackageName then leaves out the taskid extra.
     */
    private static final int TASK_ID = -1;

    // 适配 新增包名
    private static final String PACKAGE_NAME_CALCULATOR_NEW =
        SystemProxyFactory.getProxy().getCompatPackageName(PackageType.CALCULATOR);

    /**
     * Runs during static initialisation, so the matching _NEW field must stay declared above it;
     * otherwise it would still be null here, checkApplicationExist would return false and the old
     * name would always be chosen. Enabled state is not checked, so an installed but disabled new
     * app still wins.
     */
    private static final String PACKAGE_NAME_CALCULATOR =
        checkApplicationExist(PACKAGE_NAME_CALCULATOR_NEW, false) ? PACKAGE_NAME_CALCULATOR_NEW :
            PACKAGE_NAME_CALCULATOR_OLD;

    private static final String PACKAGE_NAME_SOUNDRECORDER_NEW =
        SystemProxyFactory.getProxy().getCompatPackageName(PackageType.SOUNDRECORDER);

    private static final String PACKAGE_NAME_SOUNDRECORDER =
        checkApplicationExist(PACKAGE_NAME_SOUNDRECORDER_NEW, false) ? PACKAGE_NAME_SOUNDRECORDER_NEW :
            PACKAGE_NAME_SOUNDRECORDER_OLD;

    private static final String PACKAGE_NAME_DESKCLOCK_NEW =
        SystemProxyFactory.getProxy().getCompatPackageName(PackageType.DESKCLOCK);

    private static final String PACKAGE_NAME_DESKCLOCK =
        checkApplicationExist(PACKAGE_NAME_DESKCLOCK_NEW, false) ? PACKAGE_NAME_DESKCLOCK_NEW :
            PACKAGE_NAME_DESKCLOCK_OLD;

    /**
     * Built from the resolved names above, so it must stay declared after them;
     * isNeedStartSpecialActivity is a membership test on this list.
     */
    private static final List<String> LOCK_SCREEN_PACKAGE_LIST =
        Arrays.asList(PACKAGE_NAME_CALCULATOR,
            PACKAGE_NAME_CAMERA,
            PACKAGE_NAME_SOUNDRECORDER,
            PACKAGE_NAME_DESKCLOCK,
            PACKAGE_NAME_SCANNER,
            PACKAGE_NAME_DISK);

    /**
     * 设备是否安装该应用
     *
     * @param packageName 包名
     * @return boolean
     */
    public static boolean checkApplicationExist(String packageName, boolean isCheckEnabled) {
        KitLog.debug(TAG, "checkApplicationExist");
        // Null or empty names count as not installed without querying PackageManager.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        ApplicationInfo info = null;
        try {
            KitLog.debug(TAG, "checkApplicationExist");
            info = IAssistantConfig.getInstance().getAppContext().getPackageManager().
                getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package makes getApplicationInfo throw rather than return null, so this
            // is the usual not-installed path.
            KitLog.info(TAG, packageName + " is not installed!");
            return false;
        }
        // With isCheckEnabled false, an installed but disabled app still counts as present; with
        // true, ApplicationInfo.enabled must also be set.
        if (!isCheckEnabled) {
            KitLog.debug(TAG, "isCheckEnabled is false");
            return info != null;
        }
        return info != null && info.enabled;
    }

    /**
     * Every task lookup starts with this check; without REAL_GET_TASKS its callers return their
     * not-found value and never call getRunningTasks.
     */
    private static boolean checkGetTaskPermission() {
        if (IAssistantConfig.getInstance().getAppContext().checkSelfPermission(
            "android.permission.REAL_GET_TASKS") != PackageManager.PERMISSION_GRANTED) {
            KitLog.warn(TAG, "no permission Manifest.permission.REAL_GET_TASKS");
            return false;
        }
        return true;
    }

    /**
     * 关闭对应包名的APP
     *
     * @param context     上下文句柄
     * @param packageName 包名
     */
    public static void closeAppByPackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            KitLog.warn(TAG, "close app failed.");
            return;
        }

        // -1 when the permission is missing or when no task's base activity belongs to the
        // package.
        int taskId = getTaskIdByPackageName(context, packageName);
        // The removal request is a broadcast that only receivers holding
        // SYSTEM_MANAGER_ACCESS_PERMISSION get; user id 0 is always sent.
        Intent intent = new Intent("huawei.intent.action.hsm_remove_pkg");
        intent.putExtra("pkg_name", packageName);
        intent.putExtra("userid", 0);

        // 如果taskId存在，则携带该字段
        if (taskId != TASK_ID) {
            intent.putExtra("taskid", taskId);
        }
        context.sendBroadcast(intent, SYSTEM_MANAGER_ACCESS_PERMISSION);
    }

    /**
     * 获取ActivityManager
     *
     * @param context 上下文
     * @return ActivityManager
     */
    private static Optional<ActivityManager> getActivityManager(Context context) {
        if (context == null) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(context.getSystemService(ActivityManager.class));
        }
    }

    /**
     * 通过包名查找该应用对应的activity
     *
     * @param packageName 包名
     * @return String
     */
    public static String getActivityNameByPackageName(String packageName) {
        PackageManager pm = IAssistantConfig.getInstance().getAppContext().getPackageManager();
        if (pm == null) {
            KitLog.error(TAG, "searchAppFromPmWithAppName :error:pm is null");
            return "";
        }
        // Only MAIN plus LAUNCHER entries are scanned, so a package with no launcher activity
        // yields an empty string.
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> ri = pm.queryIntentActivities(mainIntent, 0);
        if (ri == null) {
            KitLog.error(TAG, "searchAppFromPmWithAppName :error: listAppcations is null");
            return "";
        }
        // The first matching entry wins; for a package with several launcher activities, the
        // result depends on the order PackageManager returns.
        for (ResolveInfo rf : ri) {
            if (rf.activityInfo.packageName.equals(packageName)) {
                String[] args = {rf.activityInfo.name};
                KitLog.debug(TAG, "activityname is {}", args);
                return rf.activityInfo.name;
            }
        }
        return "";
    }

    /**
     * 获取包名
     *
     * @param context context
     * @param appName appName
     * @return String
     */
    public static String getPackageName(Context context, String appName) {
        if (context == null || TextUtils.isEmpty(appName)) {
            KitLog.error(TAG, "getPackageName input params is invalidate");
            return "";
        } else if (appName.equals(context.getString(R.string.timer))
            || appName.equals(context.getString(R.string.alarm))
            || appName.equals(context.getString(R.string.stop_watch))
            || appName.equals(context.getString(R.string.clock))) {
            // Timer, alarm, stopwatch and clock names all map to the resolved clock package
            // without scanning installed apps; startActivity later picks the tab through
            // putExtraIfNeeded.
            KitLog.debug(TAG, "packageName convert to clock");
            return PACKAGE_NAME_DESKCLOCK;
        } else {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                KitLog.error(TAG, "getPackageName PackageManager is invalidate");
                return "";
            }
            Intent mainIntent = new Intent("android.intent.action.MAIN", null);
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> listAppcations = packageManager.queryIntentActivities(mainIntent, 0);
            if (listAppcations == null) {
                KitLog.error(TAG, "getAllCorrelativeApps :error: listAppcations is null");
                return "";
            }

            String packageName = "";
            // Spaces are stripped from the query and from each label, and both are compared
            // upper-cased in Locale.US, so "Sound Recorder" matches a label "soundrecorder".
            String inputName = appName.replace(" ", "");
            for (ResolveInfo info : listAppcations) {
                CharSequence label = info.loadLabel(packageManager);
                String appLabel = label != null ? label.toString() : null;
                if (appLabel == null) {
                    continue;
                }
                String appName4Process = appLabel.replace(" ", "");
                if (TextUtils.isEmpty(appName4Process)) {
                    continue;
                }

                // An exact match returns at once. Otherwise the last label that contains the query
                // is kept. For the query "mail", labels "Email" then "Mail Box" both contain
                // "MAIL", so the Mail Box package is returned unless a later label equals "MAIL".
                // With no match at all the result is "".
                if (TextUtils.equals(appName4Process.toUpperCase(Locale.US), inputName.toUpperCase(Locale.US))) {
                    String name = info.activityInfo.packageName;
                    KitLog.debug(TAG, "return packageName = " + name + ", appLabel = " + appName4Process);
                    return name;
                } else if (appName4Process.toUpperCase(Locale.US).contains(inputName.toUpperCase(Locale.US))) {
                    // 如果父串包含子串，记录后继续查找，如果直到最后一条都没有找到相等则以此次的结果为准。
                    packageName = info.activityInfo.packageName;
                    KitLog.debug(TAG, "packageName = " + packageName + ", appLabel = " + appName4Process);
                }
            }
            listAppcations.clear();
            return packageName;
        }
    }

    /**
     * 通过包名获取taskId
     *
     * @param context     上下文句柄
     * @param packageName 包名
     * @return int
     */
    private static int getTaskIdByPackageName(Context context, String packageName) {
        // Permission is checked before the arguments, so without it even valid input gives -1.
        if (!checkGetTaskPermission()) {
            return TASK_ID;
        }
        if (context == null || TextUtils.isEmpty(packageName)) {
            KitLog.warn(TAG, "getTaskId failed.");
            return TASK_ID;
        }

        Optional<ActivityManager> am = getActivityManager(context);
        if (!am.isPresent()) {
            return TASK_ID;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList =
            am.get().getRunningTasks(APPLICATION_RUNNING_NUM);
        if (runningTaskInfoList == null || runningTaskInfoList.size() <= 0) {
            KitLog.info(TAG, "running task is empty");
            return TASK_ID;
        }
        // Matches on baseActivity, the task's root, whereas isAppRunning matches on topActivity.
        for (ActivityManager.RunningTaskInfo info : runningTaskInfoList) {
            if (info.baseActivity != null && packageName.equals(info.baseActivity.getPackageName())) {
                return info.id;
            }
        }
        return TASK_ID;
    }

    /**
     * 判断若是对应包名的APP是否在运行
     *
     * @param pkgName APP包名
     * @return boolean
     */
    public static boolean isAppRunning(String pkgName) {
        KitLog.debug(TAG, "isAppRunning");
        if (!checkGetTaskPermission()) {
            return false;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            KitLog.warn(TAG, "isAppRunning context is null");
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            KitLog.warn(TAG, "isAppRunning pkgName is null");
            return false;
        }
        Optional<ActivityManager> am = getActivityManager(context);
        if (!am.isPresent()) {
            KitLog.warn(TAG, "isAppRunning am is null");
            return false;
        }
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.get().getRunningTasks(APPLICATION_RUNNING_NUM);
        if (taskInfoList == null || taskInfoList.isEmpty()) {
            KitLog.error(TAG, "taskInfoList is empty");
            return false;
        }
        // Any task among those returned whose top activity belongs to pkgName counts as running,
        // whether or not it is in the foreground.
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (taskInfo.topActivity == null) {
                continue;
            }
            String getPackageName = taskInfo.topActivity.getPackageName();
            String[] args = {getPackageName};
            KitLog.debug(TAG, "getPackageName : {}", args);
            if (pkgName.equals(getPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要特殊处理
     *
     * @param packageName 包名
     * @return boolean
     */
    public static boolean isNeedStartSpecialActivity(String packageName) {
        return LOCK_SCREEN_PACKAGE_LIST.contains(packageName);
    }

    /**
     * 该包名APP是否在前台运行
     *
     * @param context     上下文句柄
     * @param packageName 包名
     * @return boolean
     */
    public static boolean isPackageRunTop(Context context, String packageName) {
        if (!checkGetTaskPermission()) {
            return false;
        }

        if (context == null) {
            KitLog.warn(TAG, "isPackageRunTop context is null");
            return false;
        }
        Optional<ActivityManager> am = getActivityManager(context);
        if (!am.isPresent()) {
            KitLog.error(TAG, "isPackageRunTop ActivityManager is null");
            return false;
        }

        List<ActivityManager.RunningTaskInfo> taskInfoList = am.get().getRunningTasks(APPLICATION_RUNNING_NUM);
        ComponentName componentName = null;
        if (taskInfoList != null && !taskInfoList.isEmpty()) {
            // Only the first entry is looked at, which getRunningTasks lists as the most recent
            // task; a null or empty list leaves componentName null and gives false.
            ActivityManager.RunningTaskInfo runningTaskInfo = taskInfoList.get(0);
            componentName = runningTaskInfo.topActivity;
        }
        if (componentName == null) {
            return false;
        }
        String[] args = {componentName.getPackageName()};
        KitLog.debug(TAG, "isPackageRunTop getPackageName: {}", args);
        // A null packageName gives false here, because equals is called on the component's package
        // name.
        return componentName.getPackageName().equals(packageName);
    }

    private static void putExtraIfNeeded(Intent intent, String appName) {
        if (intent == null) {
            KitLog.error(TAG, "putExtraIfNeeded intent is null");
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        // appName is compared with localised string resources, so the match follows the device
        // language; an unrecognised name leaves the intent without a tab extra.
        if (context.getString(R.string.timer).equals(appName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM_TIMER);
        } else if (context.getString(R.string.alarm).equals(appName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM_CLOCK);
        } else if (context.getString(R.string.stop_watch).equals(appName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_STOPWATCH);
        } else if (context.getString(R.string.clock).equals(appName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_CLOCK);
        } else {
            KitLog.debug(TAG, "unknown apkName");
        }
    }

    /**
     * 启动应用市场搜索
     *
     * @param appName 应用名
     * @return boolean
     */
    public static boolean searchAppFromWeb(String appName) {
        String[] args = {appName};
        KitLog.debug(TAG, "searchAppFromWeb: appName = {}", args);
        Intent intent = new Intent();
        try {
            intent.setAction(APP_CENTER_SEARCH_ACTION);
            // NEW_TASK is needed because the start uses the application context, not an activity;
            // CLEAR_TASK clears any existing task before the search screen opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(APP_CENTER_SEARCH_KEY_WORD, appName);
            // The intent is tied to the store package, so a device without that package throws
            // ActivityNotFoundException and the method returns false.
            intent.setPackage("com.huawei.appmarket");
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KitLog.error(TAG, "searchAppFromWeb appmarket not found");
            return false;
        }
        return true;
    }

    /**
     * 启动对应包名的APP界面
     *
     * @param packageName  包名
     * @param activityName activity名
     * @param appName      appName
     * @return boolean
     */
    public static boolean startActivity(String packageName, String activityName, String appName) {
        // Under a secure keyguard, activityName is ignored and a secure-start intent addressed by
        // package is sent instead.
        if (KeyguardUtil.isKeyguardSecureLock()) {
            return startActivityOnKeyguard(packageName, appName);
        }
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            // The camera also gets SINGLE_TOP, so a camera instance already on top is reused.
            if (PACKAGE_NAME_CAMERA.equals(packageName)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            putExtraIfNeeded(intent, appName);
            KitLog.debug(TAG, "pkgName=" + packageName + ", activityName=" + activityName);
            intent.setComponent(new ComponentName(packageName, activityName));
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String[] args = {packageName};
            KitLog.debug(TAG, "ActivityNotFoundException : {}", args);
            return false;
        } catch (SecurityException e) {
            KitLog.debug(TAG, "Permission Denial");
            return false;
        }
        return true;
    }

    private static boolean startActivityOnKeyguard(String packageName, String appName) {
        // The secure-start intent names only the package; CLEAR_TOP and CLEAR_TASK make it start
        // fresh, and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
        Intent intent = new Intent(ACTION_SECURE).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .setPackage(packageName);
        // For the camera, the action is swapped for the platform's secure still-image camera
        // action; flags and package stay as set.
        if (TextUtils.equals(packageName, PACKAGE_NAME_CAMERA)) {
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        }
        putExtraIfNeeded(intent, appName);
        // Only ActivityNotFoundException is caught here, unlike startActivity, so a
        // SecurityException reaches the caller.
        try {
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            KitLog.error(TAG, "openApp: ActivityNotFoundException");
            return false;
        }
    }

    /**
     * startAppByPackageName
     *
     * @param context     上下文
     * @param packageName 包名
     * @return boolean
     */
    public static boolean startAppByPackageName(Context context, String packageName) {
        String[] args = {packageName};
        KitLog.debug(TAG, "startAppByPackageName packageName is {}", args);
        if (context == null || TextUtils.isEmpty(packageName)) {
            KitLog.debug(TAG, "open app failed for context = " + context + "; packageName = " + packageName);
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            KitLog.error(TAG, "open app failed for pm == null");
            return false;
        }
        // getLaunchIntentForPackage returns null for a package without a launcher entry, which is
        // reported as failure.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            KitLog.error(TAG, "open app failed for intent is null");
            return false;
        }
        // NEW_TASK is needed because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KitLog.error(TAG, "ActivityNotFoundException");
            return false;
        }
        return true;
    }
}
