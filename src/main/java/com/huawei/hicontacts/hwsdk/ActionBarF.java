/*
 * Static, non-instantiable pass-throughs to ActionBarEx. They set the start and end icons of a
 * toolbar-backed action bar and switch the positive edit action on or off. Arguments are forwarded
 * unchanged.
 */
package com.huawei.hicontacts.hwsdk;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

public class ActionBarF {
    private ActionBarF() {
    }

    /**
     * set action bar icon
     *
     * @param actionBar actionbar
     * @param toolbar toolbar
     * @param isShow show icon or not
     * @param icon icon item
     * @param onClickListener listener
     */
    public static void setStartIcon(@NonNull ActionBar actionBar, @NonNull HwToolbar toolbar,
                                    boolean isShow, Drawable icon,
                                    View.OnClickListener onClickListener) {
        ActionBarEx.setStartIcon(actionBar, toolbar, isShow, icon, onClickListener);
    }

    /**
     * Same as setStartIcon but for the end position. isShow, the icon and the listener go through
     * unchanged.
     */
    public static void setEndIcon(@NonNull ActionBar actionBar, @NonNull HwToolbar toolbar,
                                  boolean isShow, Drawable icon,
                                  View.OnClickListener onClickListener) {
        ActionBarEx.setEndIcon(actionBar, toolbar, isShow, icon, onClickListener);
    }

    /**
     * Only the toolbar is needed. The action bar is not involved in enabling or disabling the
     * positive edit action.
     */
    public static void setEditPositiveEnabled(@NonNull HwToolbar toolbar, boolean enable) {
        ActionBarEx.setEditPositiveEnabled(toolbar, enable);
    }
}
