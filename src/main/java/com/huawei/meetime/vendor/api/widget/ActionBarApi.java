package com.huawei.meetime.vendor.api.widget;

import android.app.ActionBar;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toolbar;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * For ActionBar and Toolbar.
 */
public interface ActionBarApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static ActionBarApi create() {
        // Resolved through ApiFactory by the "Vendor" key and this interface type. Nothing here
        // keeps the result, so every call goes back to the factory.
        return ApiFactory.create("Vendor", ActionBarApi.class);
    }

    /**
     * Set the end icon of action bar.
     * @param actionBar The action bar.
     * @param toolbar The toolbar.
     * @param isNeedUpIconVisible show end icon.
     * @param icon The end drawable.
     * @param listener The listener.
     */
    void setEndIcon(ActionBar actionBar, Toolbar toolbar, boolean isNeedUpIconVisible, Drawable
            icon, View.OnClickListener listener);

    /**
     * Set the start icon of action bar.
     * @param actionBar The action bar.
     * @param toolbar The toolbar.
     * @param isNeedUpIconVisible show start icon.
     * @param icon The start drawable.
     * @param listener The listener.
     */
    void setStartIcon(ActionBar actionBar, Toolbar toolbar, boolean isNeedUpIconVisible, Drawable icon, View
            .OnClickListener listener);

    void setSplitToolbarForce(Toolbar toolbar, boolean isForce);

    void setDynamicSplitToolbar(Toolbar toolbar, boolean isDynamicSplit);

    void setSplitBackgroundDrawable(Toolbar toolbar, ColorDrawable color);

    /**
     * The background list comes before the text list. Both are ColorStateList, so swapping them
     * still compiles.
     */
    void setSmartColor(Toolbar toolbar, ColorStateList backgroundColorList, ColorStateList
            textColorList);

    void setEditPositiveEnabled(Toolbar toolbar, boolean enabled);

    /**
     * Arguments run Toolbar then ActionBar, the reverse of the five-argument overload above. The
     * types differ, so a swap fails to compile.
     */
    void setEndIcon(Toolbar toolbar, ActionBar actionBar);

    void setStartIcon(Toolbar toolbar, ActionBar actionBar);
}
