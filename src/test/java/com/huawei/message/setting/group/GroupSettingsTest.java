/*
 * Robolectric tests that drive a group chat's settings, name, members and management screens
 * against an in-process message provider. Each test seeds a group and its members through the
 * content resolver, builds the activity with the extras that screen reads, and waits with await
 * until asynchronously loaded views or captured calls appear. Tests that check outgoing requests
 * replace the static group service held by HwMsnManager with a recording
 * ICaasGroupService.Default, and restore() puts the saved service and base context back after
 * every test. pickTwo and returnResult must be called in that order: pickTwo confirms two rows in
 * a selector opened from the members list, and returnResult hands the selector's result back so
 * the members screen sends the request.
 */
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
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.haf.application.BaseApplication;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.datasource.groupsinfo.GroupsInfoRepository;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.members.MembersActivity;
import com.huawei.himsg.selector.SelectorListsTest;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.message.setting.group.manager.GroupChatManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * A group chat's settings (GroupChatSettingActivity) over the group store: the screen shows the
 * stored group, its toolbar's title on the page once the header is dragged away, and opens its name screen; the name screen (GroupNameSettingActivity) offers
 * Finish only for a changed name and sends it to the group service, which is not connected here,
 * so the form comes back with the failure toast; the group's members screen (MembersActivity) lists
 * the stored members and counts them in its title; its remove and add tiles open the member
 * selectors (DeleteMemberActivity, InviteMemberActivity), whose two picked rows, confirmed, go to the
 * group service's remove and invite calls. The owner's manage row opens the group's management
 * (GroupChatManagerActivity), whose rows show their labels.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {
    /**
     * Encrypted uid of the signed-in account; group() stores it as the group's manager uid and the
     * tests store it as the address of the member row flagged is_me.
     */
    private static final String ME = "me0123456789";

    private Application app;

    /**
     * The field it is read from is static, so a recorder installed by one test would otherwise
     * still be in place for the next test.
     */
    private ICaasGroupService serviceBefore;

    /**
     * Saved because one test replaces the application's base context with setBaseContext.
     */
    private Context appContextBefore;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // AppHolder is a process-wide singleton, so its context is pointed at this test's fresh
        // application by reflection.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Registers the message provider under its authority so that the inserts in group() and
        // member() and the screens' own queries all reach it.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // The first test expects the settings screen not to finish, and it relies on the contacts
        // permission granted here.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE);
        // Captured before any test body swaps these statics, so restore() can undo the swap.
        serviceBefore = ReflectionHelpers.getStaticField(HwMsnManager.class, "sICaasGroupServiceService");
        appContextBefore = BaseApplication.getAppContext();
    }

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(HwMsnManager.class, "sICaasGroupServiceService", serviceBefore);
        ReflectionHelpers.setStaticField(BaseApplication.class, "sAppContext", appContextBefore);
    }

    @Test
    public void settingsShowTheStoredGroupAndOpenItsNameScreen() throws InterruptedException {
        // The signed-in user is stored as an owner member (is_me 1, is_chairman 1) next to one
        // plain member, giving two members.
        long id = group("g1", "Family");
        member(id, ME, 1, 1);
        member(id, "other", 0, 0);
        // The same three extras open the settings screen in every test; chairman true asks for the
        // owner's view with the editable name.
        Intent intent = new Intent(app, GroupChatSettingActivity.class)
            .putExtra("group setting global group ID", "g1")
            .putExtra("group setting group ID", id)
            .putExtra("group setting is chairman", true);
        GroupChatSettingActivity screen = Robolectric.buildActivity(GroupChatSettingActivity.class, intent)
            .setup().get();
        assertFalse("the contacts permission lets the screen stay", screen.isFinishing());
        // The owner's header shows the name with its edit mark.
        TextView name = screen.findViewById(R.id.msg_group_name_with_edit);
        // The stored name reaches the header only after setup returns, so the test polls for it
        // instead of reading it at once.
        await(() -> "Family".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, name.getVisibility());
        // Under the header's picture, the name stands out from the page.
        View picture = screen.findViewById(R.id.msg_group_setting_background_img);
        // top() gives window y positions, so the name's top edge must sit at or below the
        // picture's bottom edge.
        assertTrue("the name is under the picture", top(name) >= top(picture) + picture.getHeight());
        // The cast requires the window background to be a ColorDrawable; any other drawable fails
        // the test with a ClassCastException.
        int page = ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor();
        // calculateContrast returns a ratio from 1 to 21; 3 is the lowest ratio this test accepts
        // for the name against the page colour.
        assertTrue("the name reads on the page", ColorUtils.calculateContrast(name.getCurrentTextColor(), page) >= 3);
        // The toolbar's title is hidden while the picture is behind it; once the page is dragged up
        // it shows on the page, the picture gone above it and the rows starting under it.
        TextView title = screen.findViewById(R.id.toolbar_title_header);
        // A delta of 0 means the title must be fully transparent before the drag and fully opaque
        // after it, with no partial fade accepted.
        assertEquals(0f, title.getAlpha(), 0f);
        dragUp(screen.getWindow().getDecorView());
        assertEquals(1f, title.getAlpha(), 0f);
        assertTrue("the picture is above the title", top(picture) + picture.getHeight() <= top(title));
        assertTrue("the rows are under the title",
            top(screen.findViewById(R.id.frame_container)) >= top(title) + title.getHeight());
        assertTrue("the title reads on the page", ColorUtils.calculateContrast(title.getCurrentTextColor(), page) >= 3);

        // Robolectric records the intent rather than launching the name screen, so
        // getNextStartedActivity returns it for inspection.
        name.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GroupNameSettingActivity.class.getName(), next.getComponent().getClassName());
        // The name screen receives the current name, which it uses to decide whether the edited
        // name has changed.
        assertEquals("Family", next.getStringExtra("group name"));
        assertEquals("g1", next.getStringExtra("group setting global group ID"));
    }

    @Test
    public void theOwnersManageRowOpensTheGroupsManagementWithItsLabelledRows() throws InterruptedException {
        long id = group("g5", "Hiking Club");
        member(id, ME, 1, 1);
        member(id, "other", 0, 0);
        Intent intent = new Intent(app, GroupChatSettingActivity.class)
            .putExtra("group setting global group ID", "g5")
            .putExtra("group setting group ID", id)
            .putExtra("group setting is chairman", true);
        ActivityController<GroupChatSettingActivity> settings =
            Robolectric.buildActivity(GroupChatSettingActivity.class, intent).setup();
        View manage = settings.get().findViewById(R.id.group_manage_item);
        // isShown alone can hold before layout, so the height check makes the test wait until the
        // row is actually laid out.
        await(() -> manage.isShown() && manage.getHeight() > 0);
        // The manage row's first child is taken to be its label; a different child type fails the
        // cast.
        assertLabelled((TextView) ((ViewGroup) manage).getChildAt(0));
        // The members are counted when the settings list them: the transfer is offered past one.
        await(() -> ReflectionHelpers.<Integer>getField(settings.get(), "mMemberNumber") == 2);

        // The manage row starts the manager for a result, so the recorded intent is fetched with
        // getNextStartedActivityForResult.
        manage.performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        assertEquals(GroupChatManagerActivity.class.getName(), next.getComponent().getClassName());
        // Building the manager from the recorded intent gives it exactly the extras that the
        // settings screen put.
        ActivityController<GroupChatManagerActivity> manager =
            Robolectric.buildActivity(GroupChatManagerActivity.class, next).setup();
        try {
            for (int label : new int[] {R.id.group_manage_invite_title, R.id.group_manage_invite_note,
                R.id.group_manage_transfer_title, R.id.group_dissmiss_title}) {
                assertLabelled(manager.get().findViewById(label));
            }
        } finally {
            // Both activities are torn down even when an assertion fails, the manager before the
            // settings screen that started it.
            manager.pause().stop().destroy();
            settings.pause().stop().destroy();
        }
    }

    /**
     * Index 1 of getLocationInWindow's output is the view's top edge in window pixels.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** A finger drags the page from near its foot to near its top. */
    private static void dragUp(View root) {
        // Every event shares one time base so that down, moves and up form a single gesture.
        long time = SystemClock.uptimeMillis();
        // Example: the finger lands at (160, 420) and, through the loop below, moves 360 pixels
        // upward to y 60.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, 420, 0));
        // Thirty-six moves from y 410 down to y 60 in 10-pixel steps, each 16 ms after the
        // previous one, with queued main-looper work run after each so scrolling reacts step by
        // step.
        for (int y = 410; y >= 60; y -= 10) {
            time += 16;
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 160, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After lifting the finger, a second of looper time is run so that any fling or fade
        // started by the gesture can finish.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 16, MotionEvent.ACTION_UP, 160, 60, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Failure messages name the view by its resource entry; a label without its own id is named by
     * its parent, which must then have an id or getResourceEntryName throws.
     */
    private static void assertLabelled(TextView label) {
        String name = label.getResources().getResourceEntryName(label.getId() == View.NO_ID
            ? ((View) label.getParent()).getId() : label.getId());
        assertTrue(name + " has a text", label.getText().length() > 0);
        // isShown also requires every ancestor to be visible, and a positive height shows the
        // label was laid out.
        assertTrue(name + " shows", label.isShown() && label.getHeight() > 0);
    }

    @Test
    public void aNewNameTheGroupServiceCannotTakeBringsTheFormBack() throws InterruptedException {
        // The name screen is opened directly with the extras the settings screen puts; no stored
        // group is needed for this flow.
        Intent intent = new Intent(app, GroupNameSettingActivity.class)
            .putExtra("group setting global group ID", "g1")
            .putExtra("group setting group ID", 5L)
            .putExtra("group name", "Family");
        GroupNameSettingActivity screen = Robolectric.buildActivity(GroupNameSettingActivity.class, intent)
            .setup().get();
        // The field is read through its wrapper's delegate EditText, which is what takes the text.
        EditText field = ((MeeTimeEditText) screen.findViewById(R.id.group_name_edit_text)).getDelegateEditText();
        // The Finish item is reached by reflection because the test reads its enabled state
        // directly.
        View finish = ReflectionHelpers.getField(screen, "mFinishItem");
        assertFalse("the loading module waits until a name is sent",
            screen.findViewById(R.id.msg_group_setting_loading_module).isShown());
        assertEquals("Family", field.getText().toString());
        assertFalse("the unchanged name is not offered", finish.isEnabled());
        // The test expects whitespace to count as blank: "   " disables Finish, while "Home "
        // differs from "Family" and enables it.
        field.setText("   ");
        assertFalse("a blank name is not offered", finish.isEnabled());
        field.setText("Home ");
        assertTrue(finish.isEnabled());

        // No group service is installed by this test, so sending the name is expected to fail and
        // the screen to bring the form back.
        finish.performClick();
        View form = screen.findViewById(R.id.group_name_main_module);
        // The form's return and the toast both come after the send fails, so the test waits until
        // both are present.
        await(() -> form.getVisibility() == View.VISIBLE && ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.hi_operation_fail_hint), ShadowToast.getTextOfLatestToast());
        // After the failure the loading module is gone and the screen stays open with the form.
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
        // The title resource is a format pattern that takes the member count; for the two stored
        // members it is formatted with 2.
        String title = String.format(Locale.ENGLISH, app.getString(R.string.msg_all_group_members_title), 2);
        await(() -> title.contentEquals(toolbar.getTitle()));
        RecyclerView list = screen.findViewById(R.id.member_list_recycler_view);
        await(() -> list.getChildCount() > 0);
        // The first row having a height shows that the members were laid out, not only bound.
        assertTrue("the members show", list.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void twoMembersPickedToRemoveGoToTheGroupService() throws InterruptedException {
        // Each deleteGroupMember request is recorded; the callback is never called, so the screen
        // receives no answer from the service.
        List<DeleteGroupMemberEntity> asked = new ArrayList<>();
        ReflectionHelpers.setStaticField(HwMsnManager.class, "sICaasGroupServiceService", new ICaasGroupService.Default() {
            @Override
            public void deleteGroupMember(DeleteGroupMemberEntity entity, ISdkRequestCallback callback) {
                asked.add(entity);
            }
        });
        long id = group("g3", "Team");
        member(id, ME, 1, 1);
        // The two members to pick get distinct account ids so that the request can be checked by
        // account.
        member(id, "ann0123456789", 0, 0);
        member(id, "bob0123456789", 0, 0);
        MembersActivity screen = members(id, "g3", "Team");
        // The members list's remove tile opens the remove selector (DeleteMemberActivity).
        Activity selector = pickTwo(screen, R.string.remove_members);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
            .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The remove request is sent only after the confirmation dialog is accepted and the
        // selector's result is delivered back.
        returnResult(screen, selector);
        await(() -> !asked.isEmpty());
        // accounts() sorts the ids, so the assertion does not depend on the order in which the
        // rows were picked.
        assertEquals(List.of("ann0123456789", "bob0123456789"), accounts(asked.get(0).getGroupUserInfoList()));
    }

    @Test
    public void twoContactsPickedToInviteGoToTheGroupService() throws InterruptedException {
        List<InviteToJoinGroupEntity> asked = new ArrayList<>();
        // The recorder replaces the static service for this test only; restore() puts the previous
        // one back.
        ReflectionHelpers.setStaticField(HwMsnManager.class, "sICaasGroupServiceService", new ICaasGroupService.Default() {
            @Override
            public void inviteToJoinGroup(InviteToJoinGroupEntity entity, ISdkRequestCallback callback) {
                asked.add(entity);
            }
        });
        // The MeeTime contacts Ann and Bob (read through the app's base context), not in the group.
        BaseApplication.setBaseContext(app);
        // Registers the test contacts provider under the contacts authority so the invite selector
        // reads its two contacts.
        Robolectric.setupContentProvider(SelectorListsTest.TwoMeeTimeContacts.class, ContactsContract.AUTHORITY);
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        long id = group("g4", "Club");
        member(id, ME, 1, 1);
        member(id, "other", 0, 0);
        MembersActivity screen = members(id, "g4", "Club");
        // The members list's add tile opens the invite selector (InviteMemberActivity).
        returnResult(screen, pickTwo(screen, R.string.add_new_members));
        await(() -> !asked.isEmpty());
        // Both the valid and the invalid user lists are merged, so the test checks only that both
        // picked accounts were sent, in either list.
        List<AccountInfoEntity> invited = new ArrayList<>(asked.get(0).getGroupUserInfoList());
        invited.addAll(asked.get(0).getGroupInvalidUserList());
        assertEquals(List.of("ann0123456789", "bob0123456789"), accounts(invited));
    }

    @Test
    public void leavingADisbandedGroupSendsNoQuitToTheGroupService() throws InterruptedException {
        List<GroupRequestEntity> quits = new ArrayList<>();
        // Records any quitGroup request; the test passes only if none is made.
        ReflectionHelpers.setStaticField(HwMsnManager.class, "sICaasGroupServiceService", new ICaasGroupService.Default() {
            @Override
            public void quitGroup(GroupRequestEntity entity, ISdkRequestCallback callback) {
                quits.add(entity);
            }
        });
        long id = group("g6", "Old Team");
        // Here the signed-in user is a plain member and the other row is the chairman, matching
        // the chairman false extra below.
        member(id, ME, 1, 0);
        member(id, "other", 0, 1);
        // The owner has disbanded the group.
        GroupsInfoRepository.getInstance().updateGroupsInfo(
            GroupSettingActionResponse.GroupSettingActionCode.DISMISS, "g6");
        Intent intent = new Intent(app, GroupChatSettingActivity.class)
            .putExtra("group setting global group ID", "g6")
            .putExtra("group setting group ID", id)
            .putExtra("group setting is chairman", false);
        GroupChatSettingActivity screen = Robolectric.buildActivity(GroupChatSettingActivity.class, intent)
            .setup().get();
        // Delete-and-leave asks for confirmation first, so the looper is idled to show the dialog
        // before its positive button is pressed.
        screen.findViewById(R.id.delete_and_leave_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
            .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The disbanded group is left locally: the screen closes, and the service is not asked.
        await(screen::isFinishing);
        // Real time is allowed to pass after the screen finishes so that a quit request sent off
        // the main thread would have time to be recorded.
        Thread.sleep(300);
        assertEquals(List.of(), quits);
    }

    /**
     * Opens the members screen as the owner and returns only once its list has at least one row.
     */
    private MembersActivity members(long id, String globalId, String name) throws InterruptedException {
        Intent intent = new Intent(app, MembersActivity.class)
            .putExtra("members group ID", id)
            .putExtra("members global group ID", globalId)
            .putExtra("members is chairman", true)
            .putExtra("members group name", name);
        MembersActivity screen = Robolectric.buildActivity(MembersActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.member_list_recycler_view);
        await(() -> list.getChildCount() > 0);
        return screen;
    }

    /** Taps the members list's tile of this description, picks the started selector's two rows and finishes. */
    private Activity pickTwo(MembersActivity screen, int tile) throws InterruptedException {
        // Past the selectors' duplicate-click guard.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10_000L);
        // With FIND_VIEWS_WITH_CONTENT_DESCRIPTION the search matches tiles by content
        // description; if none matches, get(0) throws.
        ArrayList<View> found = new ArrayList<>();
        screen.findViewById(R.id.member_list_recycler_view).findViewsWithText(found, app.getText(tile),
            View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // The tile starts its selector for a result; the class is loaded from the recorded intent,
        // so the same helper serves both the remove and the invite selectors.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity selector;
        try {
            selector = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing selector class is turned into a test failure rather than a checked
            // exception.
            throw new AssertionError(e);
        }
        RecyclerView list = selector.findViewById(com.huawei.himsg.R.id.base_select_list);
        List<View> rows = new ArrayList<>();
        // The rows are collected again on every poll because the list binds its children
        // asynchronously; only children with a select area count, and exactly two are required.
        await(() -> {
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                View area = list.getChildAt(i).findViewById(com.huawei.himsg.R.id.base_select_area);
                if (area != null) {
                    rows.add(area);
                }
            }
            return rows.size() == 2;
        });
        assertTrue("the list shows its rows", list.getHeight() > 0 && rows.get(0).getHeight() > 0);
        // Tapping each row's select area picks both entries before the confirm control is pressed.
        rows.forEach(View::performClick);
        // android.R.id.icon2 is used as the selector's confirm control; idling afterwards lets the
        // selector finish with its result.
        selector.findViewById(android.R.id.icon2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return selector;
    }

    /**
     * Robolectric does not route a finished activity's result back on its own, so the result is
     * delivered by hand.
     */
    private static void returnResult(MembersActivity screen, Activity selector) {
        shadowOf(Looper.getMainLooper()).idle();
        // The selector must have finished with RESULT_OK; any other code fails here, before
        // delivery.
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // As the selector's finish hands it back to the members screen's list part (MembersFragment).
        shadowOf(screen).receiveResult(selector.getIntent(), Activity.RESULT_OK, shadowOf(selector).getResultIntent());
    }

    private static List<String> accounts(List<AccountInfoEntity> users) {
        // Returns the account ids sorted, so two requests with the same members in a different
        // order compare equal.
        return users.stream().map(AccountInfoEntity::getAccountId).sorted().collect(Collectors.toList());
    }

    /**
     * Inserts a group row managed by ME and returns its row id, parsed from the last path segment
     * of the returned uri; a null uri or a non-numeric segment makes it throw.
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
     * Adds one member row; isMe and isChairman are stored as given, with 1 used as true and 0 as
     * false by the callers.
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
     * Polls for up to 5 s of wall-clock time, running queued main-looper work each round and
     * sleeping 20 ms so background threads can progress.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a condition that became true on
        // the last round still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
