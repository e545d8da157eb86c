/*
 * Declares a toolbar contract: four factory overloads follow the Android View constructor forms,
 * column settings and icon setters apply to the held Toolbar, and getFirstChildToolBar looks
 * inside a caller-given layout. Icon layout, split options and content descriptions are set
 * without a toolbar argument, so they rely on the instance created earlier.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Apart from the factories, only getFirstChildToolBar takes a view argument.
 */
public interface ToolBarApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static ToolBarApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", ToolBarApi.class);
    }

    Toolbar createToolBar(Context context);

    Toolbar createToolBar(Context context, AttributeSet attrs);

    Toolbar createToolBar(Context context, AttributeSet attrs, int defStyle);

    Toolbar createToolBar(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes);

    /**
     * The final modifiers on interface parameters do not bind implementations; the count and id
     * are both int, so their order must match.
     */
    void configureColumn(final int columnCount, final int widthSegId, final float weightSegId);

    void setColumnEnabled(boolean isColumnEnabled);

    /**
     * Reads back the switch set by setColumnEnabled.
     */
    boolean isColumnEnabled();

    Toolbar getToolBar();

    /**
     * Takes the layout to search, so it can work on a layout other than the held toolbar.
     */
    Toolbar getFirstChildToolBar(ViewGroup toolBarLayout);

    View getIconLayout();

    /**
     * Paired with setStartIcon; each takes a visibility flag, the drawable and the click listener
     * in the same order.
     */
    void setEndIcon(boolean isMsgBackVisible, Drawable drawable, View.OnClickListener listener);

    void setStartIcon(boolean isVisible, Drawable drawable, View.OnClickListener listener);

    void setSplitActionBarAlways(boolean alwaysSplit);

    void setDisplayNoSplitLine(boolean displayNoSplitLine);

    /**
     * Start and end descriptions are set separately, matching the start and end icon setters.
     */
    void setStartContentDescription(CharSequence contentDescription);

    void setEndContentDescription(CharSequence contentDescription);
}
