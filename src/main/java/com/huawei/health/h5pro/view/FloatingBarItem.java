/*
 * Holds the label, icon and click listener for one entry, which FloatingBarAdapter reads through
 * the getters when it binds a row.
 */
package com.huawei.health.h5pro.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public class FloatingBarItem {
    public String distName;
    public Drawable distIcon;
    public View.OnClickListener clickCallback;

    /**
     * No argument is checked, so a null value is passed on as is to the bound views.
     */
    public FloatingBarItem(String name, Drawable icon, View.OnClickListener listener) {
        distName = name;
        distIcon = icon;
        clickCallback = listener;
    }

    public View.OnClickListener getClickCallback() {
        return clickCallback;
    }

    public Drawable getDistIcon() {
        return distIcon;
    }

    public String getDistName() {
        return distName;
    }

    /**
     * A row that is already bound keeps its old values until it is bound again.
     */
    public void setClickCallback(View.OnClickListener clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setDistIcon(Drawable distIcon) {
        this.distIcon = distIcon;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }
}
