/*
 * Declares a vendor app-bar controller contract whose implementation comes from create(). Callers
 * keep that instance and drive it through its getters and setters, and drag updates come back
 * through OnDragListener.
 */
package com.huawei.meetime.vendor.api.widget.appbar;

import android.app.Activity;
import android.view.View;
import android.widget.Toolbar;

import com.huawei.meetime.vendor.ApiFactory;

public interface ExpandedAppbarControllerApi {

    /**
     * Each call asks ApiFactory again with the "Vendor" key and this interface's class, so code
     * that needs a shared instance keeps the result, as ExpandedAppbarControllerConstant does.
     */
    static ExpandedAppbarControllerApi create() {
        return ApiFactory.create("Vendor", ExpandedAppbarControllerApi.class);
    }

    interface OnDragListener {
        void onDrag(int dragStatus, int offset);
    }

    void getController(Activity activity);

    View getAppbar();

    int getCurrentVisibleHeight();

    int getExpandedStatus();

    int getLayoutRes(int layoutType);

    int getListAppbarLayout();

    int getMaxVisibleHeight();

    int getStatusExpanded();

    int getStatusExpanding();

    Toolbar getToolbar();

    boolean isActivated();

    boolean isOverExpanded();

    void notifyContentOverScroll(int overScrollDistance);

    void setActived(boolean isActived);

    void setContentView(int layoutResId, View view);

    void setExpanded(boolean isExpanded, boolean isAnimated);

    void setOnDragListener(OnDragListener onDragListener);

    void setSubTitle(CharSequence subTitle);

    void setSubTitleBehavior(int behavior);

    void setTitle(String title);

    int statusCollapsed();

    int subtitleBehaviorGraduallyHidden();
}
