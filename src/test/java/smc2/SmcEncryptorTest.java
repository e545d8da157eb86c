/*
 * Stores a reply period of 24 and a reply interval of 1 in HidscaPreferences, asks SmcHelperImpl
 * for its over-time toast and checks that the toast names the 24-hour period.
 */
package smc2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.base.utils.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.smc2.HidscaPreferences;
import smc.helper.SmcHelperImpl;

/**
 * The reply limits that the cloud config stores, as the satellite message screens read them.
 */
@RunWith(RobolectricTestRunner.class)
public class SmcEncryptorTest {
    @Test
    public void overTimeToastTellsTheReplyPeriod() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // The stored 24 shows up as "24 hours" in the expected text.
        HidscaPreferences.setReplyPeriod(app, 24);
        HidscaPreferences.setReplyInterval(app, 1);

        new SmcHelperImpl().getReplyPeriodToast();
        // Idling runs any toast posted to the main looper before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text is English, so the check depends on Robolectric's default English
        // resources.
        assertEquals("Replies are only possible within 24 hours", ShadowToast.getTextOfLatestToast());
    }
}
