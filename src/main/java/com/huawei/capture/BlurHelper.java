/*
 * Blurs a bitmap in place with a weighted sliding window of radius 30, in two passes. blur first
 * walks each row: processY loads the window for the row's start and processYX slides it across,
 * writing averaged red, green and blue into three per-channel arrays. It then walks each column:
 * processXY loads the window from those arrays and processXX slides it down, writing averages back
 * into the pixel array with the original alpha. The window stack, its pointer and the ColorInfo
 * running sums are shared fields, reset for each row or column, and the result goes back into the
 * same Bitmap.
 */
package com.huawei.capture;

import android.graphics.Bitmap;

/**
 * 单文本虚化效果的实现类
 *
 */
public class BlurHelper {
    private static final String TAG = BlurHelper.class.getSimpleName();

    /**
     * Blur radius; the window spans div = 2 * 30 + 1 = 61 pixels.
     */
    private static final int RADIUS = 30;

    private static final int SHIFT_16 = 16;

    private static final int SHIFT_8 = 8;

    /**
     * ARGB copy of the bitmap, read by the row pass and overwritten by the column pass.
     */
    private int[] pixels;

    /**
     * Per-channel results of the row pass, one entry per pixel, which the column pass reads.
     */
    private int[] redValue;

    private int[] greenValue;

    private int[] blueValue;

    private int stackStart;

    private int bitmapWidth;

    private int bitmapHeight;

    private Bitmap bitmap;

    /**
     * Ring of div slots, each holding red, green and blue of one pixel in the window; index 1
     * (written SHIFT_8 / 8) is green throughout.
     */
    private int[][] pixelStack;

    private int div;

    /**
     * Ring index of the window's center pixel, set to RADIUS after each preload.
     */
    private int stackPointer;

    private ColorInfo info;

    /**
     * Running sums for the window: the In totals cover pixels after the center, the Out totals
     * cover the center and the pixels before it, and the plain totals hold the weighted sum of the
     * whole window.
     */
    public static class ColorInfo {
        int redInTotal;

        int greenInTotal;

        int blueInTotal;

        int redOutTotal;

        int greenOutTotal;

        int blueOutTotal;

        int redTotal;

        int greenTotal;

        int blueTotal;

        /**
         * 重置颜色
         *
         * @param info 颜色对象
         */
        public static void resetInfo(ColorInfo info) {
            info.reset();
        }

        private void reset() {
            redInTotal = 0;
            greenInTotal = 0;
            blueInTotal = 0;
            redOutTotal = 0;
            greenOutTotal = 0;
            blueOutTotal = 0;
            redTotal = 0;
            greenTotal = 0;
            blueTotal = 0;
        }
    }

    /**
     * 构造函数
     *
     * @param map 虚化的图片bitmap
     */
    public BlurHelper(Bitmap map) {
        // With a null bitmap every field stays unset and no arrays are allocated.
        if (map == null) {
            return;
        }
        bitmap = map;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        pixels = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        int totalNum = bitmapWidth * bitmapHeight;
        info = new ColorInfo();
        redValue = new int[totalNum];
        greenValue = new int[totalNum];
        blueValue = new int[totalNum];
        div = 1 + RADIUS * 2;
        pixelStack = new int[div][3];
    }

    private void copyIndex(int[] defaultArray, int redTotal, int[] value, int pixIndex) {
        if (value != null && pixIndex >= 0 && pixIndex < value.length) {
            value[pixIndex] = readIndex(defaultArray, redTotal);
        }
    }

    private int[] extractDv() {
        // Weights run 1..31..1 and sum to 31 * 31 = 961, so dv turns any weighted sum into an
        // average; for example, pixels all at 200 give 192200, and dv[192200] = 200.
        int divSum = (div + 1) >> 1;
        divSum *= divSum;
        int[] dv = new int[256 * divSum];
        for (int i = 0; i < dv.length; ++i) {
            dv[i] = i / divSum;
        }
        return dv;
    }

