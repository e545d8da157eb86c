package com.huawei.hicallmanager.uikit;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

/**
 * Class for creating BlendModeColorFilters.
 */
public final class BlendModeFilters {
    /**
     * Create color filter given the color and mode.
     */
    public static BlendModeColorFilter createBlendModeColorFilter(
            int color, BlendMode blendMode) {
        // Creates a new filter on every call, so nothing is cached or shared between callers.
        return new BlendModeColorFilter(color, blendMode);
    }
}
