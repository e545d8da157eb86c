/*
 * Creates an HwToolbar through one of four constructor overloads and keeps it in hwEmuiToolbar, so
 * the column, icon, content description and split settings can be applied to it later. No view id
 * is assigned on creation. Each create call replaces the stored toolbar, and every setter does
 * nothing, without logging, while none exists. getFirstChildToolBar works on any ViewGroup and
 * never reads or writes that field.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.ToolBarApi;

import huawei.android.widget.HwToolbar;

@ApiDefine(uri = ToolBarApi.class)
public class ToolBarEmui implements ToolBarApi {
    private static final String TAG = "ToolBar";
    /**
     * Null until a createToolBar call; replaced by every later one.
     */
    HwToolbar hwEmuiToolbar;

    @Override
    public Toolbar createToolBar(Context context) {
        // No id is set here, so a caller that needs one must assign it.
        hwEmuiToolbar = new HwToolbar(context);
        return hwEmuiToolbar;
    }

    @Override
    public Toolbar createToolBar(Context context, AttributeSet attrs) {
        hwEmuiToolbar = new HwToolbar(context, attrs);
        return hwEmuiToolbar;
    }

    @Override
    public Toolbar createToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        hwEmuiToolbar = new HwToolbar(context, attrs, defStyleAttr);
        return hwEmuiToolbar;
    }

    @Override
    public Toolbar createToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        hwEmuiToolbar = new HwToolbar(context, attrs, defStyleAttr, defStyleRes);
        return hwEmuiToolbar;
    }

    @Override
    public void configureColumn(int startItem, int endItem, float splitPercentage) {
        if (hwEmuiToolbar != null) {
            // The arguments are forwarded unchecked; any range checks on splitPercentage are left
            // to HwToolbar.
            hwEmuiToolbar.configureColumn(startItem, endItem, splitPercentage);
        }
    }

    @Override
    public Toolbar getFirstChildToolBar(ViewGroup viewGroup) {
        HwToolbar toolBar = null;
        // Scans only direct children, in index order, and stops at the first HwToolbar. Nested
        // toolbars are not found, and null is returned when there is none.
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof HwToolbar) {
                toolBar = (HwToolbar) child;
                // Clearing the background is a side effect of the lookup, so the found toolbar
                // changes even if the caller ignores the result.
                toolBar.setBackground(null);
                break;
            }
        }
        return toolBar;
    }

    @Override
    public View getIconLayout() {
        // Starting from the field makes the method return null while no toolbar exists, and the
        // toolbar's icon layout otherwise.
        View iconLayoutView = hwEmuiToolbar;
        if (hwEmuiToolbar != null) {
            iconLayoutView = hwEmuiToolbar.getIconLayout();
        }
        return iconLayoutView;
    }

    @Override
    public Toolbar getToolBar() {
        if (hwEmuiToolbar == null) {
            Log.e(TAG, "need to create toolBar.");
        }

        return hwEmuiToolbar;
    }

    @Override
    public boolean isColumnEnabled() {
        // Defaults to false when no toolbar exists yet.
        boolean isEnables = false;
        if (hwEmuiToolbar != null) {
            isEnables = hwEmuiToolbar.isColumnEnabled();
        }
        return isEnables;
    }

    @Override
    public void setColumnEnabled(boolean isEnable) {
        if (hwEmuiToolbar != null) {
            hwEmuiToolbar.setColumnEnabled(isEnable);
        }
    }

    @Override
    public void setDisplayNoSplitLine(boolean isNeedSplitLine) {
        if (hwEmuiToolbar != null) {
            hwEmuiToolbar.setDisplayNoSplitLine(isNeedSplitLine);
        }
    }

    @Override
    public void setEndContentDescription(CharSequence description) {
        if (hwEmuiToolbar != null) {
            hwEmuiToolbar.setEndContentDescription(description);
        }
    }

    @Override
    public void setEndIcon(boolean isSetIcon, Drawable drawable, View.OnClickListener onClickListener) {
        if (hwEmuiToolbar != null) {
            hwEmuiToolbar.setEndIcon(isSetIcon, drawable, onClickListener);
        }
    }

    @Override
    public void setSplitActionBarAlways(boolean isXml) {
        if (hwEmuiToolbar != null) {
            hwEmuiToolbar.setSplitActionBarAlways(isXml);
        }
    }

    @Override
    public void setStartContentDescription(CharSequence description) {
        if (hwEmuiToolbar != null) {
            hwEmuiToolbar.setStartContentDescription(description);
        }
    }

    @Override
    public void setStartIcon(boolean resId, Drawable drawable, View.OnClickListener onClickListener) {
        if (hwEmuiToolbar != null) {
            hwEmuiToolbar.setStartIcon(resId, drawable, onClickListener);
        }
    }
}
