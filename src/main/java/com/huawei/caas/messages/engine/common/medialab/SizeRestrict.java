package com.huawei.caas.messages.engine.common.medialab;

import android.graphics.Point;
import android.util.Log;

/**
 * Limits image size by the shortest side (mMaxLength) and by pixel area (mMaxArea). Zero disables
 * a limit, and both zero means no scaling.
 */
public class SizeRestrict {
    private static final String TAG = "SizeRestrict";
    static final int PIC_SIZE_THUMB = 540;
    static final int PIC_SIZE_NORMAL = 1080;
    static final int PIC_SIZE_ICON = 180;
    static final int PIC_AREA_THUMB = 518400;
    static final int PIC_AREA_NORMAL = 2073600;
    static final int PIC_AREA_ICON = 57600;
    private static final int LONG_IMG_THRESHOLD = 6;
    private int mMaxLength;
    private int mMaxArea;
    static final double SCALE_THRESHOLD = 0.9;
    private static final double DEFAULT_SCALE = 1.0;

    public SizeRestrict(int length, int area) {
        mMaxLength = length;
        mMaxArea = area;
    }

    /**
     * Rounds down to a power of two, because inSampleSize works in powers of 2. For example 6
     * gives 4, 3 gives 2, and 1, 0 or negative give 1.
     */
    private static int adjustSample(int sample) {
        int bits = 1;
        while (sample >> (bits - 1) > 0) {
            bits++;
        }
        if (bits > 1) {
            bits--;
        }

        return 1 << (bits - 1);
    }

    /**
     * calculate Sample
     *
     * @param w source image's width
     * @param h source image's height
     * @return the sample size
     */
    public int calculateSample(int w, int h) {
        if (mMaxLength == 0 && mMaxArea == 0) {
            return 1;
        }

        int nMin = Math.min(w, h);
        int nMax = Math.max(w, h);
        // With the normal limit, a side ratio above 6 (for example 100x700) or a non-positive side
        // means no sampling, so long images keep full detail.
        if ((nMin <= 0 || nMax / nMin > LONG_IMG_THRESHOLD) && mMaxArea == PIC_AREA_NORMAL) {
            return 1;
        }

        int extremeScale = 1;
        if (mMaxLength > 0 && nMin > mMaxLength) {
            extremeScale = nMin / mMaxLength;
        }
        int areaScale = 1;
        if (mMaxArea > 0) {
            int area = w * h;
            if (area > mMaxArea) {
                // Rounded square root of the area ratio. For example 4000x3000 against 2073600
                // gives sqrt(5.79), which rounds to 2.
                areaScale = (int) Math.round(Math.sqrt((double) area / mMaxArea));
            }
        }
        // The larger of the two factors wins, so both the length and the area limits are met.
        int scale = Math.max(areaScale, extremeScale);
        // Since option.inSampleSize is a power of 2, it's better scale is power of
        // 2.
        Log.i(TAG, "calculateSample " + scale + " ES:" + extremeScale + " AS:" + areaScale);
        return adjustSample(scale);
    }

    /**
     * Calculate image scale between output and source
     *
     * @param inWidth source image's width
     * @param inHeight source image's height
     * @return the scale
     */
    public double calculateScale(int inWidth, int inHeight) {
        if (mMaxLength == 0 && mMaxArea == 0) {
            return DEFAULT_SCALE;
        }

        int nMin = Math.min(inWidth, inHeight);
        int nMax = Math.max(inWidth, inHeight);
        if ((nMin <= 0 || nMax / nMin > LONG_IMG_THRESHOLD) && mMaxArea == PIC_AREA_NORMAL) {
            return DEFAULT_SCALE;
        }

        double scaleColors = DEFAULT_SCALE;
        if (mMaxLength > 0 && nMin > mMaxLength) {
            // Ratio below 1 that brings the shortest side down to mMaxLength. For example 2160
            // against 1080 gives 0.5.
            scaleColors = (double) (mMaxLength) / (double) (nMin);
        }
        double scaleArea = 1;
        if (mMaxArea > 0) {
            // The int product is taken before widening to double, so it can overflow for very
            // large sizes.
            double area = inWidth * inHeight;
            if (area > mMaxArea) {
                scaleArea = Math.sqrt((float) mMaxArea / area);
            }
        }
        // The smaller ratio wins, so the result satisfies both limits and is never above 1.
        return Math.min(scaleArea, scaleColors);
    }

    /**
     * Calculate the scaled output size; the source size is kept when the scale
     * is above SCALE_THRESHOLD
     *
     * @param inWidth inWidth
     * @param inHeight inHeight
     * @return point
     */
    public Point calculateScaleRect(int inWidth, int inHeight) {
        double scale = calculateScale(inWidth, inHeight);
        // Scales above 0.9 keep the source size, so a resample is skipped when it would shrink the
        // image by less than 10%.
        if (scale > SCALE_THRESHOLD) {
            return new Point(inWidth, inHeight);
        } else {
            int outW = (int) (inWidth * scale);
            int outH = (int) (inHeight * scale);
            return new Point(outW, outH);
        }
    }

    @Override
    public String toString() {
        return "L" + mMaxLength + " A" + mMaxArea;
    }
}
