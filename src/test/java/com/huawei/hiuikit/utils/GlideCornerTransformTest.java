/*
 * Two corner transforms that differ only in which corners are rounded must be unequal and must
 * write different bytes into a SHA-256 digest. Otherwise Glide would serve one shape's cached
 * bitmap for the other.
 */
package com.huawei.hiuikit.utils;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Glide caches transformed bitmaps under the transform's equality and disk cache key.
 */
@RunWith(RobolectricTestRunner.class)
public class GlideCornerTransformTest {
    @Test
    public void transformsWithOtherCornersAreNotTheSameCacheEntry() throws Exception {
        GlideCornerTransform allCorners = new GlideCornerTransform(null);
        // Both transforms share radius 8, so only the corner flags can tell them apart.
        allCorners.setRadius(8);
        allCorners.setRoundCorner(true, true, true, true);
        GlideCornerTransform topCorners = new GlideCornerTransform(null);
        topCorners.setRadius(8);
        topCorners.setRoundCorner(true, true, false, false);

        // Each transform writes its key into its own digest; equal digests would mean both shapes
        // share one disk cache entry.
        MessageDigest allDigest = MessageDigest.getInstance("SHA-256");
        allCorners.updateDiskCacheKey(allDigest);
        MessageDigest topDigest = MessageDigest.getInstance("SHA-256");
        topCorners.updateDiskCacheKey(topDigest);

        assertFalse(allCorners.equals(topCorners));
        assertFalse(Arrays.equals(allDigest.digest(), topDigest.digest()));
    }
}
