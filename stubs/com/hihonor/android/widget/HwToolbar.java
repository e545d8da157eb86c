package com.hihonor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toolbar;

/*
 * Stand-in for the system extension com.hihonor.android.widget.HwToolbar of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwToolbar extends Toolbar {
    private boolean isColumnEnabled;

    private CharSequence endContentDescription;

    private View.OnClickListener endListener;

    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The bar itself holds the start and end icons here.
     */
    public View getIconLayout() {
        return this;
    }

    public void configureColumn(int startItem, int endItem, float splitPercentage) {
    }

    public boolean isColumnEnabled() {
        return isColumnEnabled;
    }

    public void setColumnEnabled(boolean isEnabled) {
        isColumnEnabled = isEnabled;
    }

    /**
     * The navigation (start) icon and its click.
     */
    public void setStartIcon(boolean isSetIcon, Drawable icon, View.OnClickListener listener) {
        setNavigationIcon(isSetIcon ? icon : null);
        setNavigationOnClickListener(listener);
    }

    public void setStartContentDescription(CharSequence description) {
        setNavigationContentDescription(description);
    }

    /**
     * The end icon, shown as the bar's one menu action.
     */
    public void setEndIcon(boolean isSetIcon, Drawable icon, View.OnClickListener listener) {
        endListener = listener;
        getMenu().removeItem(android.R.id.icon);
        if (isSetIcon) {
            android.view.MenuItem item = getMenu().add(0, android.R.id.icon, 0, endContentDescription);
            item.setIcon(icon);
            item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
            setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == android.R.id.icon && endListener != null) {
                    endListener.onClick(this);
                    return true;
                }
                return false;
            });
        }
    }

    public void setEndContentDescription(CharSequence description) {
        endContentDescription = description;
        android.view.MenuItem item = getMenu().findItem(android.R.id.icon);
        if (item != null) {
            item.setTitle(description);
        }
    }
}
