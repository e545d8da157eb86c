package com.huawei.hicallmanager.cover;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.huawei.hicallmanager.Log;

/**
 * Shows the cover call screen in its own window over the cover's window area (CoverConstants'
 * rect; the whole screen when the device reports none) and takes it away again. One cover item
 * at most is shown.
 */
public class CoverItemController {
    private static final String TAG = "CoverItemController";

    private static final CoverItemController INSTANCE = new CoverItemController();

    private View mCoverItem;

    private WindowManager mWindowManager;

    private CoverItemController() {
    }

    public static CoverItemController getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the view as the cover item, in place of any shown before.
     *
     * @param coverItem the cover call screen's container
     */
    public synchronized void addCoverItem(View coverItem) {
        if (coverItem == null || coverItem == mCoverItem) {
            return;
        }
        removeCoverItem();
        WindowManager windowManager = coverItem.getContext().getSystemService(WindowManager.class);
        if (windowManager == null || coverItem.getParent() != null) {
            Log.warn(TAG, "cover item can't be shown");
            return;
        }
        int width = CoverConstants.getCoverRectWidth();
        int height = CoverConstants.getCoverRectHight();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.OPAQUE);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = CoverConstants.getCoverRectLeft();
        params.y = CoverConstants.getCoverRectTop();
        try {
            windowManager.addView(coverItem, params);
            mCoverItem = coverItem;
            mWindowManager = windowManager;
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            Log.error(TAG, "add cover item failed: " + e.getClass().getSimpleName());
        }
    }

    /**
     * Takes the cover item's window away; nothing happens when none is shown.
     */
    public synchronized void removeCoverItem() {
        if (mCoverItem == null || mWindowManager == null) {
            return;
        }
        if (mCoverItem.isAttachedToWindow()) {
            mWindowManager.removeViewImmediate(mCoverItem);
        }
        mCoverItem = null;
        mWindowManager = null;
    }
}