    private void processXX(int proXY, int proY, int[] xValue, int[] dv) {
        // Slides the vertical window down column proXY, writing each row's averaged color into
        // pixels[proY] while keeping that pixel's alpha byte.
        for (int y = 0; y < bitmapHeight; ++y) {
            if (proY >= 0 && proY < pixels.length) {
                pixels[proY] = (pixels[proY] & 0xFF000000) | (readIndex(dv, info.redTotal)
                        << SHIFT_16) | (readIndex(dv, info.greenTotal) << SHIFT_8)
                        | readIndex(dv, info.blueTotal);
            }
            // Each step drops one unit of weight from every pixel at or before the center, then
            // evicts the oldest slot (RADIUS behind the center) from the Out sums and reuses that
            // slot for the incoming pixel.
            info.redTotal -= info.redOutTotal;
            info.greenTotal -= info.greenOutTotal;
            info.blueTotal -= info.blueOutTotal;
            stackStart = stackPointer - RADIUS + div;
            int[] temp = pixelStack[stackStart % div];
            info.redOutTotal -= temp[0];
            info.greenOutTotal -= temp[SHIFT_8 / 8];
            info.blueOutTotal -= temp[2];
            // Incoming row offsets, min(y + 31, height - 1) * width, are computed on the first
            // column and reused for later ones, so rows past the bottom repeat the last row.
            if (proXY == 0) {
                xValue[y] = Math.min(y + RADIUS + 1, bitmapHeight - 1) * bitmapWidth;
            }
            int p = xValue[y] + proXY;
            temp[0] = readIndex(redValue, p);
            temp[SHIFT_8 / 8] = readIndex(greenValue, p);
            temp[2] = readIndex(blueValue, p);
            info.redInTotal += temp[0];
            info.greenInTotal += temp[SHIFT_8 / 8];
            info.blueInTotal += temp[2];
            info.redTotal += info.redInTotal;
            info.greenTotal += info.greenInTotal;
            info.blueTotal += info.blueInTotal;
            // Advancing the center moves the new center slot from the In sums to the Out sums,
            // keeping the 1..31..1 weights for the next step.
            stackPointer = (stackPointer + 1) % div;
            temp = pixelStack[stackPointer];
            info.redOutTotal += temp[0];
            info.greenOutTotal += temp[SHIFT_8 / 8];
            info.blueOutTotal += temp[2];
            info.redInTotal -= temp[0];
            info.greenInTotal -= temp[SHIFT_8 / 8];
            info.blueInTotal -= temp[2];
            proY += bitmapWidth;
        }
    }

    private void processXY(int proXY, int proY) {
        // Preloads the window for column proXY from the row-pass arrays; proY starts RADIUS rows
        // above the top and is clamped to row 0, so the top pixel fills the upper half, with
        // weight 31 - |i| (31 at the center, 1 at each end).
        for (int i = -RADIUS; i <= RADIUS; ++i) {
            int p = Math.max(0, proY) + proXY;
            int[] sir = pixelStack[i + RADIUS];
            sir[0] = readIndex(redValue, p);
            sir[SHIFT_8 / 8] = readIndex(greenValue, p);
            sir[2] = readIndex(blueValue, p);
            int rbs = RADIUS + 1 - Math.abs(i);
            info.redTotal += readIndex(redValue, p) * rbs;
            info.greenTotal += readIndex(greenValue, p) * rbs;
            info.blueTotal += readIndex(blueValue, p) * rbs;
            if (i > 0) {
                info.redInTotal += sir[0];
                info.greenInTotal += sir[SHIFT_8 / 8];
                info.blueInTotal += sir[2];
            } else {
                info.redOutTotal += sir[0];
                info.greenOutTotal += sir[SHIFT_8 / 8];
                info.blueOutTotal += sir[2];
            }
            // Once i reaches height - 1 the offset stops advancing, so rows below the last are
            // read as the last row.
            if (i < bitmapHeight - 1) {
                proY += bitmapWidth;
            }
        }
    }

    private void processY(int ypY, int rbsRadius) {
        int p;
        int[] sir;
        for (int i = -RADIUS; i <= RADIUS; ++i) {
            // Clamps the column to 0..width-1, so the 30 slots before the row start repeat its
            // first pixel; the center and left half go to the Out sums and the right half to the
            // In sums.
            p = pixels[ypY + Math.min(bitmapWidth - 1, Math.max(i, 0))];
            sir = pixelStack[i + RADIUS];
            sir[0] = (p & 0xff0000) >> SHIFT_16;
            sir[SHIFT_8 / 8] = (p & 0x00ff00) >> SHIFT_8;
            sir[2] = p & 0x0000ff;
            int rbs = rbsRadius - Math.abs(i);
            info.redTotal += sir[0] * rbs;
            info.greenTotal += sir[SHIFT_8 / 8] * rbs;
            info.blueTotal += sir[2] * rbs;
            if (i > 0) {
                info.redInTotal += sir[0];
                info.greenInTotal += sir[SHIFT_8 / 8];
                info.blueInTotal += sir[2];
            } else {
                info.redOutTotal += sir[0];
                info.greenOutTotal += sir[SHIFT_8 / 8];
                info.blueOutTotal += sir[2];
            }
        }
    }

