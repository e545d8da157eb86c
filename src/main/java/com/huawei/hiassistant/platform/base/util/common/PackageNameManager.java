/*
 * Maps well-known system app package names, given in old or new form, to the form actually used on
 * the running device. Gallery, sound recorder, clock, music, calculator and video-call names are
 * chosen at class load by asking PackageManager whether the new package is installed. Contacts,
 * calendar, email and notepad names are read from system properties, with the old name as the
 * default. The resolved names fill MAP_REAL_PACKAGE_NAMES, which getCurrentPackageName consults.
 * All of this runs once, during static initialization, so the app context in IAssistantConfig must
 * already be set when the class is first touched.
 */
package com.huawei.hiassistant.platform.base.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 包名字符串管理类
 *
 */
public final class PackageNameManager {
    public static final List<String> LITE_UNSUPPORTED_APPS = Arrays.asList("com.huawei.hitouch", "com.huawei.scanner");
    /**
     * 包名版本号
     */
    public static final String PACKAGE_NAME_GALLERY_OLD = "com.android.gallery3d";

    public static final String PACKAGE_NAME_GALLERY_NEW = "com.huawei.photos";

    /**
     * Resolved once at class initialization and final afterwards. If the context is not yet
     * available, isAppExist returns false and the old name stays for the life of the process.
     */
    public static final String PACKAGE_NAME_GALLERY = isAppExist(PACKAGE_NAME_GALLERY_NEW) ? PACKAGE_NAME_GALLERY_NEW : PACKAGE_NAME_GALLERY_OLD;

    public static final String PACKAGE_NAME_HUAWEI_MUSIC_OLD = "com.android.mediacenter";

    public static final String PACKAGE_NAME_SOUNDRECORDER_OLD = "com.android.soundrecorder";
    public static final String PACKAGE_NAME_SOUNDRECORDER_NEW = "com.huawei.soundrecorder";
    public static final String PACKAGE_NAME_CALCULATOR_OLD = "com.android.calculator2";
    public static final String PACKAGE_NAME_CALCULATOR_NEW = "com.huawei.calculator";
    public static final String PACKAGE_NAME_DESKCLOCK_OLD = "com.android.deskclock";
    public static final String PACKAGE_NAME_DESKCLOCK_NEW = "com.huawei.deskclock";
    public static final String PACKAGE_NAME_HUAWEI_MUSIC_NEW = "com.huawei.music";
    public static final String PACKAGE_NAME_MEETIME_NEW = "com.huawei.meetime.multimedia";
    public static final String PACKAGE_NAME_MEETIME_OLD = "com.huawei.homevision.videocall";
    public static final String PACKAGE_NAME_AI_TOUCH = "com.huawei.hitouch";
    public static final String PACKAGE_NAME_SCANNER = "com.huawei.scanner";
    public static final String PACKAGE_NAME_CAMERA = "com.huawei.camera";
    public static final String PACKAGE_NAME_DISK = "com.huawei.hidisk";
    public static final String PACKAGE_NAME_BROWSER = "com.huawei.browser";
    public static final String PACKAGE_NAME_BROWSER_MAIN = "com.huawei.browser.Main";
    public static final String APP_MARKET_PACKAGE_NAME = "com.huawei.appmarket";
    private static final String TAG = "PackageNameManager";
    private static final String PACKAGE_NAME_CONTACTS_OLD = "com.android.contacts";
    private static final String PACKAGE_NAME_CONTACTS_NEW = "com.huawei.contacts";
    private static final String PACKAGE_NAME_CALENDAR_OLD = "com.android.calendar";
    private static final String PACKAGE_NAME_CALENDAR_NEW = "com.huawei.calendar";
    private static final String PACKAGE_NAME_EMAIL_OLD = "com.android.email";

    private static final String PACKAGE_NAME_EMAIL_NEW = "com.huawei.email";
    private static final String PACKAGE_NAME_NOTEPAD_OLD = "com.example.android.notepad";
    private static final String PACKAGE_NAME_NOTEPAD_NEW = "com.huawei.notepad";

    /**
     * 部分包名系统属性命名
     */
    public static final String PROP_SOUNDRECORDER_PKG_NEME = "ro.packagename.soundrecorder";
    public static final String PROP_CALCULATOR_PKG_NEME = "ro.packagename.calculator";
    public static final String PROP_DESKCLOCK_PKG_NEME = "ro.packagename.deskclock";
    private static final String PROP_CONTACTS_PKG_NEME = "ro.packagename.contacts";
    private static final String PROP_CALENDAR_PKG_NEME = "ro.packagename.calendar";
    private static final String PROP_EMAIL_PKG_NEME = "ro.packagename.email";
    private static final String PROP_NOTEPAD_PKG_NEME = "ro.packagename.notepad";
    private static final int MAP_PACKAGE_NAME_COUNT = 14;
    /**
     * Static fields initialize in textual order, so these lookups and the property reads below
     * must stay above MAP_REAL_PACKAGE_NAMES. Moved below it, the map would be filled with null
     * values.
     */
    public static final String PACKAGE_NAME_SOUNDRECORDER = isAppExist(PACKAGE_NAME_SOUNDRECORDER_NEW) ?
            PACKAGE_NAME_SOUNDRECORDER_NEW : PACKAGE_NAME_SOUNDRECORDER_OLD;
    public static final String PACKAGE_NAME_DESKCLOCK = isAppExist(PACKAGE_NAME_DESKCLOCK_NEW) ?
            PACKAGE_NAME_DESKCLOCK_NEW : PACKAGE_NAME_DESKCLOCK_OLD;
    public static final String PACKAGE_NAME_HUAWEI_MUSIC = isAppExist(PACKAGE_NAME_HUAWEI_MUSIC_NEW) ?
            PACKAGE_NAME_HUAWEI_MUSIC_NEW : PACKAGE_NAME_HUAWEI_MUSIC_OLD;
    public static final String PACKAGE_NAME_CALCULATOR = isAppExist(PACKAGE_NAME_CALCULATOR_NEW) ?
            PACKAGE_NAME_CALCULATOR_NEW : PACKAGE_NAME_CALCULATOR_OLD;
    public static final String PACKAGE_NAME_MEETIME = isAppExist(PACKAGE_NAME_MEETIME_NEW) ?
            PACKAGE_NAME_MEETIME_NEW : PACKAGE_NAME_MEETIME_OLD;

