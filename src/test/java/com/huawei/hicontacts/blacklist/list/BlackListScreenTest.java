/*
 * Runs the block list screen and its editor under Robolectric with fakes in place of the system
 * parts they read. BlocklistService stands in for the blocklist binder service and keeps its
 * numbers in a plain list. AnnsPhone answers every contacts query with one row for Ann Lee. The
 * picker test reads its contacts from a device test provider. setUp points AppHolder at the test
 * application. Each test registers its fakes before building the activity, then polls the main
 * looper until the list fills. The picker test resets the device provider and the shared selection
 * repo in a finally block.
 */
package com.huawei.hicontacts.blacklist.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.harassmentinterception.service.IHarassmentInterceptionService;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.blacklist.edit.BlackListEditActivity;
import com.huawei.hicontacts.blacklist.edit.BlackListEditSelectedRepo;
import com.huawei.hicontacts.testing.MeeTimeDeviceProvider;
import com.huawei.meetime.vendor.widget.MeeTimeAlphaIndexerListView;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.meetime.vendor.widget.MeeTimeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The block list screen: it lists the numbers that the system's blocklist service holds (a number
 * of no contact as a stranger row showing the number), and its "more" button opens the editor
 * that adds numbers, whose picker lists the contacts' MeeTime devices and finds them by name.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListScreenTest {
    /**
     * The name that ShadowServiceManager.addBinderService registers the fake under.
     */
    private static final String SERVICE = "com.huawei.harassmentinterception.service.HarassmentInterceptionService";

    /** The system's blocklist service, as the phone has it: the blocked numbers in a list. */
    static final class BlocklistService implements IHarassmentInterceptionService {
        /**
         * Insertion order is kept, and queryPhoneNumberBlockItem returns the numbers in that
         * order, which the first test's expected list relies on.
         */
        final List<String> mNumbers = new ArrayList<>();

        BlocklistService(String... numbers) {
            mNumbers.addAll(Arrays.asList(numbers));
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int addPhoneNumberBlockItem(Bundle numberData, int flag, int sysLogMark) {
            // Reads the number under the BLOCK_PHONENUMBER key and always reports 0.
            mNumbers.add(numberData.getString("BLOCK_PHONENUMBER"));
            return 0;
        }

        @Override
        public int checkPhoneNumberFromBlockItem(Bundle numberData, int messageType) {
            // Answers 0 when the number is blocked and -1 when it is not; the check looks up the
            // CHECK_PHONENUMBER key.
            return mNumbers.contains(numberData.getString("CHECK_PHONENUMBER")) ? 0 : -1;
        }

        @Override
        public int checkPhoneNumberFromWhiteItem(Bundle numberData, int messageType) {
            // The fake holds no allowed numbers, so every white-list check answers -1.
            return -1;
        }

        @Override
        public String[] queryPhoneNumberBlockItem() {
            return mNumbers.toArray(new String[0]);
        }

        @Override
        public int removePhoneNumberBlockItem(Bundle numberData, int flag, int sysLogMark) {
            // List.remove drops only the first equal entry and answers -1 when the number is
            // absent.
            return mNumbers.remove(numberData.getString("BLOCK_PHONENUMBER")) ? 0 : -1;
        }

        @Override
        public int removePhoneNumberFromWhiteItem(Bundle numberData, int flag, int sysLogMark) {
            return -1;
        }

        @Override
        public int setPhoneNumberBlockList(Bundle numberData, int flag, int sysLogMark) {
            return 0;
        }
    }

    /** The contacts provider holding Ann Lee (contact 7) with her phone 13800000001, for every query. */
    public static final class AnnsPhone extends ContentProvider {
        /**
         * Map.of is immutable; the keys are the column names the fake can fill.
         */
        private static final Map<String, Object> ROW = Map.of("_id", 7L, "contact_id", 7L,
                "display_name", "Ann Lee", "data1", "13800000001", "data4", "13800000001");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the requested columns and one row. A column missing from ROW
            // comes back as null through Map.get. URI, selection and arguments are ignored, so
            // every query finds Ann.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(Arrays.stream(projection).map(ROW::get).toArray());
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // AppHolder's context is private, so reflection puts the test application there for code
        // that takes its context from AppHolder.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
    }

    @Test
    public void blockedNumbersAreListedAndMoreOpensTheEditor() throws InterruptedException {
        // The fake must be registered before the activity is built, so the screen reads these two
        // numbers.
        ShadowServiceManager.addBinderService(SERVICE, IHarassmentInterceptionService.class,
                new BlocklistService("13800000001", "13900000002"));
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView list = ((MeeTimeListView) activity.findViewById(R.id.contacts_list)).getDelegateListView();
        // Polls up to 100 times at 20 ms, idling the main looper, until the adapter has any row;
        // unlike waitFor it does not assert, so a timeout surfaces as the count assert below.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        // The list fills the screen under its header.
        assertTrue(list.getHeight() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.hicall_contact_name);
            // Only the digits are kept, so spacing or direction marks around a stranger's number
            // don't affect the compare.
            shown.add(name.getText().toString().replaceAll("\\D", ""));
        }
        assertEquals(Arrays.asList("13800000001", "13900000002"), shown);
        // With rows present, the empty-state view must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.contact_blacklist_no_data).getVisibility());
        assertEquals(activity.getString(R.string.hicontact_setting_blocked_list),
                ((TextView) activity.findViewById(R.id.top_back_tv)).getText().toString());

        activity.findViewById(R.id.black_top_more_bt).performClick();
        // getNextStartedActivity returns the intent the click started without launching it.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlackListEditActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void aBlockedNumberOfAContactIsListedByTheContactsName() throws InterruptedException {
        ShadowServiceManager.addBinderService(SERVICE, IHarassmentInterceptionService.class,
                new BlocklistService("13800000001"));
        // With AnnsPhone as the contacts provider, 13800000001 resolves to Ann Lee, so the row
        // shows her name instead of the number.
        Robolectric.setupContentProvider(AnnsPhone.class, ContactsContract.AUTHORITY);
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView list = ((MeeTimeListView) activity.findViewById(R.id.contacts_list)).getDelegateListView();
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.hicall_contact_name);
        // Unicode bidirectional embedding and override characters (U+202A to U+202E) are removed
        // before comparing the shown name.
        assertEquals("Ann Lee", name.getText().toString().replaceAll("[\u202a-\u202e]", ""));
    }

    @Test
    public void theEditorsPickerListsTheContactsFindsOneByNameAndATapPicksIt() throws InterruptedException {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Three contacts with one device each; the picker is expected to list them in the order
        // they are added, not sorted by name.
        MeeTimeDeviceProvider.addDevice(3L, "Zoe Park", "13912345678", "comZ", "account-3");
        MeeTimeDeviceProvider.addDevice(4L, "Carl Wu", "+8615011112222", "comC", "account-4");
        MeeTimeDeviceProvider.addDevice(5L, "Ann Lee", "13700001111", "comA", "account-5");
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);
        // As the block list's "more" starts it.
        ActivityController<BlackListEditActivity> editor =
                Robolectric.buildActivity(BlackListEditActivity.class, new Intent(mApp, BlackListEditActivity.class));
        try {
            // setup() brings the editor to resume with the same intent the block list's more
            // button builds.
            ListView list = ((MeeTimeAlphaIndexerListView) editor.setup().get().findViewById(R.id.contact_list))
                    .getDelegateListView();
            // shownNames waits for three rows besides the list's headers, then reads the visible
            // names.
            assertEquals(Arrays.asList("Zoe Park", "Carl Wu", "Ann Lee"), shownNames(list, 3));
            // Zoe's section letter stands in from the start, as the multi-party picker's does.
            TextView letter = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.hicall_item_header_text);
            int[] at = new int[2];
            letter.getLocationInWindow(at);
            assertTrue(letter.isShown() && "Z".contentEquals(letter.getText()));
            // The text's start in the window, which is the view's x plus its start padding, must
            // be 16 dp rounded to pixels; at density 1.0 that is 16 px.
            assertEquals(Math.round(16 * mApp.getResources().getDisplayMetrics().density), at[0] + letter.getTotalPaddingStart());
            // The letter pinned over the rows when they scroll stands on the list's own colour.
            assertEquals(((ColorDrawable) editor.get().getWindow().getDecorView().getBackground()).getColor(),
                    ((ColorDrawable) editor.get().findViewById(R.id.hicall_pinned_header_view).getBackground()).getColor());
            // The search field is as wide as its box; a name typed in it lists only the contacts it finds.
            MeeTimeEditText search = editor.get().findViewById(R.id.members_search_box);
            // The inner EditText fills the box between the box's start and end padding.
            assertEquals(search.getWidth() - search.getPaddingStart() - search.getPaddingEnd(),
                    search.getDelegateEditText().getWidth());
            // Typing lower-case carl still finds Carl Wu.
            search.getDelegateEditText().setText("carl");
            assertEquals(Arrays.asList("Carl Wu"), shownNames(list, 1));
            // Over the found rows, their section's header stands in from the start, as the contact list's does.
            TextView header = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.search_contact_list_title);
            header.getLocationInWindow(at);
            assertTrue(header.isShown());
            assertEquals(Math.round(16 * mApp.getResources().getDisplayMetrics().density), at[0] + header.getTotalPaddingStart());
            // A tap on a found contact's row picks it, shown as a chip over the list.
            list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.contact_item_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView chip = editor.get().findViewById(R.id.chips_container).findViewById(R.id.chips_short);
            assertEquals("Carl Wu", chip.getText().toString());
            // The pick stays through a search that doesn't find it.
            search.getDelegateEditText().setText("an");
            assertEquals(Arrays.asList("Ann Lee"), shownNames(list, 1));
            assertEquals("Carl Wu", ((TextView) editor.get().findViewById(R.id.chips_container)
                    .findViewById(R.id.chips_short)).getText().toString());
            // The title uses the plural resource with quantity 1 and argument 1, so it reads as
            // one person picked.
            assertEquals(editor.get().getResources().getQuantityString(R.plurals.hicontact_contact_selection_number_people, 1, 1),
                    ((TextView) editor.get().findViewById(R.id.top_back_tv)).getText().toString());
        } finally {
            // Runs even when an assert fails, so the device provider's data and the singleton
            // repo's picks don't leak into other tests.
            editor.destroy();
            MeeTimeDeviceProvider.clear();
            BlackListEditSelectedRepo.INSTANCE.clear();
        }
    }

    /** Waits until the list holds the count of rows (besides its headers), then answers the names that its rows show. */
    private static List<String> shownNames(ListView list, int count) throws InterruptedException {
        // Waits up to about two seconds for an adapter whose row count besides the headers equals
        // count. It does not assert, so a timeout shows as a wrong list in the caller's compare.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getCount() - list.getHeaderViewsCount() != count); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        // Only child views, meaning rows laid out on screen, are read, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.hicall_contact_name);
            // Header rows and rows whose name view is hidden are skipped; direction marks are
            // stripped from the names that remain.
            if (name != null && name.isShown()) {
                names.add(name.getText().toString().replaceAll("[\u202a-\u202e]", ""));
            }
        }
        return names;
    }
}
