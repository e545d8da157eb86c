/*
 * Declares an IFeature contract with init and deInit methods for the Rcs service; only init takes
 * a Context.
 */
package com.android.contacts.appfeature.rcs.provider;

import android.content.Context;

import com.huawei.featurelayer.IFeature;

/**

 * IRcsContactsApplication
 */
public interface IRcsContactsApplication extends IFeature {
    void initRcsService(Context context);

    void deInitRcsService();
}
