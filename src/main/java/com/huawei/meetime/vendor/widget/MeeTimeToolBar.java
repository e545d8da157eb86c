package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toolbar;

import com.huawei.meetime.vendor.api.widget.ToolBarApi;

/**
 * This file to be used as interface impl of toolbar HwToolbar Vendor
 * Interfaces which will be given implemented to HwToolbar
 */
public class MeeTimeToolBar extends FrameLayout {
    /**
     * Field initialisers run after super() returns, so the API is ready when each constructor
     * calls addView.
     */
    private final ToolBarApi toolBarApi = ToolBarApi.create();

    /**
     * Each constructor adds the toolbar the API builds as a child, passing on the same arguments
     * given to super.
     */
    public MeeTimeToolBar(Context context) {
        super(context);
        addView(toolBarApi.createToolBar(context));
    }

    public MeeTimeToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(toolBarApi.createToolBar(context,  attrs));
    }

    public MeeTimeToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(toolBarApi.createToolBar(context, attrs, defStyleAttr));
    }

    /**
     * The four-argument FrameLayout constructor exists only from API level 21 on.
     */
    public MeeTimeToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        addView(toolBarApi.createToolBar(context, attrs, defStyleAttr, defStyleRes));
    }

    /**
     * using to configure the column
     * @param span the column span
     * @param offset the column offset
     * @param weight the column weight
     */
    public void configureColumn(int span, int offset, float weight) {
        // span, offset and weight reach the API unchanged, and no range is checked here.
        toolBarApi.configureColumn(span, offset, weight);
    }

    /**
     * Returns the delegate Toolbar.
     *
     * @return Toolbar
     */
    public Toolbar getDelegateToolBar() {
        // Returns the platform android.widget.Toolbar held by the API.
        return toolBarApi.getToolBar();
    }

    /**
     * to get the icon layout for start and end icon
     * @return the icon layout
     */
    public View getIconLayout() {
        return toolBarApi.getIconLayout();
    }

    /**
     * to support the column enabled / disabled
     * @return whether the column is enabled
     */
    public boolean isColumnEnabled() {
        return toolBarApi.isColumnEnabled();
    }

    /**
     * used to set the column enabled
     * @param columnEnabled whether the column is enabled
     */
    public void setColumnEnabled(boolean columnEnabled) {
        toolBarApi.setColumnEnabled(columnEnabled);
    }

    /**
     * displaying the no splitline for the toolbar
     * @param displayNoSplitLine whether no split line is displayed
     */
    public void setDisplayNoSplitLine(boolean displayNoSplitLine) {
        toolBarApi.setDisplayNoSplitLine(displayNoSplitLine);
    }

    /**
     * setting the end content description text
     * @param description the content description
     */
    public void setEndContentDescription(CharSequence description) {
        toolBarApi.setEndContentDescription(description);
    }

    /**
     * setting the end icon content
     * @param clickable whether the icon is clickable
     * @param endDrawable drawable for the icon
     * @param endClickListener click listener for the end icon
     */
    public void setEndIcon(boolean clickable, Drawable endDrawable,
                          OnClickListener endClickListener) {
        // OnClickListener here resolves to View.OnClickListener, inherited through FrameLayout.
        // All three arguments go to the API unchanged.
        toolBarApi.setEndIcon(clickable, endDrawable, endClickListener);
    }

    /**
     * set the split action bar
     * @param splitWhenNarrow whether the action bar is always split
     */
    public void setSplitActionBarAlways(boolean splitWhenNarrow) {
        toolBarApi.setSplitActionBarAlways(splitWhenNarrow);
    }

    /**
     * setting the start content description text
     *
     * @param description the content description
     */
    public void setStartContentDescription(CharSequence description) {
        toolBarApi.setStartContentDescription(description);
    }

    /**
     *  setting the start icons
     *
     * @param clickable - boolean reaches to true for the clickable listener
     * @param startDrawable -drawable for the icon
     * @param startClickListener -click listener for the startIcon
     */
    public void setStartIcon(boolean clickable, Drawable startDrawable,
                             OnClickListener startClickListener) {
        // Uses the same listener type as setEndIcon. The start and end icons are set through
        // separate calls.
        toolBarApi.setStartIcon(clickable, startDrawable, startClickListener);
    }
}
