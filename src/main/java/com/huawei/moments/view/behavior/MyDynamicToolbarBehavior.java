/*
 * Fades the toolbar based on the header decoration. It depends on the
 * my_dynamics_header_decoration view, uses the status bar size as the alpha-change threshold, and
 * looks up the toolbar and decoration views from a parent. Both visibility extremes set the system
 * UI color the same way.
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
import com.huawei.moments.utils.MyDynamicAnimationHelper;

public class MyDynamicToolbarBehavior extends ToolbarAlphaAlphaBehavior {
    private static final String TAG = MyDynamicToolbarBehavior.class.getSimpleName();

    public MyDynamicToolbarBehavior() {
        super();
    }

    public MyDynamicToolbarBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public int getAlphaChangeThreshhold() {
        return MyDynamicAnimationHelper.getStatusBarSize();
    }

    @Override
    public void initViews(View parent) {
        // With a null parent, the existing view fields are left unchanged and only an error is
        // logged.
        if (parent != null) {
            mToolbar = parent.findViewById(R.id.toolbar);
            mDecorationView = parent.findViewById(R.id.header_decoration);
        } else {
            LogUtils.error(TAG, "initViews: parent is null.");
        }
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent,
            @NonNull View child, @NonNull View dependency) {
        // Depending on the decoration creates a chain: the header drives the decoration, which
        // drives the toolbar.
        return dependency.getId() == R.id.my_dynamics_header_decoration;
    }

    @Override
    public void onToolbarCompletelyVisible() {
        // Passes true just as onToolbarCompletelyInvisible does, so the system UI color does not
        // change between the two states.
        setSystemUiColor(true);
    }

    @Override
    public void onToolbarCompletelyInvisible() {
        setSystemUiColor(true);
    }
}
