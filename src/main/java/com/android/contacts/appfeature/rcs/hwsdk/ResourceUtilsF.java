/*
 * Looks up identifiers of platform resources in the "android" package by type and name, and
 * memoizes them in a static map so each pair is resolved once per process.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import android.content.res.Resources;

import com.huawei.hicontacts.log.HwLog;
import java.util.HashMap;
import java.util.Map;

public class ResourceUtilsF {
    private static final String TAG = "ResourceUtilsF";
    private static final Map<String, Integer> CACHED_IDS =
            new HashMap<String, Integer>();

    public static int getInternalAttr(Resources resources, String name) {
        return getInternalIdentifier(resources, "attr", name);
    }

    private static int getInternalIdentifier(Resources resources,
            String type, String name) {
        String key = type + ":" + name;
        if (CACHED_IDS.containsKey(key)) {
            return CACHED_IDS.get(key);
        }
        int resId = resources.getIdentifier(name, type, "android");
        if (resId == 0) {
            HwLog.e(TAG, "Can not find internal resource for " + name);
        }
        // Misses with id 0 are cached too, so a missing name is logged only once and later calls
        // return 0 without a lookup.
        CACHED_IDS.put(key, resId);
        return resId;
    }
}
