package com.huawei.hms.ads.jsb;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad SDK's registry of the apps whose install state a web page follows: it
 * keeps the package of each registered ad content. No app install events come here.
 */
public final class AppStatusListenerManager {
    private static volatile AppStatusListenerManager instance;

    private final Map<String, String> packages = new ConcurrentHashMap<>();

    private AppStatusListenerManager() {
    }

    public static AppStatusListenerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppStatusListenerManager.class) {
                if (instance == null) {
                    instance = new AppStatusListenerManager();
                }
            }
        }
        return instance;
    }

    public void register(String contentId, String packageName) {
        if (contentId != null && packageName != null) {
            packages.put(contentId, packageName);
        }
    }

    public void unregister(String contentId) {
        if (contentId != null) {
            packages.remove(contentId);
        }
    }

    public boolean isRegistered(String contentId) {
        return contentId != null && packages.containsKey(contentId);
    }
}
