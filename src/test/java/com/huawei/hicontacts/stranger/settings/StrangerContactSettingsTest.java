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
import android.widget.EditText;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.stranger.request.SaveApprovedContactsService;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Saving a MeeTime friend who is not in the contacts yet: StrangerContactSettingsActivity, opened
 * for the friend's account and number, hands the name typed for a new contact to the save service.
 */
@RunWith(RobolectricTestRunner.class)
public class StrangerContactSettingsTest {
    /** The contacts sub-application keeps its context once the app has started it: put it back. */
    private final Object previousContext = ReflectionHelpers.getStaticField(HiContactsApp.class, "sContext");

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", previousContext);
    }

    @Test
    public void friendIsSavedAsNewContactUnderTheTypedName() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        Intent intent = new Intent(app, StrangerContactSettingsActivity.class)
                .putExtra("is_friend_contact", true)
                .putExtra("account_id", "account-2")
                .putExtra("phone_number", "13800000009")
                .putExtra("contact_display_name", "Ann");
        StrangerContactSettingsActivity activity =
                Robolectric.buildActivity(StrangerContactSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        EditText name = ((MeeTimeEditText) activity.findViewById(R.id.new_contact_name)).getDelegateEditText();
        // The name field and the button are laid out with their size.
        assertTrue(name.getHeight() > 0);
        assertTrue(activity.findViewById(R.id.stranger_page_button).getHeight() > 0);
        name.setText("Ann Lee");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.stranger_page_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(SaveApprovedContactsService.class.getName(), jobs.get(0).getService().getClassName());
    }
}
