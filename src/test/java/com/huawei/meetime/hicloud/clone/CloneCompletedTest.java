package com.huawei.meetime.hicloud.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone clone's broadcast that the app's data was copied from the old phone
 * (HwAppCloneCompletedReceiver, from the manifest): the clone is recorded and the capability query
 * is due again; as no account ever agreed to the privacy statement here, no automatic
 * registration is started.
 */
@RunWith(RobolectricTestRunner.class)
public class CloneCompletedTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    @Test
    public void cloneIsRecordedWithoutRegisteringAnAccountThatNeverAgreed() throws InterruptedException {
        SharedPreferencesUtils.put(app, "capability_query_time", 12345L);
        app.sendBroadcast(new Intent("com.huawei.hicloud.clone.meetime.APP_CLONE_COMPLETED")
            .setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !SharedPreferencesUtils.getBoolean(app, "is_clone_complete"); i++) {
            Thread.sleep(20);
        }
        assertTrue(SharedPreferencesUtils.getBoolean(app, "is_clone_complete"));
        assertEquals(0L, SharedPreferencesUtils.getLong(app, "capability_query_time"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, SharedPreferencesUtils.getCloneAutoRegisterStatus(app));
    }
}
