/*
 * Process-wide cache of bitmaps keyed by string, holding at most ten entries because the default
 * LruCache size of each entry is one. getInstance returns a single instance that is built when the
 * holder class first loads.
 */
package com.huawei.message.wallpaper.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * wallpaper Lru cache
 *
 */
public class WallpaperChatLruCache extends LruCache<String, Bitmap> {
    public static final int CACHE_MAX_SIZE = 10;

    /**
     * The tag is ignored and may be null, as the holder passes it; it only sets this constructor
     * apart from the private one.
     */
    public WallpaperChatLruCache(int maxSize, ChatLruCacheAccessTag accessTag) {
        this(maxSize);
    }

    private WallpaperChatLruCache(int maxSize) {
        super(maxSize);
    }

    public static WallpaperChatLruCache getInstance() {
        return InnerSingletoneHolder.getInstance();
    }

    public static class InnerSingletoneHolder {
        private static final WallpaperChatLruCache INSTANCE =
                new WallpaperChatLruCache(CACHE_MAX_SIZE, null);

        private InnerSingletoneHolder() {
        }

        public static WallpaperChatLruCache getInstance() {
            return INSTANCE;
        }
    }
}
