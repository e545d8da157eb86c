/*
 * Fades a toolbar over the group story screen as the decoration container moves, and swaps which
 * toolbar layer is on top at the two ends of the fade. When the real toolbar becomes fully
 * invisible, the fake toolbar is brought to the front and the system UI color is switched. The
 * reverse happens when the real toolbar becomes fully visible. initViews must run with the root
 * view before getHeadLineHeight, which reads the toolbar's position.
 */
package com.huawei.moments.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.animation.behavior.ToolbarAlphaAlphaBehavior;
import com.huawei.moments.R;
import com.huawei.moments.utils.GroupStoryListAnimationHelper;

/**
 * Custom tool bar behavior
 *
 */
public class GroupStoryToolbarBehavior extends ToolbarAlphaAlphaBehavior {
    private static final String TAG = GroupStoryToolbarBehavior.class.getSimpleName();

    private View mToolbarContainer;

    private View mFakeToolbar;
    public GroupStoryToolbarBehavior() {
    }

    public GroupStoryToolbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews(View rootView) {
        // A null root only logs an error and leaves every view reference unset.
        if (rootView != null) {
            mToolbar = rootView.findViewById(R.id.toolbar);
            mToolbarContainer = rootView.findViewById(R.id.toolbar_container);
            mDecorationView = rootView.findViewById(R.id.about_group_notice_header_decoration);
            mFakeToolbar = rootView.findViewById(R.id.fake_toolbar);
        } else {
            LogUtils.error(TAG, "initViews: rootView is null.");
        }
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child,
            @NonNull View dependency) {
        return dependency.getId() == R.id.decoration_container;
    }

    @Override
    public void onToolbarCompletelyInvisible() {
        if (mFakeToolbar != null) {
            mFakeToolbar.bringToFront();
        }
        setSystemUiColor(false);
    }

    @Override
    public void onToolbarCompletelyVisible() {
        if (mToolbarContainer != null) {
            mToolbarContainer.bringToFront();
        }
        setSystemUiColor(true);
    }

    @Override
    public int getHeadLineHeight() {
        // getLocationInWindow fills x and then y, so index 1 is the toolbar's top in window
        // coordinates.
        int[] location = new int[2];
        mToolbar.getLocationInWindow(location);
        return location[1];
    }

    @Override
    public int getAlphaChangeThreshhold() {
        return GroupStoryListAnimationHelper.getStatusBarHeight();
    }
}
