/*
 * Exercises the family group's name screen and its settings screen under Robolectric. The rename
 * test hands the name screen a serialized group and reads back its result intent. The other tests
 * go through openOwnersSettings, which registers the message engine's provider, saves a signed-in
 * account, inserts a group managed by that account with two members, and opens the settings screen
 * on it. Each test then checks what the owner is offered, what a click starts, or the screen that
 * start leads to.
 */
package com.huawei.moments.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.qrcode.QrCodeActivity;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.mediaselector.Workers;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.moments.R;
import com.huawei.moments.setting.manager.FamilyGroupChatManagerActivity;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Renaming a family group: the name screen gets the group from the family settings screen as JSON;
 * its toolbar shows the title and, for the owner, a finish action that is offered once the name
 * changes, and the trimmed new name goes back to the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyGroupSettingTest {
    /**
     * Encrypted uid of the signed-in account. The same value is saved as the account, stored as
     * the group's manager and written on the member row marked as the user.
     */
    private static final String ME = "me0123456789";

    @Before
    public void setUp() {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // AppHolder keeps the context it is given for the whole JVM.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", null);
    }

    @Test
    public void ownerRenamesTheGroup() {
        // The group is built in memory and never stored; the name screen gets it only through the
        // JSON extra.
        Group group = new Group();
        group.setId(5L);
        group.setGlobalGroupId("family-1");
        group.setName("Home");
        group.setChairman(true);
        group.setStatus(GroupUtils.GROUP_NORMAL_STATE);
        // The name screen as the family settings screen opens it for the group's owner.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FamilyGroupNameSettingActivity.class);
        open.putExtra("group setting group", JsonUtils.toJson(group));
        // The chairman flag travels as its own extra besides the group's setChairman; the finish
        // action is checked visible with both set.
        open.putExtra("group setting is chairman", true);

        FamilyGroupNameSettingActivity nameScreen = Robolectric.buildActivity(FamilyGroupNameSettingActivity.class,
            open).setup().get();
        // Not finishing right after setup shows the screen accepted the extras instead of closing
        // at once.
        assertFalse(nameScreen.isFinishing());
        Toolbar toolbar = nameScreen.findViewById(R.id.family_group_toolbar);
        assertEquals(nameScreen.getString(R.string.mt_group_name_title),
            ((TextView) nameScreen.findViewById(R.id.family_group_toolbar_title)).getText().toString());
        EditText name = nameScreen.findViewById(R.id.group_name_edit_text);
        assertEquals("Home", name.getText().toString());
        assertTrue(name.getHeight() > 0);
        MenuItem finish = toolbar.getMenu().findItem(R.id.family_group_toolbar_finish);
        assertTrue(finish.isVisible());
        // Finish stays disabled while the text equals the current name and turns on once the edit
        // differs. The padded value still differs from Home.
        assertFalse(finish.isEnabled());
        name.setText("  Family  ");
        assertTrue(finish.isEnabled());
        // Runs the finish action through the toolbar's menu as a tap would, with no flags.
        toolbar.getMenu().performIdentifierAction(R.id.family_group_toolbar_finish, 0);

        assertTrue(nameScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nameScreen).getResultCode());
        Intent result = shadowOf(nameScreen).getResultIntent();
        // Surrounding spaces are trimmed: the typed value with two spaces on each side comes back
        // as Family.
        assertEquals("Family", result.getStringExtra(FamilyGroupNameSettingActivity.UPDATED_FAMILY_GROUP_NAME));
    }

    @Test
    public void ownerSeesTheFamilyGroupWithItsActions() {
        // A distinct global id per test; the QR code check below reads this same value back from
        // the started intent.
        FamilyGroupSettingActivity settings = openOwnersSettings("family-settings");

        // The stored group says the account owns it: the owner's actions are offered.
        assertEquals(settings.getString(R.string.mt_dismiss_circle),
            ((TextView) settings.findViewById(R.id.dismiss_or_leave_btn)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.group_manage_block).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.family_group_cover_block).getVisibility());

        // Its QR code action opens the group's code.
        settings.findViewById(R.id.mt_qr_code_action).performClick();
        // The QR code screen's intent carries the global id given to openOwnersSettings and the
        // stored group name.
        Intent code = shadowOf(settings).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("family-settings", code.getStringExtra("group setting global group ID"));
        assertEquals("Home", code.getStringExtra("group name"));
    }

    @Test
    public void ownersRowsNameTheirActionsAndOneBackArrowGoesBack() {
        FamilyGroupSettingActivity settings = openOwnersSettings("family-rows");
        assertTrue(((TextView) settings.findViewById(R.id.family_group_cover_item)).getText().length() > 0);
        assertTrue(((TextView) settings.findViewById(R.id.report_item)).getText().length() > 0);
        TextView manage = settings.findViewById(R.id.group_manage_item);
        // Left edge plus left padding above zero means the row's label is inset and does not start
        // at the window edge.
        assertTrue(manage.getLeft() + manage.getTotalPaddingLeft() > 0);
        Drawable line = settings.findViewById(R.id.group_manager_divider).getBackground();
        // A ColorDrawable with alpha 0 would pass the type check but draw nothing, so the alpha is
        // checked too.
        assertTrue("a drawn line divides the rows", line instanceof ColorDrawable && ((ColorDrawable) line).getAlpha() > 0);

        // The floating toolbar's arrow is the one back arrow; the toolbar under it draws none.
        assertEquals(null, ((MeeTimeToolBar) settings.findViewById(R.id.msg_hwtoolbar))
            .getDelegateToolBar().getNavigationIcon());
        // With no navigation icon on the inner toolbar, this header is the only back control, and
        // clicking it finishes the settings screen.
        View back = settings.findViewById(R.id.toolbar_back_header);
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void ownerOpensTheGroupsManagementWithItsInvitationSwitch() {
        FamilyGroupSettingActivity settings = openOwnersSettings("family-manage");
        settings.findViewById(R.id.group_manage_item).performClick();
        // The row's click starts the management screen, and that same intent is then used to build
        // it.
        Intent manage = shadowOf(settings).getNextStartedActivity();
        assertEquals(FamilyGroupChatManagerActivity.class.getName(), manage.getComponent().getClassName());

        // The management screen shows its title and the worded switch for confirming invitations.
        ActivityController<FamilyGroupChatManagerActivity> screen = Robolectric.buildActivity(
            FamilyGroupChatManagerActivity.class, manage).setup();
        FamilyGroupChatManagerActivity manager = screen.get();
        assertEquals(manager.getString(R.string.mt_group_manage_title),
            ((TextView) manager.findViewById(R.id.family_group_toolbar_title)).getText().toString());
        HwSwitch invite = manager.findViewById(R.id.group_manage_invite_switch);
        assertEquals(manager.getString(R.string.im_group_manage_invite_approval), invite.getText().toString());
        assertTrue(invite.isShown() && invite.getHeight() > 0);
        // The invitation-approval switch starts off for the group as stored here.
        assertFalse(invite.isChecked());
        // This controller is not tracked anywhere else, so the test destroys it itself.
        screen.destroy();
    }

    /**
     * Builds the stored state the settings screen reads, then opens it with the new row id and
     * global id. It drains the workers so loads started during setup finish before the checks.
     */
    private FamilyGroupSettingActivity openOwnersSettings(String globalId) {
        // The signed-in account and the message engine's store, which holds the group and its members.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The engine's provider is registered at its authority, so the inserts below and the
        // screen's queries use one store.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        // The account saved to preferences is the one the screen compares against; its encrypted
        // uid is ME.
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // ME manages the group. The member other has both flags at 0, and ME's row has is_me and
        // is_chairman set to 1.
        long id = group(globalId, "Home", ME);
        member(id, "other", 0, 0);
        member(id, ME, 1, 1);

        Intent open = new Intent(app, FamilyGroupSettingActivity.class);
        open.putExtra("group setting global group ID", globalId);
        open.putExtra("group setting group ID", id);
        FamilyGroupSettingActivity settings = Robolectric.buildActivity(FamilyGroupSettingActivity.class, open)
            .setup().get();
        Workers.drain();
        return settings;
    }

    /**
     * Inserts one group row and returns its id, parsed from the last path segment of the Uri the
     * insert returns. A null Uri would throw NullPointerException.
     */
    private static long group(String globalId, String name, String owner) {
        ContentValues values = new ContentValues();
        values.put("global_group_id", globalId);
        values.put("name", name);
        values.put("status", 0);
        values.put("type", 0);
        values.put("group_manager_uid", owner);
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
            .insert(GroupDbHelper.generateGroupUri().build(), values).getLastPathSegment());
    }

    /**
     * Inserts one member row under the given group id; isMe and isChairman are written as 0 or 1.
     */
    private static void member(long groupId, String address, int isMe, int isChairman) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("address", address);
        values.put("is_me", isMe);
        values.put("is_chairman", isChairman);
        RuntimeEnvironment.getApplication().getContentResolver()
            .insert(GroupDbHelper.generateGroupMemberUri().build(), values);
    }
}
