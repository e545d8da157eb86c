/*
 * Robolectric tests of the comments screen. Each test inserts comment rows through the message
 * content provider under the signed-in account's userId, builds CommentsMessageActivity, drains
 * Workers and then reads the RecyclerView's adapter and rows. signIn points AppHolder at the test
 * application, registers MessageProvider, saves the account whose encrypted uid the inserts use,
 * and grants READ_CONTACTS. tearDown puts back AppHolder's context and the two static account
 * fields captured when the test instance was built. The comment helper supplies the shared unread
 * row from friend01234; the reply tests add a meta data file and a relay_account_id to it.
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
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.CommentsMessageActivity;
import com.huawei.moments.story.ui.CommentsMessageFragment;
import com.huawei.user.avatar.AccountQueryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The comments on the user's moments: the comments screen lists the unread comments a friend left on
 * them, and marks them read in the story store; a friend's reply to the user's comment shows whom it
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsMessageTest {
    /**
     * Holds the reply tests' meta data files; JUnit creates a fresh folder for each test and
     * deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * AppHolder's context as it was before signIn overwrote it, so tearDown can restore it.
     */
    private Context previousContext;

    /**
     * The Robolectric application, set in signIn; every insert, query, string lookup and
     * permission grant goes through it.
     */
    private Application app;

    /** The signed-in account's id and MeeTime name are kept per process. */
    private final Object previousSelfId = ReflectionHelpers.getStaticField(AccountQueryManager.class, "sSelfAccountId");

    /**
     * Field initialisers run when JUnit builds the instance, which happens for each test before
     * signIn, so tearDown restores the nickname as it stood before that test's saveMtNickName.
     */
    private final Object previousNickName =
        ReflectionHelpers.getStaticField(HiSharedPreferencesUtils.class, "sCurrentNickName");

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Captured before the next line replaces it.
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Registers MessageProvider under MessageTable's authority, so the content resolver's
        // calls on Comment.CONTENT_URI reach a live provider.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        // This encrypted uid is the one the tests pass as the userId query parameter, and as
        // relay_account_id when a reply answers oneself.
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
        // Both static fields are restored so a value set by one test does not reach the next.
        ReflectionHelpers.setStaticField(AccountQueryManager.class, "sSelfAccountId", previousSelfId);
        ReflectionHelpers.setStaticField(HiSharedPreferencesUtils.class, "sCurrentNickName", previousNickName);
    }

    @Test
    public void aFriendsReplyToMyCommentShowsWhomItAnswers() throws Exception {
        // An earlier test's users would answer for the replied-to account; it is the signed-in one here.
        ContactCache.getInstance().clearAllUser();
        // updateID is called after signIn has saved the account. The saved nickname Kim is then
        // the name the expected reply text shows for the replied-to account.
        AccountQueryManager.updateID(app);
        HiSharedPreferencesUtils.saveMtNickName(app, "Kim");
        // The comment's text is in its meta data file.
        File meta = folder.newFile("comment.json");
        // The JSON is written as UTF-8, and its contents value matches the data_text that
        // comment() puts in the row.
        Files.write(meta.toPath(), "{\"contents\":\"Thanks!\"}".getBytes(StandardCharsets.UTF_8));
        ContentValues values = comment("c2", "Thanks!");
        values.put("meta_data_path", meta.getPath());
        // Setting the relay account to the signed-in uid makes this row a reply to one's own
        // comment.
        values.put("relay_account_id", "me0123456789");
        // insert returns null when the provider refuses the row, so a failed insert stops the test
        // here rather than at the list count.
        assertNotNull(app.getContentResolver().insert(MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", "me0123456789").build(), values));

        // setup() takes the activity through create, start and resume, and makes it visible so its
        // views get laid out.
        CommentsMessageActivity screen = Robolectric.buildActivity(CommentsMessageActivity.class).setup().get();
        Workers.drain();

        RecyclerView list = screen.findViewById(R.id.comment_message_list);
        // Exactly one adapter item is expected: the single comment this test inserted.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView text = list.getChildAt(0).findViewById(R.id.comments_view);
        // The expected text fills the template's %1$s with Kim and %2$s with Thanks! by plain
        // string replacement on the raw resource, so the shown text must equal that substituted
        // template exactly.
        assertEquals(app.getString(R.string.mt_comments_reply_detail).replace("%1$s", "Kim").replace("%2$s", "Thanks!"),
            text.getText().toString());
    }

    @Test
    public void aFriendsReplyToAnUnknownAccountStillShowsItsText() throws Exception {
        // With the user cache emptied, stranger0123 cannot be resolved from anything an earlier
        // test cached.
        ContactCache.getInstance().clearAllUser();
        File meta = folder.newFile("reply.json");
        Files.write(meta.toPath(), "{\"contents\":\"Me too\"}".getBytes(StandardCharsets.UTF_8));
        ContentValues values = comment("c3", "Me too");
        values.put("meta_data_path", meta.getPath());
        // The relay account is neither the signed-in one nor a known user.
        values.put("relay_account_id", "stranger0123");
        assertNotNull(app.getContentResolver().insert(MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", "me0123456789").build(), values));

        CommentsMessageActivity screen = Robolectric.buildActivity(CommentsMessageActivity.class).setup().get();
        Workers.drain();

        RecyclerView list = screen.findViewById(R.id.comment_message_list);
        TextView text = list.getChildAt(0).findViewById(R.id.comments_view);
        // The whole text must equal the comment's contents, with no reply template around it.
        assertEquals("Me too", text.getText().toString());
    }

    /**
     * Builds an unread comment row (read 0) from friend01234 on story s1 and topic t1, with the
     * given id and text. Every row it builds has create_time 1000, status 0 and comment_type 1.
     */
    private static ContentValues comment(String id, String text) {
        ContentValues values = new ContentValues();
        values.put("comment_id", id);
        values.put("story_id", "s1");
        values.put("topic_id", "t1");
        values.put("related_tag", 1);
        values.put("data_text", text);
        values.put("comment_type", 1);
        values.put("status", 0);
        values.put("create_time", 1000L);
        values.put("account_id", "friend01234");
        values.put("publish_type", "0");
        values.put("read", 0);
        return values;
    }

    @Test
    public void aFriendsUnreadCommentIsListedAndMarkedRead() {
        Uri comments = MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter("userId", "me0123456789")
            .build();
        assertNotNull(app.getContentResolver().insert(comments, comment("c1", "Nice picture")));

        CommentsMessageActivity screen = Robolectric.buildActivity(CommentsMessageActivity.class).setup().get();
        Workers.drain();

        RecyclerView list = screen.findViewById(R.id.comment_message_list);
        // A positive height shows the list was actually laid out, not only that it was filled.
        assertTrue(list.getHeight() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // The same userId-scoped URI is queried, filtered to the one comment_id, reading only its
        // read column.
        try (Cursor cursor = app.getContentResolver().query(comments, new String[] {"read"}, "comment_id=?",
            new String[] {"c1"}, null)) {
            cursor.moveToFirst();
            // read was inserted as 0, so a value of 1 shows that opening the screen marked the
            // comment read in the store.
            assertEquals(1, cursor.getInt(0));
        }
    }

    @Test
    public void aRefreshShowsTheNewListWithinTheSameLayoutPass() {
        Uri comments = MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter("userId", "me0123456789")
            .build();
        assertNotNull(app.getContentResolver().insert(comments, comment("c4", "Lovely")));
        CommentsMessageActivity screen = Robolectric.buildActivity(CommentsMessageActivity.class).setup().get();
        Workers.drain();
        RecyclerView list = screen.findViewById(R.id.comment_message_list);
        // The fragment is taken from the activity's container so its contract can be driven
        // directly.
        CommentsMessageFragment fragment = (CommentsMessageFragment) screen.getSupportFragmentManager()
            .findFragmentById(R.id.comments_message_container);

        // The app's workers are all busy, so nothing handed to them runs before the next layout.
        CountDownLatch busy = new CountDownLatch(1);
        // Queues one task per available processor; each waits on busy until the finally block
        // counts it down.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            ThreadExecutor.getInstance().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        try {
            // An empty list replaces the one shown comment.
            fragment.getContract().refreshCommentData(new ArrayList<>());
            // Measuring and laying out at the list's current size forces a layout pass on the
            // spot, without running the main looper.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // These checks pass only if the refresh reached the adapter before that pass, with no
            // blocked ThreadExecutor task having run.
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(0, list.getChildCount());
        } finally {
            // Counting down in finally releases the blocked tasks even when an assertion fails;
            // otherwise they would stay waiting on the latch.
            busy.countDown();
        }
        // Runs after the release so nothing the refresh queued is left for a later test.
        Workers.drain();
    }
}
