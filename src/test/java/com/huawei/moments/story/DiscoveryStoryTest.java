/*
 * Robolectric tests, run under MainApplication, of the discovery story fragment and of two story
 * utilities. signIn points AppHolder at the app, forces AppConfig's message feature on, registers
 * MessageProvider, saves account ME with privacy accepted, creates the group manager and empties
 * ME's story table. Tests write moments with insertMoment, which creates a JSON meta file plus a
 * Story row. openDiscovery then hosts the fragment in a bare FragmentActivity and alternates
 * Workers draining with main-looper idling before any view is read, and momentRow finds an
 * attached row by its shown text. tearDown clears the fake contacts, resets the message flag and
 * unregisters every tab's class name.
 */
package com.huawei.moments.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.msn.common.NotifyDismissGroupEntity;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicontacts.testing.MeeTimeDeviceProvider;
import com.huawei.himsg.browser.BrowserActivity;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.MainApplication;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.moments.story.adapter.StoryListAdapter;
import com.huawei.moments.story.ui.DiscoveryStoryFragment;
import com.huawei.moments.story.ui.widgets.ExpandTextView;
import com.huawei.moments.story.utils.PostDataProcessUtils;
import com.huawei.moments.story.utils.StoryDataCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * The discovery tab (DiscoveryStoryFragment, the main menu's story tab): the store's moments are
 * listed newest first under the bar and the stories' list, each row with its text; the card of
 * people one may know that the list holds while it waits for its first page is no moment. A
 * moment's more button offers Delete on one's own and Report on a friend's. A moment's pictures stand
 * side by side within its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class DiscoveryStoryTest {
    /**
     * The signed-in account's encrypted uid. It is also the author of one's own moments and the
     * userId every story URI carries.
     */
    private static final String ME = "me0123456789";

    /**
     * Story URI scoped to ME; every insert, update, query and the delete in signIn use it.
     */
    private static final Uri STORIES = MessageTable.Story.CONTENT_URI.buildUpon()
        .appendQueryParameter("userId", ME).build();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // AppHolder keeps the first context of the process; the app's start and stop use this one.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Forced true through reflection; tearDown undoes it with resetIsSupportMessageFeature.
        ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", Boolean.TRUE);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // The privacy status is saved as accepted, stamped with the current time.
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Called in signIn, on the test's main thread, before any screen or utility runs.
        HiMsgManagerFactory.getGroupInstance();
        // Deletes every ME-scoped story row, so each test sees only the moments it inserts itself.
        app.getContentResolver().delete(STORIES, null, null);
    }

    @After
    public void tearDown() {
        // Drops the devices addDevice registered, so the friend is not a contact in later tests.
        MeeTimeDeviceProvider.clear();
        AppConfig.getInstance().resetIsSupportMessageFeature();
        // The app's tabs are kept per process: each start of the app registers them again.
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
    }

    @Test
    public void storedMomentsAreListed() throws Exception {
        // Create times 1000 and 2000 make 5002 the newer moment.
        insertMoment("5001", ME, 1000L, "Hello from the lake");
        insertMoment("5002", ME, 2000L, "A walk in the hills");
        DiscoveryStoryFragment discovery = openDiscovery();
        // The adapter is a private field, read by reflection.
        StoryListAdapter adapter = ReflectionHelpers.getField(discovery, "mStoryListAdapter");
        // The recommendation card is filtered out, so only moments are compared, in adapter order.
        List<String> shown = adapter.getDatas().stream().filter(item -> !item.isRecommendationCard())
            .map(StoryItem::getTopicId).collect(Collectors.toList());
        // Newest first: 5002, created at 2000, comes before 5001, created at 1000.
        assertEquals(List.of("5002", "5001"), shown);
        View list = discovery.getView().findViewById(R.id.mt_story_list);
        // findViewById returns the first match in child order, which is the top row's text.
        assertTrue("the newest moment's text has height", list.findViewById(R.id.content_tv).getHeight() > 0);
    }

    @Test
    public void aMomentsMoreOffersDeleteOnOnesOwnAndReportOnAFriends() throws Exception {
        // The friend is a contact with a MeeTime phone.
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);
        // The last argument is the same account id as moment 5004's user_id, which ties the
        // contact to that moment's author.
        MeeTimeDeviceProvider.addDevice(1, "Bob", "+8613800000001", "com1", "friend01234");
        insertMoment("5003", ME, 1000L, "Mine");
        insertMoment("5004", "friend01234", 2000L, "A friend's");
        DiscoveryStoryFragment discovery = openDiscovery();
        ViewGroup list = discovery.getView().findViewById(R.id.mt_story_list);

        // One's own moment: Delete, which asks first.
        momentRow(list, "Mine").findViewById(R.id.story_item_more_container).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Exactly one entry is offered on one's own moment.
        assertEquals(1, menu.size());
        assertEquals(app.getString(R.string.mt_comments_delete), menu.findItem(R.id.mt_remove_story).getTitle().toString());
        // Triggers the Delete entry as a tap would; idling the looper lets the confirmation dialog
        // show.
        menu.performIdentifierAction(R.id.mt_remove_story, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.mt_story_delete_content), String.valueOf(shadowOf(ask).getMessage()));
        // Dismissed without confirming, so the moment stays in the list for the second half of the
        // test.
        ask.dismiss();

        // A friend's: Report, which opens the report page.
        momentRow(list, "A friend's").findViewById(R.id.story_item_more_container).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(1, menu.size());
        assertEquals(app.getString(R.string.st_view_menu_report), menu.findItem(R.id.mt_report_story).getTitle().toString());
        menu.performIdentifierAction(R.id.mt_report_story, 0);
        // Report is checked by the next activity the app recorded as started, which must be
        // BrowserActivity.
        assertEquals(BrowserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aMomentsThreePicturesStandSideBySideInItsRow() throws Exception {
        // Three picture paths; no files exist at them, and only the views' positions are checked.
        insertMoment("5005", ME, 1000L, "Three", "/a.jpg", "/b.jpg", "/c.jpg");
        ViewGroup list = openDiscovery().getView().findViewById(R.id.mt_story_list);
        ViewGroup grid = momentRow(list, "Three").findViewById(R.id.multiImagView);
        // The big picture at the start, two above each other at the end, all within the grid.
        View big = grid.getChildAt(0), upper = grid.getChildAt(1), lower = grid.getChildAt(2);
        // Child positions are relative to the grid, so the big image's width must not pass the
        // upper child's left edge.
        assertTrue(big.findViewById(R.id.image).getWidth() <= upper.getLeft());
        // The upper image's height must not pass the lower child's top, so the two stand one above
        // the other.
        assertTrue(upper.findViewById(R.id.image).getHeight() <= lower.getTop());
        assertTrue(upper.getRight() <= grid.getWidth() && lower.getRight() <= grid.getWidth());
    }

    @Test
    public void myMomentSharedOnlyWithADismissedGroupBecomesMineAlone() throws Exception {
        // The moment starts with policy 1; the update switches it to policy 2 with group g1.
        insertMoment("5006", ME, 1000L, "For the family");
        ContentValues shared = new ContentValues();
        shared.put("policy", 2);
        shared.put("global_group_id", "g1");
        app.getContentResolver().update(STORIES, shared, "topic_id = ?", new String[] {"5006"});
        NotifyDismissGroupEntity dismissed = new NotifyDismissGroupEntity();
        dismissed.setGroupId("g1");
        PostDataProcessUtils.processDbForDismissGroup(dismissed);

        // Polls every 20 ms for up to 5 seconds until policy reads 3.
        long deadline = System.currentTimeMillis() + 5000;
        String[] policy = {"policy", "global_group_id"};
        while (true) {
            try (Cursor cursor = app.getContentResolver().query(STORIES, policy, "topic_id = ?",
                new String[] {"5006"}, null)) {
                assertTrue(cursor.moveToFirst());
                // The assertions run once policy is 3 or the deadline has passed, so a late change
                // fails with the message rather than looping forever.
                if (cursor.getInt(0) == 3 || System.currentTimeMillis() > deadline) {
                    assertEquals("the moment is now seen by oneself only", 3, cursor.getInt(0));
                    // The group id must be cleared to an empty string, not left as g1.
                    assertEquals("", cursor.getString(1));
                    return;
                }
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void unblockingAFriendLeavesAMomentWithoutAuthorShown() {
        // Only the topic id is set on this moment.
        StoryItem moment = new StoryItem();
        moment.setTopicId("5007");
        Message unblocked = Message.obtain();
        // A blocked-list update event of type DELETE for friend01234, wrapped in MessageObj with 0
        // as its second argument.
        unblocked.obj = new MessageObj(
            "{\"eventType\":\"BE_BLOCKED_LIST_UPDATE\",\"account\":\"friend01234\",\"opType\":\"DELETE\"}", 0);

        StoryDataCache.getInstance().updatePostsStatus(unblocked, List.of(moment));
        // Drained before the flag is read, so work the update queued has run.
        Workers.drain();

        assertFalse("the moment is still shown", moment.getInValidFlag());
    }

    /**
     * Commits the fragment synchronously with commitNow. Three rounds follow, each draining
     * Workers and then running the main looper up to one second ahead, so work one side hands to
     * the other gets its turn.
     */
    private DiscoveryStoryFragment openDiscovery() {
        FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryStoryFragment discovery = new DiscoveryStoryFragment();
        tabs.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, discovery).commitNow();
        for (int i = 0; i < 3; i++) {
            Workers.drain();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return discovery;
    }

    /**
     * Only children currently attached to the list are searched, so a row not laid out is not
     * found. Children without content_tv are skipped, and when no row matches the test fails with
     * the text that was sought.
     */
    private static View momentRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ExpandTextView content = list.getChildAt(i).findViewById(R.id.content_tv);
            if (content != null && text.contentEquals(content.getTextView().getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Writes the meta JSON with the text pasted in raw, so it must contain no quote or backslash.
     * For example, pictures /a.jpg and /b.jpg become
     * [{"filePath":"/a.jpg"},{"filePath":"/b.jpg"}], and no pictures give an empty array. newFile
     * fails when the name already exists, so each topicId can be used once per test.
     */
    private void insertMoment(String topicId, String userId, long createTime, String text, String... pictures)
        throws Exception {
        File meta = folder.newFile("meta" + topicId + ".json");
        String files = Arrays.stream(pictures).map(path -> "{\"filePath\":\"" + path + "\"}").collect(Collectors.joining(","));
        Files.write(meta.toPath(), ("{\"contents\":\"" + text + "\",\"storyFileList\":[" + files + "],\"createTime\":" + createTime + ",\"topicId\":\"" + topicId + "\"}")
            .getBytes(StandardCharsets.UTF_8));
        ContentValues values = new ContentValues();
        values.put("topic_id", topicId);
        values.put("user_id", userId);
        values.put("topic_type", 1);
        values.put("extras_contents", "{}");
        values.put("publish_type", 0);
        values.put("display_type", 0);
        values.put("publish_status", 0);
        // Every inserted moment starts with policy 1; the dismissed-group test changes it
        // afterwards.
        values.put("policy", 1);
        values.put("create_time", createTime);
        values.put("meta_data_path", meta.getPath());
        assertNotNull(app.getContentResolver().insert(STORIES, values));
    }
}
