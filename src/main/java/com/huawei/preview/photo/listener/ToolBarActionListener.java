/*
 * Click handler that hides and shows the title toolbar through UiUtils animations, together with
 * the navigation-bar view when isHaveNavigationbarView is set. The tools start visible, so the
 * first click hides them and each later click reverses the last.
 */
package com.huawei.preview.photo.listener;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.preview.ActionListener;

import java.lang.ref.WeakReference;

/**
 * base tool bar action listener
 *
 */
public class ToolBarActionListener implements ActionListener {
    /**
     * Weak so the listener does not keep the activity alive; a collected activity reaches UiUtils
     * as null.
     */
    private final WeakReference<Activity> mActivity;
    private Toolbar mTitleToolbar;
    private View mViewNavigationbar;
    private boolean isHideTool = false;
    private boolean isHaveNavigationbarView = true;

    /**
     * ToolBarActionListener
     *
     * @param toolbar title toolbar
     * @param view navigation bar view
     * @param act activity
     */
    public ToolBarActionListener(@NonNull Toolbar toolbar, @NonNull View view, @NonNull Activity act) {
        mTitleToolbar = toolbar;
        mViewNavigationbar = view;
        mActivity = new WeakReference<>(act);
    }

    @Override
    public void onClick(@NonNull View view) {
        // Flipped before branching, so the new value picks the animation: false becomes true and
        // hides, true becomes false and shows.
        isHideTool = !isHideTool;
        if (isHaveNavigationbarView) {
            if (isHideTool) {
                UiUtils.exitAnimation(mTitleToolbar, mViewNavigationbar, mActivity.get());
            } else {
                UiUtils.enterAnimation(mTitleToolbar, mViewNavigationbar, mActivity.get());
            }
        } else {
            if (isHideTool) {
                UiUtils.exitAnimation(mTitleToolbar, mActivity.get());
            } else {
                UiUtils.enterAnimation(mTitleToolbar, mActivity.get());
            }
        }
    }
}
