/*
 * Builds a list of app names: the labels of launchable activities plus a fixed set of built-in
 * entries from string resources. getAllAppNames queries the activities that answer the launcher
 * main intent and keeps each label that isSpecialString does not reject. It then appends each
 * resource string through addNameIfNotExist, which adds it only when the list does not already
 * contain it. All lookups use the application context held by IAssistantConfig.
 */
package com.huawei.hiassistant.platform.base.util.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platformbase.R;

import java.util.ArrayList;
import java.util.List;

public class AppNameManager {
    private AppNameManager() {}

    public static List<String> getAllAppNames() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        PackageManager pm = appContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Kept across iterations: when loadLabel returns null, the previous activity's label is
        // checked and added again, and for the first activity it stays empty and is skipped by
        // isSpecialString.
        String strLable = "";
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
        List<String> resultList = new ArrayList<>(0);
        for (ResolveInfo info : resolveInfos) {
            CharSequence loadLabel = info.loadLabel(pm);
            if (loadLabel != null) {
                strLable = loadLabel.toString();
            }
            // Empty labels and labels holding any listed punctuation, bracket, operator, tab or
            // line separator are left out of the result.
            if (isSpecialString(strLable)) {
                continue;
            }
            resultList.add(strLable);
        }

        // 加入手机能默认支持的词条
        addNameIfNotExist(resultList, appContext.getString(R.string.phoneservice));
        addNameIfNotExist(resultList, appContext.getString(R.string.lifeservice));
        addNameIfNotExist(resultList, appContext.getString(R.string.notepad1));
        addNameIfNotExist(resultList, appContext.getString(R.string.notepad2));
        addNameIfNotExist(resultList, appContext.getString(R.string.app_market));
        addNameIfNotExist(resultList, appContext.getString(R.string.flashlight));
        addNameIfNotExist(resultList, appContext.getString(R.string.game_center));
        addNameIfNotExist(resultList, appContext.getString(R.string.dial));
        addNameIfNotExist(resultList, appContext.getString(R.string.dial_panel));
        addNameIfNotExist(resultList, appContext.getString(R.string.dial_contact1));
        addNameIfNotExist(resultList, appContext.getString(R.string.dial_contact2));
        addNameIfNotExist(resultList, appContext.getString(R.string.dial_contact3));
        addNameIfNotExist(resultList, appContext.getString(R.string.dial_contact4));
        addNameIfNotExist(resultList, appContext.getString(R.string.contact));
        addNameIfNotExist(resultList, appContext.getString(R.string.sms));
        addNameIfNotExist(resultList, appContext.getString(R.string.alarm_clock));
        addNameIfNotExist(resultList, appContext.getString(R.string.scanner));
        addNameIfNotExist(resultList, appContext.getString(R.string.alarm_timer));
        addNameIfNotExist(resultList, appContext.getString(R.string.camera));
        addNameIfNotExist(resultList, appContext.getString(R.string.camera_help));
        addNameIfNotExist(resultList, appContext.getString(R.string.vassistant));

        // Empties the list returned by queryIntentActivities once its labels have been read;
        // resultList holds only strings and is not affected.
        resolveInfos.clear();
        return resultList;
    }

    /**
     * Linear contains check against the whole list, so an entry already present as an installed
     * app's label is not repeated; labels added in the loop are not checked against each other.
     */
    private static void addNameIfNotExist(List<String> list, String obj) {
        if (!list.contains(obj)) {
            list.add(obj);
        }
    }

    /**
     * Returns true when the label should be rejected: it is null or empty, or it contains any of
     * the patterns.
     */
    private static boolean isSpecialString(String src) {
        if (TextUtils.isEmpty(src)) {
            return true;
        }

        String[] specialPatterns = {",", "(", ")", ":", ";", "[", "]", "{", "}", "!", "<", ">", "|", "=", "/", "\\", "*", "$",
                "#", "\t", System.lineSeparator()};
        // The bound 21 equals the array length; adding a pattern to the array also needs this
        // bound raised, or the new pattern is never checked.
        for (int i = 0; i < 21; i++) {
            String specialStr = specialPatterns[i];
            if (src.contains(specialStr)) {
                return true;
            }
        }
        return false;
    }
}
