/*
 * Hands a parcel bean with three tracking steps to ActivityStartUtils from a plain host activity,
 * captures the intent it starts from the host's shadow, and replays that intent to build
 * LogisticsDetailActivity. The detail screen's views are then read. Only the intent links the two
 * activities, so the parcel has to travel inside it. The step and text helpers keep the bean setup
 * and the TextView lookups short.
 */
package com.huawei.message.officialaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.jscard.hag.helper.express.PackageInfoListBean;
import com.huawei.himsg.jscard.hag.helper.express.TrackingDetailsBean;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.message.R;
import com.huawei.message.officialaccount.helper.expresshelper.tracingdetail.view.LogisticsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The logistics helper's parcel detail: a parcel card of the express official account opens
 * LogisticsDetailActivity, which shows the carrier, the tracking number and one row per tracking
 * step.
 */
@RunWith(RobolectricTestRunner.class)
public class LogisticsDetailTest {
    @Test
    public void parcelCardOpensItsTrackingSteps() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        PackageInfoListBean parcel = new PackageInfoListBean();
        parcel.setVendorName("Quick Post");
        parcel.setTrackingNo("QP123456");
        parcel.setTrackingDetails(Arrays.asList(step("Collected"), step("In transit"), step("Delivered")));
        // A bare Activity is enough as the host; its shadow records the start intent instead of
        // launching anything.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityStartUtils.startExpressDetailActivity(chat, parcel);
        // getNextStartedActivity removes the recorded intent from the shadow's queue and returns
        // it; if nothing was started it returns null, and the next line fails.
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(LogisticsDetailActivity.class.getName(), started.getComponent().getClassName());
        // The captured intent is passed unchanged, so the detail screen gets exactly the extras
        // the helper put in.
        LogisticsDetailActivity detail = Robolectric.buildActivity(LogisticsDetailActivity.class, started)
            .setup().get();
        // Runs anything the screen posted to the main looper during setup before its views are
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals("Quick Post",
            text(detail, R.id.hi_official_account_logistics_vendor_name_text_view));
        assertEquals("QP123456", text(detail, R.id.hi_official_account_logistics_ticket_no_text_view));
        RecyclerView steps = detail.findViewById(R.id.hi_official_account_logistics_detail_list_recyler_view);
        // Three TrackingDetailsBean steps went in, so the adapter must report three rows, one per
        // step.
        assertEquals(3, steps.getAdapter().getItemCount());
        // getLocationInWindow fills {x, y}; only index 1, the vertical position, is compared
        // below.
        int[] bar = new int[2];
        int[] list = new int[2];
        detail.findViewById(R.id.hwtoolbar).getLocationInWindow(bar);
        steps.getLocationInWindow(list);
        assertTrue("the toolbar is above the steps", bar[1] < list[1]);
    }

    /**
     * Every step gets the same millisecond timestamp string and only the context text differs; the
     * test counts rows and does not read them.
     */
    private static TrackingDetailsBean step(String text) {
        TrackingDetailsBean step = new TrackingDetailsBean();
        step.setContext(text);
        step.setTime("1700000000000");
        return step;
    }

    /**
     * Converts to String because getText returns a CharSequence, and a Spanned value would not
     * equal a String in assertEquals.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
