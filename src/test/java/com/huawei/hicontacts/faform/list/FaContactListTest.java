/*
 * Drives the service-card contact picker against a fake contacts provider. Each test grants
 * permissions, marks a signed-in device, adds device rows to MeeTimeDeviceProvider and registers
 * it under the contacts authority before building FaContactListActivity, so the rows exist when
 * the list queries. Loading is asynchronous, so the tests poll: sleep 20 ms, drain the main
 * looper, and check the adapter with contactRows or hasContactRow, for up to 100 rounds. tearDown
 * clears the provider's static rows so that one test's devices do not leak into the next.
 */
package com.huawei.hicontacts.faform.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.testing.MeeTimeDeviceProvider;
import com.huawei.hicontacts.utils.FaHiCallContactListItemParam;
import com.huawei.meetime.SignedInDevice;
import com.huawei.meetime.vendor.widget.MeeTimeAlphaIndexerListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * Picking a MeeTime contact for a service card (FaContactListActivity): the list shows the
 * contacts with MeeTime devices, and a tapped contact goes back to the card with its name, number
 * and device.
 */
@RunWith(RobolectricTestRunner.class)
public class FaContactListTest {
    @After
    public void tearDown() {
        MeeTimeDeviceProvider.clear();
    }

    @Test
    public void tappedContactIsHandedBackWithItsDevice() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        SignedInDevice.set(app);
        MeeTimeDeviceProvider.addDevice(2L, "Ann", "+8613800000001", "comA", "account-2");
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);

        FaContactListActivity activity = Robolectric.buildActivity(FaContactListActivity.class,
                new Intent(app, FaContactListActivity.class)).setup().get();
        // The contact_list view is a wrapper. The rows and the adapter live on its delegate
        // ListView, which is what every check below reads.
        ListView list = ((MeeTimeAlphaIndexerListView) activity.findViewById(R.id.contact_list)).getDelegateListView();
        // Waits up to about 2 seconds (100 × 20 ms) for the adapter to exist and to hold a contact
        // row. The sleep lets background loading move on, and idle() runs whatever it posted to
        // the main thread. The loop does not fail on a timeout, so a missing row surfaces as a
        // failure further down.
        for (int i = 0; i < 100 && (list.getAdapter() == null || !hasContactRow(list)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list's first rows are its headers ("do not set a contact"...): the contact's row is tapped.
        int row = 0;
        // Header rows are other item types, so the first FaHiCallContactListItemParam marks the
        // contact's position. With the single device from setup, this lands on that contact.
        while (!(list.getAdapter().getItem(row) instanceof FaHiCallContactListItemParam)) {
            row++;
        }
        // Its section letter stands in from the screen's edge, as the multi-party picker's does.
        TextView letter = list.getChildAt(row).findViewById(R.id.hicall_item_header_text);
        int[] at = new int[2];
        letter.getLocationInWindow(at);
        assertTrue(letter.isShown() && "A".contentEquals(letter.getText()));
        // Converts 16dp to pixels. At density 1.0 this is 16, at 2.0 it is 32, and at 1.5 it is
        // 24; Math.round covers densities that do not give whole pixels.
        int sixteen = Math.round(16 * app.getResources().getDisplayMetrics().density);
        // The window x plus the start padding is where the letter's text begins, so it is the
        // text, not the view, that must start 16dp from the edge.
        assertEquals(sixteen, at[0] + letter.getTotalPaddingStart());
        // So do its photo and the pinned letter, which stands on the list's own colour over the rows.
        list.getChildAt(row).findViewById(R.id.avatar_info_container).getLocationInWindow(at);
        assertEquals(sixteen, at[0]);
        TextView pinned = activity.findViewById(R.id.hicall_pinned_header_text);
        assertEquals(sixteen, pinned.getTotalPaddingStart());
        // Both backgrounds must be plain ColorDrawables for this comparison; any other drawable
        // type makes the cast throw.
        assertEquals(((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor(),
                ((ColorDrawable) ((View) pinned.getParent()).getBackground()).getColor());
        // No call bar stands under the list: the screen has no use for one.
        for (int id : new int[] {R.id.front_camera_toggle, R.id.place_multiparty_call_btn}) {
            View control = activity.findViewById(id);
            // A null lookup also passes, because a control may be missing from the layout or
            // present but hidden.
            assertTrue("no call bar control shows under the list", control == null || !control.isShown());
        }
        // The row's contact part takes the tap (FaContactListItemView).
        list.getAdapter().getView(row, null, list).findViewById(R.id.contact_item_layout).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The result is set asynchronously after the tap, so this polls until a result intent
        // appears or about 2 seconds pass.
        for (int i = 0; i < 100 && shadow.getResultIntent() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("Ann", result.getStringExtra(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        // device_com_id carries a list, and the single device added in setup must come back as its
        // first entry.
        ArrayList<String> comIds = result.getStringArrayListExtra("device_com_id");
        assertEquals("comA", comIds.get(0));
    }

    @Test
    public void deviceWithoutNumberAddsNoRow() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        SignedInDevice.set(app);
        MeeTimeDeviceProvider.addDevice(2L, "Ann", "+8613800000001", "comA", "account-2");
        // Same shape as the first device but with an empty number, which is the case under test.
        MeeTimeDeviceProvider.addDevice(3L, "Bob", "", "comB", "account-3");
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);

        FaContactListActivity activity = Robolectric.buildActivity(FaContactListActivity.class,
                new Intent(app, FaContactListActivity.class)).setup().get();
        ListView list = ((MeeTimeAlphaIndexerListView) activity.findViewById(R.id.contact_list)).getDelegateListView();
        for (int i = 0; i < 100 && (list.getAdapter() == null || !hasContactRow(list)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Bob's device row has no number: the list shows Ann alone, with no empty row for it.
        assertEquals(1, contactRows(list));
    }

    @Test
    public void contactAddedWhileOpenShowsUp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        SignedInDevice.set(app);
        MeeTimeDeviceProvider.addDevice(2L, "Ann", "+8613800000001", "comA", "account-2");
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);

        FaContactListActivity activity = Robolectric.buildActivity(FaContactListActivity.class,
                new Intent(app, FaContactListActivity.class)).setup().get();
        ListView list = ((MeeTimeAlphaIndexerListView) activity.findViewById(R.id.contact_list)).getDelegateListView();
        // This loop waits for contactRows to be nonzero, and the same count is used below to spot
        // the second row arriving.
        for (int i = 0; i < 100 && (list.getAdapter() == null || contactRows(list) == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Bob gets a MeeTime device while the picker is open: the provider tells of the change.
        MeeTimeDeviceProvider.addDevice(3L, "Bob", "+8613800000002", "comB", "account-3");
        // Nothing else in the test asks for a refresh, so the list reaches two rows only if it
        // reloads on this change notification for the data URI.
        app.getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
        // Polls until the count reaches 2: the original row plus the added one.
        for (int i = 0; i < 100 && contactRows(list) < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, contactRows(list));
    }

    /**
     * Counts only contact items and skips headers; it returns 0 for an empty adapter. The caller
     * must make sure the adapter is non-null first, as the wait loops do.
     */
    private static int contactRows(ListView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FaHiCallContactListItemParam) {
                rows++;
            }
        }
        return rows;
    }

    /**
     * Same scan as contactRows, but it stops at the first contact item, which lets the wait loops
     * end early.
     */
    private static boolean hasContactRow(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FaHiCallContactListItemParam) {
                return true;
            }
        }
        return false;
    }
}
