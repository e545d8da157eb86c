package com.huawei.moments.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.haf.application.BaseApplication;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.recyclerview.HiRecyclerView;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.SignedInDevice;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.moments.story.adapter.StoryListAdapter;
import com.huawei.moments.story.ui.UserSelfDynamicListActivity;
import com.huawei.moments.story.ui.UserStoryActivity;
import com.huawei.story.view.ui.StoryViewerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The user's own dynamics: the list opens on the signed-in user's moments from the store, and pages
 * on from the last one shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfDynamicsTest {
    private static final String ME = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final Uri STORIES =
        MessageTable.Story.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build();

    private Context previousContext;

    private Context appContextBefore;

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        previousContext = AppHolder.getInstance().getContext();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // As the app's start gives it (the own page reads the build's settings through it).
        appContextBefore = BaseApplication.getAppContext();
        BaseApplication.setBaseContext(app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // The app creates its group manager on the main thread at start (its handler needs a looper).
        HiMsgManagerFactory.getGroupInstance();
        // The store is kept per account for the whole JVM: the moments an earlier test left go.
        app.getContentResolver().delete(STORIES, null, null);
    }

    @After
    public void tearDown() {
        // AppHolder keeps one context per process; the one before this test goes back.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", previousContext);
        ReflectionHelpers.setStaticField(BaseApplication.class, "sAppContext", appContextBefore);
    }

    @Test
    public void ownMomentsAreListedNewestFirst() throws Exception {
        insertMoment("3001", ME, 1000L, "first");
        insertMoment("3002", ME, 2000L, "second");
        insertMoment("3003", "friend01234", 3000L, "not mine");

        UserSelfDynamicListActivity screen = Robolectric.buildActivity(UserSelfDynamicListActivity.class)
            .setup().get();
        settle();

        Fragment outer = screen.getSupportFragmentManager().findFragmentById(R.id.userselfdynamic_list_container);
        assertNotNull(outer);
        Fragment inner = outer.getChildFragmentManager().findFragmentByTag("user_self_dynamic_list");
        assertNotNull(inner);
        assertTrue(inner.getView().findViewById(R.id.mt_story_list).getHeight() > 0);
        StoryListAdapter adapter = ReflectionHelpers.getField(inner, "mStoryListAdapter");
        List<StoryItem> shown = adapter.getDatas();
        assertEquals(2, shown.size());
        assertEquals("3002", shown.get(0).getTopicId());
        assertEquals("3001", shown.get(1).getTopicId());
        // The list opens with the own page's head rows (own stories, publish); each moment's row shows its text.
        ViewGroup list = inner.getView().findViewById(R.id.mt_story_list);
        assertNotNull(list.getChildAt(0).findViewById(R.id.my_moments));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.dynamic_text);
            assertTrue(text == null || text.getText().length() > 0);
        }
        // A moment's picture shows beside its text at a thumbnail's size (not a dot).
        ViewGroup grid = list.getChildAt(2).findViewById(R.id.dynamic_image);
        View picture = grid.getChildAt(0);
        float density = app.getResources().getDisplayMetrics().density;
        assertTrue(picture.getWidth() >= density * 48);
        // The moment's year and its body stand 16dp in from the list's edges, as the head rows do.
        int[] listAt = new int[2];
        list.getLocationOnScreen(listAt);
        int[] yearAt = new int[2];
        list.getChildAt(2).findViewById(R.id.dynamic_item_date_year_content).getLocationOnScreen(yearAt);
        assertEquals(Math.round(16 * density), yearAt[0] - listAt[0]);
        View body = list.getChildAt(2).findViewById(R.id.dynamic_content_container);
        int[] bodyAt = new int[2];
        body.getLocationOnScreen(bodyAt);
        assertEquals(list.getWidth() - Math.round(16 * density), bodyAt[0] + body.getWidth() - listAt[0]);
        // The next moment is of the same day: 12dp lie under this one's body.
        assertEquals(Math.round(12 * density), ((View) body.getParent()).getHeight() - body.getBottom());
    }

    @Test
    public void theNextPageFollowsTheLastShownMoment() throws Exception {
        // 12 own moments: the store answers 11 a page, so a load-more asks for the one left, after the
        // create time of the last moment shown (which each moment's meta file carries).
        for (int i = 1; i <= 12; i++) {
            insertMoment(String.valueOf(4000 + i), ME, 1000L * i, "moment " + i);
        }
        UserSelfDynamicListActivity screen = Robolectric.buildActivity(UserSelfDynamicListActivity.class)
            .setup().get();
        settle();
        Fragment outer = screen.getSupportFragmentManager().findFragmentById(R.id.userselfdynamic_list_container);
        Fragment inner = outer.getChildFragmentManager().findFragmentByTag("user_self_dynamic_list");
        StoryListAdapter adapter = ReflectionHelpers.getField(inner, "mStoryListAdapter");
        assertEquals("4012", adapter.getDatas().get(0).getTopicId());

        // A drag past the list's end asks for more (the list also asks once its first page is in):
        // the next page follows the last moment shown, and no moment comes twice.
        HiRecyclerView list = ReflectionHelpers.getField(inner, "mStoryRecyclerView");
        list.loadMore(false);
        settle();
        List<StoryItem> shown = adapter.getDatas();
        assertEquals(12, shown.size());
        for (int i = 0; i < 12; i++) {
            assertEquals(String.valueOf(4012 - i), shown.get(i).getTopicId());
        }
    }

    @Test
    public void ownNameInAStoryOpensOwnPage() throws Exception {
        SignedInDevice.set(app);
        HiSharedPreferencesUtils.saveMtNickName(app, "Walker");
        User me = new User();
        me.setId(ME);
        FragmentActivity viewer = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoryViewerHelper.launchContactDetailsPage(me, viewer);
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(UserStoryActivity.class.getName(), intent.getComponent().getClassName());

        UserStoryActivity page = Robolectric.buildActivity(UserStoryActivity.class, intent).setup().get();
        settle();
        assertEquals("Walker", ((TextView) page.findViewById(R.id.msg_group_name)).getText().toString());
        assertTrue(page.findViewById(R.id.me_item_list_container).getHeight() > 0);

        // One's QR code: the dialog shows one's name over the code.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(R.id.mt_qr_code_action).performClick();
        ShadowLooper.idleMainLooper();
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing());
        assertEquals("Walker", ((TextView) code.findViewById(R.id.qr_code_me_name)).getText().toString());
        ImageView image = code.findViewById(R.id.qr_code_image);
        assertTrue(image.getDrawable() != null && image.getHeight() > image.getContext().getResources()
            .getDisplayMetrics().density * 100);
        code.dismiss();
        // The code's picture is written for sharing on the contacts' pool: it ends within the test.
        java.util.concurrent.ThreadPoolExecutor pool = ReflectionHelpers.getField(
            com.huawei.contacts.standardlib.util.ContactsThreadPool.getInstance(), "mExecutor");
        for (int i = 0; i < 100 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
    }

    private static void settle() {
        for (int i = 0; i < 3; i++) {
            Workers.drain();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private void insertMoment(String topicId, String userId, long createTime, String text) throws Exception {
        File meta = folder.newFile("meta" + topicId + ".json");
        Files.write(meta.toPath(), ("{\"contents\":\"" + text + "\",\"createTime\":" + createTime + ",\"topicId\":\"" + topicId + "\",\"storyFileList\":[{\"contentIndex\":0,"
            + "\"filePath\":\"" + folder.getRoot() + "/" + topicId + ".jpg\"}]}")
            .getBytes(StandardCharsets.UTF_8));
        ContentValues values = new ContentValues();
        values.put("topic_id", topicId);
        values.put("user_id", userId);
        values.put("topic_type", 1);
        values.put("extras_contents", "{}");
        values.put("publish_type", 0);
        values.put("display_type", 0);
        values.put("publish_status", 0);
        values.put("policy", 1);
        values.put("create_time", createTime);
        values.put("meta_data_path", meta.getPath());
        assertNotNull(app.getContentResolver().insert(
            STORIES, values));
    }
}
