/*
 * Ties the header decoration to the my_dynamics_header_view and supplies the same helper scroll-up
 * limit that the header behavior uses. The decoration view is cached as a side effect of the
 * dependency check.
 */
package com.huawei.moments.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.himsg.animation.behavior.HeaderDecorationBehavior;
import com.huawei.moments.R;
import com.huawei.moments.utils.MyDynamicAnimationHelper;

public class MyDynamicHeaderDecorationBehavior extends HeaderDecorationBehavior {
    private static final String TAG = MyDynamicHeaderDecorationBehavior.class.getSimpleName();

    public MyDynamicHeaderDecorationBehavior() {
        super();
    }

    public MyDynamicHeaderDecorationBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent,
            @NonNull View child, @NonNull View dependency) {
        // Only the header view is a dependency. Finding it also stores the child's
        // header_decoration into the inherited mDecorationView.
        if (dependency.getId() == R.id.my_dynamics_header_view) {
            mDecorationView = child.findViewById(R.id.header_decoration);
            return true;
        }
        return false;
    }

    @Override
    public int getDecorationScrollUpLimit() {
        // Matches the threshold MyDynamicHeaderBehavior uses for snapping and fading.
        return MyDynamicAnimationHelper.getDecorationScrollUpLimit();
    }
}
