/*
 * Signs in an account and creates a local message store, then seeds one group with two members
 * through the content provider. It then walks the owner handover: manager screen, transfer click,
 * captured selector intent, member row click, confirmation dialog. The group and member helpers
 * insert rows; group returns the new row's ID. await and awaitTrue poll the main looper against a
 * five-second deadline, because the awaited state may appear only after posted work has run.
 * confirmDialog finds the shown AlertDialog among the selector's fragments.
 */
package com.huawei.message.setting.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.setting.group.manager.GroupChatManagerActivity;
import com.huawei.message.setting.group.manager.GroupChatTransferSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A group's owner hands the group over (GroupChatManagerActivity, then the member selector
 * GroupChatTransferSelectorActivity): the other member is listed, picked and confirmed; the group
 * service is not connected here, so the screen stays with the failure toast.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {
    /**
     * The signed-in account's ID; the same value marks the group's manager and the is_me member
     * row.
     */
    private static final String ME = "me0123456789";

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Creates MessageProvider under its authority, so the content-resolver inserts below reach
        // it.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        // Stores the account whose encrypted UID is ME, the same ID the group and member rows
        // below use.
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // Grants the contacts, accounts, phone-state and call-log permissions up front, so no
        // screen stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE);
        // Sets the wall clock to uptime plus 10,000 ms; for example, an uptime of 100 ms gives a
        // wall time of 10,100 ms.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10_000L);
    }

    @Test
    public void ownerPicksTheNewOwnerAndTheRefusedTransferKeepsTheScreen() throws InterruptedException {
        // group returns the new row ID, which both member rows and the intent's group ID extra
        // use.
        long id = group("g1", "Family");
        // Me has is_me 1 and is_chairman 1; Ann has both flags at 0, which makes her the only
        // other member to pick.
        member(id, ME, "+8613900000000", "Me", 1, 1);
        member(id, "other0123456", "+8613800000000", "Ann", 0, 0);
        Intent manage = new Intent(app, GroupChatManagerActivity.class)
            .putExtra("group setting global group ID", "g1")
            .putExtra("group setting group ID", id)
            .putExtra(GroupChatManagerActivity.SHOW_TRANSFER_OWNER, true);
        GroupChatManagerActivity manager = Robolectric.buildActivity(GroupChatManagerActivity.class, manage)
            .setup().get();
        View transfer = manager.findViewById(R.id.group_manage_transfer);
        assertEquals(View.VISIBLE, transfer.getVisibility());
        transfer.performClick();
        // The transfer click starts the selector for a result; the shadow records that intent,
        // which is replayed below.
        Intent select = shadowOf(manager).getNextStartedActivityForResult().intent;
        assertEquals(GroupChatTransferSelectorActivity.class.getName(), select.getComponent().getClassName());

        GroupChatTransferSelectorActivity screen =
            Robolectric.buildActivity(GroupChatTransferSelectorActivity.class, select).setup().get();
        // Polls until Ann's name row is both present and shown, since the member list may fill
        // only after setup.
        TextView row = await(screen, com.huawei.himsg.R.id.group_member_select_name);
        assertEquals("Ann", row.getText().toString());
        // Walks up from the name text to its base_select_area ancestor, which is the view clicked
        // to pick the member.
        View item = (View) row.getParent();
        while (item.getId() != com.huawei.himsg.R.id.base_select_area) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Runs what the click posted, so the confirmation dialog fragment exists before
        // confirmDialog looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = confirmDialog(screen);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls for any toast at all; the next line then checks which text it carries.
        awaitTrue(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.hi_operation_fail_hint), ShadowToast.getTextOfLatestToast());
        // The selector still running shows that the failed transfer did not close it.
        assertFalse(screen.isFinishing());
    }

    /**
     * Returns the first DialogFragment whose dialog is an AlertDialog. A fragment without a
     * created dialog gives null from getDialog and fails the instanceof check, so it is skipped.
     */
    private static AlertDialog confirmDialog(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() instanceof AlertDialog) {
                return (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        throw new AssertionError("no confirmation dialog");
    }

    /**
     * Inserts a group row with status 0, type 0 and ME as manager, and parses the new row ID from
     * the returned URI's last segment; for example, a URI ending in /5 gives 5.
     */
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

    /**
     * Inserts one member row; isMe and isChairman are 0/1 flags.
     */
    private void member(long groupId, String address, String number, String nick, int isMe, int isChairman) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("address", address);
        values.put("number", number);
        values.put("nick_name", nick);
        values.put("is_me", isMe);
        values.put("is_chairman", isChairman);
        app.getContentResolver().insert(GroupDbHelper.generateGroupMemberUri().build(), values);
    }

    /**
     * Waits up to five seconds for the view to exist and be shown. Each round advances the main
     * looper's clock by 100 ms, so delayed posts also run, and then sleeps 10 ms. After the
     * deadline only non-null is asserted, so a view that exists but is hidden is still returned.
     */
    private static <T extends View> T await(Activity screen, int id) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        View view = screen.findViewById(id);
        while ((view == null || !view.isShown()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            view = screen.findViewById(id);
        }
        assertNotNull("shown: " + screen.getResources().getResourceEntryName(id), view);
        // Unchecked cast to the caller's type; a wrong type fails where the caller assigns the
        // result.
        return (T) view;
    }

    /**
     * Unlike await, idle() runs only tasks that are already due and does not move the looper's
     * clock. The condition is checked once more after the deadline.
     */
    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
