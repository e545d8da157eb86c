/*
 * Adapts HwExpandedAppbarController to ExpandedAppbarControllerApi by forwarding calls to one
 * controller instance held in hwExpandedAppbarController. getController(Activity) creates that
 * instance and must run before the other controller calls. Calling it again replaces the instance,
 * and later calls go to the new one only. Most forwarding methods check for a missing controller,
 * log an error and return a fallback: null for views, LAYOUT_RES (0) for layout ids and heights,
 * DEFAULT_VALUE (-1) for current height and expanded status, and false for the activated flag. The
 * status and behavior getters return fixed numbers and need no controller.
 */
package com.huawei.meetime.vendor.emui.widget.appbar;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toolbar;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.appbar.ExpandedAppbarControllerApi;

import huawei.android.widget.appbar.HwExpandedAppbarController;

@ApiDefine(uri = ExpandedAppbarControllerApi.class)
public class ExpandedAppbarControllerEmui implements ExpandedAppbarControllerApi {
    private static final String TAG = "ExpandedAppbarController";

    /**
     * Fallback for getLayoutRes and getMaxVisibleHeight when no controller exists.
     */
    private static final int LAYOUT_RES = 0;

    /**
     * Fallback for getCurrentVisibleHeight and getExpandedStatus; -1 differs from the 0, 1 and 2
     * that the status getters here return, so a caller can tell a missing controller from a real
     * status.
     */
    private static final int DEFAULT_VALUE = -1;

    HwExpandedAppbarController hwExpandedAppbarController = null;

    /**
     * Returns a fixed 2 without touching the controller; with getStatusExpanded (0) and
     * getStatusExpanding (1), the three status codes stay distinct.
     */
    @Override
    public int statusCollapsed() {
        return 2;
    }

    @Override
    public int subtitleBehaviorGraduallyHidden() {
        return 1;
    }

    @Override
    public int getListAppbarLayout() {
        return 2;
    }

    @Override
    public boolean isOverExpanded() {
        return hwExpandedAppbarController.isOverExpanded();
    }

    @Override
    public int getStatusExpanded() {
        return 0;
    }

    @Override
    public int getStatusExpanding() {
        return 1;
    }

    @Override
    public void getController(Activity context) {
        // Despite the name it returns nothing: it builds a new controller for the given Activity
        // and stores it, replacing any earlier one.
        hwExpandedAppbarController = new HwExpandedAppbarController(context);
    }

    @Override
    public View getAppbar() {
        if (hwExpandedAppbarController != null) {
            return hwExpandedAppbarController.getAppbar();
        }
        Log.e(TAG, "need init before getAppbar");
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        if (hwExpandedAppbarController != null) {
            return hwExpandedAppbarController.getToolbar();
        }
        Log.e(TAG, "need init before getToolbar");
        return null;
    }

    @Override
    public int getLayoutRes(int type) {
        if (hwExpandedAppbarController != null) {
            return hwExpandedAppbarController.getLayoutRes(type);
        }
        Log.e(TAG, "need init before getLayoutRes");
        // 0 doubles as the missing-controller result here and in getMaxVisibleHeight, so a 0
        // layout id or height may mean the controller was never created.
        return LAYOUT_RES;
    }

    @Override
    public int getMaxVisibleHeight() {
        if (hwExpandedAppbarController != null) {
            return hwExpandedAppbarController.getMaxVisibleHeight();
        }
        Log.e(TAG, "need init before getMaxVisibleHeight");
        return LAYOUT_RES;
    }

    @Override
    public void setTitle(String title) {
        if (hwExpandedAppbarController != null) {
            hwExpandedAppbarController.setTitle(title);
            return;
        }
        Log.e(TAG, "need init before setTitle");
    }

    @Override
    public void setSubTitleBehavior(int behavior) {
        hwExpandedAppbarController.setSubTitleBehavior(behavior);
    }

    @Override
    public void setSubTitle(CharSequence subtitle) {
        hwExpandedAppbarController.setSubTitle(subtitle);
    }

    @Override
    public int getCurrentVisibleHeight() {
        if (hwExpandedAppbarController != null) {
            return hwExpandedAppbarController.getCurrentVisibleHeight();
        }
        Log.e(TAG, "need init before getCurrentVisibleHeight");
        return DEFAULT_VALUE;
    }

    @Override
    public void setExpanded(boolean expanded, boolean animate) {
        if (hwExpandedAppbarController != null) {
            hwExpandedAppbarController.setExpanded(expanded, animate);
            return;
        }
        Log.e(TAG, "need init before setExpanded");
    }

    @Override
    public void setContentView(int layoutResID, View view) {
        if (hwExpandedAppbarController != null) {
            hwExpandedAppbarController.setContentView(layoutResID, view);
            return;
        }
        Log.e(TAG, "need init before setContentView");
    }

    @Override
    public void setOnDragListener(final ExpandedAppbarControllerApi.OnDragListener dragListener) {
        // Wraps dragListener in the vendor listener type and passes dx and dy through unchanged.
        hwExpandedAppbarController.setOnDragListener(new HwExpandedAppbarController.OnDragListener() {
            @Override
            public void onDrag(int dx, int dy) {
                dragListener.onDrag(dx, dy);
            }
        });
    }

    @Override
    public void setActived(boolean isActived) {
        if (hwExpandedAppbarController != null) {
            hwExpandedAppbarController.setActived(isActived);
            return;
        }
        Log.e(TAG, "need init before setActived");
    }

    @Override
    public int getExpandedStatus() {
        if (hwExpandedAppbarController != null) {
            return hwExpandedAppbarController.getExpandedStatus();
        }
        Log.e(TAG, "need init before getExpandedStatus");
        return DEFAULT_VALUE;
    }

    @Override
    public boolean isActivated() {
        if (hwExpandedAppbarController != null) {
            // The vendor method is spelled isActived; the wrapper exposes it as isActivated.
            return hwExpandedAppbarController.isActived();
        }
        Log.e(TAG, "need init before getIsActived");
        return false;
    }

    @Override
    public void notifyContentOverScroll(int dy) {
        if (hwExpandedAppbarController != null) {
            // dy is passed on as is; without a controller, the over-scroll amount is logged as
            // missing and dropped.
            hwExpandedAppbarController.notifyContentOverScroll(dy);
        } else {
            Log.e(TAG, "need init before notifyContentOverScroll");
        }

    }
}
