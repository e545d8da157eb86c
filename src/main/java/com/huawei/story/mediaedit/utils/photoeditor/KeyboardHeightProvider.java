/*
 * Reports the soft keyboard height using a zero-width popup window that spans the screen height
 * and resizes when the input method shows. start attaches a global layout listener and shows the
 * popup over the activity's content view. Each layout pass then measures how far the popup's
 * visible frame falls short of the display height, and the observer is told only when that number
 * changes. close detaches the listener, drops the observer and dismisses the popup.
 */
package com.huawei.story.mediaedit.utils.photoeditor;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible full-height popup window resizes with the keyboard,
 * and the part of the screen it loses is the keyboard's height, told to the observer on each
 * change.
 */
public class KeyboardHeightProvider extends PopupWindow {
    private final Activity mActivity;

    private final View mPopupView;

    private final View mParentView;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::handleOnGlobalLayout;

    private KeyboardHeightObserver mObserver;

    /**
     * -1 is never a measured height, so the first layout pass always reports, even when the
     * keyboard is hidden.
     */
    private int mLastHeight = -1;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        mActivity = activity;
        mPopupView = new View(activity);
        setContentView(mPopupView);
        // Resize mode makes the popup's window shrink to the area above the keyboard, and that
        // shrinking is what the measurement reads.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        mParentView = activity.findViewById(android.R.id.content);
    }

    /**
     * Shows the measuring window; call once the activity's window is attached.
     */
    public void start() {
        // Without a window token the popup can't be shown, so this returns quietly and must be
        // called again later; the isShowing check keeps the layout listener from being added
        // twice.
        if (isShowing() || mParentView == null || mParentView.getWindowToken() == null) {
            return;
        }
        mPopupView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        showAtLocation(mParentView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Stops measuring and forgets the observer.
     */
    public void close() {
        mObserver = null;
        mPopupView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        mObserver = observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect visibleFrame = new Rect();
        mPopupView.getWindowVisibleDisplayFrame(visibleFrame);
        // E.g. display height 2340 and visible bottom 1500 give 840; a frame reaching past the
        // display height would give a negative value, which is clamped to 0.
        int keyboardHeight = Math.max(0, screenSize.y - visibleFrame.bottom);
        if (keyboardHeight != mLastHeight) {
            mLastHeight = keyboardHeight;
            if (mObserver != null) {
                mObserver.onKeyboardHeightChanged(keyboardHeight,
                        mActivity.getResources().getConfiguration().orientation);
            }
        }
    }
}
