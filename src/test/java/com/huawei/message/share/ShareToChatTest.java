package com.huawei.message.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.ui.share.ChatPickBottomActivity;
import com.huawei.message.chat.ui.share.ShareToChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Sharing a text to a chat (ShareToChatActivity): the chat picker opens with its recent chats
 * header, and its group chats row opens the group picker (ChatPickBottomActivity) for groups.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToChatTest {
    @Test
    public void sharedTextOpensThePickerWhoseGroupRowOpensTheGroupPicker() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10_000L);

        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, ShareToChatActivity.class)
            .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        ShareToChatActivity screen = Robolectric.buildActivity(ShareToChatActivity.class, share).setup().get();
        long deadline = System.currentTimeMillis() + 5000;
        while (screen.findViewById(R.id.im_chat_msg_forward_select_group_layout) == null
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        View recent = screen.findViewById(R.id.im_chat_msg_forward_select_recent_label_header);
        assertNotNull("the picker's header is shown", recent);
        assertTrue("the picker's list fills the screen", screen.findViewById(R.id.base_select_list).getHeight() > 0);
        assertEquals(app.getString(R.string.im_chat_message_forward_select_recent),
            ((TextView) recent.findViewById(R.id.hwsubheader_title_left)).getText().toString());

        screen.findViewById(R.id.im_chat_msg_forward_select_group_layout).performClick();
        ShadowActivity.IntentForResult groups = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the group row opens the group picker", groups);
        assertEquals(ChatPickBottomActivity.class.getName(), groups.intent.getComponent().getClassName());
        assertEquals("groups are picked", 1, groups.intent.getIntExtra("content_type", -1));
        ChatPickBottomActivity picker = Robolectric.buildActivity(ChatPickBottomActivity.class, groups.intent)
            .setup().get();
        assertEquals("the group picker fills the screen", picker.findViewById(android.R.id.content).getHeight(),
            picker.findViewById(R.id.moments_edit).getHeight());
    }
}
