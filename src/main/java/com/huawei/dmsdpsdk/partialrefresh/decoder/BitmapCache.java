package com.huawei.dmsdpsdk.partialrefresh.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.dmsdpsdk.HwLog;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <p>Provides BitmapCache</p>
 */
public class BitmapCache {
    private static final String TAG = "BitmapCache";
    private static final int BITMAP_CACHE_MAX_SIZE = 1000;
    private static final int BITMAP_CONFIG_ALPHA_8_VALUE = 1;
    private static final int BITMAP_CONFIG_RGB_565_VALUE = 2;
    private static final int BITMAP_CONFIG_ARGB_8888_VALUE = 4;
    /**
     * Soft references let the collector reclaim cached bitmaps under memory pressure; capacity is
     * bounded at 1000 entries.
     */
    private static LinkedBlockingQueue<SoftReference<Bitmap>> bitmpCache =
            new LinkedBlockingQueue<SoftReference<Bitmap>>(BITMAP_CACHE_MAX_SIZE);

    private BitmapCache() {

    }

    /**
     * Add bitmap into cache
     *
     * @param bitmap to save
     */
    public static void addBitMapToCache(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        SoftReference<Bitmap> refBitmap = new SoftReference<>(bitmap);
        // When the queue is full, the oldest entry is dropped to make room; if another thread
        // refills the slot first, the second offer can still fail and the bitmap is just not
        // cached.
        if (!bitmpCache.offer(refBitmap)) {
            bitmpCache.poll();
            bitmpCache.offer(refBitmap);
        }
    }

    /**
     * Add bitmap options in cache
     *
     * @param options to save
     */
    public static void addInBitmapOptions(BitmapFactory.Options options) {
        // inMutable is set even on an empty cache, since decoded bitmaps must be mutable to be
        // reused as inBitmap later.
        options.inMutable = true;
        if (bitmpCache.isEmpty()) {
            HwLog.i(TAG, "Cache is empty");
            return;
        }
        Bitmap inbitmap = getBitmapForReuse(options);
        if (inbitmap == null) {
            HwLog.i(TAG, "Cannot get inBitmap from cache");
            return;
        }
        options.inBitmap = inbitmap;
    }


    /**
     * For example a 100x50 target with inSampleSize 1 against an ARGB_8888 candidate needs
     * 100*50*4 = 20000 bytes.
     */
    private static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
        // The candidate can be reused if the new bitmap needs no more bytes than it has allocated.
        int width = targetOptions.outWidth / targetOptions.inSampleSize;
        int height = targetOptions.outHeight / targetOptions.inSampleSize;
        int bytesPerPixel = getBytesPerPixel(candidate.getConfig());
        int byteCount = width * height * bytesPerPixel;
        return byteCount <= candidate.getAllocationByteCount();
    }

    /**
     * Iterate over the cached bitmaps, dropping cleared or immutable ones, and take out the
     * first one that is large enough for the given options.
     *
     * @param targetOptions The BitmapFactory.Options enforcing the requirements for the fetched
     * bitmap.
     * @return A bitmap that can be reused, or null otherwise.
     */
    private static Bitmap getBitmapForReuse(BitmapFactory.Options targetOptions) {
        Bitmap rv_bitmap = null;
        SoftReference<Bitmap> ref_bitmap = null;
        for (Iterator<SoftReference<Bitmap>> it = bitmpCache.iterator(); it.hasNext(); ) {
            ref_bitmap = it.next();
            Bitmap refBitmap = ref_bitmap.get();
            // Cleared references and immutable bitmaps can never serve as inBitmap, so they are
            // pruned while scanning.
            if (refBitmap == null || !refBitmap.isMutable()) {
                it.remove();
                continue;
            }

            if (canUseForInBitmap(refBitmap, targetOptions)) {
                rv_bitmap = refBitmap;
                // The chosen bitmap is removed so no two decodes reuse the same buffer.
                it.remove();
                break;
            }
        }
        return rv_bitmap;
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
        // Any other config is sized as 4 bytes per pixel, the largest of the three.
        return BITMAP_CONFIG_ARGB_8888_VALUE;
    }
}
