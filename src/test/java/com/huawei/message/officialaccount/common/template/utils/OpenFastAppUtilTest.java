/*
 * Calls OpenFastAppUtil's two launch paths from a host activity and reads the started intents from
 * the host's shadow. The browser page, tried through both paths, must start nothing.
 * SplashActivity, tried through jumpToNativeApp, must start exactly that class.
 */
package com.huawei.message.officialaccount.common.template.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A message card's link to one of the app's own pages opens it only when the app exports that page.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFastAppUtilTest {
    /**
     * Both targets are asked for in this package; what differs is which of its activities may be
     * opened.
     */
    private static final String OWN_PACKAGE = "com.huawei.meetime";

    @Test
    public void cardLinkOpensAnExportedPageButNoInternalOne() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity started = shadowOf(chat);

        OpenFastAppUtil.jumpToNativeApp(chat, OWN_PACKAGE, "com.huawei.himsg.browser.BrowserActivity");
        OpenFastAppUtil.activityLink(chat, OWN_PACKAGE, "com.huawei.himsg.browser.BrowserActivity", "x://y");
        // One null check covers both calls above, because a start by either of them would have
        // been queued in the shadow.
        assertNull(started.getNextStartedActivity());

        OpenFastAppUtil.jumpToNativeApp(chat, OWN_PACKAGE, "com.huawei.meetime.SplashActivity");
        // The queue was empty after the null result, so the intent read here can only come from
        // the SplashActivity call.
        assertEquals("com.huawei.meetime.SplashActivity",
            started.getNextStartedActivity().getComponent().getClassName());
    }
}
