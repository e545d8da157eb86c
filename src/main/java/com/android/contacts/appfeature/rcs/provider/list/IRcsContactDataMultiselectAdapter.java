/*
 * Lists the RCS hooks that shape a multi-select adapter's query. The void methods receive a
 * Uri.Builder, a StringBuilder selection and an argument list to extend, and configRCSSearchUri
 * returns a search Uri instead.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.net.Uri;

import com.huawei.featurelayer.IFeature;

import java.util.List;

public interface IRcsContactDataMultiselectAdapter extends IFeature {
    void init(IRcsContactMultiSelectionActivity rcsMultiSelectionActivity);

    void configRCSBuilder(String directoryId, Uri.Builder builder);

    void setSelectionAndSelectionArgsForCustomizations(
            int filterType, StringBuilder selection, List<String> selectionArgs);

    Uri configRCSSearchUri(String directory, String targetAddress, String dataId, int filterType);
}
