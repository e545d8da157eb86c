/*
 * Drives the group setting page's toolbar fade inside a CoordinatorLayout, tied to a
 * BehaviorHeaderView. layoutDependsOn treats any BehaviorHeaderView as the dependency, and
 * initViews finds the toolbar and decoration views through the child's root view.
 * getAlphaChangeThreshhold gives the superclass the status bar size as its threshold. When the
 * toolbar becomes fully visible or fully invisible, the callbacks set the system UI color and pass
 * true or false to the registered CollapsingListener, if there is one.
 */
package com.huawei.himsg.animation.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.himsg.R;
import com.huawei.himsg.animation.view.BehaviorHeaderView;
import com.huawei.himsg.utils.GroupSettingAnimationHelper;

/**
 * Toolbar alpha behavior of the group setting page, depending on the header view.
 *
 */
public class GroupSettingToolbarAlphaBehavior extends ToolbarAlphaAlphaBehavior {
    public interface CollapsingListener{
        void onCollapsing(boolean isCollapsed);
    }


    /**
     * Holds at most one listener, and setListener replaces it; while it is null, both callbacks
     * skip the notification.
     */
    private CollapsingListener mListener;


    public GroupSettingToolbarAlphaBehavior() {}

    public GroupSettingToolbarAlphaBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews(View child) {
        if (child == null) {
            return;
        }

        mToolbar = child.getRootView().findViewById(R.id.toolbar_title_header);
        mDecorationView = child.getRootView().findViewById(R.id.header_decoration);
    }

    @Override
    public int getAlphaChangeThreshhold() {
        return GroupSettingAnimationHelper.getStatusBarSize();
    }

    @Override
    public boolean layoutDependsOn(
            CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof BehaviorHeaderView;
    }

    @Override
    public void onToolbarCompletelyVisible() {
        setSystemUiColor(true);
        if (mListener != null) {
            mListener.onCollapsing(true);
        }
    }

    @Override
    public void onToolbarCompletelyInvisible() {
        setSystemUiColor(true);
        if (mListener != null) {
            mListener.onCollapsing(false);
        }
    }

    public void setListener(CollapsingListener collapsingListener) {
        mListener = collapsingListener;
    }
}
