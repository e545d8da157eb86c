/*
 * Robolectric tests that drive the circle selector against the message content provider. signIn
 * registers the provider, stores a signed-in account and privacy consent, empties the group table,
 * grants contact permissions and moves the clock forward. Each test then inserts a group, its
 * members and sometimes a moment through the content resolver. It launches the selector from a
 * bare host activity through its builder and builds the recorded intent into a real activity. The
 * first test ticks a row and reads one key from the result. The second opens the group's moments
 * page and checks its title and its single moment.
 */
package com.huawei.moments.circleselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.R;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.story.adapter.StoryListAdapter;
import com.huawei.moments.story.ui.GroupStoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * The circles of a moment: publishing asks the circle selector for the circles that may see it; the
 * selector lists the stored groups, and a ticked circle is handed back to the publish screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleSelectTest {
    /**
     * JUnit gives each test a fresh directory for the moment metadata files and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Captured in signIn before the field is overwritten, so tearDown can put it back.
     */
    private Context previousContext;

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        previousContext = AppHolder.getInstance().getContext();
        // The private field is swapped by reflection, so any code that reads AppHolder's context
        // gets the Robolectric application.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Registering the provider under its authority is what lets the resolver calls below,
        // including the delete and the helpers' inserts, reach MessageProvider.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        // The encrypted uid set next is reused as group manager, member address and story user id,
        // so every inserted row belongs to this account.
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        // The store is kept per account for the whole JVM: the groups (and their moments) that earlier
        // tests left go, so the selector lists this test's circles only.
        app.getContentResolver().delete(GroupDbHelper.generateGroupUri().build(), null, null);
        // Granting on the shadow application makes permission checks for these four report
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        // Past the selector's duplicate-click guard.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10_000L);
    }

    @After
    public void tearDown() {
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void aTickedCircleIsHandedBackToThePublishScreen() throws InterruptedException {
        // The returned value is the row id, not the global id "c1", and member rows reference the
        // group by it.
        long id = group("c1", "Family");
        member(id, "me0123456789");
        member(id, "other0123456");
        // A bare Activity hosts the call, so startForResult is only recorded by its shadow and
        // nothing launches.
        Activity publish = Robolectric.buildActivity(Activity.class).setup().get();
        // As the publish screen's visibility panel asks for its circles.
        CircleSelector.create(publish).setScene(CircleSelector.Scene.PUBLISH).setOrderByUpdateTime(true)
            .setEnablePreselect(true).setPreselectList(new ArrayList<>()).setMultiSelect(true)
            .setSupportSearch(true).setLimitNumber(10).startForResult(700);
        // The test takes the recorded intent and builds the selector from it, keeping every extra
        // the builder set.
        Intent intent = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(CircleSelectActivity.class.getName(), intent.getComponent().getClassName());
        CircleSelectActivity screen = Robolectric.buildActivity(CircleSelectActivity.class, intent).setup().get();
        // Rows only appear after queued work runs, so await polls until the name view is shown.
        TextView name = await(screen, R.id.group_select_name);
        // The check uses startsWith, so extra text after the name still passes; the message
        // argument shows the actual text on failure.
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("Family"));
        // A positive height shows the row was laid out, not just inflated.
        assertTrue(name.getHeight() > 0);

        ((View) name.getParent().getParent()).performClick();
        // Runs the work the row click posted before the finish control is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm control carries the framework id icon2 on this screen.
        View finish = screen.findViewById(android.R.id.icon2);
        assertNotNull(finish);
        finish.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<String> keys = shadowOf(screen).getResultIntent()
            .getStringArrayListExtra("base select selected keys");
        // The list has exactly one key because signIn emptied the groups and only "c1" was
        // inserted and ticked.
        assertEquals(1, keys.size());
    }

    @Test
    public void aGroupsMomentsPageShowsTheGroupAndItsMoment() throws Exception {
        // The global id "c6" ties the moment inserted next to this group through global_group_id.
        long id = group("c6", "Hikers");
        member(id, "me0123456789");
        moment("6001", "c6");
        Activity discovery = Robolectric.buildActivity(Activity.class).setup().get();
        // As the moments page's "more groups" head asks for all circles, one to open.
        CircleSelector.create(discovery).setScene(CircleSelector.Scene.ALL).setOrderByUpdateTime(true)
            .setMultiSelect(false).setSupportSearch(true).setShowProgressBar(false).startForResult(0);
        // With single select, a row click opens the group's page (checked below) instead of
        // ticking it.
        CircleSelectActivity selector = Robolectric.buildActivity(CircleSelectActivity.class,
            shadowOf(discovery).getNextStartedActivityForResult().intent).setup().get();
        TextView name = await(selector, R.id.group_select_name);
        ((View) name.getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page is started plainly, not for a result.
        Intent intent = shadowOf(selector).getNextStartedActivity();
        assertEquals(GroupStoryActivity.class.getName(), intent.getComponent().getClassName());

        GroupStoryActivity page = Robolectric.buildActivity(GroupStoryActivity.class, intent).setup().get();
        // Each round drains background Workers tasks, then runs main-looper work due within a
        // second. Three rounds let work handed between the two sides be taken up.
        for (int i = 0; i < 3; i++) {
            Workers.drain();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // This is the moments module's R, not the himsg R imported above.
        TextView title = page.findViewById(com.huawei.moments.R.id.group_moment_name);
        assertEquals("Hikers", title.getText().toString());
        // The list lives in a child fragment of the fragment tagged "GroupStoryActivity".
        Fragment inner = page.getSupportFragmentManager().findFragmentByTag("GroupStoryActivity")
            .getChildFragmentManager().findFragmentById(com.huawei.moments.R.id.list_fragment_container);
        // The moment's row shows under the list's header.
        ViewGroup list = inner.getView().findViewById(com.huawei.moments.R.id.mt_story_list);
        // Child 0 is the list header, so child 1 is the moment's row, and its height shows it was
        // laid out.
        assertTrue(list.getChildCount() > 1 && list.getChildAt(1).getHeight() > 0);
        // The adapter is read from a private field by reflection.
        StoryListAdapter adapter = ReflectionHelpers.getField(inner, "mStoryListAdapter");
        List<String> shown = adapter.getDatas().stream().map(StoryItem::getTopicId).collect(Collectors.toList());
        // Only "6001" can show, since signIn cleared the groups along with their moments.
        assertEquals(Collections.singletonList("6001"), shown);
    }

    /**
     * Writes a UTF-8 metadata JSON whose createTime matches the row's create_time. It then inserts
     * a story row pointing at that file, under the signed-in user id given as a query parameter.
     */
    private void moment(String topicId, String globalGroupId) throws Exception {
        File meta = folder.newFile("meta" + topicId + ".json");
        Files.write(meta.toPath(), ("{\"contents\":\"Up the hill\",\"createTime\":5000,\"topicId\":\"" + topicId + "\"}")
            .getBytes(StandardCharsets.UTF_8));
        ContentValues values = new ContentValues();
        values.put("topic_id", topicId);
        values.put("user_id", "me0123456789");
        values.put("topic_type", 0);
        values.put("global_group_id", globalGroupId);
        values.put("publish_type", 0);
        values.put("display_type", 0);
        values.put("publish_status", 0);
        values.put("policy", 2);
        values.put("create_time", 5000L);
        values.put("meta_data_path", meta.getPath());
        // A null URI means the provider rejected the row, and the test fails here.
        assertNotNull(app.getContentResolver().insert(MessageTable.Story.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", "me0123456789").build(), values));
    }

    /**
     * Returns the new row's id parsed from the inserted URI's last path segment. A null URI throws
     * NullPointerException and a non-numeric segment throws NumberFormatException.
     */
    private long group(String globalId, String name) {
        ContentValues values = new ContentValues();
        values.put("global_group_id", globalId);
        values.put("name", name);
        values.put("status", 0);
        values.put("type", 0);
        values.put("group_manager_uid", "me0123456789");
        return Long.parseLong(app.getContentResolver()
            .insert(GroupDbHelper.generateGroupUri().build(), values).getLastPathSegment());
    }

    /**
     * groupId must be the row id returned by group. The insert result is not checked.
     */
    private void member(long groupId, String address) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("address", address);
        values.put("is_chairman", 0);
        app.getContentResolver().insert(GroupDbHelper.generateGroupMemberUri().build(), values);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T await(Activity screen, int id) throws InterruptedException {
        // The deadline is 5000 ms of wall time.
        long deadline = System.currentTimeMillis() + 5000;
        View view = screen.findViewById(id);
        // Each round advances the main looper 100 ms and sleeps 10 ms of real time for background
        // threads. It stops as soon as the view exists and is shown, or at the deadline.
        while ((view == null || !view.isShown()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            view = screen.findViewById(id);
        }
        // On timeout only non-null is asserted, so a found but hidden view is still returned. The
        // message names the id by its resource entry name.
        assertNotNull("shown: " + screen.getResources().getResourceEntryName(id), view);
        return (T) view;
    }
}
