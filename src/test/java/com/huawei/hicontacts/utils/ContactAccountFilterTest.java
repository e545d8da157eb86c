package com.huawei.hicontacts.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import com.huawei.hicontacts.contacts.ContactListFilter;
import com.huawei.hicontacts.model.AccountTypeManager;
import com.huawei.hicontacts.sim.SimConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Contact account types in the contact list's filters: AccountTypeManager gives the device's
 * accounts whose type a contacts sync adapter serves (the writable ones where only those count),
 * and ContactFilterUriUtil builds the list's selections from them, which pick the contacts of those
 * accounts, less the read-only rows and the SIM accounts the filter leaves out.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactAccountFilterTest {
    private static final String GOOGLE = "com.google";
    private static final String READ_ONLY = "com.example.readonly";

    private Context mContext;

    @Before
    public void setUp() throws ReflectiveOperationException {
        mContext = RuntimeEnvironment.getApplication();
        Field instance = AccountTypeManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AccountManager accounts = AccountManager.get(mContext);
        shadowOf(accounts).addAccount(new Account("ann@example.com", GOOGLE));
        shadowOf(accounts).addAccount(new Account("sim", SimConstants.FIRST_SIM_ACCOUNT_TYPE));
        shadowOf(accounts).addAccount(new Account("feed", READ_ONLY));
        shadowOf(accounts).addAccount(new Account("mail", "com.example.mail"));
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
            new SyncAdapterType(ContactsContract.AUTHORITY, GOOGLE, true, true),
            new SyncAdapterType(ContactsContract.AUTHORITY, SimConstants.FIRST_SIM_ACCOUNT_TYPE, true, true),
            new SyncAdapterType(ContactsContract.AUTHORITY, READ_ONLY, true, false),
            new SyncAdapterType("com.example.mail.provider", "com.example.mail", true, true),
        });
    }

    /** The ids of the contacts that the selection of the filter picks. */
    private List<Long> select(int filterType) {
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        ContactFilterUriUtil.configureFilterSelection(mContext, new ContactListFilter(filterType, null, null, null),
                selection, args, false);
        List<Long> ids = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.create(null)) {
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY)");
            db.execSQL("CREATE TABLE view_raw_contacts (contact_id INTEGER, account_type TEXT,"
                    + " raw_contact_is_read_only INTEGER)");
            Object[][] rows = {
                {1, GOOGLE, 0}, {2, SimConstants.FIRST_SIM_ACCOUNT_TYPE, 0}, {3, READ_ONLY, 1}, {4, null, 0},
                {5, "com.example.mail", 0}, {6, SimConstants.SECOND_SIM_ACCOUNT_TYPE, 0},
            };
            for (Object[] row : rows) {
                db.execSQL("INSERT INTO contacts (_id) VALUES (?)", new Object[] {row[0]});
                db.execSQL("INSERT INTO view_raw_contacts VALUES (?, ?, ?)", row);
            }
            try (Cursor cursor = db.rawQuery("SELECT _id FROM contacts WHERE " + selection + " ORDER BY _id",
                    args.toArray(new String[0]))) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            }
        }
        return ids;
    }

    @Test
    public void listFiltersPickContactsOfWritableContactsAccounts() {
        List<String> types = new ArrayList<>();
        AccountTypeManager.getInstance(mContext).getAccounts(true).forEach(account -> types.add(account.type));
        assertEquals(List.of(GOOGLE, SimConstants.FIRST_SIM_ACCOUNT_TYPE), types);
        assertEquals(3, AccountTypeManager.getInstance(mContext).getAccounts(false).size());

        // Without read-only ones: the writable accounts' contacts and those of no account.
        assertEquals(List.of(1L, 2L, 4L), select(-13));
        // Without the first SIM too, or without every SIM.
        assertEquals(List.of(1L), select(-15));
        assertEquals(List.of(1L), select(-12));
        // Without the second SIM: the first SIM's contacts stay.
        assertEquals(List.of(1L, 2L), select(-16));
    }
}