    private int processYX(int proY, int pX, int[] xValue, int[] dv, int yi) {
        int p;
        int[] sir;
        for (int x = 0; x < bitmapWidth; ++x) {
            // Stores the row's average for column x at index pX in the channel arrays; copyIndex
            // skips indices outside the arrays.
            copyIndex(dv, info.redTotal, redValue, pX);
            copyIndex(dv, info.greenTotal, greenValue, pX);
            copyIndex(dv, info.blueTotal, blueValue, pX);
            info.redTotal -= info.redOutTotal;
            info.greenTotal -= info.greenOutTotal;
            info.blueTotal -= info.blueOutTotal;
            stackStart = stackPointer - RADIUS + div;
            sir = pixelStack[stackStart % div];
            info.redOutTotal -= sir[0];
            info.greenOutTotal -= sir[SHIFT_8 / 8];
            info.blueOutTotal -= sir[2];
            // On the first row xValue caches the incoming column min(x + 31, width - 1) for every
            // x, and later rows reuse it before the column pass overwrites the array.
            if (proY == 0) {
                xValue[x] = Math.min(x + RADIUS + 1, bitmapWidth - 1);
            }
            p = pixels[yi + xValue[x]];
            sir[0] = (p & 0xff0000) >> SHIFT_16;
            sir[SHIFT_8 / 8] = (p & 0x00ff00) >> SHIFT_8;
            sir[2] = p & 0x0000ff;
            info.redInTotal += sir[0];
            info.greenInTotal += sir[SHIFT_8 / 8];
            info.blueInTotal += sir[2];
            info.redTotal += info.redInTotal;
            info.greenTotal += info.greenInTotal;
            info.blueTotal += info.blueInTotal;
            stackPointer = (stackPointer + 1) % div;
            sir = pixelStack[stackPointer % div];
            info.redOutTotal += sir[0];
            info.greenOutTotal += sir[SHIFT_8 / 8];
            info.blueOutTotal += sir[2];
            info.redInTotal -= sir[0];
            info.greenInTotal -= sir[SHIFT_8 / 8];
            info.blueInTotal -= sir[2];
            ++pX;
        }
        // pX has moved forward by one row width, so blur passes it back in as the next row's start
        // index.
        return pX;
    }

    private int readIndex(int[] array, int index) {
        // Reads outside the array yield 0 instead of throwing.
        if (array == null || index < 0 || index >= array.length) {
            return 0;
        }
        return array[index];
    }

    /**
     * 图片虚化处理
     *
     * @return 虚化后的bitmap
     */
    public Bitmap blur() {
        int yX = 0;
        int currenty = 0;
        int yY;
        int yi;
        // Shared by both passes and sized for the longer side: it holds column indices in the row
        // pass and row offsets in the column pass.
        int xValue[] = new int[Math.max(bitmapWidth, bitmapHeight)];
        int[] dv = extractDv();
        for (int y = 0; y < bitmapHeight; ++y) {
            ColorInfo.resetInfo(info);
            processY(yX, RADIUS + 1);
            stackPointer = RADIUS;
            yX = processYX(y, yX, xValue, dv, currenty);
            currenty += bitmapWidth;
        }
        for (int x = 0; x < bitmapWidth; ++x) {
            ColorInfo.resetInfo(info);
            // Column pass starts RADIUS rows above the top, which processXY clamps to row 0.
            yY = -RADIUS * bitmapWidth;
            processXY(x, yY);
            stackPointer = RADIUS;
            yi = x;
            processXX(x, yi, xValue, dv);
        }
        // setPixels writes into the given Bitmap, which must be mutable, and that same object is
        // returned.
        bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return bitmap;
    }
}
