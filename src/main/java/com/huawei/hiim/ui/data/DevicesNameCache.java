/*
 * Keeps a static, process-wide map from device id to nickname; getNickName returns null for an id
 * never cached.
 */
package com.huawei.hiim.ui.data;

import java.util.HashMap;
import java.util.Map;

public class DevicesNameCache {
    private static final int DEFAULT_CACHE_SIZE = 50;
    /**
     * 50 is only the initial capacity; the map grows as entries are added.
     */
    private static Map<String, String> sCache = new HashMap<>(DEFAULT_CACHE_SIZE);

    private DevicesNameCache() {
    }

    public static void cacheNickName(String deviceId, String nickName) {
        sCache.put(deviceId, nickName);
    }

    public static String getNickName(String deviceId) {
        return sCache.get(deviceId);
    }
}
