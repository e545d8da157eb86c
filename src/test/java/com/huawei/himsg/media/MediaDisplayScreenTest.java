/*
 * Opens MediaDisplayActivity for a thread and checks its grid against messages written straight
 * into the store. forgetStores runs before and after each test and closes every per-user store,
 * and signIn registers the provider and an account whose uid is ME. store writes a message row
 * and, for a file, a file-transfer row tied to it by the new message id. open builds the config
 * JSON and starts the activity, and await drives the main looper until the grid or its empty view
 * shows the result.
 */
package com.huawei.himsg.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.caas.messages.engine.provider.MessageDbHelper;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.R;
import com.huawei.himsg.media.model.MediaItem;
import com.huawei.himsg.media.ui.MediaDisplayActivity;
import com.huawei.himsg.media.ui.MediaListAdapter;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A chat's pictures and videos (MediaDisplayActivity, opened with its thread in the config the
 * picture preview's "more" hands on): the grid lists the thread's picture and video messages from
 * the message store, newest first under their date, and leaves out other threads and texts; a chat
 * without any shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDisplayScreenTest {
    /**
     * A 64-character uid, used both as the signed-in account and as the userId parameter of every
     * write.
     */
    private static final String ME = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    /** The engine keeps each user's message store per process: start from an empty one. */
    @Before
    @After
    public void forgetStores() {
        // The stores map is static, so without closing and clearing it a store from another test
        // would still hold its rows.
        Map<String, MessageDbHelper> stores = ReflectionHelpers.getStaticField(MessageDbHelper.class, "INSTANCES");
        stores.values().forEach(MessageDbHelper::close);
        stores.clear();
    }

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
    }

    @Test
    public void gridListsThePicturesAndVideosOfTheChat() throws InterruptedException {
        // 86,400,000 ms × 20,000 = 1,728,000,000,000 ms, a UTC midnight. The messages below are 0,
        // 60 and 120 s after it, so they fall on one calendar day and share one date row.
        long day = 86_400_000L * 20_000;
        // Thread 1 gets content type 3 with a .jpg, type 4 with a .mp4 and type 1 with no file (a
        // text). Thread 2 holds a picture that must not appear in thread 1's grid.
        store(1, 3, "/sdcard/a.jpg", day);
        store(1, 4, "/sdcard/b.mp4", day + 60_000);
        store(1, 1, null, day + 120_000);
        store(2, 3, "/sdcard/other.jpg", day);

        MediaDisplayActivity screen = open(1);
        MediaListAdapter adapter = adapter(screen);
        // The adapter fills after the activity is set up, so the test waits for the first item
        // rather than reading at once.
        await(() -> adapter.getItemCount() > 0);

        // Item view type 0 is a date row; every other item is recorded by its file path.
        List<MediaItem> items = ReflectionHelpers.getField(adapter, "mMediaItemList");
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.getItemViewType() == 0 ? "date" : item.getPath());
        }
        // Traced: one date row, then b.mp4 at day + 60 s before a.jpg at day. The text and thread
        // 2's picture are absent.
        assertEquals(List.of("date", "/sdcard/b.mp4", "/sdcard/a.jpg"), paths);
        // Three items are listed but the media count is 2, because the date row is not counted.
        assertEquals(2, adapter.getMediaItemSize());
        assertEquals(View.GONE, screen.findViewById(R.id.no_media_layout).getVisibility());
        assertEquals("the grid's page fills the screen", screen.findViewById(android.R.id.content).getHeight(),
            screen.findViewById(R.id.media_fragment_container).getHeight());

        // Thread 3 has no messages, so the screen is expected to switch to its empty view.
        MediaDisplayActivity empty = open(3);
        await(() -> empty.findViewById(R.id.no_media_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_media_layout).getVisibility());
        assertEquals(0, adapter(empty).getMediaItemSize());
    }

    /**
     * The config goes in the "config" extra as JSON. setup() takes the activity through create,
     * start and resume.
     */
    private MediaDisplayActivity open(long threadId) {
        MediaDisplayConfig config = new MediaDisplayConfig.Builder().threadId(threadId).isGroup(false)
            .isSupportSelect(true).build();
        Intent intent = new Intent(app, MediaDisplayActivity.class).putExtra("config", JsonUtils.toJson(config));
        return Robolectric.buildActivity(MediaDisplayActivity.class, intent).setup().get();
    }

    private static MediaListAdapter adapter(MediaDisplayActivity screen) {
        return (MediaListAdapter) ((RecyclerView) screen.findViewById(R.id.media_search_result_list)).getAdapter();
    }

    /** A message as the engine stores it, with its file in the file transfer table. */
    private void store(long threadId, int contentType, String path, long date) {
        // Written as the engine stores a message: type 1, msg_ctrl 0, and body "text" for a text
        // or empty for a file.
        ContentValues message = new ContentValues();
        message.put("thread_id", threadId);
        message.put("content_type", contentType);
        message.put("type", 1);
        message.put("date", date);
        message.put("msg_ctrl", 0);
        message.put("body", path == null ? "text" : "");
        // The returned URI's last segment is the new message id, which the file row uses as
        // message_id.
        Uri row = app.getContentResolver().insert(withUser(MessageTable.Messages.CONTENT_URI), message);
        if (path != null) {
            ContentValues file = new ContentValues();
            file.put("message_id", Long.parseLong(row.getLastPathSegment()));
            file.put("file_local_path", path);
            // Display index 0 marks the message's first file.
            file.put("file_display_index", 0);
            app.getContentResolver().insert(withUser(MessageTable.FileTransfer.CONTENT_URI), file);
        }
    }

    private static Uri withUser(Uri uri) {
        return uri.buildUpon().appendQueryParameter("userId", ME).build();
    }

    /**
     * Each pass advances the main looper by 20 ms and sleeps 10 ms, for up to 5 s of real time. It
     * returns without failing, so callers assert the state afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
