package com.huawei.message.setting.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.members.MembersActivity;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * A group chat's settings (GroupChatSettingActivity) over the group store: the screen shows the
 * stored group and opens its name screen; the name screen (GroupNameSettingActivity) offers
 * Finish only for a changed name and sends it to the group service, which is not connected here,
 * so the form comes back with the failure toast; the group's members screen (MembersActivity) lists
 * the stored members and counts them in its title.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {
    private static final String ME = "me0123456789";

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE);
    }

    @Test
    public void settingsShowTheStoredGroupAndOpenItsNameScreen() throws InterruptedException {
        long id = group("g1", "Family");
        member(id, ME, 1, 1);
        member(id, "other", 0, 0);
        Intent intent = new Intent(app, GroupChatSettingActivity.class)
            .putExtra("group setting global group ID", "g1")
            .putExtra("group setting group ID", id)
            .putExtra("group setting is chairman", true);
        GroupChatSettingActivity screen = Robolectric.buildActivity(GroupChatSettingActivity.class, intent)
            .setup().get();
        assertFalse("the contacts permission lets the screen stay", screen.isFinishing());
        // The owner's header shows the name with its edit mark.
        TextView name = screen.findViewById(R.id.msg_group_name_with_edit);
        await(() -> "Family".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, name.getVisibility());

        name.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GroupNameSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Family", next.getStringExtra("group name"));
        assertEquals("g1", next.getStringExtra("group setting global group ID"));
    }

    @Test
    public void aNewNameTheGroupServiceCannotTakeBringsTheFormBack() throws InterruptedException {
        Intent intent = new Intent(app, GroupNameSettingActivity.class)
            .putExtra("group setting global group ID", "g1")
            .putExtra("group setting group ID", 5L)
            .putExtra("group name", "Family");
        GroupNameSettingActivity screen = Robolectric.buildActivity(GroupNameSettingActivity.class, intent)
            .setup().get();
        EditText field = ((MeeTimeEditText) screen.findViewById(R.id.group_name_edit_text)).getDelegateEditText();
        View finish = ReflectionHelpers.getField(screen, "mFinishItem");
        assertEquals("Family", field.getText().toString());
        assertFalse("the unchanged name is not offered", finish.isEnabled());
        field.setText("   ");
        assertFalse("a blank name is not offered", finish.isEnabled());
        field.setText("Home ");
        assertTrue(finish.isEnabled());

        finish.performClick();
        View form = screen.findViewById(R.id.group_name_main_module);
        await(() -> form.getVisibility() == View.VISIBLE && ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.hi_operation_fail_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.msg_group_setting_loading_module).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void allMembersScreenListsTheGroupsMembersAndCountsThem() throws InterruptedException {
        long id = group("g2", "Friends");
        member(id, ME, 1, 1);
        member(id, "other", 0, 0);
        // With the extras that the settings' members part (MembersFragment.toAllMembers) puts.
        Intent intent = new Intent(app, MembersActivity.class)
            .putExtra("members group ID", id)
            .putExtra("members global group ID", "g2")
            .putExtra("members is chairman", true)
            .putExtra("members group name", "Friends");
        MembersActivity screen = Robolectric.buildActivity(MembersActivity.class, intent).setup().get();
        Toolbar toolbar = ((MeeTimeToolBar) screen.findViewById(R.id.msg_hwtoolbar)).getDelegateToolBar();
        String title = String.format(Locale.ENGLISH, app.getString(R.string.msg_all_group_members_title), 2);
        await(() -> title.contentEquals(toolbar.getTitle()));
        RecyclerView list = screen.findViewById(R.id.member_list_recycler_view);
        await(() -> list.getChildCount() > 0);
        assertTrue("the members show", list.getChildAt(0).getHeight() > 0);
    }

    private long group(String globalId, String name) {
        ContentValues values = new ContentValues();
        values.put("global_group_id", globalId);
        values.put("name", name);
        values.put("status", 0);
        values.put("type", 0);
        values.put("group_manager_uid", ME);
        return Long.parseLong(app.getContentResolver()
            .insert(GroupDbHelper.generateGroupUri().build(), values).getLastPathSegment());
    }

    private void member(long groupId, String address, int isMe, int isChairman) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("address", address);
        values.put("is_me", isMe);
        values.put("is_chairman", isChairman);
        app.getContentResolver().insert(GroupDbHelper.generateGroupMemberUri().build(), values);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
