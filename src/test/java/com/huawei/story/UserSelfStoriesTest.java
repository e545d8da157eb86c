/*
 * Robolectric tests for UserSelfStoriesActivity, fed from a real MessageProvider. signIn registers
 * the provider, stores the HMS account whose encrypted uid is ME, and creates the group manager on
 * the main thread. Each test then inserts story rows through insertStory, builds the screen,
 * drains Workers and idles the main looper before reading SelfStoryUserListAdapter. The second
 * test posts a StoryDeleteEvent on the default EventBus and checks the adapter's rows. The last
 * test checks SelfStoryDiffUtil on its own through DiffUtil.
 */
package com.huawei.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.story.event.StoryDeleteEvent;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.story.self.adapter.SelfStoryDiffUtil;
import com.huawei.story.self.adapter.SelfStoryUserListAdapter;
import com.huawei.story.self.ui.UserSelfStoriesActivity;

import org.greenrobot.eventbus.EventBus;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's own stories: the screen lists the stories of the signed-in user kept in the story store.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSelfStoriesTest {
    /**
     * The signed-in user's encrypted uid: rows with this user_id count as own stories, and it is
     * also the userId query parameter of each insert and part of the sync flag key.
     */
    private static final String ME = "me0123456789";

    /**
     * Holds the story description files and is emptied after each test, so topic ids can repeat
     * across tests without file name clashes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context previousContext;

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // The provider is created under MessageTable's authority, so inserts on
        // MessageTable.Story.CONTENT_URI reach it through the content resolver.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        // Saving this account makes ME the user whose stories the screen reads.
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // The app creates its group manager on the main thread at start (its handler needs a looper).
        HiMsgManagerFactory.getGroupInstance();
    }

    @After
    public void tearDown() {
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void ownStoriesFromTheStoreAreListed() throws Exception {
        // All own stories are synced: the list is served from the store alone.
        SharedPreferencesUtils.put(app, "archive_load_completed" + ME, true);
        // The timestamps 1000 and 2000 ms fall in the same year, so the list gets a single year
        // header.
        insertStory("1001", ME, 1000L);
        insertStory("1002", ME, 2000L);
        // This row belongs to another user in the same table; only ME's rows should reach the
        // list.
        insertStory("1003", "friend01234", 3000L);

        UserSelfStoriesActivity screen = Robolectric.buildActivity(UserSelfStoriesActivity.class).setup().get();
        Workers.drain();
        ShadowLooper.idleMainLooper();

        RecyclerView list = screen.findViewById(R.id.st_self_story_list_recyclerview);
        // A height above zero shows that the list was laid out after the looper idled.
        assertTrue(list.getHeight() > 0);
        SelfStoryUserListAdapter adapter = (SelfStoryUserListAdapter) list.getAdapter();
        // The year's header row, then the two own stories; the friend's story is not among them.
        assertEquals(3, adapter.getItemCount());
        // getSelfStoryList holds the stories without headers, expected in the order 1001 then
        // 1002.
        List<StoryItem> stories = adapter.getSelfStoryList();
        assertEquals(2, stories.size());
        assertEquals(Arrays.asList("1001", "1002"), Arrays.asList(stories.get(0).getTopicId(), stories.get(1).getTopicId()));
    }

    @Test
    public void deletingTheOnlyStoryOfAYearRemovesItsYearHeader() throws Exception {
        SharedPreferencesUtils.put(app, "archive_load_completed" + ME, true);
        insertStory("1001", ME, 1000L);
        // This create time lies in a later year than 1000 ms, so each story gets its own header:
        // two headers and two stories.
        insertStory("1002", ME, 1600000000000L);

        UserSelfStoriesActivity screen = Robolectric.buildActivity(UserSelfStoriesActivity.class).setup().get();
        Workers.drain();
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.st_self_story_list_recyclerview);
        SelfStoryUserListAdapter adapter = (SelfStoryUserListAdapter) list.getAdapter();
        // Each year has its header row, then its story.
        assertEquals(4, adapter.getItemCount());

        // The event names both the owner and the topic; after the post, the main looper is idled
        // so the screen's handler has run before the count is read.
        StoryDeleteEvent deleted = new StoryDeleteEvent();
        deleted.setAccountId(ME);
        deleted.setTopicId("1001");
        EventBus.getDefault().post(deleted);
        ShadowLooper.idleMainLooper();

        // The story goes with its year's header; the other year's header and story stay.
        assertEquals(2, adapter.getItemCount());
        assertEquals(MtStoryType.YEAR_HEADER, adapter.getStoryItems().get(0).getType());
        assertEquals("1002", adapter.getStoryItems().get(1).getTopicId());
    }

    @Test
    public void aStoryThatComesBackWithAnotherTimeIsRebound() {
        List<String> changes = new ArrayList<>();
        // Both lists hold one story with the same topic id but different create times, so DiffUtil
        // sees the same item with changed contents.
        DiffUtil.calculateDiff(new SelfStoryDiffUtil(List.of(story(1000L)), List.of(story(2000L))))
            .dispatchUpdatesTo(new ListUpdateCallback() {
                @Override
                public void onInserted(int position, int count) {
                    changes.add("inserted " + position);
                }

                @Override
                public void onRemoved(int position, int count) {
                    changes.add("removed " + position);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    changes.add("moved " + fromPosition);
                }

                @Override
                public void onChanged(int position, int count, Object payload) {
                    changes.add("changed " + position);
                }
            });

        // Exactly one change at position 0 with no removal or insertion means the row is rebound
        // in place rather than replaced.
        assertEquals(List.of("changed 0"), changes);
    }

    /**
     * Every story made here has topic id 1001, so two of them differ only in createTime.
     */
    private static StoryItem story(long createTime) {
        StoryItem story = new StoryItem();
        story.setTopicId("1001");
        story.setCreateTime(createTime);
        return story;
    }

    private void insertStory(String topicId, String userId, long createTime) throws Exception {
        // A picture story: its stored description names the picture file.
        File meta = folder.newFile("meta" + topicId + ".json");
        Files.write(meta.toPath(), ("{\"topicId\":\"" + topicId + "\",\"storyFileList\":[{\"contentIndex\":0,"
            + "\"filePath\":\"" + folder.getRoot() + "/" + topicId + ".jpg\"}]}").getBytes(StandardCharsets.UTF_8));
        ContentValues values = new ContentValues();
        // meta_data_path points the row at the description file written above.
        values.put("meta_data_path", meta.getPath());
        values.put("extras_contents", "{}");
        values.put("topic_id", topicId);
        values.put("user_id", userId);
        values.put("topic_type", 1);
        values.put("publish_type", 1);
        values.put("publish_status", 0);
        values.put("policy", 1);
        values.put("create_time", createTime);
        // A null result from insert would mean the row was not stored, so the test stops there.
        assertNotNull(app.getContentResolver().insert(
            MessageTable.Story.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build(), values));
    }
}
