/*
 * Exposes the host's RCS and UCE detail adapters together with a data-changed notification, so
 * feature code can get both adapters and then ask the host to redraw.
 */
package com.android.contacts.appfeature.rcs.callback.detail;

import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.provider.detail.IUceContactDetailAdapter;
import com.huawei.featurelayer.IFeature;

/*
 * feature call back
 * ContactDetailFragment-> ContactDetailAdapter feature callback
 */
public interface IRcsContactDetailAdapterCallBack extends IFeature {
    public IRcsContactDetailAdapter getRcsContactDetailAdapter();

    public IUceContactDetailAdapter getUceContactDetailAdapter();

    public void notifyDataSetChanged();
}
