package com.huawei.hicontacts.meetime.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.testing.CallLogTestProvider;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The detail of a call made through a third-party app (ThirdCallDetailActivity, as the call log
 * opens it): the header shows the name the app gave and which app the call came through (reading on
 * the header's colour), under the detail's top bar, and the call history under it lists the call.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdCallDetailTest {
    /** The contacts sub-application keeps its context once the app has started it: put it back. */
    private final Object previousContext = ReflectionHelpers.getStaticField(HiContactsApp.class, "sContext");

    /**
     * The contacts' change observer is the app's (one for the process): the screen registers its
     * receiver there, in this test's app, and not in the one an earlier test left it.
     */
    private final Object mObservers = ObserverMgrProxyApi.create();

    private ActivityController<ThirdCallDetailActivity> mScreen;

    @After
    public void tearDown() {
        // Closed, so its listeners leave the app-wide observers for the next tests.
        if (mScreen != null) {
            mScreen.pause().stop().destroy();
        }
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", previousContext);
    }

    @Test
    public void headerShowsTheCalleeAndTheAppOfTheCallOverItsHistory() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", app);
        ReflectionHelpers.setField(mObservers, "mContext", app);
        ReflectionHelpers.setField(mObservers, "customBroadcastReceiver", null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        // A call with Ann Lee through the app Chat, as the call log holds it: the app's note of the call in data5.
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
        String appInfo = "{\"third_party_call_type\":0,\"caller_app_name\":\"Chat\",\"callee_display_info\":\"Ann Lee\"}";
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "13800000001");
        call.put(Calls.DATE, 1000L);
        call.put(Calls.TYPE, Calls.OUTGOING_TYPE);
        call.put(Calls.DURATION, 30);
        call.put("data5", appInfo);
        app.getContentResolver().insert(Calls.CONTENT_URI, call);
        // As the call log's row opens it (CallLogCallDetailIntentProvider).
        Intent intent = new Intent(app, ThirdCallDetailActivity.class)
                .putExtra("EXTRA_CALL_LOG_NUMBER", "13800000001")
                .putExtra("EXTRA_CALL_LOG_NONAME_CALL", true)
                .putExtra("EXTRA_CALL_LOG_IDS", new long[] {1L})
                .putExtra("is_from_third", true)
                .putExtra("extra_app_info", appInfo)
                .putExtra("extra_caller_app_name", "Chat")
                .putExtra("extra_third_call_is_calleee", true)
                .putExtra("extra_third_call_name", "Ann Lee");
        mScreen = Robolectric.buildActivity(ThirdCallDetailActivity.class, intent).setup();
        ThirdCallDetailActivity activity = mScreen.get();
        ListView history = activity.findViewById(R.id.calllog_history);
        for (int i = 0; i < 50 && history.findViewById(R.id.call_number_text) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertFalse(activity.isFinishing());
        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        TextView source = activity.findViewById(R.id.from_source);
        assertEquals(app.getString(R.string.third_party_call_source, "Chat"), source.getText().toString());
        // It reads on each colour of the header's gradient, as the name does.
        for (int colour : ((GradientDrawable) activity.findViewById(R.id.detail_header_container).getBackground())
                .getColors()) {
            assertTrue(ColorUtils.calculateContrast(source.getCurrentTextColor(), colour) > 2.5);
        }
        // One top bar: the detail's own, from the screen's top over the activity's transparent toolbar,
        // with its back and menu buttons drawn.
        assertEquals(0, activity.findViewById(R.id.frame_container).getTop());
        assertNotNull(((ImageView) activity.findViewById(R.id.backImg)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.btn_menu_icon)).getDrawable());
        // The call history under the header lists the call.
        assertEquals("13800000001", ((TextView) history.findViewById(R.id.call_number_text)).getText().toString());
    }
}
