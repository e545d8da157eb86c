/*
 * Keeps a bounded pool of soft-referenced bitmaps so JPEG decoding can write into a recycled
 * bitmap instead of allocating a new one. Bitmaps are handed in through addBitMapToCache. Before a
 * decode, addInBitmapOptions scans the pool for a live, mutable bitmap big enough for the measured
 * image, sets it as options.inBitmap and removes it from the pool. All state is one static queue
 * shared by every caller.
 */
package com.hihonor.dmsdpsdk.partialrefresh.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hihonor.dmsdpsdk.HnLog;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 图片缓存队列
 */
public class BitmapCache {
    private static final String TAG = "BitmapCache";
    private static final int BITMAP_CACHE_MAX_SIZE = 1000;
    private static final int BITMAP_CONFIG_ALPHA_8_VALUE = 1;
    private static final int BITMAP_CONFIG_RGB_565_VALUE = 2;
    private static final int BITMAP_CONFIG_ARGB_8888_VALUE = 4;

    /**
     * Capacity 1000; soft references let the garbage collector reclaim pooled bitmaps under memory
     * pressure, and cleared entries are dropped on the next scan.
     */
    private static LinkedBlockingQueue<SoftReference<Bitmap>> bitmpCache =
            new LinkedBlockingQueue<>(BITMAP_CACHE_MAX_SIZE);
    private BitmapCache() {
    }

    public static void addBitMapToCache(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        SoftReference<Bitmap> softRef = new SoftReference<>(bitmap);
        // When full, the oldest entry is evicted and the offer retried, so the pool favours the
        // most recent bitmaps.
        if (!bitmpCache.offer(softRef)) {
            bitmpCache.poll();
            bitmpCache.offer(softRef);
        }
    }

    static void addInBitmapOptions(BitmapFactory.Options options) {
        // Set before the empty check so every decoded bitmap is mutable and can itself be pooled
        // and reused later.
        options.inMutable = true;
        if (bitmpCache.isEmpty()) {
            HnLog.i(TAG, "Cache is empty");
            return;
        }
        Bitmap inBitmap = getBitmapForReuse(options);
        if (inBitmap == null) {
            HnLog.i(TAG, "Cannot get inBitmap from cache");
            return;
        }
        options.inBitmap = inBitmap;
    }


    /**
     * Returns the first live, mutable bitmap that is large enough, scanning from the oldest entry;
     * null when none fits.
     */
    private static Bitmap getBitmapForReuse(BitmapFactory.Options options) {
        Bitmap bitmap = null;

        Iterator<SoftReference<Bitmap>> iterator = bitmpCache.iterator();
        while (iterator.hasNext()) {
            Bitmap bmp = iterator.next().get();
            // Cleared references and immutable bitmaps can never serve as inBitmap, so they are
            // purged during the scan.
            if (bmp == null || !bmp.isMutable()) {
                iterator.remove();
                continue;
            }

            if (canUseForInBitmap(bmp, options)) {
                // The match leaves the pool so the same bitmap is not handed to two decodes.
                iterator.remove();
                return bmp;
            }
        }
        return bitmap;
    }


    private static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
        // Needs outWidth and outHeight from a bounds-only decode. Example: a 100x50 image,
        // inSampleSize 1, ARGB_8888 candidate needs 100*50*4 = 20000 bytes, so the candidate's
        // allocation must be at least 20000.
        int byteCount = targetOptions.outWidth / targetOptions.inSampleSize * (targetOptions.outHeight
                / targetOptions.inSampleSize) * getBytesPerPixel(candidate.getConfig());

        return byteCount <= candidate.getAllocationByteCount();
    }

    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return BITMAP_CONFIG_ARGB_8888_VALUE;
        }
        if (config == Bitmap.Config.RGB_565) {
            return BITMAP_CONFIG_RGB_565_VALUE;
        }
        if (config == Bitmap.Config.ALPHA_8) {
            return BITMAP_CONFIG_ALPHA_8_VALUE;
        }
        // Configs not listed above fall back to 4 bytes per pixel.
        return BITMAP_CONFIG_ARGB_8888_VALUE;
    }
}
