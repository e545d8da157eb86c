/*
 * Group settings version of the toolbar fade. It finds the toolbar, header decoration and
 * background image by view id, ties its layout to any BehaviorHeaderView, and fades over a
 * distance equal to the status bar size. When the base class reports the toolbar fully shown, it
 * requests dark status bar icons and then notifies the registered CollapsingListener with true.
 */
package com.huawei.himsg.animation.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.himsg.R;
import com.huawei.himsg.animation.view.BehaviorHeaderView;
import com.huawei.himsg.utils.GroupSettingAnimationHelper;

public class GroupSettingToolbarBehavior extends ToolbarAlphaAlphaBehavior {
    /**
     * Set through setListener and null until then; onToolbarCompletelyVisible checks for null
     * before calling it.
     */
    private CollapsingListener mListener;

    public GroupSettingToolbarBehavior() {
        super();
    }

    public GroupSettingToolbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // Dark icons are requested here too, so both end states of the fade ask for the same
        // status bar look; setSystemUiColor skips the window update when dark icons are already
        // applied.
        setSystemUiColor(true);
    }

    @Override
    public int getAlphaChangeThreshhold() {
        return GroupSettingAnimationHelper.getStatusBarSize();
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof BehaviorHeaderView;
    }

    @Override
    public void initViews(View parent) {
        if (parent == null) {
            return;
        }
        // Ids are looked up again on every call; the base class calls this only while the toolbar
        // or decoration is still unbound.
        mToolbar = parent.findViewById(R.id.toolbar_title_header);
        mDecorationView = parent.findViewById(R.id.header_decoration);
        mBackGroundImg = (ImageView) parent.findViewById(R.id.msg_group_setting_background_img);
    }

    public void setListener(@NonNull CollapsingListener listener) {
        this.mListener = listener;
    }

    /**
     * collapsing listener interface
     */
    public interface CollapsingListener {
        /**
         * layout collapse callback
         */
        void onCollapsing(boolean isFinaly);
    }
}
