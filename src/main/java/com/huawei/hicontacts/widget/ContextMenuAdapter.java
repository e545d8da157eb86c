package com.huawei.hicontacts.widget;

import android.view.MenuItem;
import android.view.View;

/**
 * The long-press menu of a list: builds the menu for the pressed row and handles the picked item.
 */
public abstract class ContextMenuAdapter implements View.OnCreateContextMenuListener {
    /**
     * Handles the picked item.
     *
     * @return whether it was handled
     */
    public abstract boolean onContextItemSelected(MenuItem menuItem);
}
