/*
 * Holds the multi-selection state that the RCS list hooks share, and the other interfaces here
 * receive it in their init methods. It keeps a String-to-String map of selected people, the source
 * activity, the forwarded member list and a call-log count for a set of Uris.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Intent;
import android.net.Uri;

import com.huawei.featurelayer.IFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public interface IRcsContactMultiSelectionActivity extends IFeature {
    HashMap<String, String> getSelectedPersonMap();

    boolean configureListFragment(int actionCode);

    void setSelectedPersonMap(HashMap<String, String> selectedPersonMap);

    ArrayList<String> getMemberListFromForward();

    void addUserToMemberList(Intent data);

    int getFromActivity();

    void clearSelectedPersonMap();

    int getExsitedCallLogCount(Set<Uri> set);
}
