/*
 * Lists the RCS hooks tied to a contact list fragment's start, stop, scroll and partition-load
 * events. The start hook receives the host's callback and context, and the partition hook receives
 * the loaded Cursor.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.database.Cursor;

import com.android.contacts.appfeature.rcs.callback.list.IRcsContactEntryListFragmentCallBack;
import com.huawei.featurelayer.IFeature;

public interface IRcsContactEntryListFragment extends IFeature {
    void handleCustomizationsOnStart(
            Context context, IRcsContactEntryListFragmentCallBack iRcsContactEntryListFragmentCallBack);

    void handleCustomizationsForScroll(int firstVisibleItem);

    void handleCustomizationsOnStop(Context context);

    void handleCustomizationsOnPartitionLoaded(Cursor data);
}
