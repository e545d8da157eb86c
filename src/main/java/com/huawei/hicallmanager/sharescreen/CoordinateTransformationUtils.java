/*
 * Maps line coordinates between a local drawing canvas and a remote peer's screen, handling
 * display rotation, axis swaps and scale. The local size comes from the real display metrics at
 * construction, the remote size defaults to 1080 by 2400 until set, and a separate receiver canvas
 * standard size, zero by default, drives the send-side ratio. Callers set orientation and sizes
 * through the setters, then rotate lines with convertCoordinateLine, scale them with
 * standardizingLineElement using one of the two ratio methods, and serialise them with
 * initLineJson. Every line transform edits the LineElement in place.
 */
package com.huawei.hicallmanager.sharescreen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.hicallmanager.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * coordinate transformation utils to transfor coordinate to set lines.
 *
 */
public class CoordinateTransformationUtils {
    private static final String TAG = "CoordinateTransformationUtils";
    private static final float DEFAULT_RATIO = 1.0f;
    private Context mContext;
    /**
     * Holds a Surface rotation constant; the default 0 is ROTATION_0, for which
     * convertCoordinateLine leaves lines unchanged.
     */
    private int mOrientation = 0;
    private float mLocalWidth;
    private float mLocalHight;
    private float mRemoteWidth = 1080.0f;
    private float mRemoteHight = 2400.0f;
    /**
     * While either standard dimension is zero, getSendLineDataRatio returns 1 and isNeedRotate
     * with longside false returns false.
     */
    private int mRecieverCanvasStandardWidth = 0;
    private int mRecieverCanvasStandardHeight = 0;

    /**
     * constructor to get local local size.
     *
     * @param context context
     */
    public CoordinateTransformationUtils(Context context) {
        // With a null context the local size stays zero, so getRecieveLineDataRatio falls back to
        // 1 until the local setters are called.
        if (context != null) {
            mContext = context;
            initLocalSize();
        } else {
            Log.error(TAG, "context is null.");
        }
    }

    private void initLocalSize() {
        Object systemService = mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager windowManager = systemService instanceof WindowManager
                ? (WindowManager) systemService : null;
        if (windowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // Real metrics include system decorations such as the navigation bar, giving the full
            // physical pixel size.
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            mLocalHight = dm.heightPixels;
            mLocalWidth = dm.widthPixels;
        } else {
            Log.error(TAG, "get DisplayMetrics failed.");
        }
    }

    /**
     * Maps (x, y) to (y, height - x); with a 2400-high canvas the point (100, 200) becomes (200,
     * 2300). The old x is saved first because x is overwritten before y is computed.
     */
    private void rotateCoordinateLine90(LineElement newLine, WindowManager.LayoutParams layoutParams) {
        float sx = newLine.startX;
        newLine.startX = newLine.startY;
        newLine.startY = layoutParams.height - sx;
        float ex = newLine.endX;
        newLine.endX = newLine.endY;
        newLine.endY = layoutParams.height - ex;
    }

    /**
     * Mirrors both axes; with a 1080 by 2400 canvas, (100, 200) becomes (980, 2200).
     */
    private void rotateCoordinateLine180(LineElement newLine, WindowManager.LayoutParams layoutParams) {
        newLine.startX = layoutParams.width - newLine.startX;
        newLine.startY = layoutParams.height - newLine.startY;
        newLine.endX = layoutParams.width - newLine.endX;
        newLine.endY = layoutParams.height - newLine.endY;
    }

    /**
     * Maps (x, y) to (width - y, x); with a 1080-wide canvas, (100, 200) becomes (880, 100).
     */
    private void rotateCoordinateLine270(LineElement newLine, WindowManager.LayoutParams layoutParams) {
        float sy = newLine.startY;
        newLine.startY = newLine.startX;
        newLine.startX = layoutParams.width - sy;

        float ey = newLine.endY;
        newLine.endY = newLine.endX;
        newLine.endX = layoutParams.width - ey;
    }

    /**
     * convert line coordinate to fit current roration.
     *
     * @param newLine line element
     * @param layoutParams canvas layout params
     */
    public void convertCoordinateLine(LineElement newLine, WindowManager.LayoutParams layoutParams) {
        if (newLine == null || layoutParams == null) {
            return;
        }
        if (mOrientation == Surface.ROTATION_270) {
            rotateCoordinateLine270(newLine, layoutParams);
        } else if (mOrientation == Surface.ROTATION_180) {
            rotateCoordinateLine180(newLine, layoutParams);
        } else if (mOrientation == Surface.ROTATION_90) {
            rotateCoordinateLine90(newLine, layoutParams);
        }
    }

    /**
     * change line point coordinate if equals ROATION_270.
     *
     * @param newLine lineElement
     */
    public void convertCoordinateLineOn270(LineElement newLine) {
        // Only in the 270 rotation are x values shifted right by the status bar height; other
        // rotations leave the line untouched.
        if (newLine != null && mOrientation == Surface.ROTATION_270) {
            newLine.startX += (float) ShareScreenUtils.getStatusBarHeight(mContext);
            newLine.endX += (float) ShareScreenUtils.getStatusBarHeight(mContext);
        }
    }

