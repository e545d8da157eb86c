/*
 * Resolves resource identifiers by type and name and memoizes each result in a static map keyed
 * "type:name". Attr, bool, dimen, id and style lookups go to the "android" package, while
 * drawables go to the contacts package from Constants and use a separate cache. Zero results are
 * cached too, so a missing resource is looked up and logged only once.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hwsdk;

import android.content.res.Resources;

import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.standardlib.log.Log;

import java.util.HashMap;

public class ResourceUtilsF {
    /**
     * Plain HashMaps with no synchronization, shared by all callers for the life of the process.
     */
    private static final HashMap<String, Integer> CACHED_IDS = new HashMap<String, Integer>();
    private static final HashMap<String, Integer> CONTACTS_CACHED_IDS = new HashMap<String, Integer>();
    private static final String TAG = "ResourceUtilsF";

    private ResourceUtilsF() {
    }

    public static int getInternalAttr(Resources res, String resName) {
        return getInternalIdentifier(res, "attr", resName);
    }

    public static int getInternalBool(Resources res, String resName) {
        return getInternalIdentifier(res, "bool", resName);
    }

    public static int getInternalDimen(Resources res, String resName) {
        return getInternalIdentifier(res, "dimen", resName);
    }

    public static int getInternalDrawable(Resources res, String resName) {
        return getContactsInternalIdentifier(res, "drawable", resName);
    }

    private static int getContactsInternalIdentifier(Resources res, String type, String resName) {
        // For example "drawable:foo"; the type prefix keeps the same name under different types
        // apart.
        String resKey = type + ":" + resName;
        if (CONTACTS_CACHED_IDS.containsKey(resKey)) {
            return CONTACTS_CACHED_IDS.get(resKey).intValue();
        }
        int ret = res.getIdentifier(resName, type, Constants.CONTACTS_PKG_NAME);
        // A result of 0 means not found; here it is a warning, while framework misses are logged
        // as errors.
        if (ret == 0) {
            Log.warn(TAG, "Can not find contact internal resource for " + resName);
        }
        CONTACTS_CACHED_IDS.put(resKey, Integer.valueOf(ret));
        return ret;
    }

    public static int getInternalId(Resources res, String resName) {
        return getInternalIdentifier(res, "id", resName);
    }

    private static int getInternalIdentifier(Resources res, String type, String resName) {
        String resKey = type + ":" + resName;
        if (CACHED_IDS.containsKey(resKey)) {
            return CACHED_IDS.get(resKey).intValue();
        }
        // Once a key is cached, later calls return it whatever Resources instance they pass.
        int ret = res.getIdentifier(resName, type, "android");
        if (ret == 0) {
            Log.error(TAG, "Can not find internal resource for " + resName);
        }
        CACHED_IDS.put(resKey, Integer.valueOf(ret));
        return ret;
    }

    public static int getInternalStyle(Resources res, String resName) {
        return getInternalIdentifier(res, "style", resName);
    }
}
