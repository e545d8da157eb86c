/*
 * Fades a toolbar in as a header decoration view rises toward the top of the window, and sets the
 * status bar icon color. On first layout it asks the subclass to bind mToolbar, mDecorationView
 * and mBackGroundImg through initViews. After that, each dependency change reads the decoration's
 * window y, sets the toolbar alpha within the fade band given by getAlphaChangeThreshhold, resizes
 * the background image, and fires the fully visible or fully invisible callback at the ends of the
 * band. setSystemUiColor remembers which icon color it last applied, so repeated calls leave the
 * window alone.
 */
package com.huawei.himsg.animation.behavior;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.himsg.R;
import com.huawei.hiuikit.utils.UiUtils;

import java.util.Optional;

public abstract class ToolbarAlphaAlphaBehavior extends CoordinatorLayout.Behavior<View> {

    private final static String TAG = "ToolbarAlphaAlphaBehavior";
    protected View mToolbar;
    protected View mDecorationView;
    protected ImageView mBackGroundImg;
    /**
     * Set after setSystemUiColor adds the light status bar flag (dark icons).
     */
    private boolean mIsBlackColor = false;
    /**
     * Set after that flag is cleared; at most one of the two flags is true at a time.
     */
    private boolean mIsWhiteColor = false;

    public ToolbarAlphaAlphaBehavior() {
        super();
    }

    public ToolbarAlphaAlphaBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        // Binding happens on layout, so onDependentViewChanged, which returns early while the
        // views are null, can work afterwards.
        initAnimatedView(parent);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child,
                                          @NonNull View dependency) {
        if (mDecorationView == null || mToolbar == null) {
            return false;
        }

        int[] location = new int[2];
        mDecorationView.getLocationInWindow(location);
        int top = location[1];
        int change = getAlphaChangeThreshhold();

        // Inside the band 0 < top < threshold, the alpha grows as the decoration rises: with
        // threshold 80 and top 20 the ratio is 0.25, and the toolbar gets UiUtils.getSubtractValue
        // of 1 and that ratio. The strict bounds also mean a zero threshold is never divided by.
        if (top < change && top > 0) {
            float alpha = ((float) top) / change;
            float reverse = UiUtils.getSubtractValue(1.0f, alpha);
            mToolbar.setAlpha(reverse);
        }

        if (mBackGroundImg != null && mToolbar.getContext() != null) {
            Optional.ofNullable(mToolbar.getContext().getResources()).ifPresent(resources -> {
                ViewGroup.LayoutParams layoutParams = mBackGroundImg.getLayoutParams();
                // The background image is sized to reach the decoration's window y plus the corner
                // radius dimension, so it grows and shrinks with the scroll.
                layoutParams.height = top + resources.getDimensionPixelSize(R.dimen.msg_top_corner_radius);
                mBackGroundImg.setLayoutParams(layoutParams);
            });
        }

        // header decoration scrolled up to HeadLineHeight, show the toolbar completely
        if (top <= getHeadLineHeight()) {
            mToolbar.setAlpha(1f);
            // Returning here skips the hide branch, even when the threshold is no larger than the
            // headline height.
            onToolbarCompletelyVisible();
            return true;
        }

        if (top >= change) {
            // header decoration is at or below the threshold, hide the toolbar completely
            mToolbar.setAlpha(0f);
            onToolbarCompletelyInvisible();

        }
        return true;
    }

    /**
     * get AlphaChangeThreshhold
     *
     * @return window y of the decoration view from which the toolbar is fully transparent
     */
    public abstract int getAlphaChangeThreshhold();

    /**
     * Window y at or above which the toolbar is forced fully opaque; it is 0 by default, so only a
     * decoration at or above the window top triggers it.
     */
    public int getHeadLineHeight() {
        return 0;
    }

    /**
     * on toolbar completely invisible
     */
    public abstract void onToolbarCompletelyInvisible();

    /**
     * toolbar completely visible
     */
    public abstract void onToolbarCompletelyVisible();

    private void initAnimatedView(View parent) {
        // Binding runs only while the toolbar or decoration is still null; a missing background
        // image alone does not trigger it.
        if (mToolbar != null && mDecorationView != null) {
            return;
        }
        initViews(parent);
    }

    /**
     * init animated view
     *
     * @param parent view holding the toolbar, decoration and background views
     */
    public abstract void initViews(View parent);

    /**
     * set statusbar ui color
     *
     * @param isblack whether dark status bar icons are wanted
     */
    public void setSystemUiColor(boolean isblack) {
        if (mToolbar == null) {
            return;
        }

        // Skips the call when the requested color is already applied, avoiding a window update on
        // repeated calls.
        if (mIsBlackColor && isblack) {
            return;
        }

        if (mIsWhiteColor && !isblack) {
            return;
        }

        Context context = mToolbar.getContext();
        if (context == null) {
            return;
        }

        Configuration config = context.getResources().getConfiguration();
        boolean isNightMode = (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // In night mode dark icons are never set: a request for them clears the light status bar
        // flag instead and records the white state.
        boolean needChangeUiColor = !isNightMode;

        // Only an Activity context gives access to the window; with any other context nothing is
        // changed and the cached state stays as it was.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window == null) {
                return;
            }
            View decorView = window.getDecorView();
            if (decorView == null) {
                return;
            }
            int oldSystemUi = decorView.getSystemUiVisibility();
            int newSystemUi;

            if (isblack && needChangeUiColor) {
                newSystemUi = oldSystemUi | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                mIsBlackColor = true;
                mIsWhiteColor = false;
            } else {
                newSystemUi = oldSystemUi & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                mIsWhiteColor = true;
                mIsBlackColor = false;
            }
            decorView.setSystemUiVisibility(newSystemUi);
        }
    }
}
