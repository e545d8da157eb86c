package com.huawei.meetime.hismc.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.meetime.hismc.message.chat.CountDownButton;
import com.huawei.meetime.hismc.message.chat.QuickHelpDataCache;
import com.huawei.meetime.hismc.message.chat.SmcQuickHelpDataBuilder;
import com.huawei.meetime.hismc.message.chat.ui.SmcMessageChatActivity;
import com.huawei.meetime.hismc.message.chat.ui.SmcQuickHelpActivity;
import com.huawei.meetime.hismc.message.selector.SmcChatPickActivity;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The satellite short messages: a new satellite chat's recipient button opens the chat picker, and
 * the quick help page takes the items its page picked (through the SMC helper, as the page's
 * bridge hands them) and only then offers to send.
 */
@RunWith(RobolectricTestRunner.class)
public class SatelliteScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    @After
    public void tearDown() {
        QuickHelpDataCache.getInstance().clearCache();
        ReflectionHelpers.setStaticField(SmcQuickHelpActivity.class, "quickHelpFragment", null);
    }

    @Test
    public void newChatRecipientButtonOpensTheChatPicker() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // No media effect service on this device: binding it fails, as on a phone without it.
        shadowOf(app).declareActionUnbindable("com.huawei.mediaeffect.MediaEffectService");
        // As the satellite entrance opens a new satellite chat (thread type 90), with no recipient yet.
        Activity chat = Robolectric.buildActivity(SmcMessageChatActivity.class,
            new Intent().putExtra("thread_type", 90).putExtra("members", "")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View add = chat.findViewById(R.id.add_contacts);
        assertNotNull(add);
        // The recipients lie under the top bar, and the quick messages' panel keeps its height
        // under the input bar (it took the whole screen).
        int[] at = new int[2];
        add.getLocationInWindow(at);
        assertTrue(at[1] >= chat.findViewById(com.huawei.message.R.id.chat_top_header).getBottom());
        View quickMessages = chat.findViewById(R.id.chat_bottom_toolbar);
        assertEquals(chat.getResources().getDimensionPixelSize(R.dimen.bottom_smc_input_panel_height),
            quickMessages.getHeight());
        assertTrue(add.performClick());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SmcChatPickActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("[]", next.getStringExtra("members"));
    }

    @Test
    public void quickHelpOffersToSendOnlyOnceItsPagePickedItems() throws InterruptedException {
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SmcQuickHelpDataBuilder builder = new SmcQuickHelpDataBuilder(new SmcMapLocationData())
            .setMembers(Collections.singletonList(new Member(true, "Lin")));
        QuickHelpDataCache.getInstance().cacheBuilder(builder);
        Activity page = Robolectric.buildActivity(SmcQuickHelpActivity.class).setup().get();
        CountDownButton send = page.findViewById(com.huawei.message.R.id.smc_send_button);
        // The page counts down to the next allowed send on its timer thread (none is due here).
        for (int i = 0; i < 100 && send.isCountingDown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(send.isCountingDown());
        assertFalse("nothing picked yet", send.isEnabled());
        // The help page takes the screen between the toolbar and the send button (a web view
        // measures nothing here, so the button's place shows it).
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.getTop() > page.findViewById(R.id.hw_tool_bar).getBottom() + 4 * send.getHeight());

        assertEquals(0, SmcHelperApi.create().updateQuickHelpInfo(
            "{\"selectedItems\":[1,3],\"peopleNum\":2,\"quickHelp\":[\"hurt\",\"lost\"]}"));
        // The button takes its state on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isEnabled());
        assertEquals(Arrays.asList(1, 3), builder.getQuickHelpTransmitData().getSelectedItems());
        assertEquals(2, builder.getQuickHelpTransmitData().getPeopleNumNeedHelp());

        // Nothing picked: the page's answer is refused and the button is off again.
        assertEquals(0, SmcHelperApi.create().updateQuickHelpInfo("{\"selectedItems\":[],\"peopleNum\":2}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(send.isEnabled());
    }

    @Test
    public void quickHelpAnswerWithoutItemsLeavesNothingPicked() {
        // As the quick help page answers: nothing picked is code 3, which still takes the answer.
        SmcQuickHelpDataBuilder builder = new SmcQuickHelpDataBuilder(new SmcMapLocationData())
            .setOnQuickHelpContentChangeListener((items, people) -> items == null || items.isEmpty() ? 3 : 0);
        assertEquals(0, builder.updateQuickHelpInfo("{\"selectedItems\":[1,3],\"peopleNum\":2}"));
        assertEquals(0, builder.updateQuickHelpInfo("{\"peopleNum\":2}"));
        assertTrue(builder.getQuickHelpTransmitData().getSelectedItems().isEmpty());
        assertEquals(0, builder.getQuickHelpTransmitData().getSelectedItemNum());
    }
}