    /**
     * Read through SystemProxyFactory.getProxy().getSystemProperty with the old package name
     * passed as the default. The matching _NEW constants for these four apps are used only as map
     * keys.
     */
    private static final String PACKAGE_NAME_CONTACTS = SystemProxyFactory.getProxy().getSystemProperty(
            PROP_CONTACTS_PKG_NEME, PACKAGE_NAME_CONTACTS_OLD);
    private static final String PACKAGE_NAME_CALENDAR = SystemProxyFactory.getProxy().getSystemProperty(
            PROP_CALENDAR_PKG_NEME, PACKAGE_NAME_CALENDAR_OLD);
    private static final String PACKAGE_NAME_EMAIL = SystemProxyFactory.getProxy().getSystemProperty(
            PROP_EMAIL_PKG_NEME, PACKAGE_NAME_EMAIL_OLD);
    private static final String PACKAGE_NAME_NOTEPAD = SystemProxyFactory.getProxy().getSystemProperty(PROP_NOTEPAD_PKG_NEME,
            PACKAGE_NAME_NOTEPAD_OLD);

    /**
     * The old and the new name of each app both point to the same resolved name, so callers may
     * pass either form. Example: if PACKAGE_NAME_DESKCLOCK_NEW is installed,
     * PACKAGE_NAME_DESKCLOCK_OLD and PACKAGE_NAME_DESKCLOCK_NEW both map to
     * PACKAGE_NAME_DESKCLOCK_NEW.
     */
    private static final HashMap<String, String> MAP_REAL_PACKAGE_NAMES = new HashMap<String, String>(MAP_PACKAGE_NAME_COUNT) {
        {
            put(PACKAGE_NAME_DESKCLOCK_OLD, PACKAGE_NAME_DESKCLOCK);
            put(PACKAGE_NAME_DESKCLOCK_NEW, PACKAGE_NAME_DESKCLOCK);
            put(PACKAGE_NAME_SOUNDRECORDER_OLD, PACKAGE_NAME_SOUNDRECORDER);
            put(PACKAGE_NAME_SOUNDRECORDER_NEW, PACKAGE_NAME_SOUNDRECORDER);
            put(PACKAGE_NAME_CONTACTS_OLD, PACKAGE_NAME_CONTACTS);
            put(PACKAGE_NAME_CONTACTS_NEW, PACKAGE_NAME_CONTACTS);
            put(PACKAGE_NAME_CALENDAR_OLD, PACKAGE_NAME_CALENDAR);
            put(PACKAGE_NAME_CALENDAR_NEW, PACKAGE_NAME_CALENDAR);
            put(PACKAGE_NAME_NOTEPAD_OLD, PACKAGE_NAME_NOTEPAD);
            put(PACKAGE_NAME_NOTEPAD_NEW, PACKAGE_NAME_NOTEPAD);
            put(PACKAGE_NAME_CALCULATOR_OLD, PACKAGE_NAME_CALCULATOR);
            put(PACKAGE_NAME_CALCULATOR_NEW, PACKAGE_NAME_CALCULATOR);
            put(PACKAGE_NAME_GALLERY_NEW, PACKAGE_NAME_GALLERY);
            put(PACKAGE_NAME_GALLERY_OLD, PACKAGE_NAME_GALLERY);
            put(PACKAGE_NAME_HUAWEI_MUSIC_NEW, PACKAGE_NAME_HUAWEI_MUSIC);
            put(PACKAGE_NAME_HUAWEI_MUSIC_OLD, PACKAGE_NAME_HUAWEI_MUSIC);
            put(PACKAGE_NAME_EMAIL_OLD, PACKAGE_NAME_EMAIL);
            put(PACKAGE_NAME_EMAIL_NEW, PACKAGE_NAME_EMAIL);
            put(PACKAGE_NAME_MEETIME_NEW, PACKAGE_NAME_MEETIME);
            put(PACKAGE_NAME_MEETIME_OLD, PACKAGE_NAME_MEETIME);
        }
    };

    private PackageNameManager() {
    }

    /**
     * 获取当前手机的真实包名
     *
     * @param packageName 包名
     * @return String 返回当前手机真实包名
     *
     */
    public static String getCurrentPackageName(String packageName) {
        // Names absent from the map come back unchanged. A null argument yields null, since
        // HashMap allows a null-key lookup and holds no such entry.
        String realPkgName = MAP_REAL_PACKAGE_NAMES.getOrDefault(packageName, packageName);
        KitLog.debug(TAG, "getCurrentPackageName: " + packageName + ", result: " + realPkgName);
        return realPkgName;
    }

    /**
     * 判断是否安装App的包名。
     *
     * @param packageName 包名
     * @return boolean 是否安装App的包名
     *
     */
    private static boolean isAppExist(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Called from static initializers, so this runs on whichever thread first loads the class.
        // A null context makes every check return false.
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null || context.getPackageManager() == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 asks for no extra package details, since only presence matters. A package
            // that is not installed throws NameNotFoundException instead of returning null; this
            // is logged and reported as false.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "package is NOT exist");
        }
        return false;
    }
}
