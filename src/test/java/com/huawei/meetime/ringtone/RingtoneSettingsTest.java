/*
 * Opens VibratorValueSettingActivity, chooses the no-vibration row and leaves with back. It then
 * checks that the choice comes back in the result intent under CURRENT_VIB_TYPE. It also checks
 * that VibratorHelper.readVibrationType reads the same value from the stored settings.
 */
package com.huawei.meetime.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Checkable;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ringtone settings: the vibration chosen for incoming calls is stored in the system settings
 * and handed back to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneSettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Points the app holder at the test application, so code that reads the holder's context
        // gets this one.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    @Test
    public void chosenVibrationIsStoredAndReturned() {
        Activity screen = Robolectric.buildActivity(VibratorValueSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The rows name their patterns (they were bare check marks).
        assertEquals(app.getString(R.string.null_vibrator),
            ((TextView) screen.findViewById(R.id.vibrator_null_checkview)).getText().toString());
        // The click must be handled and must leave this row checked before back is pressed.
        assertTrue(screen.findViewById(R.id.vibrator_null_checkview).performClick());
        assertTrue(((Checkable) screen.findViewById(R.id.vibrator_null_checkview)).isChecked());

        // The result code and result intent are read only after leaving with back, which is also
        // what finishes the screen.
        screen.onBackPressed();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(VibratorHelper.VIBRATE_TYPE_NULL_VIBRATE, result.getStringExtra(VibratorHelper.CURRENT_VIB_TYPE));
        // readVibrationType returns an Optional; orElse(null) makes an empty result fail the
        // comparison.
        assertEquals(VibratorHelper.VIBRATE_TYPE_NULL_VIBRATE, VibratorHelper.readVibrationType(app).orElse(null));
        assertTrue(screen.isFinishing());
    }
}
