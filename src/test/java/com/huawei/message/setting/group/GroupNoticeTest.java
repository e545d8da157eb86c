/*
 * Seeds a group whose manager and chairman is another account, with its announcement stored as
 * JSON, and ME as a plain member. It opens GroupChatSettingActivity, waits for the group name to
 * load, clicks the notice action, and replays the captured intent into GroupNoticeSettingActivity,
 * whose views are then read. closeStores closes and empties MessageDbHelper's static INSTANCES map
 * after each test, so the next test's provider does not reuse helpers from this one.
 */
package com.huawei.message.setting.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageDbHelper;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A group's notice for a member who is not its owner: the group chat settings open the notice
 * screen (GroupNoticeSettingActivity) with the notice the group store holds, which shows its text
 * read-only with the hint that only the owner edits it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeTest {
    /**
     * The signed-in account's ID, used for the plain member row.
     */
    private static final String ME = "me0123456789";

    /**
     * A different ID from ME, so the signed-in user is neither the manager nor the chairman.
     */
    private static final String OWNER = "owner0123456789";

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Creates the provider under its authority; the content-resolver inserts below go to it.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE);
    }

    /** The message stores are kept per process. */
    @After
    public void closeStores() {
        // Reads the static map by reflection; each helper is closed before the map is cleared,
        // because clearing alone would leave its database open.
        Map<String, MessageDbHelper> stores = ReflectionHelpers.getStaticField(MessageDbHelper.class, "INSTANCES");
        stores.values().forEach(MessageDbHelper::close);
        stores.clear();
    }

    @Test
    public void memberReadsTheStoredNoticeWithoutEditingIt() throws InterruptedException {
        ContentValues values = new ContentValues();
        values.put("global_group_id", "g-notice");
        values.put("name", "Climbing");
        values.put("status", 0);
        values.put("type", 0);
        // group_manager_uid is OWNER, not ME.
        values.put("group_manager_uid", OWNER);
        // The announcement column holds JSON: notes is the text the notice screen must show, and
        // accountId names OWNER as its author.
        values.put("announcement",
            "{\"notes\":\"Meet at the wall at six\",\"accountId\":\"" + OWNER + "\",\"createTime\":1700000000000}");
        long id = Long.parseLong(app.getContentResolver()
            .insert(GroupDbHelper.generateGroupUri().build(), values).getLastPathSegment());
        // OWNER is chairman but not me; ME is me but not chairman, which matches the false
        // chairman extra below.
        member(id, OWNER, 0, 1);
        member(id, ME, 1, 0);
        Intent intent = new Intent(app, GroupChatSettingActivity.class)
            .putExtra("group setting global group ID", "g-notice")
            .putExtra("group setting group ID", id)
            .putExtra("group setting is chairman", false);
        GroupChatSettingActivity settings = Robolectric.buildActivity(GroupChatSettingActivity.class, intent)
            .setup().get();
        TextView name = settings.findViewById(R.id.msg_group_name_with_edit);
        // Waits until the name view shows the seeded name, so the group row has been read before
        // the notice action is clicked.
        await(() -> "Climbing".contentEquals(name.getText()));

        settings.findViewById(R.id.im_notice_action).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        // getNextStartedActivity gives null if the click started nothing; asserting non-null first
        // turns that case into a clear failure instead of a NullPointerException.
        assertNotNull("the notice action opens the notice", started);
        assertEquals(GroupNoticeSettingActivity.class.getName(), started.getComponent().getClassName());
        GroupNoticeSettingActivity notice = Robolectric.buildActivity(GroupNoticeSettingActivity.class, started)
            .setup().get();
        // Runs work the notice screen posted during setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView content = notice.findViewById(R.id.group_notice_content);
        // getText returns a CharSequence, so it is converted with toString before comparing with a
        // String.
        assertEquals("Meet at the wall at six", content.getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());
        TextView hint = notice.findViewById(R.id.only_owner_edit_hint);
        assertEquals("only the owner edits it", View.VISIBLE, hint.getVisibility());
        assertEquals(app.getString(R.string.im_group_manage_restrict_on_group_announcement), hint.getText().toString());
        // The edit field is gone for a member who is not the owner; only the read-only content
        // view shows the notice.
        assertEquals(View.GONE, notice.findViewById(R.id.group_notice_edit_text).getVisibility());
    }

    /**
     * Inserts a member row with no number or nick name; only the group, the address and the two
     * 0/1 flags are set.
     */
    private void member(long groupId, String address, int isMe, int isChairman) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("address", address);
        values.put("is_me", isMe);
        values.put("is_chairman", isChairman);
        app.getContentResolver().insert(GroupDbHelper.generateGroupMemberUri().build(), values);
    }

    /**
     * Runs due main-looper tasks and sleeps 20 ms per round for up to five seconds, then asserts
     * once more, so a condition that never holds fails with this message.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
