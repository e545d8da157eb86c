/*
 * Lists the RCS filters for a non-empty group loader. init fixes the filter type, and each append
 * method returns the given group or data selection with a filter added.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import com.huawei.featurelayer.IFeature;

public interface IRcsNonEmptyGroupListLoader extends IFeature {
    void init(int filterType, IRcsContactMultiSelectionActivity rcsMultiSelectionActivity);

    String appendCustomizationsFilterForGroupsSelection(String selection);

    String appendCustomizationsFilterForDatasSelection(String selection);
}
