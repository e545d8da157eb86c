/*
 * Builds DeviceDetailActivity against fake contacts and call log providers, with
 * PostedAsyncQueryHandler installed as a shadow. setUp grants permissions, marks a signed-in
 * device, registers both providers and adds one profile device row, whose com id the launch intent
 * names; tearDown clears the contacts provider's static rows. The first test inserts one call with
 * that device, launches with the device extras, and polls until the name and the call-log header
 * appear. The second launches with no extras and expects the activity to finish.
 */
package com.huawei.hicontacts.meetime.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.dialpadfeature.dialpad.calllog.CallLogDetailHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.testing.CallLogTestProvider;
import com.huawei.hicontacts.testing.ContactsTestProvider;
import com.huawei.hicontacts.testing.PostedAsyncQueryHandler;
import com.huawei.meetime.SignedInDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * One of the user's own MeeTime devices (DeviceDetailActivity, opened from the call log with the
 * device's com id by a signed-in user): the device is read from the profile's data rows and named by its type, over
 * the title of its calls; a launch without a device closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedAsyncQueryHandler.class)
public class DeviceDetailTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        SignedInDevice.set(mApp);
        Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
        // Adds a profile device row with a com id, a type number and a phone number; the launch
        // intent below repeats the same three values.
        ContactsTestProvider.addProfileDevice("com-pad-1", 9, "13800138000");
    }

    @After
    public void tearDown() {
        ContactsTestProvider.clear();
    }

    @Test
    public void ownDeviceIsShownByItsTypeOverItsCalls() throws InterruptedException {
        // A MeeTime call with the device, as the call service logs it.
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "13800138000");
        // The com id column and the component name below tie this call-log row to the device;
        // date, type and duration fill in the rest of a logged call.
        call.put("hicall_device_com_id", "com-pad-1");
        call.put(Calls.PHONE_ACCOUNT_COMPONENT_NAME, CallLogDetailHelper.HICALL_COMPONENT_NAME_MEETIME);
        call.put(Calls.DATE, 1000L);
        call.put(Calls.TYPE, Calls.OUTGOING_TYPE);
        call.put(Calls.DURATION, 30);
        // The call is inserted before launch so that the activity's first call-log query already
        // finds it.
        mApp.getContentResolver().insert(Calls.CONTENT_URI, call);
        Intent intent = new Intent(mApp, DeviceDetailActivity.class)
                .putExtra("extra_deviceComId", "com-pad-1")
                .putExtra("EXTRA_CALL_LOG_NUMBER", "com-pad-1")
                .putExtra("EXTRA_OUTGOING_NUM", "13800138000")
                .putExtra("EXTRA_CALL_LOG_IDS", new long[] {1L})
                .putExtra("EXTRA_DEVICE_TYPE", 9);
        ActivityController<DeviceDetailActivity> controller =
                Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup();
        DeviceDetailActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        // The name is expected to be this string resource for the device's type, and the loop
        // below waits for that text, not for just any text.
        String expected = mApp.getString(R.string.hicall_device_my_pad);
        TextView name = null;
        // findViewById is repeated on each round because the name view may appear only once
        // loading finishes. The loop ends when the text matches or after about 2 seconds.
        for (int i = 0; i < 100 && (name == null || !expected.contentEquals(name.getText())); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            name = activity.findViewById(R.id.name);
        }
        assertEquals(expected, name.getText().toString());
        // The device's row heads the call history: its name shows with its call buttons.
        TextView deviceName = activity.findViewById(R.id.device_name);
        assertEquals(expected, deviceName.getText().toString());
        // isShown together with a positive height means the view is visible up its whole parent
        // chain and was laid out with a size.
        assertTrue(deviceName.isShown() && deviceName.getHeight() > 0);
        assertTrue(activity.findViewById(R.id.voice_action_button).getHeight() > 0);
        // Under it, once its calls are read, the title of its calls.
        View calls = activity.findViewById(R.id.call_log_header);
        // The header appears only after the call query returns, so it is looked up again on each
        // round.
        for (int i = 0; i < 100 && (calls == null || !calls.isShown()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            calls = activity.findViewById(R.id.call_log_header);
        }
        assertTrue(calls != null && calls.isShown() && calls.getHeight() > 0);
        ArrayList<View> title = new ArrayList<>();
        calls.findViewsWithText(title, mApp.getString(R.string.calllog_title), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view under the header must carry the call-log title text.
        assertEquals(1, title.size());
        // Takes the activity through the rest of its lifecycle before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void launchWithoutADeviceCloses() {
        // The intent has no extras at all, so there is no device com id, and the activity is
        // expected to be finishing right after setup.
        DeviceDetailActivity activity = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent(mApp, DeviceDetailActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
