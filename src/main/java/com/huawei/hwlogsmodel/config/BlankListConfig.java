package com.huawei.hwlogsmodel.config;

import android.util.Log;

import com.huawei.haf.common.log.LogConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlankListConfig {
    private static final String TAG = "BlankListConfig";

    private static final int LIST_DEFAULT_SIZE = 10;

    private static List<String> sAppBlankList = new ArrayList<>(LIST_DEFAULT_SIZE);

    private static List<String> sReleaseAppBlankList = new ArrayList<>(10);

    private static List<String> sOverSeaLogCatBlankList = new ArrayList<>(LIST_DEFAULT_SIZE);

    private static List<String> sReleaseLogCatBlankList = new ArrayList<>(10);

    private static final Object LOCK = new Object();

    private static boolean isOversea = true;

    private static boolean isLogcatHighSafety = false;

    private static boolean sIsBlankListCheck = false;

    /**
     * check HiLog is printable according to level and tag
     *
     * @param level log level
     * @param tag log tag
     * @return boolean
     */
    public static boolean check(int level, String tag) {
        // check HiLog level
        if (LogConfig.isAllowOutput(level)) {
            // With the check on, only tags whose prefix is in the app list print; forcing all log
            // output bypasses the list.
            if (sIsBlankListCheck && !LogConfig.isForcePrintAllLog()) {
                // check HiLog tag
                return checkBlankList(getsAppBlankList(), tag);
            }
            return true;
        }
        return false;
    }

    /**
     * check Logcat is printable according to tags
     *
     * @param tag log tag
     * @return boolean
     */
    public static boolean checkAllowLogcat(String tag) {
        if (tag == null) {
            Log.w(TAG, "checkAllowLogcat null");
            return false;
        }
        // "HWWEAR" is refused ahead of every other rule, even when all log output is forced.
        if ("HWWEAR".equals(tag)) {
            return false;
        }
        if (isLogcatHighSafety && !LogConfig.isForcePrintAllLog()) {
            return checkLogCatBlankList(tag);
        }
        return true;
    }

    private static boolean checkBlankList(List<String> appBlankList, String tag) {
        if (tag == null) {
            return false;
        }
        // the prefix before the first '_' is matched against the list
        int firstIndex = tag.indexOf('_');
        // A missing '_' (-1) or a leading one (0) leaves no prefix, so such tags are refused
        // whenever the check is on.
        if (firstIndex <= 0) {
            return false;
        }
        // Only the part before the first '_' is matched, so "Login_Main" matches "Login" but
        // "LoginMain" or "_Login" never does and is refused.
        return appBlankList.contains(tag.substring(0, firstIndex));
    }

    private static boolean checkLogCatBlankList(String tag) {
        synchronized (LOCK) {
            // When isOversea is false every tag passes; isOversea starts true and nothing shown
            // changes it.
            if (!isOversea) {
                return true;
            }
        }
        List<String> blankList = getsOverSeaLogCatBlankList();
        return checkBlankList(blankList, tag);
    }

    /**
     * config HiLog tags blankList, you can add HiLog tags directly if needed
     */
    public static void configAppBlankList() {
        List<String> configList = Arrays.asList(
                "Login",
                "Track",
                "Step",
                "HiH",
                "PluginDevice",
                "SCUI",
                "UIHLH",
                "UIME",
                "PLGACHIEVE",
                "UIDV",
                "PLGLOGIN",
                "Opera",
                "Share",
                "Suggestion",
                "TimeEat",
                "Group",
                "GRS",
                "Dfx",
                "Export",
                "BaseModule",
                "ServicesApi",
                "EcologyDevice");
        // Entries are appended, not replaced, so calling this twice leaves duplicates; contains()
        // still gives the same answer.
        sAppBlankList.addAll(configList);
        // Arrays.asList gives a fixed-size list, so callers of getsReleaseAppBlankList cannot add
        // to it after this runs.
        sReleaseAppBlankList = Arrays.asList("R", "QrCode", "BloodOxygen", "PersonalInfo", "Sleep",
                "Weight", "Bundle", "HAF", "Nps");
        // The release tags are copied into the app list too, so a release tag passes check()
        // without a separate lookup.
        sAppBlankList.addAll(sReleaseAppBlankList);
    }

    /**
     * config LogCat tags blankList, you can add LogCat tags directly if needed
     */
    public static void configLogCatBlankList() {
        List<String> configList = Arrays.asList(
                "Login",
                "Track",
                "FitnessSug",
                "Dfx",
                "Export",
                "ServicesApi");
        sOverSeaLogCatBlankList.addAll(configList);
        sReleaseLogCatBlankList = Arrays.asList("R", "QrCode", "BloodOxygen",
                "PersonalInfo", "Sleep", "Weight", "Bundle", "HAF");
        // Appends the release tags to the oversea list, so checkLogCatBlankList also passes them.
        sOverSeaLogCatBlankList.addAll(sReleaseLogCatBlankList);
    }

    /**
     * disable BlankList Check
     */
    public static void disableBlankListCheck() {
        sIsBlankListCheck = false;
    }

    /**
     * disable safety mode for Logcat, Logcat will print without checking
     */
    public static void disableSafetyMode4Logcat() {
        isLogcatHighSafety = false;
    }

    /**
     * enable BlankList Check
     */
    public static void enableBlankListCheck() {
        sIsBlankListCheck = true;
    }

    /**
     * enable safety mode for Logcat, Logcat will be printed only when checking successfully
     */
    public static void enableSafetyMode4Logcat() {
        isLogcatHighSafety = true;
    }

    /**
     * get the blank list of HiLog
     */
    public static List<String> getsAppBlankList() {
        // Returns the live list, so changes made by a caller affect check() directly.
        return sAppBlankList;
    }

    /**
     * get the blank list of Logcat
     */
    public static List<String> getsOverSeaLogCatBlankList() {
        return sOverSeaLogCatBlankList;
    }

    /**
     * get the blank list of Release HiLog
     */
    public static List<String> getsReleaseAppBlankList() {
        return sReleaseAppBlankList;
    }

    /**
     * get the blank list of Release Logcat
     */
    public static List<String> getsReleaseLogCatBlankList() {
        return sReleaseLogCatBlankList;
    }
}
