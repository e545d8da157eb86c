/*
 * Dialpad host contract through which feature code reads, checks and clears the typed digits,
 * toggles the first table row's visibility and adjusts the digits height via the host activity.
 */
package com.android.contacts.appfeature.rcs.callback.dialpad;

import android.app.Activity;

import com.huawei.featurelayer.IFeature;

public interface IRcsDialpadFragmentCallBack extends IFeature {
    public String getDigitsText();

    public void clearDigitsText();

    public int getTableRow0VisibilityExcludeCallPlus();

    public void setTableRow0Visible(int visibility);

    public boolean isDigitsEmpty();

    public Activity getActivity();

    public void changeDialerDigitsHeight();
}
