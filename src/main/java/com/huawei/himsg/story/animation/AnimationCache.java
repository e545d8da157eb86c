package com.huawei.himsg.story.animation;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Caching animation snapshot
 */
public class AnimationCache {
    private static AnimationCache sInstance;
    /**
     * Held weakly, so the snapshot can be reclaimed by the garbage collector while this singleton
     * lives; callers must cope with an empty result.
     */
    private WeakReference<Bitmap> mBitmap;
    /**
     * Tracks whether setBitmap was called since the last clear; it stays true even after the
     * bitmap itself is collected.
     */
    private boolean isShowAnimation = false;

    private AnimationCache() {
    }

    /**
     * Get AnimationCache object instance
     *
     * @return animationCache
     */
    public static synchronized AnimationCache getInstance() {
        if (sInstance == null) {
            sInstance = new AnimationCache();
        }
        return sInstance;
    }

    /**
     * Clean bitmap
     */
    public void clearBitmap() {
        Reference<Bitmap> bitmapRef = this.mBitmap;
        if (bitmapRef != null) {
            // Only the reference is dropped; the bitmap is not recycled here.
            bitmapRef.clear();
        }
        isShowAnimation = false;
    }

    /**
     * Get bitmap
     */
    public Optional<Bitmap> getBitmap() {
        Reference<Bitmap> bitmapRef = this.mBitmap;
        if (bitmapRef != null) {
            // The referent may already be collected, so the result can be empty even after
            // setBitmap.
            return Optional.ofNullable(bitmapRef.get());
        }
        return Optional.empty();
    }

    /**
     * Judge whether the animation should be displayed
     *
     * @return true if a bitmap has been set since the last clear
     */
    public boolean isShowAnimation() {
        return isShowAnimation;
    }

    /**
     * Set a bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        // A null bitmap still sets the flag while getBitmap returns empty.
        mBitmap = new WeakReference<>(bitmap);
        isShowAnimation = true;
    }
}
