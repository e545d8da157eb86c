/*
 * Robolectric tests of the missed call log provider and the code that reads it back. setUp clears
 * CaasDatabaseHelper's static singleton by reflection so that each test starts with its own
 * database. Each test then registers CaasMissedCallLogProvider itself, and the upgrade test first
 * writes a version 1 database file for the provider to open. Rows are built by call() and inserted
 * through the resolver. They are read either through CallReminderLoader.queryUnreadMissedCalls or
 * through the loader's CursorLoader, and CallReminderModel.getCallReminderEntrys turns each cursor
 * into entries. Across the tests this covers ordering, the read and deleted filters, the reminder
 * screen's card, parcelling an entry, the provider refusing bad input, and upgrading the schema.
 */
package com.huawei.hicontacts.callreminder.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import androidx.loader.content.CursorLoader;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.provider.CaasDatabaseHelper;
import com.huawei.hicontacts.provider.CaasMissedCallLogProvider;
import com.huawei.meetime.SignedInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The missed call reminders of the call log: MeeTime missed calls kept by the missed call log
 * provider (HiContact.db) are read back by CallReminderLoader's queries and turned into reminder
 * entries by CallReminderModel, newest first, without the deleted ones; the reminder screen
 * (CallReminderActivity) shows a card for the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallReminderTest {
    /**
     * Every insert, query and update in these tests goes to this URI, except the refused URI in
     * the refusal test.
     */
    private static final Uri URI = CaasMissedCallLogProvider.CAAS_MISSED_CALL_LOG_URI;

    private Context mContext;

    private ContentResolver mResolver;

    @Before
    public void setUp() throws ReflectiveOperationException {
        mContext = RuntimeEnvironment.getApplication();
        // The helper is a process-wide singleton; each test has its own files.
        Field singleton = CaasDatabaseHelper.class.getDeclaredField("sSingleton");
        // The field is private, so it must be made accessible before it can be written.
        singleton.setAccessible(true);
        // A null target addresses the static field, and storing null stops a helper from an
        // earlier test being reused.
        singleton.set(null, null);
        mResolver = mContext.getContentResolver();
    }

    /**
     * Every row gets the columns these tests rely on: call_time and save_time both set to the
     * given time, device_type 1, and the read and deleted flags as passed (0 or 1). The refusal
     * test shows the provider rejects a row without device_type.
     */
    private static ContentValues call(String name, String number, long time, int read, int deleted) {
        ContentValues values = new ContentValues();
        values.put("contact_name", name);
        values.put("phone_num", number);
        values.put("call_time", time);
        values.put("save_time", time);
        values.put("device_type", 1);
        values.put("read_flag", read);
        values.put("delete_flag", deleted);
        return values;
    }

    @Test
    public void unreadAndListedMissedCallsAreReadBackNewestFirst() {
        Robolectric.setupContentProvider(CaasMissedCallLogProvider.class, CaasMissedCallLogProvider.AUTHORITY);
        // The four rows are Ann (100, unread), Bob (300, unread, with the group columns), Cat
        // (200, read) and Dan (400, unread but deleted).
        assertNotNull(mResolver.insert(URI, call("Ann", "+8613800000001", 100L, 0, 0)));
        ContentValues group = call("Bob", "+8613800000002", 300L, 0, 0);
        group.put("outgoing_number", "+8613900000009");
        group.put("third_party_app_name", "Chat");
        group.put("room_id", "room-7");
        group.put("is_room_valid", 1);
        group.put("group_name", "Family");
        assertNotNull(mResolver.insert(URI, group));
        assertNotNull(mResolver.insert(URI, call("Cat", "+8613800000003", 200L, 1, 0)));
        // Dan has the newest call time but is marked deleted, so it must appear in neither result
        // below.
        assertNotNull(mResolver.insert(URI, call("Dan", "+8613800000004", 400L, 0, 1)));

        CallReminderModel model = new CallReminderModel();
        List<CallReminderEntry> unread;
        try (Cursor cursor = CallReminderLoader.queryUnreadMissedCalls(mContext)) {
            unread = model.getCallReminderEntrys(cursor);
        }
        assertNotNull(unread);
        // The unread query leaves out read Cat and deleted Dan, which leaves Bob (300) and then
        // Ann (100).
        assertEquals(2, unread.size());
        CallReminderEntry bob = unread.get(0);
        assertEquals("Bob", bob.getContactName());
        assertEquals("+8613800000002", bob.getPhoneNum());
        assertEquals(300L, bob.getCallTime());
        assertEquals("+8613900000009", bob.getOutgoingNum());
        assertEquals("Chat", bob.getThirdPartyAppName());
        assertEquals("room-7", bob.getRoomId());
        // The is_room_valid value of 1 stored for Bob comes back as true.
        assertTrue(bob.isRoomValid());
        assertEquals("Family", bob.getGroupName());
        assertFalse(bob.isRead());
        assertEquals("Ann", unread.get(1).getContactName());

        // The reminder list's loader shows the read calls too, never the deleted ones.
        CursorLoader loader = (CursorLoader) new CallReminderLoader(mContext, data -> { })
                .onCreateLoader(1, null);
        // loadInBackground runs the loader's query on the test thread. Its result is Bob (300),
        // Cat (200) and Ann (100), so Cat is at index 1.
        try (Cursor cursor = loader.loadInBackground()) {
            List<CallReminderEntry> listed = model.getCallReminderEntrys(cursor);
            assertEquals(3, listed.size());
            assertEquals("Cat", listed.get(1).getContactName());
            assertTrue(listed.get(1).isRead());
            // Cat's row set no is_room_valid, so the entry reports false.
            assertFalse(listed.get(1).isRoomValid());
        }

        // Marking all read (as the reminder screen does) leaves no unread reminders.
        ContentValues read = new ContentValues();
        read.put("read_flag", 1);
        // A null selection updates every row, including deleted Dan, so the count is 4 and not 3.
        assertEquals(4, mResolver.update(URI, read, null, null));
        try (Cursor cursor = CallReminderLoader.queryUnreadMissedCalls(mContext)) {
            assertEquals(0, cursor.getCount());
            // An empty cursor makes the model return null, not an empty list.
            assertNull(model.getCallReminderEntrys(cursor));
        }
    }

    @Test
    public void theReminderScreenShowsTheCallersCard() throws InterruptedException {
        Robolectric.setupContentProvider(CaasMissedCallLogProvider.class, CaasMissedCallLogProvider.AUTHORITY);
        assertNotNull(mResolver.insert(URI, call("Ann", "+8613800000001", 100L, 0, 0)));
        // The previous static context is saved here so the finally block can restore it.
        Object contactsContext = ReflectionHelpers.getStaticField(HiContactsApp.class, "sContext");
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mContext);
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", mContext);
        SignedInDevice.set(mContext);
        try {
            // setup() takes the activity through create, start and resume before the test looks
            // for the card.
            CallReminderActivity activity = Robolectric.buildActivity(CallReminderActivity.class).setup().get();
            TextView name = null;
            // Each round sleeps 20 ms and advances the main looper by 50 ms, until the name view
            // exists or 100 rounds pass.
            for (int i = 0; i < 100 && name == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                name = activity.findViewById(R.id.hicall_contact_name);
            }
            assertNotNull(name);
            assertEquals("Ann", name.getText().toString());
            // A height above zero shows the card was laid out with real size, not merely inflated.
            assertTrue(activity.findViewById(R.id.call_reminder_card_view).getHeight() > 0);
        } finally {
            ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", contactsContext);
        }
    }

    @Test
    public void aReminderWithoutPhotoOrLookupIsParcelledAndReadBack() {
        Robolectric.setupContentProvider(CaasMissedCallLogProvider.class, CaasMissedCallLogProvider.AUTHORITY);
        assertNotNull(mResolver.insert(URI, call("Ann", "+8613800000001", 100L, 0, 0)));
        CallReminderEntry ann;
        try (Cursor cursor = CallReminderLoader.queryUnreadMissedCalls(mContext)) {
            ann = new CallReminderModel().getCallReminderEntrys(cursor).get(0);
        }
        // Ann's row has no contact_pic, so the entry has no photo, which is the case the parcel
        // round trip must handle.
        assertNull(ann.getContactPhoto());
        // As the presenter's message bundle does when it is parcelled.
        Parcel parcel = Parcel.obtain();
        ann.writeToParcel(parcel, 0);
        // The parcel must be rewound to the start, or reading would begin after the written data.
        parcel.setDataPosition(0);
        // The entry read back must be equal, by CallReminderEntry.equals, to the one written.
        assertEquals(ann, CallReminderEntry.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void providerRefusesOtherUrisAndRowsWithoutRequiredColumns() {
        Robolectric.setupContentProvider(CaasMissedCallLogProvider.class, CaasMissedCallLogProvider.AUTHORITY);
        // The path /calls under the provider's own authority is not a URI the provider matches.
        Uri other = Uri.parse("content://" + CaasMissedCallLogProvider.AUTHORITY + "/calls");
        // On an unknown URI, insert returns null, while query throws IllegalArgumentException.
        assertNull(mResolver.insert(other, call("Ann", "1", 1L, 0, 0)));
        try {
            mResolver.query(other, null, null, null, null);
            // This line is reached only if the query did not throw. An AssertionError is not
            // caught by the IllegalArgumentException handler below.
            throw new AssertionError("an unknown URI is refused");
        } catch (IllegalArgumentException expected) {
            // Unknown URI
        }
        ContentValues noDevice = call("Ann", "1", 1L, 0, 0);
        // device_type is a required column, so without it the insert returns null.
        noDevice.remove("device_type");
        assertNull(mResolver.insert(URI, noDevice));
        try (Cursor cursor = mResolver.query(URI, null, null, null, null)) {
            // The count of 0 shows that the refused inserts stored nothing.
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void oldDatabaseIsUpgradedToHoldMultiPartyCalls() {
        // A version 1 table: no account, outgoing number or multi-party call columns yet.
        File file = mContext.createDeviceProtectedStorageContext().getDatabasePath(CaasDatabaseHelper.DATABASE_NAME);
        // The directory for the database may not exist yet in device-protected storage, and the
        // database cannot be opened until it does.
        file.getParentFile().mkdirs();
        // Try-with-resources closes this connection before the provider opens the same file.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("CREATE TABLE caas_missed_call_logs (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " call_id LONG NOT NULL DEFAULT 0, call_type INTEGER NOT NULL DEFAULT 0,"
                    + " device_type INTEGER NOT NULL, call_reason TEXT, call_time LONG NOT NULL DEFAULT 0,"
                    + " contact_name TEXT, phone_num TEXT, com_id TEXT, self_device INTEGER,"
                    + " known_flag INTEGER NOT NULL DEFAULT 0, contact_id LONG, lookup_key TEXT, contact_pic TEXT,"
                    + " contact_profile INTEGER, device_remark TEXT, remark_classify TEXT, remark_num INTEGER,"
                    + " save_time LONG NOT NULL, read_flag INTEGER NOT NULL DEFAULT 0,"
                    + " sync_flag INTEGER NOT NULL DEFAULT 0, delete_flag INTEGER NOT NULL DEFAULT 0,"
                    + " third_party_app_name TEXT, third_party_caller_info TEXT, third_party_caller_ext_info TEXT)");
            db.execSQL("INSERT INTO caas_missed_call_logs (device_type, save_time, call_time, contact_name)"
                    + " VALUES (1, 50, 50, 'Old')");
            // Version 1 is stored so that the helper opening the file upgrades it from that
            // version.
            db.setVersion(1);
        }

        // The provider is registered only after the old file exists, so it opens that file rather
        // than creating a new one.
        Robolectric.setupContentProvider(CaasMissedCallLogProvider.class, CaasMissedCallLogProvider.AUTHORITY);
        ContentValues group = call("Eve", "+8613800000005", 500L, 0, 0);
        group.put("hw_account_id", "acc-1");
        group.put("outgoing_number", "+8613900000009");
        group.put("group_id", "g-1");
        group.put("participants_digest", "Eve, Ann");
        // The insert succeeds only if the upgrade added hw_account_id, outgoing_number, group_id
        // and participants_digest.
        assertNotNull(mResolver.insert(URI, group));

        try (Cursor cursor = CallReminderLoader.queryUnreadMissedCalls(mContext)) {
            List<CallReminderEntry> entries = new CallReminderModel().getCallReminderEntrys(cursor);
            // The old row takes the default read_flag and delete_flag of 0, so it counts as
            // unread. That gives Eve (500) first and Old (50) second.
            assertEquals(2, entries.size());
            assertEquals("acc-1", entries.get(0).getHwAccountId());
            assertEquals("g-1", entries.get(0).getGroupId());
            assertEquals("Eve, Ann", entries.get(0).getParticipantsDigest());
            assertEquals("Old", entries.get(1).getContactName());
            // The old row was never given a group_id, so the column the upgrade added reads as
            // null.
            assertNull(entries.get(1).getGroupId());
        }
    }
}
