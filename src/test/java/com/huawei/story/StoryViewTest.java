/*
 * Robolectric tests drive the story viewer and the story visibility screen against a real
 * MessageProvider registered in the test application. Each test writes picture stories, and in one
 * case comments, through insertStory and insertComment. It then has StoryUserListDispatcher load
 * them from the provider, opens the viewer through openFriendsStories or its own intent, and
 * checks the laid-out views. signIn runs before each test: it points AppHolder at the test
 * application, saves the signed-in account, stubs the login service so server time is the local
 * clock, and marks the dispatcher initialized. tearDown undoes each of these singleton changes and
 * deletes the inserted rows, so one test's data never reaches the next.
 */
package com.huawei.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.story.receiver.StoryUserListDispatcher;
import com.huawei.mediaselector.Workers;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeStoryReplyEditText;
import com.huawei.preview.DataCache;
import com.huawei.preview.photo.StoryPreviewActivity;
import com.huawei.story.view.ui.ContactStoryViewFragment;
import com.huawei.story.view.ui.StoryViewActivity;
import com.huawei.story.view.ui.StoryViewFragment;
import com.huawei.story.view.ui.VerticalViewPager;
import com.huawei.story.view.visibilityrange.ui.StoryVisibilityActivity;
import com.huawei.story.view.visibilityrange.ui.StoryVisibilityRangeFragment;
import com.huawei.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Viewing a friend's stories: the viewer opens on the friend's first story kept in the story store and
 * moves on to the next; the picture shown opens full screen in the story preview.
 */

@RunWith(RobolectricTestRunner.class)
public class StoryViewTest {
    /**
     * Encrypted uid saved as the signed-in account in signIn; every provider URI here carries it
     * as the userId query parameter, and it owns the story in the comments test.
     */
    private static final String ME = "me0123456789";

    /**
     * Author of the stories the viewer opens in friend mode, and account_id of every comment
     * insertComment writes.
     */
    private static final String FRIEND = "friend01234";

    /**
     * Holds the picture files and JSON description files whose paths go into provider rows; the
     * rule creates it before each test and deletes it after, which is why tearDown must also
     * delete the rows pointing into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * AppHolder's context from before signIn replaced it; tearDown puts it back.
     */
    private Context previousContext;

    private Application app;

    /**
     * Set by openFriendsStories or by the comments test; tearDown tears it down only when
     * non-null, so tests that never open the viewer skip that step.
     */
    private ActivityController<StoryViewActivity> viewer;

