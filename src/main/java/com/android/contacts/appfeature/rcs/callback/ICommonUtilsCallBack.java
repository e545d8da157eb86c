/*
 * A feature-layer contract for shared helpers: a hook that sets up SIM and account data, and a
 * phone-number formatter that needs a Context.
 */
package com.android.contacts.appfeature.rcs.callback;

import android.content.Context;

import com.huawei.featurelayer.IFeature;

public interface ICommonUtilsCallBack extends IFeature {
    void initSimAndAccount();

    String formatNumber(Context context, String number);
}
