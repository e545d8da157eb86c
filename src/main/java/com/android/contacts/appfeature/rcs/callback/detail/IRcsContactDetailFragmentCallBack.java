/*
 * Gives feature code the host's context and activity, and lets it report whether the SMS dialog is
 * shown.
 */
package com.android.contacts.appfeature.rcs.callback.detail;

import android.app.Activity;
import android.content.Context;

import com.huawei.featurelayer.IFeature;

public interface IRcsContactDetailFragmentCallBack extends IFeature {
    public void setSmsDialogVisibleStatus(boolean isShow);

    public Context getContext();

    public Activity getActivity();
}
