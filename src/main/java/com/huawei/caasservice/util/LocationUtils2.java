/*
 * Computes pixel sizes and corner placements for floating views from dp values, the display
 * density and the real screen size. A lazily created shared instance captures density and a screen
 * aspect value once, and setPopupSize stores the popup's dp size for the other methods to read.
 * getClampedSize and calculateStartPoint refetch the screen size on each call, so later display
 * changes are picked up.
 */
package com.huawei.caasservice.util;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

public class LocationUtils2 {
    public static LocationUtils2 instance = null;

    public Context mContext;

    public Point mPopupSize;

    public float mDensity;

    /**
     * Longer screen side times 64 divided by the shorter side, left 0 when a side is 0; for
     * example 2340x1080 gives 149760/1080 = 138.
     */
    public int mSizeRatio;

    public Point mScreenSize;

    public LocationUtils2(Context ctx) {
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        }
        if (mContext != null) {
            mDensity = mContext.getResources().getDisplayMetrics().density;
            mScreenSize = AvatarBitmaps.getRealScreenSize(mContext);
            int sizeMax = mScreenSize.x > mScreenSize.y ? mScreenSize.x : mScreenSize.y;
            int sizeMin = mScreenSize.x > mScreenSize.y ? mScreenSize.y : mScreenSize.x;
            if (sizeMin != 0) {
                mSizeRatio = sizeMax * 64 / sizeMin;
            } else {
                Log.e("LocationUtils", "sizeMin is 0");
            }
        }
        mPopupSize = new Point(256, 328);
        // mScreenSize is only set when a context was available, so the log is skipped without one.
        if (mScreenSize != null) {
            HwLog.i("LocationUtils", "mScreenSizex: " + mScreenSize.x
                    + " mScreenSizey: " + mScreenSize.y);
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds non-negative values to the nearest pixel: 10 dp at
     * density 2.75 is 27.5, giving 28.
     */
    public final int toPx(float dp) {
        return (int) (dp * mDensity + 0.5f);
    }

    /**
     * getClampedSize
     *
     * @return a point in pixels which represents the actual size of the view.
     */
    public Point getClampedSize() {
        Point size = new Point(0, 0);
        mScreenSize = AvatarBitmaps.getRealScreenSize(mContext);
        // Each axis is clamped separately: a 420 dp width at density 3 is 1260 px, cut to 1080 on
        // a 1080 px wide screen.
        size.x = toPx(mPopupSize.x);
        size.y = toPx(mPopupSize.y);
        if (size.x > mScreenSize.x) {
            size.x = mScreenSize.x;
        }
        if (size.y > mScreenSize.y) {
            size.y = mScreenSize.y;
        }
        return size;
    }

    /**
     * The first caller's context fixes density and the ratio; contexts passed on later calls are
     * ignored.
     */
    public static synchronized LocationUtils2 getInstance(Context ctx) {
        if (instance == null) {
            instance = new LocationUtils2(ctx);
        }
        return instance;
    }

    /**
     * Each axis falls back to its default independently when outside its range: (500, 300) stores
     * 256 x 300.
     */
    public void setPopupSize(int width, int height) {
        if ((width >= 224) && (width <= 420)) {
            mPopupSize.x = width;
        } else {
            mPopupSize.x = 256;
        }

        if ((height >= 248) && (height <= 520)) {
            mPopupSize.y = height;
        } else {
            mPopupSize.y = 328;
        }
    }

    /**
     * flags picks the view's dp size and viewsizex/viewsizey act as a dp margin; margin plus size,
     * in pixels, must fit the screen or null is returned, as it is for unknown flags or positions.
     * Left and top edges sit at the margin, right and bottom ones at the screen size minus margin
     * plus size.
     */
    public Point calculateStartPoint(int flags, int position, int viewsizex, int viewsizey) {
        HwLog.i("LocationUtils", "viewType: " + flags);
        Point targetsize = new Point(viewsizex, viewsizey);
        Point startpoint = null;
        Point realsize = null;
        mScreenSize = AvatarBitmaps.getRealScreenSize(mContext);
        switch (flags) {
            case 0:
                realsize = new Point(48, 48);
                break;
            case 1:
                // Shares the mPopupSize object, so the latest setPopupSize values are used.
                realsize = mPopupSize;
                break;
            case 2:
                realsize = new Point(160, 36);
                break;
            case 3:
                realsize = new Point(mSizeRatio, mSizeRatio);
                break;
            default:
                return null;
        }
        int startviewx = toPx(targetsize.x + realsize.x);
        int startviewy = toPx(targetsize.y + realsize.y);
        if ((startviewx > mScreenSize.x) || (startviewy > mScreenSize.y)) {
            HwLog.e("LocationUtils", "basicPoint: " + position + " startviewx: " + startviewx
                    + " startviewy: " + startviewy);
            return null;
        }
        HwLog.i("LocationUtils", "basicPoint: " + position + " startviewx: " + startviewx + " startviewy: " + startviewy);
        // position: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom
        switch (position) {
            case 0:
                startpoint = new Point(toPx(targetsize.x), toPx(targetsize.y));
                break;
            case 1:
                startpoint =
                        new Point(mScreenSize.x - startviewx, toPx(targetsize.y));
                break;
            case 2:
                startpoint =
                        new Point(toPx(targetsize.x), mScreenSize.y - startviewy);
                break;
            case 3:
                // With a 48 dp view, a 16 dp margin, density 3 and a 1080x2340 screen, startview
                // is 192 px on each axis, giving (888, 2148).
                startpoint =
                        new Point(mScreenSize.x - startviewx, mScreenSize.y - startviewy);
                break;
            default:
                break;
        }
        return startpoint;
    }
}
