/*
 * Process-wide cache of WallpaperModel values keyed by string, capped at 500 entries because the
 * default LruCache size of each entry is one. getInstance returns one instance that is built when
 * the holder class first loads.
 */
package com.huawei.message.wallpaper.cache;

import android.util.LruCache;

import com.huawei.message.wallpaper.model.WallpaperModel;

/**
 * wallpaper Lru cache
 */
public class WallpaperLruCache extends LruCache<String, WallpaperModel> {
    public static final int CACHE_MAX_SIZE = 500;

    /**
     * The tag is unused and may be null, as the holder passes it; it only sets this constructor
     * apart from the private one.
     */
    public WallpaperLruCache(int maxSize, LruCacheAccessTag accessTag) {
        this(maxSize);
    }

    private WallpaperLruCache(int maxSize) {
        super(maxSize);
    }

    public static WallpaperLruCache getInstance() {
        return InnerSingletoneHolder.getInstance();
    }

    public static class InnerSingletoneHolder {
        private static final WallpaperLruCache INSTANCE =
                new WallpaperLruCache(CACHE_MAX_SIZE, null);

        private InnerSingletoneHolder() {
        }

        public static WallpaperLruCache getInstance() {
            return INSTANCE;
        }
    }
}
