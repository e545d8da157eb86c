/*
 * Builds Honor HwToolbar instances for ToolBarApi and forwards icon, description and column
 * settings to the most recently built one, held in hwToolbar. Unlike the other widget factories in
 * this package, the create overloads assign no view id. Each forwarding method checks hwToolbar
 * first; with no toolbar it does nothing, or returns false or null, and only getToolBar logs.
 * getFirstChildToolBar works on an existing layout instead and never touches hwToolbar.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.hihonor.android.widget.HwToolbar;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.ToolBarApi;

/**
 * ToolBarHonor
 */
@ApiDefine(uri = ToolBarApi.class)
public class ToolBarHonor implements ToolBarApi {
    private static final String TAG = "ToolBarHonor";
    /**
     * Set by each create call and read by all forwarding methods; a new create replaces it.
     */
    HwToolbar hwToolbar;

    @Override
    public Toolbar createToolBar(Context context) {
        hwToolbar = new HwToolbar(context);
        return hwToolbar;
    }

    @Override
    public Toolbar createToolBar(Context context, AttributeSet attrs) {
        hwToolbar = new HwToolbar(context, attrs);
        return hwToolbar;
    }

    @Override
    public Toolbar createToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        hwToolbar = new HwToolbar(context, attrs, defStyleAttr);
        return hwToolbar;
    }

    @Override
    public Toolbar createToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        hwToolbar = new HwToolbar(context, attrs, defStyleAttr, defStyleRes);
        return hwToolbar;
    }

    public Toolbar getToolBar() {
        if (hwToolbar == null) {
            Log.e(TAG, "need to create toolBar.");
        }
        return hwToolbar;
    }

    /**
     * Scans only the direct children of parentView, in order, and returns the first HwToolbar,
     * clearing its background as a side effect. Nested toolbars are not found, and null comes back
     * when no direct child is an HwToolbar. The found toolbar is not stored, so the setters below
     * still target the created one.
     */
    @Override
    public Toolbar getFirstChildToolBar(ViewGroup parentView) {
        int count = parentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = parentView.getChildAt(i);
            if (childView instanceof HwToolbar) {
                HwToolbar childToolbar = (HwToolbar) childView;

                childToolbar.setBackground(null);
                return childToolbar;
            }
        }

        return null;
    }

    @Override
    public void setStartIcon(boolean visible, Drawable drawable, View.OnClickListener listener) {
        if (hwToolbar != null) {
            hwToolbar.setStartIcon(visible, drawable, listener);
        }
    }

    @Override
    public void setEndIcon(boolean visible, Drawable drawable, View.OnClickListener listener) {
        if (hwToolbar != null) {
            hwToolbar.setEndIcon(visible, drawable, listener);
        }
    }

    @Override
    public void setStartContentDescription(CharSequence description) {
        if (hwToolbar != null) {
            hwToolbar.setStartContentDescription(description);
        }
    }

    @Override
    public void setEndContentDescription(CharSequence description) {
        if (hwToolbar != null) {
            hwToolbar.setEndContentDescription(description);
        }
    }

    @Override
    public View getIconLayout() {
        // Starting from hwToolbar means the method returns null when no toolbar was created, and
        // otherwise the toolbar's icon layout.
        View hwToolBarIconLayout = hwToolbar;

        if (hwToolbar != null) {
            hwToolBarIconLayout = hwToolbar.getIconLayout();
        }
        return hwToolBarIconLayout;
    }

    @Override
    public void setColumnEnabled(boolean enabled) {
        if (hwToolbar != null) {
            hwToolbar.setColumnEnabled(enabled);
        }
    }

    @Override
    public boolean isColumnEnabled() {
        // Reports false when no toolbar exists.
        if (hwToolbar != null) {
            return hwToolbar.isColumnEnabled();
        }
        return false;
    }

    /**
     * The arguments reach HwToolbar.configureColumn unchanged; no range is checked here.
     */
    @Override
    public void configureColumn(int columnType, int startMargin, float widthWeight) {
        if (hwToolbar != null) {
            hwToolbar.configureColumn(columnType, startMargin, widthWeight);
        }
    }

    @Override
    public void setDisplayNoSplitLine(boolean visible) {
        // nothing to do here
    }

    @Override
    public void setSplitActionBarAlways(boolean visible) {
        // nothing to do here
    }
}
