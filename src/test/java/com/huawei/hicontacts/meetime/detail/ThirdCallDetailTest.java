package com.huawei.hicontacts.meetime.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The detail of a call made through a third-party app (ThirdCallDetailActivity, as the call log
 * opens it): the header shows the name the app gave and which app the call came through.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdCallDetailTest {
    /** The contacts sub-application keeps its context once the app has started it: put it back. */
    private final Object previousContext = ReflectionHelpers.getStaticField(HiContactsApp.class, "sContext");

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", previousContext);
    }

    @Test
    public void headerShowsTheCalleeAndTheAppOfTheCall() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        Intent intent = new Intent(app, ThirdCallDetailActivity.class)
                .putExtra("is_from_third", true)
                .putExtra("extra_app_info", "{\"app\":\"Chat\"}")
                .putExtra("extra_caller_app_name", "Chat")
                .putExtra("extra_third_call_is_calleee", true)
                .putExtra("extra_third_call_name", "Ann Lee")
                .putExtra("EXTRA_CALL_LOG_IDS", new long[] {1L});
        ThirdCallDetailActivity activity =
                Robolectric.buildActivity(ThirdCallDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals(app.getString(R.string.third_party_call_source, "Chat"),
                ((TextView) activity.findViewById(R.id.from_source)).getText().toString());
    }
}
