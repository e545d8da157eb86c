/*
 * Lists the RCS changes to a favorites and groups adapter's child query, which return a selection
 * string built from mode flags and a query token.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import com.huawei.featurelayer.IFeature;

public interface IRcsFavoritesAndGroupsAdapter extends IFeature {
    void init(IRcsContactMultiSelectionActivity rcsMultiSelectionActivity);

    String getChildCursorSelection(
            int configMODE, boolean isAlphaMode, int queryChildToken2);

    StringBuffer appendSbForRcs();
}