    /**
     * get standard length param to compute recieve line coordinate.
     *
     * @return ratio
     */
    public float getRecieveLineDataRatio() {
        // Any zero dimension yields 1 so the division below never divides by zero; the remote
        // setters ignore zero, so the local size is the one that can still be zero.
        if (mLocalWidth == 0 || mLocalHight == 0 || mRemoteHight == 0 || mRemoteWidth == 0) {
            return DEFAULT_RATIO;
        }
        // Comparing long sides keeps the ratio independent of orientation; a 1440 by 3200 local
        // screen against 1080 by 2400 remote gives 3200 / 2400, about 1.33.
        float localMaxParam = Math.max(mLocalHight, mLocalWidth);
        float remoteMaxParam = Math.max(mRemoteHight, mRemoteWidth);
        return localMaxParam / remoteMaxParam;
    }

    /**
     * get standard length param to compute send line coordinate.
     *
     * @return ratio
     */
    public float getSendLineDataRatio(WindowManager.LayoutParams layoutParams) {
        if (mRecieverCanvasStandardWidth == 0 || mRecieverCanvasStandardHeight == 0 || layoutParams == null) {
            return DEFAULT_RATIO;
        }
        // The inverse direction: the receiver's standard long side over the local canvas long
        // side, so 2400 against a 2640-high canvas gives about 0.91.
        float localMaxParam = layoutParams.height > layoutParams.width ? layoutParams.height : layoutParams.width;
        float remoteMaxParam = Math.max(mRecieverCanvasStandardHeight, mRecieverCanvasStandardWidth);
        return remoteMaxParam / localMaxParam;
    }

    /**
     * init line json. make set lines "Point" key up.
     *
     * @param lineElement lineElement
     * @return lineJson
     * @throws JSONException json execption
     */
    public static JSONObject initLineJson(LineElement lineElement, float ratio, boolean fitAngle) throws JSONException {
        if (lineElement == null) {
            // A null line yields null rather than an empty object.
            return null;
        }
        JSONObject object = new JSONObject();
        // With fitAngle the x and y values trade places in the output; every value is scaled and
        // then rounded to the nearest int, so startX 100.4 at ratio 2 is written as 201.
        if (fitAngle) {
            object.put("sx", Math.round(lineElement.startY * ratio));
            object.put("sy", Math.round(lineElement.startX * ratio));
            object.put("ex", Math.round(lineElement.endY * ratio));
            object.put("ey", Math.round(lineElement.endX * ratio));
        } else {
            object.put("sx", Math.round(lineElement.startX * ratio));
            object.put("sy", Math.round(lineElement.startY * ratio));
            object.put("ex", Math.round(lineElement.endX * ratio));
            object.put("ey", Math.round(lineElement.endY * ratio));
        }
        object.put("pt", lineElement.getPointType());
        return object;
    }

    /**
     * standardizing line for send and receive.
     *
     * @param lineElement lineelement
     * @param ratio ratio
     * @param swapXY swap axis flag
     */
    public void standardizingLineElement(LineElement lineElement, float ratio, boolean swapXY) {
        if (lineElement == null) {
            return;
        }
        // The swap is skipped when ShareScreenUtils.checkBothHandSet() is true even if swapXY is
        // set; since scaling is uniform, swapping before scaling gives the same result as after.
        if (swapXY && !ShareScreenUtils.checkBothHandSet()) {
            float tmp = lineElement.startY;
            lineElement.startY = lineElement.startX;
            lineElement.startX = tmp;
            float tmpEnd = lineElement.endY;
            lineElement.endY = lineElement.endX;
            lineElement.endX = tmpEnd;
        }
        lineElement.startX *= ratio;
        lineElement.startY *= ratio;
        lineElement.endX *= ratio;
        lineElement.endY *= ratio;
    }

    /**
     * check if need rotate.
     *
     * @param layoutParams canvas layout
     * @param longside true to compare with the remote size, false with the receiver canvas standard size
     * @return needRotate or not
     */
    public boolean isNeedRotate(WindowManager.LayoutParams layoutParams, boolean longside) {
        boolean rotate = false;
        if (layoutParams == null) {
            return rotate;
        }
        if (longside) {
            // Rotation is needed only when one rectangle is landscape and the other portrait;
            // equal sides on either rectangle never trigger it.
            if ((mRemoteWidth > mRemoteHight && layoutParams.width < layoutParams.height)
                    || (mRemoteWidth < mRemoteHight && layoutParams.width > layoutParams.height)) {
                rotate = true;
            }
        } else {
            if ((mRecieverCanvasStandardWidth > mRecieverCanvasStandardHeight
                    && layoutParams.width < layoutParams.height)
                    || (mRecieverCanvasStandardWidth < mRecieverCanvasStandardHeight
                    && layoutParams.width > layoutParams.height)) {
                rotate = true;
            }
        }
        return rotate;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setLocalHight(int localHight) {
        // Zero is ignored so an unknown size never replaces a known one; the same applies to the
        // other local and remote setters.
        if (localHight != 0) {
            mLocalHight = localHight;
        }
    }

    public void setLocalWidth(int localWidth) {
        if (localWidth != 0) {
            mLocalWidth = localWidth;
        }
    }

    public void setRemoteHight(int remoteHight) {
        if (remoteHight != 0) {
            mRemoteHight = remoteHight;
        }
    }

    public void setRemoteWidth(int remoteWidth) {
        if (remoteWidth != 0) {
            mRemoteWidth = remoteWidth;
        }
    }

    public void setRecieverCanvasStandardWidth(int recieverCanvasStandardWidth) {
        // Unlike the local and remote setters, zero is accepted here and puts getSendLineDataRatio
        // back to its default of 1.
        mRecieverCanvasStandardWidth = recieverCanvasStandardWidth;
    }

    public void setRecieverCanvasStandardHeight(int recieverCanvasStandardHeight) {
        mRecieverCanvasStandardHeight = recieverCanvasStandardHeight;
    }
}
