/*
 * Lists the RCS hooks for a contact-data multi-select fragment. init binds it to a context and the
 * selection activity, and the host's create and save-state calls drive it. Other members check
 * group size, run customized actions by action code and track selected names by key.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.featurelayer.IFeature;

import java.util.Set;

public interface IRcsContactDataMultiSelectFragment extends IFeature {
    void init(Context context, IRcsContactMultiSelectionActivity rcsMultiSelectionActivity);

    void handleCustomizationsOnCreate(Bundle savedInstanceState);

    void handleCustomizationsOnSaveInstanceState(Bundle outState);

    boolean isFromActivityForGroupChat();

    boolean ifGroupMemberSizeValid(boolean isSelectAll, Set<Uri> set);

    boolean doOperationForCustomizations(
            int actionCode, Set<Uri> uris, Set<String> values, Intent data);

    void addSelectedNameKey(String key);

    void addSelectedName(String number, String name);

    void rmSelectedName(String key);
}
