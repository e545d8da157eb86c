package com.huawei.meetime.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.provider.CaasHiCallStatusProvider;
import com.huawei.meetime.provider.CaasStatusDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in state as the shell keeps it: switching the service on saves it locally, tells the
 * screens waiting for it and writes it to the status provider (com.huawei.meetime.hicall), whose
 * single row other apps and the clone receiver read; the login state is read back from that row.
 * The provider's database helpers are process singletons, so the cases run in one test.
 * AppHolder keeps the first context it is given and the helpers the first context they were made
 * with, for the process: in this test process they may hold an earlier test's application, whose
 * preferences and database files are not this test's, so the test hands them its own.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {
    private static int statusColumn(ContentResolver resolver, String column) {
        try (Cursor cursor = resolver.query(CaasHiCallStatusProvider.CAAS_HICALL_STATUS_URI, null, null, null,
                null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(cursor.getColumnIndexOrThrow(column));
        }
    }

    @Before
    public void setUp() throws ClassNotFoundException {
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(CaasStatusDatabaseHelper.class, "sSingleton", null);
        ReflectionHelpers.setStaticField(Class.forName("com.huawei.meetime.provider.CaasPrivacyDatabaseHelper"),
            "sSingleton", null);
    }

    @Test
    public void enableIsSavedAnnouncedAndStoredLoginStateReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CaasHiCallStatusProvider.class, CaasHiCallStatusProvider.AUTHORITY_HICALL);
        ContentResolver resolver = context.getContentResolver();

        List<Boolean> told = new ArrayList<>();
        assertFalse(LoginUtils.isHiCallEnableWithCallBack(told::add));
        LoginUtils.saveHiCallEnableState(context, true);
        assertTrue(LoginUtils.isHiCallEnable(context));
        assertEquals(1, statusColumn(resolver, "hiCall_enable"));
        // The waiting screen is told once, then no more.
        LoginUtils.saveHiCallEnableState(context, false);
        LoginUtils.saveHiCallEnableState(context, true);
        assertEquals(1, told.size());
        assertTrue(told.get(0));

        // The provider's row starts with no login (-1); a logged-in device stores 0 there.
        assertEquals(-1, LoginUtils.getLoginStateFromDb(context));
        ContentValues loggedIn = new ContentValues();
        loggedIn.put("hicall_login_status", 0);
        assertEquals(1, resolver.update(CaasHiCallStatusProvider.CAAS_HICALL_STATUS_URI, loggedIn, null, null));
        assertEquals(0, LoginUtils.getLoginStateFromDb(context));
    }
}
