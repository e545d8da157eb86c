package com.huawei.hicallmanager.view.panel.menu.builder;

import android.view.View;

/**
 * Operate Menu Item
 *
 */
public interface MenuItemFunctionOperator {
    /**
     * When the user clicks the menu button, the operation is performed.
     *
     * @param v the selection flag of the button.
     * @return operation result.
     */
    boolean onButtonSelected(boolean v);

    /**
     * When the user clicks the menu button, determine whether the button can be selected.
     *
     * @return the button is enable or not.
     */
    boolean isAvailable();

    /**
     * Whether the menu button has menu options.
     *
     * @return the button has menu options or not.
     */
    boolean hasMultiOptions();

    /**
     * Display menu item options list.
     *
     * @param v the view of view pager.
     */
    void showMultiOptions(View v);

    /**
     * Check permission for menu item operation.
     *
     * @return the operation has permission or not.
     */
    boolean checkPermission();

    /**
     * accessibility event for view pager button
     *
     * @param v the view of view pager.
     */
    void setAccessibilityEvent(View v);
}
