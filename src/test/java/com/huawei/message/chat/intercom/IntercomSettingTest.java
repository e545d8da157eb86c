/*
 * Builds the intercom settings screen under Robolectric, turns its quiet switch on, and then
 * checks two things: the shared preference value, and the initial state of the switch in a second,
 * separately built screen.
 */
package com.huawei.message.chat.intercom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.message.R;
import com.huawei.message.chat.ui.meetimeintercom.IntercomSettingActivity;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The intercom's settings (IntercomSettingActivity): its quiet notification switch is stored at
 * once and shown again the next time the screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomSettingTest {
    @Test
    public void quietNotificationSwitchIsStoredAndShownAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // AppHolder's mContext is set by reflection before any activity is built, so the screen's
        // setup finds the test application there.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        IntercomSettingActivity settings = Robolectric.buildActivity(IntercomSettingActivity.class).setup().get();
        HwSwitch quiet = settings.findViewById(R.id.im_intercom_quiet_item_btn);
        assertFalse("intercom notifications make sound until made quiet", quiet.isChecked());

        // Only setChecked is called and no save step follows, so the preference checked next must
        // be written by the switch change itself.
        quiet.setChecked(true);
        assertTrue(SharedPreferencesHelper.getBoolean(app, "intercom_quiet_notification", false));
        // The new activity instance shares no view state with the first one, so a checked switch
        // here can only come from the stored preference.
        IntercomSettingActivity again = Robolectric.buildActivity(IntercomSettingActivity.class).setup().get();
        assertTrue(((HwSwitch) again.findViewById(R.id.im_intercom_quiet_item_btn)).isChecked());
    }
}