    /**
     * JSON stored as extras_contents by each insertStory call; JUnit builds a new instance per
     * test, so it is "{}" again unless a test sets it before inserting, as the caption test does.
     */
    private String extras = "{}";

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        previousContext = AppHolder.getInstance().getContext();
        // Code that reads its context from AppHolder now gets the Robolectric application, whose
        // content resolver reaches the provider registered on the next line.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Registers MessageProvider under MessageTable's authority, so the inserts, deletes and
        // the dispatcher's reads through the resolver all reach the same provider instance.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        // Stores the account so code that asks for the signed-in user gets the encrypted uid ME.
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // Called only for its side effect; the returned instance is not kept.
        HiMsgManagerFactory.getGroupInstance();
        // The story list keeps the stories of the last day by the server's clock.
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        // The proxy answers getServerNowTime with System.currentTimeMillis() and every other
        // method with null, so a story created one or two hours before the test's now lies inside
        // the one-day window.
        ReflectionHelpers.setField(pool, "mLoginService", Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasLoginService.class}, (proxy, method, args) ->
                "getServerNowTime".equals(method.getName()) ? System.currentTimeMillis() : null));
        ((AtomicBoolean) ReflectionHelpers.getField(pool, "isBound")).set(true);
        // The viewer's own start of the story service is left out: the test fills the list itself.
        ReflectionHelpers.setField(StoryUserListDispatcher.getInstance(), "mIsInitialized", true);
    }

    @After
    public void tearDown() {
        // Undoes the pause set by aFriendsStoryOpensOnItsFirstItem; the shadow's pause flag is
        // static and would otherwise carry into later tests.
        ShadowChoreographer.setPaused(false);
        // The viewer's pages leave the story listeners they registered.
        if (viewer != null) {
            viewer.pause().stop().destroy();
        }
        // Returns the dispatcher singleton to its state before signIn: not initialized, no current
        // user, and empty user, notified and viewer lists, so the next initStoryListFromDb starts
        // from nothing.
        StoryUserListDispatcher dispatcher = StoryUserListDispatcher.getInstance();
        ReflectionHelpers.setField(dispatcher, "mIsInitialized", false);
        ReflectionHelpers.setField(dispatcher, "mCurrentUserId", "");
        ((List<?>) ReflectionHelpers.getField(dispatcher, "mStoryUserList")).clear();
        ((List<?>) ReflectionHelpers.getField(dispatcher, "mLastNotifiedList")).clear();
        dispatcher.getViewerStoryList().clear();
        // Clears the DataCache singleton's entry under "drag media" so it cannot carry into the
        // next test.
        DataCache.getInstance().removeData("drag media");
        // Fresco.initialize is called in this class only by the preview test; shutting down and
        // clearing sIsInitialized lets a later initialize run again instead of being skipped.
        Fresco.shutDown();
        ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        // The story store outlives the test: the stories and comments go.
        app.getContentResolver().delete(MessageTable.Story.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", ME).build(), "user_id IN (?, ?)", new String[] {FRIEND, ME});
        // Comments are deleted by topic 2006, the only topic insertComment ever writes.
        app.getContentResolver().delete(MessageTable.Comment.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", ME).build(), "topic_id = ?", new String[] {"2006"});
        // Drops the stub login service and marks the pool unbound, undoing signIn.
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        ReflectionHelpers.setField(pool, "mLoginService", null);
        ((AtomicBoolean) ReflectionHelpers.getField(pool, "isBound")).set(false);
        // Puts the static flag back to true so every test starts with the same value.
        ReflectionHelpers.setStaticField(CaasUtil.class, "isFirstUpdateServerTime", true);
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
    }

    @Test
    public void aFriendsStoryOpensOnItsFirstItem() throws Exception {
        // Story 2001 is made two hours old and 2002 one hour old; both fall inside the last day,
        // and 2001 is the older, so it is the one shown first.
        long now = System.currentTimeMillis();
        insertStory("2001", FRIEND, now - 7_200_000L);
        insertStory("2002", FRIEND, now - 3_600_000L);
        // Must follow the inserts: it reads the provider rows into the dispatcher's lists.
        StoryUserListDispatcher.getInstance().initStoryListFromDb();

        // Frames run only as the clock moves, so the story's progress runs in the test's time; the main
        // thread's animation clock forgets the later time that an earlier test left in it.
        ShadowChoreographer.setPaused(true);
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(AnimationUtils.class, "sAnimationState")).remove();
        ContactStoryViewFragment friend = openFriendsStories();
        VerticalViewPager users = friend.getActivity().findViewById(R.id.st_view_user_view_pager);
        // Friend mode opens on user page index 0, whose first item is the older story 2001.
        assertEquals(0, users.getCurrentItem());
        assertEquals(FRIEND, friend.getStoryUser().getUserId());
        assertEquals("2001", friend.getCurrentStoryItem().get().getTopicId());

        // The story's progress runs out; then the viewer moves on to the friend's next story.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // After the eleven seconds idled above, the current item has become the newer story 2002.
        assertEquals("2002", friend.getCurrentStoryItem().get().getTopicId());
    }

    @Test
    public void theShownPictureOpensInTheStoryPreview() throws Exception {
        long now = System.currentTimeMillis();
        insertStory("2003", FRIEND, now - 3_600_000L);
        StoryUserListDispatcher.getInstance().initStoryListFromDb();
        ContactStoryViewFragment friend = openFriendsStories();
        // The story's picture fills the page and is drawn in it (not the black placeholder, which has no size).
        View page = friend.getView().findViewById(R.id.st_view_media_view_pager);
        // A page that was never laid out has height 0, so a positive height shows layout ran.
        assertTrue(page.getHeight() > 0);
        Drawable shown = ((ImageView) page.findViewById(R.id.st_view_media_image_view)).getDrawable();
        // The red JPEG from insertStory decodes to a bitmap with a real width, unlike the black
        // ColorDrawable placeholder.
        assertTrue(shown instanceof BitmapDrawable && shown.getIntrinsicWidth() > 0);
        // The friend is no contact: the reply bar offers to add them, in words.
        TextView add = friend.getView().findViewById(R.id.st_view_stranger_contact_add_button);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(app.getString(R.string.st_view_add_contact), add.getText().toString());
        // A tap on it opens the contact detail screen's stranger page (the friend has no number here).
        add.performClick();
        assertEquals("com.huawei.hicontacts.activities.ContactDetailActivity",
            shadowOf(friend.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // The full-screen button starts the preview activity with the story's media in the intent;
        // CommonUtils.extractMediasFromIntent reads them back as one entry whose path is the file
        // insertStory wrote.
        friend.getView().findViewById(R.id.st_view_story_fullScreen_bt).performClick();
        Intent full = shadowOf(friend.getActivity()).getNextStartedActivity();
        assertEquals(StoryPreviewActivity.class.getName(), full.getComponent().getClassName());
        List<MediaEntity> medias = CommonUtils.extractMediasFromIntent(full);
        assertEquals(1, medias.size());
        assertEquals(new File(folder.getRoot(), "2003.jpg").getPath(), medias.get(0).getPath());

        // Granted on the application before the preview activity is built below, so its start sees
        // the permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app's start sets up Fresco's image pipeline (MessageApplication), which the pages draw with.
        Fresco.initialize(app);
        // The intent the viewer produced starts the preview; setup runs it through create, start
        // and resume.
        StoryPreviewActivity preview = Robolectric.buildActivity(StoryPreviewActivity.class, full).setup().get();
        ShadowLooper.idleMainLooper();
        // After the looper drains, the preview is still running, and its photo pager has one page
        // for the one media entry.
        assertFalse(preview.isFinishing());
        ViewPager photos = preview.findViewById(R.id.photos);
        assertEquals(1, photos.getAdapter().getCount());
    }

    @Test
    public void aPictureNotYetDecodedShowsBlack() throws Exception {
        // Runs before the write below, so the three bytes overwrite the red JPEG insertStory just
        // made.
        insertStory("2007", FRIEND, System.currentTimeMillis() - 3_600_000L);
        // The file holds no picture yet: the page keeps the placeholder it shows while the picture loads.
        Files.write(new File(folder.getRoot(), "2007.jpg").toPath(), new byte[] {1, 2, 3});
        // With invalid image data disallowed, Robolectric's BitmapFactory returns null for bytes
        // that are no image, instead of a fake bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        StoryUserListDispatcher.getInstance().initStoryListFromDb();
        ContactStoryViewFragment friend = openFriendsStories();
        ImageView picture = friend.getView().findViewById(R.id.st_view_media_image_view);
        // Waits in real time, at most 100 rounds of 20 ms (about two seconds), idling the main
        // looper each round, until the image view holds a ColorDrawable; if it never does, the
        // cast on the assert fails the test.
        for (int i = 0; i < 100 && !(picture.getDrawable() instanceof ColorDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Color.BLACK, ((ColorDrawable) picture.getDrawable()).getColor());
    }

    @Test
    public void aCaptionsMoreOpensItOnADarkBackgroundAsHighAsItself() throws Exception {
        // In the Java literal, \\n becomes \n in the JSON, which parses to a newline, so the
        // status text has three lines.
        extras = "{\"mStatusText\":\"A day at the sea.\\nThen dinner by the harbour.\\nAnd a walk home.\"}";
        insertStory("2008", FRIEND, System.currentTimeMillis() - 3_600_000L);
        StoryUserListDispatcher.getInstance().initStoryListFromDb();
        ContactStoryViewFragment friend = openFriendsStories();
        TextView caption = friend.getView().findViewById(R.id.st_view_story_caption);
        // Its "More" opens the whole caption over its dark background.
        Spanned text = (Spanned) caption.getText();
        // Takes the clickable span covering the caption's last character and calls its onClick
        // directly instead of tapping it.
        text.getSpans(text.length() - 1, text.length(), ClickableSpan.class)[0].onClick(caption);
        // One second of main-looper time lets the expansion post and lay out before the heights
        // are compared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View background = friend.getView().findViewById(R.id.st_view_caption_background);
        assertTrue(background.isShown());
        // The background is laid out exactly as high as the expanded caption.
        assertEquals(caption.getHeight(), background.getHeight());
    }

    @Test
    public void theReplyDialogOffersQuickRepliesAndSendsOnceTyped() throws Exception {
        insertStory("2004", FRIEND, System.currentTimeMillis() - 3_600_000L);
        StoryUserListDispatcher.getInstance().initStoryListFromDb();
        ContactStoryViewFragment friend = openFriendsStories();

        // The reply button opens the reply dialog over the story: the quick replies above the input bar.
        friend.getView().findViewById(R.id.st_view_reply_button).performClick();
        // One second lets the dialog show and lay out before its views are measured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The reply dialog is the most recent dialog shown, which is what getLatestDialog returns.
        Dialog reply = ShadowDialog.getLatestDialog();
        View quick = reply.findViewById(R.id.st_view_quick_reply_layout);
        View send = reply.findViewById(R.id.st_view_reply_send_bt);
        assertTrue(quick.isShown() && quick.getHeight() > 0);
        assertTrue(reply.findViewById(R.id.st_view_reply_edit_text).getHeight() > 0);
        // Send starts disabled while the field is empty.
        assertTrue(send.isShown() && send.getHeight() > 0 && !send.isEnabled());

        // Typed text makes Send usable and puts the quick replies away.
        ((MeeTimeStoryReplyEditText) reply.findViewById(R.id.st_view_reply_edit_text)).getDelegateEditText()
            .setText("Nice");
        // No looper idle comes between setText and these checks, so Send's state and the quick
        // replies change synchronously with the text change.
        assertTrue(send.isEnabled());
        assertFalse(quick.isShown());
    }

    @Test
    public void oneBackPressOnTheReplyFieldGoesBackOnce() throws Exception {
        insertStory("2009", FRIEND, System.currentTimeMillis() - 3_600_000L);
        StoryUserListDispatcher.getInstance().initStoryListFromDb();
        openFriendsStories().getView().findViewById(R.id.st_view_reply_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MeeTimeStoryReplyEditText field = ShadowDialog.getLatestDialog().findViewById(R.id.st_view_reply_edit_text);
        // A one-element array lets the lambda count, since a lambda may only capture effectively
        // final locals.
        int[] backs = new int[1];
        field.setOnEditTextImeBackListener(() -> backs[0]++);
        // The press's down and up events both come to the field before the input method.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Calls onKeyPreIme directly with a back DOWN and then a back UP; a count of 1 means
            // the listener fires for only one of the two events, not both.
            field.getDelegateEditText().onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertEquals(1, backs[0]);
    }

    @Test
    public void myStorysVisibilityShowsItsRangeAndOffersToMakeItPrivate() {
        // As my story's menu opens it for a story shown to all contacts but the excluded ones.
        Bundle args = new Bundle();
        // Extras as the story menu passes them: FRIEND is the only account in the list, policy
        // value 5, topic 2005; the range text asserted below must be the excluded-range string.
        args.putStringArrayList("account_id_list", new ArrayList<>(Collections.singletonList(FRIEND)));
        args.putInt("privacy_policy", 5);
        args.putString("topic_id", "2005");
        args.putBoolean("IS_SAME_DEVICE_ID", true);
        ActivityController<StoryVisibilityActivity> screen = Robolectric.buildActivity(StoryVisibilityActivity.class,
            new Intent(app, StoryVisibilityActivity.class).putExtras(args)).setup();
        StoryVisibilityActivity visibility = screen.get();
        // Drains work posted during setup before the views are read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.st_visibility_heading),
            ((TextView) visibility.findViewById(R.id.hwappbarpattern_title)).getText().toString());
        TextView range = visibility.findViewById(R.id.st_visibility_privacy_policy);
        assertEquals(app.getString(R.string.st_visibility_excluded_range), range.getText().toString());
        assertTrue(range.isShown() && range.getWidth() > 0);
        View makePrivate = visibility.findViewById(R.id.st_visibility_make_default_container);
        assertTrue(makePrivate.isShown() && makePrivate.getHeight() > 0);
        // The archive hint stays hidden for this story.
        assertFalse(visibility.findViewById(R.id.st_visibility_archive_hint).isShown());

        // The range row opens the range's page.
        visibility.findViewById(R.id.st_visibility_privacy_container).performClick();
        // One second lets the fragment transaction commit before the container is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(visibility.getSupportFragmentManager().findFragmentById(R.id.st_visibility_fragment_container)
            instanceof StoryVisibilityRangeFragment);
        // This controller is not kept in viewer, so it is torn down here rather than in tearDown.
        screen.pause().stop().destroy();
    }

    @Test
    public void myStorysCommentsListItsLikesAndComments() throws Exception {
        // Owned by ME with topic 2006, the topic every insertComment row uses and tearDown
        // deletes.
        insertStory("2006", ME, System.currentTimeMillis() - 3_600_000L);
        // c1 has no text and so no meta_data_path; c2 carries its text in a JSON file; the sheet
        // below shows the likes row first and c2's comment second.
        insertComment("c1", 0, null);
        insertComment("c2", 1, "Lovely view");
        StoryUserListDispatcher.getInstance().initStoryListFromDb();

        // As my past stories open one of them; its comments summary opens the sheet of likes and comments.
        Intent intent = new Intent(app, StoryViewActivity.class).putExtra("storyViewMode", 100)
            .putExtra("storyUserId", ME).putExtra("startTopicId", "2006");
        // Mode 100 with startTopicId opens ME's story 2006; openFriendsStories uses mode 105 with
        // no start topic.
        viewer = Robolectric.buildActivity(StoryViewActivity.class, intent).setup();
        Workers.drain();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        viewer.get().findViewById(R.id.st_view_comments_summary_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView comments = viewer.get().findViewById(R.id.st_view_my_story_comments_recycler_view);
        assertEquals(2, comments.getChildCount());
        View likes = comments.getChildAt(0);
        assertTrue(likes.findViewById(R.id.st_view_story_like_icon).getHeight() > 0);
        View comment = comments.getChildAt(1);
        TextView text = comment.findViewById(R.id.st_view_story_comment_content);
        assertEquals("Lovely view", text.getText().toString());
        assertTrue(text.isShown() && text.getHeight() > 0);
        TextView reply = comment.findViewById(R.id.st_view_story_comment_reply);
        assertEquals(app.getString(R.string.st_view_story_comment_reply_text), reply.getText().toString());
        assertTrue(reply.getWidth() > 0);
    }

    /**
     * Writes one comment row on topic 2006 from FRIEND. The text goes into the JSON unescaped, so
     * it must hold no quote or backslash. TemporaryFolder.newFile throws if the file already
     * exists, so each commentId may be used once per test.
     */
    private void insertComment(String commentId, int type, String text) throws Exception {
        ContentValues values = new ContentValues();
        values.put("comment_id", commentId);
        values.put("topic_id", "2006");
        values.put("comment_type", type);
        values.put("status", 0);
        values.put("publish_type", 1);
        values.put("account_id", FRIEND);
        values.put("group_id_list", "");
        values.put("create_time", System.currentTimeMillis());
        if (text != null) {
            File meta = folder.newFile("comment" + commentId + ".json");
            Files.write(meta.toPath(), ("{\"contents\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8));
            values.put("meta_data_path", meta.getPath());
        }
        // A null return would mean the provider stored no row.
        assertNotNull(app.getContentResolver().insert(
            MessageTable.Comment.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build(), values));
    }

    /**
     * Opens the viewer in mode 105 for FRIEND and keeps the controller in viewer so tearDown
     * destroys it. It finds the StoryViewFragment in the main container and returns its first
     * child fragment, asserting that it is the contact page. Stories must already be inserted and
     * loaded with initStoryListFromDb.
     */
    private ContactStoryViewFragment openFriendsStories() {
        Intent intent = new Intent(app, StoryViewActivity.class);
        intent.putExtra("storyViewMode", 105);
        intent.putExtra("storyUserId", FRIEND);
        viewer = Robolectric.buildActivity(StoryViewActivity.class, intent).setup();
        Workers.drain();
        // A few frames lay out the pagers and their pages.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Fails here, with a clear reason, if the activity closed itself while starting.
        assertFalse(viewer.get().isFinishing());
        StoryViewFragment stories = (StoryViewFragment) viewer.get().getSupportFragmentManager()
            .findFragmentById(R.id.st_view_main_fragment_container);
        assertNotNull(stories);
        // The first child fragment of the user pager's host is taken as the page for FRIEND.
        Fragment page = stories.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof ContactStoryViewFragment);
        return (ContactStoryViewFragment) page;
    }

    /**
     * Writes topicId.jpg as a 40 by 30 red JPEG, then a description JSON naming the topic and that
     * file at contentIndex 0, then a Story row pointing at the JSON with the current extras.
     * newFile fails on a second call with the same topicId in one test, while the picture file
     * would simply be overwritten.
     */
    private void insertStory(String topicId, String userId, long createTime) throws Exception {
        // A picture story: its stored description names the picture file.
        File picture = new File(folder.getRoot(), topicId + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // One solid colour, so that a capture of the page shows whether the picture is drawn.
            Bitmap solid = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            solid.eraseColor(Color.RED);
            solid.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File meta = folder.newFile("meta" + topicId + ".json");
        Files.write(meta.toPath(), ("{\"topicId\":\"" + topicId + "\",\"storyFileList\":[{\"contentIndex\":0,"
            + "\"filePath\":\"" + picture.getPath() + "\"}]}").getBytes(StandardCharsets.UTF_8));
        ContentValues values = new ContentValues();
        values.put("meta_data_path", meta.getPath());
        values.put("extras_contents", extras);
        values.put("topic_id", topicId);
        values.put("user_id", userId);
        // Fixed codes shared by every row; the tests vary only topic, user, time and extras.
        values.put("topic_type", 1);
        values.put("publish_type", 1);
        values.put("publish_status", 0);
        values.put("policy", 1);
        // Milliseconds, measured against the stubbed server time to decide whether the story falls
        // in the last day.
        values.put("create_time", createTime);
        assertNotNull(app.getContentResolver().insert(
            MessageTable.Story.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build(), values));
    }
}
