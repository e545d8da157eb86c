/*
 * Places a tap-to-focus indicator over the preview and turns a tap point into a camera focus
 * rectangle. startFocus clamps the indicator so it stays inside the visible preview band and, on
 * curved screens, inside the safe insets, then shows it. stopFocus hides it one second later on
 * the main thread, restarting that delay on each call. The view is held through a weak reference
 * so this manager does not keep it alive, and each method returns quietly once the view is gone.
 */
package com.huawei.capture;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.R;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * capture focus manager
 *
 */

public class FocusManager {
    private static final int HALF_DIVIDER = 2;

    private static final String TAG = FocusManager.class.getSimpleName();
    /**
     * Delay in milliseconds before the indicator is hidden.
     */
    private static final int FOCUS_TIME_OUT = 1000;
    /**
     * Side of the square focus area in tap coordinates, before scaling by cameraScaleRation.
     */
    private static final int FOCUS_WIDTH = 300;

    private WeakReference<ImageView> mFocusViewRef;
    private float currentX;

    private float currentY;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mStopFocus = new Runnable() {
        @Override
        public void run() {
            if (mFocusViewRef == null) {
                return;
            }
            ImageView focusView = mFocusViewRef.get();
            if (focusView != null) {
                focusView.setVisibility(View.GONE);
            }
        }
    };


    public FocusManager(ImageView focusView) {
        mFocusViewRef = new WeakReference<>(focusView);
    }

    /**
     * clamp a value into the range [min, max]
     * @param cord cord
     * @param min min
     * @param max max
     * @return int
     */
    public int clamp(int cord, int min, int max) {
        if (cord > max) {
            return max;
        }
        if (cord < min) {
            return min;
        }
        return cord;
    }

    /**
     * initializeFocusAreas
     * @param x x
     * @param y y
     * @param size size
     * @param rect rect
     * @param cameraScaleRation cameraScaleRation
     * @return Optional
     */
    public Optional<Rect> initializeFocusAreas(int x, int y, Size size, Rect rect, float cameraScaleRation) {
        if (size == null || rect == null || !CommonUtils.isValidSize(size)) {
            return Optional.empty();
        }
        int normalizedX;
        int normalizedY;
        int width = size.getWidth();
        int height = size.getHeight();
        int focusAreaSize = (int) (FOCUS_WIDTH * cameraScaleRation);
        // The square's top-left corner is the tap minus half the side, clamped so the whole square
        // fits inside size; for example width 1080, side 300 and x 100 give clamp(-50, 0, 780) =
        // 0.
        normalizedX = clamp(x - focusAreaSize / HALF_DIVIDER, 0, width - focusAreaSize);
        normalizedY = clamp(y - focusAreaSize / HALF_DIVIDER, 0, height - focusAreaSize);
        int rectWidth = rect.width();
        int rectHeight = rect.height();
        // The axes are swapped: preview y maps to the rect's x, and preview x, mirrored, maps to
        // its y. For example height 1920, rectWidth 4000 and normalizedY 960 give left = 960 *
        // 4000 / 1920 = 2000 plus rect.left.
        int left = normalizedY * rectWidth / height + rect.left;
        // Top uses the far edge normalizedX + focusAreaSize, so after mirroring top stays less
        // than bottom.
        int top = rectHeight - (normalizedX + focusAreaSize) * rectHeight / width + rect.top;
        int right = (normalizedY + focusAreaSize) * rectWidth / height + rect.left;
        int bottom = rectHeight - normalizedX * rectHeight / width + rect.top;
        return Optional.ofNullable(new Rect(left, top, right, bottom));
    }

    /**
     * start Focus
     * @param x x
     * @param y y
     * @param cameraSize cameraSize
     * @param drawableSize drawableSize
     */
    public void startFocus(float x, float y, Size cameraSize, Size drawableSize) {
        if (mFocusViewRef == null || cameraSize == null || drawableSize == null) {
            return;
        }
        ImageView focusView = mFocusViewRef.get();
        if (focusView == null) {
            return;
        }
        focusView.setVisibility(View.GONE);

        boolean isCurvedScreen = UiUtils.isCurvedSide();
        int offset = 0;
        // get ApplicationContext
        Context applicationContext = AppHolder.getInstance().getContext();
        int previewWidth = drawableSize.getWidth();
        int previewHeight = drawableSize.getHeight();
        int squareCaptureHeight = -1;

        // Half of the indicator's length, the distance from its centre to each edge.
        float focusLength = applicationContext.getResources().getDimension(R.dimen.ms_focus_length) / 2;
        int maxWidth = previewWidth;
        if (CommonUtils.isValidSize(cameraSize)) {
            // Height of the camera frame when scaled to the preview width, centred vertically so
            // offset is the empty margin above it; for example a 1080x2340 preview and a 1440x1080
            // camera give 1080 * 1080 / 1440 = 810, offset (2340 - 810) / 2 = 765, and a lower
            // bound of 1575.
            squareCaptureHeight = cameraSize.getHeight() * previewWidth / cameraSize.getWidth();
            offset = (previewHeight - squareCaptureHeight) / HALF_DIVIDER;
            previewHeight = squareCaptureHeight + offset;
        }
        // y becomes the indicator's top edge: it is pinned to offset near the top, set to the
        // lower bound minus the full length near the bottom, and is otherwise the tap minus half
        // the length.
        if (y - focusLength < offset) {
            y = offset;
        } else if (y + focusLength > previewHeight) {
            y = previewHeight - 2 * focusLength;
        } else {
            y = y - focusLength;
        }
        currentY = y;
        int leftInset = 0;
        if (isCurvedScreen) {
            int padding = 0;
            // get safe insets of the curved screen
            Rect rect = RingUtil.getSafeInsets();
            // Without insets the left bound stays 0 and the right bound stays the preview width.
            if (rect != null) {
                leftInset = rect.left;
                padding = rect.right;
                maxWidth = maxWidth - padding;
            }
        }
        if (x - focusLength < leftInset) {
            x = leftInset;
        } else if (x + focusLength > maxWidth) {
            x = maxWidth - 2 * focusLength;
        } else {
            x = x - focusLength;
        }
        currentX = x;
        focusView.setX(currentX);
        focusView.setY(currentY);
        // start focus view
        focusView.setVisibility(View.VISIBLE);
    }

    /**
     * set focus view stop
     */
    public void stopFocus() {
        LogUtils.info(TAG, "camera focus stopFocus");
        mHandler.removeCallbacks(mStopFocus);
        // Removing the pending hide first means only the latest call's one-second delay applies.
        mHandler.postDelayed(mStopFocus, FOCUS_TIME_OUT);
    }
}
