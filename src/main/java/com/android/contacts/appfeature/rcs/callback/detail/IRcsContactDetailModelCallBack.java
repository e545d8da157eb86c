/*
 * Lets feature code read the host model's RCS call entries and RCS phone numbers as mutable array
 * lists.
 */
package com.android.contacts.appfeature.rcs.callback.detail;

import com.android.contacts.appfeature.rcs.provider.detail.IRcsDetailViewEntry;
import com.huawei.featurelayer.IFeature;

import java.util.ArrayList;

public interface IRcsContactDetailModelCallBack extends IFeature {
    public ArrayList<IRcsDetailViewEntry> getRcsCallEntries();

    ArrayList<String> getRcsPhoneNumber();
}
