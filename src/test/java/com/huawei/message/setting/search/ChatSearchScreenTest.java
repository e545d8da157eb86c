/*
 * A Robolectric test of searching one chat's text messages from its search screen. Messages are
 * inserted through the message provider for a signed-in user, three in thread 1 and one in thread
 * 2, and the screen is opened on thread 1. Typing a word fills the result adapter, whose snippets
 * the test reads by reflection to check matches and order, and a word that matches nothing is
 * expected to show the empty view. Per-user message stores and the user engine's static context
 * are process-wide, so the set-up and tear-down methods reset or restore them around the test.
 */
package com.huawei.message.setting.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageDbHelper;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.setting.search.adapter.ChatTextSearchAdapter;
import com.huawei.message.setting.search.model.ChatSearchTextItem;
import com.huawei.message.setting.search.ui.ChatSearchActivity;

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
 * Searching a chat's history (ChatSearchActivity, opened from the chat's settings with its
 * thread): typed words find the chat's text messages that hold them, newest first; other chats'
 * messages are not found, and a word found nowhere shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSearchScreenTest {
    /**
     * The signed-in user's encrypted uid; it is also passed as the userId query parameter on every
     * message insert.
     */
    private static final String ME = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
    /**
     * The sender account id stored on every message, so every result row has the same sender.
     */
    private static final String FRIEND = "fedcba9876543210fedcba9876543210fedcba9876543210fedcba9876543210";

    /**
     * The engine class is named as a string and reached by reflection, because only its static
     * context field is touched.
     */
    private static final String USER_ENGINE = "com.huawei.caas.messages.engine.user.HwUserMgrImpl";

    /**
     * Holds the engine's static context from before the test so that restoreTheUserEngine can put
     * it back.
     */
    private Object userEngineBefore;

    /** The engine keeps each user's message store per process: start from an empty one. */
    @Before
    @After
    public void forgetStores() {
        // The per-user stores are closed before being removed from the map, so no open store is
        // carried into the next test.
        Map<String, MessageDbHelper> stores = ReflectionHelpers.getStaticField(MessageDbHelper.class, "INSTANCES");
        stores.values().forEach(MessageDbHelper::close);
        stores.clear();
    }

    /**
     * The user engine starts once a process: an earlier test may have started it with a user service
     * that never answers who a sender is, and a row's avatar would wait for it. Here it is not started
     * (as in the plain Application), so the sender query fails at once and the row draws the sender's
     * own avatar; the engine is given back afterwards.
     */
    @Before
    public void stopTheUserEngine() throws ClassNotFoundException {
        // The current value is saved before it is cleared, so the engine can be handed back
        // afterwards.
        userEngineBefore = ReflectionHelpers.getStaticField(Class.forName(USER_ENGINE), "sContext");
        ReflectionHelpers.setStaticField(Class.forName(USER_ENGINE), "sContext", null);
    }

    @After
    public void restoreTheUserEngine() throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(Class.forName(USER_ENGINE), "sContext", userEngineBefore);
    }

    @Test
    public void typedWordsFindTheChatsMessagesThatHoldThem() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // Dates ascend by message; for "dinner", thread 1 holds the matches at 2,000,000 and
        // 1,000,000, while the match at 4,000,000 is in thread 2 and must be left out.
        store(app, 1, "dinner at eight?", 1_000_000L);
        store(app, 1, "see you at dinner", 2_000_000L);
        store(app, 1, "lunch tomorrow", 3_000_000L);
        store(app, 2, "dinner with others", 4_000_000L);

        // The screen searches only thread 1; the select_mode extra is passed as the chat's
        // settings pass it.
        Intent intent = new Intent(app, ChatSearchActivity.class).putExtra("thread_id", 1L)
            .putExtra("select_mode", true);
        ChatSearchActivity screen = Robolectric.buildActivity(ChatSearchActivity.class, intent).setup().get();
        SearchView search = screen.findViewById(R.id.chat_text_search_bar);
        RecyclerView results = screen.findViewById(R.id.chat_text_search_result);
        ChatTextSearchAdapter adapter = (ChatTextSearchAdapter) results.getAdapter();

        // The query is set without submitting, so results are expected to follow the typed text
        // alone.
        search.setQuery("dinner", false);
        await(() -> adapter.getItemCount() > 0);
        // Newest first within thread 1: "see you at dinner" (2,000,000) comes before "dinner at
        // eight?" (1,000,000).
        assertEquals(List.of("see you at dinner", "dinner at eight?"), snippets(adapter));
        assertTrue("the results fill the page", results.getHeight() > 0);
        // The first child is the newest result's row.
        ImageView avatar = results.getChildAt(0).findViewById(R.id.list_item_avatar_image);
        assertTrue("a result shows its sender's avatar beside the message", avatar.getHeight() > 0);
        // The sender's avatar is drawn asynchronously, so the test waits for a drawable before
        // asserting on it.
        await(() -> avatar.getDrawable() != null);
        assertNotNull("the avatar is drawn", avatar.getDrawable());
        assertEquals(View.GONE, screen.findViewById(R.id.chat_text_search_no_result).getVisibility());

        // "breakfast" is in no stored message, so the adapter is expected to empty and the
        // no-result view to appear.
        search.setQuery("breakfast", false);
        await(() -> adapter.getItemCount() == 0);
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_text_search_no_result).getVisibility());
    }

    /**
     * Reads the adapter's item list by reflection and returns the snippets in the adapter's
     * display order.
     */
    private static List<String> snippets(ChatTextSearchAdapter adapter) {
        List<String> snippets = new ArrayList<>();
        List<ChatSearchTextItem> items = ReflectionHelpers.getField(adapter, "mSearchMessageList");
        for (ChatSearchTextItem item : items) {
            snippets.add(item.getSnippet());
        }
        return snippets;
    }

    /**
     * Inserts one text message into the given thread, sent from FRIEND, into the store of the user
     * named by the userId parameter.
     */
    private static void store(Application app, long threadId, String body, long date) {
        ContentValues message = new ContentValues();
        message.put("thread_id", threadId);
        message.put("content_type", 1);
        message.put("type", 1);
        message.put("date", date);
        message.put("msg_ctrl", 0);
        message.put("body", body);
        message.put("account_id", FRIEND);
        app.getContentResolver().insert(MessageTable.Messages.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", ME).build(), message);
    }

    /**
     * Unlike the other tests' await, this one advances looper time by 20 ms per round, so delayed
     * tasks become due, sleeps 10 ms, and never asserts: callers check the result themselves
     * afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
