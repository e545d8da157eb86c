/*
 * setUp registers MessageProvider under MessageTable's authority, so inserts and the activity's
 * queries reach a real provider, and saves an account whose encrypted uid is ME. The first test
 * stores a received message from PEER, then opens the reminder with the matching thread id, global
 * message id and encrypted text; it checks the shown text, the close button, and that a reminder
 * without content finishes at once. The second opens a reminder for a thread id no chat has and
 * checks that confirm starts the main menu on the message tab, found by polling because the chat
 * is looked up on another thread.
 */
package com.huawei.meetime.hismc.message.strongreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The strong reminder of a satellite message (SmcStrongNotificationActivity, as the message
 * notifications start it for a received satellite message): it shows the sender and text of the
 * stored message, and a reminder without content closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class StrongNotificationTest {
    /**
     * Used as the saved account's encrypted uid and as the userId query parameter of the messages
     * URI, tying the stored row to the current user.
     */
    private static final String ME = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    /**
     * Serves as the peer's uid when the thread is made and as the address of the received row.
     */
    private static final String PEER = "fedcba9876543210fedcba9876543210fedcba9876543210fedcba9876543210";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // create registers the provider under that authority, so the content resolver and
        // MessageDbUtil reach it.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
    }

    @Test
    public void reminderShowsTheStoredSatelliteMessage() {
        // Returns the id of the chat with PEER, creating it if needed; the row and the intent both
        // carry this id so the reminder finds the message.
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, "+8613800000001", PEER, 0, 0);
        // The same content type, 37, is given to the body and to the row's content_type column.
        NewPipelineMsgContent body = new NewPipelineMsgContent((String) null, 37, null, null);
        // The reminder is expected to show both the sender's nickname and the text from this JSON.
        body.setTextContent("{\"fromNickName\":\"Lin\",\"extContent\":\"need water\"}");
        ContentValues received = new ContentValues();
        received.put("thread_id", threadId);
        received.put("body", JsonUtils.toJson(body));
        received.put("content_type", 37);
        received.put("type", 1);
        received.put("msg_opt", 1);
        received.put("address", PEER);
        received.put("global_msg_id", "g-smc-1");
        Uri messages = MessageTable.Messages.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build();
        // A null Uri would mean the provider refused the row, and the reminder would then have
        // nothing to show.
        assertNotNull(app.getContentResolver().insert(messages, received));

        // The global message id matches the stored row's, and the text is encrypted with Encryptor
        // before it goes into the intent.
        Intent intent = new Intent(app, SmcStrongNotificationActivity.class)
            .putExtra("threadId", threadId)
            .putExtra("msgDate", 1_700_000_000_000L)
            .putExtra("globalMsgId", "g-smc-1")
            .putExtra("contentText", Encryptor.encrypt("need water"));
        Activity reminder = Robolectric.buildActivity(SmcStrongNotificationActivity.class, intent).setup().get();
        // Advancing a second lets posted and delayed UI work run before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String shown = ((TextView) reminder.findViewById(R.id.notification_message)).getText().toString();
        // The shown text is the failure message, so a failed run prints what appeared.
        assertTrue(shown, shown.contains("Lin") && shown.contains("need water"));
        // The message shows in the card (the card's plain first part took the room) and the close
        // button under it closes the reminder.
        assertTrue(reminder.findViewById(R.id.notification_message).getHeight() > 0);
        // performClick returns true only when a click listener is attached.
        assertTrue(reminder.findViewById(R.id.smc_strong_notification_cancel).performClick());
        assertTrue(reminder.isFinishing());

        Activity empty = Robolectric.buildActivity(SmcStrongNotificationActivity.class,
            new Intent(app, SmcStrongNotificationActivity.class).putExtra("threadId", threadId)).setup().get();
        // This intent has only a thread id; the reminder finishes during setup instead of showing
        // an empty card.
        assertTrue(empty.isFinishing());
    }

    @Test
    public void confirmOnAReminderWhoseChatIsGoneOpensTheMessageTab() {
        // No stored chat has this thread id, for example one deleted since the message came.
        Intent intent = new Intent(app, SmcStrongNotificationActivity.class)
            .putExtra("threadId", 404L)
            .putExtra("msgDate", 1_700_000_000_000L)
            .putExtra("contentText", Encryptor.encrypt("need water"));
        Activity reminder = Robolectric.buildActivity(SmcStrongNotificationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Confirm must have a listener; what it starts is checked below.
        assertTrue(reminder.findViewById(R.id.notification_confirm).performClick());

        // The chat is looked up off the main thread.
        Intent next = null;
        // Bounds the wait to five seconds of wall-clock time; each round idles the main looper,
        // where the lookup's result is handled, then checks for a started activity.
        long end = System.currentTimeMillis() + 5000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            Thread.yield();
        }
        assertNotNull(next);
        assertEquals("com.huawei.meetime.MainMenuActivity", next.getComponent().getClassName());
        // The default -1 makes a missing tab extra fail the comparison.
        assertEquals(IAppContract.TabsType.MESSAGE.getIndex(), next.getIntExtra(MainPageUtils.MAIN_ACTIVITY_TAB, -1));
    }
}
