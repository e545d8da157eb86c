package com.huawei.search.ui.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.search.R;
import com.huawei.search.ui.main.CommonSearchBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Searching the chats: SearchThreadsActivity, with a query typed in its search bar, finds the group chats of the
 * signed-in user whose name holds it in the message store.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchThreadsTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupContentProvider(MessageProvider.class, MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid-1", "Me", null, "CN");
        account.setEncryptUid("account-1");
        SharedPreferencesUtils.saveHmsInfo(mApp, account);
    }

    private void groupChat(String groupId, String name) {
        ContentValues group = new ContentValues();
        group.put("global_group_id", groupId);
        group.put("name", name);
        mApp.getContentResolver().insert(forUser(MessageTable.Groups.CONTENT_URI), group);
        // A group chat's thread, as the message engine opens it for the group.
        MessageDbUtil.getOrCreateThreadId(groupId, groupId, groupId, 10, 0);
    }

    private static Uri forUser(Uri uri) {
        return uri.buildUpon().appendQueryParameter("userId", "account-1").build();
    }

    @Test
    public void groupChatsNamedLikeTheQueryAreFound() throws InterruptedException {
        groupChat("group-1", "Family");
        groupChat("group-2", "Work");

        SearchThreadsActivity activity = Robolectric.buildActivity(SearchThreadsActivity.class).setup().get();
        // Typed once the page is open (a query handed in with the intent is searched while the page
        // starts, and under this host's slow first start its answer may come before the page's own
        // home view event, which hides the results again).
        CommonSearchBar searchBar = activity.findViewById(R.id.common_search_bar);
        searchBar.setQueryText("fam", true);
        RecyclerView results = activity.findViewById(R.id.hisearch_thread_result_recycler_view);
        for (int i = 0; i < 100 && (results.getAdapter() == null || results.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.getAdapter().getItemCount());
        // The results fill the page under the search bar (laid out by the next frame once they are shown).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(results.getHeight() > 0);
        TextView name = results.getChildAt(0).findViewById(R.id.hs_group_chat_name);
        assertTrue(name.getText().toString(), name.getText().toString().contains("Family"));
    }
}
