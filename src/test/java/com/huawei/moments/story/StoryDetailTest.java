/*
 * Opens the moment detail screen for a stored moment and checks what it shows. Before each test,
 * the process-wide AppHolder is pointed at the Robolectric application, the message content
 * provider is created and an account is saved. The test then inserts one story row whose metadata
 * file holds the text. It opens StoryDetailActivity with the same topic id and runs background and
 * main-thread work. Last, it checks that the detail fragment has a laid-out list and carries the
 * moment read back from the store. The tearDown method puts the earlier AppHolder context back.
 */
package com.huawei.moments.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.StoryDetailActivity;
import com.huawei.moments.story.ui.StoryDetailFragment;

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

/**
 * The detail of a moment: opened with its topic id, the page shows that moment as the store keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailTest {
    /**
     * Saved as the account's encrypted uid, then reused as the row's user_id and as the userId
     * query parameter, so the inserted moment belongs to the signed-in user.
     */
    private static final String ME = "me0123456789";

    /**
     * Each test gets a fresh folder that is deleted afterwards; meta.json is written there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Captured before the swap in signIn so tearDown can restore it.
     */
    private Context previousContext;

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        previousContext = AppHolder.getInstance().getContext();
        // The private mContext field is replaced by reflection, so code that reads AppHolder's
        // context gets the test application.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // The provider is registered under MessageTable's authority, so the resolver insert below
        // reaches it.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // After this grant on the shadow application, permission checks for READ_CONTACTS report
        // it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void storedMomentIsShownByItsTopicId() throws Exception {
        // The text the screen must show comes from this file, not from the row; the row only
        // stores its path.
        File meta = folder.newFile("meta.json");
        Files.write(meta.toPath(), "{\"contents\":\"Hello from the lake\",\"topicId\":\"2001\"}"
            .getBytes(StandardCharsets.UTF_8));
        ContentValues values = new ContentValues();
        // Must equal the topic id in meta.json and in the intent extra, "2001".
        values.put("topic_id", "2001");
        values.put("user_id", ME);
        values.put("topic_type", 0);
        values.put("publish_type", 1);
        values.put("publish_status", 0);
        values.put("policy", 1);
        values.put("create_time", 5000L);
        values.put("meta_data_path", meta.getPath());
        // A null Uri here would mean the provider took no row, so the test stops before opening
        // the screen.
        assertNotNull(app.getContentResolver().insert(
            MessageTable.Story.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build(), values));

        Intent intent = new Intent(app, StoryDetailActivity.class).putExtra(StoryDetailFragment.TOPIC_ID, "2001");
        // setup() runs the activity through create, start, resume and becoming visible, so its
        // views are measured.
        StoryDetailActivity screen = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        // Queued background work is drained first, so whatever it posts back is run by the
        // main-looper idle that follows.
        Workers.drain();
        ShadowLooper.idleMainLooper();

        StoryDetailFragment detail = (StoryDetailFragment) screen.getSupportFragmentManager()
            .findFragmentById(R.id.comments_message_container);
        assertNotNull(detail);
        // A height above zero shows the story list was laid out, not just inflated.
        assertTrue(detail.getView().findViewById(R.id.mt_story_list).getHeight() > 0);
        // getStoryItem returns an Optional, which stays empty until the moment has been loaded.
        assertTrue(detail.getStoryItem().isPresent());
        StoryItem shown = detail.getStoryItem().get();
        assertEquals("2001", shown.getTopicId());
        assertEquals("Hello from the lake", shown.getContent());
    }
}
