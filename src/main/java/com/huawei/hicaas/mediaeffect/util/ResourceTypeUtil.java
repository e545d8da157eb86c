/*
 * Maps a file name to a ResourceType by its extension. MP4 gives video and JPG or PNG give
 * picture; any other or missing extension, and an empty name, yield null.
 */
package com.huawei.hicaas.mediaeffect.util;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.mediaeffect.database.SceneResourceEntity.ResourceType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResourceTypeUtil {
    private static final String TAG = MediaEffectLog.TAG + ResourceTypeUtil.class.getSimpleName();

    private static final Map<String, ResourceType> RESOURCE_TYPE_MAP = new HashMap<>();

    private ResourceTypeUtil() {
        // no instance
    }

    static {
        RESOURCE_TYPE_MAP.put("MP4", ResourceType.VIDEO);
        RESOURCE_TYPE_MAP.put("JPG", ResourceType.PICTURE);
        RESOURCE_TYPE_MAP.put("PNG", ResourceType.PICTURE);
    }

    public static ResourceType getResourceType(String resourceName) {
        if (TextUtils.isEmpty(resourceName)) {
            Log.e(TAG, "getResourceType: resourceName is invalid.");
            return null;
        }
        int lastIndexOf = resourceName.lastIndexOf(".");
        if (lastIndexOf < 0) {
            Log.e(TAG, "getResourceType: lastIndexOf index is invalid.");
            return null;
        }
        if (resourceName.length() < lastIndexOf) {
            Log.e(TAG, "getResourceType: index is bigger than length.");
            return null;
        }
        // Takes the text after the last dot, uppercased with a fixed locale so the result does not
        // depend on the device language. For example, "clip.Mp4" gives "MP4" and maps to VIDEO,
        // while "photo.jpeg" gives "JPEG", which is not mapped and returns null.
        String resourceType = resourceName.substring(lastIndexOf + 1).toUpperCase(Locale.ENGLISH);
        Log.e(TAG, "getResourceType: resourceType is " + resourceType);
        return RESOURCE_TYPE_MAP.get(resourceType);
    }
}
