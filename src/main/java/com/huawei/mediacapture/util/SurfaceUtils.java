/*
 * Decides whether two Surfaces match, first by equals and then by the part of their text form
 * before the first slash.
 */
package com.huawei.mediacapture.util;

import android.view.Surface;

import java.util.Objects;

/**
 * SurfaceUtils
 *
 */
public class SurfaceUtils {
    private SurfaceUtils() {
    }

    /**
     * Gives null for null or empty text, otherwise the text before the first slash; split drops
     * trailing empty strings, so text made only of slashes gives an empty array and is returned
     * whole.
     */
    private static String getTextureValue(String surfaceStr) {
        if (surfaceStr == null || "".equals(surfaceStr)) {
            return null;
        }
        String[] results = surfaceStr.split("/");
        if (results.length < 1) {
            return surfaceStr;
        }
        return results[0];
    }

    /**
     * 比较两个 surface 是否相同
     *
     * @param configuredSurface 第1个 surface
     * @param targetSurface     第2个 surface
     * @return Boolean [true, false]
     */
    public static boolean isSurfaceEquals(Surface configuredSurface, Surface targetSurface) {
        if (Objects.equals(configuredSurface, targetSurface)) {
            return true;
        }

        if (configuredSurface != null && targetSurface != null) {
            String hash1 = getTextureValue(configuredSurface.toString());
            String hash2 = getTextureValue(targetSurface.toString());
            // A null prefix, or one containing name=null, never counts as a match here.
            return Objects.equals(hash1, hash2) && hash1 != null && !hash1.contains("name=null");
        }
        return false;
    }
}
