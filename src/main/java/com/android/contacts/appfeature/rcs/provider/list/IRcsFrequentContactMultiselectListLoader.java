/*
 * Lists the RCS hooks for a frequent-contact multi-select loader. Its void methods extend the
 * passed StringBuilder selection and argument list, including a restriction named for RCS-only
 * messaging contacts.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;

import com.huawei.featurelayer.IFeature;

import java.util.List;

public interface IRcsFrequentContactMultiselectListLoader extends IFeature {
    void init(Context context, IRcsContactMultiSelectionActivity rcsMultiSelectionActivity);

    void setSelectionAndSelectionArgsForCustomizations(
            int filterType, StringBuilder selection, List<String> selectionArgs);

    void setSelectionToGetOnlyRCSContactsForMessaging(StringBuilder selection);
}
