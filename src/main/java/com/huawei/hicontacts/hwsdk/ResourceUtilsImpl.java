/*
 * Resolves attribute ids from the platform ("android") package by name, for callers that use
 * ResourceUtilsApi. Lookups are memoized in a static map keyed by type and name, so each name is
 * resolved through Resources only once.
 */
package com.huawei.hicontacts.hwsdk;

import android.content.res.Resources;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.contact.pinnedheaderlistview.ResourceUtilsApi;

import java.util.HashMap;

@Singleton
@ApiDefine(uri = ResourceUtilsApi.class)
public class ResourceUtilsImpl implements ResourceUtilsApi {
    private static final String TAG = "ResourceUtilsImpl";

    /**
     * Static, so the cache lasts for the life of the process and is shared by every caller.
     */
    private static final HashMap<String, Integer> CACHED_IDS = new HashMap<>();

    private static int getInternalIdentifier(Resources r, String resourceType, String resourceName) {
        // For example, getInternalAttr(r, "foo") builds the key "attr:foo", which keeps names of
        // different resource types apart.
        String key = resourceType + ":" + resourceName;
        if (CACHED_IDS.containsKey(key)) {
            return CACHED_IDS.get(key);
        }
        int id = r.getIdentifier(resourceName, resourceType, "android");
        // Zero means Resources found no such identifier; it is logged and still returned.
        if (id == 0) {
            Log.error(TAG, "Can not find internal resource for " + resourceName);
        }
        // A zero is cached too, so a missing name is not looked up or logged again.
        CACHED_IDS.put(key, id);
        return id;
    }

    @Override
    public int getInternalAttr(Resources r, String resName) {
        return getInternalIdentifier(r, "attr", resName);
    }
}
