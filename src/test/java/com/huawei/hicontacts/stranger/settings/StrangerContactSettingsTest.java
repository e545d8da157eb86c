/*
 * Starts StrangerContactSettingsActivity from intent extras and checks what the user can do on it.
 * Two tests type a name, wait, press the page button and expect exactly one pending job for
 * SaveApprovedContactsService: one test starts from friend-contact extras, the other from a JSON
 * request under request_dmq. The third test opens the number-picking dialog for a user with two
 * stored numbers. Each test first points AppHolder and HiContactsApp's static sContext at the test
 * application and grants contacts, phone-state and call-log permissions, and tearDown puts back
 * the statics the tests change.
 */
package com.huawei.hicontacts.stranger.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.DialogFragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.SelectCheckboxListDialogFragment;
import com.huawei.hicontacts.stranger.request.SaveApprovedContactsService;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Saving a MeeTime friend who is not in the contacts yet: StrangerContactSettingsActivity, opened
 * for the friend's account and number, hands the name typed for a new contact to the save service;
 * a user with several numbers picks in a dialog which of them the friend saves.
 */
@RunWith(RobolectricTestRunner.class)
public class StrangerContactSettingsTest {
    /** The contacts sub-application keeps its context once the app has started it: put it back. */
    private final Object previousContext = ReflectionHelpers.getStaticField(HiContactsApp.class, "sContext");

    /**
     * JUnit builds a new instance per test, so previousContext holds sContext as it was before
     * this test changed it. The number list and phone number the tests store are reset to empty so
     * the next test starts without them.
     */
    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", previousContext);
        ReflectionHelpers.setStaticField(RegisterModeUtils.class, "sContactNumberList", "");
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sPhoneNumber", "");
    }

    @Test
    public void friendIsSavedAsNewContactUnderTheTypedName() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Both contexts are set before the activity is built.
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        // The friend is given by account id, number and display name, with is_friend_contact
        // marking the friend case.
        Intent intent = new Intent(app, StrangerContactSettingsActivity.class)
                .putExtra("is_friend_contact", true)
                .putExtra("account_id", "account-2")
                .putExtra("phone_number", "13800000009")
                .putExtra("contact_display_name", "Ann");
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out; idling then runs the work it posted to the main looper.
        StrangerContactSettingsActivity activity =
                Robolectric.buildActivity(StrangerContactSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is expected to stay open on these extras rather than finish at once.
        assertFalse(activity.isFinishing());

        // The wrapper view's delegate EditText is the field that takes the typed text.
        EditText name = ((MeeTimeEditText) activity.findViewById(R.id.new_contact_name)).getDelegateEditText();
        // The name field and the button are laid out with their size.
        assertTrue(name.getHeight() > 0);
        assertTrue(activity.findViewById(R.id.stranger_page_button).getHeight() > 0);
        name.setText("Ann Lee");
        // Advancing the paused main looper by two seconds runs the tasks delayed up to then, so
        // they are done before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.stranger_page_button).performClick();
        // Idling after the click lets the work it posted run before the scheduler is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The save is looked for among JobScheduler's pending jobs, where JobIntentService work is
        // queued; exactly one must be there.
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(SaveApprovedContactsService.class.getName(), jobs.get(0).getService().getClassName());
    }

    @Test
    public void aFriendRequestWithoutApplyConfigIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        // The user's own number is stored before the activity starts.
        SharedPreferencesUtils.savePhoneNumber(app, "13912345678");
        // JobIntentService keeps its work enqueuer, with an earlier test's job scheduler, across tests.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        // A friend request whose extra info carries no apply config.
        String request = "{\"applyId\":\"apply-1\",\"fromAccountId\":\"account-2\",\"toAccountId\":\"account-1\","
                + "\"eventType\":\"PHONE_NUMBER_REQUEST\",\"localContactInfo\":{\"phoneNumber\":\"13800000009\"},"
                + "\"extInfo\":{\"applyMsg\":\"Hi\"}}";
        // Only the request extra is passed, with none of the friend-contact extras.
        Intent intent = new Intent(app, StrangerContactSettingsActivity.class).putExtra("request_dmq", request);
        StrangerContactSettingsActivity activity =
                Robolectric.buildActivity(StrangerContactSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((MeeTimeEditText) activity.findViewById(R.id.new_contact_name)).getDelegateEditText().setText("Ann Lee");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.stranger_page_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // The same single save job is expected as in the friend-contact case.
        assertEquals(1, jobs.size());
        assertEquals(SaveApprovedContactsService.class.getName(), jobs.get(0).getService().getClassName());
    }

    @Test
    public void aUserWithTwoNumbersPicksTheNumbersTheFriendSaves() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        // The user's MeeTime account holds two numbers; the phone's own is the default one.
        RegisterModeUtils.saveContactNumberList(app, Arrays.asList("13912345678", "+8615011112222"));
        // This number equals the list's first entry, and the test expects row 0 to be ticked.
        SharedPreferencesUtils.savePhoneNumber(app, "13912345678");
        Intent intent = new Intent(app, StrangerContactSettingsActivity.class)
                .putExtra("is_friend_contact", true)
                .putExtra("account_id", "account-2")
                .putExtra("phone_number", "13800000009")
                .putExtra("contact_display_name", "Ann");
        StrangerContactSettingsActivity activity =
                Robolectric.buildActivity(StrangerContactSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking change_number shows the dialog; after idling, it is found by its tag.
        activity.findViewById(R.id.change_number).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SelectCheckboxListDialogFragment");
        ListView numbers = dialog.getDialog().findViewById(R.id.select_checkbox_list);
        // There is one row per stored number; the rows exist only once the dialog's list is laid
        // out, which the height check confirms.
        assertEquals(2, numbers.getChildCount());
        assertTrue(numbers.getChildAt(0).getHeight() > 0);
        // The second number is shown with spaces between the country code and the digit groups.
        assertEquals("+86 150 1111 2222",
                ((TextView) numbers.getChildAt(1).findViewById(R.id.phone_number)).getText().toString());
        // The default number is ticked; tapping the other row ticks it too.
        assertTrue(((CheckBox) numbers.getChildAt(0).findViewById(R.id.number_checkbox)).isChecked());
        // Row 1 is clicked as position 1 with id 1, and idling lets the click's posted work run
        // before the box is read.
        numbers.performItemClick(numbers.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 ends up ticked as well; row 0 was checked before the click and is not checked
        // again after it.
        assertTrue(((CheckBox) numbers.getChildAt(1).findViewById(R.id.number_checkbox)).isChecked());
    }
}
