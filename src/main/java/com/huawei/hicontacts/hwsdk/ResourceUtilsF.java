package com.huawei.hicontacts.hwsdk;

import android.content.res.Resources;

import com.huawei.hicontacts.log.HwLog;
import com.huawei.hicontacts.utils.CommonConstants;

import java.util.HashMap;

public class ResourceUtilsF {

    private static final String TAG = "ResourceUtilsF";

    /**
     * Both caches are keyed "type:name", for example "dimen:foo". mCachedIds holds lookups in the
     * "android" package, and mContactsCachedIds those in the MeeTime package, so one key can map
     * to different ids in each.
     */
    private static final HashMap<String, Integer> mCachedIds = new HashMap<String, Integer>();

    private static final HashMap<String, Integer> mContactsCachedIds =
            new HashMap<String, Integer>();

    /**
     * get android internal id.
     * @param res resource
     * @param name resource name
     * @return Integer ID of the id
     */
    public static int getInternalId(Resources res, String name) {
        return getInternalIdentifier(res, "id", name);
    }

    /**
     * get android internal dimen.
     * @param res resource
     * @param name resource name
     * @return Integer ID of the dimen
     */
    public static int getInternalDimen(Resources res, String name) {
        return getInternalIdentifier(res, "dimen", name);
    }

    /**
     * get android internal style.
     * @param res resource
     * @param name resource name
     * @return Integer ID of the style
     */
    public static int getInternalStyle(Resources res, String name) {
        return getInternalIdentifier(res, "style", name);
    }

    /**
     * get android internal bool.
     * @param res resource
     * @param name resource name
     * @return Integer ID of the bool
     */
    public static int getInternalBool(Resources res, String name) {
        return getInternalIdentifier(res, "bool", name);
    }

    /**
     * get android.R.attr.
     * @param res resource
     * @param name resource name
     * @return Integer ID of the attr
     */
    public static int getInternalAttr(Resources res, String name) {
        return getInternalIdentifier(res, "attr", name);
    }

    /**
     * Unlike the other getters, drawables are looked up in the MeeTime package and cached
     * separately.
     */
    public static int getInternalDrawable(Resources res, String name){
        return getContactsInternalIdentifier(res, "drawable", name);
    }

    /**
     * Results are kept for the life of the process. Once a key is cached, the Resources passed on
     * later calls is not consulted.
     */
    private static int getInternalIdentifier(Resources res, String defType, String name) {
        final String idString = defType + ":" + name;

        int id;

        if (mCachedIds.containsKey(idString)) {
            id = mCachedIds.get(idString);
            return id;
        }
        // A failed lookup gives 0, and 0 is cached too. A missing name is therefore logged once,
        // and later calls return 0 without a new lookup.
        id = res.getIdentifier(name, defType, "android");
        if (0 == id) {
            HwLog.e(TAG, "Can not find internal resource for " + name);
        }
        mCachedIds.put(idString, id);
        return id;
    }

    private static int getContactsInternalIdentifier(Resources res, String defType, String name) {
        final String idString = defType + ":" + name;

        int id;

        if (mContactsCachedIds.containsKey(idString)) {
            id = mContactsCachedIds.get(idString);
            return id;
        }
        id = res.getIdentifier(name, defType, CommonConstants.getMeeTimePackageName());
        if (0 == id) {
            HwLog.w(TAG, "Can not find contact internal resource for " + name);
        }
        mContactsCachedIds.put(idString, id);
        return id;
    }
}
