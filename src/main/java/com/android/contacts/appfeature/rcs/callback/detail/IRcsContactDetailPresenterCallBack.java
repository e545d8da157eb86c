/*
 * Host presenter hooks that feature code calls to add or remove the other entry, read the
 * contact's numbers, lookup URI and profile or no-name status, and trigger updateFTState.
 */
package com.android.contacts.appfeature.rcs.callback.detail;

import android.net.Uri;

import com.huawei.featurelayer.IFeature;

public interface IRcsContactDetailPresenterCallBack extends IFeature {
    public void removeOtherEntry();

    public void addOtherEntry();

    public String[] getContactListNumbers(boolean folded);

    public boolean isNoNamedContact();

    public boolean isUserProfile();

    public Uri getLookupUri();

    public void updateFTState(boolean needUpdate);
}
