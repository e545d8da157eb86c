/*
 * Adapts the Honor HwExpandedAppbarController to the ExpandedAppbarControllerApi by forwarding
 * calls to one wrapped controller. getController must run first, because it creates that
 * controller for the given activity. Until then, the guarded methods log an error and either do
 * nothing or return a fallback of 0, -1, null or false. Several methods return fixed numbers
 * without touching the controller. The drag listener is adapted by wrapping the caller's listener
 * in the vendor listener type.
 */
package com.huawei.meetime.vendor.hihonor.widget.appbar;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toolbar;

import com.hihonor.android.widget.appbar.HwExpandedAppbarController;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.appbar.ExpandedAppbarControllerApi;

/**
 * ExpandedAppbarController for Honor.
 */
@ApiDefine(uri = ExpandedAppbarControllerApi.class)
public class ExpandedAppbarControllerHonor implements ExpandedAppbarControllerApi {
    private static final String TAG = "ExpandedAppbarControllerHonor";

    /**
     * getLayoutRes and getMaxVisibleHeight both return this value when no controller has been
     * created yet.
     */
    private static final int LAYOUT_RES = 0;

    /**
     * getCurrentVisibleHeight and getExpandedStatus return this before init. It lies outside the 0
     * to 2 status codes this class reports, so callers can tell it apart from a real status.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * This is null until getController runs, and every guarded method checks it. Calling
     * getController again replaces it with a new controller bound to the new activity.
     */
    HwExpandedAppbarController hwExpandedAppbarController;

    @Override
    public void getController(Activity activity) {
        hwExpandedAppbarController = new HwExpandedAppbarController(activity);
    }

    @Override
    public int getLayoutRes(int layoutRes) {
        if (null != hwExpandedAppbarController) {
            // The caller's layout id goes through the vendor controller, and the id that the
            // controller reports for it is returned.
            return hwExpandedAppbarController.getLayoutRes(layoutRes);
        }
        Log.e(TAG, "need init before getLayoutRes");
        return LAYOUT_RES;
    }

    @Override
    public Toolbar getToolbar() {
        if (null != hwExpandedAppbarController) {
            return hwExpandedAppbarController.getToolbar();
        }
        Log.e(TAG, "need init before getToolbar");
        return null;
    }

    @Override
    public void setContentView(int layoutRes, View view) {
        if (null != hwExpandedAppbarController) {
            hwExpandedAppbarController.setContentView(layoutRes, view);
        } else {
            Log.e(TAG, "need init before setContentView");
        }
    }

    @Override
    public View getAppbar() {
        if (null != hwExpandedAppbarController) {
            return hwExpandedAppbarController.getAppbar();
        }
        Log.e(TAG, "need init before getAppbar");
        return null;
    }

    @Override
    public void setTitle(String title) {
        if (null != hwExpandedAppbarController) {
            hwExpandedAppbarController.setTitle(title);
        } else {
            Log.e(TAG, "need init before setTitle");
        }
    }

    @Override
    public int getCurrentVisibleHeight() {
        if (null != hwExpandedAppbarController) {
            return hwExpandedAppbarController.getCurrentVisibleHeight();
        }
        Log.e(TAG, "need init before getCurrentVisibleHeight");
        return DEFAULT_VALUE;
    }

    @Override
    public int getExpandedStatus() {
        if (null != hwExpandedAppbarController) {
            return hwExpandedAppbarController.getExpandedStatus();
        }
        Log.e(TAG, "need init before getExpandedStatus");
        return DEFAULT_VALUE;
    }

    @Override
    public void notifyContentOverScroll(int distance) {
        if (null != hwExpandedAppbarController) {
            hwExpandedAppbarController.notifyContentOverScroll(distance);
        } else {
            Log.e(TAG, "need init before notifyContentOverScroll");
        }
    }

    @Override
    public void setActived(boolean actived) {
        if (null != hwExpandedAppbarController) {
            hwExpandedAppbarController.setActived(actived);
        } else {
            Log.e(TAG, "need init before setActived");
        }
    }

    /**
     * The status codes are fixed here (expanded 0, expanding 1, collapsed 2) and are not read from
     * the vendor controller.
     */
    @Override
    public int getStatusExpanded() {
        return 0;
    }

    @Override
    public int getStatusExpanding() {
        return 1;
    }

    @Override
    public int statusCollapsed() {
        return 2;
    }

    @Override
    public void setExpanded(boolean expanded, boolean animation) {
        if (null != hwExpandedAppbarController) {
            hwExpandedAppbarController.setExpanded(expanded, animation);
        } else {
            Log.e(TAG, "need init before setExpanded");
        }
    }

    @Override
    public int getMaxVisibleHeight() {
        if (null != hwExpandedAppbarController) {
            return hwExpandedAppbarController.getMaxVisibleHeight();
        }
        Log.e(TAG, "need init before getMaxVisibleHeight");
        // The layout fallback of 0 is reused here as the height reported before init.
        return LAYOUT_RES;
    }

    @Override
    public boolean isActivated() {
        if (null != hwExpandedAppbarController) {
            // The vendor method is spelled isActived and is exposed under the interface name
            // isActivated.
            return hwExpandedAppbarController.isActived();
        }
        Log.e(TAG, "need init before getIsActived");
        return false;
    }

    @Override
    public int subtitleBehaviorGraduallyHidden() {
        return 1;
    }

    @Override
    public void setSubTitle(CharSequence charSequence) {
        // Unlike the guarded methods, this calls the controller directly, so getController must
        // already have run.
        hwExpandedAppbarController.setSubTitle(charSequence);
    }

    @Override
    public void setSubTitleBehavior(int behavior) {
        hwExpandedAppbarController.setSubTitleBehavior(behavior);
    }

    @Override
    public int getListAppbarLayout() {
        return 2;
    }

    @Override
    public void setOnDragListener(OnDragListener onDragListener) {
        // The caller's listener is wrapped in the vendor listener type. Each drag passes the first
        // appeared item and the current visible appbar height through unchanged.
        hwExpandedAppbarController.setOnDragListener(new HwExpandedAppbarController.OnDragListener() {
            @Override
            public void onDrag(int firstAppearedItem, int currentVisibleAppBarHeight) {
                onDragListener.onDrag(firstAppearedItem, currentVisibleAppBarHeight);
            }
        });
    }

    @Override
    public boolean isOverExpanded() {
        // This returns false in every case and never queries an over-expanded state from the
        // vendor controller.
        return false;
    }
}
