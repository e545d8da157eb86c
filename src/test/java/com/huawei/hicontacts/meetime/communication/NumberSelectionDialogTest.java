/*
 * Opens the number chooser through HiCallUtils.Companion.startCarrierCallSelect, the same call the
 * contact row makes, on a bare FragmentActivity, and finds the dialog fragment by its tag. It
 * checks the two rows, their formatted numbers and their dividers, and that clicking a row starts
 * a CHOOSE_SUB intent carrying that row's number. mScreen is built per test instance and closed
 * through pause, stop and destroy after each test.
 */
package com.huawei.hicontacts.meetime.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.HiCallContactListItemParam;
import com.huawei.hicontacts.utils.HiCallUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The choose-a-number dialog: a MeeTime contact's carrier call button, for a contact with several
 * numbers, asks which number to call (CarrierCallNumberSelectionDiaglogFragment) and calls the
 * picked one through the SIM chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberSelectionDialogTest {
    private final ActivityController<FragmentActivity> mScreen = Robolectric.buildActivity(FragmentActivity.class);

    @After
    public void tearDown() {
        mScreen.pause().stop().destroy();
    }

    @Test
    public void carrierCallListsTheContactsNumbersAndCallsThePickedOne() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = mScreen.setup().get();
        // Only the account, the ids, the lookup key and the display name carry values; the rest
        // are empty or zero. The numbers to list are passed separately in the next call.
        HiCallContactListItemParam zoe = new HiCallContactListItemParam("account-1", false, 0, 0, false, null, 0,
                Collections.emptyMap(), 0, 0L, 1L, "lookup-1", "Zoe Park", null, null, 0, null, false, null, null,
                Collections.emptyList(), "");
        // As the contact's row does when its carrier call button is tapped.
        HiCallUtils.Companion.startCarrierCallSelect(activity,
                new ArrayList<>(Arrays.asList("13912345678", "+8615011112222")),
                activity.getSupportFragmentManager(), zoe);
        // Runs the pending fragment transaction so the dialog exists before findFragmentByTag.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CarrierCallNumberSelectionDiaglogFragment");
        ListView numbers = dialog.getDialog().findViewById(R.id.hicall_number_select_list);
        // getChildCount counts the row views that are laid out, so it equals the number count only
        // while every row fits on screen.
        assertEquals(2, numbers.getChildCount());
        View first = numbers.getChildAt(0);
        View second = numbers.getChildAt(1);
        // A positive height shows the rows were measured and laid out, not only attached.
        assertTrue(first.getHeight() > 0);
        // The displayed text is a formatted form of each number, not the raw string passed in; the
        // second one keeps its leading + and country code.
        assertEquals("1 391-234-5678", ((TextView) first.findViewById(R.id.hicall_phone_number)).getText().toString());
        assertEquals("+86 150 1111 2222", ((TextView) second.findViewById(R.id.hicall_phone_number)).getText().toString());
        // Only the last number has no divider under it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.hicall_phone_number_selection_divider).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.hicall_phone_number_selection_divider).getVisibility());

        // The call intent carries the number in its displayed, formatted form, not the raw string
        // passed to startCarrierCallSelect.
        second.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.contacts.action.CHOOSE_SUB", call.getAction());
        assertEquals("+86 150 1111 2222", call.getData().getSchemeSpecificPart());
    }
}
