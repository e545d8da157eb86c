/*
 * Lets feature code reload the host list and query search mode.
 */
package com.android.contacts.appfeature.rcs.callback.list;

import com.huawei.featurelayer.IFeature;

public interface IRcsContactEntryListFragmentCallBack extends IFeature {
    public void reloadData();

    public boolean isSearchMode();
}
