package com.huawei.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.hicontacts.testing.CallLogTestProvider;
import com.huawei.meetime.vendor.widget.MeeTimeDigitsEditText;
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

import java.time.Duration;

/**
 * The dialpad (DialpadFragment, as the call tab of the main menu opens it): its keys show and a tap
 * on a key types its digit; the typed digits are dialled through the telecom service with the dial
 * button.
 */
@RunWith(RobolectricTestRunner.class)
public class DialpadTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.RECORD_AUDIO);
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        ContactsTestProvider.clear();
    }

    /** Opens the dialpad as the call tab does, selected and resumed. */
    private FragmentActivity openDialpad() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        DialpadFragment fragment = new DialpadFragment();
        Bundle args = new Bundle();
        args.putBoolean("initial_dialpad_visible", true);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The main menu selects the call tab; the dialpad takes input once it resumes selected.
        fragment.onFragmentSelected(false);
        controller.pause().resume();
        // As on a phone, the shown screen has the window's focus (a key takes no tap without it).
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void tappedKeysTypeTheirDigits() {
        FragmentActivity activity = openDialpad();
        tap(activity.findViewById(R.id.contacts_dialpad_one_layout));
        tap(activity.findViewById(R.id.contacts_dialpad_eight_layout));
        EditText digits = ((MeeTimeDigitsEditText) activity.findViewById(R.id.digits)).getDelegateEditText();
        assertEquals("18", digits.getText().toString().replace(" ", ""));
    }

    private static void tap(View key) {
        // The keys are laid out with their size, so a tap lands inside them.
        assertTrue(key.getHeight() > 0);
        float x = key.getWidth() / 2f;
        float y = key.getHeight() / 2f;
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedNumberIsDialled() {
        FragmentActivity activity = openDialpad();
        EditText digits = ((MeeTimeDigitsEditText) activity.findViewById(R.id.digits)).getDelegateEditText();
        assertNotNull(digits);
        digits.setText("10086");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.dialButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TelecomManager telecom = mApp.getSystemService(TelecomManager.class);
        assertEquals("tel:10086", shadowOf(telecom).getAllOutgoingCalls().get(0).address.toString());
    }
}
