/*
 * Feeds MpcGroupMemberLoader.onLoadFinished a result from a loader whose query no longer matches
 * the loader's current search string, hosted in a bare FragmentActivity.
 */
package com.huawei.hicontacts.mpc;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hicontacts.utils.MpcGroupMemberSet;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MpcGroupMemberLoaderTest {
    /**
     * A search result for a query the user has since cleared is dropped and leaves the list the
     * adapter shows as it was.
     */
    @Test
    public void staleSearchResultLeavesListUnchanged() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView listView = new ListView(activity);
        MpcGroupMemberLoader memberLoader = new MpcGroupMemberLoader(activity, listView, null, true);
        // The current search is empty while the finished loader searched for "ann", so the result
        // is stale.
        memberLoader.setSearchString("");
        MpcGroupMemberAsyncTaskLoader loader = new MpcGroupMemberAsyncTaskLoader(activity);
        loader.setQueryString("ann");
        ArrayList<GroupMemberModel> members = new ArrayList<>();
        members.add(new GroupMemberModel.Builder().setId("a1").setName("Ann").build());

        memberLoader.onLoadFinished(loader, new MpcGroupMemberSet(members, null, null));

        // The list has an adapter, yet it shows none of the one-member result.
        assertEquals(0, listView.getAdapter().getCount());
    }
}
