/*
 * Runs ContactEditorActivity under Robolectric against a test contacts provider whose static
 * WRITES list logs each write as one string, and checks which writes a save produces. setUp grants
 * the contacts permissions and registers the provider, and tearDown clears it. waitFor lets
 * background loading and saving finish, then runs their main-thread follow-up. Inserts are checked
 * by the order of the log: the raw contact first, then its name row, then one row per number.
 * Edits are checked against the row ids of the contact that addContact stores, where the name row
 * is 11 and the number's row is 12.
 */
package com.huawei.hicontacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.hicontacts.R;
import com.huawei.hicontacts.testing.ContactsTestProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Creating and editing a contact: ContactEditorActivity writes the typed name and numbers into the
 * contacts provider (a new raw contact with its rows, or the loaded contact's rows) and closes; a
 * filled number field brings another one for the next number.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactEditorTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Registered under the contacts authority, so the activity's resolver calls reach the test
        // provider.
        Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        // The provider's rows and write log are static, so they would carry into the next test
        // without this.
        ContactsTestProvider.clear();
    }

    /**
     * Polls at most 100 times, sleeping 20 ms and then idling the main looper each time, so it
     * gives up after about two seconds. A condition that is already true returns without sleeping.
     * The final assert makes a timeout fail the test instead of letting later checks run on a
     * half-done state.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void newContactIsInsertedWithTheCallersNumber() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI)
                .putExtra(ContactsContract.Intents.Insert.PHONE, "13800138000");
        // setup() runs the lifecycle through resume, so the views exist and the PHONE extra has
        // been read before the name is typed.
        ContactEditorActivity activity = Robolectric.buildActivity(ContactEditorActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.contact_editor_name)).setText("Ann Lee");
        activity.findViewById(R.id.contact_editor_save).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Three writes: the raw contact, its name row and its one number row, in that order.
        assertEquals(3, ContactsTestProvider.WRITES.size());
        assertTrue(ContactsTestProvider.WRITES.get(0), ContactsTestProvider.WRITES.get(0).startsWith("insert /raw_contacts"));
        String name = ContactsTestProvider.WRITES.get(1);
        // The new raw contact gets id 1, and both data rows must point at it.
        assertTrue(name, name.contains("data1=Ann Lee") && name.contains("raw_contact_id=1")
                && name.contains(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
        String phone = ContactsTestProvider.WRITES.get(2);
        assertTrue(phone, phone.contains("data1=13800138000") && phone.contains("raw_contact_id=1"));
    }

    @Test
    public void aSecondNumberGoesIntoTheFieldAddedAfterTheFirst() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
        ContactEditorActivity activity = Robolectric.buildActivity(ContactEditorActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.contact_editor_name)).setText("Ann Lee");
        EditText first = activity.findViewById(R.id.contact_editor_phone);
        // Filling the first number field is what adds the next field, so the sibling read just
        // below is that new field.
        first.setText("13800138000");
        ViewGroup fields = (ViewGroup) first.getParent();
        EditText second = (EditText) fields.getChildAt(fields.indexOfChild(first) + 1);
        // Idling lets the new field be measured and laid out; a height above zero shows it is
        // really on screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.getHeight() > 0);
        second.setText("02012345678");
        activity.findViewById(R.id.contact_editor_save).performClick();
        waitFor(activity::isFinishing);

        // Four writes: after the raw contact and the name row, the two numbers follow in field
        // order.
        assertEquals(4, ContactsTestProvider.WRITES.size());
        assertTrue(ContactsTestProvider.WRITES.get(2), ContactsTestProvider.WRITES.get(2).contains("data1=13800138000"));
        assertTrue(ContactsTestProvider.WRITES.get(3), ContactsTestProvider.WRITES.get(3).contains("data1=02012345678"));
    }

    @Test
    public void editedNameIsWrittenToTheContactsNameRow() throws InterruptedException {
        ContactsTestProvider.addContact(1L, "Ann Lee", "13800138000");
        Intent intent = new Intent(Intent.ACTION_EDIT, Contacts.getLookupUri(1L, "lookup-1"));
        ContactEditorActivity activity = Robolectric.buildActivity(ContactEditorActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.contact_editor_name);
        // The contact is loaded in the background, so the test waits until the name field shows it
        // before changing anything.
        waitFor(() -> "Ann Lee".contentEquals(name.getText()));
        assertEquals("13800138000",
                ((EditText) activity.findViewById(R.id.contact_editor_phone)).getText().toString());

        name.setText("Ann Smith");
        activity.findViewById(R.id.contact_editor_save).performClick();
        waitFor(activity::isFinishing);
        // Two writes are expected, and the first must be an update of the existing name row with
        // id 11, not a new insert.
        assertEquals(2, ContactsTestProvider.WRITES.size());
        assertTrue(ContactsTestProvider.WRITES.get(0),
                ContactsTestProvider.WRITES.get(0).matches("update /data .*data1=Ann Smith.* where _id=\\? \\[11\\]"));
    }

    @Test
    public void contactEditedAfterARecreationIsUpdatedNotInsertedAgain() throws InterruptedException {
        ContactsTestProvider.addContact(1L, "Ann Lee", "13800138000");
        Intent intent = new Intent(Intent.ACTION_EDIT, Contacts.getLookupUri(1L, "lookup-1"));
        ActivityController<ContactEditorActivity> controller =
                Robolectric.buildActivity(ContactEditorActivity.class, intent).setup();
        EditText loaded = controller.get().findViewById(R.id.contact_editor_name);
        waitFor(() -> "Ann Lee".contentEquals(loaded.getText()));

        // A rotation recreates the screen; the contact's rows are found again in the background.
        ContactEditorActivity activity = controller.recreate().get();
        // mExecutor is private, so reflection reaches the pool that reloads the contact's rows
        // after the recreation.
        ThreadPoolExecutor pool = ReflectionHelpers.getField(
                com.huawei.contacts.standardlib.util.ContactsThreadPool.getInstance(), "mExecutor");
        // Waits until no task runs and none is queued, then idles the main looper so the reload's
        // results reach the new screen before the name is typed and saved.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.contact_editor_name)).setText("Ann Smith");
        activity.findViewById(R.id.contact_editor_save).performClick();
        waitFor(activity::isFinishing);
        // The whole log is the failure message, so a failing run shows what was written instead.
        assertTrue(ContactsTestProvider.WRITES.toString(),
                ContactsTestProvider.WRITES.get(0).matches("update /data .*data1=Ann Smith.* where _id=\\? \\[11\\]"));
    }

    @Test
    public void clearedNumberIsNotWrittenBackEmpty() throws InterruptedException {
        ContactsTestProvider.addContact(1L, "Ann Lee", "13800138000");
        Intent intent = new Intent(Intent.ACTION_EDIT, Contacts.getLookupUri(1L, "lookup-1"));
        ContactEditorActivity activity = Robolectric.buildActivity(ContactEditorActivity.class, intent).setup().get();
        EditText phone = activity.findViewById(R.id.contact_editor_phone);
        waitFor(() -> "13800138000".contentEquals(phone.getText()));

        phone.setText("");
        activity.findViewById(R.id.contact_editor_save).performClick();
        waitFor(activity::isFinishing);
        // Only the name row is written; the number's row (id 12) is removed, not set to "".
        assertEquals(ContactsTestProvider.WRITES.toString(), 1, ContactsTestProvider.WRITES.size());
        // Row 12 holds the number; the one write must not target it.
        assertFalse(ContactsTestProvider.WRITES.get(0), ContactsTestProvider.WRITES.get(0).contains("[12]"));
    }
}
