/*
 * Tests the dialpad's digit search against a fake contacts provider. setUp drops the dialer
 * database helper's shared instance and installs PhonesProvider. buildIndexIn sets the SIM
 * country, starts the smart-dial rebuild and polls the index table until it holds one row per
 * PHONES entry. search runs a NormalSearchTaskLoader directly on the test thread and flattens its
 * cursor into "name|number" strings. Each test builds the index before it searches, because the
 * search results come from that index.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.SmartDialType;
import com.huawei.contacts.dialpadfeature.dialpad.database.DialerDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialpad's search where the contacts provider has no search of its own: the dialer's
 * smart-dial index is rebuilt from the provider's phone rows (as the dialpad does when it opens),
 * and NormalSearchTaskLoader finds contacts by typed digits in the number, in the name spelled on
 * the keys (pinyin for Han names) or in its initials.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartDialSearchTest {
    /** The phone rows the provider holds: display name, number, times contacted. */
    private static final String[][] PHONES = {
        {"Ann Lee", "+1 (650) 555-0100", "2"},
        {"\u5f20\u4e09", "138 0013 8000", "5"},
        {"Bob", "13800000001", "0"},
    };

    private Context mContext;

    @Before
    public void setUp() throws ReflectiveOperationException {
        mContext = RuntimeEnvironment.getApplication();
        // Clearing the shared instance makes getInstance create a new helper for this test's
        // application, so an index built in an earlier test with other contacts is not reused.
        Field instance = DialerDatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Registering under the real contacts authority sends every query for that authority to
        // PhonesProvider, so the index is built only from the three PHONES rows.
        Robolectric.setupContentProvider(PhonesProvider.class, ContactsContract.AUTHORITY);
    }

    private void buildIndexIn(String country) throws InterruptedException {
        shadowOf(mContext.getSystemService(TelephonyManager.class)).setSimCountryIso(country);
        // This has to follow setSimCountryIso, because the numbering-plan setting is read from the
        // country at this call; the "de" step at the end of the US test depends on the same thing.
        SmartDialPrefix.initializeNanpSettings(mContext);
        DialerDatabaseHelper helper = DialerDatabaseHelper.getInstance(mContext);
        // The rebuild runs on another thread, so the table fills later and is only observed by
        // polling.
        helper.startSmartDialUpdateThread();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Polls at most 200 times with a 50 ms sleep, about ten seconds in all, before giving up
        // with the AssertionError below.
        for (int i = 0; i < 200; i++) {
            try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + DialerDatabaseHelper.TABLE_SMART_DIAL, null)) {
                // The count must equal PHONES.length rather than be non-zero, so a half-written
                // index is not searched.
                if (cursor.moveToFirst() && cursor.getInt(0) == PHONES.length) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the smart dial index was not built");
    }

    /**
     * Returns null when the loader yields no cursor, as for "*#" with no digits; otherwise a list,
     * possibly empty, in the cursor's order.
     */
    private List<String> search(String digits) {
        NormalSearchTaskLoader loader = new NormalSearchTaskLoader(mContext);
        // The query must be configured before loadInBackground, which is called here synchronously
        // instead of through a loader manager.
        loader.configureQuery(digits);
        List<String> found = new ArrayList<>();
        try (Cursor cursor = loader.loadInBackground()) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                found.add(cursor.getString(SmartDialType.DISPLAY_NAME) + "|" + cursor.getString(SmartDialType.PHONE_NUMBER));
            }
        }
        return found;
    }

    @Test
    public void typedDigitsFindContactsByNumberNameAndInitials() throws InterruptedException {
        buildIndexIn("cn");
        // Part of a number, wherever it stands; the most contacted first.
        assertEquals(List.of("\u5f20\u4e09|138 0013 8000", "Bob|13800000001"), search("1380"));
        // "+1 (650) 555-0100" has the digits 16505550100, which contain 5550 in the middle.
        assertEquals(List.of("Ann Lee|+1 (650) 555-0100"), search("5550"));
        // The name on the keys: "ANN LEE" is 266 533, "ZHANG SAN" is 94264 726.
        assertEquals(List.of("Ann Lee|+1 (650) 555-0100"), search("266533"));
        assertEquals(List.of("\u5f20\u4e09|138 0013 8000"), search("9426"));
        // The initials; a word inside the name does not match.
        assertEquals(List.of("Ann Lee|+1 (650) 555-0100"), search("25"));
        assertEquals(List.of("\u5f20\u4e09|138 0013 8000"), search("97"));
        assertEquals(List.of(), search("533"));
        // Only the digits of the typed text count; with none there is no search.
        assertEquals(List.of("Bob|13800000001"), search("*1-38000 00"));
        assertNull(search("*#"));
    }

    @Test
    public void northAmericanNumbersMatchWithoutCountryCode() throws InterruptedException {
        buildIndexIn("us");
        // In the numbering plan's region an 11-digit number's leading 1 is dropped, in the index and
        // in the typed digits alike.
        assertEquals(List.of("Ann Lee|+1 (650) 555-0100"), search("6505550100"));
        assertEquals(List.of("Ann Lee|+1 (650) 555-0100"), search("16505550100"));
        // Bob's 11-digit number starting with 1 is indexed in this region as 3800000001, so typing
        // it without the 1 still finds him.
        assertEquals(List.of("Bob|13800000001"), search("3800000001"));
        assertEquals("6505550100", SmartDialPrefix.getNumberKey("1-650-555-0100"));
        // Only an 11-digit number loses its leading 1; this 10-digit one keeps all its digits.
        assertEquals("1650555010", SmartDialPrefix.getNumberKey("1650555010"));
        shadowOf(mContext.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        SmartDialPrefix.initializeNanpSettings(mContext);
        // With a German SIM the numbering plan is off, so the 1 stays and all 11 digits form the
        // key.
        assertEquals("16505550100", SmartDialPrefix.getNumberKey("+1 650 555 0100"));
    }

    /**
     * The contacts provider's phone rows.
     */
    public static class PhonesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // Any other URI, or a query with no projection, gets a null cursor instead of rows.
            if (!Phone.CONTENT_URI.equals(uri) || projection == null) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int row = 0; row < PHONES.length; row++) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Fills each requested column by name. The ids run from 1 to 3, sort_key is
                    // the upper-cased name, data1 is the number, every phone is mobile,
                    // times_contacted comes from the table and any other column is null.
                    switch (projection[i]) {
                        case "_id":
                        case "contact_id":
                            values[i] = row + 1;
                            break;
                        case "display_name":
                            values[i] = PHONES[row][0];
                            break;
                        case "sort_key":
                            values[i] = PHONES[row][0].toUpperCase();
                            break;
                        case "data1":
                            values[i] = PHONES[row][1];
                            break;
                        case "data2":
                            values[i] = Phone.TYPE_MOBILE;
                            break;
                        case "times_contacted":
                            values[i] = PHONES[row][2];
                            break;
                        default:
                            values[i] = null;
                            break;
                    }
                }
                cursor.addRow(values);
            }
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
