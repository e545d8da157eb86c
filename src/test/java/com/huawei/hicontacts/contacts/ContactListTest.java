package com.huawei.hicontacts.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.testing.ContactsTestProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The contact list tab (ContactListsFragment, as the main menu shows it): its "all contacts" page
 * lists the contacts provider's contacts by name, and tapping one opens its detail; without the
 * contacts permission the tab shows the panel asking for it instead of its lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
        ContactsTestProvider.addContact(1L, "Ann Lee", "13800138000");
        ContactsTestProvider.addContact(2L, "Bob", "13800000001");
    }

    @After
    public void tearDown() {
        ContactsTestProvider.clear();
    }

    @Test
    public void contactsAreListedAndTappingOneOpensItsDetail() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactListsFragment lists = new ContactListsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lists).commitNow();
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(android.R.id.list);
        }
        assertNotNull(list);
        assertEquals(2, list.getCount());
        // The list is laid out with its size in the tab, so its rows show.
        assertTrue(list.getHeight() > 0);
        assertEquals("Ann Lee", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Contacts.getLookupUri(2L, "lookup-2"), opened.getData());
    }

    @Test
    public void withoutContactsPermissionThePanelAskingForItShowsInsteadOfTheLists() {
        shadowOf(mApp).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ContactListsFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_contacts_permission).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_pager).getVisibility());
    }
}
