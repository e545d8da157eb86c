/*
 * Each test starts from the same setup: the message provider and a contacts provider are
 * registered, a signed-in account and privacy consent are stored, contact and phone permissions
 * are granted, the clock is moved forward, and two groups are inserted whose members carry the
 * contacts' accounts. A test opens a selector the way its caller does, then either builds the
 * activity the caller asked to start through started() or builds the @ picker directly. It then
 * waits with row() or assertShownBelowTheBar() for a laid-out row or search result. Waits run the
 * main looper in 100 ms steps for up to 5 seconds. A swapped group service is restored in finally,
 * and the app context is restored after each test.
 */
package com.huawei.himsg.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.haf.application.BaseApplication;
import com.huawei.base.utils.JsonUtils;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.R;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.members.deletemember.DeleteMemberSelector;
import com.huawei.himsg.members.invitemember.InviteMemberSelector;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.group.GroupSelector;
import com.huawei.himsg.selector.groupmember.GroupMemberSelector;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;
import com.huawei.message.chat.ui.picker.ChatPickActivity;
import com.huawei.message.selector.DeviceAndGroupMemberSelectActivity;
import com.huawei.message.threads.ui.QueryGroupSelector;
import com.huawei.message.threads.utils.MessageFragmentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The group, member and contact selectors, each opened with the extras its caller gives, list what
 * the stores hold: the stored groups, a group's members (to pick, to remove, to address with @),
 * the MeeTime contacts to invite or to start a group chat with. Two picked contacts are sent to the
 * group service, whose answer the new group chat screen shows. A search that matches nothing reads
 * No results in the contact, group and member pickers, and a name found shows its row, below the search bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectorListsTest {
    /**
     * The signed-in user's encrypted uid. It is stored as the account, as every group's manager
     * and as the is_me member of each group.
     */
    private static final String ME = "me0123456789";

    private Application app;

    /**
     * Row id of the Family group returned by the provider insert. The member pickers and
     * atPicker() open this group.
     */
    private long family;

    /**
     * A plain resumed activity that starts each selector, so started() can read back the intent it
     * asked for.
     */
    private Activity caller;

    /**
     * The app context from before setBaseContext, written back after each test so the test
     * application does not carry over into other test classes.
     */
    private Context appContextBefore;

    @Before
    public void signInWithTwoGroupsAndTwoContacts() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // As the app's start gives it (the MeeTime contacts are read through it).
        appContextBefore = BaseApplication.getAppContext();
        // Must come before any selector opens, since the contacts are read through this context.
        BaseApplication.setBaseContext(app);
        // Registers the real message provider under its authority; the group and member inserts
        // below go through it.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        // Answers contact queries with the two rows of TwoMeeTimeContacts.
        Robolectric.setupContentProvider(TwoMeeTimeContacts.class, ContactsContract.AUTHORITY);
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        // Stores the account whose encrypted uid is ME, so the user's own is_me member rows match
        // the signed-in account.
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        // Granted up front so the selectors' permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        // Past the selectors' duplicate-click guard.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10_000L);
        // group() adds the user to each group, so Family ends up with three members and Work with
        // two.
        family = group("g1", "Family", "Ann", "Bob");
        group("g2", "Work", "Ann");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restoreTheAppContext() {
        // Writes the saved value straight back into the static field, whatever it was, including
        // null.
        ReflectionHelpers.setStaticField(BaseApplication.class, "sAppContext", appContextBefore);
    }

    @Test
    public void groupSelectorListsTheStoredGroups() throws InterruptedException {
        // A single-choice group picker with search. started() then builds the screen this call
        // requested.
        GroupSelector.create(caller).setMultiSelect(false).setSupportSearch(true).startForResult(0);
        Activity screen = started();
        // Work holds the user and one member, so its row reads Work(2).
        assertTrue(row(screen, "Work(2)").getHeight() > 0);
        // A positive height on the text field shows the search bar was laid out, not just
        // inflated.
        assertTrue("the search shows its field", ((MeeTimeSearchView) screen
            .findViewById(R.id.base_separate_select_search_bar)).getSearchSrcTextView().getHeight() > 0);
    }

    @Test
    public void memberSelectorsListTheGroupsMembers() throws InterruptedException {
        // started() consumes the intents in order, so this one is read before the delete
        // selector's intent is queued.
        GroupMemberSelector.create(caller).setGroupId(family).setMultiSelect(true).startForResult(0);
        assertTrue(row(started(), "Ann").getHeight() > 0);
        // As the group's members screen asks to remove members.
        DeleteMemberSelector.create(caller).setGroupId(family).setCircle(false).setSupportSearch(true)
            .setMultiSelect(true).setLimitNumber(50).startForResult(0);
        // The delete selector lists the group's non-user member as well.
        assertTrue(row(started(), "Bob").getHeight() > 0);
        // The @ picker on the same group lists that member too.
        assertTrue(row(atPicker(), "Bob").getHeight() > 0);
    }

    @Test
    public void aSearchThatMatchesNothingShowsNoResultsInTheContactGroupAndMemberPickers()
        throws InterruptedException {
        // The chats tab's new chat (a new group), then its group row's picker, then the @ picker.
        MessageFragmentUtils.emptyHeaderPicClick(caller);
        // Zork matches no contact name, so the contact picker must show its empty view with No
        // results.
        assertShownBelowTheBar(started(), "Zork", R.id.contact_select_search_empty, "No results");
        // The query group selector, ordered by update time with search on, as the chats tab's
        // group row opens it.
        QueryGroupSelector.create(caller).setOrderByUpdateTime(true).setMultiSelect(false).setSupportSearch(true)
            .startForResult(0);
        Activity groups = started();
        assertShownBelowTheBar(groups, "Zork", R.id.group_select_search_empty, "No results");
        // A prefix of the group's name brings its row into the result list.
        assertShownBelowTheBar(groups, "Fam", R.id.group_select_search_result_list, "Family");
        Activity at = atPicker();
        assertShownBelowTheBar(at, "Zork", R.id.group_member_select_search_empty, "No results");
        // A two-letter prefix of a member's name is enough to list that member.
        assertShownBelowTheBar(at, "Bo", R.id.group_member_select_search_result_list, "Bob");
    }

    @Test
    public void aMemberFoundByTheirGroupNicknameKeepsTheirNameInTheRow() throws InterruptedException {
        // Club holds the user and one member. The next line adds a member whose account equals a
        // contact's but whose group nickname differs.
        long club = group("g3", "Club", "Ann");
        member(club, "bob0123456789", "Bobby", 0);
        GroupMemberSelector.create(caller).setGroupId(club).setMultiSelect(true).setSupportSearch(true)
            .startForResult(0);
        // The search uses the nickname, yet the row must show the contact's name for the same
        // account.
        assertShownBelowTheBar(started(), "Bobby", R.id.group_member_select_search_result_list, "Bob");
    }

    @Test
    public void pickersRowsAndTheirLettersStandInFromTheScreensEdge() throws InterruptedException {
        // 16 dp converted to pixels at the test display's density and rounded. At density 2 this
        // is 32 px. The letter and both avatars must start at least this far from the left edge.
        int edge = Math.round(16 * app.getResources().getDisplayMetrics().density);
        // The chats tab's new chat lists the contacts under their letters; the @ picker lists the members.
        MessageFragmentUtils.emptyHeaderPicClick(caller);
        View ann = row(started(), "Ann");
        // The letter header is looked up in the row's parent, since it sits outside the select
        // area that row() returns.
        TextView letter = ((View) ann.getParent()).findViewById(R.id.hwsubheader_title_left);
        assertTrue("the letter A shows over Ann", letter.isShown() && "A".contentEquals(letter.getText()));
        // textStart measures from the first glyph, so padding or gravity inside the letter view
        // counts toward the inset.
        assertTrue("the letter stands in", textStart(letter) >= edge);
        assertTrue("Ann's avatar stands in", start(ann.findViewById(R.id.base_select_avatar)) >= edge);
        assertTrue("Bob's avatar stands in in the @ picker",
            start(row(atPicker(), "Bob").findViewById(R.id.base_select_avatar)) >= edge);
    }

    @Test
    public void inviteSelectorListsTheContacts() throws InterruptedException {
        // As the group's members screen asks to invite.
        InviteMemberSelector.create(caller).setOwnerConfirm(false).setCircle(false).setGroupId(family)
            .setSmartTvHide(true).setWatchHide(true).setMultiSelect(true).setSupportSearch(true)
            .setAlphaSorted(true).setLimitNumber(50).startForResult(0);
        // The invite selector has to list the contact even though that contact is already a member
        // of Family.
        assertTrue(row(started(), "Bob").getHeight() > 0);
    }

    @Test
    public void chatPickerListsTheContactsToChatWith() throws InterruptedException {
        // As the pinch gesture's entrance opens it (JumpEntranceActivity.openChatPicker).
        Intent pinch = new Intent(app, ChatPickActivity.class).putExtra(ChatPickActivity.PICK_MODE, false)
            .putExtra(ChatPickActivity.CONTENT_TYPE, ChatPickActivity.CONTACT)
            .putExtra(ChatPickActivity.DISPLAY_MULTISELECT_RADIO_BOX, true);
        // There is no caller here; the activity is built directly from the intent the entrance
        // would send.
        Activity screen = Robolectric.buildActivity(ChatPickActivity.class, pinch).setup().get();
        assertTrue(row(screen, "Ann").getHeight() > 0);
        assertTrue(row(screen, "Bob").getHeight() > 0);
    }

    @Test
    public void twoPickedContactsGoToTheGroupServiceWhoseAnswerIsShown() throws InterruptedException {
        // Collects every group creation request, so the test can inspect what the screen sent.
        List<CreateGroupEntity> asked = new ArrayList<>();
        ICaasGroupService before = ReflectionHelpers.getStaticField(HwMsnManager.class, "sICaasGroupServiceService");
        ReflectionHelpers.setStaticField(HwMsnManager.class, "sICaasGroupServiceService", new ICaasGroupService.Default() {
            @Override
            public void createGroup(CreateGroupEntity entity, ISdkRequestCallback callback) throws android.os.RemoteException {
                asked.add(entity);
                // Records the request, then fails it with code 20402. The test expects the screen
                // to turn this into the group-limit toast.
                callback.onRequestFailure(20402, "the user has too many groups");
            }
        });
        try {
            // The chats tab's new chat.
            MessageFragmentUtils.emptyHeaderPicClick(caller);
            Activity screen = started();
            // Picks both contacts by clicking their select areas.
            row(screen, "Ann").performClick();
            row(screen, "Bob").performClick();
            // Clicking the view with id android.R.id.icon2 after both picks sends the request, as
            // the await below expects.
            screen.findViewById(android.R.id.icon2).performClick();
            // Waits for the fake service to record a request before the request is read.
            await(() -> !asked.isEmpty());
            // A picked account may land in either the user list or the invalid list, so the two
            // lists are joined, sorted by account id and compared with the two contact accounts.
            assertEquals(List.of("ann0123456789", "bob0123456789"), Stream.concat(
                asked.get(0).getGroupUserInfoList().stream(), asked.get(0).getGroupInvalidUserList().stream())
                .map(AccountInfoEntity::getAccountId).sorted().collect(Collectors.toList()));
            await(() -> ShadowToast.getLatestToast() != null);
            // The toast must equal the resource formatted with 200.
            assertEquals(app.getString(com.huawei.message.R.string.im_group_tip_manage_create_max_limit, "200"),
                ShadowToast.getTextOfLatestToast());
            // In the test locale that resource must also read exactly this English text.
            assertEquals("You can create up to 200 groups", ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(HwMsnManager.class, "sICaasGroupServiceService", before);
        }
    }

    private Activity started() {
        // Consumes the caller's next intent started for result, so each call pairs with one
        // earlier startForResult, in order.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        try {
            // Builds whichever activity class the intent names, with that same intent, so the
            // screen and extras the selector chose are the ones tested.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class named by the intent but missing from the classpath fails the test instead of
            // being skipped.
            throw new AssertionError(e);
        }
    }

    /** The member picker, as the chat's input bar asks for the member to address when @ is typed in a group chat. */
    private Activity atPicker() {
        // Assembled the way the chat's input bar builds it. The picker reads it as JSON under the
        // base select config key.
        SelectConfig config = new SelectConfig();
        config.setInvokeMode(SelectConfig.InvokeMode.LOOP);
        config.setDataSource(SelectConfig.DataSource.MEMBER);
        config.setMultiSelect(false);
        config.setSupportSearch(true);
        config.setExtraString("@");
        Bundle bundle = new Bundle();
        bundle.putString("base select config", JsonUtils.toJson(config));
        // The picker always opens Family, the group set up before each test.
        bundle.putLong("group member select group id", family);
        Intent at = new Intent(app, DeviceAndGroupMemberSelectActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(DeviceAndGroupMemberSelectActivity.class, at).setup().get();
    }

    /**
     * The text typed in the picker's search field (the one it shows, tapped first) brings the view (the empty view or
     * the result list), whose shown text lies below the search bar.
     */
    private static void assertShownBelowTheBar(Activity screen, String typed, int viewId, String shown)
        throws InterruptedException {
        MeeTimeSearchView bar = screen.findViewById(R.id.common_search_search_bar);
        // Falls back to the separate select search bar when the common one is not shown.
        if (!bar.isShown()) {
            bar = screen.findViewById(R.id.base_separate_select_search_bar);
        }
        // Focus is requested before the text is set, as a user's tap would give it.
        bar.getSearchSrcTextView().requestFocus();
        bar.getSearchSrcTextView().setText(typed);
        View view = screen.findViewById(viewId);
        // The assertion after the wait repeats the same check, so a timeout fails with a message
        // naming the text.
        await(() -> view.isShown() && holds(view, shown));
        int[] barAt = new int[2];
        int[] textAt = new int[2];
        bar.getLocationOnScreen(barAt);
        assertTrue("the view shows " + shown, view.isShown() && holds(view, shown));
        text(view, shown).getLocationOnScreen(textAt);
        // Compares y positions: the text's top must be at or below the bar's bottom. A bar at y
        // 100 with height 56 needs the text at y 156 or lower.
        assertTrue(shown + " lies below the search bar", textAt[1] >= barAt[1] + bar.getHeight());
    }

    /** Where the view starts on the screen. */
    private static int start(View view) {
        // getLocationOnScreen fills the array with x then y; only x is returned.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    /** Where the text's first letter starts on the screen. */
    private static int textStart(TextView view) {
        // Adds the total left padding and the first line's left offset to the view's screen x, so
        // inset or centered text is measured where its glyphs begin. getLayout() needs the view to
        // have been laid out first.
        return start(view) + view.getTotalPaddingLeft() + Math.round(view.getLayout().getLineLeft(0));
    }

    /** The list's row (its select area) that shows the text, once the list has laid it out. */
    private static View row(Activity screen, String text) throws InterruptedException {
        // A one-slot array lets the lambda hand the match back to this method.
        View[] found = new View[1];
        await(() -> {
            RecyclerView list = screen.findViewById(R.id.base_select_list);
            // Only rows attached to the RecyclerView at that moment are searched. The null check
            // covers screens whose list is not there yet. When several rows match, the last one
            // scanned wins.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                View area = list.getChildAt(i).findViewById(R.id.base_select_area);
                if (area != null && holds(area, text)) {
                    found[0] = area;
                }
            }
            return found[0] != null;
        });
        // Fails with the missing text named if the wait timed out.
        assertNotNull("a row shows " + text, found[0]);
        return found[0];
    }

    private static boolean holds(View view, String text) {
        return text(view, text) != null;
    }

    /** The view's text view (the view or one inside it) that shows the text, or null. */
    private static TextView text(View view, String text) {
        if (view instanceof TextView) {
            // Names are shown forced left to right (with direction marks).
            String shown = ((TextView) view).getText().toString().replaceAll("\\p{Cf}", "");
            // A text view matches only if its whole text equals the string; a view that merely
            // contains it does not match.
            return text.equals(shown) ? (TextView) view : null;
        }
        TextView found = null;
        // Depth-first search through the children, stopping at the first match.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = text(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /**
     * Each pass advances the main looper's clock by 100 ms, so delayed posts also run. There is no
     * extra idle after the loop ends.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** A group of mine with the members of these names (a MeeTime account each, as the contacts hold them). */
    private long group(String globalId, String name, String... members) {
        // Status 0, type 0 and the user as manager are written as given. The other group columns
        // are left to the provider.
        ContentValues values = new ContentValues();
        values.put("global_group_id", globalId);
        values.put("name", name);
        values.put("status", 0);
        values.put("type", 0);
        values.put("group_manager_uid", ME);
        // The provider's insert returns a URI whose last path segment is the new row id.
        long id = Long.parseLong(app.getContentResolver()
            .insert(GroupDbHelper.generateGroupUri().build(), values).getLastPathSegment());
        // The user is added first, with is_me set.
        member(id, ME, "Me", 1);
        for (String member : members) {
            // Each member's address is the lowercased name followed by the same digits the
            // contacts use as their account. For example, Ann becomes ann0123456789, which ties
            // group members to contacts.
            member(id, member.toLowerCase() + "0123456789", member, 0);
        }
        return id;
    }

    private void member(long groupId, String address, String nickName, int isMe) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("address", address);
        values.put("nick_name", nickName);
        values.put("is_me", isMe);
        // is_chairman copies isMe, so only the user's own row is marked chairman.
        values.put("is_chairman", isMe);
        app.getContentResolver().insert(GroupDbHelper.generateGroupMemberUri().build(), values);
    }

    /**
     * The system's contacts: Ann and Bob, each with a MeeTime phone that takes messages, answered
     * by column name to a query of MeeTime data rows (but for one by nickname: they have none);
     * other queries get no rows.
     */
    public static final class TwoMeeTimeContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // With no projection the cursor has a single _id column and stays empty.
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
            // Only selections that name hicall_device data and leave out the nickname column get
            // the two rows. Every other query gets an empty cursor with the requested columns.
            if (projection != null && selection != null && selection.contains("hicall_device")
                && !selection.contains("meetime_nick_name")) {
                cursor.addRow(row(projection, 7L, "Ann", "+8613800000001", "ann0123456789"));
                cursor.addRow(row(projection, 8L, "Bob", "+8613800000002", "bob0123456789"));
            }
            return cursor;
        }

        /**
         * Fills values by column name, so the caller's projection order and width do not matter.
         */
        private static Object[] row(String[] projection, long id, String name, String number, String account) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "contact_id": row[i] = id; break;
                    case "display_name": case "sort_key": row[i] = name; break;
                    // The first letter of the name is the index label, giving A and B.
                    case "phonebook_label": row[i] = name.substring(0, 1); break;
                    case "data1": case "data10": case "meetime_default_number": row[i] = number; break;
                    // The account followed by -phone goes in data4.
                    case "data4": row[i] = account + "-phone"; break;
                    // A handset (device type 2) that takes messages (the C2C message capability, 2).
                    case "data5": case "data14": row[i] = 2; break;
                    // data15 holds the account that group members' addresses match.
                    case "data15": row[i] = account; break;
                    case "mimetype": row[i] = "vnd.huawei.cursor.item/hicall_device"; break;
                    // Any column not listed here stays null.
                    default: row[i] = null;
                }
            }
            return row;
        }

        @Override
        public String getType(Uri uri) {
            // Returns no type for any URI.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are not stored and return null.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
