/*
 * Opens StrangersSwitchActivity, checks that both switches start on and are labelled and laid out,
 * then turns one off. The change is expected to lock the other switch while it is pending. The
 * test then idles the main looper until the engine's refusal has put everything back: the switch
 * on, the preference on, the other switch clickable again and a failure toast shown.
 */
package com.huawei.himsg.strangers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.R;
import com.huawei.himsg.strangers.settings.ui.StrangersSwitchActivity;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The stranger recommendation switches (StrangersSwitchActivity), each with its label: a change is
 * stored at once and sent to the user engine; when the engine refuses it (none is connected here)
 * the stored value and the switch go back and a toast says so.
 */
@RunWith(RobolectricTestRunner.class)
public class StrangersSwitchScreenTest {
    @Test
    public void aChangeTheServerRefusesGoesBack() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        StrangersSwitchActivity screen = Robolectric.buildActivity(StrangersSwitchActivity.class).setup().get();
        HwSwitch contactsToMe = screen.findViewById(R.id.hi_setting_contact_rec_to_me_switch);
        HwSwitch meToContacts = screen.findViewById(R.id.hi_setting_rec_me_to_contact_switch);
        assertTrue("recommendations are on until turned off", contactsToMe.isChecked());
        assertTrue(meToContacts.isChecked());
        for (HwSwitch labelled : new HwSwitch[] {contactsToMe, meToContacts}) {
            // A non-empty text and a measured height together show that the label is set and the
            // switch was laid out.
            assertTrue("each switch says what it turns on", labelled.getText().length() > 0 && labelled.getHeight() > 0);
        }

        contactsToMe.setChecked(false);
        // Checked right after setChecked, before any looper idling, so the lock must already be in
        // place while the request is outstanding.
        assertFalse("no second change while one is sent", meToContacts.isClickable());

        // Polls for up to 5000 ms. Each 10 ms sleep is followed by idling the main looper so an
        // answer posted from another thread can run, and the loop stops as soon as the switch is
        // back on.
        long deadline = System.currentTimeMillis() + 5000;
        while (!contactsToMe.isChecked() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(contactsToMe.isChecked());
        // The stored preference must be back on as well, not only the switch.
        assertTrue(SharedPreferencesUtils.isRecommendContactsToMeEnabled(app));
        assertTrue(meToContacts.isClickable());
        assertEquals(app.getString(R.string.txt_service_repuest_failure), ShadowToast.getTextOfLatestToast());
    }
}
