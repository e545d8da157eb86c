/*
 * Mutable public-field holder for a camera's cameraSize Rect, cameraFacing, isoRange and
 * expoTimeRange.
 */
package com.huawei.lowlightenhance;

import android.graphics.Rect;
import android.util.Range;

public final class Camerastatic {
    public Rect cameraSize;

    public int cameraFacing;

    public Range<Integer> isoRange;

    public Range<Long> expoTimeRange;
}
